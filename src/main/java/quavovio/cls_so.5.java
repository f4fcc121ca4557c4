/*
 * Drives a sales-order entry screen for one customer. Order lines live in the in-memory table
 * dtSOSumm, which the dgSOSumm grid displays, and the menu handlers add, tick, untick and delete
 * rows in that table. Adding a product runs a chain of checks: UOM, quantity, first-line amount,
 * product validity and duplicate line. It then either adds the line directly or, when matrix
 * pulling is on and the product is outside the customer's matrix, first asks for a reason in a
 * dialog. PullMatrix seeds zero-quantity rows from the customer's product matrix. Saving checks
 * the order net against a minimum and, if enabled, the ship-to code before showing a confirmation
 * dialog.
 */
package quavovio;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import dalravel.cls_cust_dtl_general;

import valnerex.cls_mst_product;

import solmevo.cls_txn_history;

/**
 * The activity registers itself as click, item-selected, item-click, tab-change and focus
 * listener, and the menu handlers shown are private methods that take the clicked View.
 */
public class cls_so extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener {

    /**
     * Static, so every instance shares it; mnuSaveOnClick switches it to tab 2 before reading the
     * order net.
     */
    public static TabHost tabHost;
    /**
     * strMode and strTxnStatus gate deletion in mnuDeleteOnClick, which only allows it in mode "N"
     * or status "K".
     */
    private String strCustCode, strCustName, strMode, strTxnStatus;
    private cls_datagrid dgSOSumm;
    protected AlertDialog ActionDialog;
    protected cls_edit_text txtAmt, txtPrice;
    protected cls_menu.cls_menu_item mnuEdit, mnuTick, mnuDelete, mnuUnTick;
    private cls_db DB;
    protected EditText txtNet;
    protected EditText txtOrdNet;
    protected TextView txtBonus;
    protected EditText txtPrdCode;
    protected EditText txtPrdName;
    protected EditText txtQty;
    protected ArrayAdapter<ObjectClass> adapterReason;
    protected ArrayAdapter<ObjectClass> adapterPrdUOM;
    protected ArrayAdapter<ObjectClass> adapterLineType;
    protected Spinner spnReason;
    protected Dialog dlgSOReason;
    private AutoCompleteTextView actPrdSearch;
    protected String[] strPrdCode;
    protected Spinner spnPrdUOM;
    protected Spinner spnLineType;
    private EditText etCustomChangePrice;
    private String strPriceChangeInd = "P";
    private String strReasonCode, strReasonName;
    private EditText etAmt;
    private String strReturnTxnNo;
    /**
     * Holds every order line, keyed by column name; column "I" is "*" on ticked rows, and an empty
     * "FOC" marks an ordinary, non-free line.
     */
    private cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Minimum order net checked on save; at 0.00 any non-negative net passes.
     */
    private Double dMinValue = 0.00d;
    /**
     * The UOM and line-type lists back the entry spinners and are cleared after each add or
     * rejected product code.
     */
    private List<ObjectClass> mObjectUOM = null;
    private List<ObjectClass> mObjectLieType = null;
    private List<ObjectClass> mObjectReason = null;
    /**
     * Pairs a display text with a code; toString returns the text, so an ArrayAdapter shows the
     * text. The UOM spinner's text is used as the UOM code, while the line-type and reason
     * spinners use the value.
     */
    public class ObjectClass {

        private String mText;
        private String mValue;

        public ObjectClass(String text, String value)
        {
            this.mText = text;
            this.mValue = value;
        }

        public String getValue()
        {
            return mValue;
        }

        public void setValue(String value)
        {
            this.mValue = value;
        }

        public String getText()
        {
            return mText;
        }

        public void setText(String value)
        {
            this.mText = value;
        }

