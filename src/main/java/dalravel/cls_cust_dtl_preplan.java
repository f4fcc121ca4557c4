/*
 * Shows one customer's pre-plan route dates in a grid and lets the user jump to the customer's
 * other detail screens. onCreate reads the customer code, name and ClassicView flag from the
 * launching Intent, fills dtPreplan from the customer database and binds it to the grid. Tapping a
 * row opens cls_cust_dtl_preplan_dtl for that date. Lock settings, read once by
 * RetriveOnOffFeatures, decide which entries appear in the options menu and the bottom-bar
 * selection dialog, and whether the left-to-right swipe works. Every screen launch passes
 * Cust_Code, Cust_Name and ClassicView, and touches reach a GestureDetector before any view sees
 * them.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Implements both listener interfaces so the GestureDetector built in onCreate can call onFling
 * and the other gesture callbacks on this activity.
 */
public class cls_cust_dtl_preplan extends EPActivityBase implements View.OnTouchListener,
        GestureDetector.OnGestureListener {
    private cls_topmenu TopMenu;
    private cls_mst_cust custDB;
    /**
     * Labels for the selection dialog, filled by RetriveOnOffFeatures in its fixed order with
     * locked features left out. LoadMenuItem indexes into this array with the clicked position.
     */
    private CharSequence[] items;

    /**
     * Largest vertical drift, in pixels between the down and up events, that still counts as a
     * horizontal swipe. A fling that moves 300 px vertically is ignored.
     */
    private static final int SWIPE_MAX_OFF_PATH = 250;
    /**
     * Minimum horizontal travel, in pixels, for a swipe. The left-to-right test uses this
     * constant; the right-to-left test uses the literal 120, which is the same value.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    /**
     * Minimum horizontal fling speed, in pixels per second as reported by GestureDetector, for
     * either swipe direction.
     */
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * Created before the try block in onCreate, so touch dispatch has a detector even if layout
     * setup throws.
     */
    private GestureDetector m_gestureDetector;

    private cls_menu Menu_Custom;
    cls_menu.cls_menu_item mnuMenu;
    cls_menu.cls_menu_item mnuClose;

    String strCustCode;
    String strCustName;
    cls_datagrid lv;
    /**
     * Single table shared by the loader, the grid and the row-click handler. Grid positions map
     * directly to getRow(position).
     */
    private cls_datatable dtPreplan = new cls_datatable();
    AlertDialog alert;

    TabHost tabs;

    protected GestureDetector gestureScanner;

    AlertDialog.Builder builder;

    /**
     * Request code used for every screen launched from here.
     */
    final int PICK1 = 1;

    /**
     * Each lock flag is true when its feature is hidden. They start false and are overwritten by
     * RetriveOnOffFeatures before any menu is built.
     */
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
     * Stays true only when there are no Intent extras. If there are extras, Bundle.getBoolean
     * returns false when the ClassicView key is missing.
     */
    private boolean classicView = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This activity is passed as the OnGestureListener, so fling detection lands in onFling
        // below.
        m_gestureDetector = new GestureDetector(this);

        try {
            setContentView(R.layout.frm_mst_cust_dtl_preplan);

            TopMenu = new cls_topmenu(this);
            TopMenu.setTitle(getString(R.string.tmnu_cust_detail_Preplan));

            // Must run before the menus are wired up, so that items is filled before the info
            // button can open the dialog and the lock flags are set before onCreateOptionsMenu
            // reads them.
            RetriveOnOffFeatures();

            Menu_Custom = new cls_menu(this);
            mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
            mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);

            mnuMenu.setOnClickListener(new View.OnClickListener() {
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
            // Both items are added before create(), info first and then close.
            Menu_Custom.create();

            // custDB must be assigned before GetCustPlanByCustomer runs a few lines below.
            custDB = EchoPlusApp.getInstance().getCustomerDB();

            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
            EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);

            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();

            // Without extras, strCustCode stays null, that null is passed to the plan query, and
            // the code and name fields stay blank.
            if (myBundle != null) {
                strCustCode = myBundle.getString("Cust_Code");
                strCustName = myBundle.getString("Cust_Name");

                txt_Cust_Code.setText(strCustCode);
                txt_Cust_Name.setText(strCustName);

                // Carried forward to every screen launched from here, so the whole chain keeps the
                // same view mode.
                classicView = myBundle.getBoolean("ClassicView");
            }

            // Build ListView
            lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_preplan);

            // Retrieve CustPlanBy Customer
            GetCustPlanByCustomer(strCustCode);

            // The column key must match the "route_date" key written by GetCustPlanByCustomer, or
            // the column shows nothing. 320 is the column width passed to the grid.
            lv.addColumnStyle(getString(R.string.cust_dtl_preplan_route_date),
                    "route_date", 320);
            // The table is already filled at this point, so the grid is created and refreshed from
            // complete data.
            lv.setDataSource(dtPreplan);
            lv.create();
            lv.refresh();
            lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    LvOnItemClick(parent, view, position, id);
                }
            });

        } catch (Exception ex) {
            // Any exception during setup is shown as an error dialog instead of crashing. The
            // screen may then be only partly built.
            cls_dialog.Err(this, ex.getMessage());
        }

    }

    /**
     * Adds the route_date column to dtPreplan and appends one row per cursor row. The field is
     * filled in place and also returned; onCreate ignores the return value. A null or empty
     * route_date is stored as "", so later toString calls on the cell get a string.
     */
    private cls_datatable GetCustPlanByCustomer(String strCustCode) {
        // define column
        dtPreplan.addColumn("route_date");

        Cursor csr = custDB.RetrieveCustPlanByCustomer(strCustCode);

        // On an empty cursor, isAfterLast is true straight away, so no rows are added and the grid
        // shows empty.
        csr.moveToFirst();

        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtPreplan.newRow();

            // The body writes the same route_date cell once per cursor column, so a three-column
            // cursor sets the same value three times and the row ends up with one value.
            for (int j = 0; j < csr.getColumnCount(); j++) {
                // For example, a null route_date becomes "", an empty one stays "", and any other
                // text is copied as is.
                if ((csr.getString(csr.getColumnIndex("route_date")) != null)
                        && (csr.getString(csr.getColumnIndex("route_date"))
                        .compareTo("") != 0))
                    dr.set("route_date",
                            csr.getString(csr.getColumnIndex("route_date")));
                else
                    dr.set("route_date", "");

            }
            dtPreplan.add(dr);
            // Advances to the next row; the while test stops once the cursor passes the last row.
            csr.moveToNext();
        }
        csr.close();

        return dtPreplan;
    }

    /**
     * Opens the detail screen for the tapped route date. The grid position is used directly as the
     * dtPreplan row index, and -1 means no row was chosen.
     */
    public void LvOnItemClick(AdapterView<?> parent, View view, int position,
                              long id) {
        try {
            if (position != -1) {
                // The date is sent as Route_Date together with the usual three extras.
                String strRouteDate = dtPreplan.getRow(position).get("route_date").toString();

                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                rptData.putString("Route_Date", strRouteDate);
                rptData.putBoolean("ClassicView", classicView);
                Intent i = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_preplan_dtl.class);
                i.putExtras(rptData);
                // This screen is not finished, so Back from the detail returns here.
                startActivityForResult(i, PICK1);

            }
        } catch (Exception ex) {
            cls_dialog.Err(cls_cust_dtl_preplan.this, ex.getMessage());
        }

    }


    /**
     * Builds the options menu only in classic view. In non-classic view the menu is left empty but
     * true is still returned. Back always appears, and each other entry appears only if its lock
     * is false. The numeric ids must match the cases in onOptionsItemSelected.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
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
        if(!CustDRCLock) menu.add(Menu.NONE, 11, Menu.NONE, R.string.mnu_ifc_record);
        if(!CustOrdStatusLock) menu.add(Menu.NONE, 12, Menu.NONE, R.string.mnu_order_status);
        if(!CustPromoInfoLock) menu.add(Menu.NONE, 14, Menu.NONE, R.string.mnu_promotion);
        // Entry 15 reopens this same screen.
        if(!CustPlanLock) menu.add(Menu.NONE, 15, Menu.NONE, R.string.mnu_preplan);
        return true;
    }


    /**
     * Each numeric id maps to the detail screen named in its case comment. Cust_Code, Cust_Name
     * and the "ClassicView" flag are passed to the target screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Built once before the switch and reused by every case.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);

        switch (item.getItemId()) {
            // Back opens cls_cust as a new screen rather than finishing this one.
            case 1: {
                Intent i = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust.class);
                i.putExtras(rptData);
                // Unlike the selection dialog, option-menu launches do not finish this screen, so
                // it stays under the new one.
                startActivityForResult(i, PICK1);
                return (true);
            }

            case 2: // cls_cust_dtl_general
            {
                Intent j = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_general.class);
                j.putExtras(rptData);
                startActivityForResult(j, PICK1);
                return (true);
            }

            case 3: // cls_cust_dtl_contact
            {
                Intent k = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_contact.class);
                k.putExtras(rptData);
                startActivityForResult(k, PICK1);
                return (true);
            }

            case 4: // cls_cust_dtl_del_add
            {
                Intent l = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_del_add.class);
                l.putExtras(rptData);
                startActivityForResult(l, PICK1);
                return (true);
            }

            case 5: // cls_cust_dtl_open_item
            {
                Intent m = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_open_item.class);
                m.putExtras(rptData);
                startActivityForResult(m, PICK1);
                return (true);
            }

            case 6: // cls_cust_dtl_ar_aging
            {
                Intent n = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_ar_aging.class);
                n.putExtras(rptData);
                startActivityForResult(n, PICK1);
                return (true);
            }

            case 7: // cls_cust_dtl_mth_sls_hist
            {
                Intent o = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_mth_sls_hist.class);
                o.putExtras(rptData);
                startActivityForResult(o, PICK1);
                return (true);
            }

            case 8: // cls_cust_dtl_mth_grtn_hist
            {
                Intent p = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_mth_grtn_hist.class);
                p.putExtras(rptData);
                startActivityForResult(p, PICK1);
                return (true);
            }


            case 9: // cls_cust_dtl_inv_hist
            {
                Intent q = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_inv_hist.class);
                q.putExtras(rptData);
                startActivityForResult(q, PICK1);
                return (true);
            }

            case 10: //cls_cust_dtl_mth_fact_hist
            {
                Intent r = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_mth_fact_hist.class);
                r.putExtras(rptData);
                startActivityForResult(r, PICK1);
                return (true);
            }

            case 11: //cls_cust_dtl_ifc
            {
                Intent s = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_ifc.class);
                s.putExtras(rptData);
                startActivityForResult(s, PICK1);
                return (true);
            }

            case 12: //cls_cust_dtl_order_status
            {
                Intent t = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_order_status.class);
                t.putExtras(rptData);
                startActivityForResult(t, PICK1);
                return (true);
            }


            case 13: //cls_cust_dtl_paf
            {
                Intent u = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_paf.class);
                u.putExtras(rptData);
                startActivityForResult(u, PICK1);
                return (true);
            }

            case 14: //cls_cust_dtl_promo
            {
                Intent v = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_promo.class);
                v.putExtras(rptData);
                startActivityForResult(v, PICK1);
                return (true);
            }

            // Starts a fresh copy of this screen on top of the current one.
            case 15: // cls_cust_dtl_preplan
            {
                Intent w = new Intent(cls_cust_dtl_preplan.this,
                        cls_cust_dtl_preplan.class);
                w.putExtras(rptData);
                startActivityForResult(w, PICK1);
                return (true);
            }


            // The action-bar home button closes this screen.
            case android.R.id.home:
                finish();
                return true;

        }

        // Ids not handled above go to the base class.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Only forwards to the base class, so results from PICK1 launches are not acted on here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }

    /**
     * Reads each feature lock by its key through cls_variable.retrieveLockSetting, then builds the
     * dialog labels from the unlocked features. The list has 14 possible entries. For example, if
     * only cust_cont_lock is true, items holds 13 labels: general info at index 0 and delivery
     * address at index 1.
     */
    private void RetriveOnOffFeatures()

    {
        CustGeneralLock = cls_variable
                .retrieveLockSetting("cust_general_lock");

        CustContLock = cls_variable.retrieveLockSetting("cust_cont_lock");
        CustDeliveryLock = cls_variable
                .retrieveLockSetting("cust_dlvy_lock");
        CustOpenItemLock = cls_variable
                .retrieveLockSetting("cust_open_item_lock");
        CustArAgingLock = cls_variable
                .retrieveLockSetting("cust_ar_aging_lock");
        CustMthAchLock = cls_variable
                .retrieveLockSetting("cust_mth_ach_lock");
        CustInvoiceLock = cls_variable
                .retrieveLockSetting("cust_invoice_lock");
        CustSFMSLock = cls_variable.retrieveLockSetting("cust_sfms_lock");
        CustDRCLock = cls_variable.retrieveLockSetting("cust_drc_lock");
        CustOrdStatusLock = cls_variable
                .retrieveLockSetting("cust_ord_status_lock");
        CustPromoLock = cls_variable
                .retrieveLockSetting("cust_promo_lock");
        CustPlanLock = cls_variable.retrieveLockSetting("cust_plan_lock");
        CustMthTraLock = cls_variable
                .retrieveLockSetting("cust_mth_tra_lock");
        CustPromoInfoLock = cls_variable
                .retrieveLockSetting("cust_promo_info_lock");

        CustPAFLock = cls_variable.retrieveLockSetting("cust_paf_lock");

        // This order sets the dialog order. It differs from the options menu, which has no PAF
        // entry and lists promotion before plan.
        List<String> actions = new ArrayList<>();
        if (!CustGeneralLock)
            actions.add(getString(R.string.mnu_custgen_generalinfo));
        if (!CustContLock)
            actions.add(getString(R.string.mnu_custgen_contact));
        if (!CustDeliveryLock)
            actions.add(getString(R.string.mnu_custgen_deliveryaddress));
        if (!CustOpenItemLock)
            actions.add(getString(R.string.mnu_custgen_openitem));
        if (!CustArAgingLock)
            actions.add(getString(R.string.mnu_custgen_ARaging));
        if (!CustMthAchLock)
            actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
        if (!CustMthTraLock)
            actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
        if (!CustInvoiceLock)
            actions.add(getString(R.string.mnu_custgen_invoicehistory));
        if (!CustSFMSLock)
            actions.add(getString(R.string.mnu_custgen_FACThistory));
        if (!CustDRCLock)
            actions.add(getString(R.string.mnu_custgen_IFCrecord));
        if (!CustOrdStatusLock)
            actions.add(getString(R.string.mnu_custgen_orderstatus));
        if (!CustPAFLock)
            actions.add(getString(R.string.mnu_custgen_PAF));
        if (!CustPromoInfoLock)
            actions.add(getString(R.string.mnu_custgen_promotioninfo));
        if (!CustPlanLock)
            actions.add(getString(R.string.mnu_custgen_planhistory));

        // Converted once, so later lock changes are not seen until the activity is created again.
        items = actions.toArray(new CharSequence[actions.size()]);

    }

    /**
     * Shows the selection dialog over items. A click maps the chosen label back to its screen by
     * comparing it with each resource string in turn, launches that screen, and finishes this one.
     */
    private void LoadMenuItem() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                this);
        builder.setTitle(getString(R.string.mnu_custgen_selection));

        builder.setItems(items, new DialogInterface.OnClickListener()

        {
            public void onClick(DialogInterface dialog, int item) {

                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                rptData.putBoolean("ClassicView", classicView);

                // item is the clicked position in items, so it always matches the array built by
                // RetriveOnOffFeatures.
                String strSelected = items[item].toString();

                // Branches are tried in order and the first label that matches wins. A label
                // matching none of them does nothing and keeps this screen open.
                if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
                    Intent j = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_general.class);
                    j.putExtras(rptData);
                    startActivityForResult(j, PICK1);

                    // Finishing right after the launch removes this screen from the back stack, so
                    // Back from the new screen does not return here.
                    finish();

                } else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
                    Intent k = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_contact.class);
                    k.putExtras(rptData);
                    startActivityForResult(k, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
                    Intent l = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_del_add.class);
                    l.putExtras(rptData);
                    startActivityForResult(l, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
                    Intent m = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_open_item.class);
                    m.putExtras(rptData);
                    startActivityForResult(m, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
                    Intent n = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_ar_aging.class);
                    n.putExtras(rptData);
                    startActivityForResult(n, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
                    Intent o = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_mth_sls_hist.class);
                    o.putExtras(rptData);
                    startActivityForResult(o, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
                    Intent p = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_mth_grtn_hist.class);
                    p.putExtras(rptData);
                    startActivityForResult(p, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
                    Intent q = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_inv_hist.class);
                    q.putExtras(rptData);
                    startActivityForResult(q, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
                    Intent r = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_mth_fact_hist.class);
                    r.putExtras(rptData);
                    startActivityForResult(r, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
                    Intent s = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_ifc.class);
                    s.putExtras(rptData);
                    startActivityForResult(s, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
                    Intent t = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_order_status.class);
                    t.putExtras(rptData);
                    startActivityForResult(t, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
                    Intent u = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_paf.class);
                    u.putExtras(rptData);
                    startActivityForResult(u, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
                    Intent v = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_promo.class);
                    v.putExtras(rptData);
                    startActivityForResult(v, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
                    Intent w = new Intent(cls_cust_dtl_preplan.this,
                            cls_cust_dtl_preplan.class);
                    w.putExtras(rptData);
                    startActivityForResult(w, PICK1);
                    finish();
                }

            }
        });
        // Kept in a field so the dialog object outlives this method.
        alert = builder.create();
        alert.show();
    }

    /**
     * The info button in the bottom bar opens the selection dialog.
     */
    private void mnuMenuOnClick(View v) {
        LoadMenuItem();
    }

    /**
     * The close button ends this screen through the base class finish.
     */
    private void mnuCloseOnClick(View v) {
        super.finish();
    }

    /**
     * Every touch is offered to the gesture detector first. If it reports the gesture as consumed,
     * the event is not dispatched to the grid or other views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (m_gestureDetector != null) {
            // Only onFling returns true among the callbacks here, so only a handled swipe stops
            // normal dispatch. Taps and scrolls still reach the grid.
            if (m_gestureDetector.onTouchEvent(ev)) {
                return true; // The user's gesture detected
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Feeds the detector and returns false, so the activity does not claim the event.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        m_gestureDetector.onTouchEvent(event);

        return false;
    }

    /**
     * Forwards a view's touch to the detector and returns false, so the view still handles the
     * touch.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        m_gestureDetector.onTouchEvent(event);

        return false;
    }

    /**
     * Returning false here does not stop the detector from tracking the gesture through to
     * onFling.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    /**
     * In non-classic view every fling returns false without navigating, so dispatchTouchEvent
     * passes it on to the grid. e1 is assumed to be non-null here.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        if (!classicView)
            return false;


        // Cust_Code, Cust_Name and ClassicView go to the next screen, the same as the menu paths.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);

        // Example: a swipe that moves 260 px vertically is rejected whatever its horizontal
        // travel, because 260 is greater than 250.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
            return false;
        }

        // right to left swipe
        if ((e1.getX() - e2.getX()) > 120
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            return true;
        }

        // left to right swipe
        else if (!CustPromoInfoLock && (e2.getX() - e1.getX()) > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            Intent k = new Intent(cls_cust_dtl_preplan.this,
                    cls_cust_dtl_promo.class);
            k.putExtras(rptData);
            startActivityForResult(k, PICK1);
            // This screen is finished after the launch, the same as the dialog paths.
            finish();
            return true;
        }

        // Short, slow or locked swipes return false, so the event goes on to normal dispatch.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * Returns false so the grid still receives scroll movement.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Returns false so single taps still reach the grid's item click listener.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
