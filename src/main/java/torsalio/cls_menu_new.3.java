/*
 * Builds the screen's main menu from setup settings and supplies data tables to the dashboard,
 * customer and preplan callbacks. initMainMenu reads one setting per menu entry and keys each
 * enabled entry by its configured sequence number in a TreeMap. It then binds the entries, in
 * ascending key order, to the main menu ListView, with this activity as the click listener.
 * initAnnouncementLayout creates the announcement dialog, whose back key returns the action bar to
 * previousSelectedTabPos. onGetContactList, onGetSfeKpiData and onGetStepsData copy cursor rows
 * from custDB into reusable tables; the first two share dtCust, so each call clears what the other
 * last returned, and all three return an empty table while custDB is null.
 */
package torsalio;
import android.app.ActionBar;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import revamp.EPFragmentActivityBase;

import zentalio.cls_adm_sec_main_menu;
import privovex.IDBThreadListener;

/**
 * Because the activity implements every listener and callback interface itself, the same instance
 * can be handed to the list view, the dialog and the data callbacks.
 */
public class cls_menu_new extends EPFragmentActivityBase
implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener
    , IDBThreadListener
    , ISelectCustomerListener
    , IDashboardCallbackListener, ICustomerCallbackListener, IPreplanCallbackListener
    , ILocationListener, FragmentManager.OnBackStackChangedListener {

	/**
	 * Tab position restored when the announcement dialog is closed with the back key; -1 means no
	 * position has been stored yet.
	 */
	private int previousSelectedTabPos = -1;
    /**
     * Stays null until initAnnouncementLayout runs.
     */
    private AnnouncementDialog announcementDialog = null;

    /**
     * One row of the main menu, holding a drawable id, a string resource id and a numeric menu ID;
     * -1 is the unset default, though the constructor always assigns all three.
     */
    private class MenuButtonItem {
        private int imageResId = -1;
        private int stringResId = -1;
        private int menuID=-1;
        public MenuButtonItem(int imageResId, int stringResId, int menuID){
            this.imageResId = imageResId;
            this.stringResId = stringResId;
            this.menuID = menuID;
        }

        public int getImageResId() {
            return imageResId;
        }

        public void setImageResId(int imageResId) {
            this.imageResId = imageResId;
        }

        public int getStringResId() {
            return stringResId;
        }

        public void setStringResId(int stringResId) {
            this.stringResId = stringResId;
        }

        public int getMenuID(){
            return menuID;
        }

        public void setMenuID(int menuID){
            this.menuID=menuID;
        }
    }

    // main menu List
    private void initMainMenu() {
        // Index into cls_adm_sec_main_menu.menuArray for the transaction entry; the later blocks
        // use literal indexes 1 to 23.
        final int SEQ_ITEM_SO=0;
        // A TreeMap keeps its keys sorted, so the sequence numbers from settings decide display
        // order, whatever order the blocks below run in.
        Map<Integer, MenuButtonItem> mainMenuBtnInOrder = new TreeMap<Integer, MenuButtonItem>();
        // Becomes 1 when the order-management entry takes key 0, and is added to every later key
        // so the configured sequences move up past it.
        int offsetValue = 0;

        // Order Management
        String strSO = cls_variable.retrieveSetupSettingValue("def_txn_setting");
        // Stays -1 unless the setting equals one of the labels below exactly; String.equals makes
        // the match case-sensitive.
        int iOrderMngResId= -1;
        // An empty value or "0" turns the entry off, the same rule every later block uses.
        if(!strSO.isEmpty() && !strSO.equals("0")){
            if("ORDER MANAGEMENT" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_so;
            }
            else if("INVENTORY FORECASTING" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_drc;
            }
            else if("OUT OF STOCK" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_oos;
            }
            else if("MARKET SURVEY" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_mss;
            }
            else if("PAYMENT COLLECTION" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_coll;
            }
            else if("FIELD ACTIVITIES" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_fact;
            }
            else if("GOODS RETURN" .equals(strSO)) {
                iOrderMngResId = R.string.txn_time_in_ret;
            }
            else if("ADVANCED ORDER MANAGEMENT" .equals(strSO)) {
            	iOrderMngResId = R.string.txn_time_in_so_advance;
            }
            else if("ORDER/BILLING" .equals(strSO)) {
            	iOrderMngResId = R.string.txn_time_in_so_rtm;
            }

            // An unrecognised label leaves the id at -1, so no entry is added and offsetValue
            // stays 0.
            if(iOrderMngResId != -1){
                // Every label gets the same icon and menu ID 1017; only the caption differs.
                MenuButtonItem btnItem = new MenuButtonItem(R.drawable.icon_create_order, iOrderMngResId, 1017);
                // Key 0 puts this entry first whenever the other configured sequences are
                // positive.
                mainMenuBtnInOrder.put(0, btnItem);
                offsetValue ++;
            }
        }

        // Transaction
        String strSeq = cls_variable.retrieveSetupSettingValue("menu_transaction");
        // Example: with the order-management entry present and menu_transaction set to "3", the
        // item lands at key 4; without that entry it lands at key 3.
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnTrans = new MenuButtonItem(R.drawable.icon_order_tramsaction, cls_adm_sec_main_menu.menuArray[SEQ_ITEM_SO], 1010);
            // Integer.parseInt throws NumberFormatException for a value that is not a whole
            // number, and nothing here catches it. If two settings give the same key, the later
            // put replaces the earlier item, so only one of them is shown.
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnTrans);
        }

        // Products
        strSeq = cls_variable.retrieveSetupSettingValue("menu_product");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            // Each menuArray element is passed as the string resource id, so the index must match
            // the caption intended for this entry.
            MenuButtonItem btnProducts = new MenuButtonItem(R.drawable.icon_product, cls_adm_sec_main_menu.menuArray[1], 1002);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnProducts);
        }

        // Sync
        strSeq = cls_variable.retrieveSetupSettingValue("menu_sync");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnSync = new MenuButtonItem(R.drawable.icon_sync, cls_adm_sec_main_menu.menuArray[2], 1004);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnSync);
        }

        // History
        strSeq = cls_variable.retrieveSetupSettingValue("menu_history");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnHistory = new MenuButtonItem(R.drawable.icon_history, cls_adm_sec_main_menu.menuArray[3], 1003);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnHistory);
        }

        // Reports
        strSeq = cls_variable.retrieveSetupSettingValue("menu_report");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnReport = new MenuButtonItem(R.drawable.icon__report, cls_adm_sec_main_menu.menuArray[4], 1005);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnReport);
        }

        // Summary
        strSeq = cls_variable.retrieveSetupSettingValue("menu_summary");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnSummary = new MenuButtonItem(R.drawable.icon_calender, cls_adm_sec_main_menu.menuArray[5], 1006);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnSummary);
        }

        // Preplan
        strSeq = cls_variable.retrieveSetupSettingValue("menu_preplan");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnPreplan = new MenuButtonItem(R.drawable.icon_preplan, cls_adm_sec_main_menu.menuArray[6], 1008);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnPreplan);
        }

        // Reminder
        strSeq = cls_variable.retrieveSetupSettingValue("menu_reminder");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem btnReminder = new MenuButtonItem(R.drawable.icon_create_order, cls_adm_sec_main_menu.menuArray[7], 1011);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, btnReminder);
        }

        // Leads
        strSeq = cls_variable.retrieveSetupSettingValue("menu_lead");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem lead = new MenuButtonItem(R.drawable.icon_lead, cls_adm_sec_main_menu.menuArray[8], 1012);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, lead);
        }

        // Catalogue
        strSeq = cls_variable.retrieveSetupSettingValue("menu_catalog");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem catalogue = new MenuButtonItem(R.drawable.icon__catalog, cls_adm_sec_main_menu.menuArray[9], 1013);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, catalogue);
        }

        // Performance
        strSeq = cls_variable.retrieveSetupSettingValue("menu_performance");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem performance = new MenuButtonItem(R.drawable.icon_performance, cls_adm_sec_main_menu.menuArray[10], 1007);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, performance);
        }

        // Email
        strSeq = cls_variable.retrieveSetupSettingValue("menu_email");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem email = new MenuButtonItem(R.drawable.icon_preplan, cls_adm_sec_main_menu.menuArray[11], 1015);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, email);
        }

        // Email
        strSeq = cls_variable.retrieveSetupSettingValue("menu_email");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem email = new MenuButtonItem(R.drawable.icon_preplan, cls_adm_sec_main_menu.menuArray[11], 1015);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, email);
        }

        // Library
        strSeq = cls_variable.retrieveSetupSettingValue("menu_library");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem library = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[12], 1016);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, library);
        }
        
        // Order Enquiry
        strSeq = cls_variable.retrieveSetupSettingValue("menu_ord_enquiry");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem orderEnquiry = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[13], 1018);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, orderEnquiry);
        }
        
        // AR Enquiry
        strSeq = cls_variable.retrieveSetupSettingValue("menu_ar_enquiry");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem arEnquiry = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[14], 1019);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, arEnquiry);
        }
        
        // Order Summary by Province
        strSeq = cls_variable.retrieveSetupSettingValue("menu_os_province");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
        	MenuButtonItem orderSummary = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[15], 1020);
        	mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, orderSummary);
        }
        
        // Summary Order by Product
        strSeq = cls_variable.retrieveSetupSettingValue("menu_summ_ord_prd");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
        	MenuButtonItem orderSummary = new MenuButtonItem(R.drawable.icon_calender, cls_adm_sec_main_menu.menuArray[16], 1021);
        	mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, orderSummary);
        }
        
        // SKU Penetration
        strSeq = cls_variable.retrieveSetupSettingValue("menu_sku_penetration");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
        	MenuButtonItem skuPenetration = new MenuButtonItem(R.drawable.icon_calender, cls_adm_sec_main_menu.menuArray[17], 1022);
        	mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, skuPenetration);
        }
        
        // Co-Ach
        strSeq = cls_variable.retrieveSetupSettingValue("menu_coach");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
        	MenuButtonItem skuPenetration = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[18], 1023);
        	mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, skuPenetration);
        }

        // Transfer
        strSeq = cls_variable.retrieveSetupSettingValue("menu_transfer");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            // Transfer, end-of-day, print, daily sales report and sales dashboard use menu IDs in
            // the 9990s, while the entries above use 1002 to 1023; each ID is stored unchanged in
            // its item.
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[19], 9990);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // endday
        strSeq = cls_variable.retrieveSetupSettingValue("menu_endday");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[20], 9991);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // Print
        strSeq = cls_variable.retrieveSetupSettingValue("menu_print");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon_field_activities, cls_adm_sec_main_menu.menuArray[21], 9992);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // Daily Sales Report
        strSeq = cls_variable.retrieveSetupSettingValue("menu_daily_sales_report");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon__report, cls_adm_sec_main_menu.menuArray[22], 9993);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // Sales Dashboard
        strSeq = cls_variable.retrieveSetupSettingValue("menu_sales_dashboard");
        if(!strSeq.isEmpty() && !"0" .equals(strSeq)) {
            MenuButtonItem transfer = new MenuButtonItem(R.drawable.icon__report, cls_adm_sec_main_menu.menuArray[23], 9994);
            mainMenuBtnInOrder.put(Integer.parseInt(strSeq) + offsetValue, transfer);
        }

        // The layout holding R.id.main_menu_list must already be set as the content view;
        // otherwise findViewById returns null and setAdapter below throws.
        ListView mainMenuListView = (ListView)findViewById(R.id.main_menu_list);

        // bind data to list
        ArrayList<MenuButtonItem> menuItemList = new ArrayList<MenuButtonItem>();
        // Iterating a TreeMap's entry set visits keys in ascending order, so menuItemList follows
        // the configured sequence. Only the values are kept, so a key gap such as an unused key 1
        // leaves no blank row.
        Set<Map.Entry<Integer, MenuButtonItem>> set = mainMenuBtnInOrder.entrySet();
        Iterator<Map.Entry<Integer, MenuButtonItem>> iterator = set.iterator();
        while(iterator.hasNext()){
            Map.Entry<Integer, MenuButtonItem> entry = iterator.next();
            menuItemList.add(entry.getValue());
        }
        BaseAdapter adapter = new MainMenuAdapter(menuItemList);
        mainMenuListView.setAdapter(adapter);
        // Taps on any row are delivered to this activity's onItemClick.
        mainMenuListView.setOnItemClickListener(this);
    }

    private void initAnnouncementLayout() {
        // The activity is passed for all three constructor arguments.
        announcementDialog  = new AnnouncementDialog(this, this, this);
        announcementDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is handled; any other key returns false so the dialog's
                // default key handling still runs.
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        dialog.dismiss();

                        // back to previous tab
                        ActionBar actionBar = getActionBar();
                        // Re-selects whatever tab position previousSelectedTabPos holds at the
                        // moment back is pressed.
                        actionBar.setSelectedNavigationItem(previousSelectedTabPos);

                        // Returning true consumes the back key, so no default back handling runs
                        // after the dismiss.
                        return true;
                }
                return false;
            }
        });
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Adds nothing: context menu selections go straight to the base class.
        return super.onContextItemSelected(item);
    }

    /**
     * Source of all three data tables; each getter returns an empty table while this is null.
     */
    private cls_mst_cust custDB;

    /**
     * Shared by onGetContactList and onGetSfeKpiData, so a caller that keeps the returned object
     * sees its rows replaced by the next call to either method.
     */
    private cls_datatable dtCust = new cls_datatable();
    /**
     * Kept apart from dtCust, so step rows survive calls to the other two getters.
     */
    private cls_datatable dtSteps = new cls_datatable();

    /**
     * Refreshed from the device clock on every onGetContactList call and passed to the query
     * alongside callDate.
     */
    private String strTodayDate;

    @Override
    public cls_datatable onGetContactList(String callDate, int routeFilter) {

        Calendar today = Calendar.getInstance();
        strTodayDate = cls_format.formatShortDate(today.getTime());

        // Clearing before the null check means a missing custDB yields an empty table rather than
        // the previous rows.
        dtCust.clear();
        if(custDB == null)
            return dtCust;

        Cursor csr;
        try {
            // The sort order comes from cls_variable.getContSortString, and routeFilter is passed
            // through unchanged.
            csr = custDB.getContactList(callDate,strTodayDate,cls_variable.getContSortString(),"",routeFilter,false);
            // An empty cursor skips the loop and leaves dtCust empty.
            if (csr.moveToFirst()) {
                do {
                    cls_datatable.cls_datarow dr = dtCust.newRow();
                    dr.set("cont_name",csr.getString(csr.getColumnIndex("cont_name")));
                    dr.set("cont_code", csr.getString(csr.getColumnIndex("cont_code")));
                    dr.set("ind", csr.getString(csr.getColumnIndex("ind")));
                    dr.set("cont_class", csr.getString(csr.getColumnIndex("cont_class")));

                    // keep only the date part of the visit value
                    if(csr.getString(csr.getColumnIndex("visit")) !=null &&!"".equals(csr.getString(csr.getColumnIndex("visit")))) {
                        dr.set("visit",csr.getString(csr.getColumnIndex("visit")).substring(0, 10));
                    }
                    dr.set("last_visit", csr.getString(csr.getColumnIndex("last_visit")));
                    dr.set("priority_ind",csr.getString(csr.getColumnIndex("priority_ind")));
                    dr.set("cust_name",csr.getString(csr.getColumnIndex("cust_name")));

                    dr.set("cust_code", csr.getString(csr.getColumnIndex("cust_code")));
                    // Custom fields are stored under keys without the cont_ prefix, so readers of
                    // the table use xfield_1 to xfield_6.
                    dr.set("xfield_1", csr.getString(csr.getColumnIndex("cont_xfield_1")));
                    dr.set("xfield_2", csr.getString(csr.getColumnIndex("cont_xfield_2")));
                    dr.set("xfield_3", csr.getString(csr.getColumnIndex("cont_xfield_3")));
                    dr.set("xfield_4", csr.getString(csr.getColumnIndex("cont_xfield_4")));
                    dr.set("tel_no", csr.getString(csr.getColumnIndex("tel_no")));
                    // ttl_mth_call is read as an integer and stored as its decimal string under
                    // total_call.
                    String totalCall = Integer.toString(csr.getInt(csr.getColumnIndex("ttl_mth_call")));
                    dr.set("total_call", totalCall);
                    // speciality_name is stored under the shorter key speciality.
                    dr.set("speciality", csr.getString(csr.getColumnIndex("speciality_name")));
                    dr.set("xfield_5", csr.getString(csr.getColumnIndex("cont_xfield_5")));
                    dr.set("xfield_6", csr.getString(csr.getColumnIndex("cont_xfield_6")));

                    // Each cont_xfield_id_n column is stored as xfield_n_id, next to the display
                    // value with the same number.
                    dr.set("xfield_1_id", csr.getString(csr.getColumnIndex("cont_xfield_id_1")));
                    dr.set("xfield_2_id", csr.getString(csr.getColumnIndex("cont_xfield_id_2")));
                    dr.set("xfield_3_id", csr.getString(csr.getColumnIndex("cont_xfield_id_3")));
                    dr.set("xfield_4_id", csr.getString(csr.getColumnIndex("cont_xfield_id_4")));
                    dr.set("xfield_5_id", csr.getString(csr.getColumnIndex("cont_xfield_id_5")));
                    dr.set("xfield_6_id", csr.getString(csr.getColumnIndex("cont_xfield_id_6")));
                    // Only file_path passes through cls_Utils.CheckNull before being stored.
                    dr.set("file_path", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("file_path"))));

                    dtCust.add(dr);
                } while (csr.moveToNext());
                csr.close();
            }
        }
        catch (Exception e) {
            // Any exception from the query or the row copying is reported here. The method still
            // returns dtCust, holding whatever rows were added before the failure.
            showErrorToast(e);
        }
        return dtCust;
    }

    /**
     * Joins the exception's message, stack trace, cause and suppressed exceptions on separate
     * lines, shows them in a short toast on the application context, and also prints the stack
     * trace.
     */
    private void showErrorToast(Exception e) {
        StringBuilder strErrorBuilder = new StringBuilder();
        strErrorBuilder.append(e.getMessage());
        strErrorBuilder.append("\n");
        strErrorBuilder.append(e.getStackTrace());
        strErrorBuilder.append("\n");
        strErrorBuilder.append(e.getCause());
        strErrorBuilder.append("\n");
        strErrorBuilder.append(e.getSuppressed());
        Toast.makeText(getApplicationContext(), strErrorBuilder.toString(), Toast.LENGTH_SHORT).show();

        e.printStackTrace();
    }

    @Override
    public cls_datatable onGetSfeKpiData() {

        // Clears the same table that onGetContactList fills, so contact rows returned earlier are
        // emptied by this call.
        dtCust.clear();
        if(custDB == null)
            return dtCust;

        Cursor csr = custDB.getSfeKpiDataQuery();

        // A null or empty cursor leaves the table empty.
        if(csr != null && csr.moveToFirst()) {
            do {
                cls_datatable.cls_datarow dr = dtCust.newRow();
                // Values are stored by position rather than by name: 1 is the description, 2 the
                // target and 3 the actual, and readers must use the same positions.
                dr.set(1, csr.getString(csr.getColumnIndex("sfe_kpi_desc")));
                dr.set(2, csr.getString(csr.getColumnIndex("sfe_kpi_target")));
                dr.set(3, csr.getString(csr.getColumnIndex("sfe_kpi_act")));

                dtCust.add(dr);
            } while (csr.moveToNext());
                csr.close();
            }
        return dtCust;
    }

    @Override
    public cls_datatable onGetStepsData() {

        // Cleared on every call, so each result holds only the current step rows.
        dtSteps.clear();
        if(custDB == null)
            return dtSteps;

        Cursor csr = custDB.getStepData();

        if (csr != null && csr.moveToFirst()) {
            do {
                cls_datatable.cls_datarow dr = dtSteps.newRow();
                // Step columns are stored under capitalised keys such as StepNo and ModuleLink, so
                // readers must use these keys, not the database column names.
                dr.set("StepNo", csr.getString(csr.getColumnIndex("step_no")));
                dr.set("StepName", csr.getString(csr.getColumnIndex("step_name")));
                dr.set("ModuleId", csr.getString(csr.getColumnIndex("module_id")));
                dr.set("ModuleLink", csr.getString(csr.getColumnIndex("module_link")));
                dr.set("StepDesc", csr.getString(csr.getColumnIndex("step_desc")));
                dr.set("ModuleName", csr.getString(csr.getColumnIndex("module_name")));

                dtSteps.add(dr);
            } while (csr.moveToNext());
            csr.close();
        }
        // Returns an empty table when custDB is null, the cursor is null, or the cursor has no
        // rows.
        return dtSteps;
    }
}
