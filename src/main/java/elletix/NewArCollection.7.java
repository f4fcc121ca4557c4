package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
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

import java.text.NumberFormat;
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
 * Screen for AR collection. Each row of the customer's invoices, credit notes and debit notes
 * keeps its state in a HashMap of strings. The running totals live in fields of this activity.
 */
public class NewArCollection extends EPActivityBase implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>> {
    ProgressDialog progressDialog;
    Boolean blCloseDialog;
    Double itemAmount;
    int itemposition;
    LayoutInflater inflater;
    EditText etAmount;
    Spinner spReasonCode;
    List<String> spinner_item;
    Button btnAdd;
    Button btnSave;
    Button btnConfirm;
    EditText etInvoiceOrDebitNote;
    EditText etDescription;
    List<HashMap<Object, String>> listReasonItem;
    AutoCompleteTextView actvClient;
    String[] aryClient;
    double dblCollectionAmount;
    TextView tvTotalAmount;
    TextView tvTotalCollection;
    TextView tvBalance;
    TextView tvTotalInvoiceSelected;
    TextView tvStatus, tvDBRD, lbRFD;
    List<HashMap<Object, String>> listdata;
    int intInvoicesChecked;
    int intCNChecked;
    int intDNChecked;
    String strSelectedCst;
    public static String strSelectedCompanyCode = "";
    String inv_payment_dtl;
    String strFeedbackListCollection;
    final Calendar c;
    cls_format format;
    String strDateFeedbackFollowUp;
    Boolean blShowDueDays;
    ArrayList<String> lsFeedbackItems;
    /**
     * Read once, when the class is first loaded. Every label and every stored reason string uses
     * this code, and the collection watcher later splits the reason text on it, so all of these
     * must see the same value.
     */
    public static final String currency_code = cls_Utils
            .CheckNull(EchoPlusApp
                    .getInstance().getARDB().getCurrencyCode());

    // Row adapter for the AR collection list: fills each row and wires its feedback,
    // deduction-reason and collection amount controls.
    public class baseAdapter extends BaseAdapter {
        List<HashMap<Object, String>> data;

