/*
 * Shows one customer's transaction history rows (number, date, contact name, remarks) in a grid
 * and lets the user move to the other customer-detail screens. onCreate reads the customer code,
 * name and ClassicView flag from the intent extras, calls RetriveOnOffFeatures to load the lock
 * flags and dialog labels, fills dtFactHist through GetSFMSHdr and binds it to the grid. The lock
 * flags decide which targets appear in the options menu and the selection dialog, and which swipe
 * directions navigate. Every navigation forwards the same code, name and ClassicView extras. Row
 * taps and options-menu picks keep this screen on the stack, while dialog picks and swipes finish
 * it.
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

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Implements the touch and gesture listener interfaces so that its own onFling receives horizontal
 * swipes from m_gestureDetector.
 */
public class cls_cust_dtl_mth_fact_hist extends EPActivityBase implements
        View.OnTouchListener, GestureDetector.OnGestureListener
        {
protected GestureDetector gestureScanner;
/**
 * A fling counts as a swipe only if three conditions hold: its vertical drift is at most
 * SWIPE_MAX_OFF_PATH, its horizontal travel exceeds SWIPE_MIN_DISTANCE and the absolute horizontal
 * velocity exceeds SWIPE_THRESHOLD_VELOCITY. onFling checks all three.
 */
private static final int SWIPE_MIN_DISTANCE = 120;
private static final int SWIPE_MAX_OFF_PATH = 250;
private static final int SWIPE_THRESHOLD_VELOCITY = 200;
/**
 * Receives every touch event from dispatchTouchEvent, onTouchEvent and onTouch. onCreate builds it
 * with this activity as the listener, so flings reach onFling.
 */
private GestureDetector m_gestureDetector;
    private cls_mst_cust custDB;
    AlertDialog alert;
    AlertDialog.Builder builder;
    private cls_menu					Menu_Custom;
    /**
     * Labels of the unlocked targets for the selection dialog, built by RetriveOnOffFeatures.
     * LoadMenuItem maps a tapped label back to its screen by text, not by position.
     */
    private CharSequence[] items;
    private cls_topmenu					TopMenu;
    TabHost 				tabs;
    cls_datagrid lv;
    cls_menu.cls_menu_item	mnuMenu;
    cls_menu.cls_menu_item	mnuClose;
    final int PICK1 = 1;
    /**
     * Stay "" when the intent has no extras. Otherwise they come from the extras and are passed
     * unchanged to every screen opened from here.
     */
    String strCustCode = "";
    String strCustName = "";
    /**
     * The grid's data source. GetSFMSHdr adds its columns and rows in cursor order, and
     * LvOnItemClick reads rows back by grid position.
     */
    private cls_datatable dtFactHist = new cls_datatable();
    cls_format format = new cls_format();
    /**
     * A true flag hides the matching target. All flags start false, meaning shown, until
     * RetriveOnOffFeatures overwrites them in onCreate.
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
    private boolean CustOrdStatusLock =false;
    private boolean CustPromoLock =  false;
    private boolean CustPlanLock = false;
    private boolean CustMthTraLock = false;
    private boolean CustPromoInfoLock = false;
    private boolean CustPAFLock = false;
    /**
     * Defaults to true only when there are no extras; if a bundle exists without the key,
     * Bundle.getBoolean gives false. When false, the options menu gets no entries and onFling
     * ignores swipes.
     */
    private boolean classicView = true;

    @Override
protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);
    // Created before the try block, so the touch handlers still have a detector even if the layout
    // setup below throws.
    m_gestureDetector = new GestureDetector(this);
    custDB=EchoPlusApp.getInstance().getCustomerDB();

    try{
        setContentView(R.layout.frm_mst_cust_dtl_mth_fact_hist);

        TopMenu = new cls_topmenu(this);
        TopMenu.setTitle(getString(R.string.tmnu_cust_detail_fact_history));
        // Must run before any menu is built, because it sets the lock flags and the items array
        // that the menus and onFling read.
        RetriveOnOffFeatures();
        Menu_Custom = new cls_menu(this);
        // The info button opens the selection dialog and the cancel button closes this screen.
        // create() is called only after both buttons have been added.
        mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
        mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);
        mnuMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuMenuOnClick(v);
            }				});
        mnuClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mnuCloseOnClick(v);
            }				});

        Menu_Custom.addMenuItem(mnuMenu);
        Menu_Custom.addMenuItem(mnuClose);
        Menu_Custom.create();

        // Keeps the soft keyboard hidden on entry, so it does not pop up for the code and name
        // EditTexts.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        EditText txt_Cust_Code = findViewById(R.id.txt_Cust_Code);
        EditText txt_Cust_Name = findViewById(R.id.txt_Cust_Name);

        Intent myLocalIntent = getIntent();
        Bundle myBundle	= myLocalIntent.getExtras();

        // Without extras, the code and name fields stay blank and the query below runs with an
        // empty customer code.
        if (myBundle!=null){
            strCustCode	= myBundle.getString("Cust_Code");
            strCustName = myBundle.getString("Cust_Name");

            txt_Cust_Code.setText(strCustCode);
            txt_Cust_Name.setText(strCustName);
            classicView = myBundle.getBoolean("ClassicView");
        }

        lv			= findViewById(R.id.lst_cust_dtl_fact_hist);

        // Runs before setDataSource and create, so the table already has its columns and rows when
        // the grid is built. If it throws, the grid is never created and the catch block shows the
        // message.
        GetSFMSHdr(strCustCode);

        // Each column key must match a column name added in GetSFMSHdr, or that grid column has no
        // data to bind.
        lv.addColumnStyle(getString(R.string.cust_dtl_facthis_txn_no), "txn_no", 250);
        lv.addColumnStyle(getString(R.string.cust_dtl_facthis_date), "txn_date", 180);
        lv.addColumnStyle(getString(R.string.cust_dtl_facthis_contact_name), "cont_name", 150);
        lv.addColumnStyle(getString(R.string.cust_dtl_facthis_remarks), "remarks", 250);

        lv.setDataSource(dtFactHist);
        lv.create();
        lv.refresh();

        // Row taps are forwarded to LvOnItemClick with the grid position, which is used as the
        // dtFactHist row index.
        lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                LvOnItemClick(parent, view, position, id);
            }
        });

    }catch (Exception ex)
    {		cls_dialog.Err(this, ex.getMessage());

    }
}

    /**
     * Adds the four columns, copies one row per cursor record and returns the same dtFactHist
     * field it fills, so onCreate can ignore the return value. The cursor is closed in the finally
     * block even when date formatting throws; that exception reaches onCreate's catch.
     */
    private cls_datatable GetSFMSHdr(String strCustCode) throws ParseException {
        dtFactHist.addColumn("txn_no");
        dtFactHist.addColumn("txn_date");
        dtFactHist.addColumn("cont_name");
        dtFactHist.addColumn("remarks");

        cls_datatable.cls_datarow dr;

        // Rows come from the customer database for this code, and each value is read by column
        // name, not by position.
        Cursor csr = custDB.RetrieveCustMthFactHist(strCustCode);
        try {

        // For an empty cursor, moveToFirst leaves isAfterLast true, so no rows are added and the
        // grid shows only headers.
        csr.moveToFirst();
        while (!csr.isAfterLast())
        {
            dr = dtFactHist.newRow();
            for( int j=0; j < csr.getColumnCount();j++)
            {
                // A null or empty value is stored as "", so every cell holds a String and the
                // toString calls in LvOnItemClick find a value.
                if (csr.getString(csr.getColumnIndex("txn_no"))!=null && csr.getString(csr.getColumnIndex("txn_no")).compareTo("")!=0){
                    dr.set("txn_no", csr.getString(csr.getColumnIndex("txn_no")));
                }else{
                    dr.set("txn_no","");
                }

                if (csr.getString(csr.getColumnIndex("txn_date"))!=null && csr.getString(csr.getColumnIndex("txn_date")).compareTo("")!=0){
                    // Takes the first ten characters of the raw value and formats them with
                    // cls_format.formatShortDateFrStr, so both the grid and the detail screen get
                    // the formatted date. A value shorter than ten characters throws
                    // StringIndexOutOfBoundsException.
                    dr.set("txn_date", cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("txn_date")).substring(0,10)));
                }else{
                    dr.set("txn_date","");
                }

                if (csr.getString(csr.getColumnIndex("cont_name"))!=null && csr.getString(csr.getColumnIndex("cont_name")).compareTo("")!=0){
                    dr.set("cont_name", csr.getString(csr.getColumnIndex("cont_name")));
                }else{
                    dr.set("cont_name","");
                }

                if (csr.getString(csr.getColumnIndex("remarks"))!=null && csr.getString(csr.getColumnIndex("remarks")).compareTo("")!=0){
                    dr.set("remarks", csr.getString(csr.getColumnIndex("remarks")));
                }else{
                    dr.set("remarks","");
                }
            }
            // The row is added only after all four fields are set. moveToNext then advances until
            // the cursor passes the last record.
            dtFactHist.add(dr);
            csr.moveToNext();
        }
        } finally {
            csr.close();
        }

        return dtFactHist;
    }

    /**
     * Opens the detail screen for the tapped transaction. It passes the customer extras plus that
     * row's number, formatted date and remarks; the contact name is not passed.
     */
    public void LvOnItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Guards against a click with no valid position before indexing dtFactHist.
        if(position!=-1){

            try
            {
                // Values are read back by key from the same row index the grid shows, so the table
                // must not be reordered or refilled between display and click.
                String strTxnNo			= dtFactHist.getRow(position).get("txn_no").toString();
                String strTxnDate		= dtFactHist.getRow(position).get("txn_date").toString();
                String strTxnRemarks	= dtFactHist.getRow(position).get("remarks").toString();

                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code",strCustCode);
                rptData.putString("Cust_Name",strCustName);
                rptData.putString("Txn_No",strTxnNo.toString());
                rptData.putString("Txn_Date",strTxnDate.toString());
                rptData.putString("Remarks",strTxnRemarks.toString());
                rptData.putBoolean("ClassicView", classicView);

                Intent i = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_mth_fact_hist_dtl.class);
                i.putExtras(rptData);

                // This screen is not finished here, so returning from the detail screen lands back
                // on this list.
                startActivityForResult(i, PICK1);
            }
            catch (Exception ex) {
                cls_dialog.Err(cls_cust_dtl_mth_fact_hist.this, ex.getMessage());
            }
        }
    }

    /**
     * In the modern view it returns true without adding entries of its own. In the classic view,
     * Back (id 1) is always added and every other entry only when its lock flag is false; the ids
     * match the cases in onOptionsItemSelected.
     */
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
        if(!CustInvoiceLock) menu.add(Menu.NONE, 9, Menu.NONE, R.string.mnu_inv_hist);
        if(!CustDRCLock) menu.add(Menu.NONE, 11, Menu.NONE, R.string.mnu_ifc_record);
        if(!CustOrdStatusLock) menu.add(Menu.NONE, 12, Menu.NONE, R.string.mnu_order_status);
        if(!CustPAFLock) menu.add(Menu.NONE, 13, Menu.NONE, R.string.mnu_paf);
        if(!CustPromoInfoLock) menu.add(Menu.NONE, 14, Menu.NONE, R.string.mnu_promotion);
        if(!CustPlanLock) menu.add(Menu.NONE, 15, Menu.NONE, R.string.mnu_preplan);

        return true;
    }

    /**
     * Every target gets only the customer code, name and ClassicView. Unlike the dialog menu, this
     * screen is not finished, so Back returns here.
     */
    public boolean onOptionsItemSelected(MenuItem item) {

        // Built once before the switch, because every target gets the same three extras.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code",strCustCode);
        rptData.putString("Cust_Name",strCustName);
        rptData.putBoolean("ClassicView", classicView);

        // Maps each menu id to one target screen. The toolbar home id finishes this screen, and
        // any other id is left to the superclass.
        switch (item.getItemId()) {
            // Back opens cls_cust as a new screen with the customer extras instead of finishing
            // this one.
            case 1:
                Intent i = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust.class);
                i.putExtras(rptData);
                startActivityForResult(i, PICK1);
                return true;
            case 2:
                Intent j = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_general.class);
                j.putExtras(rptData);
                startActivityForResult(j, PICK1);
                return true;
            case 3:
                Intent k = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_contact.class);
                k.putExtras(rptData);
                startActivityForResult(k, PICK1);
                return true;
            case 4:
                Intent l = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_del_add.class);
                l.putExtras(rptData);
                startActivityForResult(l, PICK1);
                return true;
            case 5:
                Intent m = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_open_item.class);
                m.putExtras(rptData);
                startActivityForResult(m, PICK1);
                return true;
            case 6:
                Intent n = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_ar_aging.class);
                n.putExtras(rptData);
                startActivityForResult(n, PICK1);
                return true;
            case 7:
                Intent o = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_mth_sls_hist.class);
                o.putExtras(rptData);
                startActivityForResult(o, PICK1);
                return true;
            case 8:
                Intent p = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_mth_grtn_hist.class);
                p.putExtras(rptData);
                startActivityForResult(p, PICK1);
                return true;
            case 9:
                Intent q = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_inv_hist.class);
                q.putExtras(rptData);
                startActivityForResult(q, PICK1);
                return true;
            case 10:
                Intent r = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_mth_fact_hist.class);
                r.putExtras(rptData);
                startActivityForResult(r, PICK1);
                return true;
            case 11:
                Intent s = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_ifc.class);
                s.putExtras(rptData);
                startActivityForResult(s, PICK1);
                return true;
            case 12:
                Intent t = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_order_status.class);
                t.putExtras(rptData);
                startActivityForResult(t, PICK1);
                return true;
            case 13:
                Intent u = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_paf.class);
                u.putExtras(rptData);
                startActivityForResult(u, PICK1);
                return true;
            case 14:
                Intent v = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_promo.class);
                v.putExtras(rptData);
                startActivityForResult(v, PICK1);
                return true;
            case 15:
                Intent w = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_preplan.class);
                w.putExtras(rptData);
                startActivityForResult(w, PICK1);
                return true;
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Results from launched screens are passed only to the superclass; no request code, including
     * PICK1, is handled here.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

    }
    /**
     * Reads each lock flag by its setting key through cls_variable.retrieveLockSetting, then
     * collects labels for the unlocked targets in a fixed order. Example: if only cust_cont_lock
     * and cust_paf_lock are true, 12 of the 14 labels remain, starting with general info followed
     * by delivery address.
     */
    private void RetriveOnOffFeatures(){
        CustGeneralLock   =  cls_variable.retrieveLockSetting("cust_general_lock");
        CustContLock   =  cls_variable.retrieveLockSetting("cust_cont_lock");
        CustDeliveryLock   =  cls_variable.retrieveLockSetting("cust_dlvy_lock");
        CustOpenItemLock   =  cls_variable.retrieveLockSetting("cust_open_item_lock");
        CustArAgingLock   =  cls_variable.retrieveLockSetting("cust_ar_aging_lock");
        CustMthAchLock   =  cls_variable.retrieveLockSetting("cust_mth_ach_lock");
        CustInvoiceLock   =  cls_variable.retrieveLockSetting("cust_invoice_lock");
        CustSFMSLock   =  cls_variable.retrieveLockSetting("cust_sfms_lock");
        CustDRCLock   =  cls_variable.retrieveLockSetting("cust_drc_lock");
        CustOrdStatusLock   =  cls_variable.retrieveLockSetting("cust_ord_status_lock");
        CustPromoLock   =  cls_variable.retrieveLockSetting("cust_promo_lock");
        CustPlanLock = cls_variable.retrieveLockSetting("cust_plan_lock");
        CustMthTraLock = cls_variable.retrieveLockSetting("cust_mth_tra_lock");
        CustPromoInfoLock = cls_variable.retrieveLockSetting("cust_promo_info_lock");
        CustPAFLock = cls_variable.retrieveLockSetting("cust_paf_lock");
        List<String> actions = new ArrayList<>();
        if(!CustGeneralLock) actions.add(getString(R.string.mnu_custgen_generalinfo));
        if(!CustContLock) actions.add(getString(R.string.mnu_custgen_contact));
        if(!CustDeliveryLock) actions.add(getString(R.string.mnu_custgen_deliveryaddress));
        if(!CustOpenItemLock) actions.add(getString(R.string.mnu_custgen_openitem));
        if(!CustArAgingLock) actions.add((getString(R.string.mnu_custgen_ARaging)));
        if(!CustMthAchLock) actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
        if(!CustMthTraLock) actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
        if(!CustInvoiceLock) actions.add(getString(R.string.mnu_custgen_invoicehistory));
        // Unlike the options menu, the dialog offers an entry controlled by CustSFMSLock, which
        // reopens this same screen.
        if(!CustSFMSLock) actions.add(getString(R.string.mnu_custgen_FACThistory));
        if(!CustDRCLock) actions.add(getString(R.string.mnu_custgen_IFCrecord));
        if(!CustOrdStatusLock) actions.add(getString(R.string.mnu_custgen_orderstatus));
        if(!CustPAFLock) actions.add(getString(R.string.mnu_custgen_PAF));
        if(!CustPromoInfoLock) actions.add(getString(R.string.mnu_custgen_promotioninfo));
        if(!CustPlanLock) actions.add(getString(R.string.mnu_custgen_planhistory));
        // Turned into an array because AlertDialog.Builder.setItems takes a CharSequence array.
        items = actions.toArray(new CharSequence[actions.size()]);
    }
    /**
     * Builds a new selection dialog from items on each call and keeps the shown dialog in the
     * alert field. The dialog's local builder is separate from the builder field.
     */
    private void LoadMenuItem()
    {

        AlertDialog.Builder builder = new AlertDialog.Builder(cls_cust_dtl_mth_fact_hist.this);
        builder.setTitle(getString(R.string.mnu_custgen_selection));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {


                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                rptData.putBoolean("ClassicView", classicView);

                // items holds only unlocked labels, so a tap position does not map to a fixed
                // screen. The tapped label is compared with each resource string in turn.
                String strSelected = items[item].toString();


                // Each branch opens its target with the same extras and then finishes this screen,
                // so the dialog swaps screens instead of stacking them. The FACT history branch
                // starts a fresh instance of this class.
                if(strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
                    Intent j = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_general.class);
                    j.putExtras(rptData);
                    startActivityForResult(j, PICK1);
                    finish();
                } else if(strSelected.matches(getString(R.string.mnu_custgen_contact))) {
                    Intent k = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_contact.class);
                    k.putExtras(rptData);
                    startActivityForResult(k, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
                    Intent l = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_del_add.class);
                    l.putExtras(rptData);
                    startActivityForResult(l, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
                    Intent m = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_open_item.class);
                    m.putExtras(rptData);
                    startActivityForResult(m, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
                    Intent n = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_ar_aging.class);
                    n.putExtras(rptData);
                    startActivityForResult(n, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
                    Intent o = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_mth_sls_hist.class);
                    o.putExtras(rptData);
                    startActivityForResult(o, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
                    Intent p = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_mth_grtn_hist.class);
                    p.putExtras(rptData);
                    startActivityForResult(p, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
                    Intent q = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_inv_hist.class);
                    q.putExtras(rptData);
                    startActivityForResult(q, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
                    Intent r = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_mth_fact_hist.class);
                    r.putExtras(rptData);
                    startActivityForResult(r, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
                    Intent s = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_ifc.class);
                    s.putExtras(rptData);
                    startActivityForResult(s, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
                    Intent t = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_order_status.class);
                    t.putExtras(rptData);
                    startActivityForResult(t, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
                    Intent u = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_paf.class);
                    u.putExtras(rptData);
                    startActivityForResult(u, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
                    Intent v = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_promo.class);
                    v.putExtras(rptData);
                    startActivityForResult(v, PICK1);
                    finish();
                }else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
                    Intent w = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_preplan.class);
                    w.putExtras(rptData);
                    startActivityForResult(w, PICK1);
                    finish();
                }

            }
        });
        // The dialog is created and shown on each tap of the info button; nothing here dismisses
        // an earlier one.
        alert = builder.create();
        alert.show();

    }
    /**
     * Handler for the bottom-menu info button.
     */
    private void mnuMenuOnClick(android.view.View v)
    {
        LoadMenuItem();
    }
    private void mnuCloseOnClick(android.view.View v)
    {
        // Handler for the bottom-menu cancel button; it closes this screen without passing on any
        // extras.
        super.finish();
    }
    /**
     * Gives the detector every event before the views see it, so a fling over the grid still
     * navigates. An event is consumed only when the detector reports it handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (m_gestureDetector != null) {
            if (m_gestureDetector.onTouchEvent(ev))
                // If the gesture detector handles the event, a swipe has been
                // executed and no more needs to be done.
                return true;
        }
        return super.dispatchTouchEvent(ev);
    }
    /**
     * Feeds events that reached the activity itself to the detector and returns false, leaving
     * them otherwise unhandled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        m_gestureDetector.onTouchEvent(event);
        return false;
    }
    /**
     * Listener form of the same feed. Returning false lets the touched view handle the event as
     * well.
     */
    public boolean onTouch(View v, MotionEvent event) {
        m_gestureDetector.onTouchEvent(event);
        return false;
    }
    /**
     * Handles only horizontal swipes in the classic view. A right-to-left swipe opens the IFC
     * screen and a left-to-right swipe opens invoice history, each only when its lock is false.
     * Either swipe finishes this screen.
     */
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // In the modern view, swipes are ignored and passed on.
        if(!classicView) return false;
        // The extras are built before the direction checks and are used only if a swipe matches.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);

        // Rejects mostly vertical flings first. Example: a fling drifting 300 vertically fails
        // here even with 400 of horizontal travel.
        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
            return false;
        // right to left swipe
        if(!CustDRCLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            // Example: pressing at x=400 and releasing at x=250 with velocityX -300 gives 150 >
            // 120 and 300 > 200, so the IFC screen opens when CustDRCLock is false.
            Intent k = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_ifc.class);
            k.putExtras(rptData);
            startActivityForResult(k, PICK1);
            finish();

            return true;
        }
        else if (!CustInvoiceLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

            // Example: moving from x=100 to x=300 gives 200 > 120; if the speed is also above 200,
            // invoice history opens when CustInvoiceLock is false.
            Intent k = new Intent(cls_cust_dtl_mth_fact_hist.this, cls_cust_dtl_inv_hist.class);
            k.putExtras(rptData);
            startActivityForResult(k, PICK1);
            finish();

            return true;
        }

        // Short, slow or locked swipes return false, so the fling is not reported as handled.
        return false;
    }
    /**
     * Returning false does not stop fling detection on release; through dispatchTouchEvent it also
     * leaves the press event to the views.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
    /**
     * The remaining gesture callbacks take no action, and the ones that return a value return
     * false, so those gestures pass through to the views.
     */
    public void onLongPress(MotionEvent e) {

    }
    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
        return false;
    }
    public void onShowPress(MotionEvent e) {

    }
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
