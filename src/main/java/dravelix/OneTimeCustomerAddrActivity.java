/*
 * Shows and edits the ship-to and sold-to addresses of a one-time customer for a sales order, and
 * returns them to the calling activity as a result. onCreate reads the order context and any
 * address objects from the intent extras, and looks the addresses up in the database when neither
 * object was passed. It then fills the form and calls setupControls to lock it for delivery staff
 * or for P, S, C or X statuses. The save menu item appears only when the form is editable; it
 * checks the fields, packs them into flat strings plus two serialized address objects, and returns
 * RESULT_OK. The delivery date lives in strDlvryDate, which defaults to a setup-defined day offset
 * and changes through a date picker that rejects past days.
 */
package dravelix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Within this class, setResult is called only with RESULT_OK after a save that passes its checks,
 * or with RESULT_CANCELED after a confirmed exit.
 */
public class OneTimeCustomerAddrActivity extends Activity implements View.OnClickListener {

    /**
     * Ship-to form fields, copied into objShipToAddr on save.
     */
    protected EditText txtShipToCode, txtShipToTitle, txtCustName3, txtCustName4, txtShipToStreet2, txtShipToStreet, txtShipToDistrict, txtPOBOX, txtProvince,txtDiffCity;
    /**
     * Sold-to form fields, copied into objSoldToAddr on save.
     */
    protected EditText txtSoldToCode, txtSoldToTitle, txtSoldToName, txtSoldToName4, txtSoldToStreet2, txtSoldToStreet, txtSoldToDistrict, txtSoldToPOBOX, txtSoldToProvince,txtSoldToDiffCity;
    /**
     * Sold-to tax ID, branch code and BP number, which are mandatory on save unless the
     * txn_adv_so_dms lock setting is on.
     */
    protected EditText txtTaxID, txtBranchCode, txtBPNumber;
    protected cls_edit_text.cls_button btnDate, btnShipTo;
    protected CheckBox chkPartialDlvry, chkDlvryBlk;

