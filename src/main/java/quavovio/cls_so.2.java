/*
 * Sets up a landscape sales order entry screen. It reads customer, visit and transaction values
 * from the launching intent, wires the product, price, quantity and discount inputs, and builds
 * four tabs. It defines the columns of the header, line and header-discount tables and binds the
 * line table to a grid. In mode "N" it gets a transaction number and loads proposed lines;
 * otherwise it loads the header, lines and header discounts of strTxnNo. Text watchers on price
 * and quantity recompute the line amount as unit price times quantity, and setup and lock settings
 * then enable or hide controls and may raise block dialogs.
 */
package quavovio;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;

import dramerio.cls_datatable;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.Calendar;

import revamp.EPActivityBase;

/**
 * The activity is its own listener for clicks, spinner selections, list item clicks, tab changes
 * and focus changes. Its widget fields are looked up in onCreate, so they are null until onCreate
 * has run.
 */
public class cls_so extends EPActivityBase implements OnClickListener, OnItemSelectedListener, OnItemClickListener, OnTabChangeListener, OnFocusChangeListener {

    /**
     * Static, so it holds the TabHost of the most recently created instance and can be reached
     * without a reference to the activity.
     */
    public static TabHost tabHost;
    protected Button btnLinearLine;
    protected EditText txtOrdNet;

    protected TextView lblOrdType;
    protected Spinner spnLineType;

    private EditText etAmt;

    private AutoCompleteTextView actPrdSearch;


    protected String[] strPrdCode, strPrdDesc;
    /**
     * Last entered line discount, prefilled into the discount dialog each time it opens; it starts
     * at "0.00" and an empty type, so the dialog first shows percentage with a zero value.
     */
    private String strDiscValue = "0.00";
    private String strDiscType = "";

    private String strCustCode;
    private String strCustName;

    private String strContCode;
    private String strContName;
    private String strVisitID;
    private String strTxnStatus;

    private String strBackDate;

    private String strMode;
    /**
     * Multiplier for grid column widths: 1 by default, 1.5 on large screens and 2 on extra-large
     * screens, set in onCreate before the columns are styled.
     */
    private float fscale = 1;
    private Calendar calDateIn;
    private String strTxnNo;

    private String strSalesAreaCode;
    private String strGST;

    /**
     * When this is "C", the quantity watcher skips CheckPricing, so a price typed by hand is not
     * replaced on quantity change; any other value lets re-pricing run.
     */
    private String strPriceChangeInd = "P";
    /**
     * Set to "0" in onCreate only when the lock setting txn_so_prd_exc_check is on; otherwise it
     * stays null.
     */
    private String strPrdExc;
    /**
     * Pairs a display text with a value for spinner adapters. toString returns the text, so an
     * ArrayAdapter shows the text while code reads getValue or getText from the selected item; the
     * quantity watcher uses getText of the UOM item and getValue of the line type item.
     */
    public class ObjectClass {
        private String mText;
        private String mValue;

        public ObjectClass(String text, String value) {
            mText = text; mValue = value;
        }

        public String getValue() { return mValue; }
        public void setValue(String value) { mValue = value; }
        public String getText() { return mText; }
        public void setText(String text) { mText = text; }
        public String toString() { return mText;  }
    }



    /**
     * Line table shown in the grid; its columns are added in onCreate and it is bound with
     * setDataSource, so its row count decides whether the Order tab opens first.
     */
    private cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Header discount rows with code, type, amount, condition and reason; columns are defined in
     * onCreate before any load runs.
     */
    private cls_datatable dtSOHdrDisc = new cls_datatable();
    private cls_datatable dtSOHDR = new cls_datatable();
    /**
     * Recreated on every press of the net-amount button, so the discount controls below always
     * point into the newest dialog.
     */
    protected Dialog dlgLineDisc;
    private cls_datagrid dgSOSumm;

    protected Spinner spnPrdUOM, spnSLoc, spnLineDiscReason, spnPackage;

