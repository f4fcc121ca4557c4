/*
 * Shows an order enquiry screen: the user filters by customer, order date range, order number and
 * status, and the matching order headers are loaded into a data grid. onCreate wires the views,
 * fills the customer autocomplete from custDB and the status spinner, and sets the grid columns.
 * The search button shows a progress dialog and starts RefreshGrid, which calls GetOrderEnquiryHdr
 * and swaps the result into dtOrdStatus and the grid on the UI thread. Picked dates are written
 * onto the two date buttons, and that button text then serves as the date filter. Tapping a row
 * opens the detail activity with that row's keys and the current filters, and the grid table is
 * kept across instance state saves.
 */
package evredor;

import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import cyroza.cls_download;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_rpt_order_eq;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

import ixrelor.DatePickerFragment;
import ixrelor.TimePickerFragment;

import torsarel.CustomSearchArrayAdapter;

/**
 * Acts as its own item-click and item-selected listener to meet those interfaces, but the handlers
 * that do work for the grid and buttons are anonymous classes set in onCreate.
 */
public class cls_mst_order_enquiry extends EPActivityBase implements
												AdapterView.OnItemClickListener,
												AdapterView.OnItemSelectedListener {
	Button btnSearch,btnClear,btn_refresh;
	Button btnCustomFrDate,btnCustomToDate;
	ImageButton imgCalFrom,imgCalTo;
	AutoCompleteTextView etCustomer;
	EditText etOrderNo;
	EditText etOrderFrom,etOrderTo;
	Spinner spnStatusFilter;
	cls_datagrid lv;
	cls_menu.cls_menu_item mnuSort;
	cls_menu.cls_menu_item mnuImage;
	cls_menu.cls_menu_item mnuScan;
	private cls_db DB;
	Cursor cur = null;
	private cls_rpt_order_eq custDB;
	/**
	 * Hold the dates last picked for each bound; they start at the current date and time, so each
	 * picker first opens on today.
	 */
	Calendar frDateCalendar = Calendar.getInstance(); 
	Calendar toDateCalendar = Calendar.getInstance(); 
	/**
	 * Upper limit, in whole days before today, for the from date checked in
	 * UpdateLeaveFrDateLabel.
	 */
	Integer intAllowDays=999999;
	ProgressDialog dialog;
	/**
	 * Table behind the grid; empty until a search, then replaced by each search result and read by
	 * LvOnItemClick by row position, so its row order must match what the grid shows.
	 */
	cls_datatable dtOrdStatus = new cls_datatable();
	Cursor cur1 = null;
	boolean prd_list_agency_filter = false;
	cls_datatable DataSource = new cls_datatable();
	private cls_datatable.cls_datarow DRow;
	cls_format format = new cls_format();
	private cls_download objDownload;
	private static final int SCAN_ACTIVITY = 0;
	String contents;
	Double screenInches;
	/**
	 * Default status choices; index 0 is ALL, which GetOrderEnquiryHdr turns into an empty status,
	 * and the clear button resets the spinner to index 0.
	 */
	String [] strStatusFilter = new String []{"ALL", "COMPLETE", "PARTIAL","NON-INVOICE", "PENDING","REJECTED", "ERROR"};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		custDB = EchoPlusApp.getInstance().getOrdEQReport();
		setContentView(R.layout.frm_order_eq);

		//hide keyboard until pressed
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// A configured list replaces the defaults only when it has at least two entries; an empty
		// or single-item result keeps the built-in list.
		String [] customStatus = cls_rpt_order_eq.retrieveOrderStatusFilter();
		if(customStatus.length>1){
			strStatusFilter=customStatus;
		}
 	    // Estimates the screen diagonal in inches from pixels and density, padded by half an inch;
 	    // for example 1080 by 1920 pixels at 480 dpi gives 2.25 and 4.0 inches, a diagonal of
 	    // about 4.59, stored as about 5.09.
 	    DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        int dens = dm.densityDpi;
        double wi = (double) width / (double) dens;
        double hi = (double) height / (double) dens;
        double x = Math.pow(wi, 2);
        double y = Math.pow(hi, 2);
        screenInches = Math.sqrt(x + y) + .5;
        btn_refresh = (Button) findViewById(R.id.btn_Refresh);
		btn_refresh.setVisibility(View.VISIBLE);		// set on click event listener
        // Downloads the two order status tables through cls_download, creating a fresh downloader
        // on each press.
        btn_refresh .setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			objDownload = null;
			objDownload = new cls_download(cls_mst_order_enquiry.this, cls_mst_order_enquiry.this);
			ArrayList<String> tblToDownload = new ArrayList<String>();
			tblToDownload.add("TBL_MST_ORD_STATUS_HDR");
			tblToDownload.add("TBL_MST_ORD_STATUS_DTL");
			objDownload.DownloadAll("",tblToDownload,"'TBL_MST_ORD_STATUS_HDR','TBL_MST_ORD_STATUS_DTL'");
			}
		});



		try {
			
			lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_fact_hist);
			
			//Set Title
			TextView tvTitleMain = (TextView)findViewById(R.id.tvTitleMain);
			tvTitleMain.setText(R.string.mnu_mainmenu_order_eq);

			etCustomer = (AutoCompleteTextView) findViewById(R.id.etCustName);
			// Each suggestion reads as code - name, as built by getCustList; RefreshGrid later
			// splits the typed or chosen text on that separator.
			CustomSearchArrayAdapter adapter = new CustomSearchArrayAdapter(
					this, R.layout.frm_action_search_list_item,
					R.id.frm_action_search_list_item_txt1, getCustList());
			etCustomer.setAdapter(adapter);
			//Setting no of character to search
			etCustomer.setThreshold(0);
			
			btnCustomFrDate = (Button)findViewById(R.id.txt_order_frdate);
			btnCustomToDate= (Button)findViewById(R.id.txt_order_todate);
			btnCustomFrDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens on the date last stored in frDateCalendar; the chosen date is checked
					// and shown by frDateListener.
					new DatePickerDialog(cls_mst_order_enquiry.this, frDateListener, frDateCalendar
	                        .get(Calendar.YEAR), frDateCalendar.get(Calendar.MONTH),
	                        frDateCalendar.get(Calendar.DAY_OF_MONTH)).show();					
				}
			});
			
			btnCustomToDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new DatePickerDialog(cls_mst_order_enquiry.this, toDateListener, toDateCalendar
	                        .get(Calendar.YEAR), toDateCalendar.get(Calendar.MONTH),
	                        toDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
				}
			});
			
			spnStatusFilter = (Spinner) findViewById(R.id.spnStatus);			
    		ArrayAdapter<String> spinnerArrayAdapter;
			spinnerArrayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,strStatusFilter);
    		spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    		spnStatusFilter.setAdapter(spinnerArrayAdapter);			
			
			etOrderNo = (EditText) findViewById(R.id.etOrderNo);

			// Narrows the two text fields to 15 ems on screens whose padded diagonal is at most
			// 8.5 inches.
			if (screenInches <= 8.5) {
				etCustomer.setEms(15);
				etOrderNo.setEms(15);
			}

			btnClear = (Button)findViewById(R.id.btnClear);
			
			// Clears only the filter inputs and puts the spinner back on its first entry; the grid
			// and the two calendars keep their values, so the pickers reopen on the last picked
			// dates.
			btnClear.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					etCustomer.setText("");
					btnCustomToDate.setText("");
					btnCustomFrDate.setText("");
					etOrderNo.setText("");
					spnStatusFilter.setSelection(0);

				}
			});
			
			btnSearch = (Button)findViewById(R.id.btnSearch);
			
			btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog cannot be cancelled by the user and is dismissed in
				// RefreshGrid.onPostExecute; the string passed to execute is not read by the task.
				dialog = new ProgressDialog(cls_mst_order_enquiry.this);
				dialog.setMessage("Fetching Result");
				dialog.setCancelable(false);
				dialog.setInverseBackgroundForced(false);
				dialog.show();
                new RefreshGrid().execute("null");

				}
			});
			
			
			// Each column key must match a key set on rows in GetOrderEnquiryHdr, and every width
			// is scaled by cls_splash.xdgfactor.
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_rowid),
					"rowid", 20.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_so_no),
					"so_no", 50.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_status),
					"status", 60.0f * cls_splash.xdgfactor);
			//remarks
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_remarks),
					"remarks", 100.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_gui_no),
					"gui_no", 80.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_po_number),
					"po_no", 100.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_sold_to_code),
					"cust_code", 80.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_sold_to_name),
					"cust_name", 80.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_ship_to_code),
					"shipto_code", 80.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_ship_to_name),
					"shipto_name", 80.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_web_order_no),
					"pda_ord_no", 80.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_web_order_date),
					"pda_ord_date", 80.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_upload_time),
					"txn_timestamp", 80.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_so_net_amount),
					"so_amt", 80.0f * cls_splash.xdgfactor);
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_po_date),
					"po_date", 100.0f * cls_splash.xdgfactor);
			
			
			// Binds the still empty table so the grid shows its column headers before any search.
			lv.setDataSource(dtOrdStatus);				
			lv.create();
			lv.refresh();

			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
										int arg2, long arg3) {
					LvOnItemClick(arg0, arg1, arg2, arg3);

				}
			});

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}

	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the result table saved under datatable and rebinds the grid, which onCreate has
		// already built with its columns.
		dtOrdStatus = (cls_datatable) savedInstanceState.getSerializable("datatable");
		lv.setDataSource(dtOrdStatus);
		lv.refresh();

	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("datatable", dtOrdStatus);
	}
	
	DatePickerDialog.OnDateSetListener frDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	// Only year, month and day change; the time of day stays as it was when the calendar
        	// was created.
        	frDateCalendar.set(Calendar.YEAR, year);
        	frDateCalendar.set(Calendar.MONTH, monthOfYear);
        	frDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            try {
            	UpdateLeaveFrDateLabel();
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
            
        }
		
    };
    
    DatePickerDialog.OnDateSetListener toDateListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	toDateCalendar.set(Calendar.YEAR, year);
        	toDateCalendar.set(Calendar.MONTH, monthOfYear);
        	toDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            try {
            	UpdateLeaveToDateLabel();
    		} catch (ParseException e) {
    			e.printStackTrace();
    		}
            
        }
		
    };
    
    /**
     * Counts whole days between now and the picked from date by integer division of milliseconds;
     * a date 3.5 days back gives 3, and a future date gives a negative count, which stays under
     * the limit. Past the limit the label is cleared and a warning is shown instead of the date.
     */
    private void UpdateLeaveFrDateLabel() throws ParseException {
    	Date dtFrDate,dtToday;
    	long intDay;
    	dtFrDate = frDateCalendar.getTime();
    	dtToday = new Date();    	
    	intDay = (dtToday.getTime()-dtFrDate.getTime())/(24*60*60*1000);

    	if(intDay>intAllowDays)
    	{
        	btnCustomFrDate.setText("");    		
    		cls_dialog.Warning(this, getString(R.string.strExceedLeave));
    		
    	}
    	else{
    	String strFrDate = cls_format.formatShortDate(frDateCalendar.getTime());
    	btnCustomFrDate.setText(strFrDate);
    	}

    }
    
    private void UpdateLeaveToDateLabel() throws ParseException {

		// Compares the two dates at day level by formatting each with the short date format and
		// parsing it back with yyyy-MM-dd, so the time of day has no effect. If the short format
		// does not parse this way, the ParseException reaches the listener, which prints it and
		// leaves the label unchanged.
		SimpleDateFormat curFormater = new SimpleDateFormat("yyyy-MM-dd");

		Date dateFrDate = curFormater.parse(cls_format.formatShortDate(frDateCalendar.getTime()));
		Date dateToDate = curFormater.parse(cls_format.formatShortDate(toDateCalendar.getTime()));
		// Equal dates are accepted; only a to date before the from date clears the label and
		// warns.
		if (dateFrDate.compareTo(dateToDate)>0)
		{
        	btnCustomToDate.setText("");			
			cls_dialog.Warning(this, getString(R.string.strLeaveInvalidDate));
			
		}
    	else
    	{
        	String strToDate = cls_format.formatShortDate(toDateCalendar.getTime());
        	btnCustomToDate.setText(strToDate);
        	
    	}
    	
    }


	/**
	 * Builds suggestion strings from the first two columns of each cursor row joined by
	 * space-dash-space, for example C1 and Shop giving C1 - Shop, and closes the cursor once all
	 * rows are read.
	 */
	public ArrayList<String> getCustList() {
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
	 * Runs the enquiry query and copies its rows into a new table with a 1-based rowid and string
	 * cells. Null or empty fields become empty strings, po_date keeps its first ten characters
	 * before reformatting, and so_amt is formatted as currency unless its text is blank or exactly
	 * 0. The status ALL, in any letter case, is passed to the query as an empty string.
	 */
	private cls_datatable GetOrderEnquiryHdr(String strCustCode,String orderFrom,String orderTo,String strOrderNo,String strOrdStatus) throws ParseException{

		Cursor csr;
		if("ALL".equals(strOrdStatus.toUpperCase()))
		{
			strOrdStatus="";
		}
		cls_datatable dtOrdStatus = new cls_datatable();
		// A new table is built, leaving the dtOrdStatus field untouched. The columns are copied
		// from the cursor, and the rows are filled with the fixed keys below.
		csr = custDB.RetrieveOrderEQ(strCustCode,orderFrom,orderTo,strOrderNo,strOrdStatus);
		
		// The table gets every column the cursor returns, while rows are filled only under the
		// fixed keys the grid displays.
		if (csr != null){
			// Add the Columns
			for (int x = 0; x < csr.getColumnCount(); x++) {
				dtOrdStatus.addColumn(csr.getColumnName(x));
			}
		}
		
		// Add row to data source if exist !!!!
		if (csr != null) {
			try {
			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				// Initialize row
				cls_datatable.cls_datarow dr = dtOrdStatus.newRow();
				// Add the column data
				for (int j = 0; j < csr.getColumnCount(); j++) {
					// getPosition is zero based, so the first row shows 1.
					dr.set("rowid",String.valueOf(csr.getPosition()+1));
					if(csr.getString(csr.getColumnIndex("so_no"))!=null && csr.getString(csr.getColumnIndex("so_no")).compareTo("")!=0){
						dr.set("so_no", csr.getString(csr.getColumnIndex("so_no")));
					}else{
						dr.set("so_no",""); 
					}
					if(csr.getString(csr.getColumnIndex("cust_code"))!=null && csr.getString(csr.getColumnIndex("cust_code")).compareTo("")!=0){
						dr.set("cust_code",csr.getString(csr.getColumnIndex("cust_code")));
					}else{
						dr.set("cust_code",""); 
					}
					if(csr.getString(csr.getColumnIndex("cust_name"))!=null && csr.getString(csr.getColumnIndex("cust_name")).compareTo("")!=0){
						dr.set("cust_name",csr.getString(csr.getColumnIndex("cust_name")));
					}else{
						dr.set("cust_name",""); 
					}
					if(csr.getString(csr.getColumnIndex("shipto_code"))!=null && csr.getString(csr.getColumnIndex("shipto_code")).compareTo("")!=0){
						dr.set("shipto_code",csr.getString(csr.getColumnIndex("shipto_code")));
					}else{
						dr.set("shipto_code",""); 
					}
					if(csr.getString(csr.getColumnIndex("shipto_name"))!=null && csr.getString(csr.getColumnIndex("shipto_name")).compareTo("")!=0){
						dr.set("shipto_name",csr.getString(csr.getColumnIndex("shipto_name")));
					}else{
						dr.set("shipto_name",""); 
					}
					if(csr.getString(csr.getColumnIndex("pda_ord_no"))!=null && csr.getString(csr.getColumnIndex("pda_ord_no")).compareTo("")!=0){
						dr.set("pda_ord_no",csr.getString(csr.getColumnIndex("pda_ord_no")));
					}else{
						dr.set("pda_ord_no",""); 
					}
					if(csr.getString(csr.getColumnIndex("pda_ord_date"))!=null && csr.getString(csr.getColumnIndex("pda_ord_date")).compareTo("")!=0){
						dr.set("pda_ord_date",csr.getString(csr.getColumnIndex("pda_ord_date")));
					}else{
						dr.set("pda_ord_date",""); 
					}
					if(csr.getString(csr.getColumnIndex("po_no"))!=null && csr.getString(csr.getColumnIndex("po_no")).compareTo("")!=0){
						dr.set("po_no",csr.getString(csr.getColumnIndex("po_no")));
					}else{
						dr.set("po_no",""); 
					}
					if(csr.getString(csr.getColumnIndex("gui_no"))!=null && csr.getString(csr.getColumnIndex("gui_no")).compareTo("")!=0){
						dr.set("gui_no",csr.getString(csr.getColumnIndex("gui_no")));
					}else{
						dr.set("gui_no",""); 
					}					
					if(csr.getString(csr.getColumnIndex("txn_timestamp"))!=null && csr.getString(csr.getColumnIndex("txn_timestamp")).compareTo("")!=0){
						dr.set("txn_timestamp",csr.getString(csr.getColumnIndex("txn_timestamp")));
					}else{
						dr.set("txn_timestamp",""); 
					}
					if(csr.getString(csr.getColumnIndex("po_date"))!=null && csr.getString(csr.getColumnIndex("po_date")).compareTo("")!=0){
						// A non-empty po_date shorter than ten characters throws here; the finally
						// block still closes the cursor and RefreshGrid shows the message.
						dr.set("po_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("po_date")).substring(0,10)));
					}else{
						dr.set("po_date",""); 
					}
					if(csr.getString(csr.getColumnIndex("status"))!=null && csr.getString(csr.getColumnIndex("status")).compareTo("")!=0){
						dr.set("status",csr.getString(csr.getColumnIndex("status")));
					}else{
						dr.set("status",""); 
					}

					//remarks
					if(csr.getString(csr.getColumnIndex("remarks"))!=null && csr.getString(csr.getColumnIndex("remarks")).compareTo("")!=0){
						dr.set("remarks",csr.getString(csr.getColumnIndex("remarks")));
					}else{
						dr.set("remarks",""); 
					}
					// A text of exactly 0 leaves the cell blank, but other zero forms such as 0.0
					// are read as a number and formatted.
					if(csr.getString(csr.getColumnIndex("so_amt"))!=null && csr.getString(csr.getColumnIndex("so_amt")).compareTo("")!=0 
							&& csr.getString(csr.getColumnIndex("so_amt")).compareTo("0")!=0){
						Double dblAmt = Double.valueOf(csr.getDouble(csr.getColumnIndex("so_amt")));
						dr.set("so_amt",cls_format.formatCurrency(dblAmt));
					}else{
						dr.set("so_amt",""); 
					}
				
				}
				dtOrdStatus.add(dr);
				csr.moveToNext();
			}
			} finally {
				csr.close();
			}
		}		
		// The cursor is closed after all rows are copied, or when reading fails, so nothing reads from it afterwards.
		
		return dtOrdStatus;	
	}
	
	
	/**
	 * Reads the key fields of the tapped row from dtOrdStatus by position, so the table must be
	 * the one the grid currently shows. The customer is passed as code - name, like an
	 * autocomplete entry, and the status as the spinner's index rather than its text; the detail
	 * activity is started with request code 1, and any failure is shown as an error dialog.
	 */
	public void LvOnItemClick(AdapterView<?> arg0, View view, int position, long id) {
		Bundle rptData;
		rptData = new Bundle();
		if (position != AdapterView.INVALID_POSITION) {
			try {
				String strSONo = dtOrdStatus.getRow(position).get("so_no").toString();
				String strCustCode = dtOrdStatus.getRow(position).get("cust_code").toString();
				String strCustName = dtOrdStatus.getRow(position).get("cust_name").toString();
				String pdaOrdNo = dtOrdStatus.getRow(position).get("pda_ord_no").toString();
				String strOrderTo = btnCustomToDate.getText().toString();
				String strOrderFrom = btnCustomFrDate.getText().toString();
				String strOrderStatus = String.valueOf(spnStatusFilter.getSelectedItemPosition());

				rptData.putString("cust_code", strCustCode+ " - " + strCustName);
				rptData.putString("so_no", strSONo);
				rptData.putString("pda_ord_no",pdaOrdNo);
				rptData.putString("order_to",strOrderTo);
				rptData.putString("order_from",strOrderFrom);
				rptData.putString("order_status",strOrderStatus);
				rptData.putString("screenSize",String.valueOf(screenInches));

				Intent i = new Intent(cls_mst_order_enquiry.this, cls_mst_order_enquiry_dtl.class);

				i.putExtras(rptData);
				startActivityForResult(i, 1);
				
			}
			catch (Exception ex){
				cls_dialog.Err(this, ex.getMessage());
			}
		}

	}

	/**
	 * Shows a time picker fragment tagged timePicker; the View parameter is not read, matching the
	 * form of a click handler.
	 */
	public void showTimePickerDialog(View v) {
        DialogFragment newFragment = new TimePickerFragment();
        newFragment.show(getFragmentManager(), "timePicker");
    }

    /**
     * Shows a date picker fragment tagged datePicker; like the time picker handler, it ignores its
     * View parameter.
     */
    public void showDatePickerDialog(View v) {
        DialogFragment newFragment = new DatePickerFragment();
        newFragment.show(getFragmentManager(), "datePicker");
    }

	/**
	 * Required by OnItemSelectedListener; does nothing.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {
		
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

    /**
     * The home action closes the screen; every item, handled or not, is reported as consumed by
     * returning true.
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

	/**
	 * Posts a toast and custDB.RefreshOrderHDRDTL to the UI thread, then hides the shared progress
	 * dialog when the task ends.
	 */
	private class refreshOrderDB extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(cls_mst_order_enquiry.this,"DONE",1000 ).show();
						custDB.RefreshOrderHDRDTL();
					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				if(dialog.isShowing()) {
					dialog.hide();
				}
			}
			catch(Exception e){

			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

	}

	/**
	 * Reads the filters, runs the query off the UI thread and hands the result to the UI thread;
	 * errors are reported there too, and the progress dialog is closed in onPostExecute.
	 */
	private class RefreshGrid extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				int index;
				// Takes the customer code as the text before the first space-dash-space; C1 - Shop
				// gives C1. Text without the separator gives index -1, substring throws, and the
				// code falls back to empty, so no customer filter is applied.
				index = etCustomer.getText().toString().indexOf(" - ");
			String prdCode="";
				try{
					String strPrdCodeSelected = etCustomer.getText().toString().substring(0,index);
					prdCode=strPrdCodeSelected;
					String strPrdNameSelected = etCustomer.getText().toString().substring(index+3, etCustomer.getText().toString().length());
				}catch(Exception e)
				{
					prdCode="";
				}
				// The date filters are the button texts, empty until a date is picked.
				final cls_datatable dtResult = GetOrderEnquiryHdr(prdCode, btnCustomFrDate.getText().toString(), btnCustomToDate.getText().toString(), etOrderNo.getText().toString(), spnStatusFilter.getSelectedItem().toString());
				// The grid is a view, so rebinding and refreshing must happen on the UI thread.
				// dtOrdStatus is replaced by the new table there too, so it has to be set again here.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						dtOrdStatus = dtResult;
						lv.setDataSource(dtOrdStatus);
						lv.refresh();
					}
				});

			} catch (Exception e) {
				// The grid keeps its old data and the error is shown.
				e.printStackTrace();
				final String strErr = e.getMessage();
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						cls_dialog.Err(cls_mst_order_enquiry.this, strErr);
					}
				});
			}
			return "Executed";
		}

		@Override
		protected void onPostExecute(String result) {
			try{
				// Dismisses the progress dialog created by the search button. Any failure while dismissing
				// is ignored so the task still finishes.
				if(dialog.isShowing()) {
					dialog.dismiss();
				}
		   }
			catch(Exception e){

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
