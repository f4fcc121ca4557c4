package quavovio;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

public class cls_so_old extends EPActivityBase implements View.OnClickListener,
                                                      AdapterView.OnItemSelectedListener,
                                                      AdapterView.OnItemClickListener,
                                                      TabHost.OnTabChangeListener,
                                                      View.OnFocusChangeListener {

    protected ArrayAdapter<Object> adapterLineType;

    /**
     * Spinner entry pairing display text with a stored value; for UOM lists the value is the unit
     * price as a numeric string.
     */
    public class Object {
        // region :: Class :: Private Variables
        private String mText;
        private String mValue;
        // endregion
        // region :: Class :: Constructor
        public Object(String strText,
                      String strValue) {
            this.mText = strText;
            this.mValue = strValue;
        }
        // endregion
        // region :: Class :: Accessors
        public String getValue() {
            return mValue;
        }
        public void setValue(String strValue) {
            this.mValue = strValue;
        }
        public String getText() {
            return mText;
        }
        public void setText(String strText) {
            this.mText = strText;
        }
        // endregion
        @Override
        public String toString() {//to display Text in combo
            // ArrayAdapter shows toString(), so the spinner displays the text while code reads the
            // value.
            return mText;
        }
    }

    protected EditText txtPrdCode;
    protected Spinner spnPrdUOM;
    protected EditText txtQty;
    protected EditText txtPrice;
    protected EditText txtAmt;
    protected EditText txtNet;
    private SwitchAdapter sa;
    protected Spinner spnPackage;

    private String strPriceChangeInd = "P";
    private String strPriceChangeEditInd = "";

    private String strSOEditDiscType;
    private String strSOEditDiscAmt;
    protected EditText txtSOEditPrdCode;
    protected Spinner spnSOEditUOM;
    protected EditText txtSOEditQty;
    protected EditText txtSOEditPrice;
    protected EditText txtSOEditAmt;
    protected EditText txtSOEditNet;
    private List<Object> mObjectLieType = null;

    protected Spinner spnLineType;
    protected ArrayAdapter<Object> adapterPrdUOM;
    protected Spinner spnSOEditLineType;
    private int intFirstTimeEdit;

    // region :: Class :: onNothingSelected
    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
    // endregion
    // region :: Class :: LoadLineType
    private void LoadLineType() {
        Cursor cur = null;

        try {
            int intPosition = 0;
            mObjectLieType = new ArrayList<Object>();
            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.LineType(this, EchoPlusApp.getDBInstance());
            // A LineType row holds the stored value in column 0 and the display text in column 1;
            // each becomes one spinner entry in cursor order, so a cursor position equals its
            // spinner position.
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                mObjectLieType
                  .add(new Object(cur.getString(1), cur.getString(0)));

                //Set default selection value on Spinner
                if (cur.getString(0).equals(".")) {
                    // The row whose value is "." becomes the default selection; when no such row
                    // exists the first entry (position 0) stays selected.
                    intPosition = cur.getPosition();
                }

                cur.moveToNext();
            }
            if (cur.getCount() == 0) {
                // With no rows returned, a single "." entry is added so the spinner is never empty
                // and position 0 stays valid.
                mObjectLieType.add(new Object(".", "."));
            }

            // Fill the combo box by passing our configured adapter
            adapterLineType =
            new ArrayAdapter<Object>(this,
                                     R.layout.frm_spinner_text,
                                     mObjectLieType); //selected item will look like a spinner set from XML
            // Set drop down view resource
            adapterLineType
            .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnLineType.setAdapter(adapterLineType);
            spnLineType.setSelection(intPosition);
        }
        catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadLineType:" + e.getMessage());
        }
        finally {
            // The cursor is closed on every path, but if the LineType call throws, cur is still
            // null here and the close call throws from inside finally.
            cur.close();
        }
    }
    // endregion
    // region :: Class :: onItemSelected
    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view,
                               int position,
                               long id) {
        try {
            //Show price for the UOM on selection of new UOM before entering qty
            if (parent == spnPrdUOM) {
                if (!txtPrdCode.getText().toString().equals("")) {
                    Object itemPrdUOM = (Object) adapterPrdUOM.getItem
                    (position);
                    // The UOM entry's value is parsed as the unit price, so a non-numeric value
                    // ends up in the catch below.
                    Double dbUOMPrice = Double.parseDouble(itemPrdUOM.mValue);


                    // With no quantity (empty or "0") only the unit price is shown; otherwise the
                    // amount and net are recalculated from it.
                    if (txtQty.getText().toString().equals("") ||txtQty.getText().toString().equals("0") ) {
                        txtPrice.setText(cls_format
                                                   .formatCurrency(dbUOMPrice));
                    }
                    else {
                        CalculatePrice(itemPrdUOM.mValue);
                    }
                }
            }
            //Show the new price on selection of related UOM
            if (parent == spnSOEditUOM) {
                // Recalculation on the edit UOM spinner runs only while intFirstTimeEdit is 0, so
                // a selection raised while the edit screen is still being filled leaves the loaded
                // price alone.
                if (intFirstTimeEdit == 0) {
                    if (!txtSOEditPrdCode.getText().toString().equals("")) {
                        // This reads from adapterPrdUOM, not the edit spinner's own adapter, so
                        // both spinners are expected to list the same UOM entries in the same
                        // order.
                        Object itemSOEditUOM =
                        (Object) adapterPrdUOM.getItem(position);

                        if (txtSOEditQty.getText().toString().equals("") ||
                            txtSOEditQty.getText().toString().equals("0")) {
                            txtSOEditPrice.setText(cls_format
                                                         .formatCurrency(Double.parseDouble(itemSOEditUOM.mValue)));
                        }
                        else {
                            CalculatePriceEdit();
                        }
                    }
                }
            }

            //Change the Line Type UI
            if (parent == spnLineType) {
                if (!txtPrdCode.getText().toString().equals("")) {
                    Object objLineTypeInd =
                    (Object) spnLineType.getSelectedItem();
                    // "N" marks the entry screen; it is used only once a product code is entered.
                    LoadLineTypeInd(objLineTypeInd.getValue(), "N");
                }
            }
            //Check whether the line type is discount/bonus
            if (parent == spnSOEditLineType) {
                Object objLineTypeInd =
                    (Object) spnSOEditLineType.getSelectedItem();
                // "Y" marks the edit screen, so the edit line type applies without checking the
                // product code.
                LoadLineTypeInd(objLineTypeInd.getValue(), "Y");

            }
            //Load the package selection (Selective and Fixed Items)
            if (parent == spnPackage) {
                // The package filter is chosen by the suffix of the shown text: "S" for Selective,
                // "F" for Fixed, and "%" for anything else.
                if (spnPackage.getSelectedItem().toString().endsWith("Selective"))
                {
                    LoadPackageHdr("S");
                    // Refreshes the package list after the headers reload.
                    sa.notifyDataSetChanged();
                }
                else if (spnPackage.getSelectedItem().toString().endsWith("Fixed")) {
                    LoadPackageHdr("F");
                    sa.notifyDataSetChanged();
                }
                else {
                    LoadPackageHdr("%");
                    sa.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e) {
            // All selection errors are shown in a dialog and not thrown, so a parse failure leaves
            // the fields partly updated.
            cls_dialog.Err(this, "cls_so.onItemSelected:" + e.getMessage());
        }
    }
    // endregion
    public void ErrorMessage(String strMessage) {
        //Description  : Used to Display the Error Message
        cls_dialog.Err(this, strMessage);
    }// End Message
    public void InformationMessage(String strMessage) {
        //Description  : Used to Display the Information Message
        cls_dialog.Info(this, strMessage);

    }// End Message
    // region :: Class :: CalculatePrice
    private void CalculatePrice(String strUOMPrice) throws Exception {
        // Amount = qty × price; for example 3 × "1,250.00" becomes 3 × 1250.00 = 3750.00. Net is
        // set equal to the amount.
        double dTotal;
        //Description   : To Calculate the Amount and Net while entering
        //                the Qty
        //If there is no Qty, no total updated
        if (txtQty.getText().toString().equals("")
            || txtQty.getText().toString().equals("0")) {
            // An empty or "0" quantity leaves amount and net unchanged.
            return;
        }
        //Get the price based on the quantity if the user has
        //not modified the price
        if (!strPriceChangeInd.equals("C") &&
            !strPriceChangeInd.equals("")) {
            // CheckPricing runs unless the user changed the price ("C") or the flag is empty; "No"
            // marks the entry screen. It must run before the multiply so the product uses the
            // quantity-based price.
            CheckPricing(txtPrdCode.getText().toString(),
                         ((Object) spnPrdUOM.getSelectedItem()).getText(),
                         txtQty.getText().toString(), "No");
        }
        //Multiply the Qty and Price
        dTotal =
        Double.parseDouble(txtQty.getText().toString()) * Double.parseDouble
        (txtPrice.getText().toString().replace(",",
                                                                 ""));
                         
        // The price text is formatted currency, so commas are removed before parsing.
        txtAmt
        .setText(cls_format.formatCurrency(dTotal).toString());

        //set Net as Amount
        txtNet
        .setText(cls_format
                                         .formatCurrency(dTotal).toString());
    }
    // endregion
    // region :: Class :: CalculatePriceEdit
    private void CalculatePriceEdit() throws Exception {
        //Description   : To modify the amount and the net value while modifying the quantity
        try {
            // Net = amount minus the line discount. With "P": 200.00 at 10 gives 200 − 0.10×200 =
            // 180.00. With "V": 200.00 at 15 gives 185.00. Any other type keeps net equal to the
            // amount.
            double dTotal;

            if (txtSOEditQty.getText().toString().equals("") ||
                txtSOEditQty.getText().toString().equals("0")) {
                return;
            }

            // The edit price is first reset to the selected UOM's unit price, and then possibly
            // replaced by CheckPricing, before the multiply.
            Object itemSOEditUOM = (Object)spnSOEditUOM.getSelectedItem();

            //Update the price based on that UOM
            String strValue = itemSOEditUOM.getValue();

            // A UOM with an empty value skips the whole recalculation, leaving all edit fields as
            // they were.
            if (!strValue.equals("")) {

                txtSOEditPrice.setText(cls_format.formatCurrency(Double.parseDouble(strValue)));
                //Get the price based on the quantity if the user has
                //not modified the price
                if (!strPriceChangeEditInd.equals("C")) {
                    // "Yes" marks the edit screen; a "C" flag means the user changed the price, so
                    // it is kept.
                    CheckPricing(txtSOEditPrdCode.getText().toString(),
                             ((Object) spnSOEditUOM.getSelectedItem()).getText(),
                             txtSOEditQty.getText().toString(), "Yes");
                }
                //Multiply the Qty and Price
                dTotal =
                Double.parseDouble(txtSOEditQty.getText().toString()) *
                Double.parseDouble(txtSOEditPrice.getText().toString().replace(",", ""));

                txtSOEditAmt.setText(cls_format.formatCurrency(dTotal).toString());
                //set Net as Amount, before applying any discount
                txtSOEditNet.setText(cls_format.formatCurrency(dTotal).toString());

                //Check Discount
                if (strSOEditDiscType.equals("P")) {
                    //Discount based Percentage
                    double dNetPrice =
                        dTotal - (Double.parseDouble(strSOEditDiscAmt) / 100) * dTotal;
                    // strSOEditDiscType and strSOEditDiscAmt must be set before this runs; a null
                    // type throws and is caught below.
                    txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
                } else if (strSOEditDiscType.equals("V")) {
                    //Discount based Value
                    double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                    double dNetPrice = dTotal - dDiscValue;
                    txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
                }
                //Get the related bonus item for the product and UOM
                DisplaySOEditBonus(txtSOEditPrdCode.getText()
                        .toString(),
                                    ((Object) spnSOEditUOM.getSelectedItem())
                                                .getText(),
                                    "9999");
            }

        } catch (Exception e) {
            // Errors are reported here and not rethrown, so callers never see them despite the
            // throws clause.
            cls_dialog.Err(this, "cls_so.CalculatePriceEdit:" + e.getMessage());
        }

    }
    // endregion
}
