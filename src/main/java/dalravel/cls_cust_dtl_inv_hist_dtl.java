/*
 * Shows the product lines of one customer invoice-history transaction in a grid and lets the user
 * open other customer-detail screens. onCreate reads the lock flags through RetriveOnOffFeatures,
 * builds the bottom menu, and copies the customer code, name, transaction number, remarks and
 * ClassicView flag from the launching intent into fields and text boxes. It then fills
 * dtInvHistDtl through GetInvHistDtl before binding that table to the grid. There are two ways to
 * navigate: the options menu, filled only in classic view and handled by onOptionsItemSelected,
 * which leaves this screen open; and the bottom menu's selection dialog in LoadMenuItem, which
 * closes this screen after starting the target. Both rely on the lock flags set at creation and
 * pass the same customer extras.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Activity whose state lives in the fields below; all of them are set during onCreate and read
 * later by the menu handlers.
 */
public class cls_cust_dtl_inv_hist_dtl extends EPActivityBase {

    /**
     * Customer database handle taken from the application singleton at the start of onCreate;
     * GetInvHistDtl queries it, so it must be set before that call.
     */
    private cls_mst_cust custDB;

    cls_datagrid lv;
    /**
     * Request code passed to every startActivityForResult call here; onActivityResult only
     * forwards to the superclass, so the code is never checked.
     */
    final int PICK1 = 1;
    /**
     * These start empty; if the intent has extras but lacks one of the keys, Bundle.getString
     * replaces the empty default with null.
     */
    String strCustCode = "", strCustName = "", strTxnNo = "", strRemarks = "";
    /**
     * Row source for the grid; GetInvHistDtl adds its five columns and its rows into this same
     * instance, and onCreate calls it once.
     */
    private cls_datatable dtInvHistDtl = new cls_datatable();
    private cls_menu Menu_Custom;
    private cls_topmenu TopMenu;
    cls_menu.cls_menu_item mnuMenu, mnuClose;

    AlertDialog.Builder builder;
    AlertDialog alert;
    /**
     * Labels of the unlocked sections shown in the selection dialog, built by
     * RetriveOnOffFeatures; LoadMenuItem maps a tapped label back to a screen by comparing text,
     * so these labels must match those checks.
     */
    private CharSequence[] items;

    /**
     * A true flag hides the matching section. Each flag is read from a stored setting in
     * RetriveOnOffFeatures and then checked by onCreateOptionsMenu and when the dialog labels are
     * built.
     */
    private boolean
            CustGeneralLock = false,
            CustContLock = false,
            CustDeliveryLock = false,
            CustOpenItemLock = false,
            CustArAgingLock = false,
            CustMthAchLock = false,
            CustInvoiceLock = false,
            CustSFMSLock = false,
            CustDRCLock = false,
            CustOrdStatusLock = false,
            CustPromoLock = false,
            CustPlanLock = false,
            CustMthTraLock = false,
            CustPromoInfoLock = false,
            CustPAFLock = false;

