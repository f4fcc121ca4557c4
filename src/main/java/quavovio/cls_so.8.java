/*
 * Runs a tabbed sales-order screen whose order lines live in the in-memory table dtSOSumm, which
 * the grid dgSOSumm displays. LoadSOHdr copies a saved order header from the database into the
 * text fields and the header string fields. LoadSOProposeOrder turns proposed-order rows for a
 * customer into new lines in that same table. Tapping a packaging row opens a package activity
 * that receives dtSOSumm. Tapping a payment-term row sets the header term. onTabChanged shows or
 * hides menu items for each tab and recomputes totals when the Order or Header tab is shown.
 */
package quavovio;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.HashMap;

import revamp.EPActivityBase;

/**
 * The activity registers itself for clicks, item selection, tab changes and focus changes, so
 * every list and the tab host send events to the handlers in this class.
 */
public class cls_so extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener {

    /**
     * Static, so it is shared by every instance of the screen; onTabChanged reads its current tab
     * tag on each change.
     */
    public static TabHost tabHost;

    /**
     * Each loader assigns a new connection here, opens it and closes it in its own finally block,
     * so the field never holds a connection open between calls.
     */
    private cls_db DB;

    protected EditText txtTxnNo, txtCustName, txtRemarks, txtPONo, txtContractNo, txtTtlAmt, txtTtlDisc, txtPayTerm, txtOrdNet, txtTtlGSTAmt, txtPerson, txtPayTermDate;
    protected ListView lstPkgList;

    /**
     * These hold header values that LoadSOHdr reads from the saved order; strCustCode is also the
     * key used when clearing proposed orders.
     */
    private String strCustCode, strVisitID, strSalesrepCode, strSalesAreaCode, strContCode, strContName;
    private String strCustPayTerm;

    protected RadioButton rdoPayTermDate;
    protected RadioButton rdoPayTermTerm;
    protected ListView lstPayTerm;

    private cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Header payment term, kept as code, name, type and date; choosing a term from lstPayTerm sets
     * the type to "Term" and clears the date.
     */
    private String strHdrPayTermCode = "", strHdrPayTermName = "", strHdrPayTermType = "", strHdrPayTermDate = "";
    private String strShipToCode = "", strAdd1 = "", strAdd2 = "", strAdd3 = "", strAdd4 = "", strCity = "", strPostCode = "";
    /**
     * Partial delivery defaults to "Y" until LoadSOHdr overwrites it from the stored header.
     */
    private String strPartialDlvy = "Y", strDlvryDate = "", strUrgentFlat = "", strRouteCode = "";
    private String strCustDiscMode = "", strCustDiscAmt = "", strInvInd = "", strDescInd = "", strOrdType = "";
    /**
     * Grid over dtSOSumm, which must be refreshed after rows are added to the table.
     */
    private cls_datagrid dgSOSumm;

    /**
     * Menu entries whose visibility onTabChanged switches by tab; each one may be null, so every
     * use is null-checked there.
     */
    protected cls_menu.cls_menu_item mnuPullMatrix;
    protected cls_menu.cls_menu_item mnuEdit;
    protected cls_menu.cls_menu_item mnuDelete;
    protected cls_menu.cls_menu_item mnuUnTick;
    protected cls_menu.cls_menu_item mnuTick;
    protected cls_menu.cls_menu_item mnuRet;
    protected cls_menu.cls_menu_item mnuAdd;

    /**
     * Platform menu items that are also toggled by tab: Add on the Item tab, Delete on the Order
     * tab.
     */
    MenuItem mnuItemDelete;
    MenuItem mnuItemAdd;

