package torvorix;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.StockLevelFragment;
import quavovio.cls_so_add;
import quavovio.cls_so_hdr_disc;
import quavovio.cls_so_rmks;

/**
 * Hosts the header-level screens of a sales order. The delivery, header-discount and
 * additional-info screens are started for a result with request codes 1003, 1001 and 1002, and the
 * pay term dialog stores its choice in the strHdrPayTerm fields.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
        ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener {
    /**
     * Header discount rows, passed whole as the "HeaderDisc" extra when the header discount screen
     * is opened.
     */
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    public String strCustCode = "";
    public String strMode = "";
    public String strTxnStatus = "";
    public String strCustTypeCode;
    public String salesOrgCode = "";
    public String division = "";
    public String distChannel = "";
    public String strShipToCode = "";
    public String strShipToName = "";
    public String strAdd1 = "";
    public String strAdd2 = "";
    public String strAdd3 = "";
    public String strAdd4 = "";
    public String strCity = "";
    public String strPostCode = "";
    public String strStreet = "";
    public String strTelNo = "";
    public String strZoneCode = "";
    /**
     * Defaults to "Y" and is forwarded unchanged as "Partial_Dlvry" to the delivery screen.
     */
    public String strPartialDlvy = "Y";
    public String strDlvryDate = "";
    /**
     * Only supplies the initial year, month and day of the pay term date picker.
     */
    public Calendar expiryDateCalendar = Calendar.getInstance();
    /**
     * strCustMatchPayTerm stays empty unless loadPayTermList finds a row whose first column
     * matches strCustPayTerm; while it is empty, the OK button accepts any date without a
     * day-limit check.
     */
    private String strCustPayTerm, strCustMatchPayTerm = "";
    /**
     * Day limit for a pay term date, parsed from the third column of the matching pay term row.
     */
    private int intCustPayTerm;
    private double dMinValue = 0.00;
    private String strInvInd = "", strDescInd = "", strOrdType = "", strOrdReason = "";
    /**
     * The Tmp fields snapshot code and name when the dialog opens, so Cancel can undo changes made
     * by clicking the list.
     */
    private String strHdrPayTermCode = "", strHdrPayTermCodeTmp;
    private String strHdrPayTermName = "", strHdrPayTermNameTmp;
    private String strHdrPayTermType = "";
    private String strHdrPayTermDate = "";
    /**
     * Parallel arrays, one slot per pay term row, all filled at the same index from one cursor
     * pass.
     */
    private String[] strPayTermListName;
    private String[] strPayTermListCode;
    private String[] strPayTermListDatePay;
    private String[] strPayTermListProxDateMonth, strPayTermListProxDateDay;
    protected EditText txtPayTerm;
    private EditText txtPayTermDate;
    protected RadioButton rdoPayTermDate, rdoPayTermTerm;
    protected ListView lstPayTerm;
    private cls_txn_so_new soDB;
    
    /**
     * The parameter hides the field of the same name, so the caller's status, not the field, is
     * sent as "txn_status"; "Dlvry_Blk" is always sent empty.
     */
    public void initDeliveryDialog(String strTxnStatus) {
        Bundle Data = new Bundle();
        Data.putString("Cust_Code", strCustCode);
        Data.putString("Ship_To_Code", strShipToCode);
        Data.putString("Ship_To_Name", strShipToName);
        Data.putString("Add1", strAdd1);
        Data.putString("Add2", strAdd2);
        Data.putString("Add3", strAdd3);
        Data.putString("Add4", strAdd4);
        Data.putString("City", strCity);
        Data.putString("Street", strStreet);
        Data.putString("Tel", strTelNo);
        Data.putString("ZoneCode", strZoneCode);
        Data.putString("PO_BOX", strPostCode);
        Data.putString("Partial_Dlvry", strPartialDlvy);
        Data.putString("Dlvry_Blk", "");
        Data.putString("dlvy_date", strDlvryDate);
        Data.putString("txn_status", strTxnStatus);
        Data.putString("dist_ch", distChannel);
        Data.putString("division", division);
        Data.putString("sales_org", salesOrgCode);

        Intent IntentAdd = new Intent(this, cls_so_add.class);
        Bundle txnBundle = new Bundle();
        IntentAdd.putExtras(txnBundle);
        // The empty bundle above adds no keys, so these ship-to values are the extras the delivery
        // screen receives.
        IntentAdd.putExtras(Data);
        startActivityForResult(IntentAdd, 1003);
    }
        
    public void initHdrDiscDialog(double netAmount) {
        // Strictly positive only: a net amount of 0 or below shows the info message and opens
        // nothing.
        if (netAmount > 0) {
            Intent Intent1 = new Intent(this, cls_so_hdr_disc.class);
            Intent1.putExtra("HeaderDisc", dtSOHdrDisc);
            Intent1.putExtra("txn_status", strTxnStatus);
            startActivityForResult(Intent1, 1001);
        } else {
            cls_dialog.Info(this, "Net amount is 0. Header discount cannot be added.");
        }
    }

    /**
     * Sends the four remark indicators plus the activity's own transaction status, not a parameter
     * as the delivery dialog does.
     */
    public void initAddInfoDialog() {
        Bundle myHdrRemarks = new Bundle();
        myHdrRemarks.putString("inv_ind", strInvInd);
        myHdrRemarks.putString("desc_ind", strDescInd);
        myHdrRemarks.putString("ord_type", strOrdType);
        myHdrRemarks.putString("ord_reason", strOrdReason);
        myHdrRemarks.putString("txn_status", strTxnStatus);

        Intent IntentHhrRmks = new Intent(this, cls_so_rmks.class);
        Bundle txnBundleRmks = new Bundle();
        IntentHhrRmks.putExtras(txnBundleRmks);
        IntentHhrRmks.putExtras(myHdrRemarks);
        startActivityForResult(IntentHhrRmks, 1002);
    } 
    
    /**
     * Builds the pay term dialog, fills the list, preselects a radio from the saved header state,
     * and wires Date, OK and Cancel.
     */
    public void initPayTermDialog() {
        final Dialog payTermDialog;
        payTermDialog = new Dialog(this, R.style.dialog);
        payTermDialog.setContentView(R.layout.frm_txn_so_pay_term_new);
        // Pan mode keeps the layout size, and the keyboard starts hidden so the list stays
        // visible.
        payTermDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        payTermDialog.show();

        txtPayTermDate = (EditText) payTermDialog.findViewById(R.id.txn_so_pay_term_txt_date);
        rdoPayTermDate = (RadioButton) payTermDialog.findViewById(R.id.rdoDate);
        rdoPayTermTerm = (RadioButton) payTermDialog.findViewById(R.id.rdoTerm);
        txtPayTerm = (EditText) payTermDialog.findViewById(R.id.txn_so_pay_term_txt);
        lstPayTerm = (ListView) payTermDialog.findViewById(R.id.txn_so_pay_term_list);
        // Must run after txtPayTerm is found, because a matching customer term is written into
        // txtPayTerm during the load.
        loadPayTermList(lstPayTerm);

        if ((((strHdrPayTermDate != null) && (!strHdrPayTermDate.equals("")))))
        {
            txtPayTermDate.setText(strHdrPayTermDate);
            rdoPayTermDate.setChecked(true);
        }

        // Snapshots the current code and name into the Tmp fields. This overwrites any snapshot
        // loadPayTermList just took from the customer's default.
        if ((((strHdrPayTermCode != null) && (!strHdrPayTermCode.equals("")))))
        {
            txtPayTerm.setText(strHdrPayTermCode);
            strHdrPayTermCodeTmp = strHdrPayTermCode;
            strHdrPayTermNameTmp = strHdrPayTermName;
        }

        Button btnDate = (Button) payTermDialog
                .findViewById(R.id.txn_so_pay_term_btn_date);
        // A saved type from an earlier OK or list click wins. Only when the type is null does the
        // code alone decide, checking Term.
        if (strHdrPayTermType != null){
            if (strHdrPayTermType.equals("Date")){
                rdoPayTermDate.setChecked(true);
                txtPayTermDate.setText(strHdrPayTermDate);
            }
            if (strHdrPayTermType.equals("Term")) {
                txtPayTerm.setText(strHdrPayTermCode);
                rdoPayTermTerm.setChecked(true);
            }
        }else if (!strHdrPayTermCode.equals("")) {
            txtPayTerm.setText(strHdrPayTermCode);
            rdoPayTermTerm.setChecked(true);
        }

        btnDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(SOTHCGActivity.this,
                        DatePicerPayTerm, expiryDateCalendar
                        .get(Calendar.YEAR), expiryDateCalendar
                        .get(Calendar.MONTH), expiryDateCalendar
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // pay term date is only allowed when the setup enables it
        if (!cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1")) {
            // Unless the setup value is "1", the date option is hidden and disabled and Term is
            // forced.
            btnDate.setVisibility(View.GONE);
            rdoPayTermDate.setEnabled(false);
            rdoPayTermTerm.setChecked(true);
        }

        Button btnOK = (Button) payTermDialog.findViewById(R.id.txn_so_pay_term_btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The type, date and cleared code are stored before validation, so a rejected
                    // date still leaves these fields changed while the dialog stays open.
                    if (rdoPayTermDate.isChecked()) {
                        strHdrPayTermType = "Date";
                        strHdrPayTermDate = txtPayTermDate.getText().toString();
                        strHdrPayTermCode = "";

                        if (txtPayTermDate.getText().toString().matches("")) {
                            cls_dialog.Info(SOTHCGActivity.this,"Please select pay term date!");
                            return;
                        } else {
                            SimpleDateFormat sdfDate = new SimpleDateFormat(
                                    "yyyy-MM-dd");
                            // A date not in yyyy-MM-dd form throws here; the catch below swallows
                            // it and the dialog stays open.
                            Date dDate = sdfDate.parse(strHdrPayTermDate);
                            long dSelectedDate = dDate.getTime();
                            Date today = new Date();
                            long ltoday = today.getTime();
                            // selected date lies in the future
                            if (((dSelectedDate - ltoday) > 0)
                                    && (!strCustMatchPayTerm.matches(""))) {
                                // The selected date parses to midnight and now includes the time
                                // of day, and integer division truncates. Tomorrow's date picked
                                // at noon is 0.5 days ahead, so it gives 0; 31.5 days ahead gives
                                // 31, which is rejected when intCustPayTerm is 30.
                                long dayCount = (dSelectedDate - ltoday) / 86400000;// 86400000 ms = 1 day
                                if (dayCount > intCustPayTerm) {
                                    cls_dialog.Info(SOTHCGActivity.this,"Pay Term date cannot larger than " + intCustPayTerm
                                            + " days.");
                                    return;
                                }
                            } else if (!strCustMatchPayTerm.matches("")) {
                                cls_dialog.Info(SOTHCGActivity.this,"Invalid pay term date!");
                                return;
                            }
                        }
                        payTermDialog.dismiss();
                    } else if (rdoPayTermTerm.isChecked()) {
                        strHdrPayTermType = "Term";
                        // Term needs a code already set by a list click or by the values carried
                        // in when the dialog opened.
                        if ("".equals(strHdrPayTermCode)) {
                            cls_dialog.Info(SOTHCGActivity.this,"Please select pay term from list.");
                            return;
                        }
                        payTermDialog.dismiss();
                    } else {
                        cls_dialog.Info(SOTHCGActivity.this,"Please select the PayTerm");
                    }

                } catch (Exception e) {
                }
            }
        });
        Button btnCancel = (Button) payTermDialog.findViewById(R.id.txn_so_pay_term_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel restores only code and name; a type or date changed by OK or a list click
                // keeps its new value.
                strHdrPayTermCode = strHdrPayTermCodeTmp;
                strHdrPayTermName = strHdrPayTermNameTmp;
                payTermDialog.dismiss();
            }
        });

        // In edit mode with any status other than "K", every control is disabled, including OK and
        // Cancel.
        if (strMode.equals("E")) {
            if (!strTxnStatus.equals("K")) {
                txtPayTermDate.setEnabled(false);
                rdoPayTermTerm.setEnabled(false);
                rdoPayTermDate.setEnabled(false);
                txtPayTerm.setEnabled(false);
                btnDate.setEnabled(false);
                btnOK.setEnabled(false);
                btnCancel.setEnabled(false);
            }
        }
        payTermDialog.show();
    }

    /**
     * Reads pay term rows from soDB into the parallel arrays, finds the customer's default term,
     * sets the adapter, and handles clicks that pick a term.
     */
    private void loadPayTermList(ListView listView) {

        Cursor cur = null;
        try
        {
            cur = soDB.PayTerm(this);
            // All arrays take the cursor's row count, so index i stays in range for the single
            // pass below.
            strPayTermListName = new String[cur.getCount()];
            strPayTermListCode = new String[cur.getCount()];
            strPayTermListDatePay = new String[cur.getCount()];
            strPayTermListProxDateMonth = new String[cur.getCount()];
            strPayTermListProxDateDay = new String[cur.getCount()];

            lstPayTerm = listView;

            int i = 0;
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                strPayTermListName[i] = cur.getString(0);
                strPayTermListCode[i] = cur.getString(1);
                strPayTermListDatePay[i] = cur.getString(2);
                strPayTermListProxDateMonth[i] = cur.getString(3);
                strPayTermListProxDateDay[i] = cur.getString(4);

                if ((strCustPayTerm!=null) && !strCustPayTerm.matches("")){
                    // String.matches treats strCustPayTerm as a regular expression and needs the
                    // whole first column to match it. On a hit, the day limit and the Tmp snapshot
                    // come from this row.
                    if (cur.getString(0).matches(strCustPayTerm)){
                        // A non-numeric third column throws here. The catch closes the cursor, and
                        // the adapter and click listener are never set.
                        intCustPayTerm = Integer.parseInt(cur.getString(2));
                        strCustMatchPayTerm = cur.getString(0);
                        txtPayTerm.setText(cur.getString(0));
                        strHdrPayTermCodeTmp = cur.getString(0);
                        strHdrPayTermNameTmp = cur.getString(1);
                    }
                }
                i++;
                cur.moveToNext();
            }

            lstPayTerm.setAdapter(new SwitchPayTermAdapter(this));
            lstPayTerm.setItemsCanFocus(false);

            lstPayTerm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // The code label's text is stored in strHdrPayTermName and the name label's
                    // text in strHdrPayTermCode, and both are set before the day check below can
                    // reject the click.
                    strHdrPayTermType = "Term";
                    TextView tvPayTermCode = (TextView) (arg1).findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
                    TextView tvPayTermName = (TextView) (arg1).findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
                    strHdrPayTermName = tvPayTermCode.getText().toString();
                    strHdrPayTermCode = tvPayTermName.getText().toString();
                    // With the date option enabled, a term longer than the customer's days is
                    // refused; for example, 60 against 30 shows the error and keeps the radios and
                    // text as they were.
                    if (cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1")) {//allow pay term date

                        int intPayTermDays = loadPayTermDays(strHdrPayTermCode);
                        int intCustPayTermDays = loadCustomerPayTerms();

                        if (intPayTermDays > intCustPayTermDays){
                            cls_dialog.Info(SOTHCGActivity.this,getString(R.string.cls_so_err_msg) + " " + strCustPayTerm);
                            return;
                        }else{
                            if (rdoPayTermDate.isChecked()){
                                rdoPayTermDate.setChecked(false);
                            }
                            rdoPayTermTerm.setChecked(true);
                        }
                    }
                    // Picking a term clears any pay term date, so Date and Term are never both
                    // kept.
                    txtPayTerm.setText(strHdrPayTermCode);
                    txtPayTermDate.setText("");
                    strHdrPayTermDate = "";
                }
            });
            // Closing the cursor here is fine for the listener, which reads the clicked row's
            // views rather than the cursor.
            cur.close();

            // Same read-only rule as the dialog buttons: edit mode with a status other than "K"
            // locks the list.
            if (strMode.equals("E")){
                if (!strTxnStatus.equals("K")){
                    lstPayTerm.setEnabled(false);
                }
            }

        } catch (Exception e1) {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * dMinValue stays 0.00 when the stored value is null or empty. A failure in either lookup is
     * only logged, and if it happens in the first lookup, strCustTypeCode is left unset.
     */
    private void getMinValueandCustType(){
        try {
            String strMinValue = soDB.MinValue(this,strCustCode);
            if (!(strMinValue == null) && !(strMinValue.matches(""))){
                dMinValue = Double.parseDouble(strMinValue);
            }
            strCustTypeCode = soDB.CustTypeCode(this,strCustCode);
        } catch (Exception e) {
            Log.e("SOTHCGActivity","getMinValueandCustType error");
        }
    }

    /**
     * Returns 0 after showing the error when the lookup fails, so a failed lookup reads as a term
     * of 0 days.
     */
    private int loadPayTermDays(String strPayTermCode) {
        int intPayTerm = 0;
        try {
            intPayTerm = soDB.PayTermDays(this,strPayTermCode);
        } catch (Exception e) {
            cls_dialog.Err(this, "LoadPayTermDays:" + e.getMessage());
        }
        return intPayTerm;
    }

    /**
     * Also falls back to 0 on failure. If both lookups fail, 0 > 0 is false and the clicked term
     * is accepted.
     */
    private int loadCustomerPayTerms() {
        int intPayTerm = 0;
        try {
            intPayTerm = soDB.CustomerPayTermDays(this,strCustCode);
        } catch (Exception e) {
            cls_dialog.Err(this, "LoadCustomerPayTerms:" + e.getMessage());
        }
        return intPayTerm;
    }
}
