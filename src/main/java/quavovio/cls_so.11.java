/*
 * Re-applies the free-goods (FOC) bonus for one line of a sales-order summary after that line has
 * been edited, then writes the edited values back into the summary table. The customer code, the
 * selected row index and the edit widgets are held in fields, so the row index and widgets must be
 * set before AddProductAndBonusEdit runs. When the lock setting "txn_so_bonuscheck" is "1", bonus
 * tiers are looked up at four levels in turn: customer-specific, price group, customer group, then
 * standard. The chosen tier decides the bonus quantity, which updates, adds or removes the
 * matching "F" rows in dtSOSumm.
 */
package quavovio;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;
import java.util.HashMap;

import revamp.EPActivityBase;

/**
 * Activity class that implements several UI listener interfaces. Only the bonus-and-edit logic and
 * its state are shown here.
 */
public class cls_so extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener,AdapterView.OnItemClickListener,TabHost.OnTabChangeListener, View.OnFocusChangeListener {
	     private cls_db DB;
	     /**
	      * Shadowed inside AddProductAndBonusEdit by a local String of the same name, so every
	      * read or write there uses the local, not this array.
	      */
	     protected String[] strFOCQty = null;
         /**
          * Index into dtSOSumm of the row being edited. Every write-back in AddProductAndBonusEdit
          * targets this row, so it must point at a valid row before the call.
          */
         protected int intEditRowSelected;
    	 /**
    	  * Grid that displays dtSOSumm. It is refreshed after the edited row has been written so
    	  * the new values show.
    	  */
    	 private cls_datagrid dgSOSumm;
    	 protected EditText txtSOEditQty;
    	 /**
    	  * Copied unchanged into the edited row's "list_price_ind" column.
    	  */
    	 private String strPriceChangeEditInd = "";
    	 protected EditText txtSOEditPrice,txtSOEditNet;
		 protected Spinner spnSOEditSLoc,spnSOEditLineType;
		 /**
		  * Summary rows of the order. Bonus lines sit in this same table and are told apart by the
		  * value "F" in their "FOC" column.
		  */
		 private cls_datatable dtSOSumm = new cls_datatable();
         /**
          * strCustCode is passed to every bonus query. strSOEditLineTypetmp holds the line type as
          * it was before the edit, and both temp fields are cleared at the end of every
          * AddProductAndBonusEdit call. strSOEditDiscType and strSOEditDiscAmt are copied into the
          * edited row.
          */
         private String strCustCode,strSOEditUOMtmp,strSOEditLineTypetmp,strSOEditDiscType,strSOEditDiscAmt;
         protected EditText txtSOEditAmt;


    /**
     * Spinner item that pairs a display label with a stored code. The edit method reads getValue
     * for the code columns and getText for the line type name.
     */
    public class ObjectClass {
        private String mText;
        private String mValue;

        public ObjectClass(String text, String value) {
            this.mText = text;
            this.mValue = value;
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
            this.mText = text;
        }

        /**
         * Returns the label so that anything rendering the item by its string form shows the text,
         * not the code.
         */
        @Override
        public String toString() {
            return mText;
        }
    }


        /**
         * Works in three stages. It picks a bonus tier for the purchased quantity, writes the edit
         * widgets into row intEditRowSelected, then syncs the bonus rows. The variable i counts
         * tier rows read, so i greater than zero means a bonus applies. A failure anywhere ends in
         * an error dialog, and the database and temp fields are always tidied in finally.
         */
        private void AddProductAndBonusEdit(String prd_code, String uom_code, String purchase_qty) {
            try {
                String strFOCPrdCode = "";
                String strFOCPrdName = "";
                String strFOCPrdUOM = "";
                String strFOCQty = "";
                int i = 0;
                int intAverage = 0;
                // Throws NumberFormatException on a non-numeric or empty quantity, which lands in
                // the catch block before any row is changed.
                int intPurchaseQty = Integer.parseInt(purchase_qty);
                int intFOCPurchaseQty = 0;
                int intFOCQty = 0;
                String strBonusOnOff = "";
                int intMaxFOC = 0;
                Boolean blnBonusGoOut = false;
                cls_txn_so objSO = new cls_txn_so();
                // With this setting not "1", no lookup runs: i stays 0 and the method goes
                // straight to write-back and bonus-row removal.
                strBonusOnOff = cls_variable.retrieveLockSettingValue("txn_so_bonuscheck");
                if (strBonusOnOff.equals("1")) {
                    DB = new cls_db();
                    DB.open();
                    // Tier rows for this customer, product and UOM. The quantity is passed so the
                    // query can filter rows.
                    Cursor csrPriceBonus = objSO.rtrvCustSpec(DB, strCustCode, prd_code, uom_code, purchase_qty);
                    csrPriceBonus.moveToFirst();
                    // Picks one tier from the cursor. The first row sets the FOC fields and
                    // intAverage, the gap between the purchase quantity and its min_qty. A later
                    // row replaces the choice when its gap is smaller than intAverage, which is
                    // set only on the first row. Example: purchase 25 with min_qty rows 10, 20, 15
                    // gives a first gap of 15. Row 20 (gap 5) and then row 15 (gap 10) each beat
                    // 15, so the row with min_qty 15 is kept.
                    while (!csrPriceBonus.isAfterLast()) {
                        if (csrPriceBonus.isFirst()) {
                            strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                            int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                            intAverage = intPurchaseQty - intMinQty;
                        } else {
                            // Every numeric column goes through Integer.parseInt, so a null or
                            // non-numeric value in any of them aborts the whole method.
                            int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                            if (intAverage > (intPurchaseQty - intMinQty)) {
                                strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                            }

                        }
                        i = i + 1;
                        csrPriceBonus.moveToNext();
                    }

                    // With "txn_so_custom_bonus" set to "1", only the customer-specific tiers
                    // count, and the three fallback lookups below are all skipped.
                    if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                        blnBonusGoOut = true;
                    }

                    // No customer specific bonus: fall back to the price group bonus
                    if (i == 0 && !blnBonusGoOut) {
                        // Runs only when the previous lookup returned no rows. The cursor variable
                        // is then reassigned, so the next level checks this new cursor's count.
                        // The same reading logic is repeated for each level.
                        if (csrPriceBonus.getCount() == 0) {
                            csrPriceBonus = objSO.rtrvPriceGrpBonus(DB, strCustCode, prd_code, uom_code, purchase_qty);
                            csrPriceBonus.moveToFirst();
                            while (!csrPriceBonus.isAfterLast()) {
                                if (csrPriceBonus.isFirst()) {
                                    strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    }

                                }
                                i = i + 1;
                                csrPriceBonus.moveToNext();
                            }
                        }
                        ;
                    }

                    if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                        blnBonusGoOut = true;
                    }

