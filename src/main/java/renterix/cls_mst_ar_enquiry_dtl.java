/*
 * Shows a read-only grid of AR detail rows for one payer, opened with a customer name and a payer
 * code passed as intent extras. onCreate reads those extras, fills the status spinner, hides the
 * order filter fields and date buttons, then calls GetOrderEnquiryHdr. That method defines eight
 * columns on the shared dtOrdStatus table and adds one row per record from the cls_rpt_order_eq
 * cursor. The grid is then given column styles keyed to those same names, bound to dtOrdStatus,
 * created and refreshed; only the home menu action changes anything afterwards.
 */
package renterix;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_rpt_order_eq;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;

import revamp.EPActivityBase;

public class cls_mst_ar_enquiry_dtl extends EPActivityBase implements AdapterView.OnItemClickListener,AdapterView.OnItemSelectedListener{
    private cls_db DB;
    private cls_datatable.cls_datarow DRow;
    TextView tvOrderFrom, tvOrderNo, tvOrderStatus, tvOrderTo;
    ImageButton imgCalFrom, imgCalTo;


    /**
     * Serves as both the table GetOrderEnquiryHdr fills and the grid's data source; it is filled
     * once, in onCreate, before being bound.
     */
    cls_datatable dtOrdStatus = new cls_datatable();
    cls_datatable DataSource = new cls_datatable();
    cls_format format = new cls_format();
    Spinner spnStatusFilter;
    private static final int SCAN_ACTIVITY = 0;
    /**
     * Spinner labels in display order; the spinner is hidden in onCreate, so no choice here
     * reaches the query.
     */
    String[] strStatusFilter = {"ALL", "COMPLETE", "PARTIAL", "NON-INVOICE", "REJECTED"};
    private cls_menu Menu;
    private cls_topmenu TopMenu;
    private cls_edit_text txtCustomPrdCode;

