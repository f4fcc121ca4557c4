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
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import ralnoria.cls_txn_grtn;
import ralnoria.cls_txn_so;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import dalravel.cls_cust_dtl_general;

import valnerex.cls_mst_product;

import solmevo.cls_txn_history_old;

public class cls_so_old extends EPActivityBase
        implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener
{
    protected Button btnPrice;
    protected AlertDialog ActionDialog;
    protected Dialog dlgSOReason;
    protected EditText txtQty, txtPrice , txtPrdCode, txtPrdName, txtAmt,  txtOrdNet, txtNet ;
    protected TextView  txtBonus;
    protected Spinner spnPrdUOM,spnLineType, spnReason;
    protected ArrayAdapter<cls_so_old.Object> adapterPrdUOM;
    protected ArrayAdapter<cls_so_old.Object> adapterLineType;
    protected ArrayAdapter<cls_so_old.Object> adapterReason;
    protected cls_menu.cls_menu_item mnuEdit, mnuDelete, mnuTick, mnuUnTick;
    private cls_datagrid dgSOSumm;
    private String  strTxnStatus, strMode,strPriceChangeInd="P";
    private cls_datatable dtSOSumm = new cls_datatable();
    private Double dMinValue=0.00;
    public static TabHost tabHost;
    private List<cls_so_old.Object> mObjectUOM=null;
    private List<cls_so_old.Object> mObjectLieType=null;
    private List<cls_so_old.Object> mObjectReason=null;
    private cls_txn_grtn objGrtn;
    private String strCustCode,strCustName,strReturnTxnNo,strReasonCode,strReasonName;
    private Cursor cur;
    private String strShipToCode = "",strDiscReason = "",strDiscType = "",strDiscValue = "0.00", strDefaultShipto;
    private int intShiptoCode;

    /**
     * This is a spinner item: getText is the display text, which toString returns for the adapter,
     * and getValue is the stored code. UOM lookups use getText, while line type and reason use
     * getValue.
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

        public void setText(String mText) {
            this.mText = mText;
        }

        @Override
        public String toString() {
            return mText;
        }
    }

    private void mnuInfoOnClick(View v) {
        ActionDialog.show();
    }


    /**
     * Item 0 opens the customer details screen (request 0). Item 1 opens the current product
     * (request 2). Any other index opens the transaction history with txn_type "1" (request 1).
     */
    private void ActionDialogOnClick(int intSelectedItem) {

        if (intSelectedItem == 0) {
            Intent i = new Intent(this, cls_cust_dtl_general.class);
            Bundle rptData = new Bundle();
            rptData.putString("Cust_Code", strCustCode);
            rptData.putString("Cust_Name", strCustName);
            i.putExtras(rptData);
            startActivityForResult(i, 0);
        } else if (intSelectedItem == 1) {
            Intent i = new Intent(this, cls_mst_product.class);
            Bundle rptData = new Bundle();
            rptData.putString("prd_code", txtPrdCode.getText().toString());
            rptData.putString("prev_prd", "1");
            i.putExtras(rptData);
            startActivityForResult(i, 2);
        } else {
            Intent i = new Intent(this, cls_txn_history_old.class);
            Bundle rptData = new Bundle();
            rptData.putString("txn_type", "1");
            rptData.putString("cust_code", strCustCode);
            i.putExtras(rptData);
            startActivityForResult(i, 1);
        }
    }




        private void mnuEditOnClick(View v) {
        // Edit mode only swaps the menus: Edit is hidden and Delete is shown and enabled.
        if (dtSOSumm.getRowSize() == 0) {
            cls_dialog.Info(this, getString(R.string.NoRecordsEdit));
        } else {
            mnuEdit.hide();
            mnuDelete.show();
            mnuDelete.enable();
        }
    }