                    // Second fallback: customer-group tiers, tried only when both
                    // customer-specific and price-group lookups came back empty.
                    if (i == 0 && !blnBonusGoOut) {
                        if (csrPriceBonus.getCount() == 0) {
                            csrPriceBonus = objSO.rtrvCustGrpBonus(DB, strCustCode, prd_code, uom_code, purchase_qty);
                            csrPriceBonus.moveToFirst();
                            while (!csrPriceBonus.isAfterLast()) {
                                if (csrPriceBonus.isFirst()) {
                                    strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    }

                                }
                                i = i + 1;
                                csrPriceBonus.moveToNext();
                            }
                        }
                        ;
                    }

                    if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                        blnBonusGoOut = true;
                    }

                    // Last fallback: standard tiers. If this also yields nothing, i stays 0 and
                    // any existing bonus row for the line is removed further down.
                    if (i == 0 && !blnBonusGoOut) {
                        if (csrPriceBonus.getCount() == 0) {
                            csrPriceBonus = objSO.rtrvStdBonus(DB, strCustCode, prd_code, uom_code, purchase_qty);
                            csrPriceBonus.moveToFirst();
                            while (!csrPriceBonus.isAfterLast()) {
                                if (csrPriceBonus.isFirst()) {
                                    strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    }

                                }
                                i = i + 1;
                                csrPriceBonus.moveToNext();
                            }
                        }
                        ;
                    }


                }

                // Integer division gives whole bonus multiples, capped at max_foc_qty. Example:
                // purchase 25, tier "2 free per 10", max 3 gives 25 / 10 * 2 = 4, and 4 is over 3,
                // so "3" is used.
                if (i > 0) {
                    //Calculate FOC Qty...
                    int intFOCQty1 = intPurchaseQty / intFOCPurchaseQty * intFOCQty;
                    if (intFOCQty1 > intMaxFOC) {
                        strFOCQty = String.valueOf(intMaxFOC);
                    } else {
                        strFOCQty = String.valueOf(intFOCQty1);
                    }
                }

                if (strFOCQty == "") {
                    strFOCQty = "0";
                }

                //Reflect change
                dtSOSumm.getRow(intEditRowSelected).set("qty", txtSOEditQty.getText().toString());
                // Edit widget texts are stored as typed, without parsing, so the row keeps
                // whatever strings the fields hold.
                dtSOSumm.getRow(intEditRowSelected).set("list_price", txtSOEditPrice.getText().toString());
                dtSOSumm.getRow(intEditRowSelected).set("net_price", txtSOEditNet.getText().toString());
                dtSOSumm.getRow(intEditRowSelected).set("amt", txtSOEditAmt.getText().toString());
                // With no spinner selection the column is set to an empty string rather than left
                // at its old value.
                if ((ObjectClass) spnSOEditSLoc.getSelectedItem() != null) {
                    dtSOSumm.getRow(intEditRowSelected).set("sloc", ((ObjectClass) spnSOEditSLoc.getSelectedItem()).getValue());
                } else {
                    dtSOSumm.getRow(intEditRowSelected).set("sloc", "");
                }
                // Uses the UOM passed in, not a spinner value, so the caller decides the row's
                // unit.
                dtSOSumm.getRow(intEditRowSelected).set("uom_code", uom_code);
                if ((ObjectClass) spnSOEditLineType.getSelectedItem() != null) {
                    dtSOSumm.getRow(intEditRowSelected).set("line_type_code", ((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue());
                } else {
                    dtSOSumm.getRow(intEditRowSelected).set("line_type_code", "");
                }
                // Name and code both come from the same line-type item, so the two columns always
                // match one selection.
                if ((ObjectClass) spnSOEditLineType.getSelectedItem() != null) {
                    dtSOSumm.getRow(intEditRowSelected).set("line_type_name", ((ObjectClass) spnSOEditLineType.getSelectedItem()).getText());
                } else {
                    dtSOSumm.getRow(intEditRowSelected).set("line_type_name", "");
                }
                // The discount and price-change values come from fields set outside this method
                // and are written as they stand.
                dtSOSumm.getRow(intEditRowSelected).set("disc_amt", strSOEditDiscAmt);
                dtSOSumm.getRow(intEditRowSelected).set("list_price_ind", strPriceChangeEditInd);
                dtSOSumm.getRow(intEditRowSelected).set("disc_type", strSOEditDiscType);
                // Runs before the bonus rows are changed, so grid changes after this point wait
                // for a later refresh.
                dgSOSumm.refresh();
                //Remove the bonus row if there is no eligible bonus prd.

                if (i <= 0) {
                    // With no tier found, the edited row's "foc_ind" and "foc_uom" identify its
                    // old bonus line.
                    String strFOCPrdCode1 = dtSOSumm.getRow(intEditRowSelected).get("foc_ind");
                    String strFOCPrdUOM1 = dtSOSumm.getRow(intEditRowSelected).get("foc_uom");
                    for (int ibnsRow = 0; ibnsRow <= dtSOSumm.getRowSize() - 1; ibnsRow++) {
                        // Because matches("") is true only for an empty string, removal happens
                        // only when both the product and UOM keys are non-empty. Rows then match
                        // by substring on prd_code and uom_code plus an exact "F" in FOC.
                        if (!strFOCPrdCode1.matches("") && !strFOCPrdUOM1.matches("")) {
                            if ((dtSOSumm.getRow(ibnsRow).get("prd_code").contains(strFOCPrdCode1) & (dtSOSumm.getRow(ibnsRow).get("uom_code").contains(strFOCPrdUOM1)) & (dtSOSumm.getRow(ibnsRow).get("FOC").matches("F")))) {
                                dtSOSumm.remove(ibnsRow);
                            }
                        }
                    }
                } else {
                    //Check if the product is available in Summary list.
                    HashMap<String, String> whereClause = new HashMap<String, String>();
                    // Looks for an existing bonus row for the chosen free product and unit, so its
                    // quantity is updated instead of a second row being added.
                    whereClause.put("prd_code", strFOCPrdCode);
                    whereClause.put("uom_code", strFOCPrdUOM);
                    whereClause.put("FOC", "F");

                    cls_datatable.cls_datarow[] dr = dtSOSumm.select(whereClause);
                    String strLineType = "";
                    // The line-type indicator decides whether this line carries a bonus at all. An
                    // empty selection yields "" and is treated like any value other than "0".
                    if ((ObjectClass) spnSOEditLineType.getSelectedItem() != null) {
                        strLineType = objSO.LineTypeInd(this, DB, ((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue());
                    } else {
                        strLineType = "";
                    }

                    if (!strLineType.equals("0")) {
                        // Every matching bonus row gets the newly calculated quantity. When none
                        // exists, the bonus details and the parent product code go to
                        // AddFOCProduct.
                        if (dr.length > 0) {
                            for(cls_datatable.cls_datarow drRow :dr)
                                drRow.set("qty",strFOCQty);
                        } else {
                            AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, prd_code);
                        }
                    } else {
                        // This branch runs only when strLineType is "0", which needs a real
                        // spinner selection, so the cast and getValue here act on a selected item.
                        // Bonus rows are dropped only when the line type differs from the value
                        // held before the edit.
                        if (!strSOEditLineTypetmp.equals(((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue())) {
                            // Here rows match on "foc_ind" containing the free product code,
                            // unlike the removal above, which matches on "prd_code".
                            for (int ibnsRow = 0; ibnsRow <= dtSOSumm.getRowSize() - 1; ibnsRow++) {
                                if (!strFOCPrdCode.matches("") && !strFOCPrdUOM.matches("")) {
                                    if ((dtSOSumm.getRow(ibnsRow).get("foc_ind").contains(strFOCPrdCode) & (dtSOSumm.getRow(ibnsRow).get("uom_code").contains(strFOCPrdUOM)) & (dtSOSumm.getRow(ibnsRow).get("FOC").matches("F")))) {
                                        dtSOSumm.remove(ibnsRow);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // The message is prefixed with the class and method name, so the dialog shows
                // where the failure came from.
                cls_dialog.Err(this, "cls_so.AddProductAndBonusEdit:" + e.getMessage());
            } finally {
                // DB is a field and is opened only when the bonus check is on, so it is closed
                // only if present and still open.
                if (DB != null && DB.isOpen()) {
                    DB.close();
                }
                // Cleared on success and failure alike, so the next edit must set the temp UOM and
                // line type again before calling this method.
                strSOEditUOMtmp = "";
                strSOEditLineTypetmp = "";
            }

    }
}