    protected Button btnPrdCode, btnSOEAN;
    protected EditText txtPrdCode, txtPrdName, txtQty, txtTtlOrdQty, txtTtlFOCQty, txtTtlAmt, txtTtlDisc, txtTtlGSTAmt;
    private EditText etCustomChangePrice;
    protected EditText etEAN;
    protected cls_edit_text txtPrice;
    protected cls_edit_text txtAmt;
    protected EditText txtNet;
    private cls_edit_text.cls_button btnNet, btnCustomPrice;
    protected RadioButton rdoDiscPercentage, rdoDiscValue;
    protected EditText txtDiscountValue, txtTxnNo, txtRemarks, txtCustName, txtPerson, txtPONo, txtContractNo, txtOrdType;
    protected cls_edit_text txtEANNo;
    private cls_edit_text txtCustomPrdCode;
    /**
     * Read with isEmpty by the quantity watcher and the product search handler, so it must be
     * assigned before either runs with a product code present.
     */
    protected ArrayAdapter<ObjectClass> adapterPrdUOM;
    protected TextView txtBonus;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the layout is inflated, so the landscape layout is the one
        // used.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.frm_txn_so);

        try {
            // Captures the moment the screen opened.
            this.calDateIn = Calendar.getInstance();

            final Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();
            // Without extras every value below stays null, including strMode and strTxnStatus,
            // which the mode checks later read.
            if (myBundle != null) {
                this.strCustCode = myBundle.getString("cust_code");
                this.strCustName = myBundle.getString("cust_name");
                this.strContCode = myBundle.getString("cont_code");
                this.strContName = myBundle.getString("cont_name");
                this.strVisitID = myBundle.getString("VISIT_ID");
                strTxnStatus = myBundle.getString("txn_status");
                this.strBackDate = myBundle.getString("back_date");
                this.strMode = myBundle.getString("mode");
                this.strTxnNo = myBundle.getString("Txn_No");
                this.strSalesAreaCode = myBundle.getString("sales_area_code");
                this.strGST = myBundle.getString("gst");
            }
            // An empty GST value becomes "0"; a null value is left as it is.
            if("".equals(strGST))
            {
                strGST = "0";
            }

            // The barcode field wraps an EditText with a search button at index 0; pressing it
            // loads the product for whatever barcode text is currently entered.
            txtEANNo = (cls_edit_text) findViewById(R.id.txn_so_txt_ean);
            cls_edit_text.cls_button btnEan = txtEANNo.newButton(R.drawable.ic_menu_search);
            txtEANNo.add(btnEan, 0);
            etEAN = txtEANNo.getEditText();
            etEAN.setHint(R.string.txn_so_txt_ean);
            etEAN.setOnClickListener(this);
            btnEan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadPrdByBarcode(etEAN.getText().toString());
                }
            });

            btnLinearLine = (Button) findViewById(R.id.btnLinearLine);
            btnLinearLine.setOnClickListener(this);

            txtOrdType = (EditText) findViewById(R.id.txn_so_txt_ord_type);
            lblOrdType = (TextView) findViewById(R.id.txn_so_lbl_ord_type);

            spnPrdUOM = (Spinner) findViewById(R.id.txn_so_ddl_uom);
            spnPrdUOM.setOnItemSelectedListener(this);

            spnSLoc = (Spinner) findViewById(R.id.txn_so_ddl_sloc);
            spnSLoc.setOnItemSelectedListener(this);

            spnLineType = (Spinner) findViewById(R.id.txn_so_ddl_line_type);
            spnLineType.setOnItemSelectedListener(this);

            tabHost = (TabHost) findViewById(R.id.tabhostSO);

            // Same pattern as the barcode field: the search button passes the typed product code
            // to LoadPrdByCode.
            txtCustomPrdCode = (cls_edit_text) findViewById(R.id.txn_so_txt_prd_code);
            cls_edit_text.cls_button btnSearch = txtCustomPrdCode.newButton(R.drawable.ic_menu_search); //create a new button
            txtCustomPrdCode.add(btnSearch, 0);
            txtPrdCode = txtCustomPrdCode.getEditText();
            txtPrdCode.setOnClickListener(this);
            btnSearch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadPrdByCode(txtPrdCode.getText().toString());
                }
            });

            spnPackage = (Spinner) findViewById(R.id.txn_so_spn_package);
            // Package choices come from a fixed string array resource rather than from a table.
            ArrayAdapter<CharSequence> adapterPkg = ArrayAdapter.createFromResource(this, R.array.txn_so_pkg_array, R.layout.frm_spinner_text);
            adapterPkg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnPackage.setAdapter(adapterPkg);
            spnPackage.setOnItemSelectedListener(this);
            txtPrdName = (EditText) findViewById(R.id.txn_so_txt_prd_desc);

            txtPrice = (cls_edit_text) findViewById(R.id.txn_so_txt_price);
            btnCustomPrice = txtPrice.newButton(R.drawable.edit_out); //create a new button
            txtPrice.add(btnCustomPrice, 0);
            etCustomChangePrice = txtPrice.getEditText();
            // The price field starts disabled; only the edit button below turns it on.
            // MoneyValueFilter limits what can be typed, and the same filter type is used for the
            // discount value.
            etCustomChangePrice.setEnabled(false);
            etCustomChangePrice.setOnClickListener(this);

            MoneyValueFilter mvf = new MoneyValueFilter();
            etCustomChangePrice.setFilters(new MoneyValueFilter[]{mvf});

            // Enables the price field, makes it focusable by touch, moves focus to it and asks for
            // the soft keyboard so a custom price can be typed at once.
            btnCustomPrice.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    etCustomChangePrice.setEnabled(true);
                    etCustomChangePrice.setFocusable(true);
                    etCustomChangePrice.setCursorVisible(true);
                    etCustomChangePrice.setFocusableInTouchMode(true);
                    etCustomChangePrice.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etCustomChangePrice, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            txtQty = (EditText) findViewById(R.id.txn_so_txt_qty);

            txtAmt = (cls_edit_text) findViewById(R.id.txn_so_txt_line_amt);
            txtNet = (EditText) findViewById(R.id.txn_so_txt_net);

            btnNet = txtAmt.newButton(R.drawable.edit_out); //create a new button
            txtAmt.add(btnNet, 0);
            etAmt = txtAmt.getEditText();
            btnNet.setOnClickListener(this);
            // This listener is the one that stays on btnNet, because it is set after the line
            // above. Each press builds a new discount dialog from frm_txn_so_line_disc.
            btnNet.setOnClickListener(new OnClickListener() {


                public void onClick(View v) {
                    dlgLineDisc = new Dialog(cls_so.this);
                    dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
                    dlgLineDisc.setTitle("Please enter the discount");
                    dlgLineDisc.show();

                    // The dialog is shown before its views are looked up, and each press rebinds
                    // these fields to the new dialog's controls.
                    rdoDiscPercentage = (RadioButton)dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
                    // Percentage is the default; the stored discount type below can switch it to
                    // value.
                    rdoDiscPercentage.setChecked(true);

                    rdoDiscValue = (RadioButton)dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);
                    txtDiscountValue = (EditText)dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);
                    MoneyValueFilter mvf = new MoneyValueFilter();
                    // Same money filter as the price field, so discount input follows the same
                    // format rules.
                    txtDiscountValue.setFilters(new MoneyValueFilter[]{mvf});

                    spnLineDiscReason = (Spinner)dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);
                    // LoadReason runs after spnLineDiscReason is bound, because it fills that
                    // spinner.
                    LoadReason();

                    Button btnOK = (Button)dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
                    // OK and Cancel only forward to btnOKOnClick and btnCancelOnClick, which
                    // receive the pressed view.
                    btnOK.setOnClickListener(new OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            btnOKOnClick(v);
                        }});

                    Button btnCancel = (Button)dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_cancel);
                    btnCancel.setOnClickListener(new OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            btnCancelOnClick(v);
                        }});

                    // Restores the last chosen discount type: "P" checks percentage and "V" checks
                    // value; an empty type leaves the percentage default.
                    if(strDiscType != ""){
                        if(strDiscType== "P")
                            rdoDiscPercentage.setChecked(true);
                        if(strDiscType== "V")
                            rdoDiscValue.setChecked(true);
                    }

                    // Prefills the last discount value, so reopening the dialog shows the previous
                    // entry.
                    if(strDiscValue != "")
                        txtDiscountValue.setText(strDiscValue);



                }
            });
            txtBonus = (TextView) findViewById(R.id.txn_so_lbl_bonus2);


            txtPrice.setOnClickListener(this);
            btnSOEAN = (Button) findViewById(R.id.txn_so_btn_ean);
            btnSOEAN.setOnClickListener(this);
            // Recomputes the line amount whenever the price text changes, but only while a product
            // code is entered and the price control is enabled.
            etCustomChangePrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (txtPrdCode.getText().toString().equals("") == false) {
                        if (txtPrice.isEnabled()) {
                            String strPrice = etCustomChangePrice.getText().toString();
                            // Thousands separators are removed first, so a price such as
                            // "1,250.00" parses as 1250.00.
                            strPrice = strPrice.replace(",", "");
                            String strQty = txtQty.getText().toString();
                            // No amount is computed while quantity is empty or exactly "0", or
                            // while the price is empty; the amount field keeps its old value.
                            if (strQty.equals("") || strQty.equals("0")) {
                                return;
                            }
                            if(strPrice.equals("")){
                                return;
                            }
                            // Text that is not a number sets the amount to "0.00" instead of
                            // parsing.
                            if(IsDouble(strPrice) == false){
                                etAmt.setText("0.00");
                            }else  if (strPrice.equals("0.00")) {          //if price is zero, the amount is zero
                                etAmt.setText("0.00");

                            }
                            else if((strPrice == null) || (strPrice.compareTo("") == 0) || (strQty == null) || (strQty.compareTo("") == 0))
                            {
                            }
                            else
                            {
                                // Example: price "12.50" and quantity "4" give 12.5 × 4 = 50.0,
                                // which formatCurrency turns into the amount text; the same text
                                // is written to the net field, with no discount applied here.
                                Double dblUnitPrice, dblQty, dblAmt;
                                dblUnitPrice = Double.parseDouble(strPrice);
                                dblQty = Double.parseDouble(strQty);
                                dblAmt = dblUnitPrice * dblQty;
                                etAmt.setText(cls_format.formatCurrency(dblAmt).toString());

                                txtNet.setText(cls_format.formatCurrency(dblAmt).toString());
                            }

                        }
                    }
                }

            });
            // Recomputes the line when quantity changes, but only with a product code entered and
            // at least one UOM loaded.
            txtQty.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (txtPrdCode.getText().toString().equals("") == false) {
                        if (adapterPrdUOM.isEmpty() == false) {
                            String strPrice = etCustomChangePrice.getText().toString();
                            String strQty = txtQty.getText().toString();
                            // Quantity empty or "0", or an empty price, stops the watcher before
                            // pricing. The search handler sets quantity to "0" on purpose, so
                            // selecting a product does not trigger re-pricing.
                            if (strQty.equals("") || strQty.equals("0")) {
                                return;
                            } else if(strPrice.equals("")){
                                return;
                            }else if ((strQty == null) || (strQty.compareTo("") == 0)) {
                            } else {
                                // Unless the price was changed by hand ("C"), the line is
                                // re-priced for the product code, the selected UOM text and the
                                // new quantity, with the flag "No".
                                if (strPriceChangeInd.equals("C") == false) {
                                    CheckPricing(txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), strQty, "No");
                                }
                                strPrice = etCustomChangePrice.getText().toString();

                            }
                            // Runs for every quantity that gets past the early returns, using the
                            // selected line type value and the flag "N".
                            LoadLineTypeInd(((ObjectClass) spnLineType.getSelectedItem()).getValue(), "N");
                            // The price is read again after the pricing and line type calls, so
                            // the amount uses whatever the price field holds at this point.
                            strPrice = etCustomChangePrice.getText().toString();
                            if(IsDouble(strPrice) == false){
                                etAmt.setText("0.00");
                            }else if (strPrice.equals("0.00")) {
                                etAmt.setText("0.00");
                            } else if((strPrice == null) || (strPrice.compareTo("") == 0) || (strQty == null) || (strQty.compareTo("") == 0))
                            {
                            }
                            else
                            {
                                // Example: price "10.00" and quantity "3" give 30.0, which is
                                // formatted into the amount field; ItemCalculateNetValue then
                                // works out the net value instead of copying the amount as the
                                // price watcher does.
                                Double dblUnitPrice, dblQty, dblAmt;
                                strPrice = strPrice.replace(",", "");
                                dblUnitPrice = Double.parseDouble(strPrice);
                                dblQty = Double.parseDouble(strQty);
                                dblAmt = dblUnitPrice * dblQty;
                                etAmt.setText(cls_format.formatCurrency(dblAmt).toString());
                                ItemCalculateNetValue();
                            }

                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
            // Focus changes and clicks on quantity are routed to this activity's onFocusChange and
            // onClick.
            txtQty.setOnFocusChangeListener(this);
            txtQty.setOnClickListener(this);

            txtTxnNo = (EditText) findViewById(R.id.txn_so_txt_txn_no);

            txtCustName = (EditText) findViewById(R.id.txn_so_txt_cust_name);
            // Shows the customer name passed in the intent extras.
            txtCustName.setText(strCustName);

            txtRemarks = (EditText) findViewById(R.id.txn_so_txt_remarks);
            // Returning true for Enter consumes the key, so it is never handled by the remarks
            // field.
            txtRemarks.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) return true;     // Swallow the Enter key
                    return false;
                }
            });


            // Order totals fields: ordered quantity, free quantity, amount, discount, GST amount
            // and header net.
            txtTtlOrdQty = (EditText) findViewById(R.id.txn_so_txt_ttl_ord_qty);
            txtTtlFOCQty = (EditText) findViewById(R.id.txn_so_txt_ttl_foc_qty);
            txtTtlAmt = (EditText) findViewById(R.id.txn_so_txt_ttl_amt);
            txtTtlDisc = (EditText) findViewById(R.id.txn_so_txt_ttl_disc);
            txtTtlGSTAmt = (EditText) findViewById(R.id.txn_so_txt_gsc_amt);
            txtOrdNet = (EditText) findViewById(R.id.txn_so_txt_hdr_net);

            txtPONo = (EditText) findViewById(R.id.txn_so_txt_po);
            // As with remarks, Enter is consumed so it never reaches the PO number field.
            txtPONo.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) return true;     // Swallow the Enter key
                    return false;
                }
            });

            txtPerson = (EditText) findViewById(R.id.txn_so_txt_Person);

            txtContractNo = (EditText) findViewById(R.id.txn_so_txt_contract_number);

