/*
 * An activity for entering one transaction. Its options menu opens three sub-screens for remarks,
 * delivery details and header discount, passing the current header values in extras with request
 * codes 5, 4 and 3. It also builds a pay term dialog that edits the header pay term fields in
 * place. Warehouse, product group and optional agency spinners are filled from database cursors
 * through cls_txn_so. Each of them reloads the product list through LoadProductList whenever its
 * selection changes. Every selection handler reads all three spinners, so each spinner needs an
 * adapter before such an event is handled.
 */
package quavovio;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import cor_indexable_listview.IndexableListView;

import ep_next.com.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import revamp.EPActivityBase;

public class cls_so extends EPActivityBase implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
        View.OnFocusChangeListener {

    /**
     * Replaced by a new cls_db and opened at the start of each Load method, then closed in that
     * method's finally block, so no connection stays open between loads.
     */
    private cls_db DB;

    /**
     * strMode and strTxnStatus together lock the pay term dialog: when the mode is "E" and the
     * status is anything but "K", every control in it is disabled. strTxnStatus is also passed on
     * to each sub-screen.
     */
    private String strTxnStatus, strMode;
    /**
     * Product group code to select again when LoadProductGroup rebuilds the spinner; it is
     * compared with the prd_grp_code column of each cursor row.
     */
    private String strPrevPrdGrp;
    private IndexableListView lvProduct;
    private Spinner spnwhs, spnPrdGrp, spnAgency;
    /**
     * Each adapter shows its items through their toString, which returns the display text and not
     * the code.
     */
    protected ArrayAdapter<Warehouse> adapterWhs;
    protected ArrayAdapter<ProductGroup> adapterPrdGrp;
    protected ArrayAdapter<Agency> adapterAgency;

    private String strCustCode;

    /**
     * Sent unchanged under the extra "HeaderDisc" to the header discount screen.
     */
    private cls_datatable dtSOHdrDisc = new cls_datatable();

    /**
     * Header pay term. After OK the type is "Date" or "Term"; the date is the typed text, parsed
     * as yyyy-MM-dd, and choosing Date clears the code.
     */
    private String strHdrPayTermCode = "";
    private String strHdrPayTermName = "";
    private String strHdrPayTermType = "";
    private String strHdrPayTermDate = "";
    /**
     * Supplies the starting year, month and day of the pay term date picker.
     */
    protected Calendar expiryDateCalendar = Calendar.getInstance();

    /**
     * Delivery details sent to cls_so_add. strCity travels under the key "Street" and strPostCode
     * under "PO_BOX".
     */
    private String strShipToCode = "";
    private String strShipToName = "";
    private String strAdd1 = "";
    private String strAdd2 = "";
    private String strAdd3 = "";
    private String strAdd4 = "";
    private String strCity = "";
    private String strPostCode = "";
    /**
     * Partial delivery flag, "Y" until changed.
     */
    private String strPartialDlvy = "Y";
    private String strDlvryDate = "";
    /**
     * These four indicators are sent to the remarks screen under inv_ind, desc_ind, ord_type and
     * ord_reason.
     */
    private String strInvInd = "", strDescInd = "";
    private String strOrdType = "", strOrdReason = "";

    /**
     * Largest number of days ahead a pay term date may lie; it is checked only while
     * strCustMatchPayTerm is non-empty.
     */
    private int intCustPayTerm;
    private String strCustMatchPayTerm = "";
    /**
     * Dialog and controls are created again each time the pay term menu item is chosen, so these
     * fields refer to the latest dialog.
     */
    protected Dialog dlgPayTerm;
    protected DatePickerDialog.OnDateSetListener DatePicerPayTerm;
    protected EditText txtPayTermDate;
    protected EditText txtPayTerm;
    protected RadioButton rdoPayTermDate;
    protected RadioButton rdoPayTermTerm;
    /**
     * Copy of the code and name taken when the dialog opens; Cancel writes it back.
     */
    private String strHdrPayTermCodeTmp;
    private String strHdrPayTermNameTmp;

    /**
     * Starts false and is set true only by initPrdList when the lock setting is on. While it is
     * false, every product list load passes "%" as the agency.
     */
    private boolean prd_list_agency_filter;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.frm_mnu_add:

                // Add, delete and save pass a null view to the same handlers that buttons would
                // use.
                mnuAddOnClick(null);
                return true;
            case R.id.frm_mnu_delete:

                mnuDeleteOnClick(null);
                return true;
            case R.id.frm_mnu_save:
                mnuSaveOnClick(null);
                return true;

            case R.id.txn_main_menu_addtional_info:
                Bundle myHdrRemarks = new Bundle();

                myHdrRemarks.putString("inv_ind", strInvInd);
                myHdrRemarks.putString("desc_ind", strDescInd);
                myHdrRemarks.putString("ord_type", strOrdType);
                myHdrRemarks.putString("ord_reason", strOrdReason);
                myHdrRemarks.putString("txn_status", strTxnStatus);

                // The empty txnBundle is merged first and adds no keys, so the screen receives
                // only the five values in myHdrRemarks.
                Intent IntentHhrRmks = new Intent(this, cls_so_rmks.class);

                Bundle txnBundleRmks = new Bundle();
                IntentHhrRmks.putExtras(txnBundleRmks);
                IntentHhrRmks.putExtras(myHdrRemarks);
                startActivityForResult(IntentHhrRmks, 5);
                return true;
            case R.id.txn_main_menu_delivery:

                // Every delivery field goes out, including the customer code and the status. That
                // lets the delivery screen decide whether editing is allowed.
                Bundle Data = new Bundle();
                Data.putString("Cust_Code", strCustCode);
                Data.putString("Ship_To_Code", strShipToCode);
                Data.putString("Ship_To_Name", strShipToName);
                Data.putString("Add1", strAdd1);
                Data.putString("Add2", strAdd2);
                Data.putString("Add3", strAdd3);
                Data.putString("Add4", strAdd4);
                Data.putString("Street", strCity);
                Data.putString("PO_BOX", strPostCode);
                Data.putString("Partial_Dlvry", strPartialDlvy);
                Data.putString("dlvy_date", strDlvryDate);
                Data.putString("txn_status", strTxnStatus);

                Intent IntentAdd = new Intent(this, cls_so_add.class);

                Bundle txnBundle = new Bundle();
                IntentAdd.putExtras(txnBundle);
                IntentAdd.putExtras(Data);
                // Request code 4 marks the delivery screen's result.
                startActivityForResult(IntentAdd, 4);

                return true;
            case R.id.txn_main_menu_header_discount:
                Intent Intent1 = new Intent(this, cls_so_hdr_disc.class);
                Intent1.putExtra("HeaderDisc", dtSOHdrDisc);
                Intent1.putExtra("txn_status", strTxnStatus);
                // Request code 3 marks the header discount screen's result.
                startActivityForResult(Intent1, 3);
                return true;
            case R.id.txn_main_menu_payterm:
                try {
                    // Snapshot taken before any control can change the live code or name, so
                    // Cancel can restore them.
                    strHdrPayTermCodeTmp = strHdrPayTermCode;
                    strHdrPayTermNameTmp = strHdrPayTermName;

                    dlgPayTerm = new Dialog(this, R.style.dialog);
                    dlgPayTerm.setContentView(R.layout.frm_txn_so_pay_term);
                    dlgPayTerm.show();

                    // Keeps the soft keyboard hidden when the dialog opens; dates come from the
                    // picker.
                    dlgPayTerm.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    txtPayTermDate = (EditText) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_txt_date);
                    rdoPayTermDate = (RadioButton) dlgPayTerm
                            .findViewById(R.id.rdoDate);
                    rdoPayTermTerm = (RadioButton) dlgPayTerm
                            .findViewById(R.id.rdoTerm);
                    txtPayTerm = (EditText) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_txt);

                    // When either radio changes, the other is cleared and this one is forced
                    // checked. The pair therefore behaves as a single choice without a RadioGroup.
                    rdoPayTermDate
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    if (rdoPayTermTerm.isChecked()) {
                                        rdoPayTermTerm.setChecked(false);
                                    }
                                    rdoPayTermDate.setChecked(true);
                                }
                            });

                    rdoPayTermTerm
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    if (rdoPayTermDate.isChecked()) {
                                        rdoPayTermDate.setChecked(false);
                                    }
                                    rdoPayTermTerm.setChecked(true);
                                }
                            });

                    // Called before the saved values are written into the controls below.
                    LoadPayTermList();

                    // Earlier values are restored in order: first the date, then the code, then
                    // the type decides which radio ends up checked.
                    if (!strHdrPayTermDate.equals("")) {
                        txtPayTermDate.setText(strHdrPayTermDate);
                        rdoPayTermDate.setChecked(true);
                    }

                    if (!strHdrPayTermCode.equals("")) {
                        txtPayTerm.setText(strHdrPayTermCode);
                        strHdrPayTermCodeTmp = strHdrPayTermCode;
                        strHdrPayTermNameTmp = strHdrPayTermName;
                    }

                    Button btnDate = (Button) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_btn_date);

                    // When no type is stored but a code exists, the dialog falls back to Term. For
                    // example, a null type with code "C30" shows "C30" and checks Term.
                    if (strHdrPayTermType != null) {
                        if (strHdrPayTermType.equals("Date")) {
                            rdoPayTermDate.setChecked(true);
                            txtPayTermDate.setText(strHdrPayTermDate);
                        }

                        if (strHdrPayTermType.equals("Term")) {
                            txtPayTerm.setText(strHdrPayTermCode);
                            rdoPayTermTerm.setChecked(true);
                        }
                    } else if (!strHdrPayTermCode.equals("")) {
                        txtPayTerm.setText(strHdrPayTermCode);
                        rdoPayTermTerm.setChecked(true);
                    }

                    // The picker opens at expiryDateCalendar's date. The picked date is delivered
                    // to DatePicerPayTerm, which is assigned elsewhere in the class.
                    btnDate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            new DatePickerDialog(cls_so.this, DatePicerPayTerm,
                                    expiryDateCalendar.get(Calendar.YEAR),
                                    expiryDateCalendar.get(Calendar.MONTH),
                                    expiryDateCalendar.get(Calendar.DAY_OF_MONTH))
                                    .show();
                        }
                    });

                    // Unless the setup value "so_pay_term" is exactly "1", the date option is
                    // hidden and disabled and Term is forced.
                    if (!cls_variable.retrieveSetupSettingValue("so_pay_term")
                            .equals("1")) {
                        btnDate.setVisibility(View.GONE);
                        rdoPayTermDate.setEnabled(false);
                        rdoPayTermTerm.setChecked(true);
                    }

                    Button btnOK = (Button) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_btn_ok);

                    // OK commits the dialog only when validation passes; on any rejection it
                    // returns and the dialog stays open.
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {

                                if (rdoPayTermDate.isChecked()) {
                                    // Type, date and an empty code are written before the checks
                                    // run, so a rejected date still leaves these three fields
                                    // changed.
                                    strHdrPayTermType = "Date";
                                    strHdrPayTermDate = txtPayTermDate
                                            .getText().toString();
                                    strHdrPayTermCode = "";

                                    if (txtPayTermDate.getText().toString()
                                            .matches("")) {
                                        InformationMessage("Please select pay term date!");
                                        return;
                                    }

                                    // Text that is not in yyyy-MM-dd form makes parse throw, and
                                    // the catch below shows that message instead.
                                    SimpleDateFormat sdfDate = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    Date dDate = sdfDate
                                            .parse(strHdrPayTermDate);
                                    long dSelectedDate = dDate.getTime();

                                    Date ldate = new Date();
                                    long ltoday = ldate.getTime();

                                    // With a customer pay term, the date must lie ahead and within that many days
                                    if (((dSelectedDate - ltoday) > 0)
                                            && !strCustMatchPayTerm
                                            .matches("")) {
                                        // Whole days are taken by integer division, so part-days
                                        // are dropped. For example, with intCustPayTerm 30, a date
                                        // 45 days ahead gives 45 > 30 and is rejected, and one
                                        // 30.9 days ahead gives 30 and passes.
                                        if (((dSelectedDate - ltoday) / 86400000) > intCustPayTerm) {
                                            InformationMessage("Pay Term date cannot larger than "
                                                    + intCustPayTerm + " days.");

                                            return;
                                        }
                                    } else if (!strCustMatchPayTerm.matches("")) {
                                        InformationMessage("Invalid pay term date!");
                                        return;
                                    }
                                    // hide keeps the dialog object instead of dismissing it; the
                                    // next menu choice builds a new one anyway.
                                    dlgPayTerm.hide();
                                } else if (rdoPayTermTerm.isChecked()) {
                                    // Term keeps whatever code is already in strHdrPayTermCode and
                                    // leaves the stored date untouched.
                                    strHdrPayTermType = "Term";
                                    dlgPayTerm.hide();
                                } else {
                                    InformationMessage("Please select the PayTerm");
                                }

                            } catch (Exception e) {
                                ErrorMessage(e.getMessage());

                            }
                        }
                    });

                    Button btnCancel = (Button) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_btn_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Only the code and name are restored; the type and date set by an
                            // earlier OK remain.
                            strHdrPayTermCode = strHdrPayTermCodeTmp;
                            strHdrPayTermName = strHdrPayTermNameTmp;
                            dlgPayTerm.hide();
                        }
                    });

                    // In this locked state even OK and Cancel are disabled, so the dialog only
                    // shows the stored values.
                    if (strMode.equals("E") && !strTxnStatus.equals("K")) {
                        txtPayTermDate.setEnabled(false);
                        rdoPayTermTerm.setEnabled(false);
                        rdoPayTermDate.setEnabled(false);
                        txtPayTerm.setEnabled(false);
                        btnDate.setEnabled(false);
                        btnOK.setEnabled(false);
                        btnCancel.setEnabled(false);
                    }
                } catch (Exception e) {
                    // Any failure while building the dialog is reported in an error dialog, and
                    // the item still counts as handled.
                    cls_dialog.Err(this, e.getMessage());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Display text and code for one warehouse; the spinner shows the text and the product list
     * filter uses the value.
     */
    public static class Warehouse {

        private String mValue;
        private String mText;

        public Warehouse(String text, String value) {
            this.mText = text;
            this.mValue = value;
        }

        public String getValue() {
            return this.mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public String toString() {
            return mText;
        }
    }

    /**
     * Finds the list and spinners first, since every Load method uses them. It then loads
     * warehouses, loads agencies only when the lock setting enables the filter, and finally loads
     * all product groups with "%". Any exception makes it return false.
     */
    private boolean initPrdList() {
        try {
            lvProduct = (IndexableListView) findViewById(R.id.frm_txn_so_lvPrd);
            spnPrdGrp = (Spinner) findViewById(R.id.frm_txn_so_spnPrdGrp);
            spnwhs = (Spinner) findViewById(R.id.frm_txn_so_spnWhs);
            spnAgency = (Spinner) findViewById(R.id.frm_txn_so_spnAgency);

            LoadWarehouse();
            if (cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
                prd_list_agency_filter = true;
                LoadAgency();
            } else {
                spnAgency.setVisibility(View.GONE);
            }
            LoadProductGroup("%");

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds warehouse entries from the cursor, using column 1 as text and column 0 as code, then
     * appends "All" as the last entry.
     */
    public void LoadWarehouse() {
        Cursor cur = null;
        try {
            List<Warehouse> mWarehouseList = new ArrayList<Warehouse>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.Warehouse(this, DB);
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mWarehouseList.add(new Warehouse(cur.getString((1)), cur
                        .getString(0)));
                cur.moveToNext();
            }
            // Entry for all warehouses
            mWarehouseList.add(new Warehouse("All", "All"));

            adapterWhs = new ArrayAdapter<Warehouse>(this,
                    android.R.layout.simple_list_item_1, mWarehouseList);

            adapterWhs
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnwhs.setAdapter(adapterWhs);
            // Any change of warehouse reloads the product list from the current agency, group and
            // warehouse values; the last argument is always 0 here.
            spnwhs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // The agency value is used only when the filter is on and the spinner has
                    // entries; otherwise "%" is sent.
                    if (prd_list_agency_filter && spnAgency.getCount() > 0) {
                        LoadProductList(((Agency) spnAgency.getSelectedItem())
                                        .getValue(),
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);
                    } else {
                        LoadProductList(
                                "%",
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally {
            // Runs after success or failure, so the cursor and connection are released in both
            // cases.
            cur.close();
            DB.close();
        }
    }

    /**
     * Display text and code for one product group; "All" uses the same string for both.
     */
    public static class ProductGroup {

        private String mValue;
        private String mText;

        public ProductGroup(String text, String value) {
            this.mText = text;
            this.mValue = value;
        }

        public String getValue() {
            return this.mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public String toString() {
            return mText;
        }
    }

    /**
     * Rebuilds the product group spinner for the given agency code, or for every agency with "%".
     * It then selects the group saved in strPrevPrdGrp.
     */
    public void LoadProductGroup(String strAgency) {
        Cursor cur = null;
        // Starts at 0, so when no earlier group is saved or none matches, the first group is
        // selected.
        Integer intPrevPrdGrpCode = 0;
        try {
            List<ProductGroup> mPrdGrpFilterList = new ArrayList<ProductGroup>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.ProductGroup(this, DB, strAgency);
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mPrdGrpFilterList.add(new ProductGroup(cur.getString((1)), cur
                        .getString(0)));

                // Remember the position of the previously chosen product group
                if ((strPrevPrdGrp != null)
                        && (strPrevPrdGrp.compareTo("") != 0)) {
                    if ((cur.getString(cur
                            .getColumnIndex("prd_grp_code")))
                            .equals(strPrevPrdGrp)) {
                        // Entries are added in cursor order, with "All" appended only after the
                        // loop, so a cursor position equals the spinner index. For example, a
                        // match on the third row gives position 2 and selects the third entry.
                        intPrevPrdGrpCode = cur.getPosition();
                    }
                }

                cur.moveToNext();
            }
            // Entry for all product groups
            mPrdGrpFilterList.add(new ProductGroup("All", "All"));

            adapterPrdGrp = new ArrayAdapter<ProductGroup>(this,
                    android.R.layout.simple_list_item_1, mPrdGrpFilterList);
            adapterPrdGrp
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnPrdGrp.setAdapter(adapterPrdGrp);
            // Any change of product group reloads the product list with the same filter rule as
            // the warehouse spinner.
            spnPrdGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    if (prd_list_agency_filter && spnAgency.getCount() > 0) {
                        LoadProductList(((Agency) spnAgency.getSelectedItem())
                                        .getValue(),
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);
                    } else {
                        LoadProductList(
                                "%",
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            if (intPrevPrdGrpCode != null) {
                // Setting the selection can trigger the listener above, which reloads the product
                // list for the chosen group.
                spnPrdGrp.setSelection(intPrevPrdGrpCode.intValue());
            }

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Display text and code for one agency; its value is the agency argument for both the product
     * list and LoadProductGroup.
     */
    public static class Agency {

        private String mValue;
        private String mText;

        public Agency(String text, String value) {
            this.mText = text;
            this.mValue = value;
        }

        public String getValue() {
            return this.mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public String toString() {
            return mText;
        }
    }

    /**
     * Builds agency entries from the cursor, using column 1 as text and column 0 as code, then
     * appends "All" last. This runs only when the agency filter setting is on.
     */
    public void LoadAgency() {
        Cursor cur = null;
        try {
            List<Agency> mAgency = new ArrayList<Agency>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.ProductAgency(this, DB);
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mAgency.add(new Agency(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }
            // Entry for all agencies
            mAgency.add(new Agency("All", "All"));

            adapterAgency = new ArrayAdapter<Agency>(this,
                    android.R.layout.simple_list_item_1, mAgency);
            adapterAgency
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnAgency.setAdapter(adapterAgency);
            // Changing the agency reloads the product list first. It then rebuilds the product
            // group spinner for that agency, which gets a new adapter and may have its selection
            // reset to the saved group.
            spnAgency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {

                    // The product list is loaded with the group that is still selected from the
                    // previous agency's list, before the group spinner is rebuilt.
                    if (prd_list_agency_filter && spnAgency.getCount() > 0) {
                        LoadProductList(((Agency) spnAgency.getSelectedItem())
                                        .getValue(),
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);

                        // For Product Group
                        LoadProductGroup(((Agency) spnAgency.getSelectedItem())
                                .getValue());
                    } else {
                        LoadProductList(
                                "%",
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);

                        // For Product Group
                        LoadProductGroup("%");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally {
            // Cursor and connection are closed whether the load succeeded or failed.
            cur.close();
            DB.close();
        }
    }
}
