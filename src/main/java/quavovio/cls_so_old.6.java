package quavovio;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import app.EchoPlusApp;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Sales order entry screen. It keeps the order header in fields and the lines and header discounts
 * in data tables until they are saved.
 */
public class cls_so_old extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener {
    protected ArrayAdapter<Object> adapterLineDisc;
    protected ArrayAdapter<Object> adapterLineType;
    protected ArrayAdapter<Object> adapterPrdUOM;
    protected ArrayAdapter<Object> adapterSLoc;
    private Calendar calDateIn;
    private cls_datagrid dgSOSumm;
    protected ListView lstPkgList;
    protected cls_menu.cls_menu_item mnuEdit;
    private SwitchAdapter sa;
    protected Spinner spnLineDiscReason;
    protected Spinner spnPrdUOM;
    protected Spinner spnSLoc;
    protected Spinner spnSOEditLineType;
    protected Spinner spnSOEditSLoc;
    protected Spinner spnSOEditUOM;
    private String strBackDate;
    private String strContCode;
    private String strContName;
    private String strCustCode;
    private String strMode;
    private String strVisitID;
    protected EditText txtContractNo;
    protected EditText txtOrdNet;
    protected EditText txtPONo;
    protected EditText txtPerson;
    protected EditText txtPrdCode;
    protected EditText txtRemarks;
    protected EditText txtTtlAmt;
    protected EditText txtTtlDisc;
    protected EditText txtTtlGSTAmt;
    protected EditText txtTxnNo;
    private cls_datatable dtSOSumm = new cls_datatable();
    private cls_datatable dtSOHdrDisc = new cls_datatable();
    private cls_datatable dtSOHDR = new cls_datatable();
    private List<Object> mObjectLineDiscReason = null;
    private List<Object> mObjectUOM = null;
    private List<Object> mObjectLieType = null;
    private List<Object> mObjectSLoc = null;
    protected String[] strPkgCode = null;
    protected String[] strPkgName = null;
    protected String[] strPeriodFrom = null;
    protected String[] strMinQty = null;
    protected String[] strFOCQty = null;
    protected String[] strPackageType = null;
    protected String[] strPackageAmt = null;
    private String strHdrPayTermCode = "";
    private String strHdrPayTermName = "";
    private String strHdrPayTermDate = "";
    private String strShipToCode = "";
    private String strAdd1 = "";
    private String strAdd2 = "";
    private String strAdd3 = "";
    private String strAdd4 = "";
    private String strCity = "";
    private String strPostCode = "";
    private String strPartialDlvy = "Y";
    private String strDlvryDate = "";
    private String strUrgentFlat = "";
    private String strRouteCode = "";
    private String strCustDiscMode = "";
    private String strCustDiscAmt = "";
    private String strInvInd = "";
    private String strDescInd = "";
    private String strOrdType = "";
    private String strOrdReason = "";
    private String strReturnTxnNo;
    private Cursor cur;