    /**
     * Handles taps on two lists: a packaging row starts a package-entry activity unless that
     * package already has a line, and a payment-term row sets the header term, subject to the
     * customer's limit when the setting is on. Any exception is shown in an error dialog prefixed
     * with the method name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent == lstPkgList) {
                //Adding Packaging Details
                TextView tvPkgCode = (TextView) view.findViewById(R.id.so_tv_pkg_code);
                TextView tvPkgDesc = (TextView) view.findViewById(R.id.so_tv_pkg_desc);
                TextView tvPeriodFrom = (TextView) view.findViewById(R.id.so_tv_pkg_period);
                TextView tvPeriodTo = (TextView) view.findViewById(R.id.so_tv_pkg_to);
                TextView tvMinQty = (TextView) view.findViewById(R.id.so_tv_pkg_min_qty);
                TextView tvFOC = (TextView) view.findViewById(R.id.so_tv_pkg_foc);
                TextView tvPkgType = (TextView) view.findViewById(R.id.so_tv_pkg_type);


                //Check duplicate
                HashMap<String, String> dtCond = new HashMap<>();
                // Duplicate check: select the lines of dtSOSumm whose pkg_code equals the tapped
                // package, so each package can be added only once per order.
                dtCond.put("pkg_code", tvPkgCode.getText().toString());

                cls_datatable.cls_datarow[] dr = dtSOSumm.select(dtCond);
                if (dr.length==0) {
                    // The row's package fields go to the next activity as strings, with Edit set
                    // to "N" to mark a new entry rather than a change.
                    Bundle rptData = new Bundle();

                    rptData.putString("Pkg_Code", tvPkgCode.getText().toString());
                    rptData.putString("Pkg_Desc", tvPkgDesc.getText().toString());
                    rptData.putString("Period_From", tvPeriodFrom.getText().toString());
                    rptData.putString("Period_To", tvPeriodTo.getText().toString());
                    rptData.putString("Min_Qty", tvMinQty.getText().toString());
                    rptData.putString("Foc", tvFOC.getText().toString());
                    rptData.putString("Edit", "N");

                    // A package type of "Selective", after trimming, opens cls_so_pkg_sel with
                    // request code 10; any other type opens cls_so_pkg_fix with request code 2.
                    // Both receive the current lines as the "SOSumm" extra.
                    if(tvPkgType.getText().toString().trim().equals("Selective")){
                        Intent i = new Intent(this, cls_so_pkg_sel.class);
                        Bundle txnBundle = new Bundle();
                        i.putExtras(txnBundle);
                        i.putExtras(rptData);
                        i.putExtra("SOSumm", dtSOSumm);
                        startActivityForResult(i, 10);
                    }else{
                        Intent i = new Intent(this, cls_so_pkg_fix.class);
                        Bundle txnBundle = new Bundle();
                        i.putExtras(txnBundle);
                        i.putExtras(rptData);
                        i.putExtra("SOSumm", dtSOSumm);
                        startActivityForResult(i, 2);
                    }
                }else{
                    // The package already has a line, so only an information message is shown and
                    // no activity starts.
                    cls_dialog.Info(this, getString(R.string.txn_so_packaging_selected));
                }
            }
            // This is a separate if rather than else, but a tap comes from one list only, so at
            // most one branch runs.
            if(parent==lstPayTerm){
                strHdrPayTermType = "Term";

                //Selected Pay Term Code
                TextView tvPayTermCode = (TextView) view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
                TextView tvPayTermName = (TextView) view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
                strHdrPayTermName = tvPayTermCode.getText().toString();
                strHdrPayTermCode = tvPayTermName.getText().toString();

                //Pay Term Option "Yes"
                if(cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1"))
                {
                    // When the "so_pay_term" setup value is "1", the chosen term is checked
                    // against the customer's limit: for example, 60 from LoadPayTermDays against
                    // 30 from LoadCustomerPayTerms is rejected.
                    int intPayTermDays = LoadPayTermDays(strHdrPayTermCode);
                    int intCustPayTermID = LoadCustomerPayTerms();

                    if( intPayTermDays > intCustPayTermID )
                    {
                        // On rejection the method returns before txtPayTerm is set, so the earlier
                        // term stays on screen and only the type string has changed.
                        InformationMessage(getString(R.string.cls_so_err_msg) + " " + strCustPayTerm);
                        return;
                    }

                    // The two radio buttons are kept mutually exclusive by hand: Date is cleared
                    // and Term is checked.
                    if(rdoPayTermDate.isChecked()){
                        rdoPayTermDate.setChecked(false);
                    }
                    rdoPayTermTerm.setChecked(true);
                }

                // Choosing a term and choosing a date exclude each other, so the date field and
                // strHdrPayTermDate are cleared here.
                txtPayTerm.setText(strHdrPayTermCode);
                txtPayTermDate.setText("");
                strHdrPayTermDate = "";
            }
        }catch(Exception e){
            cls_dialog.Err(this, "cls_so.onItemClick:" + e.getMessage());
        }
    }

    /**
     * Sets menu visibility for the newly shown tab by comparing its tag with "Item", "Packaging",
     * "Order" and "Header". The first if/else first leaves every custom menu entry hidden except
     * Add on the Item tab, and the later blocks then turn on the entries for their own tab.
     */
    @Override
    public void onTabChanged(String s) {
        if (tabHost.getCurrentTabTag() == "Item") {
            // Menu
            if (mnuPullMatrix != null) {
                mnuPullMatrix.hide();
            }
            if (mnuAdd != null) {
                mnuAdd.show();
            }
            if (mnuEdit != null) {
                mnuEdit.hide();
            }
            if (mnuDelete != null) {
                mnuDelete.hide();
            }
            if (mnuTick != null) {
                mnuTick.hide();
            }
            if (mnuUnTick != null) {
                mnuUnTick.hide();
            }
            if (mnuRet != null) {
                mnuRet.hide();
            }

            if(mnuItemAdd != null){
                mnuItemAdd.setVisible(true);
            }
            if(mnuItemDelete != null){
                mnuItemDelete.setVisible(false);
            }
        }
        else {// not in Item tab
            if (mnuPullMatrix != null) {
                mnuPullMatrix.hide();
            }
            if (mnuAdd != null) {
                mnuAdd.hide();
            }
            if (mnuEdit != null) {
                mnuEdit.hide();
            }
            if (mnuDelete != null) {
                mnuDelete.hide();
            }
            if (mnuTick != null) {
                mnuTick.hide();
            }
            if (mnuUnTick != null) {
                mnuUnTick.hide();
            }
            if (mnuRet != null) {
                mnuRet.hide();
            }
        }

        // On the Packaging tab the Add item is hidden as well, on top of the hiding done by the
        // else branch.
        if (tabHost.getCurrentTabTag() == "Packaging") {
            //Disable menu in packaging tab
            mnuItemAdd.setVisible(false);
        }

        // On the Order tab, Pull Matrix appears only when setting "txn_so_pull_matrix" is "1".
        // Tick and Delete are shown, and Untick stays hidden.
        if (tabHost.getCurrentTabTag() == "Order") {
            // Menu
            if (mnuPullMatrix != null) {
                if(cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1")) {
                    mnuPullMatrix.show();
                }
            }
            if (mnuTick != null) {
                mnuTick.show();
            }
            if (mnuDelete != null) {
                mnuDelete.show();
            }
            if (mnuUnTick != null) {
                mnuUnTick.hide();
            }
            // The return link needs at least one order line and setting "txn_so_ret_link" set to
            // "1"; with an empty table it stays hidden.
            if(dtSOSumm.getRowSize() > 0 && cls_variable.retrieveSetupSettingValue("txn_so_ret_link").equals("1") ) {
                if (mnuRet != null) {
                    mnuRet.show();
                }
            }

            if(mnuItemAdd != null){
                mnuItemAdd.setVisible(false);
            }
            if(mnuItemDelete != null){
                mnuItemDelete.setVisible(true);
            }

            // The grid is refreshed before totals are recalculated, so it shows lines that were
            // added while another tab was open. CalculateTotal always runs before
            // CalculateHeaderDiscount.
            dgSOSumm.refresh();
            CalculateTotal();
            CalculateHeaderDiscount();
        }

        // Showing the Header tab recomputes the same totals so the header amounts match the
        // current lines.
        if (tabHost.getCurrentTabTag() == "Header") {
            CalculateTotal();
            CalculateHeaderDiscount();
        }
    }

