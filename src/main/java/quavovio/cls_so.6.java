/*
 * Sales order entry screen: order lines live in dtSOSumm, header discounts in dtSOHdrDisc, and a
 * single header row is built into dtSOHDR only at save time. The confirm, KIV and exit dialogs
 * drive the flow; the first two both end in SaveSOTxn, which passes the header and both tables to
 * cls_txn_so in new or edit mode and then finishes the activity on success. Each loader opens its
 * own cls_db into the shared DB field, reads a cursor from cls_txn_so, turns the rows into
 * ObjectClass items for a spinner, and closes the DB in finally. The package list is held in
 * parallel arrays, all indexed by the same cursor row.
 */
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
 * Sales Order
 */
public class cls_so extends EPActivityBase implements View.OnClickListener, android.widget.AdapterView.OnItemSelectedListener, android.widget.AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener {
    /**
     * Shared by every loader and by SaveSOTxn; each one replaces it with a freshly opened
     * connection, so only the most recent one is held here.
     */
    private cls_db DB;
    protected Spinner spnSLoc;
    protected Spinner spnPrdUOM;
    private String strVisitID;
    protected cls_menu.cls_menu_item mnuEdit;
    protected Spinner spnSOEditUOM;
    protected Spinner spnSOEditSLoc;
    protected EditText txtContractNo;
    private SwitchAdapter sa;
    protected EditText txtOrdNet;
    protected EditText txtTxnNo;
    protected EditText txtRemarks;
    protected EditText txtTtlAmt;
    protected EditText txtTtlDisc;
    protected EditText txtTtlGSTAmt;
    protected EditText txtPONo;
    protected EditText txtPerson;
    protected Spinner spnSOEditLineType;
    protected ArrayAdapter<ObjectClass> adapterSLoc;
    protected ArrayAdapter<ObjectClass> adapterPrdUOM;
    private cls_datagrid dgSOSumm;
    protected Spinner spnLineDiscReason;
    protected ArrayAdapter<ObjectClass> adapterLineDisc;
    protected EditText txtPrdCode;
    protected ArrayAdapter<ObjectClass> adapterLineType;
    protected ListView lstPkgList;
    /**
     * Used as txn_date_in when no back date is set.
     */
    private Calendar calDateIn;
    private String strContCode;
    private String strContName;
    /**
     * Order lines shown in dgSOSumm; sorted by line_no and saved with the header, then cleared
     * after save, exit or dialog actions.
     */
    private cls_datatable dtSOSumm = new cls_datatable();
    private String strCustCode;
    private cls_datatable dtSOHdrDisc = new cls_datatable();
    /**
     * "N" selects the new-record save path; any other value takes the edit path.
     */
    private String strMode;
    private cls_datatable dtSOHDR = new cls_datatable();
    /**
     * A value longer than one character replaces both header transaction dates at save.
     */
    private String strBackDate;
    private List<ObjectClass> mObjectLineDiscReason = null;
    private List<ObjectClass> mObjectUOM = null;
    private List<ObjectClass> mObjectLieType = null;
    private List<ObjectClass> mObjectSLoc = null;

    /**
     * Spinner item that pairs a display text with a stored code; ArrayAdapter renders it through
     * toString, so the spinner shows mText while getValue gives the code.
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
    }// --- End: ObjectClass ---//

    /**
     * Parallel arrays filled by LoadPackageHdr, one slot per package row, so index i in every
     * array describes the same package.
     */
    protected String[] strPkgCode = null;
    protected String[] strPkgName = null;
    protected String[] strPeriodFrom = null;
    protected String[] strMinQty = null;
    protected String[] strFOCQty = null;
    protected String[] strPackageType = null;
    protected String[] strPackageAmt = null;
    private String strHdrPayTermCode = "", strHdrPayTermName = "", strHdrPayTermDate = "";
    private String strShipToCode = "";
    private String strAdd1 = "";
    private String strAdd2 = "";
    private String strAdd3 = "";
    private String strAdd4 = "";
    private String strCity = "";
    private String strPostCode = "";
    /**
     * Defaults to "Y"; SaveSOTxn writes "N" if it has been emptied.
     */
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
    /**
     * Return transaction linked to this order; lines carrying it in pkg_code are removed when the
     * linkage is cleared.
     */
    private String strReturnTxnNo;
    private Cursor cur;

