/*
 * Shows one customer's product rows from the customer database in a seven-column grid and lets the
 * user move to the other customer detail screens. onCreate reads the customer code, name and view
 * mode from the launching intent, loads the per-feature lock settings, fills the shared table
 * through GetIFCRecord and binds it to the grid. Navigation runs along three paths that all pass
 * the same three extras: the options menu, a selection dialog opened from the bottom bar, and
 * horizontal flings. Lock flags loaded once in onCreate decide which destinations each path
 * offers, and the options menu and flings offer nothing in non-classic mode.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Activity that is also its own gesture listener, so the GestureDetector built in onCreate calls
 * back into onFling and the other gesture methods below.
 */
public class cls_cust_dtl_ifc extends EPActivityBase implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Thresholds for onFling, compared with MotionEvent coordinates in pixels and GestureDetector
     * velocity in pixels per second: a fling must travel more than 120 horizontally, faster than
     * 200, and drift no more than 250 vertically.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    private static final int SWIPE_MAX_OFF_PATH = 250;

    /**
     * Grid data source; GetIFCRecord adds its columns and rows to this instance and returns it.
     */
    private cls_datatable dtIFCDtl = new cls_datatable();
    private cls_mst_cust custDB;
    /**
     * Set from the launching extras and forwarded unchanged to every screen opened from here;
     * stays null when the intent carries no extras.
     */
    String strCustCode;
    String strCustName;
    /**
     * Request code for every child screen started here; onActivityResult only delegates to the
     * superclass, so results are not read.
     */
    final int PICK1 = 1;
    private cls_menu Menu_Custom;
    protected GestureDetector gestureScanner;
    private GestureDetector m_gestureDetector;
    cls_datagrid lv;
    cls_menu.cls_menu_item mnuMenu;
    cls_menu.cls_menu_item mnuClose;
    // Dialog Menu
    AlertDialog alert;
    AlertDialog.Builder builder;
    /**
     * Dialog labels built by RetriveOnOffFeatures, one per unlocked destination, in display order;
     * LoadMenuItem shows them and maps the chosen label back to a screen.
     */
    private CharSequence[] items;
    // Feature on/off
    private boolean CustGeneralLock = false;
    private boolean CustContLock = false;
    private boolean CustDeliveryLock = false;
    private boolean CustOpenItemLock = false;
    private boolean CustArAgingLock = false;
    private boolean CustMthAchLock = false;
    private boolean CustInvoiceLock = false;
    private boolean CustSFMSLock = false;
    private boolean CustDRCLock = false;
    private boolean CustOrdStatusLock = false;
    private boolean CustPromoLock = false;
    private boolean CustPlanLock = false;
    private boolean CustMthTraLock = false;
    private boolean CustPromoInfoLock = false;
    private boolean CustPAFLock = false;
    /**
     * True keeps the bottom bar, portrait lock, options menu and flings; the launching extras can
     * turn it off.
     */
    boolean classicView = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity itself is passed as the listener, so detected flings reach onFling.
        m_gestureDetector = new GestureDetector(this);

        try {
            setContentView(R.layout.frm_mst_cust_dtl_ifc);

            // Must run before the menus exist, since the options menu and the dialog both read the
            // lock flags and the items array set here.
            RetriveOnOffFeatures();

            Menu_Custom = new cls_menu(this);
            // The info icon opens the selection dialog and the cancel icon closes the screen; both
            // are added to the bar before create builds it.
            mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
            mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
            mnuMenu
                    .setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            mnuMenuOnClick(v);
                        }
                    });
            mnuClose.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mnuCloseOnClick(v);
                }
            });

            Menu_Custom.addMenuItem(mnuMenu);
            Menu_Custom.addMenuItem(mnuClose);
            Menu_Custom.create();

            // Keeps the soft keyboard hidden when the screen opens even though the code and name
            // fields are editable text views.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // custDB has to be set before GetIFCRecord, which queries it.
            custDB = EchoPlusApp.getInstance().getCustomerDB();

            EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
            EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);

            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();
            // Without extras the code and name stay null and classicView keeps its default true.
            // With extras, Bundle.getBoolean returns false when ClassicView is absent, so a
            // launcher that passes only the code and name gets the non-classic layout.
            if (myBundle != null) {
                strCustCode = myBundle.getString("Cust_Code");
                strCustName = myBundle.getString("Cust_Name");
                txt_Cust_Code.setText(strCustCode);
                txt_Cust_Name.setText(strCustName);
                classicView = myBundle.getBoolean("ClassicView");
            }

            // Non-classic mode hides the custom bottom bar and leaves orientation free; classic
            // mode pins the screen to portrait.
            if(!classicView)
                Menu_Custom.setVisibility(View.GONE);
            else
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_ifc);

            // Fills dtIFCDtl before the grid is bound; the returned table is the same field, so
            // the return value is not kept separately.
            GetIFCRecord(strCustCode);

            // Column keys must match the names GetIFCRecord gives the table; the numbers are the
            // widths handed to the grid, with the product name widest.
            lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_prd_name),
                    "prd_name", 250);
            lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_opn_bal),
                    "open_bal_qty", 120);
            lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_month1),
                    "mth_1", 120);
            lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_month2),
                    "mth_2", 120);
            lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_month3),
                    "mth_3", 120);
            lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_ams),
                    "ams", 120);
            lv.addColumnStyle(getString(R.string.cust_dtl_ifchis_ico),
                    "ico", 120);

            // The grid is given its source, built, then refreshed, in that order, after every
            // column style has been added.
            lv.setDataSource(dtIFCDtl);
            lv.create();
            lv.refresh();

        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }

    }

    /**
     * Adds the seven column names to dtIFCDtl and appends one row per cursor row from
     * custDB.RetrieveCustIFCDtl, then closes the cursor and returns the field itself. Null or
     * empty values become "" for the product name and "0" for each numeric column, so the grid
     * never shows a blank quantity; for example a row with mth_2 null and ams empty is stored with
     * mth_2 "0" and ams "0".
     */
    private cls_datatable GetIFCRecord(String strCustCode) {
        dtIFCDtl.addColumn("prd_name");
        dtIFCDtl.addColumn("open_bal_qty");
        dtIFCDtl.addColumn("mth_1");
        dtIFCDtl.addColumn("mth_2");
        dtIFCDtl.addColumn("mth_3");
        dtIFCDtl.addColumn("ams");
        dtIFCDtl.addColumn("ico");

        // The query is keyed by strCustCode; every read below looks its column up by name, so the
        // column order of the result does not matter.
        Cursor csr = custDB.RetrieveCustIFCDtl(strCustCode);

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and the table keeps its columns with no rows.
        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtIFCDtl.newRow();

            // Each pass writes the same seven cells from the current cursor row, so the row's
            // contents do not depend on how many columns the query returns.
            for (int j = 0; j < csr.getColumnCount(); j++) {
                if (csr.getString(csr.getColumnIndex("prd_name")) != null && !csr.getString(csr.getColumnIndex("prd_name")).equals("")) {
                    dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                } else {
                    dr.set("prd_name", "");
                }
                if (csr.getString(csr.getColumnIndex("open_bal_qty")) != null && !csr.getString(csr.getColumnIndex("open_bal_qty")).equals("")) {
                    dr.set("open_bal_qty", csr.getString(csr.getColumnIndex("open_bal_qty")));
                } else {
                    dr.set("open_bal_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("mth_1")) != null && !csr.getString(csr.getColumnIndex("mth_1")).equals("")) {
                    dr.set("mth_1", csr.getString(csr.getColumnIndex("mth_1")));
                } else {
                    dr.set("mth_1", "0");
                }
                if (csr.getString(csr.getColumnIndex("mth_2")) != null && !csr.getString(csr.getColumnIndex("mth_2")).equals("")) {
                    dr.set("mth_2", csr.getString(csr.getColumnIndex("mth_2")));
                } else {
                    dr.set("mth_2", "0");
                }
                if (csr.getString(csr.getColumnIndex("mth_3")) != null && !csr.getString(csr.getColumnIndex("mth_3")).equals("")) {
                    dr.set("mth_3", csr.getString(csr.getColumnIndex("mth_3")));
                } else {
                    dr.set("mth_3", "0");
                }
                if (csr.getString(csr.getColumnIndex("ams")) != null && !csr.getString(csr.getColumnIndex("ams")).equals("")) {
                    dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
                } else {
                    dr.set("ams", "0");
                }
                if (csr.getString(csr.getColumnIndex("ico")) != null && !csr.getString(csr.getColumnIndex("ico")).equals("")) {
                    dr.set("ico", csr.getString(csr.getColumnIndex("ico")));
                } else {
                    dr.set("ico", "0");
                }
            }

            // The row is appended only after all seven cells are set, then the cursor advances;
            // without moveToNext the loop would keep reading the same row.
            dtIFCDtl.add(dr);
            csr.moveToNext();
        }
        csr.close();
        return dtIFCDtl;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Non-classic mode returns true without adding entries. Each id added below matches a case
        // in onOptionsItemSelected, and an entry is added only when its lock flag is false.
        super.onCreateOptionsMenu(menu);
        if (!classicView)
            return true;
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.mnu_back);
        if(!CustGeneralLock) menu.add(Menu.NONE, 2, Menu.NONE, R.string.mnu_general_info);
        if(!CustContLock) menu.add(Menu.NONE, 3, Menu.NONE, R.string.mnu_contact);
        if(!CustDeliveryLock) menu.add(Menu.NONE, 4, Menu.NONE, R.string.mnu_delivery_add);
        if(!CustOpenItemLock) menu.add(Menu.NONE, 5, Menu.NONE, R.string.mnu_open_item);
        if(!CustArAgingLock) menu.add(Menu.NONE, 6, Menu.NONE, R.string.mnu_ar_aging);
        if(!CustMthAchLock) menu.add(Menu.NONE, 7, Menu.NONE, R.string.mnu_mth_sls_hist);
        if(!CustMthTraLock) menu.add(Menu.NONE, 8, Menu.NONE, R.string.mnu_gds_rtn_hist);
        if(!CustInvoiceLock) menu.add(Menu.NONE, 9, Menu.NONE, R.string.mnu_inv_hist);
        if(!CustSFMSLock) menu.add(Menu.NONE, 10, Menu.NONE, R.string.mnu_fact_hist);
        if(!CustOrdStatusLock) menu.add(Menu.NONE, 12, Menu.NONE, R.string.mnu_order_status);
        if(!CustPAFLock) menu.add(Menu.NONE, 13, Menu.NONE, R.string.mnu_paf);
        if(!CustPromoInfoLock) menu.add(Menu.NONE, 14, Menu.NONE, R.string.mnu_promotion);
        if(!CustPlanLock) menu.add(Menu.NONE, 15, Menu.NONE, R.string.mnu_preplan);
        return true;
    }

    /**
     * Each branch passes the customer code, name and ClassicView so the target screen opens on the
     * same customer; unmatched ids go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Extras are built before the switch so every branch hands the same customer and mode to
        // the next screen.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);
        switch (item.getItemId()) {
            // The action bar's home button just closes this screen.
            case android.R.id.home:
                this.finish();
                return true;
            // Options-menu branches start the target without calling finish, so this screen stays
            // underneath, unlike the dialog and fling paths, which replace it.
            case 1: {
                Intent i = new Intent(this, cls_cust.class);
                i.putExtras(rptData);
                startActivityForResult(i, PICK1);
                return true;
            }
            case 2: {
                Intent j = new Intent(this, cls_cust_dtl_general.class);
                j.putExtras(rptData);
                startActivityForResult(j, PICK1);
                return true;
            }
            case 3: {
                Intent k = new Intent(this, cls_cust_dtl_contact.class);
                k.putExtras(rptData);
                startActivityForResult(k, PICK1);
                return true;
            }
            case 4: {
                Intent l = new Intent(this, cls_cust_dtl_del_add.class);
                l.putExtras(rptData);
                startActivityForResult(l, PICK1);
                return true;
            }
            case 5: {
                Intent m = new Intent(this, cls_cust_dtl_open_item.class);
                m.putExtras(rptData);
                startActivityForResult(m, PICK1);
                return true;
            }
            case 6: {
                Intent n = new Intent(this, cls_cust_dtl_ar_aging.class);
                n.putExtras(rptData);
                startActivityForResult(n, PICK1);
                return true;
            }
            case 7: {
                Intent o = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
                o.putExtras(rptData);
                startActivityForResult(o, PICK1);
                return true;
            }
            case 8: {
                Intent p = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
                p.putExtras(rptData);
                startActivityForResult(p, PICK1);
                return true;
            }
            case 9: {
                Intent q = new Intent(this, cls_cust_dtl_inv_hist.class);
                q.putExtras(rptData);
                startActivityForResult(q, PICK1);
                return true;
            }
            case 10: {
                Intent r = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
                r.putExtras(rptData);
                startActivityForResult(r, PICK1);
                return true;
            }
            case 11: {
                Intent s = new Intent(this, cls_cust_dtl_ifc.class);
                s.putExtras(rptData);
                startActivityForResult(s, PICK1);
                return true;
            }
            case 12: {
                Intent t = new Intent(this, cls_cust_dtl_order_status.class);
                t.putExtras(rptData);
                startActivityForResult(t, PICK1);
                return true;
            }
            case 13: {
                Intent u = new Intent(this, cls_cust_dtl_paf.class);
                u.putExtras(rptData);
                startActivityForResult(u, PICK1);
                return true;
            }
            case 14: {
                Intent v = new Intent(this, cls_cust_dtl_promo.class);
                v.putExtras(rptData);
                startActivityForResult(v, PICK1);
                return true;
            }
            case 15: {
                Intent w = new Intent(this, cls_cust_dtl_preplan.class);
                w.putExtras(rptData);
                startActivityForResult(w, PICK1);
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Results from child screens go straight to the superclass; the PICK1 request code is not
        // checked.
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads each lock by key through cls_variable, then builds the dialog labels for the
     * destinations still allowed, in the order of the if-chain below. Because hidden entries shift
     * positions, LoadMenuItem identifies the choice by label text rather than index; for example
     * with general info and contact locked, index 0 is the delivery address label.
     */
    private void RetriveOnOffFeatures() {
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


        List<String> actions = new ArrayList<String>();

        if(!CustGeneralLock){actions.add(getString(R.string.mnu_custgen_generalinfo));}
        if(!CustContLock){actions.add(getString(R.string.mnu_custgen_contact));}
        if(!CustDeliveryLock){actions.add(getString(R.string.mnu_custgen_deliveryaddress));}
        if(!CustOpenItemLock){actions.add(getString(R.string.mnu_custgen_openitem));}
        if(!CustArAgingLock){actions.add(getString(R.string.mnu_custgen_ARaging));}
        if(!CustMthAchLock){actions.add(getString(R.string.mnu_custgen_mthsaleshistory));}
        if(!CustMthTraLock){actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));}
        if(!CustInvoiceLock){actions.add(getString(R.string.mnu_custgen_invoicehistory));}
        if(!CustSFMSLock){actions.add(getString(R.string.mnu_custgen_FACThistory));}
        // The IFC record entry in the dialog is gated by CustDRCLock.
        if(!CustDRCLock){actions.add(getString(R.string.mnu_custgen_IFCrecord));}
        if(!CustOrdStatusLock){actions.add(getString(R.string.mnu_custgen_orderstatus));}
        if(!CustPAFLock){actions.add(getString(R.string.mnu_custgen_PAF));}
        if(!CustPromoInfoLock){actions.add(getString(R.string.mnu_custgen_promotioninfo));}
        if(!CustPlanLock){actions.add(getString(R.string.mnu_custgen_planhistory));}
        // Snapshot of the allowed labels; lock changes after this point are not seen until
        // onCreate runs again.
        items = actions.toArray(new CharSequence[actions.size()]);
    }

    /**
     * Shows a titled list dialog of the labels in items; the click handler maps the chosen label
     * to a detail screen and stores the dialog in alert.
     */
    private void LoadMenuItem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.mnu_custgen_selection));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                rptData.putBoolean("ClassicView", classicView);
                // The clicked position indexes the same items array the dialog shows, so it always
                // names a shown label; a label that matches none of the branches does nothing.
                String strSelected = items[item].toString();

                // Each branch starts its target and then finishes this screen, so the dialog path
                // replaces it rather than stacking; the IFC record branch reopens this same class,
                // which reloads the grid.
                if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
                    Intent j = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_general.class);
                    j.putExtras(rptData);
                    startActivityForResult(j, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
                    Intent k = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_contact.class);
                    k.putExtras(rptData);
                    startActivityForResult(k, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
                    Intent l = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_del_add.class);
                    l.putExtras(rptData);
                    startActivityForResult(l, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
                    Intent m = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_open_item.class);
                    m.putExtras(rptData);
                    startActivityForResult(m, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
                    Intent n = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_ar_aging.class);
                    n.putExtras(rptData);
                    startActivityForResult(n, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
                    Intent o = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_mth_sls_hist.class);
                    o.putExtras(rptData);
                    startActivityForResult(o, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
                    Intent p = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_mth_grtn_hist.class);
                    p.putExtras(rptData);
                    startActivityForResult(p, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
                    Intent q = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_inv_hist.class);
                    q.putExtras(rptData);
                    startActivityForResult(q, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
                    Intent r = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_mth_fact_hist.class);
                    r.putExtras(rptData);
                    startActivityForResult(r, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
                    Intent s = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_ifc.class);
                    s.putExtras(rptData);
                    startActivityForResult(s, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
                    Intent t = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_order_status.class);
                    t.putExtras(rptData);
                    startActivityForResult(t, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
                    Intent u = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_paf.class);
                    u.putExtras(rptData);
                    startActivityForResult(u, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
                    Intent v = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_promo.class);
                    v.putExtras(rptData);
                    startActivityForResult(v, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
                    Intent w = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_preplan.class);
                    w.putExtras(rptData);
                    startActivityForResult(w, PICK1);
                    finish();
                }
            }
        });
        alert = builder.create();
        alert.show();
    }

    /**
     * Bottom-bar info button; opens the selection dialog.
     */
    private void mnuMenuOnClick(View v) {
        LoadMenuItem();
    }

    /**
     * Bottom-bar cancel button; closes the screen.
     */
    private void mnuCloseOnClick(View v) {
        super.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch goes to the gesture detector before the views. The detector returns true
        // only when a callback it calls returns true, here a fling that navigated, so that event
        // is consumed; down events get onDown's false and still reach the grid for scrolling and
        // taps.
        if (m_gestureDetector != null && m_gestureDetector.onTouchEvent(ev))
            return true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Feeds events no view consumed to the same detector and returns false, so the activity
        // does not report them as handled.
        m_gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Lets a view that uses this as its touch listener pass events to the same detector;
        // returning false leaves the view's own handling in place.
        m_gestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning false keeps the detector from consuming ACTION_DOWN in dispatchTouchEvent.
        return false;
    }

    /**
     * Horizontal flings move between neighbouring customer screens; in non-classic mode the fling
     * is ignored and passed on.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!classicView)
            return false;
        // Extras are built before the gesture checks so both branches pass the same customer and
        // mode.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);

        // Rejects flings that drift more than 250 vertically, so diagonal and vertical drags
        // trigger nothing.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
            return false;
        }
        // Right-to-left fling opens the order status screen unless it is locked; e.g. start x 500
        // and end x 300 give 200 > 120, and a velocityX of -800 has magnitude above 200, so it
        // matches. The screen finishes after starting the target, so it is replaced.
        if (!CustOrdStatusLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            Intent k = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_order_status.class);
            k.putExtras(rptData);
            startActivityForResult(k, PICK1);
            finish();
            return true;
        } else if (!CustSFMSLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            Intent k = new Intent(cls_cust_dtl_ifc.this, cls_cust_dtl_mth_fact_hist.class);
            k.putExtras(rptData);
            startActivityForResult(k, PICK1);
            finish();
            return true;
        }

        return false;
    }
    /**
     * Long press is ignored.
     */
    @Override
    public void onLongPress(MotionEvent e) {
    }
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        // Scroll returns false so drags are not consumed and reach the grid.
        return false;
    }
    /**
     * Press feedback is ignored.
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