    /**
     * strCustName and strPayerCode stay "" when the intent carries no extras bundle, in which case
     * the query runs with an empty payer code.
     */
    private String strCustCode = "";
    private String strCustName = "";
    private String strPayerCode = "";
    private String strSoNo = "";
    private String strOrderTo = "";
    private String strOrderFrom = "";
    private String strOrderStatus = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_order_eq);
        // Keeps the soft keyboard closed when the screen opens, since every input field here is
        // hidden or not focusable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            final TextView tvTitle = (TextView) findViewById(R.id.tvTitleMain);
            final Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();
            if (myBundle != null) {

                strCustName = myBundle.getString("cust_name");
                strPayerCode=myBundle.getString("payer_code");



            }
            EditText etCustomer=(EditText)findViewById(R.id.etCustName);

            EditText etOrderFrom=(EditText)findViewById(R.id.etOrderFrom);
            EditText etOrderNo  =(EditText)findViewById(R.id.etOrderNo);
            EditText etOrderTo=(EditText)findViewById(R.id.etOrderTo);
            // Both spinner variables look up the same view id, so they refer to one widget, which
            // is later also stored in spnStatusFilter.
            Spinner spinner =(Spinner)findViewById(R.id.spnStatus);
            Spinner spnStatus=(Spinner)findViewById(R.id.spnStatus);
            ArrayAdapter<String> spinnerArrayAdapter =new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,strStatusFilter);
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnStatus.setAdapter(spinnerArrayAdapter);

            etCustomer.setText(strCustName);
            // Turning off focus leaves the customer name visible but not editable.
            etCustomer.setFocusable(false);
            tvTitle.setText("AR Enquiry Details");
            final cls_datagrid lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_fact_hist);

            tvOrderFrom=(TextView)findViewById(R.id.tvOrderFrom);
            tvOrderNo=(TextView)findViewById(R.id.tvOrderNo);
            tvOrderStatus=(TextView)findViewById(R.id.tvOrderStatus);
            tvOrderTo=(TextView)findViewById(R.id.tvOrderTo);


            // GONE removes these views from the layout, while INVISIBLE on the order number keeps
            // its space so the rows around it do not shift.
            etOrderFrom.setVisibility(View.GONE);
            etOrderTo.setVisibility(View.GONE);
            etOrderNo.setVisibility(View.INVISIBLE);
            tvOrderFrom.setVisibility(View.GONE);
            tvOrderNo.setVisibility(View.INVISIBLE);
            tvOrderStatus.setVisibility(View.GONE);
            tvOrderTo.setVisibility(View.GONE);
            Button btnCustomFr=(Button)findViewById(R.id.txt_order_frdate);
            Button btnCustomTo=(Button)findViewById(R.id.txt_order_todate);
            btnCustomFr.setVisibility(View.GONE);
            btnCustomTo.setVisibility(View.GONE);

            spnStatusFilter=(Spinner)findViewById(R.id.spnStatus);
            spnStatusFilter.setVisibility(View.GONE);

            // Must run before setDataSource below so the grid is bound to a table that already has
            // its columns and rows; the return value is the same dtOrdStatus field, so it is not
            // kept.
            GetOrderEnquiryHdr(strPayerCode);

            // The second argument of each style must match a column name added in
            // GetOrderEnquiryHdr, or that grid column has no data to show.
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_dtl_fin_no), "fin_no", 150);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_dtl_doc_no), "doc_no", 300);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_dtl_doc_date), "doc_date", 100);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_dtl_net_due), "net_due", 200);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_dtl_due_date), "due_date", 200);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_dtl_due_days), "due_day", 200);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_dtl_doc_bal), "doc_bal", 200);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_dtl_special_gl_ind), "special_gl_ind", 200);

            // Bind, create and refresh run in this order so the grid is built from the filled
            // table and then drawn.
            lv.setDataSource(dtOrdStatus);
            lv.create();
            lv.refresh();
        } catch (Exception e) {
            e.printStackTrace();
            cls_dialog.Err(this, e.getMessage());
        }
    }

    /**
     * Adds eight named columns to dtOrdStatus, then copies each cursor record into a new row,
     * replacing null or empty values with defaults; the parameter receives the payer code from
     * onCreate.
     */
    private cls_datatable GetOrderEnquiryHdr(String strSoNo) throws ParseException {
        cls_rpt_order_eq custDB = new cls_rpt_order_eq();
        dtOrdStatus.addColumn("fin_no");

        dtOrdStatus.addColumn("doc_no");
        dtOrdStatus.addColumn("doc_date");
        dtOrdStatus.addColumn("net_due");
        dtOrdStatus.addColumn("due_date");
        dtOrdStatus.addColumn("due_day");
        dtOrdStatus.addColumn("doc_bal");
        dtOrdStatus.addColumn("special_gl_ind");


        // A null cursor skips the loop, leaving dtOrdStatus with its columns but no rows, so the
        // grid shows only headers.
        Cursor csr = custDB.RetrieveOrderAReqDtl(strSoNo);
        //---if data is not empty---


        if (csr != null) {
            try {
            //---iterate thru the cursor to fill the AR detail rows---
            csr.moveToFirst();

            while (!csr.isAfterLast()) {

                cls_datatable.cls_datarow dr = dtOrdStatus.newRow();
                // Each pass writes the same eight fields from the current record, so the row ends
                // up the same as after one pass; a cursor with no columns adds a row with none of
                // them set.
                for (int j = 0; j < csr.getColumnCount(); j++) {

                    //---store the values inside the DataRow---
                    if (csr.getString(csr.getColumnIndex("fin_no")) != null && csr.getString(csr.getColumnIndex("fin_no")).compareTo("") != 0) {
                        dr.set("fin_no", csr.getString(csr.getColumnIndex("fin_no")));
                    } else {
                        dr.set("fin_no", "");
                    }
                    if (csr.getString(csr.getColumnIndex("doc_no")) != null && csr.getString(csr.getColumnIndex("doc_no")).compareTo("") != 0) {
                        dr.set("doc_no", csr.getString(csr.getColumnIndex("doc_no")));
                    } else {
                        dr.set("doc_no", "");
                    }
                    // Unlike the other seven fields, a missing doc_date defaults to "0": a record
                    // with doc_date null and net_due "" yields doc_date "0" and net_due "".
                    if (csr.getString(csr.getColumnIndex("doc_date")) != null && csr.getString(csr.getColumnIndex("doc_date")).compareTo("") != 0) {
                        dr.set("doc_date", csr.getString(csr.getColumnIndex("doc_date")));
                    } else {
                        dr.set("doc_date", "0");
                    }
                    if (csr.getString(csr.getColumnIndex("net_due")) != null && csr.getString(csr.getColumnIndex("net_due")).compareTo("") != 0) {
                        dr.set("net_due", csr.getString(csr.getColumnIndex("net_due")));
                    } else {
                        dr.set("net_due", "");
                    }
                    if (csr.getString(csr.getColumnIndex("due_date")) != null && csr.getString(csr.getColumnIndex("due_date")).compareTo("") != 0) {
                        dr.set("due_date", csr.getString(csr.getColumnIndex("due_date")));
                    } else {
                        dr.set("due_date", "");
                    }
                    if (csr.getString(csr.getColumnIndex("due_day")) != null && csr.getString(csr.getColumnIndex("due_day")).compareTo("") != 0) {
                        dr.set("due_day", csr.getString(csr.getColumnIndex("due_day")));
                    } else {
                        dr.set("due_day", "");
                    }
                    if (csr.getString(csr.getColumnIndex("doc_bal")) != null && csr.getString(csr.getColumnIndex("doc_bal")).compareTo("") != 0) {
                        dr.set("doc_bal", csr.getString(csr.getColumnIndex("doc_bal")));
                    } else {
                        dr.set("doc_bal", "");
                    }
                    if (csr.getString(csr.getColumnIndex("special_gl_ind")) != null && csr.getString(csr.getColumnIndex("special_gl_ind")).compareTo("") != 0) {
                        dr.set("special_gl_ind", csr.getString(csr.getColumnIndex("special_gl_ind")));
                    } else {
                        dr.set("special_gl_ind", "");
                    }


                }
                // The row joins the table only after all fields are set, and moveToNext then
                // advances until isAfterLast ends the loop.
                dtOrdStatus.add(dr);
                csr.moveToNext();
            }
            } finally {
                // Closing in finally releases the cursor even when reading a column throws partway
                // through the rows.
                csr.close();
            }
        }
        return dtOrdStatus;
    }

    /**
     * Ignores position -1, reads the clicked row's so_no value and places the customer name in a
     * new Bundle; an exception while reading the row is shown through cls_dialog.Err.
     */
    public void LvOnItemClick(final AdapterView<?> parent, View view, final int position, long id)
    {

        if(position!=-1) {
            try {
                String strSoNo = dtOrdStatus.getRow(position).get("so_no").toString();
                final Bundle rptData = new Bundle();
                rptData.putString("Cust_Name", strCustName);
            } catch (Exception ex) {
                ex.printStackTrace();
                cls_dialog.Err(this, ex.getMessage());
            }
        }
    }
    /**
     * This callback and the two below have empty bodies to satisfy the listener interfaces the
     * class implements, so selections and clicks change no state.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

    }
    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

    }
    /**
     * The home action closes the screen; returning true for every item marks all menu selections
     * as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }
}