        /**
         * Inflates a new row on every call and ignores convertView. Because of this, each row's
         * listeners are bound fresh to this position's map and never carry over from another row.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View rowView = null;
            rowView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.frm_main_ar_new_ar_collection_item, null);
            final CheckBox checkBox = (CheckBox) rowView
                    .findViewById(R.id.ckBox01);
            final ImageView ivPop = (ImageView) rowView.findViewById(R.id.iv01);
            final TextView tvType = (TextView) rowView
                    .findViewById(R.id.tvType);
            TextView tvInvNo = (TextView) rowView.findViewById(R.id.tvInvoiceNo);
            TextView tvDueDate = (TextView) rowView
                    .findViewById(R.id.tvDueDate);
            TextView tvDocDate = (TextView) rowView
                    .findViewById(R.id.tvDocDate);
            TextView tvCNNO = (TextView) rowView.findViewById(R.id.tvCNNO);
            TextView tvTotalAmount = (TextView) rowView
                    .findViewById(R.id.tvTotalAmount);
            TextView tvOutstandingAmount = (TextView) rowView
                    .findViewById(R.id.tvOutstanding);
            TextView tvCollection = (TextView) rowView
                    .findViewById(R.id.tvCollection);
            final EditText etCollection = (EditText) rowView
                    .findViewById(R.id.etCollection);
            ImageButton imgButton = (ImageButton) rowView
                    .findViewById(R.id.imgbtn01);
            TextView tvReasonPartial = (TextView) rowView
                    .findViewById(R.id.tvReasonPartial);
            TextView tvDBRD = (TextView) rowView.findViewById(R.id.tvDBRD);
            TextView tvStatus = (TextView) rowView.findViewById(R.id.tvStatus);
            final TextView tvDueDateDays = (TextView) rowView.findViewById(R.id.tvDueDateDays);
            final ImageView imgFeedback = (ImageView) rowView.findViewById(R.id.ivFeedbackDtl);
            if (cls_variable.retrieveLockSetting("ar_collection_extra_field")) {
                tvDBRD.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
            }
            // Credit notes take no feedback, so their feedback icon stays hidden.
            if (data.get(position).get("type").equals("Credit Note")) {
                imgFeedback.setVisibility(View.INVISIBLE);
            } else {
                imgFeedback.setVisibility(View.VISIBLE);
            }
            tvCollection.setVisibility(View.INVISIBLE);
            etCollection.setImeOptions(EditorInfo.IME_ACTION_DONE);
            String strType = data.get(position).get("type");
            if (strType.trim().equalsIgnoreCase("Invoice")) {
                tvType.setText(NewArCollection.this.getString(R.string.ar_invoice));
            } else if (strType.trim().equalsIgnoreCase("Credit Note")) {
                tvType.setText(NewArCollection.this.getString(R.string.ar_credit_note));
            } else if (strType.trim().equalsIgnoreCase("Debit Note")) {
                tvType.setText(NewArCollection.this.getString(R.string.ar_debit_note));
            } else {
                tvType.setText(data.get(position).get("type"));
            }
            tvInvNo.setText(data.get(position).get("invno"));
            tvDueDate.setText(data.get(position).get("duedate"));
            tvDocDate.setText(data.get(position).get("docdate"));
            tvCNNO.setText(data.get(position).get("cnno"));
            tvTotalAmount.setText(data.get(position).get("totalamount"));
            tvOutstandingAmount.setText(data.get(position).get("outstdamount"));
            tvCollection.setText(data.get(position).get("collection"));
            etCollection.setText(tvCollection.getText().toString());
            tvReasonPartial.setText(data.get(position).get("reason"));
            tvStatus.setText(data.get(position).get("ar_status"));
            tvDBRD.setText(data.get(position).get("dbrd"));
            // Due-days cell colouring: an empty value, "0" or a value containing "-" shows in
            // black. Any other value shows in the alert colour.
            if (blShowDueDays) {
                String strARDueDays = "";
                try {
                    strARDueDays = cls_Utils.CheckNull(data.get(position).get("ar_due_days"));
                } catch (Exception e) {
                    Log.e("baseAdapter(001):", e.toString());
                }
                if (strARDueDays.trim().length() == 0 || strARDueDays.equals("0") || strARDueDays.contains("-")) {
                    tvDueDateDays.setTextColor(Color.parseColor("#000000"));
                } else {
                    tvDueDateDays.setTextColor(Color.parseColor("#AB0F3C"));
                }
                tvDueDateDays.setText(strARDueDays);
                tvDueDateDays.setVisibility(View.VISIBLE);
            } else {
                tvDueDateDays.setVisibility(View.GONE);
            }
            // Stops the CheckBox from restoring its own saved state. The checked state must come
            // only from the row's "check" value set below.
            checkBox.setSaveEnabled(false);
            if (cls_Utils.CheckNull(data.get(position).get("check")).toString()
                    .equals("0")) {
                checkBox.setChecked(false);

            } else {
                checkBox.setChecked(true);

            }
            final String strCashBonus;
            if (cls_Utils.CheckNull(data.get(position).get("cash_bonus"))
                    .trim().length() > 0) {
                strCashBonus = cls_Utils.CheckNull(data.get(position).get("cash_bonus"))
                        .toString();

            } else {
                strCashBonus = "";
            }
            // A row with a non-zero cash bonus is drawn entirely in green. Every other row is
            // reset to black, because a reused view would otherwise keep the old colour.
            if (strCashBonus != null && strCashBonus.length() > 0
                    && !strCashBonus.equals("0"))
            {
                tvInvNo.setTextColor(Color.parseColor("#6dba4c"));
                tvDueDate.setTextColor(Color.parseColor("#6dba4c"));
                tvDocDate.setTextColor(Color.parseColor("#6dba4c"));
                tvCNNO.setTextColor(Color.parseColor("#6dba4c"));
                tvTotalAmount.setTextColor(Color.parseColor("#6dba4c"));
                tvOutstandingAmount.setTextColor(Color.parseColor("#6dba4c"));
                tvCollection.setTextColor(Color.parseColor("#6dba4c"));
                etCollection.setTextColor(Color.parseColor("#6dba4c"));
                tvReasonPartial.setTextColor(Color.parseColor("#6dba4c"));
                tvStatus.setTextColor(Color.parseColor("#6dba4c"));
                tvDBRD.setTextColor(Color.parseColor("#6dba4c"));
            }
            else
            {
                tvInvNo.setTextColor(Color.parseColor("#000000"));
                tvDueDate.setTextColor(Color.parseColor("#000000"));
                tvDocDate.setTextColor(Color.parseColor("#000000"));
                tvCNNO.setTextColor(Color.parseColor("#000000"));
                tvTotalAmount.setTextColor(Color.parseColor("#000000"));
                tvOutstandingAmount.setTextColor(Color.parseColor("#000000"));
                tvCollection.setTextColor(Color.parseColor("#000000"));
                etCollection.setTextColor(Color.parseColor("#000000"));
                tvReasonPartial.setTextColor(Color.parseColor("#000000"));
                tvStatus.setTextColor(Color.parseColor("#000000"));
                tvDBRD.setTextColor(Color.parseColor("#000000"));
            }
            // Shows the overdue marker when today is strictly after the due date. Both dates are
            // parsed with the same yyyy-MM-dd format, so the time of day plays no part.
            if (data.get(position).get("duedate") != null
                    && data.get(position).get("duedate").equals("") == false) {
                SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",
                        Locale.UK);
                Date date1 = null;
                Date date2 = null;
                String currentDateandTime = sdf1.format(c.getTime());
                try {
                    date1 = sdf1.parse(data.get(position).get("duedate"));
                    date2 = sdf1.parse(currentDateandTime);
                } catch (ParseException e) {
                    Log.e("NewArCollection line684", e.toString());
                }
                if (date2.after(date1)) {
                    ivPop.setVisibility(View.VISIBLE);
                } else {
                    ivPop.setVisibility(View.INVISIBLE);
                }
            }
            // This is a substring test on the customer's feedback list, not an exact match on the
            // invoice number.
            if (strFeedbackListCollection.contains(data.get(position).get(
                    "invno"))) {
                imgFeedback.setImageDrawable(getResources().getDrawable(
                        R.drawable.red_feedback));
            } else
                imgFeedback.setImageDrawable(getResources().getDrawable(
                        R.drawable.nofeedback));
            imgFeedback.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    LayoutInflater inflater = getLayoutInflater();
                    View lyFeedback = inflater.inflate(
                            R.layout.frm_main_ar_feedback_update_item_dtl,
                            (ViewGroup) findViewById(R.id.ll01));
                    final AlertDialog dialog = new AlertDialog.Builder(
                            NewArCollection.this).setView(lyFeedback).show();
                    TextView lbSearchMyCustomer = (TextView) lyFeedback
                            .findViewById(R.id.lbSearchMyCustomer);
                    final Spinner spnFeedbackReason = (Spinner) lyFeedback
                            .findViewById(R.id.spnFeedbackReasonCode);
                    final ImageView imgFeedbackFollowUpDate = (ImageView) lyFeedback
                            .findViewById(R.id.imgFeedbackFollowUpDate);
                    final EditText etFeedbackEntry = (EditText) lyFeedback
                            .findViewById(R.id.etFeedbackEntry);
                    final TextView lbFeedbackFollowUpDateDtl = (TextView) lyFeedback
                            .findViewById(R.id.lbFeedbackFollowUpDateDtl);
                    Button btnFeedbackDtlAdd = (Button) lyFeedback
                            .findViewById(R.id.btnFeedbackDtlAdd);
                    Button btnFeedbackDtlRemoveUpdate = (Button) lyFeedback
                            .findViewById(R.id.btnFeedbackDtlRemoveUpdate);
                    final ListView lvFeedbackDtlItemList = (ListView) lyFeedback
                            .findViewById(R.id.lvFeedbackDtlItemList);
                    List<HashMap<String, String>> itemFeedbackReason = EchoPlusApp
                            .getInstance().getARDB().getFeedbackReasons();
                    List<HashMap<String, String>> lsHmFeedbackDtlItems = EchoPlusApp
                            .getInstance().getARDB()
                            .getArFeedbackByInvoiceNumber(
                                    data.get(position).get("invno")
                            );
                    lvFeedbackDtlItemList
                            .setAdapter(new feedbackDetailViewAdapter(
                                    lsHmFeedbackDtlItems
                            ));
                    lbSearchMyCustomer.setText(getString(R.string.myfollowupfor)
                            + data.get(position).get("invno"));
                    btnFeedbackDtlRemoveUpdate
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(
                                            NewArCollection.this);
                                    builder.setMessage(
                                            getString(R.string.undoupdateconfirm)
                                    );
                                    builder.setTitle(getString(R.string.notice));
                                    builder.setPositiveButton(
                                            getString(R.string.yes2),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog1,
                                                        int id
                                                ) {
                                                    dialog1.dismiss();
                                                    // Doubling any single quote keeps an invoice number
                                                    // like O'K inside the SQL string literal.
                                                    String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL"
                                                            + " where inv_no  ='"
                                                            + String.valueOf(data.get(
                                                                    position).get("invno")).replace("'", "''") + "'";
                                                    EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
                                                    lvFeedbackDtlItemList.setAdapter(new feedbackDetailViewAdapter(
                                                            EchoPlusApp
                                                                    .getInstance()
                                                                    .getARDB()
                                                                    .getArFeedbackByInvoiceNumber(
                                                                            data.get(position).get("invno")
                                                                    )
                                                    )
                                                    );
                                                    strFeedbackListCollection = EchoPlusApp
                                                            .getInstance()
                                                            .getARDB()
                                                            .getArFeedbackListByCustCode(
                                                                    strSelectedCst
                                                            );
                                                    // After removal, the icon reflects whatever feedback
                                                    // is still recorded for this document.
                                                    if((EchoPlusApp
                                                            .getInstance()
                                                            .getARDB()
                                                            .getArDtlFeedbackListByDocumentNo(
                                                                    data.get(position).get("invno")
                                                            ))>0)
                                                    {
                                                        imgFeedback.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.red_feedback
                                                        ));
                                                    }
                                                    else
                                                    {
                                                        imgFeedback.setImageDrawable(getResources().getDrawable(
                                                                R.drawable.nofeedback
                                                        ));
                                                    }
                                                    dialog.dismiss();
                                                }
                                            }
                                    );
                                    builder.setNegativeButton(
                                            getString(R.string.no2),
                                            new DialogInterface.OnClickListener() {

                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int id
                                                ) {
                                                    dialog.dismiss();
                                                }
                                            }
                                    );
                                    AlertDialog alertDialog = builder.create();
                                    alertDialog.show();
                                }
                            });
                    btnFeedbackDtlAdd.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Index 0 is the placeholder entry. A reason, a follow-up date and a
                            // non-blank comment are all required.
                            if ((spnFeedbackReason.getSelectedItemPosition() == 0)
                                    || (lbFeedbackFollowUpDateDtl.getText()
                                    .toString().length() == 0)
                                    || (etFeedbackEntry.getText().toString()
                                    .trim().length() == 0)) {
                                cls_dialog.Warning(NewArCollection.this,
                                        getString(R.string.pleasecompleteallmandatoryfield));
                            } else {
                                // Deletes before inserting, so the temp table holds at most one
                                // feedback row per invoice from this screen.
                                String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL"
                                        + " where inv_no ='"
                                        + String.valueOf(data.get(position).get("invno")).replace("'", "''") + "'";
                                EchoPlusApp.getDBInstance().execSQL(strQueryDelete);
                                SimpleDateFormat dateFormatterReceiptDate = new SimpleDateFormat(
                                        "yyyy-MM-dd' 'HH:mm:ss", Locale.UK);
                                String strTxnTimeStamp = dateFormatterReceiptDate
                                        .format(Calendar.getInstance().getTime())
                                        .toString();
                                ContentValues cvFeedbackDtl = new ContentValues();
                                cvFeedbackDtl.put("inv_no",
                                        data.get(position).get("invno"));
                                cvFeedbackDtl.put(
                                        "action_by",
                                        cls_variable.getSalesmanCode() + " - "
                                                + cls_variable.getSalesmanName().trim()
                                );
                                cvFeedbackDtl.put("ar_customer", strSelectedCst);
                                cvFeedbackDtl.put("comp_code",
                                        strSelectedCompanyCode);
                                cvFeedbackDtl.put("follow_up", lbFeedbackFollowUpDateDtl.getText().toString());
                                cvFeedbackDtl.put("comment", etFeedbackEntry.getText().toString());
                                cvFeedbackDtl.put("reason_code", spnFeedbackReason.getSelectedItem().toString());
                                cvFeedbackDtl.put("txn_timestamp", strTxnTimeStamp);
                                try {
                                    EchoPlusApp.getDBInstance().insert(
                                            "TBL_TMP_TXN_AR_FEEDBACK_DTL", cvFeedbackDtl);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                strFeedbackListCollection = EchoPlusApp
                                        .getInstance().getARDB()
                                        .getArFeedbackListByCustCode(
                                                strSelectedCst
                                        );
                                imgFeedback
                                        .setImageDrawable(getResources()
                                                .getDrawable(
                                                        R.drawable.red_feedback
                                                )
                                        );
                                dialog.dismiss();
                            }
                        }
                    });
                    // The list is a shared field, so it is cleared on every open. Otherwise the
                    // reasons would pile up. Entry 0 is the placeholder that the mandatory check
                    // at Add relies on.
                    lsFeedbackItems.clear();
                    lsFeedbackItems
                            .add(getString(R.string.ar_dpselect));
                    for (HashMap<String, String> hmItemFeedback : itemFeedbackReason) {
                        lsFeedbackItems
                                .add(hmItemFeedback.get("reason_code")
                                        + " - "
                                        + hmItemFeedback
                                        .get("reason_name"));
                    }
                    ArrayAdapter<String> adapterFeedbackReason = new ArrayAdapter<String>(
                            NewArCollection.this,
                            android.R.layout.simple_spinner_item, lsFeedbackItems);
                    adapterFeedbackReason
                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spnFeedbackReason.setAdapter(adapterFeedbackReason);
                    // Pre-fills the form from the first stored entry of type "t", if there is one.
                    for (HashMap<String, String> item : lsHmFeedbackDtlItems) {
                        if (item.get("type").equals("t")) {
                            spnFeedbackReason
                                    .setSelection(getIndex(
                                            spnFeedbackReason,
                                            item.get("reason_code")
                                    )
                                    );
                            lbFeedbackFollowUpDateDtl.setText(item
                                    .get("follow_up"));
                            etFeedbackEntry.setText(item.get("comment"));
                            break;
                        }
                    }
                    imgFeedbackFollowUpDate
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    final Dialog dialog = new Dialog(
                                            NewArCollection.this);
                                    dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
                                    dialog.setTitle(NewArCollection.this.getString(R.string.ar_selectDate));
                                    final DatePicker dpFeedbackFollowUp = (DatePicker) dialog
                                            .findViewById(R.id.dpFeedbackFollowUp);
                                    // The minimum is pushed back 10 seconds so that today stays
                                    // selectable even though a few milliseconds pass before the
                                    // picker applies it.
                                    dpFeedbackFollowUp
                                            .setMinDate(System.currentTimeMillis() - 10000);
                                    // With no date chosen yet, the picker opens on the 1st of the
                                    // current month.
                                    if (strDateFeedbackFollowUp.trim().length() == 0) {

                                        Calendar cal = Calendar.getInstance();
                                        cal.getActualMaximum(Calendar.DAY_OF_MONTH);
                                        dpFeedbackFollowUp
                                                .updateDate(
                                                        cal.get(Calendar.YEAR),
                                                        cal.get(Calendar.MONTH),
                                                        1
                                                );
                                    }
                                    // Expects the stored yyyy-MM-dd value. The month is reduced by
                                    // one because DatePicker months are zero-based, so
                                    // "2024-03-05" opens on month index 2.
                                    if (strDateFeedbackFollowUp.trim().length() > 1) {
                                        String strSplit[] = strDateFeedbackFollowUp
                                                .split("-");
                                        dpFeedbackFollowUp
                                                .updateDate(
                                                        Integer.parseInt(strSplit[0]
                                                                .trim()),
                                                        Integer.parseInt(strSplit[1]
                                                                .trim()) - 1,
                                                        Integer.parseInt(strSplit[2]
                                                                .trim())
                                                );
                                    }
                                    Button dialogButton = (Button) dialog
                                            .findViewById(R.id.btnDialogOk);
                                    dialogButton.setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View v) {
                                            // Builds yyyy-MM-dd from the picker; the month is
                                            // shifted back to 1-based. This same string is what
                                            // gets parsed again the next time the picker opens.
                                            strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp
                                                                    .getYear()) + "-" + formatDayAndMonth(
                                                    String.valueOf(
                                                            dpFeedbackFollowUp
                                                                    .getMonth() + 1
                                                    )
                                            ) + "-"
                                                    + formatDayAndMonth(
                                                    String.valueOf(dpFeedbackFollowUp
                                                            .getDayOfMonth())
                                            );
                                            SimpleDateFormat sdf1 = new SimpleDateFormat(
                                                    "yyyy-MM-dd", Locale.UK
                                            );
                                            lbFeedbackFollowUpDateDtl
                                                    .setText(strDateFeedbackFollowUp
                                                            .trim());
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }
                            });

                }
            });
            final String strTypeKey = "type";
            final String strCheckKey = "check";
            final TextView tvReasonPartialCopy = tvReasonPartial;
            final ImageView imgFeedbackCopy = imgFeedback;
            final EditText etCollectionCopy = etCollection;
            final TextView tvOutstandingCopy = tvOutstandingAmount;
            final ImageButton imgButtonRef = imgButton;
            imgButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    LayoutInflater inflater = getLayoutInflater();
                    View lyReason = inflater
                            .inflate(
                                    R.layout.frm_main_ar_reason_partial_collection_line,
                                    (ViewGroup) findViewById(R.id.ll01)
                            );
                    final AlertDialog dialog = new AlertDialog.Builder(
                            NewArCollection.this).setView(lyReason).setCancelable(true).show();

                    TextView lbRFD = (TextView) lyReason
                            .findViewById(R.id.lbRFD);
                    TextView lbReasonCode = (TextView) lyReason
                            .findViewById(R.id.lbReasonCode);
                    TextView lbDeduction = (TextView) lyReason
                            .findViewById(R.id.lbDeduction);
                    TextView lbAmount = (TextView) lyReason
                            .findViewById(R.id.lbAmount);
                    TextView lbBalance = (TextView) lyReason
                            .findViewById(R.id.lbBalance);
                    TextView lbDescription = (TextView) lyReason
                            .findViewById(R.id.lbDescription);
                    TextView lbReasonCode2 = (TextView) lyReason
                            .findViewById(R.id.lbReasonCode2);
                    TextView lbAmount2 = (TextView) lyReason
                            .findViewById(R.id.lbAmount2);
                    TextView lbDescription2 = (TextView) lyReason
                            .findViewById(R.id.lbDescription2);
                    TextView lbClient = (TextView) lyReason
                            .findViewById(R.id.lbClient);
                    final ListView lvAdding = (ListView) lyReason
                            .findViewById(R.id.lvPendingDraft);
                    Button btnConfirm = (Button) lyReason
                            .findViewById(R.id.btn02);
                    actvClient = (AutoCompleteTextView) lyReason
                            .findViewById(R.id.actv01);
                    lvAdding.setVisibility(View.GONE);
                    actvClient
                            .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                                @Override
                                public void onFocusChange(View arg0, boolean focus) {
                                    if (focus) {
                                        actvClient.selectAll();
                                        actvClient.setSelectAllOnFocus(true);
                                    }
                                }
                            });
                    // The position is captured for use by the dialog listeners, which run after
                    // getView returns.
                    final int crrntPosi = position;
                    String strSelectInvoice = data.get(crrntPosi).get("invno");
                    aryClient = EchoPlusApp.getInstance().getARDB().getClientByInvoice(strSelectInvoice);
                    if (aryClient != null) {
                        ArrayAdapter<String> arrayClient = new ArrayAdapter<String>(NewArCollection.this,
                                android.R.layout.simple_list_item_1, aryClient);
                        actvClient.setAdapter(arrayClient);
                    }
                    actvClient.setSingleLine(true);
                    actvClient.setThreshold(1);
                    actvClient.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    lbRFD.setText(getString(R.string.reasonfordeduction));
                    lbReasonCode.setText(getString(R.string.reasoncode));
                    lbDeduction.setText(getString(R.string.deduction) + " ("
                            + currency_code + ")");
                    lbAmount.setText(getString(R.string.amount) + " ("
                            + currency_code + ")");
                    lbBalance.setText(getString(R.string.balance) + " ("
                            + currency_code + ")");
                    lbDescription.setText(getString(R.string.description));
                    lbReasonCode2.setText(getString(R.string.reasoncode));
                    lbAmount2.setText(getString(R.string.amount) + " ("
                            + currency_code + ")");
                    lbDescription2.setText(getString(R.string.description));
                    lbClient.setText(getString(R.string.client));
                    tvBalance = (TextView) lyReason.findViewById(R.id.tvBalance);
                    final TextView tvPopUp = (TextView) lyReason
                            .findViewById(R.id.tvPopUp);
                    tvPopUp.setText(getString(R.string.popupDeduction));

                    etDescription = (EditText) lyReason
                            .findViewById(R.id.etDescription);
                    etDescription.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    final EditText etDeduction = (EditText) lyReason
                            .findViewById(R.id.etDeduction);
                    // The starting deduction is outstanding minus current collection, with
                    // separators removed. For example, 1,000.00 - 800.00 = 200.00, and that figure
                    // seeds both the field and the balance.
                    Double deduction = Double.parseDouble(tvOutstandingAmount
                            .getText().toString().replace(",", ""))
                            - Double.parseDouble(etCollectionCopy.getText()
                            .toString().replace(",", ""));
                    etDeduction.setText(cls_format.formatCurrency(deduction));
                    tvBalance.setText(cls_format.formatCurrency(deduction));
                    etAmount = (EditText) lyReason.findViewById(R.id.etAmount);
                    etAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);
                    etInvoiceOrDebitNote = (EditText) lyReason
                            .findViewById(R.id.etInvoiceOrDebitNote);
                    spReasonCode = (Spinner) lyReason.findViewById(R.id.spn01);
                    spinner_item = new ArrayList<String>();
                    listReasonItem = new ArrayList<HashMap<Object, String>>();
                    btnAdd = (Button) lyReason.findViewById(R.id.btnAdd);
                    btnSave = (Button) lyReason.findViewById(R.id.btnSave);
                    btnConfirm.setVisibility(View.GONE);

                    ArrayList<HashMap<Object, String>> reasonCodeList = EchoPlusApp.getInstance().getARDB().getReasonCodeList(strCashBonus);
                    for (int i = 0; i < reasonCodeList.size(); i++) {
                        spinner_item.add(reasonCodeList.get(i).get("reason_name"));
                    }
                    // Placeholder at index 0. Index 0 means "no reason", which Add rejects.
                    spinner_item.add(0, getString(R.string.ar_dpselect));
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                            NewArCollection.this,
                            android.R.layout.simple_spinner_item, spinner_item
                    );
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    spReasonCode.setAdapter(adapter);
                    spReasonCode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                            // On a cash-bonus row, selecting the placeholder fills in the bonus
                            // amount.
                            if ((strCashBonus .trim().length() > 0) &&  (position == 0)){
                                etAmount.setText(strCashBonus);
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {

                        }

                    });

                    final ListView lvAddingCopy = lvAdding;
                    etDeduction
                            .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                @Override
                                public void onFocusChange(View arg0,
                                                          boolean focus) {
                                    if (!focus) {

                                        String userInput = etDeduction.getText()
                                                .toString();

                                        // When the field loses focus, blank or "." becomes 0.00.
                                        // The collection is then recomputed as outstanding minus
                                        // deduction, which sets the row's reason back to empty.
                                        if ((userInput.equals(".")) | (userInput.equals("")))
                                            etDeduction.setText("0.00");
                                        else {
                                            etDeduction.setText(cls_format.formatCurrency(Double.parseDouble(userInput)));
                                        }

                                        etCollectionCopy.setText(cls_format.formatTwoDecimal(Double.parseDouble(tvOutstandingAmount.getText().toString().replace(",", "")) - Double.parseDouble(etDeduction.getText().toString().replace(",", ""))
                                        ));
                                        tvReasonPartialCopy.setText("");
                                        listdata.get(crrntPosi).put("reason", "");
                                        listdata.get(crrntPosi)
                                                .put("collection",
                                                        etCollectionCopy.getText().toString()
                                                )
                                        ;
                                        // A changed deduction invalidates the earlier breakdown.
                                        // The summary is saved with no reason and the stored
                                        // reason lines are cleared.
                                        EchoPlusApp.getInstance().getARDB().updateSummary(etCollectionCopy.getText().toString().replace(",", ""), "", strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno"), strSelectedCompanyCode, data.get(crrntPosi).get("cnno")
                                        );
                                        EchoPlusApp.getInstance().getARDB().resetDeductionTempData(strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno")
                                        );
                                        tvBalance.setText(etDeduction.getText().toString());

                                        // The balance is what remains of the deduction after the
                                        // listed lines. For example, 200.00 - 150.00 - 50.00 =
                                        // 0.00.
                                        if (lvAddingCopy.getAdapter() != null) {
                                            for (int i = 0; i < lvAddingCopy.getAdapter().getCount(); i++) {
                                                HashMap<Object, String> hashmap = (HashMap<Object, String>)
                                                        lvAddingCopy.getAdapter().getItem(i);
                                                tvBalance.setText(cls_format.formatTwoDecimal(Double.parseDouble(tvBalance.getText().toString().replace(",", ""))
                                                        - Double.parseDouble(hashmap.get("amount").replace(",", ""))
                                                )
                                                );
                                            }
                                        }

                                    } else {
                                        String userInput = etDeduction.getText()
                                                .toString();
                                        etDeduction
                                                .setText(cls_format.formatTwoDecimal(userInput.replace(",", "")));
                                    }
                                }
                            });

                    etDeduction.addTextChangedListener(new TextWatcher() {
                        int currentlength = 0;

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {


                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable arg0) {
                            // Clamps the deduction to the outstanding amount. When outstanding is
                            // positive, anything above it is replaced by it. When outstanding is
                            // negative, any non-zero value above it is replaced. The setText call
                            // re-enters this watcher, and the second pass stops because the value
                            // now equals the limit.
                            double os_value = Double.parseDouble(tvOutstandingAmount.getText().toString().replace(",", ""))
                            ;
                            String co = etDeduction.getText().toString();
                            if (co.length() > 0) {
                                double co_value = Double.parseDouble(co
                                        .replace(",", ""));
                                if (os_value >= 0) {
                                    if (os_value - co_value < 0) {
                                        etDeduction.setText("" + os_value);
                                    }
                                } else {
                                    if ((co_value != 0) & (co_value > os_value))
                                        etDeduction.setText("" + os_value);
                                }
                            }

                        }

                    });

                    etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View arg0, boolean focus) {
                            if (!focus) {

                                String userInput = etAmount.getText()
                                        .toString();
                                boolean equals = userInput.equals(".");
                                if ((userInput.equals("") | equals))
                                    etAmount.setText("0.00");
                                else {
                                    try {
                                        etAmount.setText(cls_format.formatCurrency(Double.parseDouble(userInput)));
                                    } catch (NumberFormatException e) {
                                        etAmount.setText("0.00");
                                        e.printStackTrace();
                                    }
                                }

                            } else {
                                String userInput = etAmount.getText().toString();
                                etAmount.setText(cls_format.formatTwoDecimal(userInput.replace(",", "")));
                                etAmount.selectAll();
                                etAmount.setSelectAllOnFocus(true);
                            }
                        }
                    });

                    // A row that already has a reason opens in edit mode. Stored lines are
                    // reloaded and only Save is shown. The form fields end up holding the last
                    // loaded line.
                    if (data.get(crrntPosi).get("reason").length() > 0) {
                        tvBalance.setText("0.00");
                        List<HashMap<Object, String>> tempdata = EchoPlusApp.getInstance().getARDB().getTempReasonData(strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno"));
                        for (int i = 0; i < tempdata.size(); i++) {
                            HashMap<Object, String> hashmap = new HashMap<>();

                            hashmap.put("reason", tempdata.get(i).get("reason")
                            );
                            hashmap.put("amount",
                                    cls_format.formatCurrency(Double.parseDouble(tempdata.get(i).get("amount")))
                            );
                            hashmap.put("description", tempdata.get(i).get("description"));
                            hashmap.put("client", tempdata.get(i).get("client"));
                            hashmap.put("inv_no", tempdata.get(i).get("inv_no"));
                            listReasonItem.add(hashmap);
                            spReasonCode
                                    .setSelection(getIndex(
                                            spReasonCode,
                                            tempdata.get(i).get("reason")
                                    )
                                    );
                            etDescription.setText(tempdata.get(i).get("description"));
                            etAmount.setText(cls_format.formatCurrency(Double.parseDouble(tempdata.get(i).get("amount"))));
                            actvClient.setText(tempdata.get(i).get("client"));
                            itemAmount = Double.parseDouble(tempdata.get(i).get("amount").toString().replace(",", ""));
                        }
                        itemposition = 0;
                        btnAdd.setVisibility(View.GONE);
                        btnSave.setVisibility(View.VISIBLE);
                        lvAddingCopy.setAdapter(new reasonPartialAdapter(
                                listReasonItem
                        ));
                    } else {
                        btnAdd.setVisibility(View.VISIBLE);
                        btnSave.setVisibility(View.GONE);
                    }

                    btnAdd.setText(getString(R.string.saveandclose));

                    final ListView lvAddingRef = lvAddingCopy;
                    final Button btnConfirmCopy = btnConfirm;
                    btnAdd.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // Add creates only the first line. Once any line exists, Add does
                            // nothing.
                            if (listReasonItem.size() > 0) {

                                return;
                            }
                            try {
                                // The single line added here must equal the whole deduction,
                                // compared as formatted text. For example, deduction "200.00"
                                // needs amount 200.
                                if (!etDeduction.getText().toString().trim()
                                        .equals(cls_format.formatCurrency(Double.parseDouble(etAmount.getText().toString().trim()))))
                                    return;
                            } catch (NumberFormatException e2) {
                                e2.printStackTrace();
                            }
                            // Rejects a zero amount. Removing the "0" and "." characters from
                            // "0.00" leaves nothing.
                            try {
                                if (etAmount.getText().toString().trim()
                                        .replace("0", "")
                                        .replace(".", "").length() == 0) {
                                    return;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (spReasonCode.getSelectedItemPosition() == 0) {

                                return;
                            }
                            HashMap<Object, String> hashmap = new HashMap<Object, String>();
                            String reason = "";
                            if (spReasonCode.getSelectedItem() != null) {
                                reason = spReasonCode.getSelectedItem()
                                        .toString();
                            }

                            String client_code = "";
                            Boolean datamatch = false;
                            // An empty client is allowed. A non-empty client must match one of the
                            // lookup entries exactly, and its code is the text before the first
                            // space.
                            if (actvClient.getText().toString().length() > 0) {
                                for (int i = 0; i < aryClient.length; i++) {

                                    if (actvClient.getText().toString()
                                            .equals(aryClient[i])) {
                                        datamatch = true;
                                        String[] client = actvClient.getText()
                                                .toString().split(" ");
                                        client_code = client[0];
                                    }
                                }
                            } else {
                                datamatch = true;
                            }
                            if (datamatch == false) {

                                tvPopUp.setVisibility(View.VISIBLE);
                                tvPopUp.setText(getString(R.string.popupWrongClient));
                            } else {
                                etDeduction.setFocusable(false);
                                etAmount.setFocusable(false);
                                NumberFormat.getNumberInstance(Locale.UK);
                                double value_input = Double.parseDouble(etAmount
                                        .getText().toString().replace(
                                                ",",
                                                ""
                                        ));
                                double balance = Double.parseDouble(tvBalance
                                        .getText().toString().replace(",", "")
                                ) - value_input;
                                tvBalance.setText(cls_format.formatCurrency(balance))
                                ;
                                hashmap.put("reason", reason);
                                hashmap.put("amount", etAmount.getText().toString());
                                hashmap.put("description", etDescription.getText().toString());
                                hashmap.put("client", client_code);
                                hashmap.put("inv_no", etInvoiceOrDebitNote.getText().toString());
                                listReasonItem.add(hashmap);
                                lvAddingRef.setAdapter(new reasonPartialAdapter(listReasonItem));
                                etDeduction.setFocusable(true);
                                etAmount.setFocusable(true);
                                etDeduction.setFocusableInTouchMode(true);
                                etAmount.setFocusableInTouchMode(true);
                                etAmount.requestFocus();
                                etAmount.setText("");
                                etDescription.setText("");
                                tvPopUp.setText(getString(R.string.popupDeduction));
                                tvPopUp.setVisibility(View.INVISIBLE);
                                actvClient.setText("");
                                etInvoiceOrDebitNote.setText("");
                                // After a line is stored, Confirm runs immediately, so the dialog
                                // closes as soon as the balance reaches zero.
                                btnConfirmCopy.callOnClick();
                            }

                        }
                    });

                    btnSave.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            String reason = "";

                            if (etAmount.getText().toString().trim().equals(""))
                                etAmount.setText("0.00");
                            if (!etDeduction.getText().toString().trim()
                                    .equals(cls_format.formatCurrency(Double
                                            .parseDouble(etAmount.getText().toString()
                                                    .replace(",", "").trim()
                                            ))
                                    )
                            )
                                return;

                            if (spReasonCode.getSelectedItem() != null) {
                                reason = spReasonCode.getSelectedItem()
                                        .toString();
                            }

                            String client_code = "";
                            Boolean datamatch = false;
                            if (actvClient.getText().toString().length() > 0) {
                                for (int i = 0; i < aryClient.length; i++) {

                                    if (actvClient.getText().toString()
                                            .equals(aryClient[i])) {
                                        datamatch = true;
                                        String[] client = actvClient.getText()
                                                .toString().split(" ");
                                        client_code = client[0];
                                    }
                                }
                            } else {
                                datamatch = true;
                            }
                            if (datamatch == false) {

                                tvPopUp.setVisibility(View.VISIBLE);
                                tvPopUp.setText(getString(R.string.popupWrongClient));
                            } else {
                                etDeduction.setFocusable(false);
                                etAmount.setFocusable(false);
                                NumberFormat.getNumberInstance(Locale.UK);
                                double value_input = Double.parseDouble(etAmount.getText().toString().replace(",", ""));
                                // Editing replaces the old line amount, so that amount is added
                                // back first. For example, a balance of 0 with an old line of 200
                                // and a new line of 150 leaves 50.
                                double balance = Double.parseDouble(tvBalance.getText().toString().replace(",", ""))
                                        - value_input + itemAmount;
                                tvBalance.setText(cls_format.formatCurrency(balance));
                                listReasonItem.get(itemposition).put(
                                        "reason",
                                        reason
                                );
                                listReasonItem.get(itemposition).put(
                                        "amount",
                                        etAmount.getText().toString()
                                );
                                listReasonItem.get(itemposition).put(
                                        "description",
                                        etDescription.getText().toString()
                                );
                                listReasonItem.get(itemposition).put("client",
                                        client_code);
                                listReasonItem.get(itemposition).put("inv_no",
                                        etInvoiceOrDebitNote.getText().toString());

                                lvAddingRef.setAdapter(new reasonPartialAdapter(
                                        listReasonItem
                                ));
                                etDeduction.setFocusable(true);
                                etAmount.setFocusable(true);
                                etDeduction.setFocusableInTouchMode(true);
                                etAmount.setFocusableInTouchMode(true);
                                etAmount.requestFocus();
                                etAmount.setText("");
                                etDescription.setText("");
                                tvPopUp.setText(getString(R.string.popupDeduction));
                                tvPopUp.setVisibility(View.INVISIBLE);
                                actvClient.setText("");
                                etInvoiceOrDebitNote.setText("");
                                btnConfirmCopy.callOnClick();
                            }

                        }

                    });
                    btnConfirmCopy.setText(getString(R.string.saveandclose));
                    final AlertDialog dialogCopy = dialog;
                    btnConfirmCopy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            String strBalance = tvBalance.getText().toString();
                            // The dialog can only be confirmed when the lines exactly use up the
                            // deduction, which means the balance must be 0.
                            if (Double.parseDouble(strBalance.replace(",", "")) == 0) {
                                // With the partial lock on, a row whose collection is 0 cannot be
                                // closed with a deduction alone.
                                if( (cls_variable.retrieveLockSetting("ar_line_partial_lock")) &&
                                        Double.parseDouble(
                                                data
                                                        .get(crrntPosi)
                                                        .get("collection")
                                                        .replace(",", "")) == 0){
                                    tvPopUp.setText(getString(R.string.popupFullCollection));
                                    tvPopUp.setVisibility(View.VISIBLE);
                                    return;
                                }
                                dialogCopy.dismiss();

                                String reason = "";


                                String strOpenBracket = "[";
                                String strCloseBracket = "]";

                                // Builds the reason text as lines of the form "reason (CODE
                                // amount)[client-inv]", joined with "\n". Every line except the
                                // last has an extra "-" between the client and the invoice. Once
                                // the brackets are cleared for an empty client and invoice, they
                                // stay cleared for the remaining lines.
                                if (listReasonItem.size() > 1) {
                                    for (int i = 0; i < listReasonItem.size(); i++) {
                                        if (i != listReasonItem.size() - 1) {
                                            String strClientName = EchoPlusApp.getInstance().getARDB().getClientName(listReasonItem.get(i).get("client").toString());
                                            String strInvNo = listReasonItem.get(i).get("inv_no").toString();
                                            if ((strClientName.trim().equals("")) & (strInvNo.trim().equals(""))) {
                                                strOpenBracket = "";
                                                strCloseBracket = "";
                                            }
                                            if (strClientName.trim().length() != 0)
                                                strClientName = strClientName + "-";
                                            reason = reason + listReasonItem.get(i).get("reason").toString() + " (" + currency_code + " " + listReasonItem.get(i).get("amount") + ")" + strOpenBracket + strClientName + "-"
                                                    + strInvNo + strCloseBracket + "\n";
                                        } else if (listReasonItem != null
                                                && listReasonItem.size() > 0) {
                                            String strClientName = EchoPlusApp.getInstance().getARDB().getClientName(listReasonItem.get(i).get("client").toString());
                                            String strInvNo = listReasonItem.get(i).get("inv_no").toString();
                                            if ((strClientName.trim().equals("")) & (strInvNo.trim().equals("")))
                                            {
                                                strOpenBracket = "";
                                                strCloseBracket = "";
                                            }
                                            if (strClientName.trim().length() != 0)
                                                strClientName = strClientName + "-";
                                            reason = reason + listReasonItem.get(i).get("reason").toString() + " (" + currency_code + " " + listReasonItem.get(i).get("amount") + ")" + strOpenBracket + strClientName + strInvNo + strCloseBracket;
                                        }
                                    }
                                }
                                else
                                {
                                    if (listReasonItem != null
                                            && listReasonItem.size() > 0) {
                                        String strClientName = EchoPlusApp.getInstance().getARDB().getClientName(listReasonItem.get(0).get("client").toString());
                                        String strInvNo = listReasonItem.get(0).get("inv_no").toString();
                                        if ((strClientName.trim().equals("")) & (strInvNo.trim().equals("")))
                                        {
                                            strOpenBracket = "";
                                            strCloseBracket = "";
                                        }
                                        if (strClientName.trim().length() != 0)
                                            strClientName = strClientName + "-";
                                        reason = reason + listReasonItem.get(0).get("reason").toString() + " (" + currency_code + " " + listReasonItem.get(0).get("amount") + ")" + strOpenBracket + strClientName + strInvNo + strCloseBracket;
                                    }
                                }

                                tvReasonPartialCopy.setText(reason);
                                etCollectionCopy.clearFocus();
                                listdata.get(crrntPosi).put("reason", tvReasonPartialCopy.getText().toString());
                                listdata.get(crrntPosi).put("collection", etCollectionCopy.getText().toString());
                                EchoPlusApp.getInstance().getARDB().updateSummary(etCollectionCopy.getText().toString().replace(",", ""), reason, strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno"), strSelectedCompanyCode, data.get(crrntPosi).get("cnno"));

                                // Old lines are cleared first, so the table then holds exactly the
                                // current list, numbered from 1.
                                EchoPlusApp.getInstance().getARDB().resetDeductionTempData(strSelectedCst, data.get(crrntPosi).get("type"), data.get(crrntPosi).get("invno"));
                                for (int i = 0; i < listReasonItem.size(); i++) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("line_no", String.valueOf(i + 1));
                                    cv.put("ar_customer", strSelectedCst);
                                    cv.put("ar_type", data.get(crrntPosi).get("type"));
                                    cv.put("ar_inv_no", data.get(crrntPosi).get("invno"));
                                    cv.put("ar_reason", listReasonItem.get(i).get("reason").toString());
                                    cv.put("ar_amount", listReasonItem.get(i).get("amount").toString().replace(",",""));
                                    cv.put("ar_description", listReasonItem.get(i).get("description").toString());
                                    cv.put("ar_client", listReasonItem.get(i).get("client").toString());
                                    cv.put("ar_inv_or_debit_no", listReasonItem.get(i).get("inv_no").toString());

                                    try {
                                        EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_REASON_PARTIAL", cv);
                                    } catch (Exception e) {
                                        Log.e("btnDeductionConfirm", e.toString());
                                    }
                                }

                            } else {
                                tvPopUp.setText(getString(R.string.popupDeduction));
                                tvPopUp.setVisibility(View.VISIBLE);
                            }
                            // Runs on both outcomes, so the totals update even when the balance is
                            // not yet zero.
                            recalculateOutstandingCollection();

                        }
                    });

                    Button close = (Button) lyReason.findViewById(R.id.btn03);
                    // When a reason is mandatory, Cancel is hidden and the dialog can only be
                    // closed through Confirm.
                    if (cls_variable.retrieveLockSetting("ar_mand_reason")) {
                        close.setVisibility(View.GONE);
                    }
                    close.setText(getString(R.string.arcancel));
                    close.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialogCopy.dismiss();
                        }
                    });
                }
            });
            // The reason button shows only for a checked row whose collection differs from the
            // outstanding amount.
            if (!tvCollection.getText().toString()
                    .equals(tvOutstandingCopy.getText().toString())
                    && checkBox.isChecked()) {
                imgButtonRef.setVisibility(View.VISIBLE);
            } else {
                imgButtonRef.setVisibility(View.INVISIBLE);
            }
            EditText etCollectionTarget;

            if (data.get(position).get(strCheckKey) != null) {
                String strItemType = data.get(position).get(strTypeKey).toString().trim();
                // A check value of "2" is set up like "1". It also shows a negative collection as
                // read-only text.
                if (data.get(position).get(strCheckKey).equals("2")) {
                    checkBox.setChecked(true);
                    if (strItemType.equals("Invoice")) {
                        tvCollection.setVisibility(View.GONE);
                        etCollectionTarget = etCollectionCopy;
                        etCollectionTarget.setVisibility(View.VISIBLE);
                    } else {
                        etCollectionTarget = etCollectionCopy;
                        tvCollection.setVisibility(View.VISIBLE);
                        etCollectionTarget.setVisibility(View.GONE);
                    }
                    etCollectionTarget.setText(tvCollection.getText().toString());
                    if (Double.parseDouble(etCollectionTarget.getText().toString().replace(",", "")) < 0) {
                        etCollectionTarget.setVisibility(View.GONE);
                        tvCollection.setText(etCollectionTarget.getText().toString());
                        tvCollection.setVisibility(View.VISIBLE);
                    }
                } else if (data.get(position).get(strCheckKey).equals("1")) {
                    checkBox.setChecked(true);
                    if (strItemType.equals("Invoice")) {
                        tvCollection.setVisibility(View.GONE);
                        etCollectionTarget = etCollectionCopy;
                        etCollectionTarget.setVisibility(View.VISIBLE);
                    } else {
                        etCollectionTarget = etCollectionCopy;
                        tvCollection.setVisibility(View.VISIBLE);
                        etCollectionTarget.setVisibility(View.GONE);
                    }
                    etCollectionTarget.setText(tvCollection.getText().toString());
                } else {
                    etCollectionTarget = etCollectionCopy;
                }
            }else {
                etCollectionTarget = etCollectionCopy;
            }
            // OnCheckListener
            final EditText etCollectionWatched = etCollectionTarget;
            final EditText etCollectionRef = etCollectionTarget;
            final TextView tvCollectionRef = tvCollection;
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                    if (isChecked) {
                        String strItemType = data.get(position).get(strTypeKey).toString().trim();
                        // This guard makes programmatic setChecked(true) calls no-ops. The uncheck
                        // path depends on it.
                        if (data.get(position).get(strCheckKey).equals("1")) {
                            return;
                        } else {
                            // Checking a row collects it in full. The stored partial reasons are
                            // removed and the amount is added to the running total.
                            data.get(position).put(
                                    strCheckKey, "1"
                            );
                            data.get(position)
                                    .put("collection",
                                            tvOutstandingCopy.getText().toString()
                                    )
                            ;
                            EchoPlusApp
                                    .getInstance()
                                    .getARDB()
                                    .removeLinePartialReasonCodes(
                                            strSelectedCst,
                                            data.get(position).get("invno")
                                    );
                            if (strItemType.equals("Invoice")) {
                                EchoPlusApp
                                        .getInstance()
                                        .getARDB()
                                        .updateArCheckAsCheck(
                                                data.get(position).get("invno")
                                        )
                                ;
                            } else {
                                EchoPlusApp
                                        .getInstance()
                                        .getARDB()
                                        .updateArCheckAsCheck(
                                                data.get(position).get("cnno")
                                        )
                                ;
                            }
                            etCollectionRef.setVisibility(View.VISIBLE);
                            etCollectionRef.setText(etCollectionRef.getText()
                                    .toString());
                            imgButtonRef.setEnabled(true);
                            tvCollectionRef.setVisibility(View.GONE);

                            dblCollectionAmount = dblCollectionAmount
                                    + Double.parseDouble(etCollectionRef
                                    .getText().toString()
                                    .replace(",", ""));
                            tvTotalCollection.setText(cls_format.formatCurrency(dblCollectionAmount)
                            );
                            // A negative amount is first shown as text, but the type test below
                            // decides the final visibility. Invoices keep the editable field, and
                            // other types show only the text.
                            if (Double.parseDouble(etCollectionRef.getText().toString().replace(",", "")) < 0) {

                                etCollectionRef.setVisibility(View.GONE);
                                tvCollectionRef.setText(etCollectionRef.getText()
                                        .toString());
                                tvCollectionRef.setVisibility(View.VISIBLE);
                            }
                            if (strItemType.equals("Invoice")) {

                                tvCollectionRef.setVisibility(View.GONE);
                                etCollectionRef.setVisibility(View.VISIBLE);
                            } else {

                                tvCollectionRef.setVisibility(View.VISIBLE);
                                etCollectionRef.setVisibility(View.GONE);
                            }
                            if (strItemType.trim().equals("Invoice")) {

                                intInvoicesChecked = intInvoicesChecked + 1;
                            } else if (strItemType.equals("Credit Note")) {

                                intCNChecked = intCNChecked + 1;
                            } else if (strItemType.equals("Debit Note")) {

                                intDNChecked = intDNChecked + 1;
                            }
                            tvTotalInvoiceSelected.setText("INV ("
                                    + intInvoicesChecked + ") CN ("
                                    + intCNChecked + ") DN ("
                                    + intDNChecked + ")");
                            imgFeedbackCopy.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        if (data.get(position).get(strCheckKey).equals("0")) {
                            return;
                        } else {
                            // Re-checks the box until the user confirms. The "1" guard above keeps
                            // this re-check from running the check path again.
                            checkBox.setChecked(true);

                            AlertDialog alertDialog = new AlertDialog.Builder(
                                    NewArCollection.this).create();

                            alertDialog.setTitle(getString(R.string.notice));

                            alertDialog
                                    .setMessage(getString(R.string.uncheckNotice));

                            // Setting OK Button
                            alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,
                                    getString(R.string.yes2),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which
                                        ) {

                                            // The net effect on the total is the removal of this
                                            // row's current collection. For example, with total
                                            // 500, collection 60 and outstanding 100: 500 - 60 +
                                            // 100 = 540, the field is then reset to 100, and
                                            // subtracting it gives 440.
                                            dblCollectionAmount = dblCollectionAmount
                                                    - Double.parseDouble(etCollectionRef
                                                    .getText().toString()
                                                    .replace(",", ""))
                                                    + Double.parseDouble(listdata
                                                    .get(position)
                                                    .get("outstdamount").replace(
                                                            ",",
                                                            ""
                                                    )
                                            );
                                            EchoPlusApp
                                                    .getInstance()
                                                    .getARDB()
                                                    .updateSummary2(
                                                            data.get(
                                                                    position).get("outstdamount")
                                                            .replace(",",
                                                                    ""
                                                            ),
                                                            strSelectedCst,
                                                            data.get(
                                                                    position
                                                            ).get("type"),
                                                            data.get(
                                                                    position
                                                            ).get("invno"),
                                                            strSelectedCompanyCode,
                                                            data.get(
                                                                    position
                                                            ).get("cnno"))
                                            ;
                                            // The row is marked "0" before setChecked(false) so
                                            // that the unchecked branch sees "0" and returns
                                            // without asking again.
                                            listdata.get(position).put(
                                                    strCheckKey, "0"
                                            );
                                            if (data.get(position).get("type")
                                                    .equals("Invoice")) {
                                                EchoPlusApp
                                                        .getInstance()
                                                        .getARDB()
                                                        .updateArCheckAsUncheck(
                                                                data.get(
                                                                        position
                                                                ).get("invno")
                                                        );

                                            } else {
                                                EchoPlusApp
                                                        .getInstance()
                                                        .getARDB()
                                                        .updateArCheckAsUncheck(
                                                                data.get(
                                                                        position
                                                                ).get("cnno")
                                                        );

                                            }
                                            etCollectionRef.setText(listdata
                                                    .get(position
                                                    )
                                                    .get("outstdamount")
                                                    .replace(",", ""));
                                            checkBox.setChecked(false);
                                            etCollectionRef
                                                    .setVisibility(View.INVISIBLE);
                                            tvCollectionRef
                                                    .setVisibility(View.GONE);
                                            dblCollectionAmount = dblCollectionAmount
                                                    - Double.parseDouble(etCollectionRef
                                                    .getText().toString()
                                                    .replace(",", ""));
                                            tvTotalCollection
                                                    .setText(cls_format.formatCurrency(dblCollectionAmount)
                                                    );

                                            etCollectionRef.clearFocus();
                                            dialog.dismiss();
                                            String strItemType = data.get(position).get(strTypeKey)
                                                    .toString().trim();
                                            if (strItemType.trim().equals(
                                                    "Invoice"
                                            )
                                            ) {
                                                if (intInvoicesChecked > 0)
                                                    intInvoicesChecked = intInvoicesChecked - 1;
                                            } else if (strItemType
                                                    .equals("Credit Note")
                                            ) {
                                                if (intCNChecked > 0)
                                                    intCNChecked = intCNChecked - 1;
                                            } else if (strItemType
                                                    .equals("Debit Note")
                                            ) {
                                                if (intDNChecked > 0)
                                                    intDNChecked = intDNChecked - 1;
                                            }
                                            tvTotalInvoiceSelected.setText("INV (" + intInvoicesChecked
                                                                    + ") CN (" + intCNChecked
                                                                    + ") DN (" + intDNChecked + ")"
                                            );
                                        }
                                    }
                            );

                            // Setting Cancel Button
                            alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
                                    getString(R.string.no2),
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which
                                        ) {
                                            dialog.dismiss();
                                        }
                                    }
                            );

                            // Showing Alert Message
                            alertDialog.show();
                            // Runs right after the dialog is shown, whatever the user then
                            // answers.
                            if (!data.get(position).get("type").equals("Credit Note"))
                                imgFeedbackCopy.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
            // Even rows get a grey background. Odd rows keep the layout default.
            if (position % 2 == 0) {
                rowView.setBackgroundColor(Color.parseColor("#dddddd"));
            }
            final EditText fetCollectionCopy = etCollectionWatched;
            etCollectionWatched
                    .setOnEditorActionListener(new EditText.OnEditorActionListener() {

                                                   @Override
                                                   public boolean onEditorAction(
                                                           TextView v,
                                                           int actionId,
                                                           KeyEvent event
                                                   ) {
                                                       if (actionId == EditorInfo.IME_ACTION_DONE) {
                                                           fetCollectionCopy.clearFocus();
                                                           InputMethodManager imm = (InputMethodManager) NewArCollection.this
                                                                   .getSystemService(INPUT_METHOD_SERVICE);
                                                           imm.hideSoftInputFromWindow(fetCollectionCopy
                                                                           .getWindowToken(),
                                                                   0
                                                           );

                                                           return true;
                                                       }
                                                       return false;
                                                   }
                                               }
                    );
            fetCollectionCopy
                    .addTextChangedListener(new TextWatcher() {
                        int currentlength = 0;

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // A blank or "." value becomes 0.00. This setText call re-enters the
                            // watcher with a parsable value.
                            if (fetCollectionCopy.getText().toString()
                                    .equals("")
                                    | fetCollectionCopy.getText().toString()
                                    .equals(".")) {
                                fetCollectionCopy.setText("0.00");
                            }
                            if (fetCollectionCopy.isFocused()) {
                                double currentamount = Double
                                        .parseDouble(fetCollectionCopy.getText()
                                                .toString());
                                // Adds back each reason amount by taking the text between the
                                // currency code and ")". For example, "Short (CODE 12.50)" gives
                                // 12.50. The collection plus these amounts must equal outstanding,
                                // or else the reasons are dropped.
                                if (tvReasonPartialCopy.length() > 0) {
                                    String[] reason = tvReasonPartialCopy
                                            .getText().toString().split("\n");
                                    for (int i = 0; i < reason.length; i++) {
                                        String[] amount = reason[i].split(" - ");
                                        String strAmountUnFormatted = amount[amount.length - 1].replace(",", "");
                                        String strCurrency = currency_code;
                                        String[] strSplitX = strAmountUnFormatted.split(strCurrency);
                                        String strValue = strSplitX[1].substring(0, strSplitX[1].indexOf(")"));
                                        currentamount += Double
                                                .parseDouble(strValue.trim());
                                    }
                                }
                                if (currentamount != Double
                                        .parseDouble(tvOutstandingCopy
                                                .getText().toString().replace(
                                                        ",",
                                                        ""
                                                ))) {
                                    EchoPlusApp
                                            .getInstance()
                                            .getARDB()
                                            .resetDeductionTempData(
                                                    strSelectedCst,
                                                    data.get(position).get(
                                                            "type"),
                                                    data.get(position).get(
                                                            "invno"));
                                    tvReasonPartialCopy.setText("");
                                    data.get(position).put("reason", "");
                                    // reset reason code
                                    currentlength = fetCollectionCopy.length();
                                }
                            }
                            double dblCollectionAmount = 0;
                            NumberFormat.getNumberInstance(Locale.UK);
                            if (fetCollectionCopy.length() > 0) {

                                dblCollectionAmount = Double
                                        .parseDouble(fetCollectionCopy
                                                .getText().toString()
                                                .replace(",", ""));
                            }
                            double dblOutstandingAmount = Double
                                    .parseDouble(tvOutstandingCopy.getText()
                                            .toString()
                                            .replace(",", ""));
                            // Any gap between outstanding and collection shows the reason button.
                            // No gap clears the reason.
                            if (dblOutstandingAmount - dblCollectionAmount != 0) {
                                imgButtonRef.setVisibility(View.VISIBLE);
                            } else {
                                imgButtonRef.setVisibility(View.INVISIBLE);
                                tvReasonPartialCopy.setText("");
                                data.get(position).put("reason", "");
                            }
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Same clamp as the deduction field: the collection may not exceed the
                            // outstanding amount.
                            double os_value = Double.parseDouble(tvOutstandingCopy.getText().toString().replace(",", ""));
                            String co = fetCollectionCopy.getText().toString();
                            if (co.length() > 0) {
                                double co_value = Double.parseDouble(co
                                        .replace(",", ""));
                                if (os_value >= 0) {
                                    if (os_value - co_value < 0) {
                                        fetCollectionCopy.setText("" + os_value);
                                    }
                                } else {
                                    if ((co_value != 0) & (co_value > os_value))
                                        fetCollectionCopy.setText("" + os_value);
                                }
                            }
                        }
                    });
            fetCollectionCopy
                    .setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View arg0, boolean focus) {
                            if (!focus) {
                                String userInput="0.00" ;

                                if (fetCollectionCopy.length() > 0) {
                                    // On focus loss the field's value is added back to the total.
                                    // On focus gain the same value is subtracted, so the total is
                                    // right while editing. For example, with total 500 and field
                                    // 60, gaining focus gives 440 and leaving with 80 gives 520.
                                    tvTotalCollection.setText(cls_format.formatCurrency(dblCollectionAmount= dblCollectionAmount
                                                            + Double.parseDouble(fetCollectionCopy.getText().toString().replace(",", ""))));

                                    userInput = fetCollectionCopy.getText().toString();
                                }
                                NumberFormat.getNumberInstance(Locale.UK);
                                if (!userInput.equals(".") && userInput.equals(""))
                                    userInput = "0.00";

                                // A value that is only zeros restores the full outstanding amount
                                // as the collection.
                                if (userInput.replace(",", "").replace("0", "")
                                        .replace(".", "").equals("")) {
                                    userInput = tvOutstandingCopy.getText()
                                            .toString().replace(",", "");
                                    fetCollectionCopy
                                            .setText(tvOutstandingCopy.getText().toString());
                                }

                                fetCollectionCopy
                                        .setText(cls_format.formatCurrency(Double.parseDouble(userInput)));
                                data.get(position).put("collection",
                                        fetCollectionCopy.getText().toString());
                                EchoPlusApp
                                        .getInstance()
                                        .getARDB()
                                        .updateSummary(
                                                fetCollectionCopy.getText().toString()
                                                        .replace(",", ""),
                                                tvReasonPartialCopy
                                                        .getText().toString(),
                                                strSelectedCst,
                                                data.get(position)
                                                        .get("type"),
                                                data.get(position)
                                                        .get("invno"),
                                                strSelectedCompanyCode, data
                                                        .get(position)
                                                        .get("cnno")
                                );
                                // When a reason is mandatory, a partial collection opens the
                                // reason dialog at once.
                                if (cls_variable
                                        .retrieveLockSetting("ar_mand_reason")) {
                                    Double dblOutstandingAmount = Double
                                            .parseDouble(tvOutstandingCopy
                                                    .getText().toString()
                                                    .replace(",", ""));
                                    Double dblCollectionAmount = Double
                                            .parseDouble(fetCollectionCopy
                                                    .getText().toString()
                                                    .replace(",", ""));
                                    if (dblOutstandingAmount
                                            - dblCollectionAmount != 0) {
                                        imgButtonRef.callOnClick();
                                    }

                                }

                            } else {
                                tvTotalCollection.setText(cls_format.formatCurrency(NewArCollection.this.dblCollectionAmount= NewArCollection.this.dblCollectionAmount- Double.parseDouble(fetCollectionCopy.getText().toString().replace(",", ""))));
                                String userInput = fetCollectionCopy.getText().toString();
                                NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
                                double value_input = 0.0;
                                try {
                                    value_input = nf_in.parse(userInput.toString().replace(",","")).doubleValue();
                                } catch (ParseException e) {
                                    Log.e("1957", e.toString());
                                }
                                fetCollectionCopy.setText(cls_format.formatTwoDecimal(value_input));
                                fetCollectionCopy.selectAll();
                                fetCollectionCopy.setSelectAllOnFocus(true);
                            }
                        }
                    });

            // A partly paid document shows an underlined number that opens its payment details.
            if (!tvTotalAmount
                    .getText()
                    .toString()
                    .equals(tvOutstandingCopy.getText().toString())) {
                tvInvNo.setText(Html.fromHtml("<u><font color='blue'>"
                                + data.get(position).get("invno") + "</font></u>"
                        ), TextView.BufferType.SPANNABLE
                )
                ;
                tvInvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        inv_payment_dtl = data.get(position).get("invno");
                        new DownloadPaymentDtl().execute(new String[]{""});
                    }
                });
            }
            // A processing document instead opens its processing-payment details, and this
            // listener replaces the one set above.
            if (data.get(position).get("status")
                    .equals("Processing")) {
                tvInvNo.setText(Html.fromHtml("<u><font color='blue'>"
                                + data.get(position).get("invno") + "</font></u>"
                        ), TextView.BufferType.SPANNABLE
                )
                ;
                tvInvNo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        inv_payment_dtl = data.get(position).get("invno");
                        new DownloadProcessingPaymentDtl()
                                .execute(new String[]{""});
                    }
                });
            }
            // Processing rows cannot be selected or given feedback.
            if (data.get(position).get("status")
                    .equals("Processing")) {
                checkBox.setVisibility(View.INVISIBLE);
                checkBox.setChecked(false);
                imgFeedback.setVisibility(View.INVISIBLE);
            }
            // The progress dialog closes only on the second time the last row is drawn. The first
            // time only sets the flag.
            if (position >= data.size() - 1) {
                if(blCloseDialog) {
                    try {
                        progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    try {
                        blCloseDialog=true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return rowView;
        }

    }
}
