package quavovio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.text.ParseException;
import java.util.Calendar;

import revamp.EPActivityBase;

/**
 * Sales order entry screen: keeps order lines in dtSOSumm, which is bound to dgSOSumm, and the
 * header discount rows in dtSOHdrDisc. The payment-term list and the line edit dialog both work on
 * these same tables.
 */
public class cls_so_old extends EPActivityBase implements View.OnClickListener,
        AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
        TabHost.OnTabChangeListener, View.OnFocusChangeListener {

    private String strCustCode, strCustName, strContCode, strContName;
    private String strMode, strVisitID, strSalesAreaCode, strGST;
    private String strTxnStatus, strTxnNo;
    protected Calendar expiryDateCalendar = Calendar.getInstance();
    private String strPayDate = "";
    private String strDiscType = "";
    /**
     * Kept as a string with thousands separators allowed. The net-value helpers strip commas
     * before parsing, so "1,000.00" is read as 1000.
     */
    private String strDiscValue = "0.00";

    protected EditText txtPayTerm, txtPayTermDate;
    protected ListView lstPayTerm;
    private String strCustPayTerm;
    private String[] strPayTermListName, strPayTermListCode, strPayTermListDatePay, strPayTermListProxDateMonth, strPayTermListProxDateDay;
    private String strHdrPayTermCodeTmp, strHdrPayTermNameTmp;
    private String strCustMatchPayTerm = "";

    protected EditText txtSOEditPrdCode, txtSOEditQty, txtSOEditNet;
    protected Spinner spnSOEditUOM, spnSOEditLineType;
    protected EditText txtSOEditAmt;
    protected Dialog dlgSOSumm;
    protected EditText txtTxnNo;
    private cls_datagrid dgSOSumm;
    private cls_datatable dtSOSumm = new cls_datatable();
    private cls_datatable dtSOHdrDisc = new cls_datatable();
    private Integer selected_row;

    protected ArrayAdapter<Object> adapterLineType;
    private String strSOEditUOMtmp;
    private String strSOEditLineTypetmp;
    private int intCustPayTerm;

    protected Dialog dlgPayTerm;
    protected EditText txtAmt, txtNet;
    private Cursor cur;

    /**
     * This is a spinner item that pairs a display text with a code. Note that it shadows
     * java.lang.Object inside this class, so every plain "Object" below means this type.
     */
    public class Object {
        private String mText;
        private String mValue;

        public Object(String text, String index) {
            mText = text;
            mValue = index;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        // to display object as a string in spinner
        public String toString() {
            return mText;
        }
    }

    /**
     * Only the header strings and the line table survive a restart. Pay-term arrays, the
     * edit-dialog state and dtSOHdrDisc are not saved, so they must be rebuilt after recreation.
     */
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name", strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name", strContName);
        savedInstanceState.putString("visit_id", strVisitID);
        savedInstanceState.putString("txn_status", strTxnStatus);
        savedInstanceState.putString("mode", strMode);
        savedInstanceState.putString("txn_no", strTxnNo);
        savedInstanceState.putString("sales_area_code", strSalesAreaCode);
        savedInstanceState.putString("gst", strGST);

        savedInstanceState.putSerializable("DataTable", dtSOSumm);
    }


    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        if (savedInstanceState != null) {

            strCustCode = savedInstanceState.getString("cust_code");
            strCustName = savedInstanceState.getString("cust_name");
            strContCode = savedInstanceState.getString("cont_code");
            strContName = savedInstanceState.getString("cont_name");
            strVisitID = savedInstanceState.getString("visit_id");
            strTxnStatus = savedInstanceState.getString("txn_status");
            strMode = savedInstanceState.getString("mode");
            strTxnNo = savedInstanceState.getString("txn_no");
            strSalesAreaCode = savedInstanceState.getString("sales_area_code");
            strGST = savedInstanceState.getString("gst");

            // The table is replaced with the restored one and the grid is re-pointed at it.
            // dgSOSumm must already exist at this point, so it has to be created before
            // onRestoreInstanceState runs.
            dtSOSumm = (cls_datatable) savedInstanceState.getSerializable("DataTable");
            dgSOSumm.setDataSource(dtSOSumm);
        }
    }


    protected void onResume(){
        super.onResume();
    }


    /**
     * Sets txtNet from txtAmt and the line discount. "P" treats strDiscValue as a percent: 200.00
     * at 10 gives 180.00. "V" treats it as a flat amount: 200.00 at 15 gives 185.00. Any other
     * type copies the amount unchanged. A blank or non-numeric amount throws
     * NumberFormatException, and nothing here catches it.
     */
    private void ItemCalculateNetValue() {
        Double dDiscValue = 0.0;
        Double dNet = 0.0, dNetPrice = 0.0;

        dDiscValue = Double.parseDouble(strDiscValue.toString().replace(",", ""));
        dNet = Double.parseDouble(txtAmt.getText().toString().replace(",", ""));

        if (strDiscType.equals("P")) {
            dNetPrice = dNet - (dNet * (dDiscValue / 100));
            txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else if (strDiscType.equals("V")) {
            dNetPrice = dNet - dDiscValue;
            txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else {
            txtNet.setText(cls_format.formatCurrency(dNet).toString());
        }
    }


    /**
     * Renumbers line_no from 1 in the table's current row order. Call it after sorting or removing
     * rows so the numbers have no gaps.
     */
    private void RefreshLine() {
        int i = 1;
        cls_datatable.cls_datarow dr;
        for (cls_datatable.cls_datarow drow2: dtSOSumm.getAllRows()) {
            dr = drow2;
            dr.set("line_no", String.valueOf(i));
            i = i + 1;
        }
        dgSOSumm.refresh();
    }


    /**
     * Same calculation as ItemCalculateNetValue, but it reads and writes the edit dialog's amount
     * and net fields.
     */
    private void ItemCalculateNetValueEDIT() {
        Double dDiscValue = 0.0;
        Double dNet = 0.0, dNetPrice = 0.0;

        dDiscValue = Double.parseDouble(strDiscValue.toString().replace(",", ""));
        dNet = Double.parseDouble(txtSOEditAmt.getText().toString().replace(",", ""));

        if (strDiscType.equals("P")) {
            dNetPrice = dNet - (dNet * (dDiscValue / 100));
            txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else if (strDiscType.equals("V")) {
            dNetPrice = dNet - dDiscValue;
            txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else {
            txtSOEditNet.setText(cls_format.formatCurrency(dNet).toString());
        }
    }


    /**
     * "Yes" only dismisses the dialog and keeps the form open. "No" finishes the activity.
     */
    private AlertDialog ShowCustomerBlockConfirmDialogBox() {
        AlertDialog ShowConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strCustBlock)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Continue with existing operation
                            }
                        })
                .setNeutralButton(getString(R.string.cls_so_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Close Form
                                CloseForm();
                            }
                        })
                .create();
        return ShowConfirmDialogBox;
    }


    private AlertDialog ShowChequeBlockConfirmDialogBox() {
        AlertDialog ShowConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strChequeBlock)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Continue with existing operation
                            }
                        })
                .setNeutralButton(getString(R.string.cls_so_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Close Form
                                CloseForm();
                            }
                        })
                .create();
        return ShowConfirmDialogBox;
    }

    private void CloseForm() {
        this.finish();
    }


    /**
     * Toggles the "*" mark in column "I" on the tapped line. FOC lines cannot be toggled on their
     * own while setup "txn_so_delete_foc" is "0". The mark spreads to the free-goods rows matched
     * by this line's foc_ind and foc_uom with FOC "F", and to every row that shares its non-empty
     * pkg_code. This way a product, its bonus and its package are always marked or unmarked
     * together.
     */
    public void LvOnItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
        selected_row = position;
        if (dtSOSumm.getRow(selected_row).get("I").contains("*")) {
            if (dtSOSumm.getRow(selected_row).get("FOC").contains("F") && cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                cls_dialog.Info(cls_so_old.this, "Cannot select FOC to delete.");
            }
            else {
                dtSOSumm.getRow(selected_row).set("I", "");
                String strFOCPrdCode = dtSOSumm.getRow(selected_row).get("foc_ind").toString();
                String strFOCPrdUOM = dtSOSumm.getRow(selected_row).get("foc_uom").toString();
                String strLineTypeCode = dtSOSumm.getRow(selected_row).get("line_type_code").toString();

                // remove foc
                java.util.HashMap<String, String> conditionFOC = new java.util.HashMap<String, String>();
                conditionFOC.put("prd_code", strFOCPrdCode);
                conditionFOC.put("uom_code", strFOCPrdUOM);
                conditionFOC.put("FOC", "F");
                cls_datatable.cls_datarow[] drFOC = dtSOSumm.select(conditionFOC);
                for (cls_datatable.cls_datarow drRow: drFOC) {
                    drRow.set("I", "");
                }

                //remove pkg
                String strPackageCode = dtSOSumm.getRow(selected_row).get("pkg_code").toString();
                if (!strPackageCode.equals("")) {
                    java.util.HashMap<String, String> conditionPkg = new java.util.HashMap<String, String>();
                    conditionPkg.put("pkg_code", strPackageCode);
                    cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);
                    for (cls_datatable.cls_datarow drRow: drPkg) {
                        drRow.set("I", "");
                    }
                }
            }
        } else {
            if (dtSOSumm.getRow(selected_row).get("FOC").contains("F") && cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                cls_dialog.Info(cls_so_old.this, "Cannot select FOC to delete.");
            } else {
                dtSOSumm.getRow(selected_row).set("I", "*");
                String strFOCPrdCode = dtSOSumm.getRow(selected_row).get("foc_ind").toString();
                String strFOCPrdUOM = dtSOSumm.getRow(selected_row).get("foc_uom").toString();
                String strLineTypeCode = dtSOSumm.getRow(selected_row).get("line_type_code").toString();

                java.util.HashMap<String, String> conditionFOC = new java.util.HashMap<String, String>();
                conditionFOC.put("prd_code", strFOCPrdCode);
                conditionFOC.put("uom_code", strFOCPrdUOM);
                conditionFOC.put("FOC", "F");
                cls_datatable.cls_datarow[] drFOC = dtSOSumm.select(conditionFOC);
                // When marking, the FOC rows are touched only if foc_ind is non-empty. When
                // unmarking, this check is absent, so rows with an empty prd_code and FOC "F" are
                // cleared as well.
                if (!strFOCPrdCode.equals("")) {
                    for (cls_datatable.cls_datarow drRow: drFOC) {
                        drRow.set("I", "*");
                    }
                }

                //remove pkg
                String strPackageCode = dtSOSumm.getRow(selected_row).get("pkg_code").toString();
                if (!strPackageCode.equals("")) {
                    java.util.HashMap<String, String> conditionPkg = new java.util.HashMap<String, String>();
                    conditionPkg.put("pkg_code", strPackageCode);
                    cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);
                    if (!strPackageCode.equals("")) {
                        for (cls_datatable.cls_datarow drRow: drPkg) {
                            drRow.set("I", "*");
                        }
                    }
                }
            }
        }

        dgSOSumm.refresh();
    }


    /**
     * Formats the expiry calendar and stores the same text in strPayDate and in the pay-term date
     * field, so the two always agree.
     */
    private void UpdateExpiryDateLabel() throws ParseException {
        String strProxDate = "";
        strProxDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
        strPayDate = strProxDate;
        txtPayTermDate.setText(strProxDate);
    }


    /**
     * Back is allowed straight away only for statuses P, C, S and X, and both tables are cleared
     * first. Every other status shows the exit confirmation and consumes the key. strTxnStatus
     * must not be null here.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((strTxnStatus.matches("P") || strTxnStatus.matches("C") || strTxnStatus.matches("S") || strTxnStatus.matches("X"))) {
                if (strTxnStatus.matches("P") || strTxnStatus.matches("S")) {
                    dtSOSumm.clear();
                    dtSOHdrDisc.clear();
                }
                if (strTxnStatus.matches("C") || strTxnStatus.matches("X")) {
                    dtSOSumm.clear();
                    dtSOHdrDisc.clear();
                }
            } else {
                AlertDialog alert_exit = ShowExitConfirmDialogBox();
                alert_exit.show();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Loads the tapped row into the edit dialog. The dialog is shown before its spinners and text
     * inputs are filled, so those views must exist once show() has run. Any failure is reported in
     * a dialog instead of crashing. Returning true stops the short click from also firing.
     */
    public boolean LvOnItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
        if (position != AdapterView.INVALID_POSITION) {
            try {
                getRecordEdit(position);
                dlgSOSumm.show();
                populateEditSpinner();
                populateEditActv();
            } catch (Exception ex) {
                cls_dialog.Err(this, "cls_so.LvOnItemLongClick:" + ex.getMessage());
            }
        }
        return true;
    }


    /**
     * Fills five parallel arrays, sized from the cursor count, with cursor columns 0 to 4 in that
     * order; the list adapter indexes into them by position. If the customer's term matches column
     * 0 of a row, that row's day count (column 2) and code/name are taken as the header default.
     * The match uses String.matches, so the customer term is read as a regex. A later matching row
     * overrides an earlier one. In edit mode the list is locked unless the status is "K".
     */
    private void LoadPayTermList() {
        try {
            cls_txn_so objSO = new cls_txn_so();
            Cursor cur = objSO.PayTerm(this, EchoPlusApp.getDBInstance());
            strPayTermListName = new String[cur.getCount()];
            strPayTermListCode = new String[cur.getCount()];
            strPayTermListDatePay = new String[cur.getCount()];
            strPayTermListProxDateMonth = new String[cur.getCount()];
            strPayTermListProxDateDay = new String[cur.getCount()];

            lstPayTerm = (ListView) dlgPayTerm.findViewById(R.id.txn_so_pay_term_list);

            int i = 0;
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                strPayTermListName[i] = cur.getString(0);
                strPayTermListCode[i] = cur.getString(1);
                strPayTermListDatePay[i] = cur.getString(2);
                strPayTermListProxDateMonth[i] = cur.getString(3);
                strPayTermListProxDateDay[i] = cur.getString(4);

                //set customer payment term
                if (strCustPayTerm != null && !strCustPayTerm.matches("")) {
                    if (cur.getString(0).matches(strCustPayTerm)) {
                        // Column 2 must be an integer string. Otherwise parseInt throws, and the
                        // whole load ends in the error dialog after only some rows are filled.
                        intCustPayTerm = Integer.parseInt(cur.getString(2));
                        strCustMatchPayTerm = cur.getString(0);
                        txtPayTerm.setText(cur.getString(0));
                        strHdrPayTermCodeTmp = cur.getString(0);
                        strHdrPayTermNameTmp = cur.getString(1);
                    }
                }
                i++;
            }

            lstPayTerm.setAdapter(new cls_so_old.SwitchPayTermAdapter(this));
            lstPayTerm.setItemsCanFocus(false);
            lstPayTerm.setOnItemClickListener(this);
            cur.close();
            if (strMode.equals("E") && !strTxnStatus.equals("K")) {
                lstPayTerm.setEnabled(false);
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadPayTermList:" + e.getMessage());
        }
    }


    /**
     * If the UOM or line type was changed, the edit is refused when another non-FOC line already
     * has the same product, UOM and line type. The line type is only part of the check when the
     * line-type adapter has entries. A single-line order whose amount is exactly "0.00" is also
     * refused. A quantity of "0" or blank is rejected. Otherwise the line is rewritten, sorted by
     * line_no and renumbered. The "Updated" toast appears even when the quantity check failed.
     */
    private void btnSOEditOKOnClick(View v) {
        if (!strSOEditUOMtmp.equals(((Object) spnSOEditUOM.getSelectedItem()).getText().trim()) ||
                !strSOEditLineTypetmp.equals(((cls_so_old.Object) spnSOEditLineType.getSelectedItem()).getValue().trim())) {
            java.util.HashMap<String, String> condition = new java.util.HashMap<String, String>();
            condition.put("prd_code", txtSOEditPrdCode.getText().toString());
            condition.put("uom_code", ((cls_so_old.Object) spnSOEditUOM.getSelectedItem()).getText());
            if (!adapterLineType.isEmpty())
                condition.put("line_type_code", ((cls_so_old.Object) spnSOEditLineType.getSelectedItem()).getValue());
            condition.put("FOC", "");

            cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
            if(dr.length >= 1){
                cls_dialog.Info(cls_so_old.this, getString(R.string.txn_so_product_selected));
                return;
            }
        }

        // The text match is literal, so an amount shown as "0" or "0.000" passes this check.
        if (dtSOSumm.getRowSize() == 1 && txtSOEditAmt.getText().toString().equals("0.00")) {
            cls_dialog.Info(cls_so_old.this, getString(R.string.txn_so_first_line_free_goods));
            return;
        }
        if (txtSOEditQty.getText().toString().equals("0")) {
            cls_dialog.Info(cls_so_old.this, getString(R.string.strKeyInQuantity));
            txtSOEditQty.setFocusable(true);
        } else if (txtSOEditQty.getText().toString().equals("")) {
            cls_dialog.Info(cls_so_old.this, getString(R.string.strKeyInQuantity));
            txtSOEditQty.setFocusable(true);
        } else {
            AddProductAndBonusEdit(txtSOEditPrdCode.getText().toString(), ((cls_so_old.Object) spnSOEditUOM.getSelectedItem()).getText(), txtSOEditQty.getText().toString());
            dgSOSumm.SortByASC("line_no");
            RefreshLine();
        }
        Toast toast = Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT);
        toast.show();
    }


    private void btnSOEditCancelOnClick(View v) {
        try {
            dlgSOSumm.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    private void GetTxnNo() {
        try {
            // The "SO" prefix selects the sales-order number sequence in cls_gen_txn_no.
            txtTxnNo.setText(cls_gen_txn_no.GenTxnNo("SO"));
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.btnSOEditCancelOnClick:" + ex.getMessage());
        }
    }

}