    private void mnuTickOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                for (cls_datatable.cls_datarow row : dtSOSumm.getAllRows()) {
                    // Column "I" is the tick mark. "*" marks a row as selected for deletion, and
                    // the delete dialog selects on exactly this value.
                    row.set("I", "*");
                }
                dgSOSumm.setDataSource(dtSOSumm);
                dgSOSumm.refresh();
                if (mnuTick != null) mnuTick.hide();
                if (mnuUnTick != null) mnuUnTick.show();
            }
        } catch (Exception ex) {

            cls_dialog.Err(this, "cls_so.mnuTickOnClick:" + ex.getMessage());
        }
    }

    private void mnuUnTickOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                for (cls_datatable.cls_datarow row : dtSOSumm.getAllRows()) {
                    row.set("I", "");
                }

                dgSOSumm.setDataSource(dtSOSumm);
                dgSOSumm.refresh();
                if (mnuTick != null) mnuTick.show();
                if (mnuUnTick != null) mnuUnTick.hide();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuUnTickOnClick:" + ex.getMessage());
        }
    }

    private void mnuRetOnClick(View v) {
        // An empty return number means no goods return has been linked yet, so the return screen
        // opens with request code 8. Otherwise the user is asked whether to clear the existing
        // return.
        if (strReturnTxnNo.matches("")) {
            Intent i = new Intent(this, cls_so_ret.class);
            // The customer code is passed through a static field on cls_so_ret rather than through
            // the intent.
            cls_so_ret.CustCode = strCustCode;
            startActivityForResult(i, 8);
        } else {
            objGrtn = new cls_txn_grtn(this);

            AlertDialog alert_ClearRet = ShowClearRetDialogBox();
            alert_ClearRet.show();
        }
    }


    private void mnuDeleteOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                // Deletion is offered only when the status is "K" or the mode is "N". Any other
                // state does nothing, with no message shown.
                if (strTxnStatus.matches("K") || strMode.matches("N")) {
                    AlertDialog alert_delete = ShowDeleteDialogBox();
                    alert_delete.show();
                }
            } else {
                cls_dialog.Info(this, getString(R.string.strNoRowSelected));
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuDeleteOnClick:" + ex.getMessage());
        }
    }


    private AlertDialog ShowDeleteDialogBox() throws Exception {

        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage(R.string.strConfirmDeleteRow)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HashMap<String, String> condition = new HashMap<String, String>();
                        condition.put("I", "*");
                        cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
                        for (cls_datatable.cls_datarow drRow : dr) {
                            // A selected row whose FOC column contains "F" also carries free goods
                            // lines: every row whose foc_ind contains this product code and whose
                            // uom_code contains this UOM is flagged ext_foc_ind "D" before the
                            // selected row itself is removed. Matching is by substring, so a code
                            // that is contained in a longer code also matches.
                            if(drRow.get("FOC").contains("F"))
                            {
                                // Mark the free goods lines tied to this product and UOM as deleted
                                String strDelFocPrdCode = drRow.get("prd_code").toString();
                                String strDelFocUOMCode = drRow.get("uom_code").toString();
                                for(int i=0;i<=dtSOSumm.getRowSize()-1;i++){
                                    // The single "&" evaluates both contains calls on every row,
                                    // so both columns must be non-null on every row or the loop
                                    // throws.
                                    if(dtSOSumm.getRow(i).get("foc_ind").contains(strDelFocPrdCode) & dtSOSumm.getRow(i).get("uom_code").contains(strDelFocUOMCode)){
                                        cls_datatable.cls_datarow EditRow = dtSOSumm.getRow(i);
                                        EditRow.set("ext_foc_ind", "D");
                                        dtSOSumm.update(EditRow);
                                        Toast.makeText(cls_so_old.this,"FOC "+strDelFocPrdCode+" deleted",20).show();
                                    }
                                }
                            }
                            // The rows come from a select taken before the loop starts, so
                            // removing them one by one does not change the set being walked.
                            // Flagged free goods rows stay in the table unless they are ticked
                            // too.
                            dtSOSumm.remove(drRow);
                        }
                        // The grid is sorted by line_no after removal so that RefreshLine works
                        // over the remaining rows in line order.
                        dgSOSumm.SortByASC("line_no");
                        RefreshLine();
                        dgSOSumm.refresh();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create();
        return myQuittingDialogBox;
    }


    protected void newTab(String sTabName, Drawable sTabIcon, int iReferenceId) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(sTabName).setIndicator(sTabName, sTabIcon).setContent(iReferenceId);
        tabHost.addTab(tabSpec);
    }


    private void mnuAddOnClick(View v) {

        try {
            // Returning silently on a blank product code means the add menu has no effect until a
            // product is entered.
            if (txtPrdCode.getText().toString().equals("")) return; // Product Code not available
            if (adapterPrdUOM.isEmpty()) {
                // Product UOM not available
                cls_dialog.Info(this,getString(R.string.strNoUOMMaintain) );
                return;
            }

            // Only a literal "0" or a blank quantity is rejected. Values such as "00" pass this
            // check.
            if (txtQty.getText().toString().equals("0") || txtQty.getText().toString().equals("")) {
                cls_dialog.Info(this,getString(R.string.strKeyInQuantity) );
                txtQty.setFocusable(true);
                return;
            }
            // When the first-line-free-goods setting is empty or "0", an empty summary cannot
            // start with a line whose amount is exactly "0.00". The test is a string compare, so
            // "0" or "0.0" would get past it.
            if( (cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("") ||
                    cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("0")) &&
                    dtSOSumm.getRowSize() == 0 && txtAmt.getText().toString().equals("0.00")) {
                cls_dialog.Info(this,getText(R.string.txn_so_first_line_free_goods).toString());
            } else if (!IsValidPrdCode()) {
                cls_dialog.Warning(this, getString(R.string.strInValidPrdCode) + txtPrdCode.getText().toString());
                txtPrdCode.setText("");
                txtPrdName.setText("");
                txtQty.setText("0");
                txtPrdCode.setText("");
                txtAmt.setText("");
                txtNet.setText("");
                txtPrice.setText("");
                txtBonus.setText("");
                strDiscReason = "";
                strDiscType = "";
                strDiscValue = "0.00";
                strPriceChangeInd = "";

                // Lists are cleared without notifying the adapters here, unlike the success path.
                mObjectUOM.clear();
                mObjectLieType.clear();
            } else {
                // Reject a product and UOM (and line type) already in the summary as a normal line

                HashMap<String, String> condition = new HashMap<String, String>();
                condition.put("prd_code", txtPrdCode.getText().toString().trim());
                condition.put("uom_code", ((Object) spnPrdUOM.getSelectedItem()).getText().trim());

                // Line type joins the key only when line types exist, so a product without line
                // types is checked by product and UOM alone.
                if (!adapterLineType.isEmpty()) {
                    condition.put("line_type_code", ((Object) spnLineType.getSelectedItem()).getValue().trim());
                }
                // FOC "" limits the duplicate check to normal lines, so the same product and UOM
                // can still be present as a free goods line.
                condition.put("FOC", "");
                cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
                if (dr.length > 0) {
                    cls_dialog.Info(this, getText(R.string.txn_so_product_selected).toString());
                } else {

                    // Pull matrix free item for the same line; a product outside the matrix needs a reason
                    cls_txn_so objSO = new cls_txn_so();
                    // If the pull-matrix setting is anything other than "1", every product counts
                    // as in the matrix. If it is "1", products outside the customer's matrix must
                    // be given a reason before they are added.
                    Boolean bln = !cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1")
                            || objSO.IsProductMatrix(this,strCustCode, txtPrdCode.getText().toString(),((Object) spnPrdUOM.getSelectedItem()).getText(), EchoPlusApp.getDBInstance());

                    if(!bln)
                    {

                        dlgSOReason = new Dialog(this, R.style.dialog);
                        dlgSOReason.setContentView(R.layout.frm_txn_so_reason);
                        dlgSOReason.show();

                        spnReason = (Spinner) dlgSOReason.findViewById(R.id.txn_so_ddl_reason);
                        mObjectReason = new ArrayList<Object>();
                        cls_txn_so objSO1 = new cls_txn_so();
                        Cursor cur = objSO1.rtrvReason(this, EchoPlusApp.getDBInstance());
                        // The reason cursor is read with column 1 as the display text and column 0
                        // as the value. An empty cursor leaves the spinner empty, and OK then
                        // records blank reason fields.
                        cur.moveToFirst();
                        while (cur.isAfterLast() == false) {
                            mObjectReason.add(new Object(cur.getString(1), cur.getString(0)));
                            cur.moveToNext();
                        }
                        adapterReason = new ArrayAdapter<Object>(this, R.layout.frm_spinner_text, mObjectReason);
                        adapterReason.setDropDownViewResource(
                                android.R.layout.simple_dropdown_item_1line);
                        spnReason.setAdapter(adapterReason);

                        Button btnOK = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_ok);
                        Button btnCancel = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_cancel);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // The reason must be captured before AddProductAndBonus runs,
                                // because the form reset below clears strReasonCode and
                                // strReasonName again.
                                if(spnReason.getSelectedItem() != null){
                                    strReasonCode = ((Object) spnReason.getSelectedItem()).getValue();
                                    strReasonName = ((Object) spnReason.getSelectedItem()).getText();
                                }else{
                                    strReasonCode = "";
                                    strReasonName = "";
                                }

                                dlgSOReason.hide();
                                dlgSOReason.dismiss();
                                // The dialog is dropped after dismissal, so a later add builds a
                                // fresh one.
                                dlgSOReason = null;

                                // Add product
                                AddProductAndBonus(txtPrdCode.getText().toString(),
                                        ((Object) spnPrdUOM.getSelectedItem()).getText(),
                                        txtQty.getText().toString(), false);

                                txtPrdCode.setText("");
                                txtPrdName.setText("");
                                txtQty.setText("0");
                                txtPrdCode.setText("");
                                txtAmt.setText("");
                                txtNet.setText("");
                                txtPrice.setText("");
                                txtBonus.setText("");
                                strDiscReason = "";
                                strDiscType = "";
                                strDiscValue = "0.00";
                                // The indicator is cleared and then set back to "P", the default
                                // price-change state, and "(C)" is stripped from the price button
                                // to match.
                                strPriceChangeInd = "";
                                strPriceChangeInd = "P";
                                strReasonCode = "";
                                strReasonName = "";
                                btnPrice.setText(btnPrice.getText().toString().replace("(C)",""));

                                // The UOM and line type lists are emptied in place and the
                                // adapters notified, so the spinners show nothing until the next
                                // product is entered.
                                mObjectUOM.clear();
                                mObjectLieType.clear();

                                adapterPrdUOM.notifyDataSetChanged();
                                adapterLineType.notifyDataSetChanged();
                                txtPrice.setEnabled(false);
                            }
                        });

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dlgSOReason.cancel();
                            }
                        });
                    }else{

                        AddProductAndBonus(txtPrdCode.getText().toString(),
                                ((Object) spnPrdUOM.getSelectedItem()).getText(),
                                txtQty.getText().toString(), false);

                        txtPrdCode.setText("");
                        txtPrdName.setText("");
                        txtQty.setText("0");
                        txtPrdCode.setText("");
                        txtAmt.setText("");
                        txtNet.setText("");
                        txtPrice.setText("");
                        txtBonus.setText("");
                        strDiscReason = "";
                        strDiscType = "";
                        strDiscValue = "0.00";
                        strPriceChangeInd = "";
                        strPriceChangeInd = "P";
                        btnPrice.setText(btnPrice.getText().toString().replace("(C)",""));

                        mObjectUOM.clear();
                        mObjectLieType.clear();

                        adapterPrdUOM.notifyDataSetChanged();
                        adapterLineType.notifyDataSetChanged();
                        txtPrice.setEnabled(false);
                    }
                }
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuAddOnClick:" + ex.getMessage());
        } finally {
            // The price field is disabled on every exit path, including the early returns and
            // exceptions.
            txtPrice.setEnabled(false);
        }
    }


    private void mnuSaveOnClick(View v) {
        try {
            // The save flow switches to tab 3 first, which is the tab holding the order net total
            // that the checks below read.
            tabHost.setCurrentTab(3);
            if (txtOrdNet.getText().toString().equals("")) {
                return;
            }


            if (dtSOSumm.getRowSize() == 0) {
                cls_dialog.Warning(this, getString(R.string.strNoDataSave));
                return;
            }

            /* If Order value is less thn minimum net Value show Error Message */
            Double dNet = Double.parseDouble(txtOrdNet.getText().toString().replace(",", ""));
            // The order is rejected only when it is strictly below the minimum, so a net equal to
            // dMinValue is allowed.
            if (dMinValue > dNet) {
                cls_dialog.Info(this, getString(R.string.strSONetValue) + " " + dNet + " " + getString(R.string.strLessThanMinValue) + " " + dMinValue);
                return;
            }

            if(cls_variable.retrieveSetupSettingValue("txn_so_dlvy_check").equals("1"))
            {
                // The ship-to data is reloaded before it is checked. intShiptoCode is compared to
                // 1 below, so it is taken to be the number of available ship-to addresses.
                LoadShipToAddress();

                // With several addresses, the user must pick one. With exactly one,
                // strDefaultShipto fills in a blank choice.
                if(intShiptoCode > 1)
                {

                    // equals runs before the null test, so a null strShipToCode throws here
                    // instead of being caught by the second condition.
                    if(strShipToCode.equals("") || strShipToCode == null)
                    {
                        cls_dialog.Info(this, getString(R.string.cls_so_select_shipto));
                        return;
                    }
                }
                else if(intShiptoCode == 1)
                {

                    if(strShipToCode.equals("") || strShipToCode == null)
                    {
                        strShipToCode = strDefaultShipto;
                    }
                }
            }


            AlertDialog alert_save = ShowSaveConfirmDialogBox();
            alert_save.show();

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuSaveOnClick:" + ex.getMessage());
        }
    }

}