    /**
     * Reads the header of order strTxnNo through cls_txn_so.rtrvSOHdr. Column values go into the
     * text fields (number, customer, PO, amounts, remarks, person, contract) and into the string
     * fields (customer, visit, rep, area, contact, ship-to address, route, pay term, discount and
     * indicator values).
     */
    private void LoadSOHdr(String strTxnNo) {
        try {
            DB = new cls_db();
            DB.open();

            cls_txn_so objSO = new cls_txn_so();
            Cursor csrSOHdr =  objSO.rtrvSOHdr(DB, strTxnNo);

            // The cursor is walked from the first row; if several rows come back, each one
            // overwrites the fields, so the last row's values remain. With no rows, nothing is
            // changed.
            csrSOHdr.moveToFirst();
            while(!csrSOHdr.isAfterLast()){
                // For each row, the inner loop repeats the same copy getCount() times without
                // moving the cursor, so every pass writes the same values.
                for (int i = 0; i < csrSOHdr.getCount(); i++)
                {
                    txtTxnNo.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("txn_no")));
                    strCustCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("cust_code"));
                    txtCustName.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("cust_name")));
                    strVisitID = csrSOHdr.getString(csrSOHdr.getColumnIndex("visit_id"));
                    strSalesrepCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("salesrep_code"));
                    strSalesAreaCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("sales_area_code"));
                    strContCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("cont_code"));
                    strContName = csrSOHdr.getString(csrSOHdr.getColumnIndex("cont_name"));
                    txtPONo.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("po_no")));

                    txtTtlAmt.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("ttl_ord_amt")));
                    txtTtlDisc.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("disc_amt")));
                    txtOrdNet.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("pay_amt")));
                    txtRemarks.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("remarks")));
                    txtTtlGSTAmt.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("gst_amt")));

                    // Delivery data is kept only in fields: urgent flag, ship-to code, ship-to
                    // date as the delivery date, four address lines, city, postcode and route.
                    strUrgentFlat = csrSOHdr.getString(csrSOHdr.getColumnIndex("urgent_flag"));
                    strShipToCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("shipto_code"));
                    strDlvryDate = csrSOHdr.getString(csrSOHdr.getColumnIndex("shipto_date"));
                    strAdd1 = csrSOHdr.getString(csrSOHdr.getColumnIndex("add_1"));
                    strAdd2 = csrSOHdr.getString(csrSOHdr.getColumnIndex("add_2"));
                    strAdd3 = csrSOHdr.getString(csrSOHdr.getColumnIndex("add_3"));
                    strAdd4 = csrSOHdr.getString(csrSOHdr.getColumnIndex("add_4"));
                    strCity = csrSOHdr.getString(csrSOHdr.getColumnIndex("city"));
                    strPostCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("postcode"));
                    strRouteCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("route_code"));

                    // The stored pay term replaces any earlier choice, including its date, so a
                    // saved order brings back its date or term choice.
                    strHdrPayTermCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("pay_term_code"));
                    strHdrPayTermName = csrSOHdr.getString(csrSOHdr.getColumnIndex("pay_term_name"));
                    strHdrPayTermDate = csrSOHdr.getString(csrSOHdr.getColumnIndex("pay_date"));

                    strCustDiscMode = csrSOHdr.getString(csrSOHdr.getColumnIndex("cust_disc_mode"));
                    strCustDiscAmt = csrSOHdr.getString(csrSOHdr.getColumnIndex("cust_disc_amt"));
                    strPartialDlvy = csrSOHdr.getString(csrSOHdr.getColumnIndex("partial_dlvy"));
                    strInvInd = csrSOHdr.getString(csrSOHdr.getColumnIndex("inv_ind"));
                    strDescInd = csrSOHdr.getString(csrSOHdr.getColumnIndex("desc_ind"));
                    strOrdType = csrSOHdr.getString(csrSOHdr.getColumnIndex("ord_type"));

                    txtPerson.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("ord_person")));
                    txtContractNo.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("contract_no")));
                }
                csrSOHdr.moveToNext();
            }
        }catch(Exception e){
            cls_dialog.Err(this, "cls_so.LoadSOHdr:" + e.getMessage());
        }
        finally
        {
            // The connection is closed whether or not reading failed; an exception is reported
            // through cls_dialog.Err.
            DB.close();
        }
    }

    // Clear propose order from previous transaction
    private void ClearSOProposeOrder() {
        try {
            DB = new cls_db();
            DB.open();

            cls_txn_so objSO = new cls_txn_so();
            // Clears proposed orders for the current strCustCode, so LoadSOHdr or another setter
            // must have set that field first.
            objSO.ClearProposeOrder(this, strCustCode, DB);

        }catch(Exception e){
            cls_dialog.Err(this, "cls_so.ClearSOProposeOrder:" + e.getMessage());
        }
        finally
        {
            DB.close();
        }
    }

    // Load propose order
    private void LoadSOProposeOrder(String strCustCode){
        // Adds one line to dtSOSumm for each proposed-order row of the given customer, fills in
        // default values, and optionally adds bonus lines. The grid is refreshed after each row.
        try {
            DB = new cls_db();
            DB.open();

            cls_txn_so objSO = new cls_txn_so();
            Cursor csrPO = objSO.rtrvProposeOrder(this, strCustCode, DB);

            cls_datatable.cls_datarow dr;
            csrPO.moveToFirst();
            while(csrPO.isAfterLast()==false){
                // A row object is created for every cursor row, but it is added to the table only
                // in the branches below.
                dr = dtSOSumm.newRow();

                // The shared connection is reopened if it has been closed during an earlier pass
                // of the loop, because the product lookup below uses DB.
                if(!DB.isOpen()){
                    DB.open();
                }

                //check productexceptional indicator for deleted product
                if(cls_variable.retrieveLockSettingValue("txn_so_prd_exc_check").equals("1"))
                {
                    // With lock setting "txn_so_prd_exc_check" at "1", a product is added only
                    // when its exc_ind is "0"; other products are skipped silently.
                    Cursor csrPrdExcInd = objSO.rtrvProductExcInd(this, csrPO.getString(csrPO.getColumnIndex("prd_code")).trim(), DB);
                    csrPrdExcInd.moveToFirst();
                    if(csrPrdExcInd.getString(csrPrdExcInd.getColumnIndex("exc_ind")).equals("0"))
                    {
                        dr.set("I", "");
                        // Line numbers are the table size plus one before adding, so the first
                        // line gets 1 and the third gets 3. dg_grp_ind uses the same value.
                        dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
                        dr.set("prd_code", csrPO.getString(csrPO.getColumnIndex("prd_code")).trim());
                        dr.set("prd_name", csrPO.getString(csrPO.getColumnIndex("prd_name")));
                        dr.set("uom_code", csrPO.getString(csrPO.getColumnIndex("uom_code")).trim());
                        dr.set("qty", csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")));
                        dr.set("list_price", csrPO.getString(csrPO.getColumnIndex("uom_price")));

                        // Quantity and price are parsed as doubles; a non-numeric value throws,
                        // which ends the whole load, and rows already added stay in the table.
                        Double dQty = Double.parseDouble(csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")));
                        Double dPrice = Double.parseDouble(csrPO.getString(csrPO.getColumnIndex("uom_price")));
                        // Both net_price and amt hold quantity times unit price: 3 × 2.5 stores
                        // net_price "7.5", and amt is the same product passed through
                        // cls_format.formatCurrency.
                        dr.set("net_price", String.valueOf(dQty*dPrice));
                        dr.set("amt", cls_format.formatCurrency(Double.valueOf(dQty*dPrice)).toString());

                        // Every other column gets an empty or zero default, with "." for the line
                        // type, so later code finds every key present in each row.
                        dr.set("ord_type", "");
                        dr.set("foc_qty", "");
                        dr.set("disc_amt", "0");
                        dr.set("disc_amt", "0");
                        dr.set("batch_no", "");
                        dr.set("foc_ind", "");
                        dr.set("ext_foc_ind", "");
                        dr.set("foc_uom", "");
                        dr.set("disc_type", "");
                        dr.set("disc_reason", "");
                        dr.set("ean_no", "");
                        dr.set("line_type_name", ".");
                        dr.set("line_type_code", ".");
                        dr.set("list_price_ind", "");
                        dr.set("pkg_code", "");
                        dr.set("pkg_qty", "");
                        dr.set("pkg_type", "");
                        dr.set("prd_reason_code", "");
                        dr.set("prd_reason_name", "");
                        dr.set("txn_timestamp", "");
                        dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1));
                        dr.set("FOC", "");
                        dr.set("sloc", "");

                        dtSOSumm.add(dr);
                    }
                }
                else
                {
                    // With the exception check turned off, every proposed row is added with the
                    // same defaults as in the branch above.
                    dr.set("I", "");
                    dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
                    dr.set("prd_code", csrPO.getString(csrPO.getColumnIndex("prd_code")).trim());
                    dr.set("prd_name", csrPO.getString(csrPO.getColumnIndex("prd_name")));
                    dr.set("uom_code", csrPO.getString(csrPO.getColumnIndex("uom_code")).trim());
                    dr.set("qty", csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")));
                    dr.set("list_price", csrPO.getString(csrPO.getColumnIndex("uom_price")));

                    Double dQty = Double.parseDouble(csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")));
                    Double dPrice = Double.parseDouble(csrPO.getString(csrPO.getColumnIndex("uom_price")));
                    dr.set("net_price", String.valueOf(dQty*dPrice));
                    dr.set("amt", cls_format.formatCurrency(Double.valueOf(dQty*dPrice)).toString());

                    dr.set("ord_type", "");
                    dr.set("foc_qty", "");
                    dr.set("disc_amt", "0");
                    dr.set("disc_amt", "0");
                    dr.set("batch_no", "");
                    dr.set("foc_ind", "");
                    dr.set("ext_foc_ind", "");
                    dr.set("foc_uom", "");
                    dr.set("disc_type", "");
                    dr.set("disc_reason", "");
                    dr.set("ean_no", "");
                    dr.set("line_type_name", ".");
                    dr.set("line_type_code", ".");
                    dr.set("list_price_ind", "");
                    dr.set("pkg_code", "");
                    dr.set("pkg_qty", "");
                    dr.set("pkg_type", "");
                    dr.set("prd_reason_code", "");
                    dr.set("prd_reason_name", "");
                    dr.set("txn_timestamp", "");
                    dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1));
                    dr.set("FOC", "");
                    dr.set("sloc", "");

                    dtSOSumm.add(dr);
                }

                //addProductAndBonus
                if(cls_variable.retrieveLockSettingValue("txn_so_bonuscheck").equals("1") )
                {
                    AddProductAndBonus(
                            csrPO.getString(csrPO.getColumnIndex("prd_code")), csrPO.getString(csrPO.getColumnIndex("uom_code")), csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")), true
                    );
                }

                // The grid is refreshed once per cursor row, so it shows the lines added so far.
                dgSOSumm.refresh();

                csrPO.moveToNext();
            }
        }
        catch (Exception e) {
            // Any failure stops the loop and shows an error dialog; the finally block then closes
            // the connection.
            cls_dialog.Err(this, "cls_so.LoadSOProposeOrder:" + e.getMessage());
        }
        finally{
            DB.close();
        }
    }


}
