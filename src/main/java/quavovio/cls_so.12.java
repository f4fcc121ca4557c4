/*
 * Builds a sales order on screen. Product lines and free-of-charge lines are added as rows to an
 * in-memory table that a data grid displays, and the quantity, free quantity, amount, discount and
 * net totals are recomputed from those rows. Unit prices come from a tiered lookup that tries the
 * customer-specific, price-group, customer-group and then standard price, and picks among quantity
 * breaks. Lookup helpers each open a fresh connection in the shared DB field, run one cls_txn_so
 * query and close it in a finally block. A product line must be added before its free lines,
 * because the free lines reuse the group number that AddProduct saves.
 */
package quavovio;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import revamp.EPActivityBase;

import src_help.cls_help;

/**
 * Registers itself as the listener for clicks, spinner selections, list item clicks, tab changes
 * and focus changes, so widget events of every kind come back to this one instance.
 */
public class cls_so extends EPActivityBase implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener,
        TabHost.OnTabChangeListener,
        View.OnFocusChangeListener{

    // DB
    private cls_db DB;

    // Line Discount
    private String strDiscReason = "";
    private String strDiscType = "";
    /**
     * Discount copied into each new product line; CalculateTotal treats it as a percentage of the
     * line amount when the type is P and as a flat amount otherwise, so the default 0.00 adds
     * nothing.
     */
    private String strDiscValue = "0.00";

    // Spinner
    protected Spinner spnPrdUOM;
    protected Spinner spnLineType;
    protected Spinner spnSLoc;

    // Amount
    private EditText etAmt;
    private EditText etCustomChangePrice;

    /**
     * Summary boxes written by CalculateTotal; txtTtlAmt is also read back by UpdateDailyTxnSumm
     * as the order total, so its formatted text must stay parseable once commas are removed.
     */
    protected EditText txtTtlGSTAmt;
    protected EditText txtNet;
    protected EditText txtOrdNet;
    protected EditText txtTtlAmt;
    protected EditText txtTtlDisc;
    protected EditText txtTtlFOCQty;
    protected EditText txtTtlOrdQty;

    // Product
    protected EditText txtPrdCode;
    protected EditText txtPrdName;
    protected EditText txtQty;

    // Edit line
    protected EditText txtSOEditAmt;
    /**
     * Edit-line boxes, filled instead of the entry boxes when CheckPricing or LoadLineTypeInd is
     * called in edit mode.
     */
    protected EditText txtSOEditNet;
    protected EditText txtSOEditPrice;

    // Customer
    private String strCustCode;
    private String strCustPayTerm;
    /**
     * Customer type code, set by GetMinValueandCustType and passed to the customer-specific and
     * customer-group price queries.
     */
    private String strCustTypeCode;
    private String strGST;
    /**
     * The value E marks edit mode, which ShowTxnHist checks when leaving the screen.
     */
    private String strMode;
    private String strSalesAreaCode;
    /**
     * Stays 0.0 unless GetMinValueandCustType finds a non-empty minimum value for the customer.
     */
    private Double dMinValue = 0.0;

    /**
     * Price mode for the entry line, stored on each row as list_price_ind; when it is C,
     * LoadLineTypeInd keeps the typed price instead of recalculating it.
     */
    private String strPriceChangeInd = "P";
    /**
     * Edit-line counterpart of strPriceChangeInd; C likewise stops LoadLineTypeInd from calling
     * CalculatePriceEdit.
     */
    private String strPriceChangeEditInd = "";

    // Datagrid
    private cls_datagrid dgSOSumm;
    /**
     * Rows of the order; dgSOSumm shows them and is refreshed after every add, and CalculateTotal
     * sums all of them.
     */
    private cls_datatable dtSOSumm = new cls_datatable();

    /**
     * Reason code and name copied unchanged into each product row that AddProduct creates; free
     * lines get blanks instead.
     */
    private String strReasonCode;
    private String strReasonName;
    /**
     * Row number of the latest product line, set by AddProduct and reused by AddFOCProduct as
     * dg_grp_ind, so free lines join whichever product was added last.
     */
    private int intRowNo;

    // Spinner item holding a display text and a value
    public class ObjectClass {
        /**
         * The text is the label the spinner shows through toString, and the value is the code
         * saved in rows; for example line_type_code takes the value while line_type_name takes the
         * text.
         */
        private String mText;
        private String mValue;

        public ObjectClass(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        /**
         * Spinner adapters that render items through toString therefore show the label and not a
         * default object string.
         */
        @Override
        public String toString() {
            return mText;
        }
    }

    /**
     * Copies the current entry widgets into a new order row and refreshes the grid; strFOCPrdCode
     * and strFOCPrdUOM are stored as foc_ind and foc_uom. If any step throws, for example because
     * no UOM or line type is selected, an error dialog is shown and no row is added.
     */
    public void AddProduct(String strFOCPrdCode, String strFOCPrdUOM, String strFOCQty, int intFOCCount) {
        try {
            cls_datatable.cls_datarow dr = dtSOSumm.newRow();
            // The line number is the current row count plus one, so with three rows already
            // present the new line gets 4.
            dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
            dr.set("prd_code", txtPrdCode.getText().toString());
            dr.set("prd_name", txtPrdName.getText().toString());
            dr.set("qty", txtQty.getText().toString());
            dr.set("uom_code", ((ObjectClass) spnPrdUOM.getSelectedItem()).getText());

            // When no storage location is selected, or the selected one has value 0, the location
            // is saved as blank.
            if (spnSLoc.getSelectedItem() == null || ((ObjectClass) spnSLoc.getSelectedItem()).getValue().matches("0"))
                dr.set("sloc", "");
            else
                dr.set("sloc", ((ObjectClass) spnSLoc.getSelectedItem()).getValue());

            // The stored price is whatever the custom price box holds: CheckPricing fills it, but
            // the user may have changed it.
            dr.set("list_price", etCustomChangePrice.getText().toString());
            dr.set("list_price_ind", strPriceChangeInd);
            dr.set("amt", etAmt.getText().toString());
            dr.set("net_price", txtNet.getText().toString());
            dr.set("line_type_code", ((ObjectClass) spnLineType.getSelectedItem()).getValue());
            dr.set("line_type_name", ((ObjectClass) spnLineType.getSelectedItem()).getText());
            dr.set("I", "");
            dr.set("FOC", "");
            dr.set("disc_amt", strDiscValue);
            dr.set("disc_type", strDiscType);
            dr.set("ord_type", "");
            dr.set("foc_type", "");
            dr.set("ean_no", "");
            dr.set("batch_no", "");
            dr.set("foc_qty", "0");
            dr.set("foc_ind", strFOCPrdCode); // FOC Product Primary Key Code
            dr.set("foc_uom", strFOCPrdUOM); // FOC Product UOM Code
            dr.set("pkg_code", "");
            dr.set("pkg_qty", "");
            dr.set("pkg_type", "");
            // Kept in the field so that free lines added next by AddFOCProduct carry the same
            // dg_grp_ind as this product.
            intRowNo = dr.getRowNo();
            dr.set("dg_grp_ind", Integer.toString(intRowNo));
            dr.set("foc_reason_code", "");
            dr.set("ext_foc_ind", "");

            dr.set("line_type_ind", "");
            dr.set("disc_reason", strDiscReason);

            dr.set("prd_reason_code", strReasonCode);
            dr.set("prd_reason_name", strReasonName);

            dtSOSumm.add(dr);
            dgSOSumm.refresh();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.AddProduct:" + ex.getMessage());
        } finally {
            DB.close();
        }
    }

    /**
     * Appends a zero-priced free line with order type TANN and links it to its parent product
     * through foc_ind. It takes dg_grp_ind from intRowNo, so it must follow the matching
     * AddProduct call.
     */
    public void AddFOCProduct(String strPrdCode, String strPrdName, String strUOM, String strQty, String strParentPrdCode) {
        try {
            cls_datatable.cls_datarow dr = dtSOSumm.newRow();
            dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
            dr.set("prd_code", strPrdCode);
            dr.set("prd_name", strPrdName);
            dr.set("qty", strQty);
            dr.set("uom_code", strUOM);
            dr.set("list_price", "0.00");
            dr.set("amt", "0.00");
            dr.set("net_price", "0.00");
            dr.set("line_type_code", "");
            dr.set("line_type_name", "");
            dr.set("I", "");
            // CalculateTotal adds rows marked F to the free quantity total, not to the ordered
            // quantity.
            dr.set("FOC", "F");  //Set to FOC
            dr.set("disc_amt", "0.00");
            dr.set("disc_type", "");
            dr.set("ord_type", "TANN");
            dr.set("foc_type", "");
            dr.set("ean_no", "");
            dr.set("batch_no", "");
            dr.set("foc_qty", "0");
            dr.set("foc_ind", strParentPrdCode); // FOC Product Primary Keycode
            dr.set("foc_uom", "");
            dr.set("pkg_code", "");
            dr.set("pkg_qty", "");
            dr.set("pkg_type", "");
            dr.set("dg_grp_ind", Integer.toString(intRowNo));
            dr.set("foc_reason_code", "");
            dr.set("list_price_ind", "");
            dr.set("ext_foc_ind", "");

            dr.set("prd_reason_code", "");
            dr.set("prd_reason_name", "");

            dr.set("line_type_ind", "");
            dr.set("disc_reason", "");

            dr.set("sloc", "");

            dtSOSumm.add(dr);
            dgSOSumm.refresh();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.AddFOCProduct" + ex.getMessage());
        } finally {
            DB.close();
        }
    }

    /**
     * Walks every order row and writes the totals into the summary boxes. A parse failure in any
     * row stops the pass before any box is written, so the boxes keep their earlier values and an
     * error dialog is shown.
     */
    private void CalculateTotal() {
        //local variable
        int dQty = 0;
        double dFocQty = 0;
        double dAmt = 0;
        double dNet = 0;
        double dDisc = 0;
        String strDiscKey = "disc_amt";

        try {
            for (int i = 0; i <= dtSOSumm.getRowSize() - 1; i++) {

                //get line type indicator
                cls_txn_so objSO = new cls_txn_so();
                // The line type indicator is fetched per row on its own short-lived connection; an
                // indicator of 0 keeps the row out of the ordered quantity.
                DB = new cls_db();
                DB.open();
                String strInd = objSO.LineTypeInd(this, DB, dtSOSumm.getRow(i).get("line_type_code").toString());
                DB.close();
                DB = null;

                // Ordered quantity counts only non-free rows whose indicator is not 0, and parses
                // qty as an integer, so a quantity such as 1.5 throws here.
                if (!dtSOSumm.getRow(i).get("FOC").toString().equals("F")) {
                    if (!strInd.equals("0")) //Not Include Inv
                        dQty += Integer.parseInt(dtSOSumm.getRow(i).get("qty").toString());
                }
                if (dtSOSumm.getRow(i).get("FOC").toString().equals("F"))
                    dFocQty += Double.parseDouble(dtSOSumm.getRow(i).get("qty").toString());

                // Rows whose line type indicator is 0 are added to the free quantity, the same way
                // F rows are.
                if (strInd.equals("0"))
                    dFocQty += Double.parseDouble(dtSOSumm.getRow(i).get("qty").toString());

                // Commas are removed before parsing, so grouped text such as 1,250.00 reads as
                // 1250.00; empty amounts are skipped.
                if (dtSOSumm.getRow(i).get("amt").toString() != null &&
                        dtSOSumm.getRow(i).get("amt").toString().compareTo("") != 0)
                    dAmt += Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",", ""));

                if (dtSOSumm.getRow(i).get("net_price").toString() != null &&
                        dtSOSumm.getRow(i).get("net_price").toString().compareTo("") != 0)
                    dNet += Double.parseDouble(dtSOSumm.getRow(i).get("net_price").toString().replace(",", ""));

                if (dtSOSumm.getRow(i).get(strDiscKey).toString() != null &&
                        dtSOSumm.getRow(i).get(strDiscKey).toString().compareTo("") != 0) {
                    // Type P is a percentage of the line amount, so a discount of 10 on an amount
                    // of 200.00 adds 20.00; any other type adds the discount value as a flat
                    // amount.
                    if (dtSOSumm.getRow(i).get("disc_type").toString().equals("P")) {
                        dDisc += (Double.parseDouble(dtSOSumm.getRow(i).get(strDiscKey).toString().replace(",", "")) / 100) *
                                Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",", ""));
                    } else {
                        dDisc += (Double.parseDouble(dtSOSumm.getRow(i).get(strDiscKey).toString().replace(",", "")));
                    }
                }
            }

            txtTtlOrdQty.setText(String.valueOf(dQty));  //Total Order Qty
            txtTtlFOCQty.setText(String.valueOf(dFocQty)); // Total FOC Qty
            txtTtlAmt.setText(cls_format.formatCurrency(dAmt).toString());  // Get Total Amount
            txtTtlDisc.setText(cls_format.formatCurrency(dDisc).toString());

            // A missing GST rate is treated as 0, and the net box then shows the plain sum of net
            // prices.
            if (strGST == null)
                strGST = "0";
            txtTtlGSTAmt.setText(cls_format.formatCurrency(Double.parseDouble(strGST)).toString()); // Get GST Amount
            Double Net = 0.00;

            if (Double.parseDouble(strGST) > 0) {
                Net = dNet - (dNet * (Double.parseDouble(strGST) / 100));
                txtOrdNet.setText(cls_format.formatCurrency(Net).toString()); // Get Grand Total Amount
            } else {
                txtOrdNet.setText(cls_format.formatCurrency(dNet).toString()); // Get Grand Total Amount
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.CalculateTotal:" + ex.getMessage());
        }
    }

    /**
     * Looks up the price in four tiers: customer-specific, price group, customer group, then
     * standard. It moves to the next tier only while no earlier tier has returned a row, and if
     * none returns rows the price stays 0.00. The strEdit argument decides whether the result goes
     * to the edit-line price box or the entry price box.
     */
    private void CheckPricing(String strPrdCode, String strUOMCode, String strPurchaseQty, String strEdit) {
        int intCount = 0;
        String strPrice = "0.00";
        int intAverage = 0;
        // Parsed before the try block, so a non-integer quantity throws to the caller instead of
        // showing the error dialog.
        int intPurchaseQty = Integer.parseInt(strPurchaseQty);
        int intMinQty;

        cls_txn_so objSO = new cls_txn_so();

        try {
            DB = new cls_db();
            DB.open();

            Cursor csr = objSO.rtrvCustSpecPrice(DB, strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strCustTypeCode, strPurchaseQty);
            csr.moveToFirst();
            while (!csr.isAfterLast()) {
                // The first row sets the reference gap between the purchase quantity and its
                // min_qty. A later row replaces the price only when its own gap is smaller than
                // that first gap. For example, buying 10 with rows of min_qty 1 at 5.00 and
                // min_qty 6 at 4.50 gives gaps 9 and 4, so 4.50 is chosen.
                if (csr.isFirst()) {
                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                    intAverage = intPurchaseQty - intMinQty;
                    strPrice = csr.getString(csr.getColumnIndex("list_price"));
                } else {
                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                    if (intAverage > intPurchaseQty - intMinQty) {
                        strPrice = csr.getString(csr.getColumnIndex("list_price"));
                    }
                }
                intCount++;
                csr.moveToNext();
            }

            //if none matched, use price grp price
            if (intCount == 0) {
                // Applies the same break selection to the price-group rows; the new cursor
                // replaces csr.
                csr = objSO.rtrvPriceGrpPrice(DB, strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strPurchaseQty);
                csr.moveToFirst();
                while (!csr.isAfterLast()) {
                    if (csr.isFirst()) {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = csr.getString(csr.getColumnIndex("list_price"));
                    } else {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty) {
                            strPrice = csr.getString(csr.getColumnIndex("list_price"));
                        }
                    }
                    intCount++;
                    csr.moveToNext();
                }
            }

            //if none matched, use cust grp price
            if (intCount == 0) {
                // The customer-group tier also filters by customer type code, so
                // GetMinValueandCustType must have loaded strCustTypeCode first.
                csr = objSO.rtrvCustGrpPrice(DB, strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strCustTypeCode, strPurchaseQty);
                csr.moveToFirst();
                while (!csr.isAfterLast()) {
                    if (csr.isFirst()) {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = csr.getString(csr.getColumnIndex("list_price"));
                    } else {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty) {
                            strPrice = csr.getString(csr.getColumnIndex("list_price"));
                        }
                    }
                    intCount++;
                    csr.moveToNext();
                }
            }

            //if still none matched, use standard price
            if (intCount == 0) {
                // This is the last tier; if it also returns nothing, strPrice keeps its 0.00
                // default.
                csr = objSO.rtrvStandardPrice(DB, strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strPurchaseQty);
                csr.moveToFirst();
                while (!csr.isAfterLast()) {
                    if (csr.isFirst()) {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = csr.getString(csr.getColumnIndex("list_price"));
                    } else {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty) {
                            strPrice = csr.getString(csr.getColumnIndex("list_price"));
                        }
                    }
                    intCount++;
                    csr.moveToNext();
                }
            }

            if(strEdit == "Yes") {
                txtSOEditPrice.setText(cls_format.formatCurrency(Double.parseDouble(strPrice)));
            }else{
                etCustomChangePrice.setText(cls_format.formatCurrency(Double.parseDouble(strPrice)));
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.CheckPricing:" + ex.getMessage());
        } finally {
            DB.close();
        }
    }


    /**
     * Closes the screen; in edit mode E it first sets RESULT_OK so the activity that started this
     * one receives a success result.
     */
    public void ShowTxnHist() {

        if (strMode.matches("E")) {
            setResult(RESULT_OK);
        }

        finish();
    }


    private List<ObjectClass> mObjectLineDiscReason = null;

    /**
     * Applies the chosen line type's indicator either to the edit-line boxes, when strEdit is Y,
     * or to the entry boxes. Indicator 0 zeroes the price, amount and net; otherwise the price is
     * recalculated unless the matching price indicator is C, which keeps a price the user typed.
     */
    private void LoadLineTypeInd(String strLineTypeCode,String strEdit) {
        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            String strInd = objSO.LineTypeInd(this, DB, strLineTypeCode);

            if(strEdit.equals("Y")) {
                if (strInd.equals("0")) {// No Include
                    txtSOEditPrice.setText("0.00");
                    txtSOEditAmt.setText("0.00");
                    txtSOEditNet.setText("0.00");

                }else{
                    if(intFirstTimeEdit == 0) {
                        if (!strPriceChangeEditInd.equals("C")) {
                            CalculatePriceEdit();
                        }
                    }else{
                        intFirstTimeEdit = 1;

                        if (!strPriceChangeEditInd.equals("C")) {
                            CalculatePriceEdit();
                        }
                    }
                }

            }else {
                if (strInd.equals("0")) {// No Include
                    etCustomChangePrice.setText("0.00");
                    etAmt.setText("0.00");
                    txtNet.setText("0.00");

                } else {
                    if (!strPriceChangeInd.equals("C")) {
                        // CalculatePrice is given the selected UOM value, so when no UOM is
                        // selected nothing is recalculated.
                        if (spnPrdUOM.getSelectedItem() != null)
                            CalculatePrice(((ObjectClass) spnPrdUOM.getSelectedItem()).getValue());
                    }

                }
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadLineTypeInd:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }
    }

    /**
     * Returns the cheque block indicator for strCustCode, or an empty string if the lookup throws.
     */
    private String ChequeBlockInd() {

        String strCustBlockInd = "";

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            strCustBlockInd = objSO.ChequeBlock(this, strCustCode, DB);


        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.CustomerBlockInd:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }

        return strCustBlockInd;
    }

    /**
     * Returns the customer block indicator for strCustCode, or an empty string if the lookup
     * throws.
     */
    private String CustomerBlockInd() {

        String strCustBlockInd = "";

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            strCustBlockInd = objSO.CustomerBlock(this, strCustCode, DB);


        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.CustomerBlockInd:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }

        return strCustBlockInd;
    }

    /**
     * Loads the customer's minimum value and type code. A null or empty minimum leaves dMinValue
     * unchanged, and the type code feeds the customer-specific and customer-group tiers of
     * CheckPricing.
     */
    private void GetMinValueandCustType() {

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            String strMinValue = objSO.MinValue(this, strCustCode, DB);
            if (strMinValue != null && !strMinValue.matches(""))
                dMinValue = Double.parseDouble(objSO.MinValue(this, strCustCode, DB));

            strCustTypeCode = objSO.CustTypeCode(this, strCustCode, DB);

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadLineTypeInd:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }
    }


    /**
     * Sets strCustPayTerm for strCustCode; if the lookup throws, the field keeps its previous
     * value and an error dialog is shown.
     */
    private void GetCustPayTerm() {

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            strCustPayTerm = objSO.CustPayTerm(this, strCustCode, DB);

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.GetCustPayTerm:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }
    }

    /**
     * Read by LoadLineTypeInd in edit mode; it starts at 0 like any int field.
     */
    private int intFirstTimeEdit;

    /**
     * For the quantity box, a 0 is cleared when the box gains focus so the user can type straight
     * away; a box that is already empty returns at once.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.txn_so_txt_qty:
                if (txtQty.getText().toString().equals("")) return;
                if (hasFocus) {
                    if (Integer.parseInt(txtQty.getText().toString()) == 0)
                        txtQty.setText("");
                } else {
                    if (txtQty.getText().toString().length() <= 0)
                        txtQty.setText("0");
                }
                break;
        }
    }

    /**
     * Opens the help screen on the sales-order time-in topic; a failure to start it is only
     * printed to the stack trace.
     */
    private void mnuHelpOnClick(View v) {
        try {
            Intent i = new Intent(this, cls_help.class);
            Bundle rptData = new Bundle();
            rptData.putString("topic_name", getString(R.string.txn_time_in_so));
            i.putExtras(rptData);
            startActivityForResult(i, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the transaction number and flag to cls_txn_so.UpdateRetLinkage on a fresh connection;
     * errors are shown in a dialog.
     */
    private void UpdateRetLinkage(String strTxnNo, String strFlag){

        try {
            DB = new cls_db();
            DB.open();

            cls_txn_so objSO = new cls_txn_so();
            objSO.UpdateRetLinkage(DB, strTxnNo, strFlag);

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.UpdateRetLinkage:" + ex.getMessage());
        } finally {
            DB.close();
        }

    }

    /**
     * Adds this order to today's sales-order summary record. An existing record gets the order
     * total added to its amount and its count raised by one; otherwise a new record starts with a
     * count of 1. For example, 3 orders worth 500.00 plus a 120.00 order become 4 orders worth
     * 620.00.
     */
    private void UpdateDailyTxnSumm() {
        String strDate = cls_format.formatShortDate(Calendar.getInstance());
        Double dblTtlAmt = 0.00;
        // Parsed outside the try, so non-numeric total text throws to the caller instead of
        // showing a dialog.
        dblTtlAmt = Double.parseDouble(txtTtlAmt.getText().toString().replace(",", ""));

        DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("SO", strDate);
        try {
            if (data != null) {
                dblTtlAmt = data.getAmount() + dblTtlAmt;
                cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, data.getNumber() + 1, dblTtlAmt.toString(), "SO", data.getId());

            } else
                cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", dblTtlAmt.toString(), "MSS");

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }

    }

    /**
     * Returns true when the code in the product box matches at least one product row, and false
     * when the returned cursor is empty.
     */
    private Boolean IsValidPrdCode() {
        Cursor cur = null;
        Boolean bolFlag = true;
        try {
            mObjectSLoc = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.IsValidPrdByCode(this, DB, txtPrdCode.getText().toString());
            if (cur.getCount() > 0) {
                bolFlag = true;
            } else {
                bolFlag = false;
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadSLoc:" + ex.getMessage());
        } finally {
            cur.close();
            DB.close();
        }

        return bolFlag;
    }

    /**
     * Reports whether the text parses as a double: null, empty text or text such as 12a give
     * false, while 1e3 gives true.
     */
    private boolean IsDouble(String strInput) {
        try {
            Double.parseDouble(strInput);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    private List<ObjectClass> mObjectSLoc = null;

}
