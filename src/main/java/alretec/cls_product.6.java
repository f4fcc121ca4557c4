package alretec;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.widget.EditText;

import beldetix.cls_variable;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import quavovio.cls_so_new;

/**
 * Holds a customer, customer type and sales area code and builds the bonus text, price and order
 * totals from them. The codes start empty and are not set anywhere in this class.
 */
public class cls_product {
    private Activity act;
    public String strInd;

    /**
     * Writes a comma-separated list of bonus tiers into txtBonus, each as purchase(min)+foc, for
     * example "10(5)+1,20(5)+3". Any exception is swallowed and the field is left unchanged.
     */
    private void DisplayBonus(String strPrdCode, String strUOM, String strPuchaseQty, EditText txtBonus)
    {
        cls_txn_so_new objSO = new cls_txn_so_new();
        int intCount = 0;
        Cursor pDR;
        StringBuilder sbBonus = new StringBuilder();
        Boolean blnBonusGloOut = false;
        if(strPrdCode == null)
        {
            strPrdCode = "";
        }
        if(strUOM == null)
        {
            strUOM = "";
        }
        if(strPuchaseQty == null)
        {
            strPuchaseQty = "";
        }
        try
        {
            //Customer specific bonus
            pDR = objSO.rtrvDisplayCustSpec(strCustCode, strPrdCode, strUOM, strPuchaseQty);
            pDR.moveToFirst();
            while(!pDR.isAfterLast())
            {
                if(sbBonus.length() == 0)
                {
                    sbBonus.append(pDR.getString(pDR.getColumnIndex("purchase_qty")));
                    sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                    sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                }
                else
                {
                    sbBonus.append("," + pDR.getString(pDR.getColumnIndex("purchase_qty")));
                    sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                    sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                }
                intCount = intCount + 1;
                pDR.moveToNext();
            }
            // When this setting is "1", only the customer-specific bonus is shown and the price
            // group, customer group and standard lookups are skipped. The same check is repeated
            // before each later level, with the same result each time.
            if(cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
            {
                blnBonusGloOut = true;
            }
            // A later level is tried only while no rows have been found so far. The levels run in
            // order: customer, price group, customer group, standard, and the first one with rows
            // wins.
            if(intCount == 0 && !blnBonusGloOut)
            {
                // pDR here is the cursor from the level just tried, so its count is zero whenever
                // intCount is still zero.
                if(pDR.getCount() == 0)
                {
                    //PRICE GROUP BONUS
                    pDR = objSO.rtrvDisplayPriceGrpBonus(strCustCode, strPrdCode,strUOM,strPuchaseQty);
                    pDR.moveToFirst();
                    while(!pDR.isAfterLast())
                    {
                        if(sbBonus.length() == 0)
                        {
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        else
                        {
                            sbBonus.append("," + pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        intCount = intCount + 1;
                        pDR.moveToNext();
                    }
                }
            }
            if(cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
            {
                blnBonusGloOut = true;
            }
            if(intCount == 0 && !blnBonusGloOut)
            {
                if(pDR.getCount() == 0)
                {
                    //CUST GRP BONUS
                    pDR = objSO.rtrvDisplayCustGrpBonus(strCustCode, strPrdCode,strUOM,strPuchaseQty);
                    pDR.moveToFirst();
                    while(!pDR.isAfterLast())
                    {
                        //CustGrp
                        if(sbBonus.length() == 0)
                        {
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        else
                        {
                            sbBonus.append("," + pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        intCount = intCount + 1;
                        pDR.moveToNext();
                    }
                }
            }
            if(cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
            {
                blnBonusGloOut = true;
            }
            if(intCount == 0 && !blnBonusGloOut)
            {
                if(pDR.getCount() == 0)
                {
                    //STD BONUS
                    pDR = objSO.rtrvDisplayStdBonus(strCustCode, strPrdCode,strUOM,strPuchaseQty);
                    pDR.moveToFirst();
                    while(!pDR.isAfterLast())
                    {
                        if(sbBonus.length() == 0)
                        {
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        else
                        {
                            sbBonus.append("," + pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        intCount = intCount + 1;
                        pDR.moveToNext();
                    }
                }
            }
            // This compares references, not contents. A builder's toString returns a new string
            // that is never the same object as the literal, so this branch is taken even when no
            // tier was found, and the text is then set to empty.
            if(sbBonus.toString() != "")
            {
                if (txtBonus != null)
                {
                    txtBonus.setText(sbBonus.toString());
                }
            }
            else
            {
                // This branch does not guard against a null txtBonus.
                txtBonus.setText("");
            }
        }
        catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Returns the customer block indicator, or "" when the lookup throws. Callers cannot tell a
     * failed lookup from an empty indicator.
     */
    public static String CustomerBlockInd(cls_txn_so_new db, Context ctx, String strCustCode)
    {
        String strCustBlockInd = ""; //Block
        try {
            strCustBlockInd = db.CustomerBlock(ctx, strCustCode);
        }
        catch (Exception ex)
        {
        }
        return strCustBlockInd;
    }

    /**
     * Same pattern as CustomerBlockInd, but for the cheque block. Returns "" on any exception.
     */
    public static String ChequeBlockInd(cls_txn_so_new db,Context ctx, String strCustCode)
    {
        String strCustBlockInd = ""; //Block
        try {
            strCustBlockInd = db.ChequeBlock(ctx, strCustCode);
        }
        catch (Exception ex)
        {
        }
        return strCustBlockInd;
    }

    private String strCustCode = "";
    private String strCustTypeCode = "";
    private String strSalesAreaCode = "";

    /**
     * Returns the list price from the first level that yields rows, tried in order: customer,
     * price group, customer group, standard. Returns "" when no level has rows, or when parsing or
     * a query fails.
     */
    private String CheckPricing(String strPrdCode, String strUOMCode, String strPurchaseQty)
    {
        int intCount = 0;
        String strPrice = "";
        int intMinQty, intAverage = 0, intPurchaseQty;
        cls_txn_so_new objSO = new cls_txn_so_new();
        // This parse sits outside the try, so a null or non-numeric quantity throws to the caller
        // instead of returning "".
        intPurchaseQty = Integer.parseInt(strPurchaseQty);
        try
        {
            //1.CUST
            Cursor pDR = objSO.rtrvCustSpecPrice(strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strCustTypeCode, strPurchaseQty);
            pDR.moveToFirst();
            while (!pDR.isAfterLast())
            {
                // The first row sets the reference gap, purchase minus min. A later row replaces
                // the price only when its gap is smaller, but the reference is not updated. For
                // purchase 25 with min_qty rows 10, 20, 5, the gaps are 15, 5, 20. The second row
                // replaces the first, and the third is compared against 15 and kept out.
                if (pDR.isFirst())
                {
                    intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                    intAverage = intPurchaseQty - intMinQty;
                    strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                }
                else
                {
                    intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                    if (intAverage > intPurchaseQty - intMinQty)
                    {
                        strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                    }
                }
                intCount = intCount + 1;
                pDR.moveToNext();
            }
            //2.Price Group
            if (intCount == 0)
            {
                pDR = objSO.rtrvPriceGrpPrice(strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strPurchaseQty);
                pDR.moveToFirst();
                while (!pDR.isAfterLast())
                {
                    if (pDR.isFirst())
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                    }
                    else
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty)
                        {
                            strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                        }
                    }
                    intCount = intCount + 1;
                    pDR.moveToNext();
                }
            }
            //3.Cust Group
            if (intCount == 0)
            {
                pDR = objSO.rtrvCustGrpPrice(strCustCode, strPrdCode, strUOMCode,strSalesAreaCode, strCustTypeCode,strPurchaseQty);
                pDR.moveToFirst();
                while (!pDR.isAfterLast())
                {
                    //CustGrp
                    if (pDR.isFirst())
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                    }
                    else
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty)
                        {
                            strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                        }
                    }
                    intCount = intCount + 1;
                    pDR.moveToNext();
                }
            }
            //4.STD
            if (intCount == 0)
            {
                pDR = objSO.rtrvStandardPrice(strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strPurchaseQty);
                pDR.moveToFirst();
                while (!pDR.isAfterLast())
                {
                    if (pDR.isFirst())
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                    }
                    else
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty)
                        {
                            strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                        }
                    }
                    intCount = intCount + 1;
                    pDR.moveToNext();
                }
            }
            return strPrice;
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * Sums the rows of cls_so_new.dtSOSumm and applies header discounts in cls_so_new.dtSOHdrDisc,
     * then writes the totals into the static cls_so_new fields. Any exception is logged and the
     * total fields already written keep their values.
     */
    public void CalculateTotal()
    {
        int i = 0;
        int dQty = 0;
        double dFocQty = 0;
        double
                dAmt = 0,
                dNet = 0,
                dDisc = 0;

        // Total Calculation on Item Detail
        cls_datatable dtSOSumm = cls_so_new.dtSOSumm;
        try {
            for(i = 0; i<= dtSOSumm.getRowSize() - 1; i++)
            {
                cls_txn_so_new objSO = new cls_txn_so_new();
                // A line whose type indicator is "0" counts only toward FOC quantity and adds
                // nothing to amount, net or discount.
                String strInd = objSO.LineTypeInd(act, dtSOSumm.getRow(i).get("line_type_code").toString());
                if(!dtSOSumm.getRow(i).get("FOC").toString().equals("F") && !strInd.equals("0"))
                {
                    dQty = dQty + Integer.parseInt(dtSOSumm.getRow(i).get("qty").toString());
                }
                // A row that is both "F" and type "0" passes both checks below, so its quantity is
                // added to the FOC total twice.
                if(dtSOSumm.getRow(i).get("FOC").toString().equals("F"))
                {
                    dFocQty = dFocQty +  Double.parseDouble(dtSOSumm.getRow(i).get("qty").toString());
                }
                if(strInd.equals("0"))
                {
                    dFocQty = dFocQty +  Double.parseDouble(dtSOSumm.getRow(i).get("qty").toString());
                }
                // Thousands separators are stripped before parsing, so "1,250.00" becomes 1250.0.
                if(!strInd.equals("0") && dtSOSumm.getRow(i).get("amt") != null  && dtSOSumm.getRow(i).get("amt").toString().compareTo("") != 0)
                {
                    dAmt = dAmt + Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",", ""));
                }

                if(!strInd.equals("0") && (dtSOSumm.getRow(i).get("net_price") != null && dtSOSumm.getRow(i).get("net_price").toString().compareTo("") != 0))
                {
                    dNet = dNet + Double.parseDouble(dtSOSumm.getRow(i).get("net_price").toString().replace(",",""));
                }
                if(!strInd.equals("0") && (dtSOSumm.getRow(i).get("disc_amt") != null  && dtSOSumm.getRow(i).get("disc_amt").toString().compareTo("") != 0))
                {
                    // For disc_type "P", disc_amt is a percentage of the row's amt: 10 on an amt
                    // of 200 adds 20. Any other type adds disc_amt as a value.
                    if(dtSOSumm.getRow(i).get("disc_type").toString().equals("P"))
                    {
                        dDisc = dDisc +
                                ((Double.parseDouble(dtSOSumm.getRow(i).get("disc_amt").toString().replace(",", ""))/100) *
                                        Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",",""))) ;
                    }
                    else
                    {
                        dDisc = dDisc + Double.parseDouble(dtSOSumm.getRow(i).get("disc_amt").toString().replace(",", ""));
                    }
                }
            }

            //Calculate Hdr Disc
            for(i = 0; i<= cls_so_new.dtSOHdrDisc.getRowSize() - 1; i++)
            {
                // These totals reset on every header row, so each header discount applies on its
                // own to the net left after the earlier ones. For a net of 1000, "V" 50 and then
                // "P" 10 give 950 and then 855, and add 50 + 95 to the discount total.
                double dDiscPer = 0,
                        dDiscAmt = 0,
                        dTtlHdrDisc = 0;
                String strDiscType = cls_so_new.dtSOHdrDisc.getRow(i).get("disc_type").trim();
                if (strDiscType.equals("P"))
                {
                    dDiscPer = dDiscPer + Double.parseDouble(cls_so_new.dtSOHdrDisc.getRow(i).get("disc_amt").replace(",",""));
                }
                else
                {
                    if (strDiscType.equals("V"))
                    {
                        dDiscAmt = dDiscAmt + Double.parseDouble(cls_so_new.dtSOHdrDisc.getRow(i).get("disc_amt").replace(",",""));
                    }
                }

                // A value discount larger than the remaining net takes the net to 0 instead of
                // making it negative.
                if (dNet >= dDiscAmt)
                    dNet = dNet - dDiscAmt;
                else
                    dNet = 0;

                if (dNet > 0)
                {
                    dTtlHdrDisc = dNet * (dDiscPer / 100);
                    dNet = dNet - dTtlHdrDisc;
                }

                dDisc = dDisc + dDiscAmt + dTtlHdrDisc;
            }

            cls_so_new.txtTtlOrdQty.setText(String.valueOf(dQty));

            cls_so_new.txtTtlFOCQty.setText(String.valueOf(dFocQty));

            cls_so_new.txtTtlAmt.setText(cls_format.formatCurrency(dAmt).toString());

            cls_so_new.txtTtlDisc.setText(cls_format.formatCurrency(dDisc).toString());

            if(cls_so_new.strGST == null)
            {
                cls_so_new.strGST = "0";
            }
            cls_so_new.txtTtlGSTAmt.setText(cls_format.formatCurrency(Double.parseDouble( cls_so_new.strGST )).toString());
            Double dOrdNet = 0.00;
            // With a positive GST, the order net shown is the net less GST percent of it. For a
            // net of 1000 and GST 6, that gives 940. txtTtlGSTAmt shows the raw strGST value
            // formatted as currency, not a computed amount.
            if(Double.parseDouble(cls_so_new.strGST) > 0)
            {
                dOrdNet = dNet - ((Double.parseDouble(cls_so_new.strGST) / 100) * dNet);
                cls_so_new.txtOrdNet.setText( cls_format.formatCurrency(dOrdNet).toString());
            }
            else
            {
                cls_so_new.txtOrdNet.setText(cls_format.formatCurrency(dNet).toString());
            }
        }
        catch (Exception ex)
        {
            Log.d("CalculateTotal", ex.toString());
            return;
        }
    }
}