    /**
     * Spinner item holding display text and a stored value. Inside this class the name shadows
     * java.lang.Object, and toString returns the text, so ArrayAdapter shows the text.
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
     * Builds the save prompt with three choices: confirm ("P"), keep in view ("K"), or go back
     * without saving.
     */
    private AlertDialog ShowSaveConfirmDialogBox() {
        AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strConfirmSave)
                .setPositiveButton(getString(R.string.cls_so_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the confirm path updates the daily transaction summary before
                        // saving with status "P". The KIV path saves with "K" and leaves the
                        // summary alone.
                        UpdateDailyTxnSumm();
                        SaveSOTxn("P");
                        // The line and discount tables are cleared after SaveSOTxn returns,
                        // whether or not the save succeeded.
                        dtSOSumm.clear();
                        dtSOHdrDisc.clear();
                        ClearSOProposeOrder();

                        ShowTxnHist();
                    }
                }).setNeutralButton(getString(R.string.cls_so_kiv), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SaveSOTxn("K");
                        dtSOSumm.clear();
                        dtSOHdrDisc.clear();
                        ClearSOProposeOrder();

                        ShowTxnHist();
                    }
                }).setNegativeButton(getString(R.string.cls_so_back), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        return saveConfirmDialogBox;
    }

    /**
     * Saves the order header, its lines and the header discounts with the given status code. On
     * success it shows a message and closes the screen.
     */
    private void SaveSOTxn(String strKiv) {
        cls_txn_so objSO = new cls_txn_so();
        cls_db DB = EchoPlusApp.getDBInstance();
        cls_datatable.cls_datarow dr;

        // A transaction number is generated only when the field is blank, so an existing number in
        // edit mode is kept.
        if (txtTxnNo.getText().toString() == null || txtTxnNo.getText().toString().compareTo("") == 0) {
            GetTxnNo();
        }

        // With no order lines, nothing is written and only a warning is shown.
        if (dtSOSumm.getRowSize() == 0) {
            cls_dialog.Warning(this, getString(R.string.strNoDataSave));
        } else {
            if (dtSOSumm.getRowSize() > 0) {
                Calendar calDateOut = Calendar.getInstance();

                // One header row is built from the screen fields and the header state, then
                // appended to dtSOHDR.
                dr = dtSOHDR.newRow();
                dr.set("txn_no", txtTxnNo.getText().toString());
                dr.set("txn_status", strKiv);
                dr.set("cust_code", strCustCode);
                dr.set("cont_code", strContCode);
                dr.set("cont_name", strContName);
                dr.set("sales_area_code", cls_variable.getSalesAreaCode());
                dr.set("salesrep_code", cls_variable.getSalesmanCode());
                dr.set("visit_id", strVisitID);
                // A null back date is turned into "" so that the length check below cannot fail on
                // null.
                if (strBackDate == null)
                    strBackDate = "";

                // A back date counts as set only when it is longer than one character. In that
                // case both date-out and date-in take the back date, while act_txn_date still
                // records the real time of saving.
                if (strBackDate.length() > 1) {
                    dr.set("txn_date_out", strBackDate);
                    dr.set("txn_date_in", strBackDate);
                    dr.set("act_txn_date", cls_format.formatLongDate(calDateOut));
                } else {
                    dr.set("txn_date_out", cls_format.formatLongDate(calDateOut));
                    dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
                    dr.set("act_txn_date", cls_format.formatLongDate(calDateOut));
                }
                dr.set("po_no", txtPONo.getText().toString());
                dr.set("ttl_ord_amt", txtTtlAmt.getText().toString());
                dr.set("disc_amt", txtTtlDisc.getText().toString());
                dr.set("pay_amt", txtOrdNet.getText().toString());
                dr.set("remarks", txtRemarks.getText().toString());
                dr.set("gst_amt", txtTtlGSTAmt.getText().toString());
                dr.set("txn_timestamp", cls_format.formatLongDate(calDateOut));
                dr.set("shipto_code", strShipToCode);
                // Default Delivery Date
                if (strDlvryDate.equals("") || strDlvryDate == null) {
                    String strDlvryDateNo = cls_variable.retrieveSetupSettingValue("dlvy_date_no");
                    if (strDlvryDateNo.equals("")) {
                        strDlvryDateNo = "0";
                    }
                    Calendar calDlvryDate = Calendar.getInstance();
                    calDlvryDate.add(Calendar.DATE, Integer.parseInt(strDlvryDateNo));
                    strDlvryDate = cls_format.formatShortDate(calDlvryDate);
                }
                dr.set("shipto_date", strDlvryDate);
                dr.set("urgent_flag", strUrgentFlat);
                dr.set("add_1", strAdd1);
                dr.set("add_2", strAdd2);
                dr.set("add_3", strAdd3);
                dr.set("add_4", strAdd4);
                dr.set("city", strCity);
                dr.set("postcode", strPostCode);
                dr.set("route_code", strRouteCode);
                dr.set("pay_term_code", strHdrPayTermCode);
                dr.set("pay_term_name", strHdrPayTermName);
                dr.set("pay_date", strHdrPayTermDate);
                dr.set("cust_disc_mode", strCustDiscMode);
                dr.set("cust_disc_amt", strCustDiscAmt);
                // An empty partial delivery flag is stored as "N". The field starts as "Y", so it
                // is empty only if something cleared it.
                if (strPartialDlvy.equals("")) {
                    dr.set("partial_dlvy", "N");
                } else {
                    dr.set("partial_dlvy", strPartialDlvy);
                }
                dr.set("inv_ind", strInvInd);
                dr.set("desc_ind", strDescInd);
                dr.set("ord_type", strOrdType);
                dr.set("ord_reason", strOrdReason);
                dr.set("ord_person", txtPerson.getText().toString());
                dr.set("contract_no", txtContractNo.getText().toString());
                dtSOHDR.add(dr);

                try {
                    // Mode "N" means a new order and goes through SaveSOHdr. Any other mode goes
                    // through saveSOHdr_EDIT, which also receives the status code.
                    if (strMode.matches("N")) {
                        // Lines are sorted by line_no before they are handed to the save, so rows
                        // are written in line order whatever order the grid showed.
                        dgSOSumm.SortByASC("line_no");

                        if (objSO.SaveSOHdr(DB, dtSOHDR, dtSOSumm, dtSOHdrDisc)) {
                            // The SO running number is advanced only after the header save returns
                            // true, so a failed save does not use up a number.
                            cls_gen_txn_no.UpdateTxnNo("SO");

                            cls_gen_txn_no.isTxnSaved = true;
                            cls_dialog.Info(this, getString(R.string.strTransactionHasBeenSave));

                            dtSOSumm.clear();

                            if (strMode.matches("E")) {
                                setResult(RESULT_OK);
                            }

                            finish();
                        } else {
                            cls_dialog.Err(this, getString(R.string.cls_so_save_success) + "\n" + getString(R.string.cls_so_pls_check_admin));
                        }
                    } else {
                        dgSOSumm.SortByASC("line_no");

                        if (objSO.saveSOHdr_EDIT(DB, dtSOHDR, dtSOSumm, dtSOHdrDisc, strKiv)) {

                            cls_dialog.Info(this, getString(R.string.strTransactionHasBeenUpdate));
                            dtSOSumm.clear();

                            if (strMode.matches("E")) {
                                setResult(RESULT_OK);
                            }

                            finish();
                        }
                    }
                } catch (Exception ex) {
                    cls_dialog.Err(this, "cls_so.SaveSOTxn:" + ex.getMessage());
                }
            }
        }
    }

    private void mnuResetOnClick(View v) {
        mnuEdit.show();
        mnuEdit.enable();
    }

    /**
     * Confirming exit throws away the unsaved lines and header discounts before closing.
     */
    private AlertDialog ShowExitConfirmDialogBox() {
        AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strConfirmExit)
                .setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dtSOSumm.clear();
                        dtSOHdrDisc.clear();
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        return exitConfirmDialogBox;
    }

    private AlertDialog ShowClearRetDialogBox() {
        AlertDialog exitClearRetDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strConfirmClearRetLinkage)
                .setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HashMap<String, String> condition = new HashMap<String, String>();
                        // Lines whose pkg_code equals the linked return transaction number are the
                        // ones brought in from that return. They are removed before the linkage is
                        // cleared.
                        condition.put("pkg_code", strReturnTxnNo);
                        cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

                        for (cls_datatable.cls_datarow drRow : dr) {
                            dtSOSumm.remove(drRow);
                        }
                        dgSOSumm.refresh();

                        // The linkage is cleared and strReturnTxnNo is emptied before the return
                        // screen is reopened, so a new return can be linked.
                        UpdateRetLinkage(strReturnTxnNo, "");
                        strReturnTxnNo = "";

                        Intent i = new Intent(cls_so_old.this, cls_so_ret.class);
                        // The customer code is set on cls_so_ret before the activity starts,
                        // because it is passed through that static field and not through the
                        // Intent. The result comes back under request code 8.
                        cls_so_ret.CustCode = strCustCode;
                        startActivityForResult(i, 8);
                    }
                }).setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        return exitClearRetDialogBox;
    }

    /**
     * Fills the package arrays for the given package type and attaches the list adapter and item
     * click handler.
     */
    private void LoadPackageHdr(String strPkgType) {
        try {
            cls_txn_so objSO = new cls_txn_so();
            Cursor cur = objSO.PackageHeader(this, EchoPlusApp.getDBInstance(), strPkgType);
            // Every package array is sized to the cursor row count, and index i walks them in step
            // with the cursor rows.
            strPkgCode = new String[cur.getCount()];
            strPkgName = new String[cur.getCount()];
            strPeriodFrom = new String[cur.getCount()];
            strMinQty = new String[cur.getCount()];
            strFOCQty = new String[cur.getCount()];
            strPackageType = new String[cur.getCount()];
            strPackageAmt = new String[cur.getCount()];

            lstPkgList = (ListView) findViewById(R.id.txn_so_pkg_list);

            int i = 0;
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                strPkgCode[i] = cur.getString(0);
                strPkgName[i] = cur.getString(1);
                strPeriodFrom[i] = cur.getString(2);
                strMinQty[i] = cur.getString(3);
                strFOCQty[i] = cur.getString(4);

                // Package type code "F" is shown as Fixed. Any other code, including empty, is
                // shown as Selective.
                if (cur.getString(5).equals("F")) {
                    strPackageType[i] = "Fixed";
                } else {
                    strPackageType[i] = "Selective";
                }
                cur.moveToNext();
                i++;
            }
            sa = new SwitchAdapter(this);
            lstPkgList.setAdapter(sa);
            lstPkgList.setItemsCanFocus(false);
            lstPkgList.setOnItemClickListener(this);

            cur.close();
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadPackageHdr:" + e.getMessage());
        }
    }

    private void Error(String strError) {
        cls_dialog.Err(this, strError);
    }

    private void LoadSOEditProductUOM(String strPrdCode, String strUOM) {
        Cursor cur = null;

        try {
            int intLinePosition = 0;

            mObjectUOM = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.ProductUOM(this, strPrdCode, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                mObjectUOM.add(new Object(cur.getString(0), cur.getString(1)));

                // The match is made on column 0, which is also the display text. If nothing
                // matches, the first UOM stays selected.
                if (cur.getString(0).equals(strUOM)) {
                    intLinePosition = cur.getPosition();
                }

                cur.moveToNext();
            }

            adapterPrdUOM = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectUOM);
            adapterPrdUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditUOM.setAdapter(adapterPrdUOM);
            spnSOEditUOM.setSelection(intLinePosition);

            // Bonus details follow whichever UOM ended up selected, which may be the first entry
            // when there was no match.
            DisplaySOEditBonus(strPrdCode, ((Object) spnSOEditUOM.getSelectedItem()).getText(), "9999");

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditProductUOM:" + e.getMessage());
        } finally {
            cur.close();
        }
    }

    private void LoadSOEditSLoc(String strPrdCode, String strSLoc) {
        Cursor cur = null;

        try {
            int intLinePosition = 0;

            mObjectSLoc = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.SLoc(this, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            // Empty first entry, so matching positions are shifted by one
            mObjectSLoc.add(new Object("", "0"));
            while (!cur.isAfterLast()) {
                // Column 1 is shown and column 0 is kept as the value.
                mObjectSLoc.add(new Object(cur.getString(1), cur.getString(0)));

                if (cur.getString(0).equals(strSLoc)) {
                    // One is added to the cursor position to skip the blank first entry. If
                    // nothing matches, position 0, the blank entry, stays selected.
                    intLinePosition = cur.getPosition() + 1;
                }

                cur.moveToNext();
            }

            adapterSLoc = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectSLoc);
            adapterSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditSLoc.setAdapter(adapterSLoc);
            spnSOEditSLoc.setSelection(intLinePosition);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditSLoc:" + e.getMessage());
        } finally {
            cur.close();
        }
    }

    private void LoadSLoc(String strPrdCode) {
        Cursor cur = null;

        try {
            mObjectSLoc = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.SLoc(this, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            // A blank entry with value "0" comes first, so selection 0 means no storage location
            // was chosen.
            mObjectSLoc.add(new Object("", "0"));
            while (!cur.isAfterLast()) {
                mObjectSLoc.add(new Object(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }

            adapterSLoc = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectSLoc);
            adapterSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSLoc.setAdapter(adapterSLoc);
            spnSLoc.setSelection(0);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSLoc:" + e.getMessage());
        } finally {
            cur.close();
        }
    }

    private void LoadProductUOM(String strPrdCode) {
        Cursor cur = null;

        try {
            mObjectUOM = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.ProductUOM(this, strPrdCode, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                mObjectUOM.add(new Object(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }

            adapterPrdUOM = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectUOM);
            adapterPrdUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnPrdUOM.setAdapter(adapterPrdUOM);
            spnPrdUOM.setSelection(0);

            // Bonus is shown only when the product has at least one UOM, because getSelectedItem
            // would be null on an empty spinner.
            if (!adapterPrdUOM.isEmpty()) {
                DisplayBonus(txtPrdCode.getText().toString(), ((Object) spnPrdUOM.getSelectedItem()).getText(), "9999");
            }

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadProductUOM:" + e.getMessage());
        } finally {
            cur.close();
        }
    }

    //region LoadReason
    private void LoadReason() {
        Cursor cur = null;

        try {
            mObjectLineDiscReason = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            // Only reasons of category "D" are loaded here. Column 0 is the display text and
            // column 1 is the value.
            cur = objSO.DiscountReason(this, "D", EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                mObjectLineDiscReason.add(new Object(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }

            adapterLineDisc = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectLineDiscReason);
            adapterLineDisc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnLineDiscReason.setAdapter(adapterLineDisc);
            spnLineDiscReason.setSelection(0);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadReason" + e.getMessage());
        } finally {
            cur.close();
        }
    }
    //endregion

    //region LoadSOEditLineType
    private void LoadSOEditLineType(String strLineType) {
        Cursor cur = null;
        int intLineType = 0;

        try {
            mObjectLieType = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.LineType(this, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                // Column 1 is the display text and column 0 is the code compared against
                // strLineType.
                mObjectLieType.add(new Object(cur.getString(1), cur.getString(0)));

                if (cur.getString(0).equals(strLineType)) {
                    intLineType = cur.getPosition();
                }
                cur.moveToNext();
            }

            // When no line types exist, a "." placeholder is added so the spinner is never empty.
            if (cur.getCount() == 0) {
                mObjectLieType.add(new Object(".", "."));
            }

            adapterLineType = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectLieType);
            adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditLineType.setAdapter(adapterLineType);
            // If the given line type is not found, the first entry is selected.
            spnSOEditLineType.setSelection(intLineType);
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditLineType:" + e.getMessage());
        } finally {
            cur.close();
        }
    }
    //endregion

}