//Tab
            tabHost.setup();
            // Tabs get indexes in the order added: Item 0, Packaging 1, Order 2, Header 3. Later
            // code selects 2 when lines exist and 0 after a product search.
            newTab("Item", getResources().getDrawable(R.drawable.so_product), R.id.tabItem);

            newTab("Packaging", getResources().getDrawable(R.drawable.so_product), R.id.tabProduct);

            newTab("Order", getResources().getDrawable(R.drawable.so_summary), R.id.tabOrder);

            newTab("Header", getResources().getDrawable(R.drawable.so_report), R.id.tabSummary);

            tabHost.setOnTabChangedListener(this);

            // Opens on the Item tab; this is changed to Order further down if lines have been
            // loaded.
            tabHost.setCurrentTab(0);

            // Header table columns; these names are the keys used to read and write header values.
            dtSOHDR.addAllColumns(new String[]{"txn_no", "txn_status", "cust_code", "cont_code", "cont_name"
                    , "sales_area_code", "salesrep_code", "shipto_code", "shipto_date", "visit_id"
                    , "txn_date_in", "txn_date_out", "act_txn_date", "po_no", "ttl_ord_amt"
                    , "disc_amt", "pay_amt", "remarks", "print_count", "urgent_flag", "add_1"
                    , "add_2", "add_3", "add_4", "city", "postcode", "route_code", "gst_amt"
                    , "pay_term_code", "pay_term_name", "pay_date", "cust_disc_mode", "cust_disc_amt"
                    , "signature", "partial_dlvy", "txn_timestamp", "err_date", "err_flag", "err_desc"
                    , "inv_ind", "desc_ind","ord_type","ord_reason", "ord_person", "contract_no"});



            // Line table columns; the grid styles below refer to these names, so a column shown in
            // the grid has to be listed here.
            dtSOSumm.addAllColumns(new String[]{"I", "FOC", "line_no", "prd_code", "prd_name"
                    , "qty", "uom_code", "amt", "net_price", "disc_amt"
                    , "disc_type", "ord_type", "foc_type", "list_price", "list_price_ind"
                    , "ean_no", "batch_no", "foc_qty", "foc_ind", "foc_uom"
                    , "pkg_code", "pkg_qty", "pkg_type", "disc_reason", "line_type_code"
                    , "line_type_name", "dg_grp_ind", "foc_reason_code", "list_price_ind"
                    , "ext_foc_ind", "prd_reason_code", "prd_reason_name", "line_type_ind"
                    , "txn_timestamp", "sloc"});

            //Header discount

            dtSOHdrDisc.addAllColumns(new String[]{"I", "disc_code", "disc_type", "disc_amt", "disc_cond"
                    ,"reason_code","reason_name"});

            // Both tables start with no rows before any load or proposal fills them.
            dtSOSumm.clear();
            dtSOHdrDisc.clear();