    /**
     * Starts true, but when extras exist it takes the ClassicView extra, which Bundle.getBoolean
     * reads as false if the key is absent. In classic view the screen is locked to portrait and
     * the options menu is filled; otherwise the bottom menu is hidden and the options menu stays
     * empty.
     */
    private boolean classicView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        custDB = EchoPlusApp.getInstance().getCustomerDB();
        try {
            setContentView(R.layout.frm_mst_cust_dtl_inv_hist_dtl);
            // The lock flags and dialog labels must be ready before either menu can be shown, so
            // they are read first.
            RetriveOnOffFeatures();
            // The info button opens the section dialog and the cancel button closes the screen;
            // both items must be added before create builds the bar.
            this.mnuMenu = (Menu_Custom = new cls_menu(this)).newMenuItem(R.drawable.btn_btm_info);
            this.mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
            this.mnuMenu.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {mnuMenuOnClick(v);}});
            this.mnuClose.setOnClickListener(new View.OnClickListener() {public void onClick(View v) {mnuCloseOnClick(v);}});

            this.Menu_Custom.addMenuItem(this.mnuMenu);
            this.Menu_Custom.addMenuItem(this.mnuClose);
            this.Menu_Custom.create();

            // Keep the soft keyboard hidden on entry even though the screen holds EditText fields.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
            EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);
            EditText txt_Txn_no = (EditText) findViewById(R.id.txt_dtl_inv_hist_txn_no);
            EditText txt_Remarks = (EditText) findViewById(R.id.txt_cust_dtl_inv_hist_remarks);

            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();			//Get the entered (passed) parameters
            // Without extras the fields keep their empty defaults and classicView stays true, so
            // the query below runs with an empty code and transaction number.
            if (myBundle != null) {
                strCustCode = myBundle.getString("Cust_Code");
                strCustName = myBundle.getString("Cust_Name");
                strTxnNo = myBundle.getString("Txn_No");
                strRemarks = myBundle.getString("Remarks");
                classicView = myBundle.getBoolean("ClassicView");
                txt_Cust_Code.setText(strCustCode);
                txt_Cust_Name.setText(strCustName);
                txt_Txn_no.setText(strTxnNo);
                txt_Remarks.setText(strRemarks);
            }

            if(!classicView){
                Menu_Custom.setVisibility(View.GONE);
            }
            else{
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }

            // GetInvHistDtl runs before the column styles are added and the data source is set, so
            // the grid is bound to a table that is already filled.
            lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_inv_hist_dtl);
            GetInvHistDtl(strCustCode, strTxnNo);
            // Each style pairs a localized header with a column name added in GetInvHistDtl and a
            // width; the names must match those columns exactly for the cells to show.
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_product_desc), "prd_name", 200);
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_qty), "qty_name", 120);
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_foc), "foc_qty_name", 120);
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_amount), "amt", 150);
            lv.addColumnStyle(getString(R.string.cust_dtl_inv_hist_dtl_measure), "prd_measure", 120);
            lv.setDataSource(dtInvHistDtl);
            lv.create();
            lv.refresh();
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    /**
     * Adds five text columns to dtInvHistDtl and then one row per cursor record. Null or empty
     * values get defaults: empty text for product name and measure, "0" for both quantities and
     * "0.00" for the amount. A non-empty amount is read as a double and formatted by
     * cls_format.formatCurrency. Returns the same table it filled. The cursor is closed in the
     * finally block even when a row throws.
     */
    private cls_datatable GetInvHistDtl(String strCustCode, String strTxnNo) throws ParseException {
        dtInvHistDtl.addColumn("prd_name");
        dtInvHistDtl.addColumn("qty_name");
        dtInvHistDtl.addColumn("foc_qty_name");
        dtInvHistDtl.addColumn("amt");
        dtInvHistDtl.addColumn("prd_measure");
        Cursor csr = custDB.RetrieveCustInvHistDtl(strCustCode,strTxnNo);
        try {
        // On an empty result isAfterLast is already true, so the while loop adds no rows and the
        // table holds only its columns.
        csr.moveToFirst();

        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtInvHistDtl.newRow();

            // Each pass sets the same five cells from the current record, so the row ends with the
            // same values whatever the column count.
            for (int j = 0; j < csr.getColumnCount(); j++) {
                // Null and empty text both fall to the default; compareTo("") is non-zero for any
                // non-empty string.
                if (csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0) {
                    dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                } else {
                    dr.set("prd_name", "");
                }

                if (csr.getString(csr.getColumnIndex("qty_name")) != null && csr.getString(csr.getColumnIndex("qty_name")).compareTo("") != 0) {
                    dr.set("qty_name", csr.getString(csr.getColumnIndex("qty_name")));
                } else {
                    dr.set("qty_name", "0");
                }

                if (csr.getString(csr.getColumnIndex("foc_qty_name")) != null && csr.getString(csr.getColumnIndex("foc_qty_name")).compareTo("") != 0) {
                    dr.set("foc_qty_name", csr.getString(csr.getColumnIndex("foc_qty_name")));
                } else {
                    dr.set("foc_qty_name", "0");
                }

                // The emptiness test reads the amount as text, then it is read again as a double;
                // a stored 1234.5 becomes the double 1234.5 and then whatever text formatCurrency
                // makes of it.
                if (csr.getString(csr.getColumnIndex("amt")) != null && csr.getString(csr.getColumnIndex("amt")).compareTo("") != 0) {
                    Double dblAmt = csr.getDouble(csr.getColumnIndex("amt"));
                    dr.set("amt", cls_format.formatCurrency(dblAmt));
                } else {
                    dr.set("amt", "0.00");
                }

                if (csr.getString(csr.getColumnIndex("prd_measure")) != null && csr.getString(csr.getColumnIndex("prd_measure")).compareTo("") != 0) {
                    dr.set("prd_measure", csr.getString(csr.getColumnIndex("prd_measure")));
                } else {
                    dr.set("prd_measure", "");
                }
            }

            // The row is added only after all five cells are set; moveToNext past the last record
            // makes isAfterLast true and ends the loop.
            dtInvHistDtl.add(dr);
            csr.moveToNext();
        }
        } finally {
            csr.close();
        }
        return dtInvHistDtl;
    }

    /**
     * Outside classic view the menu is left empty but true is still returned. Each item id is a
     * case in onOptionsItemSelected; id 1, which opens the cls_cust screen, is always added, and
     * every other item is added only when its lock flag is false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if(!classicView) return true;
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.mnu_back);
        if(!CustGeneralLock) menu.add(Menu.NONE, 2, Menu.NONE, R.string.mnu_general_info);
        if(!CustContLock) menu.add(Menu.NONE, 3, Menu.NONE, R.string.mnu_contact);
        if(!CustDeliveryLock) menu.add(Menu.NONE, 4, Menu.NONE, R.string.mnu_delivery_add);
        if(!CustOpenItemLock) menu.add(Menu.NONE, 5, Menu.NONE, R.string.mnu_open_item);
        if(!CustArAgingLock) menu.add(Menu.NONE, 6, Menu.NONE, R.string.mnu_ar_aging);
        if(!CustMthAchLock) menu.add(Menu.NONE, 7, Menu.NONE, R.string.mnu_mth_sls_hist);
        if(!CustMthTraLock) menu.add(Menu.NONE, 8, Menu.NONE, R.string.mnu_gds_rtn_hist);
        if(!CustSFMSLock) menu.add(Menu.NONE, 10, Menu.NONE, R.string.mnu_fact_hist);
        if(!CustDRCLock) menu.add(Menu.NONE, 11, Menu.NONE, R.string.mnu_ifc_record);
        if(!CustOrdStatusLock) menu.add(Menu.NONE, 12, Menu.NONE, R.string.mnu_order_status);
        if(!CustPAFLock) menu.add(Menu.NONE, 13, Menu.NONE, R.string.mnu_paf);
        if(!CustPromoInfoLock) menu.add(Menu.NONE, 14, Menu.NONE, R.string.mnu_promotion);
        if(!CustPlanLock) menu.add(Menu.NONE, 15, Menu.NONE, R.string.mnu_preplan);

        return true;
    }

    /**
     * Starts the screen that matches the item id with the customer extras and returns true; this
     * screen stays underneath. Ids without a case go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every target screen receives only the customer code, name and ClassicView, not the
        // transaction number or the remarks.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);

        switch (item.getItemId()) {
            case 1:
                Intent i = new Intent(this, cls_cust.class);
                i.putExtras(rptData);
                startActivityForResult(i, PICK1);
                return true;

            case 2:
                Intent j = new Intent(this, cls_cust_dtl_general.class);
                j.putExtras(rptData);
                startActivityForResult(j, PICK1);
                return true;
            case 3:
                Intent k = new Intent(this, cls_cust_dtl_contact.class);
                k.putExtras(rptData);
                startActivityForResult(k, PICK1);
                return true;
            case 4:
                Intent l = new Intent(this, cls_cust_dtl_del_add.class);
                l.putExtras(rptData);
                startActivityForResult(l, PICK1);
                return true;
            case 5:
                Intent m = new Intent(this, cls_cust_dtl_open_item.class);
                m.putExtras(rptData);
                startActivityForResult(m, PICK1);
                return true;
            case 6:
                Intent n = new Intent(this, cls_cust_dtl_ar_aging.class);
                n.putExtras(rptData);
                startActivityForResult(n, PICK1);
                return true;
            case 7:
                Intent o = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
                o.putExtras(rptData);
                startActivityForResult(o, PICK1);
                return true;
            case 8:
                Intent p = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
                p.putExtras(rptData);
                startActivityForResult(p, PICK1);
                return true;
            case 9:
                Intent q = new Intent(this, cls_cust_dtl_inv_hist.class);
                q.putExtras(rptData);
                startActivityForResult(q, PICK1);
                return true;
            case 10:
                Intent r = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
                r.putExtras(rptData);
                startActivityForResult(r, PICK1);
                return true;
            case 11:
                Intent s = new Intent(this, cls_cust_dtl_ifc.class);
                s.putExtras(rptData);
                startActivityForResult(s, PICK1);
                return true;
            case 12:
                Intent t = new Intent(this, cls_cust_dtl_order_status.class);
                t.putExtras(rptData);
                startActivityForResult(t, PICK1);
                return true;
            case 13:
                Intent u = new Intent(this, cls_cust_dtl_paf.class);
                u.putExtras(rptData);
                startActivityForResult(u, PICK1);
                return true;
            case 14:
                Intent v = new Intent(this, cls_cust_dtl_promo.class);
                v.putExtras(rptData);
                startActivityForResult(v, PICK1);
                return true;
            case 15:
                Intent w = new Intent(this, cls_cust_dtl_preplan.class);
                w.putExtras(rptData);
                startActivityForResult(w, PICK1);
                return true;
            case android.R.id.home:
                // app icon in action bar clicked; close this screen
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Only forwards to the superclass; results from the started screens are not read here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads fifteen lock settings into the flags, then builds items from the labels of the
     * unlocked sections in a fixed order. For example, if only cust_cont_lock is set, items holds
     * the other thirteen labels and the dialog lists them in the order of the checks below.
     */
    private void RetriveOnOffFeatures() {
        // read the feature lock settings
        CustGeneralLock = cls_variable.retrieveLockSetting("cust_general_lock");
        CustContLock = cls_variable.retrieveLockSetting("cust_cont_lock");
        CustDeliveryLock = cls_variable.retrieveLockSetting("cust_dlvy_lock");
        CustOpenItemLock = cls_variable.retrieveLockSetting("cust_open_item_lock");
        CustArAgingLock = cls_variable.retrieveLockSetting("cust_ar_aging_lock");
        CustMthAchLock = cls_variable.retrieveLockSetting("cust_mth_ach_lock");
        CustInvoiceLock = cls_variable.retrieveLockSetting("cust_invoice_lock");
        CustSFMSLock = cls_variable.retrieveLockSetting("cust_sfms_lock");
        CustDRCLock = cls_variable.retrieveLockSetting("cust_drc_lock");
        CustOrdStatusLock = cls_variable.retrieveLockSetting("cust_ord_status_lock");
        CustPromoLock = cls_variable.retrieveLockSetting("cust_promo_lock");
        CustPlanLock = cls_variable.retrieveLockSetting("cust_plan_lock");
        CustMthTraLock = cls_variable.retrieveLockSetting("cust_mth_tra_lock");
        CustPromoInfoLock = cls_variable.retrieveLockSetting("cust_promo_info_lock");
        CustPAFLock = cls_variable.retrieveLockSetting("cust_paf_lock");

        // array list to show on the menu
        List<String> actions = new ArrayList<String>();
        if (!CustGeneralLock) actions.add(getString(R.string.mnu_custgen_generalinfo));
        if (!CustContLock) actions.add(getString(R.string.mnu_custgen_contact));
        if (!CustDeliveryLock) actions.add(getString(R.string.mnu_custgen_deliveryaddress));
        if (!CustOpenItemLock) actions.add(getString(R.string.mnu_custgen_openitem));
        if (!CustArAgingLock) actions.add(getString(R.string.mnu_custgen_ARaging));

        if (!CustMthAchLock) actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
        if (!CustMthTraLock) actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
        if (!CustInvoiceLock) actions.add(getString(R.string.mnu_custgen_invoicehistory));
        if (!CustSFMSLock) actions.add(getString(R.string.mnu_custgen_FACThistory));
        if (!CustDRCLock) actions.add(getString(R.string.mnu_custgen_IFCrecord));
        if (!CustOrdStatusLock) actions.add(getString(R.string.mnu_custgen_orderstatus));
        if (!CustPAFLock) actions.add(getString(R.string.mnu_custgen_PAF));
        if (!CustPromoInfoLock) actions.add(getString(R.string.mnu_custgen_promotioninfo));
        if (!CustPlanLock) actions.add(getString(R.string.mnu_custgen_planhistory));

        // The array is sized to the list, so with every checked lock set the dialog shows an empty
        // list.
        items = actions.toArray(new CharSequence[actions.size()]);
    }

    /**
     * Builds and shows the section dialog from items. The tap handler gets the label back by index
     * and tests it against each localized label with String.matches, which treats that label as a
     * regular expression; the first match starts its screen with the customer extras and then
     * finishes this one.
     */
    private void LoadMenuItem() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.mnu_custgen_selection));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Same three extras as the options menu; the transaction number and remarks are
                // not passed on.
                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                rptData.putBoolean("ClassicView", classicView);
                // The index refers to items, the same array the dialog was built from.
                String strSelected = items[item].toString();
                if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
                    Intent j = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_general.class);
                    j.putExtras(rptData);
                    startActivityForResult(j, PICK1);
                    // finish runs right after the start, so this screen is removed and Back from
                    // the target does not return here.
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
                    Intent k = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_contact.class);
                    k.putExtras(rptData);
                    startActivityForResult(k, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
                    Intent l = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_del_add.class);
                    l.putExtras(rptData);
                    startActivityForResult(l, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
                    Intent m = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_open_item.class);
                    m.putExtras(rptData);
                    startActivityForResult(m, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
                    Intent n = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_ar_aging.class);
                    n.putExtras(rptData);
                    startActivityForResult(n, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
                    Intent o = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_mth_sls_hist.class);
                    o.putExtras(rptData);
                    startActivityForResult(o, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
                    Intent p = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_mth_grtn_hist.class);
                    p.putExtras(rptData);
                    startActivityForResult(p, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
                    Intent q = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_inv_hist.class);
                    q.putExtras(rptData);
                    startActivityForResult(q, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
                    Intent r = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_mth_fact_hist.class);
                    r.putExtras(rptData);
                    startActivityForResult(r, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
                    Intent s = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_ifc.class);
                    s.putExtras(rptData);
                    startActivityForResult(s, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
                    Intent t = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_order_status.class);
                    t.putExtras(rptData);
                    startActivityForResult(t, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
                    Intent u = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_paf.class);
                    u.putExtras(rptData);
                    startActivityForResult(u, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
                    Intent v = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_promo.class);
                    v.putExtras(rptData);
                    startActivityForResult(v, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
                    Intent w = new Intent(cls_cust_dtl_inv_hist_dtl.this, cls_cust_dtl_preplan.class);
                    w.putExtras(rptData);
                    startActivityForResult(w, PICK1);
                    finish();
                }
            }
        });
        // The built dialog is kept in the alert field before it is shown.
        alert = builder.create();
        alert.show();
    }

    private void mnuMenuOnClick(View v) {
        // Items was built in onCreate, so the dialog reflects the lock flags as they were when the
        // screen opened.
        LoadMenuItem();
    }

    private void mnuCloseOnClick(View v) {
        // Calls the superclass finish directly; no result is set for the caller.
        super.finish();
    }
}
