/*
 * Shows the line items of one customer order or invoice in a data grid, and lets the user move
 * from there to the other per-customer screens. onCreate reads the lock settings first and builds
 * the bottom menu. It then takes the customer code and name, order number, invoice number and view
 * flag from the launch extras, and loads rows from the customer database into the table the grid
 * is bound to. The lock flags set by RetriveOnOffFeatures drive both onCreateOptionsMenu and the
 * label array used by LoadMenuItem, so both navigation paths hide the same locked screens. Every
 * target screen receives the customer code, name and view flag.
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
 * Activity screen whose state is filled once in onCreate and read afterwards by the menu handlers
 * and the selection dialog.
 */
public class cls_cust_dtl_order_status_dtl extends EPActivityBase{

    //menu
    private cls_topmenu TopMenu;
    /**
     * Bottom bar built in onCreate with two buttons: one opens the selection dialog and the other
     * closes the screen. It is hidden when classicView is false.
     */
    private cls_menu Menu_Custom;
    cls_menu.cls_menu_item mnuClose,mnuMenu;
    AlertDialog.Builder builder;
    AlertDialog alert;
    private CharSequence[] items;

    // Helpers
    cls_datagrid lv;
    /**
     * Serves both as the options-menu id of the back entry and as the request code of every
     * startActivityForResult call in this class.
     */
    final int PICK1 = 1;

    // VAR
    private cls_mst_cust custDB;
    /**
     * These start empty and are overwritten from the launch extras. If a bundle exists but lacks a
     * key, Bundle.getString returns null, and that null is passed on to the query and to the next
     * screens.
     */
    String strCustCode = "", strCustName = "";
    String strSONo = "", strInvNo = "";
    /**
     * Backing table of the grid. GetOrderStatusDtl adds its columns and rows, so it must run
     * before setDataSource, and each further call would add the six columns again.
     */
    private cls_datatable dtOrdStatusDtl = new cls_datatable();
    cls_format format = new cls_format();

    // Customization Lock
    private boolean CustGeneralLock = false, CustContLock = false,
            CustDeliveryLock = false, CustOpenItemLock = false,
            CustArAgingLock = false, CustMthAchLock = false, CustInvoiceLock = false,
            CustSFMSLock = false, CustDRCLock = false, CustOrdStatusLock = false,
            CustPromoLock = false, CustPlanLock = false, CustMthTraLock = false,
            CustPromoInfoLock = false, CustPAFLock = false;

    /**
     * Stays true only when no extras bundle arrives; when a bundle is present, onCreate overwrites
     * it.
     */
    private boolean classicView = true;	// default classic view

