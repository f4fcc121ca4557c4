/*
 * Runs a sales-order line entry screen: the user picks a product unit of measure, quantity, line
 * type, package filter and optional line discount, and the activity keeps unit price, amount and
 * net amount fields in step. New-line fields and edit-line fields (the txtSOEdit* group) follow
 * parallel paths: a spinner selection or button click recomputes amount as quantity times unit
 * price, then applies a percentage or value discount to get net. Discount choices live in the
 * strDisc* and strSOEditDisc* fields, which the discount dialog sets and the edit recalculation
 * reads back. Database lookups open a fresh cls_db per call and close it in a finally block.
 */
package quavovio;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.text.InputFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;

import pridetor.cls_dialog;
import pridetor.edit_text.cls_edit_text;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * One activity object serves as the listener for clicks, spinner selections, tab changes and focus
 * changes, so each handler tells views apart by comparing the source view or its id.
 */
public class cls_so extends EPActivityBase implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
        View.OnFocusChangeListener {

    /**
     * Replaced with a new cls_db by each loading method, opened there and closed in its finally
     * block, so it only ever refers to the most recent connection.
     */
    private cls_db DB;

    /**
     * Unit price text for the new line; it may hold thousands separators, so commas are stripped
     * before every parse.
     */
    private EditText etCustomChangePrice;

    protected EditText txtPrdCode;
    protected cls_edit_text txtPrice;
    protected Spinner spnPrdUOM;
    protected EditText txtQty;
    protected EditText txtNet;
    protected EditText txtDiscountValue;
    protected EditText txtSOEditPrdCode;
    protected EditText txtSOEditPrice;
    /**
     * Each item pairs a unit-of-measure label (text) with a unit price string (value) that is
     * parsed as a double; the edit-line UOM branch of onItemSelected also reads its items from
     * this adapter.
     */
    protected ArrayAdapter<ObjectClass> adapterPrdUOM;
    protected RadioButton rdoDiscPercentage;
    protected RadioButton rdoDiscValue;
    protected Spinner spnLineDiscReason;
    protected Spinner spnLineType;
    protected Spinner spnPackage;

    protected Button btnLinearLine;
    protected Spinner spnSOEditLineType;
    protected Spinner spnSOEditUOM;
    protected EditText txtSOEditQty;
    protected EditText txtSOEditNet;

    /**
     * "P" marks a percentage discount on the edited line and "V" a fixed value; any other content
     * means no discount is applied in CalculatePriceEdit.
     */
    private String strSOEditDiscType;
    /**
     * Discount amount for the edited line, stored as a currency-formatted string by
     * btnSOEditDiscOKOnClick.
     */
    private String strSOEditDiscAmt;
    protected EditText txtSOEditAmt;

    private String strCustCode;

    private SwitchAdapter sa;

    private EditText etAmt;
    /**
     * "C" or "" keeps the current new-line price when recalculating; any other value makes
     * CalculatePrice call CheckPricing first.
     */
    private String strPriceChangeInd = "P";
    /**
     * Edit-line counterpart of strPriceChangeInd; only "C" skips the CheckPricing call in
     * CalculatePriceEdit.
     */
    private String strPriceChangeEditInd = "";
    protected ArrayAdapter<ObjectClass> adapterLineType;
    private List<ObjectClass> mObjectLieType = null;

    protected Dialog dlgLineDisc;
    /**
     * Discount chosen for the new line through the dialog; strDiscValue starts at "0.00" until a
     * discount is accepted.
     */
    private String strDiscReason = "";
    private String strDiscType = "";
    private String strDiscValue = "0.00";

    /**
     * Edit-line UOM selection recalculates the price only while this is 0.
     */
    private int intFirstTimeEdit;
    /**
     * Size of the detail scroll view captured just before it is collapsed to 0x0, used to restore
     * it on the next toggle.
     */
    private int LayoutWidth;
    private int LayoutHeight;

    /**
     * Text/value pair for spinner adapters: toString returns the text, so ArrayAdapter shows it
     * while the value carries a code or a price.
     */
    public class ObjectClass {
        private String mText, mValue;

        public ObjectClass(String text, String Value) {
            this.mText = text;
            this.mValue = Value;

        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String Value) {
            this.mValue = Value;

        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        @Override
        public String toString() {
            return mText;
        }

    }

    /**
     * Rebuilds the line-type spinner from the cursor, taking column 1 as display text and column 0
     * as code, and preselects the row whose code is "."; if no row has that code, the first row
     * stays selected.
     */
    private void LoadLineType() {
        Cursor curAR = null;
        try {
            int intPosition = 0;
            mObjectLieType = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            curAR = objSO.LineType(this, DB);

            curAR.moveToFirst();

            while (!curAR.isAfterLast()) {
                mObjectLieType.add(new ObjectClass(curAR.getString(1), curAR
                        .getString(0)));
                // One list item is added per cursor row, so the cursor position equals the list
                // index used by setSelection.
                if (curAR.getString(0).equals(".")) {
                    intPosition = curAR.getPosition();
                }
                curAR.moveToNext();
            }
            // An empty result still gives the spinner one "." entry, so getSelectedItem on it
            // never returns null.
            if (curAR.getCount() == 0) {
                mObjectLieType.add(new ObjectClass(".", "."));
            }
            adapterLineType = new ArrayAdapter<ObjectClass>(this,
                    android.R.layout.simple_dropdown_item_1line,
                    mObjectLieType);

            adapterLineType
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnLineType.setAdapter(adapterLineType);
            spnLineType.setSelection(intPosition);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadLineType:" + e.getMessage());
        } finally {
            // Runs after errors as well, so the cursor and the connection are released whichever
            // way the load ends.
            curAR.close();

            DB.close();
        }
    }

    /**
     * Each if tests a different spinner and none return early, so exactly one branch matches the
     * parent that fired; any exception is shown as an error dialog instead of propagating.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        try {
            // Only reacts once a product code is entered. Example: a UOM value of "12.5" with an
            // empty quantity shows the formatted 12.5 as the price; with quantity 4 the amount is
            // recomputed through CalculatePrice instead.
            if (parent == spnPrdUOM && !txtPrdCode.getText().toString().equals(""))
            {
                ObjectClass object = (ObjectClass) adapterPrdUOM.getItem(position);
                Double dbUOMPrice = Double.parseDouble(object.mValue);

                if (txtQty.getText().toString().equals("") || txtQty.getText().toString().equals("0")) {
                    etCustomChangePrice.setText(cls_format.formatCurrency(dbUOMPrice));
                }
                else
                    CalculatePrice(object.mValue);
            }
            if (parent == spnSOEditUOM)
            {
                // Edit-line UOM changes are ignored while intFirstTimeEdit is non-zero, so the
                // stored price is not overwritten then.
                if (intFirstTimeEdit == 0 && !txtSOEditPrdCode.getText().toString().equals(""))
                {
                    ObjectClass objSOEditUOM = (ObjectClass) adapterPrdUOM
                            .getItem(position);
                    if (txtSOEditQty.getText().toString().equals("") || txtSOEditQty.getText().toString().equals("0"))
                    {
                        txtSOEditPrice.setText(cls_format.formatCurrency(Double.parseDouble(objSOEditUOM.mValue)));
                    }
                    else
                        CalculatePriceEdit();
                }
            }
            if (parent == spnLineType
                    && !txtPrdCode.getText().toString().equals(""))
            {
                // "N" selects the new-line fields for LoadLineTypeInd, while the edit branch below
                // passes "Y".
                LoadLineTypeInd(
                        ((ObjectClass) spnLineType.getSelectedItem()).getValue(),
                        "N");
            }
            if (parent == spnSOEditLineType)
            {
                LoadLineTypeInd(
                        ((ObjectClass) spnSOEditLineType.getSelectedItem())
                                .getValue(), "Y");
            }

            // The package filter is chosen from the suffix of the selected text: "Selective" gives
            // "S", "Fixed" gives "F", and anything else gives "%", after which the adapter is told
            // its data changed.
            if (parent == spnPackage) {
                if (spnPackage.getSelectedItem().toString().endsWith("Selective")) {
                    LoadPackageHdr("S");
                    sa.notifyDataSetChanged();
                } else if (spnPackage.getSelectedItem().toString()
                        .endsWith("Fixed")) {
                    LoadPackageHdr("F");
                    sa.notifyDataSetChanged();
                } else {
                    LoadPackageHdr("%");
                    sa.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.onItemSelected:" + e.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void ErrorMessage(String strMessage) {
        cls_dialog.Err(this, strMessage);
    }

    public void InformationMessage(String strMessage) {
        cls_dialog.Info(this, strMessage);
    }

    /**
     * Sets amount and net to quantity times the unit price on screen, with no discount applied
     * here. Example: quantity 3 and price "1,250.00" give 3750 in both fields. An empty or "0"
     * quantity leaves both fields untouched; a quantity such as "00" passes the check and yields
     * 0.
     */
    private void CalculatePrice(String strUOMPrice) throws Exception {
        if (txtQty.getText().toString().equals("") || txtQty.getText().toString().equals("0"))
        {
            return;
        }

        // A custom-changed price is kept; otherwise the pricing is looked up again
        if (strPriceChangeInd.equals("C") || strPriceChangeInd.equals(""))
        {
        } else {
            // Runs before the price is read below, so any price CheckPricing writes into the price
            // field is the one multiplied.
            CheckPricing(txtPrdCode.getText().toString(),
                    ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), txtQty
                            .getText().toString(), "No");
        }

        // A non-numeric quantity or price makes parseDouble throw; the exception reaches the
        // caller's catch, which shows it as an error.
        double dTotal = Double.parseDouble(txtQty.getText().toString())
                * Double.parseDouble(etCustomChangePrice.getText().toString().replace(",", ""));

        etAmt.setText(cls_format.formatCurrency(dTotal).toString());

        txtNet.setText(cls_format.formatCurrency(dTotal).toString());
    }

    /**
     * Resets the edit price from the selected UOM's value, optionally reprices it, then recomputes
     * amount and net. Example: quantity 2 at 50.00 gives 100.00; a stored "P" discount of 10 gives
     * net 90.00 and a "V" discount of 15 gives 85.00. Errors are caught and shown here rather than
     * passed on.
     */
    private void CalculatePriceEdit() throws Exception {
        try {

            if (txtSOEditQty.getText().toString().equals("") || txtSOEditQty.getText().toString().equals("0"))
            {

                return;
            }

            String strValue = ((ObjectClass) spnSOEditUOM.getSelectedItem()).getValue();
            // A UOM with an empty price value leaves every edit field unchanged.
            if (!strValue.equals("")) {
                txtSOEditPrice.setText(cls_format.formatCurrency(Double
                        .parseDouble(strValue)));

                if (strPriceChangeEditInd.equals("C")) {
                } else {
                    CheckPricing(
                            txtSOEditPrdCode.getText().toString(),
                            ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(),
                            txtSOEditQty.getText().toString(), "Yes");
                }

                // Reads the price back from the field after CheckPricing, so a repriced value is
                // used.
                double dTotal = Double.parseDouble(txtSOEditQty.getText()
                        .toString())
                        * Double.parseDouble(txtSOEditPrice.getText().toString().replace(",", ""));

                txtSOEditAmt.setText(cls_format.formatCurrency(dTotal)
                        .toString());
                txtSOEditNet.setText(cls_format.formatCurrency(dTotal)
                        .toString());

                // Net starts equal to the amount and is replaced only when a discount type is
                // stored.
                if (strSOEditDiscType.equals("P")) {
                    double dNetPrice = dTotal
                            - ((Double.parseDouble(strSOEditDiscAmt) / 100) * dTotal);
                    txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice)
                            .toString());
                } else if (strSOEditDiscType.equals("V")) {
                    double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                    double dNetPrice = dTotal - dDiscValue;
                    txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice)
                            .toString());
                }

                // Bonus display is refreshed after net is recomputed, using the same product and
                // UOM as the pricing.
                DisplaySOEditBonus(txtSOEditPrdCode.getText().toString(),
                        ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(),
                        "9999");
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.CalculatePriceEdit:" + e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // If no app handles the scan action, startActivityForResult throws and the
                // no-barcode message is shown; a scan result arrives through the activity-result
                // callback with the same request code.
                case R.id.txn_so_btn_ean:
                    try {
                        Intent intent = new Intent(
                                "com.google.zxing.client.android.SCAN");
                        intent.putExtra("com.google.zxing.client.android.SCAN_MODE",
                                "QR_CODE_MODE");
                        startActivityForResult(intent, 6); // 6 is value for intent
                    } catch (Exception e) {
                        cls_dialog.Err(this,
                                getResources().getString(R.string.strNoBarcode));
                    }
                    break;

                // While the price field is enabled, a press switches to looked-up pricing: the
                // field is disabled, the line is repriced and the amount and net are recomputed.
                // While it is disabled, a press only marks the price as custom ("C").
                case R.id.txn_so_btn_change_price:
                    if (txtPrice.isEnabled() == true) {
                        strPriceChangeInd = "P";
                        txtPrice.setEnabled(false);
                        if (txtPrdCode.getText().toString().equals("") == false
                                && adapterPrdUOM.isEmpty() == false) {
                            String strPrice = etCustomChangePrice.getText()
                                    .toString();
                            String strQty = txtQty.getText().toString();

                            // An empty or zero quantity or an empty price stops here, with the
                            // field already disabled and the indicator already "P".
                            if (strQty.equals("") || strQty.equals("0")
                                    || strPrice.equals("")) {
                                return;
                            }
                            else {
                                if (strPrice == null
                                        || strPrice.compareTo("") == 0) {
                                    return;
                                }
                                if (strQty == null || strQty.compareTo("") == 0) {
                                    return;
                                }

                                if (strPriceChangeInd.equals("C")) {

                                }
                                else
                                    CheckPricing(txtPrdCode.getText()
                                                    .toString(),
                                            ((ObjectClass) spnPrdUOM
                                                    .getSelectedItem())
                                                    .getText(),
                                            strQty, "No");

                                // Reread because CheckPricing may have written a new price into
                                // the field.
                                strPrice = etCustomChangePrice.getText()
                                        .toString();
                            }

                            // The line-type indicator is reloaded before the price is read again,
                            // so any change it makes to the price is picked up.
                            LoadLineTypeInd(
                                    ((ObjectClass) spnLineType
                                            .getSelectedItem()).getValue(),
                                    "N");

                            strPrice = etCustomChangePrice.getText()
                                    .toString();
                            // Non-numeric price text zeroes the amount instead of letting
                            // parseDouble throw.
                            if (!IsDouble(strPrice)) {

                                etAmt.setText("0.00");
                                return;
                            }

                            if (strPrice.equals("0.00")) {
                                etAmt.setText("0.00");
                                return;
                            }

                            if (strPrice == null || strPrice.compareTo("") == 0) {
                                return;
                            }

                            if (strQty == null || strQty.compareTo("") == 0) {
                                return;
                            }

                            // Example: price "1,000.00" and quantity "2" give 2000.00 in the
                            // amount field; ItemCalculateNetValue then runs against this new
                            // amount.
                            Double dblUnitPrice = Double.parseDouble(strPrice
                                    .replace(",", ""));
                            Double dblQty = Double.parseDouble(strQty);
                            Double dblAmt = dblUnitPrice * dblQty;
                            etAmt.setText(cls_format.formatCurrency(dblAmt)
                                    .toString());

                            ItemCalculateNetValue();

                        }
                    } else {
                        strPriceChangeInd = "C";
                    }

                    break;
                // Every press builds a new dialog and rebinds the radio, value and reason fields
                // to its views, so the OK handler always reads the dialog currently shown.
                // Percentage is checked by default, then overridden by any discount already stored
                // for the edited line.
                case R.id.txn_so_edit_btn_line_discount: {
                    dlgLineDisc = new Dialog(this);
                    dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
                    dlgLineDisc.setTitle("Please enter the discount");
                    dlgLineDisc.show();

                    rdoDiscPercentage = (RadioButton) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_rdo_percentage);
                    rdoDiscPercentage.setChecked(true);
                    rdoDiscValue = (RadioButton) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_rdo_value);
                    txtDiscountValue = (EditText) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_txt_value);
                    MoneyValueFilter filterEdit = new MoneyValueFilter();
                    // Input into the discount value goes through MoneyValueFilter.
                    txtDiscountValue.setFilters(new InputFilter[] { filterEdit });

                    // The reason spinner is assigned before LoadReason runs.
                    spnLineDiscReason = (Spinner) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_spn_reason);
                    LoadReason();
                    if (strSOEditDiscType.equals("P")) {
                        rdoDiscPercentage.setChecked(true);
                        txtDiscountValue.setText(strSOEditDiscAmt);
                    } else if (strSOEditDiscType.equals("V")) {
                        rdoDiscValue.setChecked(true);
                        txtDiscountValue.setText(strSOEditDiscAmt);
                    }
                    Button btnSOEditLineDiscOK = (Button) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_btn_ok);
                    // OK hides the dialog only when btnSOEditDiscOKOnClick accepts the discount; a
                    // rejected value leaves the dialog open.
                    btnSOEditLineDiscOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnSOEditDiscOKOnClick(v);
                        }
                    });
                    Button btnSOEditLineDiscCancel = (Button) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_btn_cancel);
                    btnSOEditLineDiscCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            btnCancelOnClick(v);
                        }
                    });

                    // Runs after the edit-line preselection, so a non-empty strDiscType decides
                    // which radio button ends up checked.
                    if (strDiscType != "") {
                        if (strDiscType == "P")
                            rdoDiscPercentage.setChecked(true);
                        if (strDiscType == "V")
                            rdoDiscValue.setChecked(true);
                    }
                    if (strDiscValue != "") {
                        txtSOEditNet.setText(strDiscValue);
                    }
                    break;
                }
                // Collapses the detail scroll view to 0x0 after saving its size, or restores the
                // saved size when it is already collapsed; before the first collapse the saved
                // size is 0x0.
                case R.id.btnLinearLine:
                    // Collapse the detail panel, or restore it to its saved size
                    ScrollView svDetail = (ScrollView) findViewById(R.id.ItemDetail);

                    if (svDetail.getWidth() != 0) {
                        LayoutWidth = svDetail.getWidth();
                        LayoutHeight = svDetail.getHeight();
                        LinearLayout.LayoutParams layoutDetail = new LinearLayout.LayoutParams(
                                0, 0);
                        svDetail.setLayoutParams(layoutDetail);
                        btnLinearLine.setText("<");
                    } else {
                        LinearLayout.LayoutParams layoutDetail = new LinearLayout.LayoutParams(
                                LayoutWidth, LayoutHeight);
                        svDetail.setLayoutParams(layoutDetail);
                        btnLinearLine.setText(">");
                    }

                    // The line panel is given fixed params of its current measured size after the
                    // detail panel changes.
                    LinearLayout LLLine = (LinearLayout) findViewById(R.id.ItemLine);
                    LinearLayout.LayoutParams layoutLine = new LinearLayout.LayoutParams(
                            LLLine.getWidth(), LLLine.getHeight());
                    LLLine.setLayoutParams(layoutLine);
                    return;
                // Clicking the price field clears a "0.00" placeholder so typing starts from an
                // empty field.
                case R.id.txn_so_txt_price:

                    if (etCustomChangePrice.getText().toString().equals("0.00")) {
                        etCustomChangePrice.setText("");
                    }
                    return;
                // A "0" quantity is cleared for typing; non-integer text makes parseInt throw,
                // which the outer catch shows as an error.
                case R.id.txn_so_txt_qty:
                    if (txtQty.getText().toString().equals("")) {
                        return;
                    }
                    if (Integer.parseInt(txtQty.getText().toString()) == 0) {
                        txtQty.setText("");
                    }
                    break;
            }

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.onClick:" + e.getMessage());
        }
    }

    /**
     * Looks up the payment-term days for strCustCode; on any error it shows a message and returns
     * 0.
     */
    private int LoadCustomerPayTerms()
    {
        int intPayTerm = 0;

        try
        {
            DB = new cls_db();
            DB.open();
            cls_txn_so objSO = new cls_txn_so();
            intPayTerm = objSO.CustomerPayTermDays(this, DB, strCustCode);

            return intPayTerm;
        }
        catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadCustomerPayTerms:" + e.getMessage());
            return intPayTerm;
        }
        finally
        {
            DB.close();
        }
    }

    /**
     * Same lookup pattern as LoadCustomerPayTerms, keyed by a payment-term code instead of the
     * customer; returns 0 on error.
     */
    private int LoadPayTermDays(String strPayTermCode){
        int intPayTerm = 0;
        try
        {
            DB = new cls_db();
            DB.open();
            cls_txn_so objSO = new cls_txn_so();
            intPayTerm = objSO.PayTermDays(this, DB, strPayTermCode);

            return intPayTerm;
        }
        catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadPayTermDays:" + e.getMessage());
            return intPayTerm;
        }
        finally
        {
            DB.close();
        }
    }


    /**
     * Applies the dialog's discount to the edited line's amount. An empty value counts as 0. A
     * percentage must be below 100: amount 200.00 at 15 gives net 170.00. A fixed value must be
     * below the amount: 200.00 less 50 gives 150.00. Rejection shows a message and keeps the
     * dialog open.
     */
    private void btnSOEditDiscOKOnClick(View v) {
        if (txtDiscountValue.getText().toString().equals("")) {
            txtDiscountValue.setText("0");
        }

        if (rdoDiscPercentage.isChecked()) {
            // The amount field holds formatted currency, so commas are removed before parsing.
            double dNet = Double.parseDouble(txtSOEditAmt.getText().toString()
                    .replace(",", ""));
            double dDiscValue = Double.parseDouble(txtDiscountValue.getText()
                    .toString());
            if (dDiscValue < 100) {
                strDiscReason = ((ObjectClass) spnLineDiscReason
                        .getSelectedItem()).getText();
                // The percentage path updates type and reason but leaves strDiscValue unchanged;
                // only the value path below also stores it.
                strDiscType = "P";
                strSOEditDiscType = "P";
                strSOEditDiscAmt = cls_format.formatCurrency(dDiscValue)
                        .toString();
                double dNetPrice = dNet - ((dDiscValue / 100) * dNet);
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice)
                        .toString());
            } else {
                cls_dialog
                        .Info(this,
                                getString(R.string.txn_so_disc_percentage_more_than_100));
                return;
            }

        } else {
            double dNet = Double.parseDouble(txtSOEditAmt.getText().toString()
                    .replace(",", ""));
            double dDiscValue = Double.parseDouble(txtDiscountValue.getText()
                    .toString());
            if (dDiscValue < dNet) {
                strDiscReason = ((ObjectClass) spnLineDiscReason
                        .getSelectedItem()).getText();
                strDiscType = "V";
                strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
                strSOEditDiscType = "V";
                strSOEditDiscAmt = cls_format.formatCurrency(dDiscValue)
                        .toString();
                double dNetPrice = dNet - dDiscValue;
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice)
                        .toString());
            } else {
                cls_dialog
                        .Info(this,
                                getString(R.string.txn_so_disc_value_more_than_net_price));
                return;
            }

        }

        // The dialog is hidden rather than dismissed; the next discount button press creates a
        // fresh one.
        dlgLineDisc.hide();

    }

    /**
     * New-line version of the discount check: the base is the amount in etAmt and the result goes
     * to txtNet. Example: amount 500.00 with a 10 percent discount gives 450.00. An empty amount
     * skips the calculation but still hides the dialog.
     */
    private void btnOKOnClick(View v) {
        if (txtDiscountValue.getText().toString().equals("")) {
            txtDiscountValue.setText("0");
        }
        if (rdoDiscPercentage.isChecked()) {
            if (!etAmt.getText().toString()
                    .matches("")) {
                double dNet = Double.parseDouble(etAmt.getText()
                        .toString().replace(",", ""));
                double dDiscValue = Double.parseDouble(txtDiscountValue.getText()
                        .toString());
                if (dDiscValue < 100) {
                    strDiscReason = ((ObjectClass) spnLineDiscReason
                            .getSelectedItem()).getText();
                    strDiscType = "P";
                    strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
                    double dNetPrice = dNet - ((dDiscValue / 100) * dNet);
                    txtNet.setText(cls_format.formatCurrency(
                            dNetPrice).toString());
                } else {
                    cls_dialog
                            .Info(this,
                                    getString(R.string.txn_so_disc_percentage_more_than_100));

                    return;
                }

            }
        } else {
            if (!etAmt.getText().toString()
                    .matches("")) {
                double dNet = Double.parseDouble(etAmt.getText()
                        .toString().replace(",", ""));
                double dDiscValue = Double.parseDouble(txtDiscountValue.getText()
                        .toString());
                if (dDiscValue < dNet) {
                    strDiscReason = ((ObjectClass) spnLineDiscReason
                            .getSelectedItem()).getText();
                    strDiscType = "V";
                    strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
                    double dNetPrice = dNet - dDiscValue;
                    txtNet.setText(cls_format.formatCurrency(
                            dNetPrice).toString());
                } else {
                    cls_dialog
                            .Info(this,
                                    getString(R.string.txn_so_disc_value_more_than_net_price));
                    return;
                }
            }
        }

        dlgLineDisc.hide();

    }

    /**
     * Closes the dialog without changing any stored discount or net value.
     */
    private void btnCancelOnClick(View v) {
        dlgLineDisc.hide();
    }
}
