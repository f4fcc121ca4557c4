/*
 * Shows a payer enquiry screen with a payer picker filled from a query and a grid that has one row
 * per payer for balance, credit limit, risk category, cheque amounts and overdue buckets. Search
 * opens a progress dialog and runs RefreshGrid. RefreshGrid takes the payer code from the picker
 * text, builds a new table through GetAREnquiryHdr off the UI thread, then swaps that table into
 * dtOrdStatus and the grid on the UI thread. dtOrdStatus is the state they share: the grid shows
 * it, state saving stores it, and row clicks read it to open the detail screen for the chosen
 * payer.
 */
package brasato;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_rpt_order_eq;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.util.ArrayList;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

import ixrelor.DatePickerFragment;
import ixrelor.TimePickerFragment;

import torsarel.CustomSearchArrayAdapter;

import renterix.cls_mst_ar_enquiry_dtl;

/**
 * The item-click and item-selected listener methods declared here have empty bodies. Grid row
 * clicks reach LvOnItemClick through the listener set in onCreate instead.
 */
public class cls_mst_ar_enquiry extends EPActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private  static  final int SCAN_ACTIVITY  = 0 ;

    AutoCompleteTextView etCustomer;
    cls_menu.cls_menu_item mnuImage,mnuScan, mnuSort;
    ImageButton imgCalFrom,imgCalTo;
    Button btnSearch,btnClear,btn_prd_catalog;
    /**
     * Table bound to the grid. It starts empty, is replaced whole after each search, and is saved
     * and restored across recreation. Row indexes from clicks are looked up in it, so it must stay
     * the same table the grid is showing.
     */
    cls_datatable dtOrdStatus = new cls_datatable();
    private cls_db DB;
    Cursor cur = null;
    Cursor cur1 = null ;
    EditText  etOrderFrom,etOrderTo,etOrderNo;
    TextView tvOrderFrom,tvOrderTo,tvOrderStatus,tvOrderNo;

    cls_datagrid lv;
    Spinner spnStatusFilter;
    private  cls_datatable.cls_datarow DRow;
    boolean prd_list_agency_filter = false ;
    cls_datatable DataSource = new cls_datatable();
    ProgressDialog dialog ;
    cls_format format = new cls_format();
    String contents ;
    /**
     * Choices for the status spinner. Clear resets the spinner to index 0, which is "ALL".
     */
    String[] strStatusFilter = {"ALL","COMPLETE","PARTIAL","NON-INVOICE","REJECTED"};

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_order_eq);
        // Keeps the soft keyboard closed when the screen opens, even though the payer field can
        // take focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Any failure during the setup below is printed and shown in an error dialog, and the
        // screen is left only partly built.
        try{
            ((TextView) this.findViewById(R.id.tvTitleMain)).setText("AR ENQUIRY");
            ((TextView) this.findViewById(R.id.TextView02)).setText(R.string.payer);

            lv = (cls_datagrid) this.findViewById(R.id.lst_cust_dtl_fact_hist);

            etCustomer =  (AutoCompleteTextView) findViewById(R.id.etCustName);
            // Each suggestion has the form "code - name", from getCustList. RefreshGrid later
            // splits on that same separator to get the code.
            CustomSearchArrayAdapter adapter = new CustomSearchArrayAdapter(this,R.layout.frm_action_search_list_item, R.id.frm_action_search_list_item_txt1, cls_mst_ar_enquiry.this.getCustList());
            etCustomer.setAdapter(adapter);
            // Android treats a threshold below one as one, so suggestions start after the first
            // typed character.
            etCustomer.setThreshold(0);

            spnStatusFilter = (Spinner) this.findViewById(R.id.spnStatus);
            ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, strStatusFilter);
            // Drop down layout style - list view with radio button
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // attaching data adapter to spinner
            spnStatusFilter.setAdapter(spinnerArrayAdapter);

            etOrderNo =  (EditText)findViewById(R.id.etOrderNo);
            btnClear = (Button)findViewById(R.id.btnClear);
            // Clear resets only the inputs. The grid keeps the last results until the next search.
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    etCustomer.setText("");
                    etOrderNo.setText("");
                    spnStatusFilter.setSelection(0);
                }
            });

            btnSearch = (Button)findViewById(R.id.btnSearch);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each click builds a new dialog and overwrites the field. onPostExecute
                    // dismisses whatever dialog the field holds when it runs.
                    dialog = new ProgressDialog(cls_mst_ar_enquiry.this);
                    dialog.setMessage("Fetching Result");
                    dialog.setCancelable(false);
                    dialog.setInverseBackgroundForced(false);
                    dialog.show();
                    // The dialog is shown before the task starts, and onPostExecute dismisses it. The
                    // "null" argument is not read.
                    new RefreshGrid().execute("null");
                }
            });



            tvOrderFrom = (TextView)findViewById(R.id.tvOrderFrom);
            tvOrderNo= (TextView)findViewById(R.id.tvOrderNo);
            tvOrderStatus= (TextView)findViewById(R.id.tvOrderStatus);
            tvOrderTo = (TextView)findViewById(R.id.tvOrderTo);

            Button btnCustomFr = (Button)findViewById(R.id.txt_order_frdate);
            Button btnCustomTo = (Button)findViewById(R.id.txt_order_todate);

            // The layout is shared with another screen. The date buttons, order number and status
            // controls are hidden here, so a search depends only on the payer text.
            btnCustomFr.setVisibility(View.GONE);
            btnCustomTo.setVisibility(View.GONE);
            etOrderNo.setVisibility(View.GONE);

            tvOrderFrom.setVisibility(View.GONE);
            tvOrderNo.setVisibility(View.GONE);
            tvOrderStatus.setVisibility(View.GONE);
            tvOrderTo.setVisibility(View.GONE);
            spnStatusFilter.setVisibility(View.GONE);

            // Each key must match a column name added in GetAREnquiryHdr. Widths are base units
            // times cls_splash.xdgfactor, for example 20 for the row number against 150 for the
            // payer name.
            lv.addColumnStyle(getString(R.string.rpt_ord_eq_rowid),"rowid", cls_splash.xdgfactor * 20);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_payer_code),"payer_code",cls_splash.xdgfactor * 50);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_payer_name),"payer_name",cls_splash.xdgfactor * 150);

            lv.addColumnStyle(getString(R.string.rpt_ar_eq_total_doc_bal),"total_doc_bal",cls_splash.xdgfactor * 80);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_credit_limit),"credit_limit",cls_splash.xdgfactor * 80);

            lv.addColumnStyle(getString(R.string.rpt_ar_eq_risk_cat),"risk_cat",cls_splash.xdgfactor * 100);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_post_dated_cheque),"post_dated_cheque",cls_splash.xdgfactor * 100);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_bounched_cheque),"bouched_cheq_amt",cls_splash.xdgfactor * 100);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_others),"others",cls_splash.xdgfactor * 100);

            lv.addColumnStyle(getString(R.string.rpt_ar_eq_overdue_30),"overdue_30",cls_splash.xdgfactor * 50);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_overdue_60),"overdue_60",cls_splash.xdgfactor * 50);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_overdue_90),"overdue_90",cls_splash.xdgfactor * 50);
            lv.addColumnStyle(getString(R.string.rpt_ar_eq_overdue_120),"overdue_120",cls_splash.xdgfactor * 50);

            // The grid is bound to the empty table from the start, so a later search only has to
            // rebind and refresh.
            lv.setDataSource(dtOrdStatus);
            lv.create();
            lv.refresh();
            lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> listView, View view, int i, long l) {
                    // Forwarded so that the row index is resolved against dtOrdStatus in
                    // LvOnItemClick.
                    LvOnItemClick(listView, view, i, l);
                }
            });
        } catch(Exception e){
            e.printStackTrace();
            cls_dialog.Err(this,e.getMessage());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // Restore state members from saved instance
        dtOrdStatus = (cls_datatable) savedInstanceState.getSerializable("datatable");
        // The restored table is a new object, so the grid has to be rebound to it. lv already
        // exists here because onCreate has run.
        lv.setDataSource(dtOrdStatus);
        lv.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under "datatable", the same key onRestoreInstanceState reads.
        outState.putSerializable("datatable",dtOrdStatus);
    }

    @Override
    public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
    }
    public void onNothingSelected(AdapterView<?> arg0) {
    }

    /**
     * Turns each row of the payer query into first column + " - " + second column. For example,
     * "C001" and "Acme" become "C001 - Acme". The cursor is closed once every row has been read.
     */
    public ArrayList<String> getCustList(){
        cls_rpt_order_eq custDB = new cls_rpt_order_eq();
        Cursor mCursor =  custDB.RetrieveAROrderCust();
        ArrayList<String> mArrayList = new ArrayList<String>();
        while(mCursor.moveToNext()){
            mArrayList.add(mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(0))) + " - " + mCursor.getString(mCursor.getColumnIndex(mCursor.getColumnName(1))));
        }
        mCursor.close();
        return mArrayList;
    }

    /**
     * Builds a new table on every call and returns it. The caller replaces dtOrdStatus with it.
     */
    private cls_datatable GetAREnquiryHdr(String strCustCode) throws ParseException {
        // One variable holds each amount column in turn, and is overwritten before each format.
        double dblAmt = 0;
        // This local table shadows the field of the same name. The field changes only when
        // RefreshGrid assigns the returned table.
        cls_datatable dtOrdStatus = new cls_datatable();
        cls_rpt_order_eq custDB = new cls_rpt_order_eq();

        dtOrdStatus.addColumn("rowid");
        dtOrdStatus.addColumn("payer_code");
        dtOrdStatus.addColumn("payer_name");
        dtOrdStatus.addColumn("total_doc_bal");
        dtOrdStatus.addColumn("credit_limit");
        dtOrdStatus.addColumn("risk_cat");
        dtOrdStatus.addColumn("post_dated_cheque");
        dtOrdStatus.addColumn("bouched_cheq_amt");
        dtOrdStatus.addColumn("others");
        dtOrdStatus.addColumn("overdue_30");
        dtOrdStatus.addColumn("overdue_60");
        dtOrdStatus.addColumn("overdue_90");
        dtOrdStatus.addColumn("overdue_120");


        // custCode is "" when the picker text had no " - ". If the query returns null, the table
        // is returned with its columns but no rows.
        Cursor csr = custDB.RetrieveAReqHDR(strCustCode);
        if (csr != null) {
            csr.moveToFirst();
            while (!csr.isAfterLast()) {
                cls_datatable.cls_datarow dr = dtOrdStatus.newRow();
                for (int j = 0; j < csr.getColumnCount(); j++) {
                    // The row number is one-based from the cursor position: position 0 gives "1",
                    // position 4 gives "5".
                    dr.set("rowid",String.valueOf(csr.getPosition()+1));

                    // Text columns become "" when the value is null or empty, so a cell never
                    // holds null.
                    if (csr.getString(csr.getColumnIndex("payer_code")) != null && csr.getString(csr.getColumnIndex("payer_code")).compareTo("") != 0){
                        dr.set("payer_code",csr.getString(csr.getColumnIndex("payer_code")));
                    } else {
                        dr.set("payer_code","");
                    }
                    if (csr.getString(csr.getColumnIndex("payer_name")) != null && csr.getString(csr.getColumnIndex("payer_name")).compareTo("") != 0){
                        dr.set("payer_name",csr.getString(csr.getColumnIndex("payer_name")));
                    } else {
                        dr.set("payer_name","");
                    }

                    // Amount columns stay blank when the text is null, empty or exactly "0".
                    // Otherwise the value is read as a double and formatted as currency. Only the
                    // exact string "0" counts as zero: "0.00" fails the compare and is formatted.
                    if (csr.getString(csr.getColumnIndex("total_doc_bal")) != null && csr.getString(csr.getColumnIndex("total_doc_bal")).compareTo("") != 0 && csr.getString(csr.getColumnIndex("total_doc_bal")).compareTo("0") != 0 ){
                        dblAmt = csr.getDouble(csr.getColumnIndex("total_doc_bal"));
                        dr.set("total_doc_bal",cls_format.formatCurrency(dblAmt));
                    } else {
                        dr.set("total_doc_bal","");
                    }

                    if (csr.getString(csr.getColumnIndex("credit_limit")) != null && csr.getString(csr.getColumnIndex("credit_limit")).compareTo("") != 0 && csr.getString(csr.getColumnIndex("credit_limit")).compareTo("0") != 0){
                        dblAmt = csr.getDouble(csr.getColumnIndex("credit_limit"));
                        dr.set("credit_limit",cls_format.formatCurrency(dblAmt));
                    } else {
                        dr.set("credit_limit","");
                    }

                    if (csr.getString(csr.getColumnIndex("risk_cat")) != null && csr.getString(csr.getColumnIndex("risk_cat")).compareTo("") != 0){
                        dr.set("risk_cat",csr.getString(csr.getColumnIndex("risk_cat")));
                    } else {
                        dr.set("risk_cat","");
                    }

                    if (csr.getString(csr.getColumnIndex("post_dated_cheque")) != null && csr.getString(csr.getColumnIndex("post_dated_cheque")).compareTo("0") != 0 && csr.getString(csr.getColumnIndex("post_dated_cheque")).compareTo("") != 0 ){
                        dblAmt = csr.getDouble(csr.getColumnIndex("post_dated_cheque"));
                        dr.set("post_dated_cheque",cls_format.formatCurrency(dblAmt));
                    } else {
                        dr.set("post_dated_cheque","");
                    }

                    if (csr.getString(csr.getColumnIndex("bouched_cheq_amt")) != null && csr.getString(csr.getColumnIndex("bouched_cheq_amt")).compareTo("0") != 0 && csr.getString(csr.getColumnIndex("bouched_cheq_amt")).compareTo("") != 0){
                        dblAmt = csr.getDouble(csr.getColumnIndex("bouched_cheq_amt"));
                        dr.set("bouched_cheq_amt",cls_format.formatCurrency(dblAmt));
                    } else {
                        dr.set("bouched_cheq_amt","");
                    }

                    if (csr.getString(csr.getColumnIndex("others")) != null && csr.getString(csr.getColumnIndex("others")).compareTo("0") != 0 && csr.getString(csr.getColumnIndex("others")).compareTo("") != 0){
                        dblAmt = csr.getDouble(csr.getColumnIndex("others"));
                        dr.set("others",cls_format.formatCurrency(dblAmt));
                    } else {
                        dr.set("others","");
                    }

                    if (csr.getString(csr.getColumnIndex("overdue_30")) != null && csr.getString(csr.getColumnIndex("overdue_30")).compareTo("0") != 0 && csr.getString(csr.getColumnIndex("overdue_30")).compareTo("") != 0 ){
                        dblAmt = csr.getDouble(csr.getColumnIndex("overdue_30"));
                        dr.set("overdue_30",cls_format.formatCurrency(dblAmt));
                    } else {
                        dr.set("overdue_30","");
                    }

                    if (csr.getString(csr.getColumnIndex("overdue_60")) != null && csr.getString(csr.getColumnIndex("overdue_60")).compareTo("0") != 0 && csr.getString(csr.getColumnIndex("overdue_60")).compareTo("") != 0 ){
                        dblAmt = csr.getDouble(csr.getColumnIndex("overdue_60"));
                        dr.set("overdue_60",cls_format.formatCurrency(dblAmt));
                    } else {
                        dr.set("overdue_60","");
                    }

                    if (csr.getString(csr.getColumnIndex("overdue_90")) != null && csr.getString(csr.getColumnIndex("overdue_90")).compareTo("0") != 0 && csr.getString(csr.getColumnIndex("overdue_90")).compareTo("") != 0 ){
                        dblAmt = csr.getDouble(csr.getColumnIndex("overdue_90"));
                        dr.set("overdue_90",cls_format.formatCurrency(dblAmt));
                    } else {
                        dr.set("overdue_90","");
                    }

                    if (csr.getString(csr.getColumnIndex("overdue_120")) != null && csr.getString(csr.getColumnIndex("overdue_120")).compareTo("0") != 0 && csr.getString(csr.getColumnIndex("overdue_120")).compareTo("") != 0 ){
                        dblAmt = csr.getDouble(csr.getColumnIndex("overdue_120"));
                        dr.set("overdue_120",cls_format.formatCurrency(dblAmt));
                    } else {
                        dr.set("overdue_120","");
                    }
                }
                // The row is added only after every column has been set, so the grid never sees a
                // partial row.
                dtOrdStatus.add(dr);

                csr.moveToNext();
            }
            // Closed once the loop has passed the last row.
            csr.close();
        }
        return dtOrdStatus;
    }

    /**
     * itemIndex is used directly as a row index into dtOrdStatus, and -1 means no row. The detail
     * screen gets the payer code plus a "code - name" label; for example, code "C001" and name
     * "Acme" give "C001 - Acme". The request code passed is 1.
     */
    public void LvOnItemClick(AdapterView<?> listView, View view, int itemIndex, long id) {
        if (itemIndex != -1) {
            try{
                String strCustName = dtOrdStatus.getRow(itemIndex).get("payer_name").toString();
                String strPayerCode = dtOrdStatus.getRow(itemIndex).get("payer_code").toString();


                Bundle rptData = new Bundle();
                rptData.putString("cust_name", strPayerCode + " - " + strCustName);
                rptData.putString("payer_code", strPayerCode);

                Intent i = new Intent(cls_mst_ar_enquiry.this, cls_mst_ar_enquiry_dtl.class);
                i.putExtras(rptData);
                startActivityForResult(i,1);
            }catch(Exception ex){cls_dialog.Err(this,ex.getMessage());
                ex.printStackTrace();}
        }
    }

    public void showTimePickerDialog(View v) {
        // Shows the fragment under the tag "timePicker" in this activity's fragment manager.
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
    }

    public void showDatePickerDialog(View v) {
        // Shows the fragment under the tag "datePicker", the same way as the time picker.
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the screen. Every item returns true, so no item is passed on to
        // the superclass.
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
        }
        return true;
    }

    /**
     * The String parameter is not read. The returned "Executed" only marks completion, and
     * onPostExecute does not use it.
     */
    private class RefreshGrid extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                String custCode;
                String custName;

                // For "C001 - Acme", index is 4, custCode becomes "C001" and the name starts at
                // index 7. Only the first " - " counts.
                int index = etCustomer.getText().toString().indexOf(" - ");
                try {
                    custCode = etCustomer.getText().toString().substring(0,index);
                    custName = etCustomer.getText().toString().substring(index + 3,etCustomer.getText().toString().length());
                }catch(Exception ex){
                    // With no " - " in the text, index is -1 and substring throws. The code then
                    // falls back to "" and the query still runs.
                    custCode = "";
                }
                // The table is built on the background thread. Replacing dtOrdStatus and binding
                // to the grid are posted to the UI thread.
                final cls_datatable dtResult = GetAREnquiryHdr(custCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dtOrdStatus = dtResult;
                        lv.setDataSource(dtOrdStatus);
                        lv.refresh();

                    }
                });
            } catch (Exception ex) {
                // If the query fails, the exception is only printed. The grid keeps its previous
                // data, and the dialog is still dismissed.
                ex.printStackTrace();
            }
            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // Exceptions from dismissing the dialog are ignored. The dialog is dismissed here.
                dialog.dismiss();
            } catch (Exception ex) {
            }
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
