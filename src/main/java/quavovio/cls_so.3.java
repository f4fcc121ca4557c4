/*
 * Runs an order-entry screen whose order lines live in the table dtSOSumm and are shown through
 * the grid dgSOSumm. Tapping a line toggles a deletion mark in column "I", and the mark spreads to
 * linked free-goods lines and to every line of the same package. Long-pressing a line opens an
 * edit dialog whose OK handler checks for duplicates, free goods on the first line and quantity
 * before rewriting the line and renumbering the table. Payment terms are read from the database
 * into parallel arrays, and the customer's term is preselected. Header strings and the line table
 * are saved to, and restored from, the instance-state Bundle.
 */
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

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;

import revamp.EPActivityBase;

/**
 * One activity handles clicks, spinner selections, list clicks, tab changes and focus changes, so
 * its handlers share the fields below, above all dtSOSumm, selected_row and the discount strings.
 */
public class cls_so extends EPActivityBase implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, TabHost
        .OnTabChangeListener, View.OnFocusChangeListener {

    private cls_db DB;
    private cls_datagrid dgSOSumm;
    /**
     * The row columns read here are I (deletion mark), FOC, foc_ind, foc_uom, pkg_code, line_no,
     * prd_code, uom_code and line_type_code. The whole table goes into the Bundle on save.
     */
    private cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Cleared together with dtSOSumm when the back key is pressed in one of the statuses P, C, S
     * or X.
     */
    private cls_datatable dtSOHdrDisc = new cls_datatable();
    /**
     * UpdateExpiryDateLabel formats this calendar into txtPayTermDate.
     */
    protected Calendar expiryDateCalendar = Calendar.getInstance();
    protected EditText txtTxnNo;

    private String strCustName;
    private String strCustCode;
    private String strContName;
    private String strContCode;
    private String strVisitID;
    /**
     * onKeyDown compares this with P, C, S and X, and LoadPayTermList compares it with K. A null
     * value would throw in onKeyDown before any comparison.
     */
    private String strTxnStatus;
    /**
     * LoadPayTermList treats "E" as edit mode.
     */
    private String strMode;
    private String strTxnNo;
    private String strSalesAreaCode;
    private String strGST;
    protected Dialog dlgSOSumm;
    protected Spinner spnSOEditUOM;
    protected Spinner spnSOEditLineType;

    /**
     * btnSOEditOKOnClick compares these with the current spinner selections and runs the duplicate
     * check only when one of them differs.
     */
    private String strSOEditUOMtmp;
    private String strSOEditLineTypetmp;
    protected Dialog dlgPayTerm;

    private String strCustPayTerm;
    /**
     * Stays "" when no payment-term row matches strCustPayTerm.
     */
    private String strCustMatchPayTerm = "";

    /**
     * When this adapter is empty, the edit duplicate check leaves line_type_code out of its match
     * condition.
     */
    protected ArrayAdapter<ObjectClass> adapterLineType;


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name",strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name",strContName);
        savedInstanceState.putString("visit_id",strVisitID);
        savedInstanceState.putString("txn_status",strTxnStatus);
        savedInstanceState.putString("mode",strMode);
        savedInstanceState.putString("txn_no",strTxnNo);
        savedInstanceState.putString("sales_area_code", strSalesAreaCode);
        savedInstanceState.putString("gst", strGST);

        // The line table is stored whole under "DataTable", so it goes through Java serialization.
        savedInstanceState.putSerializable("DataTable",dtSOSumm);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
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

            // This replaces the table reference, so the grid is rebound on the next line to the
            // restored object and no longer shows the old one.
            dtSOSumm = (cls_datatable) savedInstanceState.getSerializable("DataTable");
            dgSOSumm.setDataSource(dtSOSumm);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Pairs display text with a code for the spinners. toString returns the text, which is what an
     * ArrayAdapter shows. The edit handler reads getText for the unit and getValue for the line
     * type.
     */
    public class ObjectClass {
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

        @Override
        public String toString() {
            return mText;
        }
    }

    /**
     * Position of the grid row most recently tapped, written by LvOnItemClick.
     */
    private Integer selected_row;
    protected EditText txtPayTerm;
    protected EditText txtPayTermDate;
    /**
     * Taken from column 2 of the payment-term row whose column 0 matches strCustPayTerm.
     */
    private int intCustPayTerm;
    protected EditText txtSOEditPrdCode;
    protected EditText txtSOEditAmt;
    protected EditText txtSOEditQty;
    protected EditText txtSOEditNet;

    protected EditText txtNet;
    /**
     * Parallel arrays: index i in each holds one column of the cursor's i-th row.
     */
    private String strPayTermListName[];
    private String strPayTermListCode[];
    private String strPayTermListDatePay[];
    private String strPayTermListProxDateMonth[];
    private String strPayTermListProxDateDay[];
    private String strHdrPayTermCodeTmp;
    private String strHdrPayTermNameTmp;
    protected ListView lstPayTerm;

    /**
     * "P" means a percentage discount and "V" a fixed amount; any other value leaves the amount
     * unchanged.
     */
    private String strDiscType = "";
    private String strDiscValue = "0.00";
    private EditText etAmt;

    private Cursor cur;

    /**
     * Strips thousands separators and applies the discount to the amount in etAmt. For example, an
     * amount of "1,000.00" with P and 10 gives 1000 - 100 = 900, and with V and 50 gives 950. An
     * empty or non-numeric amount makes Double.parseDouble throw.
     */
    private void ItemCalculateNetValue() {
        Double dDiscValue = Double.parseDouble(strDiscValue.toString().replace(",", ""));
        Double dNet = Double.parseDouble(etAmt.getText().toString().replace(",", ""));
        if (strDiscType.equals("P")) {
            double dNetPrice = dNet - (dNet * (dDiscValue / 100));
            txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else if (strDiscType.equals("V")) {
            double dNetPrice = dNet - dDiscValue;
            txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else {
            txtNet.setText(cls_format.formatCurrency(dNet).toString(
            ));
        }
    }

    /**
     * Rewrites line_no as 1..n in the table's row order, so rows numbered 1, 3, 4 become 1, 2, 3,
     * and then redraws the grid.
     */
    private void RefreshLine() {
        int i = 1;
        for (cls_datatable.cls_datarow dr : dtSOSumm.getAllRows()) {
            dr.set("line_no", String.valueOf(i));
            i = i + 1;
        }
        dgSOSumm.refresh();
    }

    /**
     * Same discount formula as ItemCalculateNetValue, but it reads the edit dialog's amount and
     * writes to its net field.
     */
    private void ItemCalculateNetValueEDIT() {
        Double dDiscValue = Double.parseDouble(strDiscValue.toString().replace(",", ""));
        Double dNet = Double.parseDouble(txtSOEditAmt.getText().toString().replace(",", ""));
        if (strDiscType.equals("P")) {
            double dNetPrice = dNet - (dNet * (dDiscValue / 100));
            txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else if (strDiscType.equals("V")) {
            double dNetPrice = dNet - dDiscValue;
            txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else {
            txtSOEditNet.setText(cls_format.formatCurrency(dNet).toString());
        }
    }

    /**
     * The Yes button has an empty handler, so it only closes the dialog and the screen stays open.
     * No finishes the activity through CloseForm.
     */
    private AlertDialog ShowCustomerBlockConfirmDialogBox() {
        AlertDialog ShowConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(
                        getString(R.string.cls_so_warning))
                .setMessage(
                        R.string.strCustBlock)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .setNeutralButton(getString(R.string.cls_so_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CloseForm();

                            }
                        }).create();
        return ShowConfirmDialogBox;
    }

    /**
     * Same Yes/No behaviour as the customer warning, but with the cheque message.
     */
    private AlertDialog ShowChequeBlockConfirmDialogBox() {
        AlertDialog ShowConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(
                        getString(R.string.cls_so_warning))
                .setMessage(
                        R.string.strChequeBlock)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .setNeutralButton(getString(R.string.cls_so_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CloseForm();

                            }
                        }).create();
        return ShowConfirmDialogBox;
    }


    private void CloseForm() {
        finish();
    }

    /**
     * Toggles the "I" mark on the tapped row: a row containing "*" is cleared and any other row is
     * set to "*". When setting txn_so_delete_foc is "0", rows whose FOC contains "F" are refused
     * in both directions. After a change, free-goods rows matching this row's foc_ind and foc_uom,
     * and all rows with the same pkg_code, receive the same mark.
     */
    public void LvOnItemClick(AdapterView<?> arg0, View view, int position, long id) {
        selected_row = position;

        if (dtSOSumm.getRow(selected_row).get("I").contains("*")) {
            // an FOC line cannot be marked for deletion unless the setup allows it
            if (dtSOSumm.getRow(selected_row).get("FOC").contains("F") && cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                cls_dialog.Info(cls_so.this, "Cannot select FOC to delete.");
            } else {
                dtSOSumm.getRow(selected_row).set("I", "");

                // foc_ind and foc_uom hold the product code and unit of the free-goods line linked
                // to this row, and they are used as its prd_code and uom_code.
                String strFOCPrdCode = dtSOSumm.getRow(selected_row).get("foc_ind").toString();
                String strFOCPrdUOM = dtSOSumm.getRow(selected_row).get("foc_uom").toString();
                dtSOSumm.getRow(selected_row).get("line_type_code").toString();


                // The match requires FOC "F", so only free-goods lines are affected and a paid
                // line with the same product and unit is left alone.
                HashMap<String, String> condition = new HashMap<String, String>();
                condition.put("prd_code", strFOCPrdCode);
                condition.put("uom_code", strFOCPrdUOM);
                condition.put("FOC", "F");
                cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

                for (cls_datatable.cls_datarow drRow : dr) {
                    drRow.set("I", "");
                }

                // The selected row carries this pkg_code too, so it is cleared again along with
                // every other line in its package.
                String strPackageCode = dtSOSumm.getRow(selected_row).get("pkg_code").toString();
                if (!strPackageCode.equals("")) {
                    HashMap<String, String> conditionPkg = new HashMap<String, String>();
                    conditionPkg.put("pkg_code", strPackageCode);
                    cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);

                    for (cls_datatable.cls_datarow drRow : drPkg) {
                        drRow.set("I", "");
                    }

                }
            }
        } else {
            if (dtSOSumm.getRow(selected_row).get("FOC").contains("F") && cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                // an FOC line cannot be marked for deletion unless the setup allows it
                cls_dialog.Info(cls_so.this, "Cannot select FOC to delete.");
            } else {
                // Marking this row first means the cascades below only need to cover the lines
                // linked to it.
                dtSOSumm.getRow(selected_row).set("I", "*");

                String strFOCPrdCode = dtSOSumm.getRow(selected_row).get("foc_ind").toString();
                String strFOCPrdUOM = dtSOSumm.getRow(selected_row).get("foc_uom").toString();
                dtSOSumm.getRow(selected_row).get("line_type_code").toString();

                HashMap<String, String> condition = new HashMap<String, String>();
                condition.put("prd_code", strFOCPrdCode);
                condition.put("uom_code", strFOCPrdUOM);
                condition.put("FOC", "F");
                cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
                // With no linked free-goods code, no free-goods rows are marked.
                if (!strFOCPrdCode.equals("")) {
                    for (cls_datatable.cls_datarow drRow : dr) {
                        drRow.set("I", "*");
                    }
                }

                // Marking one package line marks the whole package, so package lines are never
                // left partly marked by this handler.
                String strPackageCode = dtSOSumm.getRow(selected_row).get("pkg_code").toString();
                if (!strPackageCode.equals("")) {
                    HashMap<String, String> conditionPkg = new HashMap<String, String>();
                    conditionPkg.put("pkg_code", strPackageCode);
                    cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);
                    if (!strPackageCode.equals("")) {
                        for (cls_datatable.cls_datarow drRow : drPkg) {
                            drRow.set("I", "*");
                        }
                    }
                }
            }
        }
        // Redraws the grid so the changed marks show.
        dgSOSumm.refresh();
    }

    /**
     * formatShortDate is declared to throw ParseException, so callers of this method must handle
     * it.
     */
    private void UpdateExpiryDateLabel() throws ParseException {
        String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
        txtPayTermDate.setText(strToDate);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!strTxnStatus.matches("P") && !strTxnStatus.matches("C") && !strTxnStatus.matches("S") && !strTxnStatus.matches("X")) {
                AlertDialog alert_exit = ShowExitConfirmDialogBox();
                alert_exit.show();
                return false;
            } else {
                if (strTxnStatus.matches("P") || strTxnStatus.matches("S")) {
                    dtSOSumm.clear();
                    dtSOHdrDisc.clear();
                }
                if (strTxnStatus.matches("C") || strTxnStatus.matches("X")) {
                    dtSOSumm.clear();
                    dtSOHdrDisc.clear();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the edit dialog from the pressed row, shows it, and only then fills its spinners and
     * auto-complete fields. Any failure is reported in an error dialog. Returning true consumes
     * the long press.
     */
    public boolean LvOnItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
        try {
            if (position != -1) {
                getRecordEdit(position);
                dlgSOSumm.show();
                populateEditSpinner();
                populateEditActv();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LvOnItemLongClick:" + ex.getMessage());
        }
        return true;
    }

    /**
     * Opens the database, reads the payment terms, and sizes the five arrays to the cursor's row
     * count before filling them row by row. The local cur hides the field of the same name. In
     * edit mode the list is disabled unless the status is K.
     */
    private void LoadPayTermList() {
        try {
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            Cursor cur = objSO.PayTerm(this, DB);
            strPayTermListName = new String[cur.getCount()];
            strPayTermListCode = new String[cur.getCount()];
            strPayTermListDatePay = new String[cur.getCount()];
            strPayTermListProxDateMonth = new String[cur.getCount()];
            strPayTermListProxDateDay = new String[cur.getCount()];

            lstPayTerm = (ListView) dlgPayTerm.findViewById(R.id.txn_so_pay_term_list);
            cur.moveToFirst();
            int i = 0;
            while (!cur.isAfterLast()) {
                strPayTermListName[i] = cur.getString(0);
                strPayTermListCode[i] = cur.getString(1);
                strPayTermListDatePay[i] = cur.getString(2);
                strPayTermListProxDateMonth[i] = cur.getString(3);
                strPayTermListProxDateDay[i] = cur.getString(4);

                // A null or empty customer term skips matching, so nothing is preselected and
                // strCustMatchPayTerm stays "".
                if (strCustPayTerm != null && !strCustPayTerm.matches("")) {
                    // matches treats strCustPayTerm as a regular expression against the whole of
                    // column 0. If several rows match, the last one wins.
                    if (cur.getString(0).matches(strCustPayTerm)) {
                        // A non-numeric column 2 throws here, and the catch below reports it.
                        intCustPayTerm = Integer.parseInt(cur.getString(2));
                        strCustMatchPayTerm = cur.getString(0);

                        txtPayTerm.setText(cur.getString(0));
                        strHdrPayTermCodeTmp = cur.getString(0);
                        strHdrPayTermNameTmp = cur.getString(1);
                    }
                }
                cur.moveToNext();
                i++;
            }

            lstPayTerm.setAdapter(new SwitchPayTermAdapter(this));
            lstPayTerm.setItemsCanFocus(false);

            lstPayTerm.setOnItemClickListener(this);
            cur.close();
            if (strMode.equals("E")) {
                if (!strTxnStatus.equals("K")) {
                    lstPayTerm.setEnabled(false);
                }
            }
        } catch (Exception e) {
            cls_dialog.Err(cls_so.this, "cls_so.LoadPayTermList:" + e.getMessage());
            return;
        }
        finally {
            // Runs after the return in the catch block as well, so the database is closed on both
            // paths.
            DB.close();
        }
    }

    /**
     * The duplicate check runs only when the unit or line type differs from its value when the
     * dialog opened. It looks for a non-free line with the same product, unit and, when line types
     * exist, the same line type. The toast at the end is shown on every path except the two early
     * returns, including after the quantity messages.
     */
    private void btnSOEditOKOnClick(View v) {
        if (!strSOEditUOMtmp.equals(((ObjectClass) spnSOEditUOM.getSelectedItem()).getText().trim()) ||
                !strSOEditLineTypetmp.equals(((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue().trim())) {
            HashMap<String, String> condition = new HashMap<String, String>();
            condition.put("prd_code", txtSOEditPrdCode.getText().toString());
            condition.put("uom_code", ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText());
            // only match on line type when line types are available
            if (!adapterLineType.isEmpty()) {
                condition.put("line_type_code", ((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue());
            }
            // FOC "" limits the match to paid lines, so a free-goods line of the same product does
            // not count as a duplicate.
            condition.put("FOC", "");

            cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

            if (dr.length >= 1) {
                cls_dialog.Info(cls_so.this, getString(R.string.txn_so_product_selected));
                return;
            }
        }

        // no free goods on the first line item
        if (dtSOSumm.getRowSize() == 1 && txtSOEditAmt.getText().toString().equals("0.00")) {
            cls_dialog.Info(cls_so.this, getString(R.string.txn_so_first_line_free_goods));
            return;
        }
        // Quantity is checked as text, so only exactly "0" or an empty field is refused here.
        if (txtSOEditQty.getText().toString().equals("0")) {
            cls_dialog.Info(cls_so.this, getString(R.string.strKeyInQuantity));
            txtSOEditQty.setFocusable(true);
        } else if (txtSOEditQty.getText().toString().equals("")) {
            cls_dialog.Info(cls_so.this, getString(R.string.strKeyInQuantity));
            txtSOEditQty.setFocusable(true);
        } else {
            // After the line is rewritten, the grid is sorted by line_no and RefreshLine renumbers
            // the table and redraws the grid.
            AddProductAndBonusEdit(txtSOEditPrdCode.getText().toString(), ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(), txtSOEditQty.getText().toString());
            dgSOSumm.SortByASC("line_no");
            RefreshLine();
        }
        Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
    }

    /**
     * Any failure while dismissing is only printed to the stack trace, and the user sees nothing.
     */
    private void btnSOEditCancelOnClick(View v){
        try {
            dlgSOSumm.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fills txtTxnNo with a number from cls_gen_txn_no for "SO". Any failure is reported in an
     * error dialog.
     */
    private void GetTxnNo(){
        try {
            txtTxnNo.setText(cls_gen_txn_no.GenTxnNo("SO"));
        }
        catch (Exception ex){
            cls_dialog.Err(cls_so.this, "cls_so.btnSOEditCancelOnClick:" + ex.getMessage());
        }
    }
}
