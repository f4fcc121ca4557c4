package alretec;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import beldetix.cls_variable;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import torsarel.UOMFilter;

import quavovio.cls_so_new;

@SuppressWarnings("ALL")
public class cls_product {

    public String strFOCQty;
    public String strFOCPrdUOM;
    public String strFOCPrdName;
    public String strFOCPrdCode;
    private Context ctx ;
    private Activity act ;
    /**
     * Static, so every instance shares the last product field that was set.
     */
    private static AutoCompleteTextView acTxtPrdSO;
    private EditText txtFooterSOQty,txtFooterSOTotalAmt,txtFooterSOBonus;
    private EditText txtFooterLineDiscountAmt;
    private Button btnFooterSOListPrice ;
    private String strDiscReason,strDiscType,strDiscValue;
    private Spinner spnSummUOm ;

    private String strPriceChangeInd ;
    private EditText footerlineDiscountValue;

    /**
     * Starts empty. The bonus lookups receive this value unless it is changed somewhere else.
     */
    private String strCustCode = "";

    /**
     * Resets the footer entry fields, empties the UOM spinner and hides the keyboard, then resets
     * the discount fields. Any exception is printed and swallowed, so a failure partway through
     * leaves the later steps undone.
     */
    private void clearFooterContentSO() {
        try{
        acTxtPrdSO.setText("");
        txtFooterSOQty.setText("");
        txtFooterSOTotalAmt.setText("");
        txtFooterSOBonus.setText("");
        footerlineDiscountValue.setText("");
        btnFooterSOListPrice.setText(act.getString(R.string.prd_dtl_listprice));
        txtFooterLineDiscountAmt.setText("");
        strPriceChangeInd = "";
        acTxtPrdSO.clearFocus();
        txtFooterSOQty.clearFocus();
        // An adapter with an empty list clears the UOM choices left over from the previous
        // product.
        ArrayAdapter<UOMFilter> adapter = new ArrayAdapter<UOMFilter>(ctx,
                android.R.layout.simple_list_item_1,
                new ArrayList());
        spnSummUOm.setAdapter(adapter);

        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager inputManager = (InputMethodManager) this.ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // getCurrentFocus() returns null when no view has focus. The two clearFocus calls above
        // can lead to that, and then this line throws, so the discount fields below keep their old
        // values.
        inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            strDiscReason = "";
            strDiscType = "";
            // The discount value goes back to "0.00" rather than empty, so it stays a parseable
            // number.
            strDiscValue = "0.00";
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes every row of the shared summary table that belongs to the given package. An empty
     * code does nothing.
     */
    public void deletePackageItemFromTable(String packageCode){
        if(!"".equals(packageCode)){
        HashMap<String, String> conditionPkg = new HashMap<>();
        conditionPkg.put("pkg_code", packageCode);
        cls_datatable.cls_datarow[] drPkg = cls_so_new.dtSOSumm.select(conditionPkg);
            if (drPkg.length > 0) {
                for (int i = 0; i <= drPkg.length - 1; i++) {
                    cls_so_new.dtSOSumm.remove(drPkg[i]);
                }
            }
        }
    }


    /**
     * Removes, in place, the rows for this product and UOM, along with any TANN bonus rows whose
     * foc_ind and foc_uom point back to it. The same table is returned, not a copy. An empty
     * product code leaves the table untouched. A null code throws, and the catch swallows it.
     */
    public cls_datatable quickRemoveSOSummaryData(cls_datatable dt, String strPrdCode, String strUOMCode) {

        cls_datatable dtTmp = dt;

        try {

            // Master rows are removed first. The bonus rows are matched on different columns, so
            // the order does not change which rows are removed.
            if (strPrdCode.length() > 0) {
                HashMap<String, String> condition = new HashMap<String, String>();

                //Master Item
                condition.put("prd_code", strPrdCode);
                condition.put("uom_code", strUOMCode);

                cls_datatable.cls_datarow[] drow = dtTmp.select(condition);

                // The selected rows are gathered before any removal, so removing while looping
                // does not skip matches.
                if (drow.length > 0) {
                    for (int i = 0; i <= drow.length - 1; i++) {
                        dtTmp.remove(drow[i]);
                    }
                }
            }

            if (strPrdCode.length() > 0) {
                HashMap<String, String> condition = new HashMap<String, String>();

                //Bonus Item
                condition.put("foc_ind", strPrdCode);
                condition.put("foc_uom", strUOMCode);
                condition.put("ord_type", "TANN");

                cls_datatable.cls_datarow[] drow = dtTmp.select(condition);

                if (drow.length > 0) {
                    for (int i = 0; i <= drow.length - 1; i++) {
                        dtTmp.remove(drow[i]);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return dtTmp;
    }


    /**
     * Looks for a free-goods rule in order: customer-specific, price group, customer group, then
     * standard. It moves to the next source only while nothing has matched and txn_so_custom_bonus
     * is not "1". On a match it fills the public strFOC* fields and returns true. If bonus
     * checking is off or no rule applies, it returns false and leaves those fields as they were.
     */
    public boolean checkFOCPrd(String strPrdCode, String strUOM, String strPuchaseQty) {
        cls_txn_so_new objSO = new cls_txn_so_new();
        // The purchase quantity is parsed before the try, so a blank or non-numeric quantity
        // throws NumberFormatException to the caller instead of returning false.
        int intCount=0,intAverage=0,intPurchaseQty=Integer.parseInt(strPuchaseQty), intFOCQty=0,intFOCPurchaseQty=0
                                ,intMaxFOC =0,intMinQty;
        Boolean blnBonusRtrv = false,blnBonusGoOut =false;
        try{

            String strBonusOnOff = cls_variable.retrieveLockSettingValue("txn_so_bonuscheck");

            if (strBonusOnOff.equals("1")) {

                //Customer specific bonus
                String strCustCode = this.strCustCode;
                String strUOMCode = strUOM;
                Cursor csr = objSO.rtrvCustSpec(strCustCode, strPrdCode, strUOMCode, strPuchaseQty);
                csr.moveToFirst();
                while(!csr.isAfterLast()) {

                    // The first row is taken as is. A later row replaces it only when its min_qty
                    // is larger, which means it leaves a smaller remainder above its minimum. For
                    // a purchase of 25, a rule at min 20 (remainder 5) wins over one at min 10
                    // (remainder 15).
                    if (csr.isFirst()) {


                        blnBonusRtrv = true;
                        strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                        strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                        intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                        intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                        strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                        intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        // intAverage holds the smallest purchase-minus-min_qty seen so far. Later
                        // rows are compared against it, but it is not updated when a later row
                        // wins.
                        intAverage = intPurchaseQty - intMinQty;
                    } else {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        if (intAverage > (intPurchaseQty - intMinQty)) {
                            strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                        }
                    }
                    intCount++;
                    csr.moveToNext();
                }

                // With txn_so_custom_bonus set to "1", only customer-specific rules are used and
                // every fallback below is skipped.
                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                    blnBonusGoOut = true;
                }

                    if (intCount == 0 && !blnBonusGoOut) {        //Price Group bonus

                        // csr still holds the customer-specific result here, so a zero count
                        // matches intCount being 0.
                        if (csr.getCount() == 0) {
                            strCustCode = this.strCustCode;
                            strUOMCode = strUOM;
                            csr = objSO.rtrvPriceGrpBonus(strCustCode, strPrdCode, strUOMCode, strPuchaseQty);
                            csr.moveToFirst();
                            while (!csr.isAfterLast()) {


                                if (csr.isFirst()) {
                                    blnBonusRtrv = true;
                                    strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                                    }
                                }

                                intCount++;

                                csr.moveToNext();
                            }
                        }
                    }

                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                    blnBonusGoOut = true;
                }

                    if (intCount == 0 && !blnBonusGoOut) {//Customer group bonus

                        // csr now points at the price-group result if that lookup ran, or still at
                        // the customer-specific result if it did not. Either way it is empty
                        // whenever intCount is 0.
                        if (csr.getCount() == 0) {
                            strCustCode = this.strCustCode;
                            strUOMCode = strUOM;
                            csr = objSO.rtrvCustGrpBonus(strCustCode, strPrdCode, strUOMCode, strPuchaseQty);
                            csr.moveToFirst();
                            while (!csr.isAfterLast()) {

                                if (csr.isFirst()) {
                                    blnBonusRtrv = true;
                                    strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                                    }
                                }

                                intCount++;

                                csr.moveToNext();
                            }
                        }
                    }

                    if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                        blnBonusGoOut = true;
                    }

                    //Standard bonus
                    if (intCount == 0 && !blnBonusGoOut) {

                        if (csr.getCount() == 0) {
                            strCustCode = this.strCustCode;
                            strUOMCode = strUOM;
                            // The standard lookup uses its own cursor, so csr keeps the earlier,
                            // empty result.
                            Cursor csr1 = objSO.rtrvStdBonus(strCustCode, strPrdCode, strUOMCode, strPuchaseQty);
                            csr1.moveToFirst();

                            while (!csr1.isAfterLast()) {


                                if (csr1.isFirst()) {
                                    blnBonusRtrv = true;
                                    strFOCPrdCode = csr1.getString(csr1.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csr1.getString(csr1.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csr1.getString(csr1.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csr1.getString(csr1.getColumnIndex("max_foc_qty")));
                                    intMinQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    intMinQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csr1.getString(csr1.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csr1.getString(csr1.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csr1.getString(csr1.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csr1.getString(csr1.getColumnIndex("max_foc_qty")));
                                    }
                                }


                                intCount++;

                                csr1.moveToNext();
                            }
                        }
                    }
            }


                int intFOCQty1 =0;
                // Without a match, strFOCQty is not reset and keeps any value from a previous
                // call.
                if(intCount >0 )
                {
                    // Integer division, so only whole multiples of the rule's purchase quantity
                    // earn a bonus: buying 25 against a rule of 10 gives a scale of 2, and with 3
                    // free per rule that is 6 free, capped at max_foc_qty. A purchase_qty of 0
                    // throws here, and the catch below makes the method return false.
                    int intScale = intPurchaseQty/intFOCPurchaseQty;
                    intFOCQty1 = intFOCQty * intScale;
                    if(intFOCQty1 >intMaxFOC)
                    {
                        intFOCQty1 = intMaxFOC;
                        strFOCQty = String.valueOf(intFOCQty1);
                    }else{
                        strFOCQty = String.valueOf(intFOCQty1);
                    }
                }



        }catch (Exception e)
        {return false;

        }

        if (intCount >0)
        {
            return true;
        }else{

            return false;
        }

    }


}