    /*Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //DB
        custDB = EchoPlusApp.getInstance().getCustomerDB();

        try {
            setContentView(R.layout.frm_mst_cust_dtl_order_status_dtl);

            // Must run before any menu is built, because it sets the lock flags and the items
            // array that the dialog and the options menu read.
            RetriveOnOffFeatures();

            // Create dynamic menu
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
            Menu_Custom.create();

            // Disable the android soft keyboard
            this.getWindow()
                    .setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
            EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);
            EditText txt_SOrd_No = (EditText) findViewById(R.id.txt_Cust_Dtl_Ord_SOrd_No);
            EditText txt_Inv_No = (EditText) findViewById(R.id.txt_Cust_Dtl_Ord_Inv_No);

            // Retrieve the sending data from Order Status
            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();
            // Without extras, the four fields stay empty, classicView stays true, and the query
            // below runs with empty order and invoice numbers.
            if (myBundle != null) {
                strCustCode = myBundle.getString("Cust_Code");
                strCustName = myBundle.getString("Cust_Name");
                strSONo = myBundle.getString("SO_No");
                strInvNo = myBundle.getString("Inv_No");
                // Bundle.getBoolean returns false when the key is absent, so a caller that omits
                // ClassicView gets the non-classic layout.
                classicView = myBundle.getBoolean("ClassicView");

                txt_Cust_Code.setText(strCustCode);
                txt_Cust_Name.setText(strCustName);
                txt_SOrd_No.setText(strSONo);
                txt_Inv_No.setText(strInvNo);
            }

            // Non-classic view hides the bottom bar and leaves the orientation free; classic view
            // pins the screen to portrait.
            if(!classicView) Menu_Custom.setVisibility(View.GONE);
            else setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	//portrait

            lv = (cls_datagrid)findViewById(R.id.lst_cust_dtl_order_status_dtl);
            // Fills dtOrdStatusDtl before the grid columns are declared. The returned table is
            // ignored because the field itself becomes the data source. An exception thrown here
            // skips the rest of the grid setup and lands in the catch below.
            GetOrderStatusDtl(strSONo, strInvNo);
            // Add Header
            lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_pro_code),"prd_code",150);
            lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_pro_desc),"prd_name",150);
            lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_qty),"prd_qty",100);
            lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_amount),"amt",200);
            lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_status),"inv_status", 200);
            lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_pod_date),"pod_date", 200);
            lv.setDataSource(dtOrdStatusDtl);
            // create and then refresh draw the grid from the table bound on the line before.
            lv.create();
            lv.refresh();
        } catch (Exception ex) {
            // Any failure during setup, including a malformed date in the data, is shown as an
            // error dialog with the exception message; whatever was set up before the failure
            // stays as it is.
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    /**
     * Turns the cursor from RetrieveCustOrdStatusDtl into string rows. Null or empty text becomes
     * an empty string, except that quantity becomes "0" and amount becomes "0.00". Amounts are
     * re-read as doubles and formatted as currency, and dates are cut and reformatted. It returns
     * the same table it fills.
     */
    private cls_datatable GetOrderStatusDtl(String strSONo, String strInvNo)
            throws ParseException {
        // These six names are the keys used both by dr.set below and by the grid column styles in
        // onCreate.
        dtOrdStatusDtl.addColumn("prd_code");
        dtOrdStatusDtl.addColumn("prd_name");
        dtOrdStatusDtl.addColumn("prd_qty");
        dtOrdStatusDtl.addColumn("amt");
        dtOrdStatusDtl.addColumn("inv_status");
        dtOrdStatusDtl.addColumn("pod_date");

        // The cursor must expose all six column names read below.
        Cursor csr = custDB.RetrieveCustOrdStatusDtl(strSONo, strInvNo);
        try {
        // On an empty result, moveToFirst leaves the cursor after the last row, so the while loop
        // never runs and the grid shows only its headers.
        csr.moveToFirst();
        while (csr.isAfterLast() == false) {
            cls_datatable.cls_datarow dr = dtOrdStatusDtl.newRow();
            for (int j = 0; j < csr.getColumnCount(); j++) {
                // Null and empty text are treated alike, so a blank product code is stored as an
                // empty string.
                if (csr.getString(csr.getColumnIndex("prd_code")) == null
                        || csr.getString(csr.getColumnIndex("prd_code"))
                        .compareTo("") == 0) {
                    dr.set("prd_code", "");
                } else {
                    dr.set("prd_code", csr.getString(csr
                            .getColumnIndex("prd_code")));
                }
                if (csr.getString(csr.getColumnIndex("prd_name")) == null
                        || csr.getString(csr.getColumnIndex("prd_name"))
                        .compareTo("") == 0) {
                    dr.set("prd_name", "");
                } else {
                    dr.set("prd_name", csr.getString(csr
                            .getColumnIndex("prd_name")));
                }
                // A blank quantity shows as "0" instead of an empty cell.
                if (csr.getString(csr.getColumnIndex("prd_qty")) == null
                        || csr.getString(csr.getColumnIndex("prd_qty"))
                        .compareTo("") == 0) {
                    dr.set("prd_qty", "0");
                } else {
                    dr.set("prd_qty", csr.getString(csr.getColumnIndex("prd_qty")));
                }
                // The blank test reads the value as text. Only when it has text is it re-read with
                // getDouble and passed to formatCurrency; a blank amount shows as "0.00".
                if (csr.getString(csr.getColumnIndex("amt")) == null
                        || csr.getString(csr.getColumnIndex("amt"))
                        .compareTo("") == 0) {
                    dr.set("amt", "0.00");
                } else {
                    Double dblAmt = csr.getDouble(csr.getColumnIndex("amt"));
                    dr.set("amt", cls_format.formatCurrency(dblAmt));
                }
                if (csr.getString(csr.getColumnIndex("inv_status")) == null
                        || csr.getString(csr.getColumnIndex("inv_status"))
                        .compareTo("") == 0) {
                    dr.set("inv_status", "");
                } else {
                    dr.set("inv_status", csr.getString(csr.getColumnIndex("inv_status")));
                }

                // A blank POD date stays an empty cell and skips the formatting below.
                if (csr.getString(csr.getColumnIndex("pod_date")) == null
                        || csr.getString(csr.getColumnIndex("pod_date"))
                        .compareTo("") == 0) {
                    dr.set("pod_date", "");
                } else {
                    // Only the first ten characters are formatted, so a stored value with a time
                    // part after the date is reduced to the date alone. A non-blank value shorter
                    // than ten characters makes substring throw, which ends the load and reaches
                    // the catch in onCreate.
                    dr.set("pod_date", cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("pod_date")).substring(0, 10)));
                }
            }
            // One table row is added per cursor row, after all six fields are set.
            dtOrdStatusDtl.add(dr);
            csr.moveToNext();
        }
        } finally {
            // Closing in finally releases the cursor even when a format or substring call throws
            // partway through.
            csr.close();
        }

        return dtOrdStatusDtl;
    }

    /**
     * The ids added here match the cases in onOptionsItemSelected, and each entry appears only
     * when its lock flag is false.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // In non-classic view this method adds no items of its own, leaving only what the base
        // class adds.
        if(!classicView) return true;
        // The back entry is always present in classic view, whatever the lock settings.
        menu.add(0, PICK1, 0, R.string.mnu_back);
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
        if(!CustPAFLock) menu.add(0, 13, 0, R.string.mnu_paf);
        if(!CustPromoInfoLock) menu.add(0, 14, 0, R.string.mnu_promotion);
        if(!CustPlanLock) menu.add(0, 15, 0, R.string.mnu_preplan);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every screen opened from here receives only the customer code, name and ClassicView, not
        // the order or invoice number.
        Bundle rptData = new Bundle();
        rptData.putString("Cust_Code", strCustCode);
        rptData.putString("Cust_Name", strCustName);
        rptData.putBoolean("ClassicView", classicView);

        // Every branch starts its target with PICK1 as the request code and does not finish this
        // screen, so it stays on the back stack, unlike the dialog path in LoadMenuItem.
        switch (item.getItemId()) {
            // Opens the customer list as a new activity instead of returning to an earlier one.
            case PICK1: // back to Customer Selection List
                Intent i = new Intent(this, cls_cust.class);
                i.putExtras(rptData);
                startActivityForResult(i, PICK1);
                return true;
            case 2: // show selected customer detail in cls_cust_dtl_general
                Intent j = new Intent(this, cls_cust_dtl_general.class);
                j.putExtras(rptData);
                startActivityForResult(j, PICK1);
                return true;

            case 3: // show selected customer detail in cls_cust_dtl_contact
                Intent k = new Intent(this, cls_cust_dtl_contact.class);
                k.putExtras(rptData);
                startActivityForResult(k, PICK1);
                return true;

            case 4: // show selected customer detail in cls_cust_dtl_del_add
                Intent l = new Intent(this, cls_cust_dtl_del_add.class);
                l.putExtras(rptData);
                startActivityForResult(l, PICK1);
                return true;

            case 5: // show selected customer detail in cls_cust_dtl_open_item
                Intent m = new Intent(this, cls_cust_dtl_open_item.class);
                m.putExtras(rptData);
                startActivityForResult(m, PICK1);
                return true;

            case 6: // show selected customer detail in cls_cust_dtl_ar_aging
                Intent n = new Intent(this, cls_cust_dtl_ar_aging.class);
                n.putExtras(rptData);
                startActivityForResult(n, PICK1);
                return true;

            case 7: // show selected customer detail in cls_cust_dtl_mth_sls_hist
                Intent o = new Intent(this, cls_cust_dtl_mth_sls_hist.class);
                o.putExtras(rptData);
                startActivityForResult(o, PICK1);
                return true;

            case 8: // show selected customer detail in cls_cust_dtl_mth_grtn_hist
                Intent p = new Intent(this, cls_cust_dtl_mth_grtn_hist.class);
                p.putExtras(rptData);
                startActivityForResult(p, PICK1);
                return true;

            case 9: // show selected customer detail in cls_cust_dtl_inv_hist
                Intent q = new Intent(this, cls_cust_dtl_inv_hist.class);
                q.putExtras(rptData);
                startActivityForResult(q, PICK1);
                return true;

            case 10: // show selected customer detail in cls_cust_dtl_mth_fact_hist
                Intent r = new Intent(this, cls_cust_dtl_mth_fact_hist.class);
                r.putExtras(rptData);
                startActivityForResult(r, PICK1);
                return true;

            case 11: // IFC Record
                Intent s = new Intent(this, cls_cust_dtl_ifc.class);
                s.putExtras(rptData);
                startActivityForResult(s, PICK1);
                return true;

            case 12: //selected customer detail order status
                Intent t = new Intent(this, cls_cust_dtl_order_status.class);
                t.putExtras(rptData);
                startActivityForResult(t, PICK1);
                return true;

            case 13: //cust_dtl_paf
                Intent u = new Intent(this, cls_cust_dtl_paf.class);
                u.putExtras(rptData);
                startActivityForResult(u, PICK1);
                return true;
            case 14: //cust_dtl_promo_info
                Intent v = new Intent(this, cls_cust_dtl_promo.class);
                v.putExtras(rptData);
                startActivityForResult(v, PICK1);
                return true;
            case 15: //cust_dtl_preplan
                Intent w = new Intent(this, cls_cust_dtl_preplan.class);
                w.putExtras(rptData);
                startActivityForResult(w, PICK1);
                return true;
            // The action bar's home button closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                // Any other id is handed to the base class.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Results from the screens started here are not read; only the base class sees them.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reads each lock flag by its settings key, then collects the labels of the unlocked screens
     * into items, in a fixed order. For example, if only the contact and PAF locks are set, 12 of
     * the 14 labels remain, starting with general info and then delivery address.
     */
    private void RetriveOnOffFeatures(){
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
        CustPlanLock = cls_variable
                .retrieveLockSetting("cust_plan_lock");
        CustMthTraLock = cls_variable
                .retrieveLockSetting("cust_mth_tra_lock");
        CustPromoInfoLock = cls_variable
                .retrieveLockSetting("cust_promo_info_lock");
        CustPAFLock = cls_variable
                .retrieveLockSetting("cust_paf_lock");


        List<String> list = new ArrayList<String>();

        if (!CustGeneralLock)
            list.add(getString(R.string.mnu_custgen_generalinfo));
        if (!CustContLock)
            list.add(getString(R.string.mnu_custgen_contact));
        if (!CustDeliveryLock)
            list.add(getString(R.string.mnu_custgen_deliveryaddress));
        if (!CustOpenItemLock)
            list.add(getString(R.string.mnu_custgen_openitem));
        if (!CustArAgingLock)
            list.add(getString(R.string.mnu_custgen_ARaging));
        if (!CustMthAchLock)
            list.add(getString(R.string.mnu_custgen_mthsaleshistory));
        if (!CustMthTraLock)
            list.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
        if (!CustInvoiceLock)
            list.add(getString(R.string.mnu_custgen_invoicehistory));
        if (!CustSFMSLock)
            list.add(getString(R.string.mnu_custgen_FACThistory));
        if (!CustDRCLock)
            list.add(getString(R.string.mnu_custgen_IFCrecord));
        // The order-status screen is offered in this dialog list, guarded by its own lock.
        if (!CustOrdStatusLock)
            list.add(getString(R.string.mnu_custgen_orderstatus));
        if (!CustPAFLock)
            list.add(getString(R.string.mnu_custgen_PAF));
        if (!CustPromoInfoLock)
            list.add(getString(R.string.mnu_custgen_promotioninfo));
        if (!CustPlanLock)
            list.add(getString(R.string.mnu_custgen_planhistory));

        // items is fixed here for the life of the activity, so lock changes made later are not
        // seen until the screen is created again.
        items = list.toArray(new CharSequence[list.size()]);
    }

    /**
     * Builds a new dialog from items each time the bottom menu button is pressed. The local
     * builder shadows the field of the same name, and only the created dialog is kept in alert.
     */
    private void LoadMenuItem(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.mnu_custgen_selection));
        builder.setItems(items,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Bundle rptData = new Bundle();
                        rptData.putString("Cust_Code", strCustCode);
                        rptData.putString("Cust_Name", strCustName);
                        rptData.putBoolean("ClassicView", classicView);

                        // The tapped position indexes items to recover the label, which is then
                        // compared with each label resource in turn. The first match picks the
                        // target.
                        String strSelected = items[item].toString();
                        // String.matches treats the resource text as a regular expression and
                        // requires the whole label to match it.
                        if(strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
                            Intent j = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_general.class);
                            j.putExtras(rptData);
                            startActivityForResult(j, PICK1);
                            // Calling finish right after starting the target replaces this screen
                            // instead of stacking on it, so pressing back in the target does not
                            // return here.
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_contact))) {
                            Intent k = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_contact.class);
                            k.putExtras(rptData);
                            startActivityForResult(k, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))){
                            Intent l = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_del_add.class);
                            l.putExtras(rptData);
                            startActivityForResult(l, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
                            Intent m = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_open_item.class);
                            m.putExtras(rptData);
                            startActivityForResult(m, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
                            Intent n = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_ar_aging.class);
                            n.putExtras(rptData);
                            startActivityForResult(n, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
                            Intent o = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_mth_sls_hist.class);
                            o.putExtras(rptData);
                            startActivityForResult(o, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
                            Intent p = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_mth_grtn_hist.class);
                            p.putExtras(rptData);
                            startActivityForResult(p, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
                            Intent q = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_inv_hist.class);
                            q.putExtras(rptData);
                            startActivityForResult(q, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
                            Intent r = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_mth_fact_hist.class);
                            r.putExtras(rptData);
                            startActivityForResult(r, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
                            Intent s = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_ifc.class);
                            s.putExtras(rptData);
                            startActivityForResult(s, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
                            Intent t = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_order_status.class);
                            t.putExtras(rptData);
                            startActivityForResult(t, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
                            Intent u = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_paf.class);
                            u.putExtras(rptData);
                            startActivityForResult(u, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
                            Intent v = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_promo.class);
                            v.putExtras(rptData);
                            startActivityForResult(v, PICK1);
                            finish();
                        }
                        else if(strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
                            Intent w = new Intent(cls_cust_dtl_order_status_dtl.this, cls_cust_dtl_preplan.class);
                            w.putExtras(rptData);
                            startActivityForResult(w, PICK1);
                            finish();
                        }
                    }
                });
        // The dialog is kept in the alert field after it is shown.
        alert = builder.create();
        alert.show();
    }

    private void mnuMenuOnClick(View v)
    {
        LoadMenuItem();
    }

    /**
     * Closes the screen directly through the superclass finish, without setting a result here.
     */
    private void mnuCloseOnClick(View v)
    {
        super.finish();
    }
}