//Data Grid
            Configuration config = getResources().getConfiguration();
            // Masking screenLayout leaves only the size class, which picks fscale: 1.5 for large
            // and 2 for extra-large screens.
            int intScreenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (intScreenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                fscale = (float) 1.5;
            }

            if (intScreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                fscale = 2;
            }
            dgSOSumm = (cls_datagrid) findViewById(R.id.txn_so_summ);
            // Widths are base values times fscale; on a large screen prd_name gets 250 × 1.5 =
            // 375. ord_type, foc_type and ean_no get a width of 0, while dg_grp_ind (70) and
            // line_type_ind (0) use fixed widths that ignore fscale.
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_i), "I", fscale * 20);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_f), "FOC", fscale * 20);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_no), "line_no", fscale * 26);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_name), "prd_name", fscale * 250);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_qty), "qty", fscale * 65);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_uom), "uom_code", fscale * 50);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_amt), "amt", fscale * 65);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_net_price), "net_price", fscale * 70);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_disc_amt), "disc_amt", fscale * 150);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_disc_type), "disc_type", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_order_type), "ord_type", fscale * 0);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_sto_loc), "sloc", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_type), "foc_type", fscale * 0);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_lst_price), "list_price", fscale * 60);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_ean_no), "ean_no", fscale * 0);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_batch_no), "batch_no", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_ind), "foc_ind", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_uom), "foc_uom", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type), "line_type_name", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_pkg_code), "pkg_code", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_pkg_qty), "pkg_qty", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_pkg_type), "pkg_type", fscale * 50);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type_code), "line_type_code", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_dg_grp_ind), "dg_grp_ind", 70);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_reason_code), "foc_reason_code", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_lst_price_ind), "list_price_ind", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_ex_foc_ind), "ext_foc_ind", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_reason_code), "prd_reason_code", fscale * 150);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_reason_name), "prd_reason_name", fscale * 150);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type_ind), "line_type_ind", 0);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_code), "prd_code", fscale * 120);

            // The grid is bound to dtSOSumm only after all column styles are added, then refreshed
            // to draw the empty table.
            dgSOSumm.setDataSource(dtSOSumm);
            dgSOSumm.refresh();
            // Setup value "1" enables the line type spinner; any other value disables it.
            String strSO = cls_variable.retrieveSetupSettingValue("txn_so_line_type");
            if (strSO.equals("1"))
                spnLineType.setEnabled(true);
            else
                spnLineType.setEnabled(false);
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // matches treats "N" as a pattern, so only a mode of exactly "N" counts as a new
            // order.
            if (strMode.matches("N")) {
                dgSOSumm.setLvOnItemClickListener(
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int arg2, long arg3) {
                                LvOnItemClick(arg0, arg1, arg2, arg3);
                            }
                        }
                );
                dgSOSumm.setLvOnItemLongClickListener(
                        new OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                           int arg2, long arg3) {
                                return LvOnItemLongClick(arg0, arg1, arg2, arg3);
                            }
                        }
                );
                // The transaction number is fetched before proposed lines are loaded for the
                // customer; the matrix pull runs only when setting txn_so_pull_matrix is "1".
                GetTxnNo();
                LoadSOProposeOrder(strCustCode);
                if ((cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1"))) {
                    PullMatrix();
                }

            } else {

                // Header, lines and header discounts are all loaded for the same transaction
                // number from the intent.
                LoadSOHdr(strTxnNo);
                LoadSODtl(strTxnNo);
                LoadSOHdrDisc(strTxnNo);

                dgSOSumm.setLvOnItemClickListener(
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int arg2, long arg3) {
                                LvOnItemClick(arg0, arg1, arg2, arg3);
                            }
                        }
                );           // Long click only when the transaction status is K
                // Status must be exactly "K" for the long-click listener to be attached.
                if (strTxnStatus.matches("K")) {
                    dgSOSumm.setLvOnItemLongClickListener(
                            new OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                                return LvOnItemLongClick(arg0, arg1, arg2, arg3);
                                }
                            }
                    );
                }
            }
            // Runs in both modes, after the lines are loaded.
            GetMinValueandCustType();
            GetCustPayTerm();
            String strSloc = cls_variable.retrieveSetupSettingValue("txn_so_sloc");

            // Setup value "1" enables the storage location spinner; any other value disables it.
            if (strSloc.equals("1"))
                spnSLoc.setEnabled(true);
            else
                spnSLoc.setEnabled(false);

            String strBorrow = cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind");
            // Unless setting txn_so_borrow_ind is "1", the order type field and its label are
            // removed from the layout.
            if(strBorrow.equals("1")==false)
            {
                txtOrdType.setVisibility(View.GONE);
                lblOrdType.setVisibility(View.GONE);
            }

            String strBlock = cls_variable.retrieveLockSettingValue("account_blocked");
            // Block checks run only when the lock setting account_blocked is "1"; a null indicator
            // is skipped, "Y" shows the customer block dialog and "R3" shows the cheque block
            // dialog.
            if (strBlock.equals("1")) {
                String strBlockInd = CustomerBlockInd();
                if(strBlockInd!=null) {
                    if (strBlockInd.equals("Y")) {
                        AlertDialog alert_confirm = ShowCustomerBlockConfirmDialogBox();
                        alert_confirm.show();
                    }
                }

                String strCheqInd = ChequeBlockInd();
                if(strCheqInd!=null) {
                    if (strCheqInd.equals("R3")) {
                        AlertDialog alert_confirm = ShowChequeBlockConfirmDialogBox();
                        alert_confirm.show();
                    }
                }
            }

            if(cls_variable.retrieveLockSetting("txn_so_prd_exc_check")==true){
                strPrdExc = "0";
            }

            // With at least one loaded or proposed line, the screen opens on the Order tab (index
            // 2).
            if (dtSOSumm.getRowSize() > 0) {
                tabHost.setCurrentTab(2);
            }

            // In mode "E" with a status other than "K", the line entry controls, PO number and
            // remarks are disabled.
            if(strMode.equals("E") && !strTxnStatus.equals("K"))
            {
                txtPrdCode.setEnabled(false);
                txtQty.setEnabled(false);
                txtPrice.setEnabled(false);
                spnPrdUOM.setEnabled(false);
                spnLineType.setEnabled(false);
                spnSLoc.setEnabled(false);
                btnPrdCode.setEnabled(false);
                txtPONo.setEnabled(false);
                txtRemarks.setEnabled(false);
            }

            // These init calls run after the mode checks, so they see the enabled state set above.
            initStkLvl();
            initEditDialog();
            initPrdList();
            initTabs();

            // Suggestions are expected as "code-desc"; the text is split on "-", with part 0 as
            // product code and part 1 as description. Example: "A100-Milk" gives code "A100" and
            // description "Milk".
            actPrdSearch = (AutoCompleteTextView)findViewById(R.id.frm_action_search_actSearch);
            actPrdSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    String str = (String)adapterView.getItemAtPosition(position);
                    String[] splitArray = str.split("-");
                    String strPrdCode = splitArray[0].toString();
                    String strPrdDesc = splitArray[1].toString();
                    if(strPrdCode != null)
                    {
                        txtPrdCode.setText(strPrdCode);
                        txtPrdName.setText(strPrdDesc);
                        // Product UOMs load first; only when at least one UOM exists are line
                        // type, quantity "0", storage locations and net "0" set. Switching to the
                        // Item tab happens either way.
                        LoadProductUOM(strPrdCode);
                        if(adapterPrdUOM.isEmpty() == false){
                            LoadLineType();
                            txtQty.setText("0");
                            LoadSLoc(strPrdCode);
                            txtNet.setText("0");
                        }
                        tabHost.setCurrentTab(0);
                    }
                }
            });



            // The product menu is set up last, after the search box is wired.
            initMnuPrd();
        } catch (Exception ex) {
            // Any exception aborts the rest of setup and is shown in an error dialog with its
            // message, prefixed by "cls_so.onCreate:".
            cls_dialog.Err(this, "cls_so.onCreate:" + ex.getMessage());
        }

    }

}