        @Override
        public String toString()
        {
            return mText;
        }
    };
    /**
     * Discount fields for the line being entered; they are copied into new rows and reset to "",
     * "", "0.00" after each add.
     */
    private String strShipToCode = "", strDiscReason = "", strDiscType = "", strDiscValue = "0.00";
    private String strDefaultShipto;
    private Cursor cur;
    /**
     * Compared in mnuSaveOnClick: above 1 the user must pick a ship-to, and exactly 1 falls back
     * to strDefaultShipto.
     */
    private int intShiptoCode;
    /**
     * Reads the customer's product matrix, where cursor columns 0 to 3 are product code, name, UOM
     * code and UOM price, and turns each entry into an order row.
     */
    private void PullMatrix() {
        cls_txn_so objSO;

        try {
            objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            Cursor cur = null;

            cur = objSO.rtrvProductMatrix(this, strCustCode, DB);

            cur.moveToFirst();
            int i = 0;
            while (!cur.isAfterLast()) {

                String strPrdCode, strPrdName, strPrdUOMCode, strPrdUOMPrice;

                strPrdCode = cur.getString(0);
                strPrdName = cur.getString(1);
                strPrdUOMCode = cur.getString(2);
                strPrdUOMPrice = cur.getString(3);

                // A matrix entry is looked up by product, UOM, blank line type and blank FOC, the
                // same key an ordinary added line has.
                HashMap<String, String> condition = new HashMap<String, String>();

                condition.put("prd_code", strPrdCode);
                condition.put("uom_code", strPrdUOMCode);
                condition.put("line_type_code", "");
                condition.put("FOC", "");

                cls_datatable.cls_datarow[] drCount = dtSOSumm.select(condition);

                if (drCount.length > 0) {
                  return;
                }

                cls_datatable.cls_datarow dr;

                // New rows carry the matrix list price but quantity "0" and amount and net price
                // "0.00", so they add nothing to the order value until edited; the current
                // discount fields are copied in.
                dr = dtSOSumm.newRow();
                dr.set("prd_code", strPrdCode);
                dr.set("prd_name", strPrdName);
                dr.set("qty", "0");
                dr.set("uom_code", strPrdUOMCode);
                dr.set("sloc", "");
                dr.set("list_price", strPrdUOMPrice);
                dr.set("list_price_ind", "");
                dr.set("amt", "0.00");
                dr.set("net_price", "0.00");
                dr.set("line_type_code", "");
                dr.set("line_type_name", "");
                dr.set("I", "");
                dr.set("FOC", "");
                dr.set("disc_amt", strDiscValue);
                dr.set("disc_type", strDiscType);
                dr.set("ord_type", "");
                dr.set("foc_type", "");
                dr.set("ean_no", "");
                dr.set("batch_no", "");
                dr.set("foc_qty", "0");
                dr.set("foc_ind", "");
                dr.set("foc_uom", "");
                dr.set("pkg_code", "");
                dr.set("pkg_qty", "");
                dr.set("pkg_type", "");
                dr.set("dg_grp_ind", "");
                dr.set("foc_reason_code", "");
                dr.set("ext_foc_ind", "");
                dr.set("prd_reason_code", "");
                dr.set("prd_reason_name", "");
                dr.set("line_type_ind", "");
                dr.set("disc_reason", strDiscReason);
                dtSOSumm.add(dr);
                cur.moveToNext();
                i++;
            }

            // The grid is refreshed once after the whole cursor has been walked.
            dgSOSumm.refresh();

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.PullMatrix:" + ex.getMessage());
            return;
        } finally {
            // The finally block closes the connection on every exit, including the error path.
            DB.close();
            DB = null;
        }
    }
    /**
     * Opens the action dialog, whose chosen position is handled by ActionDialogOnClick.
     */
    private void mnuInfoOnClick(View v)
    {
        ActionDialog.show();
    }
    /**
     * Position 0 opens the customer detail screen with code and name (request 0), position 1 opens
     * the product master (request 2), and any other position opens transaction history for
     * txn_type "1" and this customer (request 1); the request codes tell the returning results
     * apart.
     */
    private void ActionDialogOnClick(int position)
    {
        Intent i;
        switch (position)
        {
            case 0:
                i = new Intent(this, cls_cust_dtl_general.class);
                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                i.putExtras(rptData);
                startActivityForResult(i, 0);
                break;

            case 1:
                i = new Intent(this, cls_mst_product.class);
                startActivityForResult(i, 2);
                break;

            default:
                i = new Intent(this, cls_txn_history.class);
                rptData= new Bundle();
                rptData.putString("txn_type", "1");
                rptData.putString("cust_code", strCustCode);
                i.putExtras(rptData);
                startActivityForResult(i, 1);
                break;
        }
    }
    /**
     * Switches the menu into delete mode by swapping Edit for an enabled Delete item; with no rows
     * it only shows a message and leaves the menu as it was.
     */
    private void mnuEditOnClick(View v)
    {
        if (dtSOSumm.getRowSize() == 0) {
            cls_dialog.Info(this, getString(R.string.NoRecordsEdit));
            return;
        }
        mnuEdit.hide();
        mnuDelete.show();
        mnuDelete.enable();
    }

