/*
 * Runs a sales-order entry screen for one customer. It keeps the order's working state in fields:
 * summary and discount tables, ship-to address, remarks flags and the header pay term. Delivery,
 * header-discount, line-discount and remarks screens are opened with startActivityForResult, each
 * under its own request code, and receive the current values as extras. Storage location, pay term
 * and return linkage are edited in dialogs inside this activity. In the pay-term dialog,
 * loadPayTermList must run first because it sets the customer's matched term and day limit, which
 * the OK handler then checks the chosen date against.
 */
package quavovio;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

/**
 * Serves as the callback target for several fragments, dialogs and list selections, so the fields
 * below are shared by every sub-screen it opens.
 */
public class SOActivity extends EPActivityBase
        implements
        AdapterView.OnItemSelectedListener,
        ISelectCustomerListener,
        ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener {

    /**
     * Order lines; initSORetDialog refreshes the container fragment only when this table has rows
     * after return details are loaded.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    /**
     * initMultiLineDiscActivity sends this table when the product has already been added, and
     * tmpDtSOLineDisc otherwise.
     */
    public cls_datatable dtSOLineDisc = new cls_datatable();
    public cls_datatable tmpDtSOLineDisc = new cls_datatable();
    /**
     * Key for the customer lookups (MinValue, CustTypeCode, CustPayTerm) and sent to the delivery
     * screen as "Cust_Code".
     */
    public String strCustCode = "";
    /**
     * "E" together with a status other than "K" makes the pay-term dialog and list read-only.
     */
    private String strMode = "";
    private String strTxnStatus = "";
    /**
     * Set by loadPayTermList when a listed term name matches the customer's term. While it stays
     * empty, the pay-term OK handler accepts any date without range checks.
     */
    private String strCustMatchPayTerm = "";
    /**
     * Used as a regex pattern in String.matches against each term name, not as a plain string
     * comparison.
     */
    private String strCustPayTerm;
    /**
     * Day count (column 2) of the matched term, used as the upper limit on how far ahead a
     * pay-term date may be.
     */
    private int intCustPayTerm;
    private cls_txn_so_new soDB;
    public String strCustTypeCode;
    /**
     * Stays 0 unless the customer's minimum value is a non-empty string that parses.
     */
    private double dMinValue = 0;


    private String strShipToCode = "";
    private String strShipToName = "";
    private String strAdd1 = "";
    private String strAdd2 = "";
    private String strAdd3 = "";
    private String strAdd4 = "";
    private String strCity = "";
    private String strStreet = "";
    private String strTel = "";
    private String strZoneCode = "";
    private String strPostCode = "";
    /**
     * Partial delivery defaults to "Y" and delivery block to "N"; both are sent to the delivery
     * screen unchanged.
     */
    private String strPartialDlvy = "Y";
    private String strDlvryDate = "";
    private String strInvInd = "";
    private String strDescInd = "";
    private String strOrdType = "";
    private String strOrdReason = "";
    private String strDlvyBlk = "N";

    /**
     * Header pay term. The type is "Date" or "Term". Picking a date clears the code, and picking a
     * list term clears the date, so only one of the two is active.
     */
    private String strHdrPayTermCode = "";
    private String strHdrPayTermName = "";
    private String strHdrPayTermType = "";
    private String strHdrPayTermDate = "";
    /**
     * Snapshot of code and name taken when the dialog opens or the customer's term matches; the
     * Cancel button restores it.
     */
    private String strHdrPayTermCodeTmp;
    private String strHdrPayTermNameTmp;
    /**
     * Supplies the year, month and day the pay-term date picker opens on.
     */
    public Calendar expiryDateCalendar = Calendar.getInstance();
    /**
     * Empty means no return is linked, so initSORetDialog shows the return list; otherwise it
     * offers to clear the link.
     */
    private String strReturnTxnNo = "";

    /**
     * Parallel arrays filled by loadPayTermList, sized to the cursor row count; one index means
     * the same cursor row in every array.
     */
    private String[] strPayTermListCode;
    private String[] strPayTermListDatePay;
    private String[] strPayTermListName;
    private String[] strPayTermListProxDateDay;
    private String[] strPayTermListProxDateMonth;

    protected ListView lstPayTerm;
    protected ListView lstSORet;

    protected RadioButton rdoPayTermDate;
    protected RadioButton rdoPayTermTerm;

    private EditText txtPayTermDate;
    protected EditText txtPayTerm;


    /**
     * Reused across storage-location dialogs. It is cleared and refilled only when
     * "so_sloc_prd_lvl" is on; otherwise it keeps whatever it already held.
     */
    private ArrayList<ObjectClass> mObjectSLoc = new ArrayList<ObjectClass>();

    private SOMainContainerFragment soContainerFragment;


    /**
     * Item and fields from the latest initMultiLineDiscActivity call; each call overwrites them,
     * so they describe only the most recent line-discount screen.
     */
    private SOItem tmpLineDiscSOItem = null;
    private EditText tmpLineDiscAmtEditText = null;
    private boolean tmpLineDiscAddedPrdFlag = false;
    private EditText tmpLineDiscNetAmount = null;
    private EditText tmpPricePerUnitEditText = null;

    /**
     * Shows each storage location as one text row in android.R.id.text1 of the layout it is given.
     */
    private class StorageLocationAdapter extends ArrayAdapter<ObjectClass> {

        private int resLayoutId;

        private List<ObjectClass> list;


        public StorageLocationAdapter(Context context, int resLayoutId,
                                      List<ObjectClass> list) {
            super(context, resLayoutId, list);
            this.resLayoutId = resLayoutId;
            this.list = list;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView tv;

            ObjectClass item = list.get(position);

            // Inflates only when no recycled view is supplied; a recycled view just gets its text
            // replaced.
            if (convertView == null) {

                LayoutInflater inflater = (LayoutInflater) this.getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                convertView = inflater.inflate(resLayoutId, null);
            }

            tv = (TextView) convertView
                    .findViewById(android.R.id.text1);
            // For example, value "S01" and text "Main" display as "S01 - Main".
            tv.setText(item.getValue() + " - " + item.getText());
            return convertView;
        }
    }


    /**
     * Opens the line-discount screen for one item, passing its product code, the chosen discount
     * table, status, current net text, amount and quantity. It then records which views belong to
     * this request.
     */
    public void initMultiLineDiscActivity(SOItem soItem, boolean addedProductFlag, EditText netAmount, EditText lineDiscountAmountEditText, EditText etPricePerUnit) {
        cls_datatable datatable;

        Intent intentLine = new Intent(this, cls_so_line_disc.class);
        intentLine.putExtra("prd_code", soItem.getPrdCode());
        if (addedProductFlag) {
            datatable = dtSOLineDisc;
        } else {
            datatable = tmpDtSOLineDisc;
        }
        intentLine.putExtra("LineDisc",
                datatable);
        intentLine.putExtra("txn_status", strTxnStatus);
        // Sends the net field's current text, not a computed value.
        intentLine.putExtra("net", netAmount.getText().toString());
        intentLine.putExtra("amt", soItem.getAmount());
        intentLine.putExtra("qty", soItem.getQuantity());

        tmpLineDiscAddedPrdFlag = addedProductFlag;
        tmpLineDiscAmtEditText = lineDiscountAmountEditText;
        tmpLineDiscNetAmount = netAmount;
        tmpLineDiscSOItem = soItem;
        // A null price field keeps the one stored by an earlier call.
        if (etPricePerUnit != null) {
            tmpPricePerUnitEditText = etPricePerUnit;
        }
        // Request code 1007 is how the result of this screen is told apart from the others.
        startActivityForResult(intentLine, 1007);
    }

    /**
     * Lists the storage locations for an item. Tapping one writes it to the button and the item,
     * then closes the dialog.
     */
    public void initStorageLocationDialog(final SOItem soItem, final Button btn) {
        final Dialog slocDialog = new Dialog(this, R.style.dialog);
        slocDialog.setContentView(R.layout.frm_txn_so_land_sloc);
        ListView lst = slocDialog.findViewById(R.id.frm_txn_so_land_sloc);

        // With product-level storage locations on, the list is rebuilt from the product's cursor:
        // column 1 is passed first and column 0 second to each ObjectClass.
        if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
            mObjectSLoc.clear();

            Cursor cur = soDB.DMSSLoc(this, soItem.getPrdCode());
            // An empty cursor adds nothing, which leads to the "No storage location" message
            // below.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {

                mObjectSLoc.add(new ObjectClass(cur.getString(1),
                        cur.getString(0)));
                cur.moveToNext();
            }
        }

        if (mObjectSLoc.size() > 0) {

            StorageLocationAdapter adapterStkSLoc = new StorageLocationAdapter(
                    this,
                    android.R.layout.simple_list_item_1,
                    mObjectSLoc);


            lst.setAdapter(adapterStkSLoc);
            lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    ObjectClass locationObject = (ObjectClass) parent.getAdapter().getItem(position);

                    String btnText;

                    // Product-level mode shows only the value on the button, while the other mode
                    // shows "value - text"; in both cases the value is stored on the item.
                    if (cls_variable.retrieveLockSetting("so_sloc_prd_lvl")) {
                        btnText = locationObject.getValue();
                    } else {
                        btnText = locationObject.getValue() + " - " + locationObject.getText();
                    }
                    btn.setText(btnText);
                    soItem.setSelectedSLoc(locationObject.getValue());
                    // Runs after setSelectedSLoc so the item already carries the new location when
                    // its data is updated.
                    updateSLocItemData(soItem);

                    slocDialog.dismiss();
                }
            });

            slocDialog.show();
        } else {
            cls_dialog.Info(SOActivity.this, "No storage location available for selection");
        }


    }

    /**
     * Sends the customer code, ship-to address, delivery flags, delivery date and status to the
     * delivery screen under request code 1003.
     */
    public void initDeliveryDialog() {

        Bundle Data = new Bundle();

        Data.putString("Cust_Code", strCustCode);
        Data.putString("Ship_To_Code", this.strShipToCode);
        Data.putString("Ship_To_Name", this.strShipToName);
        Data.putString("Add1", this.strAdd1);
        Data.putString("Add2", this.strAdd2);
        Data.putString("Add3", this.strAdd3);
        Data.putString("Add4", this.strAdd4);
        Data.putString("City", this.strCity);
        Data.putString("Street", this.strStreet);
        Data.putString("Tel", this.strTel);
        Data.putString("ZoneCode", this.strZoneCode);
        // The post code travels under the "PO_BOX" key.
        Data.putString("PO_BOX", this.strPostCode);
        Data.putString("Partial_Dlvry", this.strPartialDlvy);
        Data.putString("Dlvry_Blk", this.strDlvyBlk);
        Data.putString("dlvy_date", this.strDlvryDate);
        Data.putString("txn_status", strTxnStatus);

        Intent IntentAdd = new Intent(this, cls_so_add.class);

        Bundle txnBundle = new Bundle();

        IntentAdd.putExtras(txnBundle);
        IntentAdd.putExtras(Data);

        startActivityForResult(IntentAdd, 1003);
    }

    /**
     * Blocks header discount when net is zero or negative; for example, a net of 0 shows the info
     * message and opens no screen.
     */
    public void initHdrDiscDialog(double dblNetAmt) {
        if (dblNetAmt > 0) {
            Intent Intent1 = new Intent(this, cls_so_hdr_disc.class);
            Intent1.putExtra("HeaderDisc", dtSOHdrDisc);
            Intent1.putExtra("txn_status", strTxnStatus);
            startActivityForResult(Intent1, 1001);
        } else {
            cls_dialog.Info(this, "Net amount is 0. Header discount cannot be added.");
        }
    }


    /**
     * Sends invoice and description indicators, order type, reason and status to the remarks
     * screen under request code 1002.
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
     * Shows the header pay-term editor, where the user either picks a term from the list or sets a
     * due date. It restores the current choice, applies the setup and edit-mode locks, and
     * validates the choice on OK.
     */
    public void initPayTermDialog() {
        final Dialog payTermDialog = new Dialog(this, R.style.dialog);
        payTermDialog.setContentView(R.layout.frm_txn_so_pay_term_new);
        // Keeps the soft keyboard hidden and pans the window instead of resizing it.
        payTermDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        payTermDialog.show();


        txtPayTermDate = payTermDialog
                .findViewById(R.id.txn_so_pay_term_txt_date);
        rdoPayTermDate = payTermDialog.findViewById(R.id.rdoDate);
        rdoPayTermTerm = payTermDialog.findViewById(R.id.rdoTerm);

        txtPayTerm = payTermDialog.findViewById(R.id.txn_so_pay_term_txt);


        lstPayTerm = payTermDialog.findViewById(R.id.txn_so_pay_term_list);
        // Must run after txtPayTerm is found, because a customer match writes into it and sets
        // intCustPayTerm and strCustMatchPayTerm for the OK check.
        loadPayTermList(lstPayTerm);


        if (strHdrPayTermDate != null && !strHdrPayTermDate.equals("")) {
            txtPayTermDate.setText(strHdrPayTermDate);
            rdoPayTermDate.setChecked(true);
        }

        // Snapshot taken here so that Cancel can undo list picks made while the dialog is open.
        if (strHdrPayTermCode != null && !strHdrPayTermCode.equals("")) {
            txtPayTerm.setText(strHdrPayTermCode);
            strHdrPayTermCodeTmp = strHdrPayTermCode;
            strHdrPayTermNameTmp = strHdrPayTermName;
        }


        Button btnDate = payTermDialog
                .findViewById(R.id.txn_so_pay_term_btn_date);

        // A saved type decides which radio is checked; with no type, a non-empty code falls back
        // to Term.
        if (strHdrPayTermType != null) {
            if (strHdrPayTermType.equals("Date")) {
                rdoPayTermDate.setChecked(true);
                txtPayTermDate.setText(strHdrPayTermDate);
            }

            if (strHdrPayTermType.equals("Term")) {
                txtPayTerm.setText(strHdrPayTermCode);
                rdoPayTermTerm.setChecked(true);
            }
        } else {
            if (!strHdrPayTermCode.equals("")) {
                txtPayTerm.setText(strHdrPayTermCode);
                rdoPayTermTerm.setChecked(true);
            }
        }


        btnDate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                new DatePickerDialog(SOActivity.this, DatePicerPayTerm,
                        expiryDateCalendar.get(Calendar.YEAR),
                        expiryDateCalendar.get(Calendar.MONTH),
                        expiryDateCalendar.get(Calendar.DAY_OF_MONTH)).show();


            }
        });

        // Unless setup "so_pay_term" is "1", the date option is hidden and disabled and Term is
        // forced.
        if (!cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1")) {
            btnDate.setVisibility(View.GONE);
            rdoPayTermDate.setEnabled(false);
            rdoPayTermTerm.setChecked(true);
        }

        Button btnOK = payTermDialog.findViewById(R.id.txn_so_pay_term_btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    // Type, date and cleared code are stored before validation, so an empty or
                    // rejected date still leaves type "Date" and no code.
                    if (rdoPayTermDate.isChecked()) {
                        strHdrPayTermType = "Date";

                        strHdrPayTermDate = txtPayTermDate.getText().toString();
                        strHdrPayTermCode = "";

                        if (txtPayTermDate.getText().toString().matches("")) {
                            cls_dialog.Info(SOActivity.this, "Please select pay term date!");
                            return;
                        }

                        // A parsed date falls at midnight, so today's date gives a negative
                        // difference and counts as invalid once a customer term has matched.
                        SimpleDateFormat sdfDate = new SimpleDateFormat(
                                "yyyy-MM-dd");
                        Date dDate = sdfDate.parse(strHdrPayTermDate);
                        long dSelectedDate = dDate.getTime();

                        Date today = new Date();
                        long ltoday = today.getTime();
                        if (((dSelectedDate - ltoday) > 0)
                                && !strCustMatchPayTerm.matches("")) {
                            // Integer division truncates to whole days. With a 30-day term, a date
                            // 45 days ahead gives 45 and is rejected, while 30.5 days ahead gives
                            // 30 and passes.
                            if (((dSelectedDate - ltoday) / (1000 * 60 * 60 * 24)) > intCustPayTerm) {

                                cls_dialog.Info(SOActivity.this, "Pay Term date cannot larger than " + intCustPayTerm + " days.");
                                return;
                            }
                        } else {
                            if (!strCustMatchPayTerm.matches("")) {
                                cls_dialog.Info(SOActivity.this, "Invalid pay term date!");
                                return;
                            }
                        }

                        payTermDialog.dismiss();
                    } else if (rdoPayTermTerm.isChecked()) {
                        // Term mode relies on the code set by a list tap or by the restored value;
                        // an empty code keeps the dialog open.
                        strHdrPayTermType = "Term";
                        if ("".equals(strHdrPayTermCode)) {
                            cls_dialog.Info(SOActivity.this, "Please select pay term from list.");
                            return;
                        }
                        payTermDialog.dismiss();
                    } else {
                        // When neither radio is checked, only a message appears and the dialog
                        // stays open.
                        cls_dialog.Info(SOActivity.this, "Please select the PayTerm");
                    }
                } catch (Exception ex) {
                }
            }
        });

        Button btnCancel = payTermDialog.findViewById(R.id.txn_so_pay_term_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Cancel restores only code and name; type and date keep any changes made by OK
                // attempts.
                strHdrPayTermCode = strHdrPayTermCodeTmp;
                strHdrPayTermName = strHdrPayTermNameTmp;
                payTermDialog.dismiss();
            }
        });


        // An edit-mode order whose status is not "K" becomes view-only; every control, including
        // Cancel, is disabled.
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
     * Fills the term arrays from cursor columns 0–4 and finds the customer's own term. It then
     * installs the list's adapter and a tap handler that checks a picked term against the
     * customer's limit. Any exception stops loading without a message.
     */
    private void loadPayTermList(ListView listView) {
        try {

            Cursor cur = soDB.PayTerm(this);
            strPayTermListName = new String[cur.getCount()];
            strPayTermListCode = new String[cur.getCount()];
            strPayTermListDatePay = new String[cur.getCount()];

            strPayTermListProxDateMonth = new String[cur.getCount()];
            strPayTermListProxDateDay = new String[cur.getCount()];
            lstPayTerm = listView;
            cur.moveToFirst();
            int i = 0;
            while (!cur.isAfterLast()) {

                strPayTermListName[i] = cur.getString(0);
                strPayTermListCode[i] = cur.getString(1);
                strPayTermListDatePay[i] = cur.getString(2);

                strPayTermListProxDateMonth[i] = cur.getString(3);
                strPayTermListProxDateDay[i] = cur.getString(4);

                if (strCustPayTerm != null && !strCustPayTerm.matches("")) {
                    if (cur.getString(0).matches(strCustPayTerm)) {
                        // Throws if column 2 is not an integer, which ends loading through the
                        // catch below.
                        intCustPayTerm = Integer.parseInt(cur.getString(2));
                        strCustMatchPayTerm = cur.getString(0);
                        txtPayTerm.setText(cur.getString(0));
                        strHdrPayTermCodeTmp = cur.getString(0);
                        strHdrPayTermNameTmp = cur.getString(1);
                    }
                }

                cur.moveToNext();
                i++;
            }

            lstPayTerm.setAdapter(new SwitchPayTermAdapter(this));

            lstPayTerm.setItemsCanFocus(false);

            lstPayTerm.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Each tap re-reads the customer's term code and takes the term from the
                    // tapped row's labels rather than from the arrays.
                    strHdrPayTermType = "Term";

                    strCustPayTerm = soDB.CustPayTerm(getApplicationContext(),
                            strCustCode);

                    TextView tvPayTermCode = view
                            .findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
                    TextView tvPayTermName = view
                            .findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);

                    strHdrPayTermName = tvPayTermCode.getText().toString();
                    strHdrPayTermCode = tvPayTermName.getText().toString();


                    // With date terms enabled, a term longer than the customer's is refused. For
                    // example, 60 days against 30 shows the error, with code and name already
                    // overwritten by this tap.
                    if (cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1")) {
                        int intPayTermDays = loadPayTermDays(strHdrPayTermCode);

                        if (intPayTermDays > loadCustomerPayTerms()) {

                            cls_dialog.Info(SOActivity.this, getString(R.string.cls_so_err_msg) + " " + strCustPayTerm);
                            return;
                        }
                        if (rdoPayTermDate.isChecked()) {
                            rdoPayTermDate.setChecked(false);
                        }
                        rdoPayTermTerm.setChecked(true);
                    }

                    // Picking a term clears any date, so only one pay-term form is active.
                    txtPayTerm.setText(strHdrPayTermCode);
                    txtPayTermDate.setText("");
                    strHdrPayTermDate = "";
                }
            });

            // Closing here is possible because taps read the row views, not the cursor.
            cur.close();

            if (strMode.equals("E")) {
                if (!strTxnStatus.equals("K")) {
                    lstPayTerm.setEnabled(false);
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * With no return linked, shows the return list; otherwise it shows the clear-return
     * confirmation instead. OK loads the return's lines, marks the linkage "R" and refreshes the
     * entry list and product-group filter when lines exist.
     */
    public void initSORetDialog() {
        final Dialog soRetDialog = new Dialog(this, R.style.dialog);
        soRetDialog.setContentView(R.layout.frm_txn_so_ret_new);
        soRetDialog.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        if (strReturnTxnNo.matches("")) {
            lstSORet = soRetDialog.findViewById(R.id.txn_so_ret_list);
            loadSORetList(lstSORet);
            soRetDialog.show();
        } else {

            AlertDialog alert_ClearRet = ShowClearRetDialogBox();
            alert_ClearRet.show();
        }

        Button btnOK = soRetDialog.findViewById(R.id.txn_so_ret_btn_ok);
        btnOK.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                // Lines are loaded before the linkage is updated, and the refresh depends on
                // dtSOSumm after the load.
                LoadSOTRADtl(strReturnTxnNo);
                UpdateRetLinkage(strReturnTxnNo, "R");

                if (dtSOSumm.getRowSize() > 0) {
                    soContainerFragment.onRefreshEntryListView();

                    soContainerFragment.onRefreshProductGroupFilter();
                }


                soRetDialog.dismiss();
            }
        });

        Button btnCancel = soRetDialog.findViewById(R.id.txn_so_ret_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {


                soRetDialog.dismiss();
            }
        });
    }

    /**
     * Loads the customer's minimum order value and type code. A parse failure logs an error and
     * also skips the type lookup, because both sit in the same try block.
     */
    private void getMinValueandCustType() {
        try {
            String strMinValue = soDB.MinValue(this, strCustCode);

            if (strMinValue != null && !strMinValue.matches("")) {
                dMinValue = Double.parseDouble(strMinValue);
            }

            strCustTypeCode = soDB.CustTypeCode(this, strCustCode);
        } catch (Exception e) {

            Log.e("SOActivity", "getMinValueandCustType error");
        }
    }


}