    private String strCustCode = "";
    /**
     * Date chosen in the picker, starting at the current moment; it seeds the picker only while
     * the button label still equals the hint text.
     */
    protected Calendar expiryDateCalendar = Calendar.getInstance();
    private String strShipToCode, strShipToName, strAdd1 = "", strAdd2 = "", strAdd3 = "", strAdd4 = "", strCity = "", strPostCode = "";
    /**
     * strDlvryDate is parsed as yyyy-MM-dd by the click listener and returned under dlvy_date.
     * strTxnStatus selects read-only mode, the save menu and the exit confirmation.
     */
    private String strDlvryDate = "", strTxnStatus = "", strStreet = "";
    private Button btnDelivery;
    private String salesOrgCode = null;
    private String distChannel = null;
    private String division = null;
    private OneTimeCustAddrObject objOneTimeShipToInfo, objOneTimeSoldToInfo;
    /**
     * Read once in onCreate; setupControls and onCreateOptionsMenu both combine it with an empty
     * status.
     */
    private boolean bIsDeliveryMan = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_time_cust_add_layout);
        // Keeps the soft keyboard hidden when the window opens, even though the form has focusable
        // edit fields.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        Intent myLocalIntent;
        String strPartialDlvry = "";

        // Read before the extras so the role is known whatever the bundle holds.
        bIsDeliveryMan = RtmSODBHelper.isDeliveryMan();

        try {
            myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();

            if (myBundle != null) {
                strCustCode = myBundle.getString("Cust_Code");
                strShipToCode = myBundle.getString("Ship_To_Code");
                distChannel = myBundle.getString("dist_ch", null);
                division = myBundle.getString("division", null);
                salesOrgCode = myBundle.getString("sales_org", null);
                strTxnStatus = myBundle.getString("txn_status", null);

                strPartialDlvry = myBundle.getString("Partial_Dlvry");
                strDlvryDate = myBundle.getString("dlvy_date");

                objOneTimeShipToInfo = (OneTimeCustAddrObject) myBundle.getSerializable("OneTime_ShipTo");
                objOneTimeSoldToInfo = (OneTimeCustAddrObject) myBundle.getSerializable("OneTime_SoldTo");
            }

            // When no delivery date came in, the default is today plus the dlvy_date_no setup
            // value in days; for example, "2" on the 10th gives the 12th, and an empty setting
            // gives today.
            if (strDlvryDate.equals("")) {

                String strDlvryDateNo = cls_variable.retrieveSetupSettingValue("dlvy_date_no");

                // default to 0 days if the setting is empty
                if (strDlvryDateNo.equals(""))
                    strDlvryDateNo = "0";

                Calendar calDateOut = Calendar.getInstance();
                // A non-numeric setting makes parseInt throw. That lands in the outer catch and
                // skips the rest of the setup.
                calDateOut.add(Calendar.DATE, Integer.parseInt(strDlvryDateNo));

                strDlvryDate = cls_format.formatShortDate(calDateOut);
            }
            btnDelivery = (Button) findViewById(R.id.txn_so_add_btn_delivery_date);
            btnDelivery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button btn = (Button) v;
                    String date = btn.getText().toString();
                    // If the label is exactly the hint text, the picker opens on
                    // expiryDateCalendar. Otherwise it opens on strDlvryDate. Labels written by
                    // UpdateExpiryDateLabel read "hint : date", so they take the second branch.
                    if (date == null || date.equals(getString(R.string.DlvryDateHints))) {
                        DatePickerDialog dpdDelv = new DatePickerDialog(OneTimeCustomerAddrActivity.this, DatePicerPayTerm,
                                expiryDateCalendar.get(Calendar.YEAR), expiryDateCalendar.get(Calendar.MONTH), expiryDateCalendar.get(Calendar.DAY_OF_MONTH));
                        dpdDelv.show();
                    } else {
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        Date dateObj;
                        try {
                            // If strDlvryDate does not parse as yyyy-MM-dd, no picker opens and
                            // the failure is only logged.
                            dateObj = dateFormat.parse(strDlvryDate);

                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateObj);

                            DatePickerDialog dpdDelv = new DatePickerDialog(OneTimeCustomerAddrActivity.this, DatePicerPayTerm,
                                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                            dpdDelv.show();
                        } catch (ParseException e) {
                            // extracting date failed
                            Log.d("cls_so_add_new", "ParseException for date");
                        }
                    }
                }
            });

            // The first label is the bare date, without the hint prefix that UpdateExpiryDateLabel
            // adds later.
            if (strDlvryDate.length() > 0) {
                btnDelivery.setText(strDlvryDate);
            }
            chkPartialDlvry = (CheckBox) findViewById(R.id.chkPartialDlvry);
            chkDlvryBlk = (CheckBox) findViewById(R.id.chkDlvryBlk);

            // Only the exact value "Y" ticks the box; any other value leaves it clear.
            if (strPartialDlvry.equals("Y"))
                chkPartialDlvry.setChecked(true);
            else
                chkPartialDlvry.setChecked(false);

            // The date button and the delivery-block box are disabled whatever the status is;
            // setupControls also disables partial delivery for read-only cases.
            btnDelivery.setEnabled(false);


            chkDlvryBlk.setEnabled(false);

            txtShipToCode = (EditText) findViewById(R.id.edt_shipto_code);
            txtShipToTitle = (EditText) findViewById(R.id.edt_shipto_title);
            txtCustName3 = (EditText) findViewById(R.id.edt_shipto_custname3);
            txtCustName4 = (EditText) findViewById(R.id.edt_shipto_custname4);
            txtShipToStreet2 = (EditText) findViewById(R.id.edt_shipto_street2);
            txtShipToStreet = (EditText) findViewById(R.id.edt_shipto_street);
            txtShipToDistrict = (EditText) findViewById(R.id.edt_shipto_district);
            txtDiffCity = (EditText) findViewById(R.id.edt_shipto_diff_city);
            txtPOBOX = (EditText) findViewById(R.id.edt_shipto_postal_code);
            txtProvince = (EditText) findViewById(R.id.edt_shipto_province);

            txtSoldToCode = (EditText) findViewById(R.id.edt_soldto_code);
            txtSoldToTitle = (EditText) findViewById(R.id.edt_soldto_title);
            txtSoldToName = (EditText) findViewById(R.id.edt_soldto_cust_name3);
            txtSoldToName4 = (EditText) findViewById(R.id.edt_soldto_cust_name4);
            txtSoldToStreet2 = (EditText) findViewById(R.id.edt_soldto_street2);
            txtSoldToStreet = (EditText) findViewById(R.id.edt_soldto_street);
            txtSoldToDistrict = (EditText) findViewById(R.id.edt_soldto_district);
            txtSoldToPOBOX = (EditText) findViewById(R.id.edt_soldto_postal_code);
            txtSoldToDiffCity = (EditText) findViewById(R.id.edt_soldto_diff_city);
            txtSoldToProvince = (EditText) findViewById(R.id.edt_soldto_province);

            txtTaxID = (EditText) findViewById(R.id.edt_soldto_taxid);
            txtBranchCode = (EditText) findViewById(R.id.edt_soldto_branch_code);
            txtBPNumber = (EditText) findViewById(R.id.edt_soldto_bp_number);

            // lock_setting for Partial Dlvy / Dlvy Blk.
            String strValue = cls_variable.retrieveLockSettingValue("partial_dlvy");
            // Only the lock value "1" keeps the box visible; any other value, including empty,
            // hides it with GONE so it takes no space. A hidden box keeps the checked state it got
            // from the extras, and save still returns that state.
            if (!strValue.equals("1")) {
                chkPartialDlvry.setVisibility(View.GONE);
            }
            strValue = cls_variable.retrieveLockSettingValue("dlvy_blk");
            if (!strValue.equals("1")) {
                chkDlvryBlk.setVisibility(View.GONE);
            }

            // DMS Sales Adv.
            if(cls_variable.retrieveLockSetting("txn_adv_so_dms")){
                // Under the txn_adv_so_dms lock, the tax ID, branch code and BP number labels get
                // other text and black color. This goes with save, which then skips the
                // 13-character tax ID check and drops these three fields from the mandatory list.
                TextView vw1;
                vw1 = findViewById(R.id.soldto_taxid);
                vw1.setText(R.string.taxid_lbl_2);
                vw1.setTextColor(ContextCompat.getColor(this, R.color.black));

                vw1 = findViewById(R.id.soldto_branch_code);
                vw1.setText(R.string.branch_code_lbl_2);
                vw1.setTextColor(ContextCompat.getColor(this, R.color.black));

                vw1 = findViewById(R.id.soldto_bp_number);
                vw1.setText(R.string.bp_num_lbl_2);
                vw1.setTextColor(ContextCompat.getColor(this, R.color.black));
            }

                // The database fallback runs only when neither object was passed. The second
                // lookup takes the first result as its input, so the two calls must stay in this
                // order.
                if(objOneTimeShipToInfo == null && objOneTimeSoldToInfo == null){
                    objOneTimeShipToInfo = RtmSODBHelper.getOneTimeCustomerSoldToAddrInfo(strCustCode, salesOrgCode, distChannel, division);
                    objOneTimeSoldToInfo = RtmSODBHelper.getOneTimeCustomerShipToCodeAddrInfo(objOneTimeShipToInfo);
                }
                // Returning here leaves the form unfilled and skips setupControls.
                if (objOneTimeSoldToInfo == null) {
                    cls_dialog.Warning(this, "SAP One time customer is not found.");
                    return;
                }

                txtSoldToCode.setText(objOneTimeSoldToInfo.getStrCustCode());
                txtSoldToTitle.setText(objOneTimeSoldToInfo.getStrTitle());
                txtSoldToName.setText(objOneTimeSoldToInfo.getStrCustName3());
                txtSoldToName4.setText(objOneTimeSoldToInfo.getStrCustName4());
                txtSoldToStreet2.setText(objOneTimeSoldToInfo.getStrStreet2());
                txtSoldToStreet.setText(objOneTimeSoldToInfo.getStrStreet());
                txtSoldToProvince.setText(objOneTimeSoldToInfo.getStrProvince());
                txtSoldToDiffCity.setText(objOneTimeSoldToInfo.getStrDiffCity());
                txtSoldToDistrict.setText(objOneTimeSoldToInfo.getStrDistrict());
                txtSoldToPOBOX.setText(objOneTimeSoldToInfo.getStrPostCode());

                txtTaxID.setText(objOneTimeSoldToInfo.getStrTaxId());
                txtBranchCode.setText(objOneTimeSoldToInfo.getStrBranchCode());
                txtBPNumber.setText(objOneTimeSoldToInfo.getStrBpNumber());

                //ShipTo
                txtShipToCode.setText(objOneTimeShipToInfo.getStrCustCode());
                txtShipToTitle.setText(objOneTimeShipToInfo.getStrTitle());
                txtCustName3.setText(objOneTimeShipToInfo.getStrCustName3());
                txtCustName4.setText(objOneTimeShipToInfo.getStrCustName4());
                txtShipToStreet2.setText(objOneTimeShipToInfo.getStrStreet2());
                txtShipToStreet.setText(objOneTimeShipToInfo.getStrStreet());
                txtShipToDistrict.setText(objOneTimeShipToInfo.getStrDistrict());
                txtDiffCity.setText(objOneTimeShipToInfo.getStrDiffCity());
                txtPOBOX.setText(objOneTimeShipToInfo.getStrPostCode());
                txtProvince.setText(objOneTimeShipToInfo.getStrProvince());
            // This must run after the views are found and filled, because setupControls
            // dereferences them directly.
            setupControls();
        } catch (Exception ex) {
            // Any failure during setup shows an error dialog with an onCreate label and leaves the
            // activity open in whatever state it reached.
            cls_dialog.Err(this, "cls_so_add.onCreate:" + ex.getMessage());
        }
    }

    /**
     * Puts the form into read-only mode for delivery staff on a transaction with an empty status,
     * and for statuses P, S, C and X. The options-menu condition is the exact negation of this
     * one, so the two must change together.
     */
    public void setupControls() throws Exception {

        // && binds tighter than ||, so this reads (delivery man and empty status) or P or S or C
        // or X. Each matches call uses a literal pattern, so it succeeds only on that exact
        // string, and "" matches only an empty status.
        if (bIsDeliveryMan && strTxnStatus.matches("") || // delivery partial, display existing info
                strTxnStatus.matches("P") || strTxnStatus.matches("S") || strTxnStatus.matches("C") || strTxnStatus.matches("X")) {
            // Non-focusable fields still show their text but cannot receive keyboard input.
            txtShipToCode.setFocusable(false);
            txtShipToTitle.setFocusable(false);
            txtCustName3.setFocusable(false);
            txtCustName4.setFocusable(false);
            txtShipToStreet2.setFocusable(false);
            txtShipToStreet.setFocusable(false);
            txtPOBOX.setFocusable(false);
            txtShipToDistrict.setFocusable(false);
            txtProvince.setFocusable(false);
            txtDiffCity.setFocusable(false);

            txtSoldToCode.setFocusable(false);
            txtSoldToTitle.setFocusable(false);
            txtSoldToName.setFocusable(false);
            txtSoldToName4.setFocusable(false);
            txtSoldToStreet2.setFocusable(false);
            txtSoldToStreet.setFocusable(false);
            txtSoldToDiffCity.setFocusable(false);
            txtSoldToProvince.setFocusable(false);
            txtSoldToPOBOX.setFocusable(false);
            txtSoldToDistrict.setFocusable(false);

            txtTaxID.setFocusable(false);
            txtBranchCode.setFocusable(false);
            txtBPNumber.setFocusable(false);

            chkPartialDlvry.setEnabled(false);
            chkDlvryBlk.setEnabled(false);
            // This sits on top of the setEnabled(false) in onCreate, so the date button stays
            // inert in read-only mode too.
            btnDelivery.setClickable(false);
        }
    }

    /**
     * Stores the picked day in expiryDateCalendar and refreshes the label. A ParseException is
     * swallowed, leaving strDlvryDate and the label unchanged.
     */
    protected DatePickerDialog.OnDateSetListener DatePicerPayTerm = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

            try {
                // DatePicker months are zero-based, the same as Calendar.MONTH, so the value
                // passes straight through.
                expiryDateCalendar.set(Calendar.YEAR, year);
                expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                UpdateExpiryDateLabel();
            } catch (ParseException e) {
            }
        }
    };

    /**
     * Accepts the picked date only if it is not before today; it then updates strDlvryDate and
     * writes "hint : date" on the button.
     */
    private void UpdateExpiryDateLabel() throws ParseException {

        String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());

        SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");
        Date dateFrDate;
        Date dateToDate;
        // Both dates are formatted as short dates and parsed back as yyyy-MM-dd, which drops the
        // time of day so that only calendar days are compared; a short format that does not match
        // the pattern throws.
        dateFrDate = curFormater.parse(cls_format.formatShortDate(expiryDateCalendar.getTime()));
        dateToDate = curFormater.parse(cls_format.formatShortDate(Calendar.getInstance().getTime()));

        // With today the 10th, picking the 9th gives a positive compare, so a warning shows and
        // nothing changes. Picking the 10th gives zero, so the date is accepted.
        if (dateToDate.compareTo(dateFrDate) > 0) {
            cls_dialog.Warning(this, getString(R.string.strDeliveryToday));
        } else {
            strDlvryDate = strToDate;
            btnDelivery.setText(getString(R.string.DlvryDateHints) + " : " + strToDate);
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // This is the negation of the setupControls condition, so the save menu appears only when
        // the form is editable.
        if ((!bIsDeliveryMan || !strTxnStatus.matches("")) &&
                !strTxnStatus.matches("P") && !strTxnStatus.matches("S") && !strTxnStatus.matches("C") && !strTxnStatus.matches("X"))
            getMenuInflater().inflate(R.menu.txn_so_dtl_menu, menu);

        return true;
    }

    @Override
    public void onBackPressed() {

        // An empty or K status asks for confirmation before leaving. Yes returns RESULT_CANCELED,
        // and Cancel only closes the dialog. Other statuses use the default back behavior, which
        // finishes without a dialog.
        if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
            AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.cls_so_warning))
                    .setMessage(R.string.strConfirmExit)
                    .setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            setResult(RESULT_CANCELED);
                            finish();
                        }
                    })
                    .setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .create();
            exitConfirmDialogBox.show();
        } else
            super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle item selection
        Intent mLocalIntent;
        Bundle mBundle;
        int id = item.getItemId();
        switch (id) {
            // Finishing here sets no result, so the caller gets the Activity default of
            // RESULT_CANCELED unless a result was set earlier.
            case android.R.id.home:
                finish();
                return true;
            // handle selection of Save btn.
            case R.id.frm_mnu_so_dtl_save:

                try {

                    // Without the txn_adv_so_dms lock, the tax ID must be exactly 13 characters of
                    // any kind; for example, 12 characters show the warning and keep the screen
                    // open.
                    if(!cls_variable.retrieveLockSetting("txn_adv_so_dms")){
                        String strTaxId = txtTaxID.getText().toString();
                        if (strTaxId.length() != 13) {
                            cls_dialog.Warning(this, getString(R.string.taxid_warning));
                            return true;
                        }
                    }

                    OneTimeCustAddrObject objShipToAddr = new OneTimeCustAddrObject();
                    // The customer codes are copied as typed, while every other field goes through
                    // cls_Utils.CheckNull before the emptiness checks.
                    objShipToAddr.setStrCustCode(txtShipToCode.getText().toString());

                    objShipToAddr.setStrTitle(cls_Utils.CheckNull(txtShipToTitle.getText().toString()));
                    objShipToAddr.setStrCustName3(cls_Utils.CheckNull(txtCustName3.getText().toString()));
                    objShipToAddr.setStrCustName4(cls_Utils.CheckNull(txtCustName4.getText().toString()));
                    objShipToAddr.setStrStreet2(cls_Utils.CheckNull(txtShipToStreet2.getText().toString()));
                    objShipToAddr.setStrStreet(cls_Utils.CheckNull(txtShipToStreet.getText().toString()));
                    objShipToAddr.setStrDistrict(cls_Utils.CheckNull(txtShipToDistrict.getText().toString()));
                    objShipToAddr.setStrDiffCity(cls_Utils.CheckNull(txtDiffCity.getText().toString()));
                    objShipToAddr.setStrPostCode(cls_Utils.CheckNull(txtPOBOX.getText().toString()));
                    objShipToAddr.setStrProvince(cls_Utils.CheckNull(txtProvince.getText().toString()));

                    OneTimeCustAddrObject objSoldToAddr = new OneTimeCustAddrObject();
                    objSoldToAddr.setStrCustCode(txtSoldToCode.getText().toString());

                    objSoldToAddr.setStrTitle(cls_Utils.CheckNull(txtSoldToTitle.getText().toString()));
                    objSoldToAddr.setStrCustName3(cls_Utils.CheckNull(txtSoldToName.getText().toString()));
                    objSoldToAddr.setStrCustName4(cls_Utils.CheckNull(txtSoldToName4.getText().toString()));
                    objSoldToAddr.setStrStreet2(cls_Utils.CheckNull(txtSoldToStreet2.getText().toString()));
                    objSoldToAddr.setStrStreet(cls_Utils.CheckNull(txtSoldToStreet.getText().toString()));
                    objSoldToAddr.setStrDistrict(cls_Utils.CheckNull(txtSoldToDistrict.getText().toString()));
                    objSoldToAddr.setStrDiffCity(cls_Utils.CheckNull(txtSoldToDiffCity.getText().toString()));
                    objSoldToAddr.setStrPostCode(cls_Utils.CheckNull(txtSoldToPOBOX.getText().toString()));
                    objSoldToAddr.setStrProvince(cls_Utils.CheckNull(txtSoldToProvince.getText().toString()));
                    objSoldToAddr.setStrTaxId(cls_Utils.CheckNull(txtTaxID.getText().toString()));
                    objSoldToAddr.setStrBpNumber(cls_Utils.CheckNull(txtBPNumber.getText().toString()));
                    objSoldToAddr.setStrBranchCode(cls_Utils.CheckNull(txtBranchCode.getText().toString()));

                    // Both branches require code, name 3, street 2, district, postal code, city
                    // and province for ship-to and sold-to. Only the branch without the lock also
                    // requires tax ID, branch code and BP number.
                    if(cls_variable.retrieveLockSetting("txn_adv_so_dms")){
                        //Check mandatory for ShipTo
                        if ("".equals(objShipToAddr.getStrCustCode()) ||
                                "".equals(objShipToAddr.getStrCustName3()) ||
                                "".equals(objShipToAddr.getStrStreet2()) ||
                                "".equals(objShipToAddr.getStrDistrict()) ||
                                "".equals(objShipToAddr.getStrPostCode()) ||
                                "".equals(objShipToAddr.getStrDiffCity()) ||
                                "".equals(objShipToAddr.getStrProvince()) ||
                                //Check mandatory for SoldTo
                                "".equals(objSoldToAddr.getStrCustCode()) ||
                                "".equals(objSoldToAddr.getStrCustName3()) ||
                                "".equals(objSoldToAddr.getStrStreet2()) ||
                                "".equals(objSoldToAddr.getStrDistrict()) ||
                                "".equals(objSoldToAddr.getStrPostCode()) ||
                                "".equals(objSoldToAddr.getStrDiffCity()) ||
                                "".equals(objSoldToAddr.getStrProvince())) {
                            cls_dialog.Warning(this, getString(R.string.mandatory_field_warning));
                            return true;
                        }
                    }else{
                        //Check mandatory for ShipTo
                        if ("".equals(objShipToAddr.getStrCustCode()) ||
                                "".equals(objShipToAddr.getStrCustName3()) ||
                                "".equals(objShipToAddr.getStrStreet2()) ||
                                "".equals(objShipToAddr.getStrDistrict()) ||
                                "".equals(objShipToAddr.getStrPostCode()) ||
                                "".equals(objShipToAddr.getStrDiffCity()) ||
                                "".equals(objShipToAddr.getStrProvince()) ||
                                //Check mandatory for SoldTo
                                "".equals(objSoldToAddr.getStrCustCode()) ||
                                "".equals(objSoldToAddr.getStrCustName3()) ||
                                "".equals(objSoldToAddr.getStrStreet2()) ||
                                "".equals(objSoldToAddr.getStrDistrict()) ||
                                "".equals(objSoldToAddr.getStrPostCode()) ||
                                "".equals(objSoldToAddr.getStrDiffCity()) ||
                                "".equals(objSoldToAddr.getStrProvince()) ||
                                "".equals(objSoldToAddr.getStrTaxId()) ||
                                "".equals(objSoldToAddr.getStrBranchCode()) ||
                                "".equals(objSoldToAddr.getStrBpNumber())) {
                            cls_dialog.Warning(this, getString(R.string.mandatory_field_warning));
                            return true;
                        }
                    }

                    mBundle = new Bundle();
                    // The flat keys repeat ship-to data for callers that read strings. Add1 and
                    // Street both carry street 2, and Add3 and Tel are always blank.
                    mBundle.putString("Ship_To_Code", txtShipToCode.getText().toString()); // ShipToCode
                    mBundle.putString("Ship_To_Name", objShipToAddr.getStrCustName3());
                    mBundle.putString("PO_BOX", objShipToAddr.getStrPostCode());
                    mBundle.putString("Add1", objShipToAddr.getStrStreet2());
                    mBundle.putString("Add2", objShipToAddr.getStrStreet());
                    mBundle.putString("Add3", "");
                    mBundle.putString("Add4", objShipToAddr.getStrDistrict());
                    mBundle.putString("City", objShipToAddr.getStrDiffCity());
                    mBundle.putString("Street", objShipToAddr.getStrStreet2());
                    mBundle.putString("Tel", "");

                    // Partial Delivery.
                    if (chkPartialDlvry.isChecked())
                        mBundle.putString("Partial_Dlvry", "Y");
                    else
                        mBundle.putString("Partial_Dlvry", "");

                    // Delivery Block.
                    if (chkDlvryBlk.isChecked())
                        mBundle.putString("Dlvry_Blk", "Y");
                    else
                        mBundle.putString("Dlvry_Blk", "");

                    // This is the value from onCreate unless the picker accepted a new date.
                    mBundle.putString("dlvy_date", strDlvryDate);

                    // The full address objects go back under the same keys onCreate reads, so
                    // reopening this screen with them skips the database lookup.
                    mBundle.putSerializable("OneTime_ShipTo", objShipToAddr);
                    mBundle.putSerializable("OneTime_SoldTo", objSoldToAddr);

                    mLocalIntent = new Intent();
                    mLocalIntent.putExtras(mBundle);
                    setResult(RESULT_OK, mLocalIntent);
                } catch (Exception ex) {
                    cls_dialog.Err(this, "cls_so_add.mnuSaveOnClick" + ex.getMessage());
                }

                // This runs after a successful build and also after an exception; in the second
                // case the screen closes with no RESULT_OK set here.
                finish();

                break;
            default:
                break;
        }

        // Save and any unhandled items fall through to the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
