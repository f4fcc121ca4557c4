package quavovio;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import ep_next.com.R;

import revamp.EPActivityBase;

/*
 * Sales order screen: looks up and shows bonus offers for a product, and adds
 * the free-of-charge product that a purchase qualifies for.
 */
public class cls_so_old extends EPActivityBase implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
        View.OnFocusChangeListener {

    /**
     * This nested class shadows java.lang.Object inside cls_so_old. It pairs display text with a
     * value; toString returns the text, so a spinner shows mText while getValue supplies the key
     * for LineTypeInd.
     */
    public class Object {
        private String mText;
        private String mValue;

        public Object(String text, String value) {
            mText = text;
            mValue = value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String value) {
            this.mValue = value;
        }

        public String getText() {
            return mText;
        }

        public void setText(String text) {
            mText = text;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    private String strCustCode;
    protected Spinner spnLineType;
    protected TextView txtBonus;


    //Bonus
    private void DisplayBonus(String strPrdCode, String strUOM, String strPuchaseQty){
        int intCount = 0;
        Boolean blnBonusGoOut = false;

        cls_txn_so objSO = new cls_txn_so();
        StringBuilder sbBonus = new StringBuilder();
        cls_db DB = EchoPlusApp.getDBInstance();
        try{
            Cursor csr = objSO.rtrvDisplayCustSpec(DB, strCustCode, strPrdCode, strUOM,
                    strPuchaseQty);
            csr.moveToFirst();

            while(!csr.isAfterLast()){
                if (sbBonus.length()==0){
                    // Each bonus is rendered as purchase_qty(min_qty)+foc_qty, and bonuses are
                    // joined with commas, e.g. "10(20)+2,5(10)+1".
                    sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
                    sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))+")+");
                    sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
                }else{
                    sbBonus.append(","+csr.getString(csr.getColumnIndex("purchase_qty")));
                    sbBonus.append("(" +csr.getString(csr.getColumnIndex("min_qty"))+")+");
                    sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
                }

                intCount = intCount +1;
                csr.moveToNext();
            }


            // The custom bonus lock setting is read again before every fallback level; when it is
            // "1" no fallback source is queried, so only the customer-specific bonus can appear.
            if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                blnBonusGoOut = true;
            }

            // Each fallback source is consulted only while no earlier source returned a row,
            // giving the order customer, price group, customer group, standard bonus. intCount
            // carries across levels, so the first non-empty source is the only one shown.
            if (intCount == 0 && blnBonusGoOut == false) { //No bonus from Customer, FOC from Cust Price Grp

                Cursor csr2 = objSO.rtrvDisplayPriceGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);

                csr2.moveToFirst();

                while (!csr2.isAfterLast()) {
                    if (sbBonus.length() == 0) {
                        sbBonus.append(csr2.getString(csr2.getColumnIndex("purchase_qty")));
                        sbBonus.append("("+csr2.getString(csr2.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr2.getString(csr2.getColumnIndex("foc_qty")));
                    } else {
                        sbBonus.append("," +csr2.getString(csr2.getColumnIndex("purchase_qty")));
                        sbBonus.append("(" +csr2.getString(csr2.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr2.getString(csr2.getColumnIndex("foc_qty")));
                    }
                    intCount = intCount + 1;
                    csr2.moveToNext();
                }
            }

            if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                blnBonusGoOut = true;
            }

            //No bonus from Customer, No FOC from Pdt Price Grp, FOC from Cust Grp
            if (intCount == 0 && blnBonusGoOut == false) {

                Cursor csr3 = objSO.rtrvDisplayCustGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                csr3.moveToFirst();
                while (!csr3.isAfterLast()) {
                    if (sbBonus.length() == 0) {
                        sbBonus.append(csr3.getString(csr3.getColumnIndex("purchase_qty")));
                        sbBonus.append("("+csr3.getString(csr3.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr3.getString(csr3.getColumnIndex("foc_qty")));
                    } else {
                        sbBonus.append("," +csr3.getString(csr3.getColumnIndex("purchase_qty")));
                        sbBonus.append("(" +csr3.getString(csr3.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr3.getString(csr3.getColumnIndex("foc_qty")));
                    }
                    intCount = intCount + 1;
                    csr3.moveToNext();
                }
            }

            if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                blnBonusGoOut = true;
            }

            //No bonus from Customer, Price Grp or Cust Grp, fall back to standard bonus
            if (intCount == 0 && blnBonusGoOut == false) {
                Cursor csr4 = objSO.rtrvDisplayStdBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                csr4.moveToFirst();
                while (!csr4.isAfterLast()) {
                    if (sbBonus.length() == 0) {
                        sbBonus.append(csr4.getString(csr4.getColumnIndex("purchase_qty")));
                        sbBonus.append("("+csr4.getString(csr4.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr4.getString(csr4.getColumnIndex("foc_qty")));
                    } else {
                        sbBonus.append("," +csr4.getString(csr4.getColumnIndex("purchase_qty")));
                        sbBonus.append("("+csr4.getString(csr4.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr4.getString(csr4.getColumnIndex("foc_qty")));
                    }
                    intCount = intCount + 1;
                    csr4.moveToNext();
                }
            }
            // The bonus text is cleared before being set, so when no source returns a row the
            // field ends up empty and no toast is shown.
            txtBonus.setText("");

            if(sbBonus.length() != 0) {
                // The toast appears only when at least one bonus row was found.
                Toast.makeText(this, getString(R.string.txn_so_bonus) + "\n" +sbBonus.toString(), Toast.LENGTH_SHORT).show();

            }
            txtBonus.setText(sbBonus.toString());


        } catch (Exception e) {
            // Any exception, including a failed query or a missing column, is reported through an
            // error dialog instead of being rethrown.
            cls_dialog.Err(this,"cls_so.DisplayBonus:" + e.getMessage());
        }

    }

    /**
     * This method picks one free-of-charge bonus row for the purchase, works out the free
     * quantity, and adds the purchased product and, depending on the line type, the FOC product.
     * When blnProposeOrd is true the purchased product is not added here.
     */
    private void AddProductAndBonus(String strPrdCode, String strUOM,String strPuchaseQty, boolean blnProposeOrd){
        cls_so_old.Object objItem;
        int intCount = 0;
        int intAverage = 0;
        int intPurchaseQty = 0;
        int intFOCPurchaseQty = 0;
        int intMaxFOC = 0;

        int intMinQty = 0;
        String strFOCPrdCode= "";
        String strFOCPrdName= "";
        String strFOCPrdUOM= "";
        String strFOCQty= "";
        String strInd ="";
        Boolean blnGetTreshold = false;
        int intFOCQty = 0;
        Boolean blnBonusGoOut = false;

        cls_txn_so objSO = new cls_txn_so();
        cls_db DB = EchoPlusApp.getDBInstance();
        // This parse sits outside the try block, so a non-numeric or empty purchase quantity
        // throws to the caller instead of reaching the error dialog.
        intPurchaseQty = Integer.parseInt(strPuchaseQty);
        try {

            // With bonus checking turned off no source is queried, intCount stays 0, and only the
            // product is added, with FOC quantity "0".
            if(cls_variable.retrieveLockSettingValue("txn_so_bonuscheck").equals("1")) {

                Cursor csr1 = objSO.rtrvCustSpec(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);

                csr1.moveToFirst();
                while (!csr1.isAfterLast()) {
                    // The first row always seeds every FOC field and the threshold surplus that
                    // later rows are compared against.
                    if (csr1.isFirst()) {
                        blnGetTreshold = true;
                        strFOCPrdCode = csr1.getString(csr1.getColumnIndex("foc_prd_code"));
                        strFOCPrdName = csr1.getString(csr1.getColumnIndex("prd_name"));
                        intFOCPurchaseQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("purchase_qty")));
                        intFOCQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("foc_qty")));
                        strFOCPrdUOM = csr1.getString(csr1.getColumnIndex("foc_prd_uom"));
                        intMaxFOC = Integer.parseInt(csr1.getString(csr1.getColumnIndex("max_foc_qty")));
                        intMinQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("min_qty")));
                        // intAverage is the surplus of the purchase over the first row's min_qty,
                        // e.g. purchase 25, min_qty 20 gives 5. Later rows replace the chosen
                        // bonus only when their surplus is smaller, so the row whose min_qty sits
                        // closest below (or furthest above) the purchase wins.
                        intAverage = intPurchaseQty - intMinQty;
                    } else {
                        // intMinQty is reread for every row, but intAverage is only set from the
                        // first row, so each later row is compared against the first row's surplus
                        // rather than the best one found so far.
                        intMinQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("min_qty")));
                        // Only a strictly smaller surplus swaps the bonus, so on a tie the earlier
                        // row in cursor order keeps it.
                        if (intAverage > intPurchaseQty - intMinQty) {
                            strFOCPrdCode = csr1.getString(csr1.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr1.getString(csr1.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr1.getString(csr1.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr1.getString(csr1.getColumnIndex("max_foc_qty")));
                        }
                    }
                    intCount = intCount + 1;
                    csr1.moveToNext();
                }

                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                    blnBonusGoOut = true;
                }
                // These are the same fallback order and custom-bonus lock as in DisplayBonus, but
                // they use the rtrv queries that also return FOC product, UOM and max quantity
                // columns.
                if(intCount == 0 && blnBonusGoOut == false){ //No bonus from Customer, start get from Cust Price Grp
                    Cursor csr2 = objSO.rtrvPriceGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                    csr2.moveToFirst();
                    while (!csr2.isAfterLast()) {
                        if (csr2.isFirst()) {
                            blnGetTreshold = true;
                            strFOCPrdCode = csr2.getString(csr2.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr2.getString(csr2.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr2.getString(csr2.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr2.getString(csr2.getColumnIndex("max_foc_qty")));
                            intMinQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("min_qty")));
                            intAverage = intPurchaseQty - intMinQty;
                        } else {
                            intMinQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("min_qty")));
                            if(intAverage > intPurchaseQty - intMinQty)
                            {
                                strFOCPrdCode = csr2.getString(csr2.getColumnIndex("foc_prd_code"));
                                strFOCPrdName = csr2.getString(csr2.getColumnIndex("prd_name"));
                                intFOCPurchaseQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("purchase_qty")));
                                intFOCQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("foc_qty")));
                                strFOCPrdUOM = csr2.getString(csr2.getColumnIndex("foc_prd_uom"));
                                intMaxFOC = Integer.parseInt(csr2.getString(csr2.getColumnIndex("max_foc_qty")));
                            }
                        }
                        intCount = intCount + 1;
                        csr2.moveToNext();
                    }
                }

                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                    blnBonusGoOut = true;
                }
                //No bonus from Customer, No FOC from Pdt Price Grp, get from Cust Grp
                if (intCount == 0 && blnBonusGoOut == false) {
                    Cursor csr3 = objSO.rtrvCustGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                    csr3.moveToFirst();
                    while (!csr3.isAfterLast()) {
                        if (csr3.isFirst()) {
                            blnGetTreshold = true;
                            strFOCPrdCode = csr3.getString(csr3.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr3.getString(csr3.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr3.getString(csr3.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr3.getString(csr3.getColumnIndex("max_foc_qty")));
                            intMinQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("min_qty")));
                            intAverage = intPurchaseQty - intMinQty;
                        } else {
                            intMinQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("min_qty")));
                            if(intAverage > intPurchaseQty - intMinQty)
                            {
                                strFOCPrdCode = csr3.getString(csr3.getColumnIndex("foc_prd_code"));
                                strFOCPrdName = csr3.getString(csr3.getColumnIndex("prd_name"));
                                intFOCPurchaseQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("purchase_qty")));
                                intFOCQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("foc_qty")));
                                strFOCPrdUOM = csr3.getString(csr3.getColumnIndex("foc_prd_uom"));
                                intMaxFOC = Integer.parseInt(csr3.getString(csr3.getColumnIndex("max_foc_qty")));
                            }
                        }
                        intCount = intCount + 1;
                        csr3.moveToNext();
                    }
                }

                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                    blnBonusGoOut = true;
                }
                //No bonus from Customer, Price Grp or Cust Grp, fall back to standard bonus
                if (intCount == 0 && blnBonusGoOut == false) {
                    Cursor csr4 = objSO.rtrvStdBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                    csr4.moveToFirst();

                    while (!csr4.isAfterLast()) {
                        if (csr4.isFirst()) {
                            blnGetTreshold = true;
                            strFOCPrdCode = csr4.getString(csr4.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr4.getString(csr4.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr4.getString(csr4.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr4.getString(csr4.getColumnIndex("max_foc_qty")));
                            intMinQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("min_qty")));
                            intAverage = intPurchaseQty - intMinQty;
                        } else {
                            intMinQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("min_qty")));
                            if(intAverage > intPurchaseQty - intMinQty)
                            {
                                strFOCPrdCode = csr4.getString(csr4.getColumnIndex("foc_prd_code"));
                                strFOCPrdName = csr4.getString(csr4.getColumnIndex("prd_name"));
                                intFOCPurchaseQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("purchase_qty")));
                                intFOCQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("foc_qty")));
                                strFOCPrdUOM = csr4.getString(csr4.getColumnIndex("foc_prd_uom"));
                                intMaxFOC = Integer.parseInt(csr4.getString(csr4.getColumnIndex("max_foc_qty")));
                            }
                        }
                        intCount = intCount + 1;
                        csr4.moveToNext();
                    }
                }
            }
            // intCount is greater than zero only when some source returned a row, so the division
            // below runs only when intFOCPurchaseQty has been read from a row.
            if(intCount>0){

                // Integer division yields one FOC batch per full intFOCPurchaseQty bought, e.g.
                // purchase 25, purchase_qty 10, foc_qty 2 gives (25 / 10) * 2 = 4. A purchase_qty
                // of zero throws ArithmeticException, which the catch below turns into an error
                // dialog.
                intFOCQty = (intPurchaseQty / intFOCPurchaseQty) * intFOCQty;

                // The computed free quantity is capped by max_foc_qty of the chosen row, e.g. 4
                // with a max of 3 becomes 3.
                if (intFOCQty > intMaxFOC){
                    intFOCQty = intMaxFOC;
                }
                strFOCQty =String.valueOf(intFOCQty);
            }
            // This compares references, not content; it matches only while strFOCQty still holds
            // the literal it was initialised with.
            if(strFOCQty == ""){
                strFOCQty = "0";
            }
            if(blnProposeOrd == false) {
                // AddProduct receives the FOC code, UOM, quantity and row count, which are empty
                // strings, "0" and 0 when no bonus was found.
                AddProduct(strFOCPrdCode,strFOCPrdUOM,strFOCQty,intCount);
            }

            // With no line type selected strInd stays empty, which is not "0", so the FOC product
            // is still added when a bonus exists.
            if(spnLineType.getSelectedItem()!=null) {
                objItem = (cls_so_old.Object) spnLineType.getSelectedItem();
                strInd = objSO.LineTypeInd(this,DB,objItem.getValue());
            }
            // A line type indicator of "0" suppresses the FOC line, and a FOC line is added only
            // when at least one bonus row was found.
            if (!strInd.equals("0")) {
                if (intCount < 1) {
                } else {
                    AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, strPrdCode);
                }
            }
        } catch (Exception e) {
            cls_dialog.Err(this,"cls_so.AddProductAndBonus:" + e.getMessage());
        }
    }

}
