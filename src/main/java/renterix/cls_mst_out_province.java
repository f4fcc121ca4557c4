/*
 * Shows an accounts-receivable outstanding report, one row per payer, in a grid, filtered by
 * province, sort order and an optional payer, with four summary figures beside it. onCreate fills
 * the province spinner and payer suggestions from cls_rpt_order_eq, declares the grid columns and
 * wires the Clear and Search buttons. Search shows a progress dialog and starts RefreshGrid. Its
 * background step calls GetAREnquiryHdr, which builds a new table and accumulates running totals
 * into instance fields. The grid is swapped on the UI thread, and onPostExecute then turns those
 * totals into overdue-percentage and AR-days labels, while the shown table survives recreation
 * through the saved-instance bundle.
 */
package renterix;

import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

import ixrelor.DatePickerFragment;
import ixrelor.TimePickerFragment;

import torsarel.CustomSearchArrayAdapter;

/**
 * Both listener interfaces are implemented with empty bodies; the grid's own row-click handler is
 * set separately in onCreate.
 */
public class cls_mst_out_province extends EPActivityBase
        implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private static final int SCAN_ACTIVITY = 0;

    Double screenInches;
    cls_datagrid lv;
    /**
     * Table currently bound to the grid; it is replaced as a whole on each successful search and
     * saved under the "datatable" key in onSaveInstanceState.
     */
    cls_datatable dtOrdStatus = new cls_datatable();
    Button btn_prd_catalog;
    cls_menu.cls_menu_item mnuScan, mnuSort, mnuImage;
    private cls_db DB;
    String contents;
    private cls_datatable.cls_datarow DRow;
    Cursor cur = null, cur1 = null;
    boolean prd_list_agency_filter = false;
    cls_datatable DataSource = new cls_datatable();
    /**
     * GetAREnquiryHdr uses it to turn each nonzero amount into display text.
     */
    cls_format format = new cls_format();
    Spinner spnProvince, spnSortBy;
    AutoCompleteTextView etPayer;
    /**
     * The selected index, 0 or 1, is what RefreshGrid passes to RetrieveOutByProvince as
     * intSortBy, so reordering these labels changes the sort sent to the query.
     */
    String[] strSortBy = new String[]{"Total Outstanding", "Sales Last Month"};
    String[] strMonth = new String[]{"ALL", "January", "February", "March", "April", "May", "Jun", "July", "August", "September", "October", "November", "December"};
    /**
     * Running totals are reset at the start of GetAREnquiryHdr, summed row by row from selected
     * columns, and read by the cal* methods in onPostExecute to fill the summary labels; they are
     * not written to the saved-instance bundle.
     */
    private Double ttlOverdue = 0.00;
    private Double ttlArDays = 0.00;
    private double ttllast_overdue_amt = 0.00;
    private double ttllast_total_doc_ba = 0.00;
    private double ttllast_provision = 0.00;
    private double ttllast_month_sales_amt = 0.00;
    private Double ttlNetDocBal = 0.00;
    private Double ttlNetOverdue = 0.00;
    private Double ttlCurMthSalesAmt = 0.00;
    private DecimalFormat decimalFormater = new DecimalFormat("###.##");
    Button btnSearch, btnClear;
    /**
     * Replaced on each Search click and dismissed in RefreshGrid.onPostExecute.
     */
    ProgressDialog dialog;
    TextView tvProvince, tvSortBy, tvMonths;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_ar_aging_land);

        // Keeps the soft keyboard hidden when the screen opens, even though the payer box is a
        // text field.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int width;
        int height;
        int dens;
        // A failure while finding views or loading spinner data shows an error and returns at
        // once, so the grid columns and buttons set up below are never reached.
        try {
            lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_fact_hist);

            this.spnProvince = (Spinner) findViewById(R.id.spnProvince);
            // Province items come from getCustList with "ALL" at index 0; the Clear button relies
            // on that index.
            ArrayAdapter<String> adapterSortBy = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, getCustList());
            adapterSortBy
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnProvince.setAdapter(adapterSortBy);

            this.spnSortBy = (Spinner) findViewById(R.id.spnSortBy);
            ArrayAdapter<String> adapterMonths = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, strSortBy);
            adapterMonths
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnSortBy.setAdapter(adapterMonths);

            final TextView tv_outstanding_percentage = (TextView) findViewById(R.id.tv_outstanding_percentage);

            // Suggestions are "code - name" strings from getPayerList; RefreshGrid splits the
            // chosen text back apart at " - ".
            etPayer = (AutoCompleteTextView) findViewById(R.id.etPayer);
            CustomSearchArrayAdapter adapter = new CustomSearchArrayAdapter(
                    this, R.layout.frm_action_search_list_item,
                    R.id.frm_action_search_list_item_txt1, getPayerList());
            etPayer.setAdapter(adapter);
            etPayer.setThreshold(0);

            // Pixel size and density feed the diagonal estimate below.
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
            height = dm.heightPixels;
            dens = dm.densityDpi;
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
            return;
        }

        // Dividing pixels by dots per inch gives each side in inches.
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;


        try {
            double x = Math.pow(wi, 2);
            double y = Math.pow(hi, 2);
            // Diagonal by Pythagoras plus 0.5, so a measured diagonal up to 8.0 inches passes the
            // 8.5 test. Example: 1080 x 1920 at 320 dpi gives 3.375 and 6.0 inches, sqrt(11.39 +
            // 36) is about 6.88, screenInches is about 7.38 and the payer box is narrowed.
            screenInches = Math.sqrt(x + y) + 0.5;

            // Narrow the payer box on screens of 8.5 inches or less
            if (screenInches <= 8.5) {
                LinearLayout llPayer = (LinearLayout) findViewById(R.id.llPayer);

                // Width 280 goes straight to LayoutParams, which takes pixels; height wraps its
                // content.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        280, LinearLayout.LayoutParams.WRAP_CONTENT);
                llPayer.setLayoutParams(lp);
            }

            btnClear = (Button) findViewById(R.id.btnClear);
            // Clear resets only the filters; the grid and summary labels keep the last result
            // until the next search.
            btnClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Index 0 is "ALL", the unfiltered province choice.
                    spnProvince.setSelection(0);
                    etPayer.setText("");
                    spnSortBy.setSelection(0);
                }
            });

            btnSearch = (Button) findViewById(R.id.btnSearch);
            btnSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // A new non-cancellable dialog per click blocks the screen until onPostExecute
                    // dismisses it.
                    dialog = new ProgressDialog(cls_mst_out_province.this);
                    dialog.setMessage("Fetching Result");
                    dialog.setCancelable(false);
                    dialog.setInverseBackgroundForced(false);
                    dialog.show();

                    // The "null" argument is ignored by doInBackground, which reads the filters
                    // straight from the views.
                    new RefreshGrid().execute("null");
                }
            });

            // Each style maps a header string to a row key that GetAREnquiryHdr sets; widths are
            // scaled by cls_splash.xdgfactor.
            lv.addColumnStyle(getString(R.string.rpt_ord_eq_rowid), "rowid", 20 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_payer_code), "payer_code", 50 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_payer_name), "payer_name", 130 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_provincedesc), "provincedesc", 100 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_not_yet_due_amt), "not_yet_due_amt", 80 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_overdue_amt), "overdue_amt", 80 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_ttl_outstanding), "ttl_outstanding", 80 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_provision), "provision", 80 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_per_overdue_over_total_outstanding), "overdue_to_ttl_outstanding", 80 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_last_mth_sales_amt), "last_mth_sales_amt", 80 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_mtd_sales), "cur_mth_sales_amt", 80 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_ar_days), "ar_days", 80 * cls_splash.xdgfactor);
            // These three keys are declared with width zero; their values still feed the
            // previous-period totals.
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_last_overdue_amt), "last_overdue_amt", 0 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_last_total_doc_bal), "last_total_doc_bal", 0 * cls_splash.xdgfactor);
            lv.addColumnStyle(getString(R.string.rpt_ar_out_pro_last_provision), "last_provision", 0 * cls_splash.xdgfactor);


            // The grid starts bound to the empty dtOrdStatus and is rebound after every search or
            // restore.
            lv.setDataSource(dtOrdStatus);
            lv.create();
            lv.refresh();


            // Row clicks on the grid are accepted but do nothing.
            lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        int arg2, long arg3) {
                }
            });


        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }

    /**
     * Reads back the table that onSaveInstanceState stored under the same "datatable" key and
     * rebinds the grid; the running totals are not restored.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        dtOrdStatus = (cls_datatable) savedInstanceState.getSerializable("datatable");
        lv.setDataSource(dtOrdStatus);
        lv.refresh();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only the shown table is saved; the running totals and the summary figures are not part
        // of the bundle.
        outState.putSerializable("datatable", dtOrdStatus);
    }

    /**
     * Builds the province items: "ALL" first, then the first column of each RetrieveProvinceName
     * row in cursor order. An empty cursor yields just "ALL", and the cursor is closed after
     * reading.
     */
    public ArrayList<String> getCustList() {
        cls_rpt_order_eq custDB = new cls_rpt_order_eq();
        Cursor mCursor = custDB.RetrieveProvinceName();
        ArrayList<String> mArrayList = new ArrayList<String>();
        mArrayList.add("ALL");
        while (mCursor.moveToNext()) {
            mArrayList.add(mCursor.getString(mCursor
                    .getColumnIndex(mCursor.getColumnName(0))));
        }
        mCursor.close();
        return mArrayList;
    }

    /**
     * Joins the first and second columns of each RetrieveOrderCust row as "first - second", for
     * example "P01 - North". That format must match the " - " split in RefreshGrid. An empty
     * cursor gives no suggestions.
     */
    public ArrayList<String> getPayerList() {
        cls_rpt_order_eq custDB = new cls_rpt_order_eq();
        Cursor mCursor = custDB.RetrieveOrderCust();
        ArrayList<String> mArrayList = new ArrayList<String>();
        while (mCursor.moveToNext()) {
            mArrayList.add(mCursor.getString(mCursor
                    .getColumnIndex(mCursor.getColumnName(0)))
                    + " - "
                    + mCursor.getString(mCursor
                    .getColumnIndex(mCursor.getColumnName(1))));
        }
        mCursor.close();
        return mArrayList;
    }

    /**
     * Builds a new grid table from RetrieveOutByProvince, leaving the dtOrdStatus field
     * untouched, and resets all running totals. Each amount is shown as "0.00" when it is null,
     * empty or exactly "0". Otherwise it is formatted with formatCurrency. Only some columns add
     * to the totals.
     */
    private cls_datatable GetAREnquiryHdr(String strProvince,
                                          int intSortBy, String strPayerCode) throws ParseException {

        // A fresh table is built before querying, so it never holds rows from the previous
        // search. If the cursor is null, the result is an empty table with no columns.
        cls_datatable dtOrdStatus = new cls_datatable();
        cls_rpt_order_eq custDB = new cls_rpt_order_eq();
        // The filters go straight to the query: strProvince may be "ALL" and strPayerCode may be
        // empty.
        Cursor csr = custDB.RetrieveOutByProvince(strProvince, intSortBy, strPayerCode);

        if (csr != null) {
            // Columns come from the query itself, so each key set on a row below should be a
            // column the query returns.
            for (int x = 0; x < csr.getColumnCount(); x++) {
                dtOrdStatus.addColumn(csr.getColumnName(x));
            }
        }
        // Totals reset on every call, even when the cursor is null, so with a null cursor every
        // summary label comes out "0".
        this.ttlOverdue = 0.00;
        this.ttlArDays = 0.00;
        this.ttlNetDocBal = 0.00;
        this.ttlNetOverdue = 0.00;
        this.ttllast_overdue_amt = 0.00;
        this.ttllast_total_doc_ba = 0.00;
        this.ttllast_provision = 0.00;
        this.ttllast_month_sales_amt = 0.00;
        this.ttlCurMthSalesAmt = 0.00;
        if (csr != null) {
            // moveToFirst and then looping until isAfterLast visits each row once; on an empty
            // cursor isAfterLast is already true and no rows are added.
            csr.moveToFirst();

            while (csr.isAfterLast() == false) {
                cls_datatable.cls_datarow DRow = dtOrdStatus.newRow();

                // Cursor positions are zero-based, so the first row is numbered "1".
                DRow.set("rowid", String.valueOf(csr.getPosition() + 1));

                // Text columns: null or empty becomes an empty string, otherwise the value is
                // copied as read.
                if (csr.getString(csr.getColumnIndex("payer_code")) != null
                        && csr.getString(csr.getColumnIndex("payer_code")).compareTo("") != 0) {
                    DRow.set("payer_code", csr.getString(csr.getColumnIndex("payer_code")));
                } else {
                    DRow.set("payer_code", "");
                }

                if (csr.getString(csr.getColumnIndex("payer_name")) != null
                        && csr.getString(csr.getColumnIndex("payer_name")).compareTo("") != 0) {
                    DRow.set("payer_name", csr.getString(csr.getColumnIndex("payer_name")));
                } else {
                    DRow.set("payer_name", "");
                }

                if (csr.getString(csr.getColumnIndex("provincedesc")) != null
                        && csr.getString(csr.getColumnIndex("provincedesc")).compareTo("") != 0) {
                    DRow.set("provincedesc", csr.getString(csr.getColumnIndex("provincedesc")));
                } else {
                    DRow.set("provincedesc", "");
                }
                // Amount rule: null, "" or the exact text "0" shows "0.00"; anything else is read
                // as a double and formatted. A value whose text is "0.0" passes the "0" test and
                // goes through formatCurrency. These first four amounts are shown but add to no
                // total.
                if (csr.getString(csr.getColumnIndex("not_yet_due_amt")) != null
                        && csr.getString(csr.getColumnIndex("not_yet_due_amt")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("not_yet_due_amt")).compareTo("") != 0) {

                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("not_yet_due_amt")));
                    DRow.set("not_yet_due_amt", format.formatCurrency(dblAmt));
                } else {
                    DRow.set("not_yet_due_amt", "0.00");
                }

                if (csr.getString(csr.getColumnIndex("overdue_amt")) != null
                        && csr.getString(csr.getColumnIndex("overdue_amt")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("overdue_amt")).compareTo("") != 0) {

                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("overdue_amt")));
                    DRow.set("overdue_amt", format.formatCurrency(dblAmt));

                } else {
                    DRow.set("overdue_amt", "0.00");
                }

                if (csr.getString(csr.getColumnIndex("ttl_outstanding")) != null
                        && csr.getString(csr.getColumnIndex("ttl_outstanding")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("ttl_outstanding")).compareTo("") != 0) {
                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("ttl_outstanding")));
                    DRow.set("ttl_outstanding", format.formatCurrency(dblAmt));
                } else {
                    DRow.set("ttl_outstanding", "0.00");
                }

                if (csr.getString(csr.getColumnIndex("provision")) != null
                        && csr.getString(csr.getColumnIndex("provision")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("provision")).compareTo("") != 0) {
                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("provision")));
                    DRow.set("provision", format.formatCurrency(dblAmt));
                } else {
                    DRow.set("provision", "0.00");
                }

                // Unlike the plain amounts, a failure reading or formatting here is caught: dblAmt
                // falls back to 0, the cell is left unset and zero is added. The per-row figure is
                // summed into ttlOverdue.
                if (csr.getString(csr.getColumnIndex("overdue_to_ttl_outstanding")) != null
                        && csr.getString(csr.getColumnIndex("overdue_to_ttl_outstanding")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("overdue_to_ttl_outstanding")).compareTo("") != 0) {
                    Double dblAmt = 0.00;
                    try {
                        dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("overdue_to_ttl_outstanding")));
                        DRow.set("overdue_to_ttl_outstanding", format.formatCurrency(dblAmt));
                    } catch (Exception ex) {
                        dblAmt = 0.00;
                    }
                    this.ttlOverdue += dblAmt;
                } else {
                    DRow.set("overdue_to_ttl_outstanding", "0.00");
                }

                // net_overdue_amt and net_doc_bal are stored on the row but get no grid column
                // style; their sums ttlNetOverdue and ttlNetDocBal drive calCurYearOverdue, and
                // ttlNetDocBal also drives calCurYearArDays.
                if (csr.getString(csr.getColumnIndex("net_overdue_amt")) != null
                        && csr.getString(csr.getColumnIndex("net_overdue_amt")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("net_overdue_amt")).compareTo("") != 0) {
                    Double dblAmt = 0.00;
                    try {
                        dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("net_overdue_amt")));
                        DRow.set("net_overdue_amt", format.formatCurrency(dblAmt));
                    } catch (Exception ex) {
                        dblAmt = 0.00;
                    }
                    this.ttlNetOverdue += dblAmt;
                } else {
                    DRow.set("net_overdue_amt", "0.00");
                }

                if (csr.getString(csr.getColumnIndex("net_doc_bal")) != null
                        && csr.getString(csr.getColumnIndex("net_doc_bal")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("net_doc_bal")).compareTo("") != 0) {
                    Double dblAmt = 0.00;
                    try {
                        dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("net_doc_bal")));
                        DRow.set("net_doc_bal", format.formatCurrency(dblAmt));
                    } catch (Exception ex) {
                        dblAmt = 0.00;
                    }
                    this.ttlNetDocBal += dblAmt;
                } else {
                    DRow.set("net_doc_bal", "0.00");
                }

                // Last month's sales sum becomes the divisor in calPreYearArDays.
                if (csr.getString(csr.getColumnIndex("last_mth_sales_amt")) != null
                        && csr.getString(csr.getColumnIndex("last_mth_sales_amt")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("last_mth_sales_amt")).compareTo("") != 0) {
                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("last_mth_sales_amt")));
                    DRow.set("last_mth_sales_amt", format.formatCurrency(dblAmt));
                    this.ttllast_month_sales_amt = this.ttllast_month_sales_amt + dblAmt;
                } else {
                    DRow.set("last_mth_sales_amt", "0.00");
                }

                // This sum is the divisor in calCurYearArDays.
                if (csr.getString(csr.getColumnIndex("cur_mth_sales_amt")) != null
                        && csr.getString(csr.getColumnIndex("cur_mth_sales_amt")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("cur_mth_sales_amt")).compareTo("") != 0) {
                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("cur_mth_sales_amt")));
                    DRow.set("cur_mth_sales_amt", format.formatCurrency(dblAmt));
                    this.ttlCurMthSalesAmt += dblAmt;
                } else {
                    DRow.set("cur_mth_sales_amt", "0.00");
                }

                // ar_days is formatted like a currency value and summed into ttlArDays.
                if (csr.getString(csr.getColumnIndex("ar_days")) != null
                        && csr.getString(csr.getColumnIndex("ar_days")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("ar_days")).compareTo("") != 0) {
                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("ar_days")));
                    DRow.set("ar_days", format.formatCurrency(dblAmt));
                    this.ttlArDays = this.ttlArDays + dblAmt;
                } else {
                    DRow.set("ar_days", "0.00");
                }

                // The last_* sums feed the previous-period labels: last_overdue_amt and
                // last_total_doc_bal in calPreYearOverdue, last_total_doc_bal in calPreYearArDays.
                if (csr.getString(csr.getColumnIndex("last_overdue_amt")) != null
                        && csr.getString(csr.getColumnIndex("last_overdue_amt")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("last_overdue_amt")).compareTo("") != 0) {
                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("last_overdue_amt")));
                    DRow.set("last_overdue_amt", format.formatCurrency(dblAmt));
                    this.ttllast_overdue_amt += dblAmt;
                } else {
                    DRow.set("last_overdue_amt", "0.00");
                }

                if (csr.getString(csr.getColumnIndex("last_total_doc_bal")) != null
                        && csr.getString(csr.getColumnIndex("last_total_doc_bal")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("last_total_doc_bal")).compareTo("") != 0) {
                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("last_total_doc_bal")));
                    DRow.set("last_total_doc_bal", format.formatCurrency(dblAmt));
                    this.ttllast_total_doc_ba += dblAmt;
                } else {
                    DRow.set("last_total_doc_bal", "0.00");
                }

                if (csr.getString(csr.getColumnIndex("last_provision")) != null
                        && csr.getString(csr.getColumnIndex("last_provision")).compareTo("0") != 0
                        && csr.getString(csr.getColumnIndex("last_provision")).compareTo("") != 0) {
                    Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("last_provision")));
                    DRow.set("last_provision", format.formatCurrency(dblAmt));
                    this.ttllast_provision += dblAmt;
                } else {
                    DRow.set("last_provision", "0.00");
                }

                // Each row is appended before advancing, so the table keeps the query's order.
                dtOrdStatus.add(DRow);
                csr.moveToNext();
            }
            // An exception inside the loop propagates to doInBackground, which reports it.
            csr.close();
        }

        return dtOrdStatus;
    }


    /**
     * Opens cls_mst_ar_enquiry_dtl for the row at position, passing that row's cust_name and
     * payer_code as extras with request code 1. Position -1 is ignored, and any failure reading
     * the row or starting the screen shows an error dialog.
     */
    public void LvOnItemClick(AdapterView<?> arg0, View view, int position, long id) {

        if (position != -1) {
            try {
                String strCustName = dtOrdStatus.getRow(position).get("cust_name").toString();
                String strPayerCode = dtOrdStatus.getRow(position).get("payer_code").toString();

                Bundle rptData = new Bundle();
                rptData.putString("cust_name", strCustName);
                rptData.putString("payer_code", strPayerCode);

                Intent i = new Intent(this, cls_mst_ar_enquiry_dtl.class);
                i.putExtras(rptData);

                startActivityForResult(i, 1);

            } catch (Exception ex) {

                cls_dialog.Err(this, ex.getMessage());
            }
        }
    }


    /**
     * Shows a TimePickerFragment tagged "timePicker" through the framework fragment manager.
     */
    public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(this.getFragmentManager(), "timePicker");
    }

    /**
     * Shows a DatePickerFragment tagged "datePicker" the same way.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(this.getFragmentManager(), "datePicker");
    }

    /**
     * Spinner changes trigger nothing here; new filters take effect only when Search is pressed.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * Home finishes the screen; every item, handled or not, is reported as consumed by returning
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                this.finish();
                break;
        }

        return true;
    }

    /**
     * Current overdue percentage from the fields: ttlNetOverdue / ttlNetDocBal * 100, formatted
     * with two decimals. Example: 250 / 1000 * 100 gives "25.00".
     */
    private String calCurYearOverdue(Double ttlOverdue) {
        String curYearOverdue = "0";
        // Testing below or above zero excludes only zero, so a negative balance still divides and
        // a zero balance returns "0".
        if (this.ttlNetDocBal < 0.00 || this.ttlNetDocBal > 0.00) {

            DecimalFormat df = new DecimalFormat("0.00");
            Double ddCurYearOverdue = (this.ttlNetOverdue / this.ttlNetDocBal) * 100;
            curYearOverdue = df.format(ddCurYearOverdue);

        }
        return curYearOverdue;
    }

    /**
     * AR days: ttlNetDocBal * 30 / ttlCurMthSalesAmt. Example: 1000 * 30 / 600 gives "50.00"; zero
     * sales returns "0" without dividing.
     */
    private String calCurYearArDays(Double ttlArDays) {
        String curYearArDays = "0";
        if (this.ttlCurMthSalesAmt.doubleValue() != 0.00) {
            DecimalFormat df = new DecimalFormat("0.00");
            Double dblcurYearArDays = (this.ttlNetDocBal * 30) / this.ttlCurMthSalesAmt;
            curYearArDays = df.format(dblcurYearArDays);
        }
        return curYearArDays;
    }

    /**
     * Previous-period overdue percentage from the last_* sums, for example 300 / 1200 * 100 gives
     * "25.00"; a zero balance gives "0".
     */
    private String calPreYearOverdue(Double ttllast_overdue_amt, Double ttllast_total_doc_ba) {
        String prevOverdue = "0";
        if (ttllast_total_doc_ba < 0.00 || ttllast_total_doc_ba > 0.00) {

            DecimalFormat df = new DecimalFormat("0.00");
            Double dblprevOverdue = (ttllast_overdue_amt / ttllast_total_doc_ba) * 100;
            prevOverdue = df.format(dblprevOverdue);

        }
        return prevOverdue;
    }

    /**
     * Previous AR days: balance * 30 / last month's sales, for example 1200 * 30 / 900 gives
     * "40.00"; zero sales gives "0".
     */
    private String calPreYearArDays(Double ttllast_total_doc_ba, Double ttllast_provision, Double ttllast_month_sales_amt) {
        String prevARDays = "0";
        if (ttllast_month_sales_amt < 0.00 || ttllast_month_sales_amt > 0.00) {
            DecimalFormat df = new DecimalFormat("0.00");
            Double dblprevARDays = (ttllast_total_doc_ba * 30) / ttllast_month_sales_amt;
            prevARDays = df.format(dblprevARDays);
        }
        return prevARDays;
    }

    /**
     * Runs the query off the UI thread. The grid is updated through runOnUiThread, and the labels
     * are updated in onPostExecute, which uses the returned "Error" or "Executed" to decide
     * whether to fill them.
     */
    private class RefreshGrid extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... params) {
            try {
                String payerCode = "";

                // The payer box holds "code - name"; only the code is used for the query
                int index = etPayer.getText().toString().indexOf(" - ");
                // If " - " is missing, index is -1 and substring(0, -1) throws, so the catch falls
                // back to an empty payer code. Example: "P01 - North" gives "P01", while free text
                // "P01" gives "".
                try {
                    String payerCodeSelected = etPayer.getText().toString()
                            .substring(0, index);
                    payerCode = payerCodeSelected;
                    String payerNameSelected = etPayer.getText().toString()
                            .substring(index + 3,
                                    etPayer.getText().toString().length());
                } catch (Exception ex) {
                    payerCode = "";
                }
                // This reads spinner and text views from the background thread. dtOrdStatus is
                // assigned and the grid updated only through runOnUiThread below.
                final cls_datatable dtResult = GetAREnquiryHdr(spnProvince.getSelectedItem()
                        .toString(), spnSortBy.getSelectedItemPosition(), payerCode);


                // The grid swap runs on the UI thread, so dtOrdStatus and the grid's data source
                // change together.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dtOrdStatus = dtResult;
                        lv.setDataSource(dtOrdStatus);
                        lv.refresh();
                    }
                });
            } catch (final Exception e) {
                // Any exception from reading the filters, the query or building rows lands here.
                e.printStackTrace();
                // The grid keeps the last good result; the labels are left as they are.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cls_dialog.Err(cls_mst_out_province.this, e.getMessage());
                    }
                });
                // "Error" makes onPostExecute close the dialog and skip the labels.
                return "Error";
            }

            return "Executed";
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                // The progress dialog is created per search in the Search button handler. It is
                // dismissed here.
                dialog.dismiss();
                if ("Error".equals(result)) {
                    return;
                }

                // Labels are looked up on each run rather than kept in fields; any exception while
                // filling them is dropped without a message.
                final TextView overdueToOutstandingPerc = (TextView) findViewById(R.id.tv_outstanding_percentage);
                final TextView prevoverdueToOutstandingPerc = (TextView) findViewById(R.id.tv_prev_outstanding_percentage);

                final TextView arDaysTtl = (TextView) findViewById(R.id.tv_ar_days);
                final TextView prevarDaysTtl = (TextView) findViewById(R.id.tv_prev_ar_days);


                // Each label gets a two-decimal string, or "0" when its divisor total is zero.
                overdueToOutstandingPerc.setText(calCurYearOverdue(ttlOverdue));
                arDaysTtl.setText(calCurYearArDays(ttlArDays));
                prevoverdueToOutstandingPerc.setText(calPreYearOverdue(ttllast_overdue_amt, ttllast_total_doc_ba));
                prevarDaysTtl.setText(calPreYearArDays(ttllast_total_doc_ba, ttllast_provision, ttllast_month_sales_amt));
            } catch (Exception e) {

            }
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
