/*
 * Shows the discount prices and the bonus rows for one Cust_Code on a two-tab screen, and moves to
 * sibling cls_cust_dtl screens. onCreate reads the code, name and ClassicView flag from the launch
 * extras and loads the lock settings. It then fills a product-group spinner and two type spinners,
 * and loads the first price table and the first bonus table into two data grids. When a spinner
 * changes, one of four price loaders or one of four bonus loaders runs. Each loader replaces the
 * shared dtDiscount or dtPromotion field, which the handler then binds to its grid again. The
 * options menu, a bottom-menu dialog and a horizontal fling each open another screen with the same
 * three extras, and the lock flags remove destinations from them.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TabHost;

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

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * The activity is its own listener. All three spinners report to onItemSelected, and the gesture
 * detector built in onCreate calls back into onDown, onFling and the other gesture methods at the
 * end of the class.
 */
public class cls_cust_dtl_promo extends EPActivityBase implements View.OnTouchListener, AdapterView.OnItemSelectedListener, View.OnKeyListener, GestureDetector.OnGestureListener {
    /**
     * onFling checks these limits against MotionEvent coordinates in pixels and against
     * GestureDetector velocity in pixels per second. A fling must travel more than 120 across,
     * drift no more than 250 up or down, and move faster than 200 per second.
     */
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
    /**
     * TopMenu only carries the screen title. Menu_Custom holds the two bottom buttons: the info
     * button opens the navigation dialog and the cancel button closes this screen.
     */
    private cls_topmenu TopMenu;
    private cls_menu Menu_Custom;

    /**
     * Request code for every screen started from here. onActivityResult only passes to super, so
     * no result is acted on in this class.
     */
    final int PICK1 = 1;
    /**
     * Filled from the Cust_Code and Cust_Name extras. strCustCode goes into every loader except
     * GetStandardBonus, and both values are passed on under the same keys to each screen opened
     * from here.
     */
    String strCustCode = "";
    String strCustName = "";
    private cls_mst_cust custDB;
    /**
     * Every price loader swaps this field for a new table. The grid keeps the object it was last
     * given, so it must be bound again after each load, as onItemSelected does.
     */
    private cls_datatable dtDiscount = new cls_datatable();
    /**
     * Every bonus loader swaps this field for a new table in the same way, so lvDtl must get
     * setDataSource again after each load.
     */
    private cls_datatable dtPromotion = new cls_datatable();
    /**
     * Backs the product-group spinner. LoadPrdGrp fills it once, in query order, and puts the
     * "All" entry last.
     */
    private List<PrdGrpFilter> mPrdGrpFilter;
    ArrayAdapter<PrdGrpFilter> adapter;
    /**
     * Four labels each, for the discount and bonus type spinners. The index of a label is the
     * spinner position that onItemSelected's switch maps to a loader, so the fill order in
     * onCreate and those switch cases must stay in step.
     */
    String[] discount_type = new String[4];
    String[] promo_type = new String[4];

    cls_datagrid lv;
    cls_datagrid lvDtl;
    Spinner spinPrdGrp;
    Spinner spinDiscType;
    Spinner spinPromoType;

    cls_format format = new cls_format();

    private String strFilter = "";

    TabHost tabs;
    cls_menu.cls_menu_item mnuMenu;
    cls_menu.cls_menu_item mnuClose;
    /**
     * Not reassigned anywhere in this class. Its declared value is what onCreate passes to the
     * first GetCustSpecPrice call, before any spinner selection is read.
     */
    String strPrdGrp = "";

    /**
     * Labels of the unlocked destinations, built by RetriveOnOffFeatures and shown by
     * LoadMenuItem. LoadMenuItem finds the screen to open from the label text alone.
     */
    private CharSequence[] items;
    AlertDialog.Builder builder;
    AlertDialog alert;

    /**
     * All start false and are set by RetriveOnOffFeatures. A true flag removes that destination
     * from the options menu and the dialog list. CustPlanLock and CustPAFLock also block the
     * matching fling direction.
     */
    private boolean CustGeneralLock = false, CustContLock = false, CustDeliveryLock = false, CustOpenItemLock = false;
    private boolean CustArAgingLock = false, CustMthAchLock = false, CustInvoiceLock = false, CustSFMSLock = false, CustDRCLock = false;
    private boolean CustOrdStatusLock = false, CustPromoLock = false, CustPlanLock = false, CustMthTraLock = false, CustPromoInfoLock = false, CustPAFLock = false;
    /**
     * Stays true when no extras bundle arrives. When false, onCreateOptionsMenu adds no items and
     * onFling does nothing.
     */
    private boolean classicView = true;
    protected GestureDetector gestureScanner;
    /**
     * Receives touch events from dispatchTouchEvent, onTouchEvent and onTouch, and reports flings
     * to onFling.
     */
    private GestureDetector m_gestureDetector;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built with this activity as its OnGestureListener before any layout exists. The null
        // check in dispatchTouchEvent covers only the time before this line runs.
        m_gestureDetector = new GestureDetector(this);
        // LoadPrdGrp and every loader query through custDB, so it is set before the try block that
        // starts them.
        custDB = EchoPlusApp.getInstance().getCustomerDB();