    /**
     * Confirm posts with status "P" and runs UpdateDailyTxnSumm first, KIV saves with "K" and
     * skips that summary update, and Back only closes the dialog.
     */
    private AlertDialog ShowSaveConfirmDialogBox() {// ---save dialog---//
        AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_so_warning)).setMessage(R.string.strConfirmSave).setPositiveButton(getString(R.string.cls_so_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                UpdateDailyTxnSumm();
                SaveSOTxn("P");
                // Runs after SaveSOTxn returns in every case, including after it warned that there
                // were no rows or called finish().
                dtSOSumm.clear();
                dtSOHdrDisc.clear();
                ClearSOProposeOrder();
                ShowTxnHist();

            }
        })

                .setNeutralButton(getString(R.string.cls_so_kiv), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        SaveSOTxn("K");
                        dtSOSumm.clear();
                        dtSOHdrDisc.clear();
                        ClearSOProposeOrder();
                        ShowTxnHist();
                    }
                })

                .setNegativeButton(getString(R.string.cls_so_back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        return saveConfirmDialogBox;
    }

    /**
     * Status is stored as txn_status. Any exception inside the try, including a null strMode, is
     * shown as an error dialog rather than rethrown.
     */
    private void SaveSOTxn(String strKiv) {
        cls_txn_so objSO = new cls_txn_so();
        DB = new cls_db();
        DB.open();

        // An empty transaction number marks a new record, so GetTxnNo runs before the header row
        // reads txtTxnNo below.
        if (txtTxnNo.getText().toString() == null || txtTxnNo.getText().toString().compareTo("") == 0) {//new record
            GetTxnNo();
        }

        if (dtSOSumm.getRowSize() == 0)//---nothing to save if no rows---//
        {
            cls_dialog.Warning(this, getString(R.string.strNoDataSave));
        } else if (dtSOSumm.getRowSize() > 0)
        {

            Calendar calDateOut = Calendar.getInstance();

            // The header row is built from on-screen totals and cached header fields, then added
            // to dtSOHDR before either save path runs.
            cls_datatable.cls_datarow dr = dtSOHDR.newRow();
            dr.set("txn_no", txtTxnNo.getText().toString());
            dr.set("txn_status", strKiv);//---"P" posted, "K" KIV---//
            dr.set("cust_code", strCustCode);
            dr.set("cont_code", strContCode);
            dr.set("cont_name", strContName);
            dr.set("sales_area_code", cls_variable.getSalesAreaCode());
            dr.set("salesrep_code", cls_variable.getSalesmanCode());
            dr.set("visit_id", strVisitID);

            if (strBackDate == null) {
                strBackDate = "";
            }

            // With a back date, both dates take it while act_txn_date keeps the real time; with
            // strBackDate "", date out is now and date in comes from calDateIn.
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

            // With no delivery date, today plus the "dlvy_date_no" setting in days is used; a
            // blank setting counts as 0, and a setting of "3" gives today + 3. A non-numeric
            // setting makes parseInt throw here, outside the try below.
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
            dr.set("urgent_flag", strUrgentFlat);//---hdr urgent---//
            dr.set("add_1", strAdd1);
            dr.set("add_2", strAdd2);
            dr.set("add_3", strAdd3);
            dr.set("add_4", strAdd4);
            dr.set("city", strCity);
            dr.set("postcode", strPostCode);
            dr.set("route_code", strRouteCode);//---hdr route---//
            dr.set("pay_term_code", strHdrPayTermCode);
            dr.set("pay_term_name", strHdrPayTermName);
            dr.set("pay_date", strHdrPayTermDate);
            dr.set("cust_disc_mode", strCustDiscMode);
            dr.set("cust_disc_amt", strCustDiscAmt);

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
                // matches tests the whole string as a pattern, so only exactly "N" takes the
                // new-record path.
                if (strMode.matches("N"))//---new---//
                {
                    // Lines are sorted by line_no before they are written, so they are stored in
                    // line order.
                    dgSOSumm.SortByASC("line_no");//---sort list according to line number---//

                    if (objSO.SaveSOHdr(DB, dtSOHDR, dtSOSumm, dtSOHdrDisc))//---true when saved---//
                    {
                        // The SO number sequence is advanced only after a successful save, so a
                        // failed save leaves the number unused.
                        cls_gen_txn_no.UpdateTxnNo("SO");
                        cls_gen_txn_no.isTxnSaved = true;//---turn ON the flag---//
                        cls_dialog.Info(this, getString(R.string.strTransactionHasBeenSave));
                        dtSOSumm.clear();

                        if (strMode.matches("E")) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    } else {
                        cls_dialog.Err(this, getString(R.string.cls_so_save_success) + "\n" + getString(R.string.cls_so_pls_check_admin));
                    }
                } else//---edit---//
                {
                    dgSOSumm.SortByASC("line_no");//---sort list according to line number---//

                    // The edit save also receives the status, so a KIV order can later be posted
                    // through this path.
                    if (objSO.saveSOHdr_EDIT(DB, dtSOHDR, dtSOSumm, dtSOHdrDisc, strKiv)) {
                        cls_dialog.Info(this, getString(R.string.strTransactionHasBeenUpdate));
                        dtSOSumm.clear();

                        if (strMode.matches("E")) {//---edit---//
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

    /**
     * Makes the edit menu item visible and usable again.
     */
    private void mnuResetOnClick(View v) {
        mnuEdit.show();
        mnuEdit.enable();
    }

    /**
     * Yes discards the lines and header discounts held in memory, then closes the screen without
     * saving; Cancel leaves everything as it is.
     */
    private AlertDialog ShowExitConfirmDialogBox() {// ---exit dialog---//
        AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_so_warning)).setMessage(R.string.strConfirmExit).setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dtSOSumm.clear();
                dtSOHdrDisc.clear();
                finish();
            }
        })

                .setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        return exitConfirmDialogBox;
    }

    /**
     * Yes removes every line whose pkg_code equals the linked return number, clears the linkage,
     * and reopens the return picker so another return can be chosen.
     */
    private AlertDialog ShowClearRetDialogBox() {// ---clear return linkage dialog---//
        AlertDialog exitClearRetDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_so_warning)).setMessage(R.string.strConfirmClearRetLinkage).setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                HashMap<String, String> condition = new HashMap<String, String>();
                // Return lines are matched through the pkg_code column, using the return
                // transaction number as the key.
                condition.put("pkg_code", strReturnTxnNo);
                cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

                for (cls_datatable.cls_datarow drRow : dr) {
                    dtSOSumm.remove(drRow);
                }

                dgSOSumm.refresh();
                // Called with the old number before strReturnTxnNo is reset on the next line,
                // because that value is the key being unlinked.
                UpdateRetLinkage(strReturnTxnNo, "");
                strReturnTxnNo = "";
                Intent i = new Intent(cls_so.this, cls_so_ret.class);
                // The customer is passed through a static field that is set before the activity
                // starts, not through the Intent; the result comes back with request code 8.
                cls_so_ret.CustCode = strCustCode;
                startActivityForResult(i, 8);
            }
        })

                .setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create();
        return exitClearRetDialogBox;
    }

    /**
     * Fills the parallel package arrays from the header cursor and binds the list to a new
     * SwitchAdapter. Item clicks come back to this activity's onItemClick.
     */
    private void LoadPackageHdr(String strPkgType) {
        try {
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            Cursor cur = objSO.PackageHeader(this, DB, strPkgType);

            // Every array is sized to the row count, so 3 rows give arrays of length 3 filled at i
            // = 0, 1, 2.
            strPkgCode = new String[cur.getCount()];
            strPkgName = new String[cur.getCount()];
            strPeriodFrom = new String[cur.getCount()];
            strMinQty = new String[cur.getCount()];
            strFOCQty = new String[cur.getCount()];
            strPackageType = new String[cur.getCount()];
            strPackageAmt = new String[cur.getCount()];

            lstPkgList = (ListView) findViewById(R.id.txn_so_pkg_list);

            cur.moveToFirst();
            int i = 0;

            while (!cur.isAfterLast()) {
                strPkgCode[i] = cur.getString(0);
                strPkgName[i] = cur.getString(1);
                strPeriodFrom[i] = cur.getString(2);
                strMinQty[i] = cur.getString(3);
                strFOCQty[i] = cur.getString(4);
                // Column 5 is "F" for Fixed; every other value, and any case other than exact "F",
                // is shown as Selective. A null in that column throws and ends up in the catch.
                if (cur.getString(5).equals("F")) {
                    strPackageType[i] = "Fixed";
                } else {
                    strPackageType[i] = "Selective";
                }

                cur.moveToNext();
                i++;
            }
            // The adapter is created only after the arrays are filled, so it sees the full set of
            // rows.
            sa = new SwitchAdapter(this);
            lstPkgList.setAdapter(sa);
            lstPkgList.setItemsCanFocus(false);
            lstPkgList.setOnItemClickListener(this);
            // The cursor is closed only on the success path, while the DB is closed in finally
            // either way.
            cur.close();
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadPackageHdr:" + e.getMessage());
        } finally {
            DB.close();
        }
    }

    private void Error(String strError) {
        cls_dialog.Err(this, strError);
    }

    /**
     * Rebuilds the edit UOM spinner for a product, preselects the UOM the line was saved with, and
     * refreshes the bonus display for that UOM.
     */
    private void LoadSOEditProductUOM(String strPrdCode, String strUOM) {
        Cursor cur = null;

        try {
            int intLinePosition = 0;
            mObjectUOM = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.ProductUOM(this, strPrdCode, DB);

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                // Column 0 is the UOM shown and matched against strUOM; column 1 is kept as the
                // value.
                mObjectUOM.add(new ObjectClass(cur.getString(0), cur.getString(1)));

                if (cur.getString(0).equals(strUOM)) {
                    // Cursor position equals list index here because no blank item is inserted
                    // first; with no match, selection stays at 0.
                    intLinePosition = cur.getPosition();
                }
                cur.moveToNext();
            }

            adapterPrdUOM = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectUOM);
            adapterPrdUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditUOM.setAdapter(adapterPrdUOM);
            spnSOEditUOM.setSelection(intLinePosition);

            // With no UOM rows, getSelectedItem returns null and the cast call throws, which is
            // reported as an error dialog.
            DisplaySOEditBonus(strPrdCode, ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(), "9999");

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditProductUOM:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Rebuilds the edit storage-location spinner and preselects the saved location.
     */
    private void LoadSOEditSLoc(String strPrdCode, String strSLoc) {
        Cursor cur = null;

        try {
            int intLinePosition = 0;
            mObjectSLoc = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.SLoc(this, DB);

            cur.moveToFirst();
            mObjectSLoc.add(new ObjectClass("", "0"));//---to set default, so user needs to manually decide sloc---//

            while (!cur.isAfterLast()) {
                // For storage locations, column 1 is the text shown and column 0 is the code, the
                // reverse of the UOM column order.
                mObjectSLoc.add(new ObjectClass(cur.getString(1), cur.getString(0)));

                if (cur.getString(0).equals(strSLoc)) {
                    // A match on cursor row 2, for example, selects spinner index 3.
                    intLinePosition = cur.getPosition() + 1;//---+1 due to the blank default entry---//
                }

                cur.moveToNext();
            }

            adapterSLoc = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectSLoc);
            adapterSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditSLoc.setAdapter(adapterSLoc);
            spnSOEditSLoc.setSelection(intLinePosition);
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditSLoc:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Fills the entry-line storage-location spinner and leaves the blank item with value "0"
     * selected.
     */
    private void LoadSLoc(String strPrdCode) {
        Cursor cur = null;

        try {
            mObjectSLoc = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.SLoc(this, DB);

            cur.moveToFirst();
            mObjectSLoc.add(new ObjectClass("", "0"));//---to set default, so user needs to manually decide sloc---//

            while (!cur.isAfterLast()) {
                mObjectSLoc.add(new ObjectClass(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }

            adapterSLoc = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_dropdown_item_1line, mObjectSLoc);
            adapterSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSLoc.setAdapter(adapterSLoc);
            spnSLoc.setSelection(0);
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSLoc:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Fills the entry-line UOM spinner, selects the first UOM, and shows bonus data for it.
     */
    private void LoadProductUOM(String strPrdCode) {
        Cursor cur = null;

        try {
            mObjectUOM = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.ProductUOM(this, strPrdCode, DB);

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mObjectUOM.add(new ObjectClass(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }

            adapterPrdUOM = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_dropdown_item_1line, mObjectUOM);
            adapterPrdUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnPrdUOM.setAdapter(adapterPrdUOM);
            spnPrdUOM.setSelection(0);

            // The bonus lookup is skipped when the product has no UOM, because with no selected
            // item the cast call would throw. The product code is read from txtPrdCode, not from
            // strPrdCode.
            if (!adapterPrdUOM.isEmpty()) {
                DisplayBonus(txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), "9999");
            }

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadProductUOM:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Loads only reasons of type "D" into the line discount spinner, with column 0 shown and
     * column 1 kept as the value, and selects the first one.
     */
    private void LoadReason() {
        Cursor cur = null;

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.DiscountReason(this, "D", DB);//---discount reasons---//

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mObjectLineDiscReason.add(new ObjectClass(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }

            adapterLineDisc = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectLineDiscReason);
            adapterLineDisc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnLineDiscReason.setAdapter(adapterLineDisc);
            spnLineDiscReason.setSelection(0);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadReason" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Rebuilds the edit line-type spinner, with column 1 shown and column 0 as the code, and
     * preselects the saved type, falling back to 0 when nothing matches.
     */
    private void LoadSOEditLineType(String strLineType) {
        Cursor cur = null;
        int intLineType = 0;

        try {
            mObjectLieType = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.LineType(this, DB);

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mObjectLieType.add(new ObjectClass(cur.getString(1), cur.getString(0)));

                if (cur.getString(0).equals(strLineType)) {
                    intLineType = cur.getPosition();
                }

                cur.moveToNext();
            }
            // With no line types, a single "." item is added so the spinner still has an entry and
            // setSelection(0) has something to select.
            if (cur.getCount() == 0) {
                mObjectLieType.add(new ObjectClass(".", "."));
            }

            adapterLineType = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectLieType);
            adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditLineType.setAdapter(adapterLineType);
            spnSOEditLineType.setSelection(intLineType);//---the selection based on what we saved in db---//

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditLineType:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }
}
