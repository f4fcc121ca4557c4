/*
 * Admin screen for customer settings: nineteen lock checkboxes, four custom field labels, a
 * default list view and a default performance view. onCreate gets the admin database from the
 * application, inflates the layout and calls loadSetting, which reads each value through
 * cls_variable and sets the matching widget. Choosing save in the options menu runs SaveRecord,
 * which reads the same widgets by id into one key-to-string map for updateSetupTable. A value only
 * round-trips if load and save use the same key and id, and the two radio groups store the string
 * codes declared at the top.
 */
package zentalio;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_adm_sec_cust extends EPActivityBase {
    /**
     * Codes stored under default_performance_view; load and save both compare these strings, not
     * integers.
     */
    public static final String CUR_MTH_PERFORMANCE = "0";
    public static final String YEAR_SALES_PERFORMANCE = "1";
    public static final String YEAR_CALL_PERFORMANCE = "2";
    /**
     * Codes stored under default_view; they reuse the same digits as the performance codes but
     * belong to a different key.
     */
    public static final String CUSTOMER_VIEW = "0";
    public static final String CONTACT_VIEW = "1";

    /**
     * Set in onCreate and used only by SaveRecord to write the map.
     */
    private cls_adm_db db;
    AlertDialog.Builder builder;
    AlertDialog alert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Errors while getting the database, inflating the layout or loading settings are shown in
        // an error dialog rather than ending the activity.
        try {
            db = EchoPlusApp.getInstance().getAdminDB();

            setContentView(R.layout.frm_adm_security_customer);

            // Must follow setContentView, because every widget loadSetting touches is looked up by
            // id in this layout.
            loadSetting();

        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        }
    }

    /**
     * Mirrors each stored setting into its widget: lock flags into checkboxes, label text into
     * edit boxes and view codes into radio buttons.
     */
    public void loadSetting() {
        CheckBox chkGen = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkGeneral);
        CheckBox chkCont = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkCont);
        CheckBox chkDlvyAdd = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkDlvyAdd);
        CheckBox chkOpenItem = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkOpenItem);
        CheckBox chkMthSalesHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkMthSalesHist);
        CheckBox chkFactHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkFactHist);
        CheckBox chkPromo = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkPromo);
        CheckBox chkIfcRecord = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkIfcRecord);
        CheckBox chkOrdStatus = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkOrdStatus);
        CheckBox chkCustDisc = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkCustDisc);
        CheckBox chkPlanHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkPlanHist);
        CheckBox chkTraHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkTraHist);
        CheckBox chkPaf = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chPaf);
        CheckBox chkInvHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkInvHist);
        CheckBox chkScoreCard = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkScoreCard);
        CheckBox chkArAging = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkArAging);
        CheckBox chkReminder = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkReminder);
        CheckBox chkNonBuy = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkNonBuy);
        CheckBox chkUpdateLocation = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkUpdateLocation);


        //tab setting
        if (cls_variable.retrieveLockSetting("cust_general_lock"))
            chkGen.setChecked(true);

        // As with the first box, each lock box is ticked only when retrieveLockSetting returns
        // true and is never unticked. A false result leaves the box as the layout sets it.
        if (cls_variable.retrieveLockSetting("cust_cont_lock"))
            chkCont.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_dlvy_lock"))
            chkDlvyAdd.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_open_item_lock"))
            chkOpenItem.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_mth_ach_lock"))
            chkMthSalesHist.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_sfms_lock"))
            chkFactHist.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_promo_lock"))
            chkPromo.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_drc_lock"))
            chkIfcRecord.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_ord_status_lock"))
            chkOrdStatus.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_disc_lock"))
            chkCustDisc.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_plan_lock"))
            chkPlanHist.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_mth_tra_lock"))
            chkTraHist.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_paf_lock"))
            chkPaf.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_invoice_lock"))
            chkInvHist.setChecked(true);

        // Unlike the other boxes, this reads the raw setup value, so either "1" or an empty stored
        // value ticks the score-card box.
        if ("1".equals(cls_variable.retrieveSetupSettingValue("cust_score_card_lock")) || "".equals(cls_variable.retrieveSetupSettingValue("cust_score_card_lock")))
            chkScoreCard.setChecked(true);

        if (cls_variable.retrieveLockSetting("cust_ar_aging_lock"))
            chkArAging.setChecked(true);

        if (cls_variable.retrieveLockSetting("reminder_flag"))
            chkReminder.setChecked(true);

        if (cls_variable.retrieveLockSetting("non_buying"))
            chkNonBuy.setChecked(true);

        if (cls_variable.retrieveLockSetting("update_loc_lock"))
            chkUpdateLocation.setChecked(true);

        //Field Label
        EditText field1 = (EditText) findViewById(R.id.x_field_1_label);
        // Each label box shows the stored text as it is. SaveRecord writes back whatever is left
        // in the box.
        field1.setText(cls_variable.retrieveSetupSettingValue("x_field1_label"));

        EditText field2 = (EditText) findViewById(R.id.x_field_2_label);
        field2.setText(cls_variable.retrieveSetupSettingValue("x_field2_label"));

        EditText field3 = (EditText) findViewById(R.id.x_field_3_label);
        field3.setText(cls_variable.retrieveSetupSettingValue("x_field3_label"));

        EditText field4 = (EditText) findViewById(R.id.x_field_4_label);
        field4.setText(cls_variable.retrieveSetupSettingValue("x_field4_label"));


        //Default View
        RadioButton radioCustomer = (RadioButton) findViewById(R.id.contact_view);
        // The names are crossed with the ids: radioContact holds the customer_view button and
        // radioCustomer holds contact_view.
        RadioButton radioContact = (RadioButton) findViewById(R.id.customer_view);

        // For example, stored "0" ticks the customer_view button, the same id SaveRecord maps back
        // to "0". Any other value ticks contact_view.
        if (CUSTOMER_VIEW.equals(cls_variable.retrieveSetupSettingValue("default_view"))) {
            radioContact.setChecked(true);
        } else {
            radioCustomer.setChecked(true);
        }

        //Performance View Default
        RadioButton radioCurrMonth = (RadioButton) findViewById(R.id.cur_mth_perf);
        RadioButton radioYearlySales = (RadioButton) findViewById(R.id.year_sales_prf);
        RadioButton radioYearCall = (RadioButton) findViewById(R.id.year_call_prf);
        // Read once and compared against the code constants below.
        String defaultViewPerformance = cls_variable.retrieveSetupSettingValue("default_performance_view");

        // Stored "2" selects the year-call button and "1" selects the yearly-sales button.
        if (YEAR_CALL_PERFORMANCE.equals(defaultViewPerformance)) {
            radioYearCall.setChecked(true);
        } else if (YEAR_SALES_PERFORMANCE.equals(defaultViewPerformance)){
            radioYearlySales.setChecked(true);
        } else {
            radioCurrMonth.setChecked(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.adm_menu, menu);
        // Returning true shows the shared admin menu, whose items are handled in
        // onOptionsItemSelected.
        return true;
    }


    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();

        int menuItemIndex = item.getItemId();

        return super.onContextItemSelected(item);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.adm_save:
                // The save item writes every setting on this screen at once.
                SaveRecord();
                return true;
            case R.id.adm_menu:
                cls_adm_main.loadMenu(this, true);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Same mapping as the lock checks expect when loading: a ticked box becomes 1 and is stored as
     * "1".
     */
    private int setValue(Boolean value){
        if (value)
            return 1;
        else
            return 0;
    }

    /**
     * Looks the widgets up again by the same ids loadSetting uses, so both methods must change
     * together when a control is added or renamed.
     */
    private void SaveRecord() {
        CheckBox chkGen = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkGeneral);
        CheckBox chkCont = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkCont);
        CheckBox chkDlvyAdd = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkDlvyAdd);
        CheckBox chkOpenItem = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkOpenItem);
        CheckBox chkMthSalesHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkMthSalesHist);
        CheckBox chkFactHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkFactHist);
        CheckBox chkPromo = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkPromo);
        CheckBox chkIfcRecord = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkIfcRecord);
        CheckBox chkOrdStatus = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkOrdStatus);
        CheckBox chkCustDisc = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkCustDisc);
        CheckBox chkPlanHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkPlanHist);
        CheckBox chkTraHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkTraHist);
        CheckBox chkPaf = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chPaf);
        CheckBox chkInvHist = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkInvHist);
        CheckBox chkScoreCard = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkScoreCard);
        CheckBox chkArAging = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkArAging);
        CheckBox chkReminder = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkReminder);
        CheckBox chkNonBuy = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkNonBuy);
        CheckBox chkUpdateLoc = (CheckBox) findViewById(R.id.frm_adm_sec_cust_chkUpdateLocation);
        EditText fiedld1 = (EditText) findViewById(R.id.x_field_1_label);
        EditText fiedld2 = (EditText) findViewById(R.id.x_field_2_label);
        EditText fiedld3 = (EditText) findViewById(R.id.x_field_3_label);
        EditText fiedld4 = (EditText) findViewById(R.id.x_field_4_label);

        RadioGroup contactRadioBtn = (RadioGroup) findViewById(R.id.default_view_group);
        RadioGroup performanceViewRadioBtn = (RadioGroup) findViewById(R.id.default_performance_view_group);


        // One map carries every key, so the setup table is updated in a single updateSetupTable
        // call.
        HashMap<String, String> mapSetup = new HashMap<String, String>();

        //Tab Setting
        mapSetup.put("cust_general_lock", String.valueOf(setValue(chkGen.isChecked())));
        mapSetup.put("cust_cont_lock", String.valueOf(setValue(chkCont.isChecked())));
        mapSetup.put("cust_dlvy_lock", String.valueOf(setValue(chkDlvyAdd.isChecked())));
        mapSetup.put("cust_open_item_lock", String.valueOf(setValue(chkOpenItem.isChecked())));
        mapSetup.put("cust_mth_ach_lock", String.valueOf(setValue(chkMthSalesHist.isChecked())));
        mapSetup.put("cust_sfms_lock", String.valueOf(setValue(chkFactHist.isChecked())));
        mapSetup.put("cust_promo_lock", String.valueOf(setValue(chkPromo.isChecked())));
        mapSetup.put("cust_drc_lock", String.valueOf(setValue(chkIfcRecord.isChecked())));
        mapSetup.put("cust_ord_status_lock", String.valueOf(setValue(chkOrdStatus.isChecked())));
        mapSetup.put("cust_disc_lock", String.valueOf(setValue(chkCustDisc.isChecked())));
        mapSetup.put("cust_plan_lock", String.valueOf(setValue(chkPlanHist.isChecked())));
        mapSetup.put("cust_mth_tra_lock", String.valueOf(setValue(chkTraHist.isChecked())));
        mapSetup.put("cust_paf_lock", String.valueOf(setValue(chkPaf.isChecked())));
        mapSetup.put("cust_invoice_lock", String.valueOf(setValue(chkInvHist.isChecked())));
        // Saved as "1" or "0" like the others, even though loading also treats an empty stored
        // value as ticked.
        mapSetup.put("cust_score_card_lock", String.valueOf(setValue(chkScoreCard.isChecked())));
        mapSetup.put("cust_ar_aging_lock", String.valueOf(setValue(chkArAging.isChecked())));
        mapSetup.put("reminder_flag", String.valueOf(setValue(chkReminder.isChecked())));
        mapSetup.put("non_buying", String.valueOf(setValue(chkNonBuy.isChecked())));
        mapSetup.put("update_loc_lock", String.valueOf(setValue(chkUpdateLoc.isChecked())));

        //FIELD Labels
        mapSetup.put("x_field1_label", fiedld1.getEditableText().toString());
        // The raw edit text is stored with no trimming, so an empty box saves an empty label.
        mapSetup.put("x_field2_label", fiedld2.getEditableText().toString());
        mapSetup.put("x_field3_label", fiedld3.getEditableText().toString());
        mapSetup.put("x_field4_label", fiedld4.getEditableText().toString());

        //Default View
        if (contactRadioBtn.getCheckedRadioButtonId() == R.id.customer_view) {
            // For example, with the customer_view button checked, default_view becomes "0". If the
            // group is in any other state, including nothing checked (id -1), it stores "1".
            mapSetup.put("default_view", CUSTOMER_VIEW);
        } else {
            mapSetup.put("default_view", CONTACT_VIEW);
        }

        //Performance View Default
        if (performanceViewRadioBtn.getCheckedRadioButtonId() == R.id.year_call_prf) {
            // Year-call stores "2" and yearly-sales stores "1", matching the checks loadSetting
            // makes.
            mapSetup.put("default_performance_view", YEAR_CALL_PERFORMANCE);
        } else if (performanceViewRadioBtn.getCheckedRadioButtonId() == R.id.year_sales_prf) {
            mapSetup.put("default_performance_view", YEAR_SALES_PERFORMANCE);
        } else if (performanceViewRadioBtn.getCheckedRadioButtonId() == R.id.cur_mth_perf) {
            mapSetup.put("default_performance_view", CUR_MTH_PERFORMANCE);
        }

        // The user sees a success or error dialog based only on the boolean returned for the whole
        // map.
        if (db.updateSetupTable(mapSetup)) {
            cls_dialog.Info(this,getString(R.string.strRecordHasBeenSave));
        } else {
            cls_dialog.Err(this,getString(R.string.strRecordHasError));
        }
    }
}