    /**
     * Marks every row with "*" in column "I", the marker the delete dialog selects on, then swaps
     * the Tick item for UnTick; both items are null-checked before use.
     */
    private void mnuTickOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                for (cls_datatable.cls_datarow cls_datarow1 : dtSOSumm.getAllRows()) {
                    cls_datarow1.set("I", "*");
                }
                dgSOSumm.setDataSource(dtSOSumm);
                dgSOSumm.refresh();
                if (mnuTick !=null)
                mnuTick.hide();
                if (mnuUnTick !=null)
                mnuUnTick.show();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuTickOnClick:" + ex.getMessage());
        }
    }
    /**
     * Clears the "I" marker on every row and swaps UnTick back to Tick, the reverse of
     * mnuTickOnClick.
     */
    private void mnuUnTickOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                for (cls_datatable.cls_datarow cls_datarow1 : dtSOSumm.getAllRows()) {
                    cls_datarow1.set("I", "");
                }
                dgSOSumm.setDataSource(dtSOSumm);
                dgSOSumm.refresh();
                if (mnuTick !=null)
                mnuTick.show();
                if (mnuUnTick !=null)
                mnuUnTick.hide();

            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuUnTickOnClick:" + ex.getMessage());
        }
    }

    private void mnuRetOnClick(View v)	{

        // matches("") is true only for an empty string, so the return screen opens only when no
        // return transaction is recorded; the customer is passed through the static
        // cls_so_ret.CustCode before the activity starts.
        if (strReturnTxnNo.matches(""))		{

            Intent i = new Intent(this, cls_so_ret.class);
            cls_so_ret.CustCode=strCustCode;
            startActivityForResult(i, 8);

        }	else	{

            AlertDialog alert_ClearRet = ShowClearRetDialogBox();
            alert_ClearRet.show();
        }
    }
    /**
     * Deletion needs rows and either status "K" or mode "N"; for example, with rows present, mode
     * "E" and status "A", nothing happens and no message is shown.
     */
    private void mnuDeleteOnClick(View v)
    {
        try
        {
            if (dtSOSumm.getRowSize() > 0)
            {
                if (strTxnStatus.matches("K") || strMode.matches("N")) {
                    AlertDialog alert_delete = ShowDeleteDialogBox();
                    alert_delete.show();
                }
            }
            else {
                cls_dialog.Info(this, getString(R.string.strNoRowSelected));
                return;
            }
        }catch(Exception ex)
        {
            cls_dialog.Err(this, "cls_so.mnuDeleteOnClick:"+ex.getMessage());
            return;
        }
    }

    /**
     * Builds the confirmation dialog; YES removes every row ticked with "*", and NO does nothing.
     */
    private AlertDialog ShowDeleteDialogBox() throws Exception
    {
        AlertDialog deleteDialogBox= new AlertDialog.Builder(this).setTitle("Warning")
                .setMessage(R.string.strConfirmDeleteRow)
                .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HashMap<String, String> condition = new HashMap<String, String>();
                        condition.put("I", "*");
                        cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

                        for (cls_datatable.cls_datarow drRow : dr)
                        {
                            // For a ticked free-goods row (FOC containing "F"), every row whose
                            // foc_ind contains its product code and whose uom_code contains its
                            // UOM is marked ext_foc_ind "D" and kept, not removed.
                            if (drRow.get("FOC").contains("F")) {
                                String strDelFocPrdCode = drRow.get("prd_code").toString();
                                String strDelFocUOMCode = drRow.get("uom_code").toString();
                                for (int i = 0; i <= dtSOSumm.getRowSize()-1; i++) {
                                    if (dtSOSumm.getRow(i).get("foc_ind").contains(strDelFocPrdCode)  & dtSOSumm.getRow(i).get("uom_code").contains(strDelFocUOMCode)) {
                                        cls_datatable.cls_datarow EditRow = dtSOSumm.getRow(i);
                                        EditRow.set("ext_foc_ind", "D");
                                        dtSOSumm.update(EditRow);
                                        Toast.makeText(cls_so.this, "FOC "+strDelFocPrdCode +" deleted", 20).show();

                                    }

                                }

                            }
                                    // The ticked row itself is always removed, free-goods or not.
                                    dtSOSumm.remove(drRow);
                        }
                        // Rows are sorted by line_no before RefreshLine and the grid refresh run.
                        dgSOSumm.SortByASC("line_no");
                        RefreshLine();
                        dgSOSumm.refresh();
                    }
                }).setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Click Cancel Button
                    }
                }).create();
        return deleteDialogBox;
    }

    /**
     * Uses strTitle as both the tab tag and its indicator label, with intcnt as the content view
     * id.
     */
    protected void newTab(String strTitle, Drawable drawable, int intcnt) {
        TabHost.TabSpec ts = tabHost.newTabSpec(strTitle);
        ts.setIndicator(strTitle, drawable);
        ts.setContent(intcnt);
        tabHost.addTab(ts);

    }

    /**
     * Checks run in order, and each failure returns early: UOMs exist, quantity given, first line
     * not free, valid product code, no duplicate line.
     */
    private void mnuAddOnClick(View v) {

        try {
            if (adapterPrdUOM.isEmpty()==true) {
                cls_dialog.Info(this, getString(R.string.strNoUOMMaintain));
                return;
            }
            // The comparison is on text, so only exactly "0" or empty is rejected; "00" passes
            // this check.
            if (txtQty.getText().toString().equals("0") ||txtQty.getText().toString().equals("")) {
                txtQty.setError(getString(R.string.strKeyInQuantity));
                txtQty.setFocusable(true);
                return;
            }

           // A first line with amount "0.00" is rejected here whatever the setting; the check
           // below repeats it when txn_so_first_line_free_goods is blank or "0".
           if(dtSOSumm.getRowSize()==0)
            {
                if(etAmt.getText().toString().equals("0.00")) {
                    cls_dialog.Info(this, getString(R.string.txn_so_first_line_free_goods));
                    return;
                }

            }
            if((cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("") || cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("0") )&& dtSOSumm.getRowSize()==0)
            {
                EditText etAmt=txtAmt.getEditText();
                if(etAmt.getText().toString().equals("0.00"))
                {
                    cls_dialog.Info(this, getString(R.string.txn_so_first_line_free_goods));
                    return;
                }
            }

            // An unknown product code clears the whole entry form and discount state, so the user
            // starts the line again.
            if (IsValidPrdCode()==false) {
                cls_dialog.Warning(this, getString(R.string.strInValidPrdCode) + txtPrdCode.getText().toString());
                actPrdSearch.setText(""); txtPrdCode.setText(""); txtPrdName.setText(""); txtQty.setText("0");
                txtPrdCode.setText("");
                etAmt.setText("");
                txtNet.setText("");
                etCustomChangePrice.setText("");
                txtBonus.setText("");
                strDiscReason="";
                strDiscType="";
                strDiscValue="0.00";
                strPriceChangeInd ="";
                mObjectUOM.clear();
                mObjectLieType.clear();
                return;
            }
            // The duplicate key is product, UOM text and blank FOC, plus the selected line-type
            // value only when line types are loaded.
            HashMap<String, String> condition = new HashMap<String, String>();

            condition.put("prd_code", txtPrdCode.getText().toString().trim());
            condition.put("uom_code", ((ObjectClass) spnPrdUOM.getSelectedItem()).getText().trim());
            if(adapterLineType.isEmpty()==false)
              condition.put("line_type_code", ((ObjectClass) spnLineType.getSelectedItem()).getValue().trim());
            condition.put("FOC", "");

            cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

            if (dr.length > 0) {
                cls_dialog.Info(this, getString(R.string.txn_so_product_selected));
                return;
            }
            else
            {
                // A fresh connection is opened for the matrix lookup.
                DB = new cls_db();
                DB.open();
                cls_txn_so objSO = new cls_txn_so();
                // Products outside the customer's matrix need a reason before they are added
                if(cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1") && objSO.IsProductMatrix(this, strCustCode, txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(),DB)==false)
                {
                    dlgSOReason = new Dialog(this, R.style.dialog);
                    dlgSOReason.setContentView(R.layout.frm_txn_so_reason);

                    dlgSOReason.show();

                    spnReason = (Spinner) dlgSOReason.findViewById(R.id.txn_so_ddl_reason);
                    mObjectReason = new ArrayList<ObjectClass>();

                    objSO = new cls_txn_so();
                    DB = new cls_db();
                    DB.open();
                    Cursor cur = null;

                   cur = objSO.rtrvReason(this,DB);

                    cur.moveToFirst();

                    while (!cur.isAfterLast()) {
                        // Reason cursor column 1 is the shown text and column 0 the code.
                        mObjectReason.add(new ObjectClass(cur.getString(1), cur.getString(0)));
                        cur.moveToNext();
                    }
                    adapterReason = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectReason);
                    adapterReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    spnReason.setAdapter(adapterReason);

                    Button btnOK = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_ok);
                    Button btnCancel = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_cancel);

                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // With no reason selected, the line is still added, with an empty
                            // reason code and name.
                            if (spnReason.getSelectedItem() != null) {

                                strReasonCode = ((ObjectClass) spnReason.getSelectedItem()).getValue();
                                strReasonName = ((ObjectClass) spnReason.getSelectedItem()).getText();

                            } else {
                                strReasonCode = "";
                                strReasonName = "";
                            }

                            dlgSOReason.hide();
                            dlgSOReason.dismiss();
                            dlgSOReason = null;

                            // The reason is held in strReasonCode and strReasonName while
                            // AddProductAndBonus runs, and cleared right after, together with the
                            // entry form.
                            AddProductAndBonus(txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), txtQty.getText().toString(), false);

                            actPrdSearch.setText("");
                            txtPrdCode.setText("");
                            txtPrdName.setText("");
                            txtQty.setText("0");
                            txtQty.setError(null);
                            txtPrdCode.setText("");
                            etAmt.setText("");
                            txtNet.setText("");
                            etCustomChangePrice.setText("");
                            txtBonus.setText("");
                            strDiscReason="";
                            strDiscType="";
                            strDiscValue="0.00";
                            strPriceChangeInd ="";
                            strPriceChangeInd = "P";
                            strReasonCode =  "";
                            strReasonName =  "";
                            mObjectUOM.clear();
                            mObjectLieType.clear();
                            adapterPrdUOM.notifyDataSetChanged();
                            adapterLineType.notifyDataSetChanged();
                            txtPrice.setEnabled(false);
                        }
                    });

                    // Cancel only closes the dialog; the entry form keeps its values, so the user
                    // can retry.
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dlgSOReason.cancel();
                        }
                    });
                } else {
                    // Taken when matrix pulling is off or the product is in the matrix; the line
                    // is added with no reason, and the form is reset.
                    AddProductAndBonus(txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), txtQty.getText().toString(), false);
                    actPrdSearch.setText("");
                    txtPrdCode.setText("");
                    txtPrdName.setText("");
                    txtQty.setText("0");
                    txtPrdCode.setText("");
                    etAmt.setText("");
                    txtNet.setText("");
                    etCustomChangePrice.setText("");
                    txtBonus.setText("");
                    strDiscReason="";
                    strDiscType="";
                    strDiscValue="0.00";
                    strPriceChangeInd ="";
                    strPriceChangeInd = "P";
                    mObjectUOM.clear();
                    mObjectLieType.clear();
                    adapterPrdUOM.notifyDataSetChanged();
                    adapterLineType.notifyDataSetChanged();
                    txtPrice.setEnabled(false);

                }
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuAddOnClick:" + ex.getMessage());
            return;

        } finally {
            // Runs on every exit, including validation returns, so the price field is always left
            // disabled.
            txtPrice.setEnabled(false);
        }
    }
    /**
     * Switches to tab 2 first; an empty order net there makes the save return with no message.
     */
    private void mnuSaveOnClick(View v) {

        try {

            tabHost.setCurrentTab(2);
            if(txtOrdNet.getText().toString().equals(""))
            {
                return;

            }        else if (dtSOSumm.getRowSize() == 0) {

                cls_dialog.Warning(this, getString(R.string.strNoDataSave));
                return;
            }

            // Thousands separators are stripped before parsing, for example "1,250.50" becomes
            // 1250.50, which is then compared with dMinValue.
            Double dNet=Double.parseDouble(txtOrdNet.getText().toString().replace(",", ""));
            if (dMinValue > dNet)
            {
                cls_dialog.Info(this, getString(R.string.strSONetValue)+" "+dNet +" "+getString(R.string.strLessThanMinValue)+" "+dMinValue);
                return;
            }
            // With txn_so_dlvy_check "1", LoadShipToAddress sets intShiptoCode and
            // strDefaultShipto before the ship-to rules apply.
            if(cls_variable.retrieveSetupSettingValue("txn_so_dlvy_check").equals("1")) {
                LoadShipToAddress();
                if (intShiptoCode > 1) {
                    if (strShipToCode.equals("") || strShipToCode == null) {
                        cls_dialog.Info(this, getString(R.string.cls_so_select_shipto));
                        return;
                    }
                } else if (intShiptoCode == 1) {
                    if (strShipToCode.equals("") || strShipToCode == null) {
                        strShipToCode = strDefaultShipto;
                    }
                }
            }

            // The save only goes on through the confirmation dialog built here.
            AlertDialog alert_save = ShowSaveConfirmDialogBox();
            alert_save.show();

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuSaveOnClick:" + ex.getMessage());
        }
    }
}