        // Any exception thrown during setup shows its message through cls_dialog.Err, and every
        // step after the failing one is skipped. An example is a missing column in LoadPrdGrp,
        // which then leaves the grids without columns or data.
        try {
            setContentView(R.layout.frm_mst_cust_dtl_promo_info);

            TopMenu = new cls_topmenu(this);
            TopMenu.setTitle(getString(R.string.tmnu_cust_detail_pro_info));

            // Runs before the bottom menu exists, so items is ready before the info button can
            // open the dialog. It also sets the lock flags that onCreateOptionsMenu and onFling
            // read later.
            RetriveOnOffFeatures();

            // The info item opens the LoadMenuItem dialog and the cancel item finishes the
            // activity. Both items are added before create() builds the bar.
            Menu_Custom = new cls_menu(this);
            mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
            mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
            mnuMenu.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mnuMenuOnClick(v);
                }
            });
            mnuClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    mnuCloseOnClick(v);
                }
            });
            Menu_Custom.addMenuItem(mnuMenu);
            Menu_Custom.addMenuItem(mnuClose);
            Menu_Custom.create();

            // Fills the four discount labels by position. Positions 0 to 3 are the
            // customer-specific, price-group, customer-group and standard resource strings, in the
            // order that onItemSelected's discount switch uses.
            for (int i = 0; i < discount_type.length; i++) {
                switch (i) {
                    case 0:
                        discount_type[i] = getString(R.string.cust_dtl_pro_cust_spec_disc);
                        break;
                    case 1:
                        discount_type[i] = getString(R.string.cust_dtl_pro_price_grp_disc);
                        break;
                    case 2:
                        discount_type[i] = getString(R.string.cust_dtl_pro_cust_grp_disc);
                        break;
                    case 3:
                        discount_type[i] = getString(R.string.cust_dtl_pro_std_disc);
                        break;
                    default:
                        break;
                }
            }

            // Fills the four bonus labels in the same order. Position 0 is the customer-specific
            // bonus, 1 the price-group bonus, 2 the customer-group bonus and 3 the standard bonus,
            // matching the bonus switch in onItemSelected.
            for (int i = 0; i < promo_type.length; i++) {
                switch (i) {
                    case 0:
                        promo_type[i] = getString(R.string.cust_dtl_pro_cust_spec_bonus);
                        break;
                    case 1:
                        promo_type[i] = getString(R.string.cust_dtl_pro_price_grp_bonus);
                        break;
                    case 2:
                        promo_type[i] = getString(R.string.cust_dtl_pro_cust_grp_bonus);
                        break;
                    case 3:
                        promo_type[i] = getString(R.string.cust_dtl_pro_std_bonus);
                        break;
                    default:
                        break;
                }
            }

            // Keeps the soft keyboard hidden when this screen opens, since the screen only offers
            // spinners and grids.
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // Used only for the two tab indicator drawables below.
            Resources res = getResources(); // Resource object to get Drawables

            spinDiscType = (Spinner) findViewById(R.id.spn_cust_dtl_promo1_type);
            // One listener serves all three spinners. onItemSelected tells them apart by comparing
            // parent with each spinner field.
            spinDiscType.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) this);

            // Shows each label with the platform one-line item layout when closed and with the
            // spinner dropdown layout when open.
            ArrayAdapter<String> adapter_discount = new ArrayAdapter<String>(
                    this, android.R.layout.simple_list_item_1, discount_type);
            adapter_discount
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinDiscType.setAdapter(adapter_discount);
            spinDiscType.setSelection(-1);

            spinPromoType = (Spinner) findViewById(R.id.spn_cust_dtl_promo_type_2);
            spinPromoType.setOnItemSelectedListener((AdapterView.OnItemSelectedListener) this);

            ArrayAdapter<String> adapter_promo = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, promo_type);
            adapter_promo
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinPromoType.setAdapter(adapter_promo);
            spinPromoType.setSelection(-1);

            // Sets spinPrdGrp and its adapter. onItemSelected reads its selected item for every
            // price load, so this must run before any selection can be handled.
            LoadPrdGrp();

            // A missing bundle keeps the field defaults. A bundle without a key gives null for the
            // strings and false for ClassicView, because that is what Bundle returns for an absent
            // key.
            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();

            if (myBundle != null) {
                strCustCode = myBundle.getString("Cust_Code");
                strCustName = myBundle.getString("Cust_Name");
                classicView = myBundle.getBoolean("ClassicView");
            }

            // A TabHost found by id needs setup() before addTab, or adding a tab fails.
            tabs = (TabHost) findViewById(R.id.tabhost);
            tabs.setup();

            // Tab "tag1" shows the tab1 layout, which holds the discount grid. Tab "tag2" shows
            // tab2, which holds the promotion grid.
            TabHost.TabSpec spec = tabs.newTabSpec("tag1")
                    .setIndicator("Discount", res.getDrawable(R.drawable.promotion));
            spec.setContent(R.id.tab1);
            tabs.addTab(spec);

            spec = tabs.newTabSpec("tag2").setIndicator("Promotion",
                    res.getDrawable(R.drawable.promotion));
            spec.setContent(R.id.tab2);
            spec.setContent(R.id.tab2);
            tabs.addTab(spec);

            // Opens on the discount tab.
            tabs.setCurrentTab(0);

            lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_discount);
            lvDtl = (cls_datagrid) findViewById(R.id.lst_cust_dtl_promotion);

            // Loads before binding, because the loader replaces dtDiscount with a new table.
            // Binding first would hand the grid the table that the loader then throws away.
            GetCustSpecPrice(strPrdGrp);
            // Column keys must match the names addColumn gives in the price loaders, and the
            // numbers are column widths. The grid reads prd_name, uom_code, min_qty, uom_price and
            // list_price.
            lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_prd_name),
                    "prd_name", 250);
            lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_uom_code),
                    "uom_code", 150);
            lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_min_qty),
                    "min_qty", 120);
            lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_uom_price),
                    "uom_price", 150);
            lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_lst_price),
                    "list_price", 120);
            // The grid is bound, built and drawn only once its columns and its data source are
            // set.
            lv.setDataSource(dtDiscount);
            lv.create();
            lv.refresh();

            // The bonus grid starts on position 0 of the bonus spinner, the customer-specific
            // bonus. It is loaded before binding for the same reason as the price grid.
            GetCustSpecBonus();
            // These keys must match the four columns that every bonus loader adds: prd_name,
            // min_qty, foc_qty and prd_code.
            lvDtl.addColumnStyle(getString(R.string.cust_dtl_pro_info_desc),
                    "prd_name", 250);
            lvDtl.addColumnStyle(getString(R.string.cust_dtl_pro_info_min_qty),
                    "min_qty", 120);
            lvDtl.addColumnStyle(getString(R.string.cust_dtl_pro_info_foc),
                    "foc_qty", 120);
            lvDtl.addColumnStyle(
                    getString(R.string.cust_dtl_pro_info_prd_code), "prd_code",
                    150);
            lvDtl.setDataSource(dtPromotion);
            lvDtl.create();
            lvDtl.refresh();

        } catch (Exception ex) {
            // Reports setup failures without closing the screen, so a partly built screen can
            // remain open.
            cls_dialog.Err(cls_cust_dtl_promo.this, ex.getMessage());
        }
    }

    /**
     * Fills the product-group spinner from custDB.getPrdGrp(), one PrdGrpFilter per row with
     * prd_grp_name as the shown text and prd_grp_code as the value. It then appends "All" and
     * makes this activity the spinner's selection listener.
     */
    private void LoadPrdGrp() {

        spinPrdGrp = (Spinner) findViewById(R.id.spn_cust_dtl_promo_prd_grp);

        mPrdGrpFilter = new ArrayList<PrdGrpFilter>();

        String prdGrpNa = "prd_grp_name";
        String prdGrpCd = "prd_grp_code";

        // ************************
        // Spinner Fill Part
        // ************************
        Cursor cursor = custDB.getPrdGrp();
        // getColumnIndexOrThrow throws IllegalArgumentException when a column is absent. That
        // stops the method before any row is read and passes the exception to onCreate's catch.
        int prdGrpNm = cursor.getColumnIndexOrThrow(prdGrpNa);
        int prdGrpCode = cursor.getColumnIndexOrThrow(prdGrpCd);

        // On an empty cursor moveToFirst returns false and no group is added. The "All" entry is
        // still appended below.
        if (cursor.moveToFirst()) {
            do {
                mPrdGrpFilter.add(new PrdGrpFilter(cursor.getString(prdGrpNm),
                        cursor.getString(prdGrpCode)));
            } while (cursor.moveToNext());
        }
        // The cursor is closed once its rows are copied into PrdGrpFilter objects. The adapter
        // works from the list, not from the cursor.
        cursor.close();

        // Appended after the queried groups, with the same literal as text and value. The spinner
        // starts at position 0, so the first queried group is selected first, or "All" when the
        // query returned no rows.
        mPrdGrpFilter.add(new PrdGrpFilter("All", "All"));

        // create the adapter from the array list
        adapter = new ArrayAdapter<PrdGrpFilter>(this,
                R.layout.frm_spinner_text, mPrdGrpFilter);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        // assign the adapter to the spinner
        spinPrdGrp.setAdapter(adapter);
        // Registered after the adapter is set, so selection changes reach onItemSelected with a
        // filled list. Because "All" is always present, the list is never empty.
        spinPrdGrp.setOnItemSelectedListener(this);
    }

    /**
     * Rebuilds dtPromotion from RetrieveStandardBonus, which takes no Cust_Code, and returns the
     * same object it stores in the field. A null or empty prd_name or prd_code becomes "", and a
     * null or empty min_qty or foc_qty becomes "0". It is used for bonus position 3.
     */
    private cls_datatable GetStandardBonus() {
        dtPromotion = new cls_datatable();

        dtPromotion.addColumn("prd_name");
        dtPromotion.addColumn("min_qty");
        dtPromotion.addColumn("foc_qty");
        dtPromotion.addColumn("prd_code");

        Cursor csr = custDB.RetrieveStandardBonus();

        // When the cursor is empty, moveToFirst fails and isAfterLast is true. The loop is then
        // skipped and the table keeps its four columns with no rows.
        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtPromotion.newRow();
            // Every pass sets the same four cells from the current cursor row. The row therefore
            // holds one value per column however many columns the cursor has.
            for (int j = 0; j < csr.getColumnCount(); j++) {
                // Each cell is read again on every check. A value counts as present only when it
                // is non-null and not equal to the empty string, checked with compareTo.
                if (csr.getString(csr.getColumnIndex("prd_name")) != null
                        && csr.getString(csr.getColumnIndex("prd_name"))
                        .compareTo("") != 0) {
                    dr.set("prd_name",
                            csr.getString(csr.getColumnIndex("prd_name")));
                } else {
                    dr.set("prd_name", "");
                }
                if (csr.getString(csr.getColumnIndex("min_qty")) != null
                        && csr.getString(csr.getColumnIndex("min_qty"))
                        .compareTo("") != 0) {
                    dr.set("min_qty",
                            csr.getString(csr.getColumnIndex("min_qty")));
                } else {
                    dr.set("min_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("foc_qty")) != null
                        && csr.getString(csr.getColumnIndex("foc_qty"))
                        .compareTo("") != 0) {
                    dr.set("foc_qty",
                            csr.getString(csr.getColumnIndex("foc_qty")));
                } else {
                    dr.set("foc_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("prd_code")) != null
                        && csr.getString(csr.getColumnIndex("prd_code"))
                        .compareTo("") != 0) {
                    dr.set("prd_code",
                            csr.getString(csr.getColumnIndex("prd_code")));
                } else {
                    dr.set("prd_code", "");
                }
            }
            // The row is added only after all its cells are set, and then the cursor moves on.
            // Example: a cursor row with prd_name P, min_qty null, foc_qty 2 and prd_code C
            // becomes the grid row P, 0, 2, C.
            dtPromotion.add(dr);
            csr.moveToNext();
        }

        // Closed after the last row. Callers use the dtPromotion field rather than this return
        // value.
        csr.close();
        return dtPromotion;
    }

    /**
     * Rebuilds dtPromotion from RetrievePriceGrpBonus(strCustCode) for bonus position 1. min_qty
     * and foc_qty default to "0" and prd_code to "" when null or empty.
     */
    private cls_datatable GetPriceGrpBonus() {
        dtPromotion = new cls_datatable();

        dtPromotion.addColumn("prd_name");
        dtPromotion.addColumn("min_qty");
        dtPromotion.addColumn("foc_qty");
        dtPromotion.addColumn("prd_code");

        Cursor csr = custDB.RetrievePriceGrpBonus(strCustCode);

        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtPromotion.newRow();
            for (int j = 0; j < csr.getColumnCount(); j++) {
                // prd_name is copied as returned, so a null name stays null here. GetStandardBonus
                // does not do this; it substitutes "".
                dr.set("prd_name",
                        csr.getString(csr.getColumnIndex("prd_name")));
                if (csr.getString(csr.getColumnIndex("min_qty")) != null
                        && csr.getString(csr.getColumnIndex("min_qty"))
                        .compareTo("") != 0) {
                    dr.set("min_qty",
                            csr.getString(csr.getColumnIndex("min_qty")));
                } else {
                    dr.set("min_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("foc_qty")) != null
                        && csr.getString(csr.getColumnIndex("foc_qty"))
                        .compareTo("") != 0) {
                    dr.set("foc_qty",
                            csr.getString(csr.getColumnIndex("foc_qty")));
                } else {
                    dr.set("foc_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("prd_code")) != null
                        && csr.getString(csr.getColumnIndex("prd_code"))
                        .compareTo("") != 0) {
                    dr.set("prd_code",
                            csr.getString(csr.getColumnIndex("prd_code")));
                } else {
                    dr.set("prd_code", "");
                }
            }
            // One table row per cursor row, appended in cursor order.
            dtPromotion.add(dr);
            csr.moveToNext();
        }

        csr.close();
        return dtPromotion;
    }

    /**
     * Rebuilds dtPromotion from RetrieveCustSpecBonus(strCustCode). It runs at startup and for
     * bonus position 0, with the same defaults as GetPriceGrpBonus.
     */
    private cls_datatable GetCustSpecBonus() {
        dtPromotion = new cls_datatable();

        dtPromotion.addColumn("prd_name");
        dtPromotion.addColumn("min_qty");
        dtPromotion.addColumn("foc_qty");
        dtPromotion.addColumn("prd_code");

        Cursor csr = custDB.RetrieveCustSpecBonus(strCustCode);

        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtPromotion.newRow();
            for (int j = 0; j < csr.getColumnCount(); j++) {
                // The name is copied without a null or empty check. The other three cells use the
                // defaults below.
                dr.set("prd_name",
                        csr.getString(csr.getColumnIndex("prd_name")));
                if (csr.getString(csr.getColumnIndex("min_qty")) != null
                        && csr.getString(csr.getColumnIndex("min_qty"))
                        .compareTo("") != 0) {
                    dr.set("min_qty",
                            csr.getString(csr.getColumnIndex("min_qty")));
                } else {
                    dr.set("min_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("foc_qty")) != null
                        && csr.getString(csr.getColumnIndex("foc_qty"))
                        .compareTo("") != 0) {
                    dr.set("foc_qty",
                            csr.getString(csr.getColumnIndex("foc_qty")));
                } else {
                    dr.set("foc_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("prd_code")) != null
                        && csr.getString(csr.getColumnIndex("prd_code"))
                        .compareTo("") != 0) {
                    dr.set("prd_code",
                            csr.getString(csr.getColumnIndex("prd_code")));
                } else {
                    dr.set("prd_code", "");
                }
            }
            // Rows keep the order the cursor returned them in.
            dtPromotion.add(dr);
            csr.moveToNext();
        }

        csr.close();
        return dtPromotion;
    }

    /**
     * Rebuilds dtPromotion from RetrieveCustGrpBonus(strCustCode) for bonus position 2. Its cell
     * rules are the same as in GetCustSpecBonus.
     */
    private cls_datatable GetCustGrpBonus() {
        dtPromotion = new cls_datatable();

        dtPromotion.addColumn("prd_name");
        dtPromotion.addColumn("min_qty");
        dtPromotion.addColumn("foc_qty");
        dtPromotion.addColumn("prd_code");

        Cursor csr = custDB.RetrieveCustGrpBonus(strCustCode);

        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtPromotion.newRow();
            for (int j = 0; j < csr.getColumnCount(); j++) {
                // The name is copied as returned. The quantities default to "0" and the code to ""
                // when null or empty.
                dr.set("prd_name",
                        csr.getString(csr.getColumnIndex("prd_name")));
                if (csr.getString(csr.getColumnIndex("min_qty")) != null
                        && csr.getString(csr.getColumnIndex("min_qty"))
                        .compareTo("") != 0) {
                    dr.set("min_qty",
                            csr.getString(csr.getColumnIndex("min_qty")));
                } else {
                    dr.set("min_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("foc_qty")) != null
                        && csr.getString(csr.getColumnIndex("foc_qty"))
                        .compareTo("") != 0) {
                    dr.set("foc_qty",
                            csr.getString(csr.getColumnIndex("foc_qty")));
                } else {
                    dr.set("foc_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("prd_code")) != null
                        && csr.getString(csr.getColumnIndex("prd_code"))
                        .compareTo("") != 0) {
                    dr.set("prd_code",
                            csr.getString(csr.getColumnIndex("prd_code")));
                } else {
                    dr.set("prd_code", "");
                }
            }
            // Adds the finished row and moves to the next cursor row.
            dtPromotion.add(dr);
            csr.moveToNext();
        }

        csr.close();
        return dtPromotion;
    }

    /**
     * Rebuilds dtDiscount from RetrieveStandardPrice with strCustCode and the chosen product-group
     * code, for discount position 3. Text cells default to "" and min_qty to "0". The two price
     * cells are formatted with cls_format.formatCurrency.
     */
    private cls_datatable GetStandardPrice(String strPrdGrpCode) {
        dtDiscount = new cls_datatable();

        dtDiscount.addColumn("prd_name");
        dtDiscount.addColumn("uom_code");
        dtDiscount.addColumn("min_qty");
        dtDiscount.addColumn("uom_price");
        dtDiscount.addColumn("list_price");


        Cursor csr = custDB.RetrieveStandardPrice(strCustCode, strPrdGrpCode);

        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtDiscount.newRow();
            for (int j = 0; j < csr.getColumnCount(); j++) {
                // prd_name and uom_code become "" and min_qty becomes "0" when the cursor value is
                // null or empty.
                if (csr.getString(csr.getColumnIndex("prd_name")) != null
                        && csr.getString(csr.getColumnIndex("prd_name"))
                        .compareTo("") != 0) {
                    dr.set("prd_name",
                            csr.getString(csr.getColumnIndex("prd_name")));
                } else {
                    dr.set("prd_name", "");
                }
                if (csr.getString(csr.getColumnIndex("uom_code")) != null
                        && csr.getString(csr.getColumnIndex("uom_code"))
                        .compareTo("") != 0) {
                    dr.set("uom_code",
                            csr.getString(csr.getColumnIndex("uom_code")));
                } else {
                    dr.set("uom_code", "");
                }
                if (csr.getString(csr.getColumnIndex("min_qty")) != null
                        && csr.getString(csr.getColumnIndex("min_qty"))
                        .compareTo("") != 0) {
                    dr.set("min_qty",
                            csr.getString(csr.getColumnIndex("min_qty")));
                } else {
                    dr.set("min_qty", "0");
                }
                // Presence is tested on the text value, but the stored value comes from getDouble
                // and is passed through formatCurrency. Example: a uom_price of 12.5 stores
                // formatCurrency(12.5), and a null uom_price stores "0.00".
                if (csr.getString(csr.getColumnIndex("uom_price")) != null
                        && csr.getString(csr.getColumnIndex("uom_price"))
                        .compareTo("") != 0) {
                    dr.set("uom_price", cls_format.formatCurrency(
                            Double.valueOf(csr.getDouble(csr
                                    .getColumnIndex("uom_price")))));
                } else {
                    dr.set("uom_price", "0.00");
                }
                // A missing list_price becomes "" rather than "0.00", so its grid cell stays blank
                // where a missing uom_price shows a zero amount.
                if (csr.getString(csr.getColumnIndex("list_price")) != null
                        && csr.getString(csr.getColumnIndex("list_price"))
                        .compareTo("") != 0) {
                    dr.set("list_price",
                            cls_format.formatCurrency(Double.valueOf(csr.getDouble(csr
                                    .getColumnIndex("list_price")))));
                } else {
                    dr.set("list_price", "");
                }
            }
            // Adds the row after all five cells are set.
            dtDiscount.add(dr);
            csr.moveToNext();
        }

        // Closes the cursor. onItemSelected binds the dtDiscount field, not this return value.
        csr.close();
        return dtDiscount;
    }

    /**
     * Rebuilds dtDiscount from RetrieveCustGrpPrice(strCustCode, strPrdGrpCode) for discount
     * position 2. The null and empty defaults and the currency formatting are the same as in
     * GetStandardPrice.
     */
    private cls_datatable GetCustGrpPrice(String strPrdGrpCode) {
        dtDiscount = new cls_datatable();

        dtDiscount.addColumn("prd_name");
        dtDiscount.addColumn("uom_code");
        dtDiscount.addColumn("min_qty");
        dtDiscount.addColumn("uom_price");
        dtDiscount.addColumn("list_price");


        Cursor csr = custDB.RetrieveCustGrpPrice(strCustCode, strPrdGrpCode);

        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtDiscount.newRow();
            for (int j = 0; j < csr.getColumnCount(); j++) {
                if (csr.getString(csr.getColumnIndex("prd_name")) != null
                        && csr.getString(csr.getColumnIndex("prd_name"))
                        .compareTo("") != 0) {
                    dr.set("prd_name",
                            csr.getString(csr.getColumnIndex("prd_name")));
                } else {
                    dr.set("prd_name", "");
                }
                if (csr.getString(csr.getColumnIndex("uom_code")) != null
                        && csr.getString(csr.getColumnIndex("uom_code"))
                        .compareTo("") != 0) {
                    dr.set("uom_code",
                            csr.getString(csr.getColumnIndex("uom_code")));
                } else {
                    dr.set("uom_code", "");
                }
                if (csr.getString(csr.getColumnIndex("min_qty")) != null
                        && csr.getString(csr.getColumnIndex("min_qty"))
                        .compareTo("") != 0) {
                    dr.set("min_qty",
                            csr.getString(csr.getColumnIndex("min_qty")));
                } else {
                    dr.set("min_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("uom_price")) != null
                        && csr.getString(csr.getColumnIndex("uom_price"))
                        .compareTo("") != 0) {
                    // Formatted from the numeric value, or "0.00" when absent.
                    dr.set("uom_price", cls_format.formatCurrency(
                            Double.valueOf(csr.getDouble(csr
                                    .getColumnIndex("uom_price")))));
                } else {
                    dr.set("uom_price", "0.00");
                }
                if (csr.getString(csr.getColumnIndex("list_price")) != null
                        && csr.getString(csr.getColumnIndex("list_price"))
                        .compareTo("") != 0) {
                    // Formatted from the numeric value, or "" when absent.
                    dr.set("list_price",
                            cls_format.formatCurrency(Double.valueOf(csr.getDouble(csr
                                    .getColumnIndex("list_price")))));
                } else {
                    dr.set("list_price", "");
                }
            }
            dtDiscount.add(dr);
            csr.moveToNext();
        }

        csr.close();
        return dtDiscount;
    }

    /**
     * Rebuilds dtDiscount from RetrievePriceGrpPrice(strCustCode, strPrdGrpCode) for discount
     * position 1, with the same cell rules as the other price loaders.
     */
    private cls_datatable GetPriceGrpPrice(String strPrdGrpCode) {
        dtDiscount = new cls_datatable();

        dtDiscount.addColumn("prd_name");
        dtDiscount.addColumn("uom_code");
        dtDiscount.addColumn("min_qty");
        dtDiscount.addColumn("uom_price");
        dtDiscount.addColumn("list_price");


        Cursor csr = custDB.RetrievePriceGrpPrice(strCustCode, strPrdGrpCode);

        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtDiscount.newRow();
            for (int j = 0; j < csr.getColumnCount(); j++) {
                if (csr.getString(csr.getColumnIndex("prd_name")) != null
                        && csr.getString(csr.getColumnIndex("prd_name"))
                        .compareTo("") != 0) {
                    dr.set("prd_name",
                            csr.getString(csr.getColumnIndex("prd_name")));
                } else {
                    dr.set("prd_name", "");
                }
                if (csr.getString(csr.getColumnIndex("uom_code")) != null
                        && csr.getString(csr.getColumnIndex("uom_code"))
                        .compareTo("") != 0) {
                    dr.set("uom_code",
                            csr.getString(csr.getColumnIndex("uom_code")));
                } else {
                    dr.set("uom_code", "");
                }
                if (csr.getString(csr.getColumnIndex("min_qty")) != null
                        && csr.getString(csr.getColumnIndex("min_qty"))
                        .compareTo("") != 0) {
                    dr.set("min_qty",
                            csr.getString(csr.getColumnIndex("min_qty")));
                } else {
                    dr.set("min_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("uom_price")) != null
                        && csr.getString(csr.getColumnIndex("uom_price"))
                        .compareTo("") != 0) {
                    // uom_price is read as a double and formatted, and defaults to "0.00".
                    dr.set("uom_price", cls_format.formatCurrency(
                            Double.valueOf(csr.getDouble(csr
                                    .getColumnIndex("uom_price")))));
                } else {
                    dr.set("uom_price", "0.00");
                }
                if (csr.getString(csr.getColumnIndex("list_price")) != null
                        && csr.getString(csr.getColumnIndex("list_price"))
                        .compareTo("") != 0) {
                    // list_price is read as a double and formatted, and defaults to "".
                    dr.set("list_price",
                            cls_format.formatCurrency(Double.valueOf(csr.getDouble(csr
                                    .getColumnIndex("list_price")))));
                } else {
                    dr.set("list_price", "");
                }
            }
            dtDiscount.add(dr);
            csr.moveToNext();
        }

        csr.close();
        return dtDiscount;
    }

    /**
     * Rebuilds dtDiscount from RetrieveCustSpecPrice(strCustCode, strPrdGrpCode). It runs at
     * startup with strPrdGrp and for discount position 0 with the selected group's code. The cell
     * rules are the same as in the other price loaders.
     */
    private cls_datatable GetCustSpecPrice(String strPrdGrpCode) {
        dtDiscount = new cls_datatable();

        dtDiscount.addColumn("prd_name");
        dtDiscount.addColumn("uom_code");
        dtDiscount.addColumn("min_qty");
        dtDiscount.addColumn("uom_price");
        dtDiscount.addColumn("list_price");


        Cursor csr = custDB.RetrieveCustSpecPrice(strCustCode, strPrdGrpCode);

        csr.moveToFirst();
        while (!csr.isAfterLast()) {
            cls_datatable.cls_datarow dr = dtDiscount.newRow();
            for (int j = 0; j < csr.getColumnCount(); j++) {
                if (csr.getString(csr.getColumnIndex("prd_name")) != null
                        && csr.getString(csr.getColumnIndex("prd_name"))
                        .compareTo("") != 0) {
                    dr.set("prd_name",
                            csr.getString(csr.getColumnIndex("prd_name")));
                } else {
                    dr.set("prd_name", "");
                }
                if (csr.getString(csr.getColumnIndex("uom_code")) != null
                        && csr.getString(csr.getColumnIndex("uom_code"))
                        .compareTo("") != 0) {
                    dr.set("uom_code",
                            csr.getString(csr.getColumnIndex("uom_code")));
                } else {
                    dr.set("uom_code", "");
                }
                if (csr.getString(csr.getColumnIndex("min_qty")) != null
                        && csr.getString(csr.getColumnIndex("min_qty"))
                        .compareTo("") != 0) {
                    dr.set("min_qty",
                            csr.getString(csr.getColumnIndex("min_qty")));
                } else {
                    dr.set("min_qty", "0");
                }
                if (csr.getString(csr.getColumnIndex("uom_price")) != null
                        && csr.getString(csr.getColumnIndex("uom_price"))
                        .compareTo("") != 0) {
                    // Same price rule as the other loaders: "0.00" when uom_price is absent, and a
                    // blank list_price below.
                    dr.set("uom_price", cls_format.formatCurrency(
                            Double.valueOf(csr.getDouble(csr
                                    .getColumnIndex("uom_price")))));
                } else {
                    dr.set("uom_price", "0.00");
                }
                if (csr.getString(csr.getColumnIndex("list_price")) != null
                        && csr.getString(csr.getColumnIndex("list_price"))
                        .compareTo("") != 0) {
                    dr.set("list_price",
                            cls_format.formatCurrency(Double.valueOf(csr.getDouble(csr
                                    .getColumnIndex("list_price")))));
                } else {
                    dr.set("list_price", "");
                }
            }
            dtDiscount.add(dr);
            csr.moveToNext();
        }

        csr.close();
        return dtDiscount;
    }

    /**
     * Outside classic view it returns true with no items added. Otherwise Back always appears, and
     * each other destination appears only when its lock flag is false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        if (!classicView) {
            return true;
        }
        // Item ids here must match the cases in onOptionsItemSelected. Id 1 opens cls_cust, 2 to
        // 13 open the detail screens in turn, and 15 opens the plan screen.
        menu.add(0, 1, 0, R.string.mnu_back);
        if(!CustGeneralLock) menu.add(0, 2, 0, R.string.mnu_general_info);
        if(!CustContLock) menu.add(0, 3, 0, R.string.mnu_contact);
        if(!CustDeliveryLock) menu.add(0, 4, 0, R.string.mnu_delivery_add);
        if(!CustOpenItemLock) menu.add(0, 5, 0, R.string.mnu_open_item);
        if(!CustArAgingLock) menu.add(0, 6, 0, R.string.mnu_ar_aging);
        if(!CustMthAchLock) menu.add(0, 7, 0, R.string.mnu_mth_sls_hist);
        if(!CustMthTraLock) menu.add(0, 8, 0, R.string.mnu_gds_rtn_hist);
        if(!CustInvoiceLock) menu.add(0, 9, 0, R.string.mnu_inv_hist);
        if(!CustSFMSLock) menu.add(0, 10, 0, R.string.mnu_fact_hist);
        if(!CustDRCLock) menu.add(0, 11, 0, R.string.mnu_ifc_record);
        if(!CustOrdStatusLock) menu.add(0, 12, 0, R.string.mnu_order_status);
        if(!CustPAFLock) menu.add(0, 13, 0, R.string.mnu_paf);
        if(!CustPlanLock) menu.add(0, 15, 0, R.string.mnu_preplan);

        return true;
    }

    /**
     * Builds the shared extras first, then starts the screen chosen by item id. This screen stays
     * open underneath, unlike the dialog and fling paths, which finish it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent i, j, k, l, m, n, o, p, q, r, s, t, u, v, w;
        // The same three keys this screen reads in onCreate, so the next screen gets the same
        // Cust_Code, name and view flag.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);

        switch (item.getItemId()) {
            // The home or up item only closes this screen.
            case android.R.id.home:
                finish();
                return true;
            case 1:
                i = new Intent(this, cls_cust.class);
                i.putExtras(rptData);
                // Started with PICK1 and this activity kept. Pressing back on the new screen
                // returns here, and onActivityResult ignores its result.
                startActivityForResult(i, PICK1);
                return true;
            case 2:
                j = new Intent(this, cls_cust_dtl_general.class);
                j.putExtras(rptData);
                startActivityForResult(j, PICK1);
                return true;
            case 3:
                k = new Intent(this, cls_cust_dtl_contact.class);
                k.putExtras(rptData);
                startActivityForResult(k, PICK1);
                return true;
            case 4:
                l = new Intent(this, cls_cust_dtl_del_add.class);
                l.putExtras(rptData);
                startActivityForResult(l, PICK1);
                return true;
            case 5:
                m = new Intent(this, cls_cust_dtl_open_item.class);
                m.putExtras(rptData);
                startActivityForResult(m, PICK1);
                return true;
            case 6:
                n = new Intent(this, cls_cust_dtl_ar_aging.class);
                n.putExtras(rptData);
                startActivityForResult(n, PICK1);
                return true;
            case 7:
                o = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
                o.putExtras(rptData);
                startActivityForResult(o, PICK1);
                return true;
            case 8:
                p = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
                p.putExtras(rptData);
                startActivityForResult(p, PICK1);
                return true;
            case 9:
                q = new Intent(this, cls_cust_dtl_inv_hist.class);
                q.putExtras(rptData);
                startActivityForResult(q, PICK1);
                return true;
            case 10:
                r = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
                r.putExtras(rptData);
                startActivityForResult(r, PICK1);
                return true;
            case 11:
                s = new Intent(this, cls_cust_dtl_ifc.class);
                s.putExtras(rptData);
                startActivityForResult(s, PICK1);
                return true;
            case 12:
                t = new Intent(this, cls_cust_dtl_order_status.class);
                t.putExtras(rptData);
                startActivityForResult(t, PICK1);
                return true;
            case 13:
                u = new Intent(this, cls_cust_dtl_paf.class);
                u.putExtras(rptData);
                startActivityForResult(u, PICK1);
                return true;
            // Starts a fresh instance of this class with the same extras.
            case 14:
                v = new Intent(this, cls_cust_dtl_promo.class);
                v.putExtras(rptData);
                startActivityForResult(v, PICK1);
                return true;
            case 15:
                w = new Intent(this, cls_cust_dtl_preplan.class);
                w.putExtras(rptData);
                startActivityForResult(w, PICK1);
                return true;
        }
        // Ids not handled above go to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only passes to the base class. No request code, including PICK1, is handled here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reloads a grid after a spinner change. Bonus changes reload the promotion grid.
     * Discount-type and product-group changes reload the discount grid with the selected group's
     * code, using the matching loader for the position.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Skips the INVALID_POSITION value of -1 that an AdapterView can report.
        if (position != -1) {
            try {
                // The bonus loaders take no product group, so the group spinner never changes the
                // promotion grid.
                if (parent == spinPromoType) {
                    switch (position) {
                        case 0:
                            GetCustSpecBonus();
                            break;
                        case 1:
                            GetPriceGrpBonus();
                            break;
                        case 2:
                            GetCustGrpBonus();
                            break;
                        case 3:
                            GetStandardBonus();
                            break;
                        default:
                            break;
                    }

                    // Binds again because the loader put a new table into dtPromotion.
                    lvDtl.setDataSource(dtPromotion);
                    lvDtl.refresh();
                } else if (parent == spinDiscType) {
                    switch (position) {
                        case 0:
                            // The cast holds because spinPrdGrp's adapter holds only PrdGrpFilter
                            // items. getValue() gives the prd_grp_code, or "All" for the appended
                            // entry.
                            GetCustSpecPrice(((PrdGrpFilter) spinPrdGrp
                                    .getSelectedItem()).getValue());
                            break;
                        case 1:
                            GetPriceGrpPrice(((PrdGrpFilter) spinPrdGrp
                                    .getSelectedItem()).getValue());
                            break;
                        case 2:
                            GetCustGrpPrice(((PrdGrpFilter) spinPrdGrp
                                    .getSelectedItem()).getValue());
                            break;
                        case 3:
                            GetStandardPrice(((PrdGrpFilter) spinPrdGrp
                                    .getSelectedItem()).getValue());
                            break;
                        default:
                            break;
                    }

                    // Binds the new dtDiscount table to the discount grid and redraws it.
                    lv.setDataSource(dtDiscount);
                    lv.refresh();
                } else if (parent == spinPrdGrp) {
                    // A group change keeps the current discount type. Example: with the type
                    // spinner at 2 and a new group chosen, GetCustGrpPrice gets that group's code.
                    // A type spinner with no selection returns -1, so no loader runs and the
                    // current table is only bound again.
                    Integer intPos = spinDiscType.getSelectedItemPosition();

                    switch (intPos) {
                        case 0:
                            GetCustSpecPrice(((PrdGrpFilter) spinPrdGrp
                                    .getSelectedItem()).getValue());
                            break;
                        case 1:
                            GetPriceGrpPrice(((PrdGrpFilter) spinPrdGrp
                                    .getSelectedItem()).getValue());
                            break;
                        case 2:
                            GetCustGrpPrice(((PrdGrpFilter) spinPrdGrp
                                    .getSelectedItem()).getValue());
                            break;
                        case 3:
                            GetStandardPrice(((PrdGrpFilter) spinPrdGrp
                                    .getSelectedItem()).getValue());
                            break;
                        default:
                            break;
                    }

                    lv.setDataSource(dtDiscount);
                    lv.refresh();
                }
            } catch (Exception ex) {
                // A loader failure is reported and the grids keep their previous data.
                cls_dialog.Err(cls_cust_dtl_promo.this, ex.getMessage());
            }
        }
    }

    /**
     * Nothing is cleared, so both grids keep the last data loaded.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Pairs the text a spinner shows with the code the queries receive. ArrayAdapter shows an item
     * using its toString().
     */
    public static class PrdGrpFilter {
        private String mText;
        private String mValue;

        /**
         * Stores both strings as given. Null is not checked here.
         */
        public PrdGrpFilter(String text, String value) {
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

        /**
         * Returns the text, so the spinner lists group names while getValue() gives the code.
         */
        @Override
        public String toString() {
            return mText;
        }
    }

    /**
     * Returning false leaves every key event to normal handling.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Reads each lock setting once by key and then builds items from the unlocked destinations, in
     * a fixed order. That order is the order of the dialog list.
     */
    private void RetriveOnOffFeatures() {
        // The value returned for each key decides the flag: true hides that destination in the
        // menu, the dialog and, for plan and PAF, the fling.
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

        // Label order here is the dialog order. It differs slightly from the options-menu order,
        // and unlike that menu it includes the promotion-info entry when CustPromoInfoLock is
        // false.
        List<String> actions = new ArrayList<String>();

        if (!CustGeneralLock) {
            actions.add(getString(R.string.mnu_custgen_generalinfo));
        }

        if (!CustContLock) {
            actions.add(getString(R.string.mnu_custgen_contact));
        }

        if (!CustDeliveryLock) {
            actions.add(getString(R.string.mnu_custgen_deliveryaddress));
        }

        if (!CustOpenItemLock) {
            actions.add(getString(R.string.mnu_custgen_openitem));
        }

        if (!CustArAgingLock) {
            actions.add(getString(R.string.mnu_custgen_ARaging));
        }

        if (!CustMthAchLock) {
            actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
        }

        if (!CustMthTraLock) {
            actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
        }

        if (!CustInvoiceLock) {
            actions.add(getString(R.string.mnu_custgen_invoicehistory));
        }

        if (!CustSFMSLock) {
            actions.add(getString(R.string.mnu_custgen_FACThistory));
        }

        if (!CustDRCLock) {
            actions.add(getString(R.string.mnu_custgen_IFCrecord));
        }

        if (!CustOrdStatusLock) {
            actions.add(getString(R.string.mnu_custgen_orderstatus));
        }

        if (!CustPAFLock) {
            actions.add(getString(R.string.mnu_custgen_PAF));
        }

        if (!CustPromoInfoLock) {
            actions.add(getString(R.string.mnu_custgen_promotioninfo));
        }

        if (!CustPlanLock) {
            actions.add(getString(R.string.mnu_custgen_planhistory));
        }

        // Copied into an array because AlertDialog.Builder.setItems takes a CharSequence array. If
        // every flag is locked the array is empty.
        items = actions.toArray(new CharSequence[actions.size()]);
    }

    /**
     * Builds and shows a new list dialog of items each time the info button is pressed. Choosing
     * an entry starts that screen with the shared extras and finishes this one, so the new screen
     * replaces it.
     */
    private void LoadMenuItem() {
        // A local builder; the dialog it creates is kept in the alert field.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle(getString(R.string.mnu_custgen_selection));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Intent j, k, l, m, n, o, p, q, r, s, t, u, v, w;

                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                rptData.putBoolean("ClassicView", classicView);

                // The dialog reports the tapped position, which indexes the same items array it
                // was built from.
                String strSelected = items[item].toString();

                // String.matches reads the resource label as a regular expression that must cover
                // the whole chosen label. The first branch that matches decides the screen.
                if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
                    j = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_general.class);
                    j.putExtras(rptData);
                    startActivityForResult(j, PICK1);
                    // finish() after starting the next screen leaves only the new screen on the
                    // stack from here.
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
                    k = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_contact.class);
                    k.putExtras(rptData);
                    startActivityForResult(k, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
                    l = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_del_add.class);
                    l.putExtras(rptData);
                    startActivityForResult(l, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
                    m = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_open_item.class);
                    m.putExtras(rptData);
                    startActivityForResult(m, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
                    n = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_ar_aging.class);
                    n.putExtras(rptData);
                    startActivityForResult(n, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
                    o = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_mth_sls_hist.class);
                    o.putExtras(rptData);
                    startActivityForResult(o, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
                    p = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_mth_grtn_hist.class);
                    p.putExtras(rptData);
                    startActivityForResult(p, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
                    q = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_inv_hist.class);
                    q.putExtras(rptData);
                    startActivityForResult(q, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
                    r = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_mth_fact_hist.class);
                    r.putExtras(rptData);
                    startActivityForResult(r, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
                    s = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_ifc.class);
                    s.putExtras(rptData);
                    startActivityForResult(s, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
                    t = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_order_status.class);
                    t.putExtras(rptData);
                    startActivityForResult(t, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
                    u = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_paf.class);
                    u.putExtras(rptData);
                    startActivityForResult(u, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
                    // Starts a new instance of this class and finishes the current one, so the
                    // screen reloads from its extras.
                    v = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_promo.class);
                    v.putExtras(rptData);
                    startActivityForResult(v, PICK1);
                    finish();
                } else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
                    w = new Intent(cls_cust_dtl_promo.this, cls_cust_dtl_preplan.class);
                    w.putExtras(rptData);
                    startActivityForResult(w, PICK1);
                    finish();
                }
            }
        });

        // The dialog is kept in alert but not dismissed here; tapping an entry closes it.
        alert = builder.create();
        alert.show();
    }


    /**
     * Opens the navigation dialog built from items.
     */
    private void mnuMenuOnClick(View v) {
        LoadMenuItem();
    }

    /**
     * Closes this screen directly through the base finish().
     */
    private void mnuCloseOnClick(View v) {
        super.finish();
    }

    /**
     * Shows every touch to the gesture detector before any view sees it. onDown, onScroll and
     * onSingleTapUp always return false, so the detector reports a touch as handled only when
     * onFling returns true. Only a fling that changes screens is kept from the views.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (m_gestureDetector != null) {
            if (m_gestureDetector.onTouchEvent(ev))
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Passes the event to the detector and returns false, so the event is not marked as consumed
     * here.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        m_gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Passes a view's touch to the detector and returns false, so the view's own touch handling
     * still runs.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        m_gestureDetector.onTouchEvent(event);
        return false;
    }

    /**
     * Returning false leaves the down event to the views. The detector still follows the event
     * stream fed from dispatchTouchEvent and can report a fling later.
     */
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    /**
     * Horizontal swipes move between sibling customer screens, and only in classic view. In the
     * other view the fling is left unhandled, so it reaches the views, and nothing happens.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (!classicView) {
            return false;
        }
        // The same three extras as the other navigation paths, built before the path checks.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);

        // Rejects flings that drift too far up or down. Example: a fling from y=400 to y=700
        // differs by 300, which is more than 250, so it is ignored whatever its speed.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
            return false;
        // A leftward fling opens the plan screen unless CustPlanLock is set. Example: x from 500
        // to 300 with velocityX -900 covers 200 > 120 at 900 > 200 per second. With the plan
        // screen locked, the rightward test below fails for that same fling, because 300 - 500 is
        // negative.
        if (!CustPlanLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            Intent k;
            k = new Intent(this, cls_cust_dtl_preplan.class);
            k.putExtras(rptData);
            startActivityForResult(k, PICK1);
            // Finishes this screen and returns true so dispatchTouchEvent keeps the fling from the
            // views.
            finish();
            return true;
        } else if (!CustPAFLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
            // A rightward fling, end x minus start x above 120 at the same speed limit, opens the
            // PAF screen unless CustPAFLock is set.
            Intent k;
            k = new Intent(this, cls_cust_dtl_paf.class);
            k.putExtras(rptData);
            startActivityForResult(k, PICK1);
            finish();
            return true;
        }
        // Slow, short or locked flings fall through here and the touch goes to the views as usual.
        return false;
    }

    /**
     * No action on long press. The method has no return value, so it does not change what
     * dispatchTouchEvent reports.
     */
    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    /**
     * Returning false leaves scrolling to the grids and spinners.
     */
    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
                            float arg3) {
        return false;
    }

    /**
     * No visual feedback is given for a press.
     */
    @Override
    public void onShowPress(MotionEvent arg0) {
    }

    /**
     * Returning false lets taps reach the views, so the spinners and grids still get their taps.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }
}
