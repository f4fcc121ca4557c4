/*
 * Shows a read-only detail grid for one order enquiry. onCreate reads the order keys, filters and
 * screen size from the launching intent's extras. It fills the filter widgets with these values,
 * makes the customer and order fields non-focusable and makes the status spinner non-clickable. It
 * then calls GetOrderEnquiryHdr, which loads the order's lines from cls_rpt_order_eq into the
 * shared dtOrdStatus table, before it styles the grid columns and binds the table. That load
 * builds display text per column: dates shortened, amounts formatted as currency, nulls and
 * empties turned into empty strings. Only the home menu item acts on input, by closing the screen.
 */
package evredor;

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
import java.util.ArrayList;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

public class cls_mst_order_enquiry_dtl extends EPActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
	private cls_db DB;
	private cls_topmenu TopMenu;
	private cls_menu Menu;
	private cls_edit_text txtCustomPrdCode;
	/**
	 * Holds one row per cursor row of the enquiry result. GetOrderEnquiryHdr fills it, the grid
	 * shows it, and LvOnItemClick reads it back by grid position, so row order must follow cursor
	 * order.
	 */
	cls_datatable dtOrdStatus = new cls_datatable();
	private cls_datatable.cls_datarow DRow;
	cls_datatable DataSource = new cls_datatable();
	cls_format format = new cls_format();
	/**
	 * Index order matters: the order_status extra is parsed as an integer and used as the spinner
	 * position, so 0 selects ALL and 2 selects PARTIAL.
	 */
	String[] strStatusFilter = { "ALL", "COMPLETE", "PARTIAL",
			"NON-INVOICE", "PENDING","REJECTED","ERROR" };
	private static final int SCAN_ACTIVITY = 0;
	private String strCustCode = "";
	private String strCustName = "";
	private String strSoNo = "";
	private String strPdaOrdNo = "";
	private String strOrderTo = "";
	private String strOrderFrom = "";
	private String strOrderStatus = "";
	/**
	 * Holds the screen size truncated to an int. It stays 0 when no extras arrive, which makes
	 * both width checks in onCreate shrink the fields to 10 ems.
	 */
	private int intScreenSize = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_order_eq);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		
		try 
		{
			TextView tvTitle=(TextView)findViewById(R.id.tvTitleMain);
			Intent myLocalIntent=getIntent();
			Bundle myBundle=myLocalIntent.getExtras();
			
			// With no extras, every string field keeps its empty default. The later parseInt of
			// the empty order status then throws, and control goes to the catch at the end of
			// onCreate.
			if(myBundle != null)
			{
				strSoNo= myBundle.getString("so_no");
				strPdaOrdNo= myBundle.getString("pda_ord_no");
				strCustCode = myBundle.getString("cust_code");
				strOrderTo = myBundle.getString("order_to");
				strOrderFrom = myBundle.getString("order_from");
				strOrderStatus = myBundle.getString("order_status");
				try
				{
					// The extra is parsed as a double and cast down, so 7.9 becomes 7. A missing
					// or non-numeric value throws and falls back to 10, which is above both width
					// thresholds and leaves the layout widths as they are.
					intScreenSize = (int) Double.parseDouble(myBundle.getString("screenSize"));
				}
				catch(Exception e)
				{
					intScreenSize = 10;
					e.printStackTrace();
				}
				
				
			}
			
			EditText etCustomer=(EditText)findViewById(R.id.etCustName);
			EditText etOrderNo=(EditText)findViewById(R.id.etOrderNo);
			// The two checks run in order and the second overrides the first: a size of 8 gives 15
			// ems, while 7 or less passes both and ends at 10 ems.
			if (intScreenSize <= 8.5)
			{
				etCustomer.setEms(15);
				etOrderNo.setEms(15);
			}
			
			if (intScreenSize <= 7)
			{
				etCustomer.setEms(10);
				etOrderNo.setEms(10);
			}
			
			Spinner spinner = (Spinner) findViewById(R.id.spnStatus);
			Spinner spnStatus = (Spinner) findViewById(R.id.spnStatus);
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, strStatusFilter);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnStatus.setAdapter(spinnerArrayAdapter);
			Button btnCustomFr=(Button)findViewById(R.id.txt_order_frdate);
			Button btnCustomTo=(Button)findViewById(R.id.txt_order_todate);
			

			etCustomer.setText(strCustCode);
			etCustomer.setFocusable(false);
			btnCustomFr.setText(strOrderFrom);
			etOrderNo.setText(strSoNo);
			etOrderNo.setFocusable(false);
			btnCustomTo.setText(strOrderTo);
			// Needs an integer string that is an index into strStatusFilter; non-integer text
			// throws and ends setup in the catch below.
			spnStatus.setSelection(Integer.parseInt(strOrderStatus));
			spnStatus.setClickable(false);


			tvTitle.setText(R.string.mnu_mainmenu_order_eq);
			final cls_datagrid lv = (cls_datagrid) findViewById(R.id.lst_cust_dtl_fact_hist);
			
			// Fills dtOrdStatus as a side effect, and its return value is not kept. Each column
			// style added below uses a key that matches a name set on the rows there.
			GetOrderEnquiryHdr(strSoNo,strPdaOrdNo);
			// Only the row number column scales its width by cls_splash.xdgfactor; the others use
			// fixed widths.
			lv.addColumnStyle(getString(R.string.rpt_ord_eq_rowid), "rowid",cls_splash.xdgfactor * 20.0F);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_so_no), "so_no",100);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_so_date), "so_date",100);
			
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_do_no), "do_no",100);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_do_date), "do_date",100);
			
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_inv_no), "inv_no",100);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_inv_date), "inv_date",100);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_inv_status), "item_status",100);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_item), "item",50);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_dis_percent), "di_percent",50);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_dis_amt), "di_amt",150);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_prd_code), "prd_code",100);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_prd_desc), "prd_desc",300);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_uom_code), "uom_code",80);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_line_type), "line_type",120);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_reject_item), "reject_item",200);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_prd_qty), "prd_qty",80);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_inv_qty), "inv_qty",80);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_prd_net_amt), "prd_net_amt",150);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_inv_net_amt), "inv_net_amt",150);
			lv.addColumnStyle(getString(R.string.cust_dtl_ord_status_dtl_pod_date), "pod_date",150);
			
			// Binds the same dtOrdStatus instance filled above, then builds and draws the grid.
			lv.setDataSource(dtOrdStatus);
			lv.create();
			lv.refresh();
		} 
		catch (Exception e) {
			// Any failure in setup, including bad extras or a failed load, skips the remaining
			// steps and shows the exception message in an error dialog.
			cls_dialog.Err(cls_mst_order_enquiry_dtl.this,e.getMessage());
		}
		
	}
	
    /**
     * Queries the lines for the given order numbers and appends one row per cursor row to
     * dtOrdStatus, then returns that same table. Each row gets a 1-based rowid and display text
     * for each known column. ParseException from date formatting, and any other exception, goes to
     * the caller.
     */
    private cls_datatable GetOrderEnquiryHdr(String strSoNo,String strPdaOrdNo)throws ParseException
    {
            @SuppressWarnings("unused")
            ArrayList<String> arrText = new ArrayList<String>();
            cls_rpt_order_eq custDB= new cls_rpt_order_eq();
            Cursor csr=custDB.RetrieveOrderEQDtl(strSoNo,strPdaOrdNo);
            // Table columns are taken from the cursor, so the row keys set below line up with the
            // query's column names.
            if(csr!=null)
                    for (int x = 0; x < csr.getColumnCount(); x++)
                          dtOrdStatus.addColumn(csr.getColumnName(x));
            if(csr!=null){
                    // Rows are read from the first one until past the last. An empty cursor skips
                    // the loop and leaves the table with columns but no rows.
                    csr.moveToFirst();
            while(!csr.isAfterLast()){
                 cls_datatable.cls_datarow DRow=dtOrdStatus.newRow();
                    for(int j=0;j<csr.getColumnCount();j++){
                    	// Cursor position is zero-based, so the first row shows as 1.
                    	DRow.set("rowid", String.valueOf((csr.getPosition())+1));
                    	// Each plain text column follows the same rule: null or empty text becomes
                    	// an empty string, and anything else is copied as is.
                    	if(csr.getString(csr.getColumnIndex("so_no"))!=null && csr.getString(csr.getColumnIndex("so_no")).compareTo("")!=0)
                            DRow.set("so_no", csr.getString(csr.getColumnIndex("so_no")));
                    	else
                            DRow.set("so_no", "");
                        // Only the first ten characters of a date value go to the formatter, so
                        // text shorter than ten characters throws StringIndexOutOfBoundsException.
                        if(csr.getString(csr.getColumnIndex("so_date"))!=null && csr.getString(csr.getColumnIndex("so_date")).compareTo("")!=0)
                            DRow.set("so_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("so_date")).substring(0,10)));
                        else 
                        	DRow.set("so_date", "");
                        if(csr.getString(csr.getColumnIndex("do_no"))!=null && csr.getString(csr.getColumnIndex("do_no")).compareTo("")!=0)
                            DRow.set("do_no", csr.getString(csr.getColumnIndex("do_no")));
                        else 
                        	DRow.set("do_no", "");
                        if(csr.getString(csr.getColumnIndex("do_date"))!=null && csr.getString(csr.getColumnIndex("do_date")).compareTo("")!=0)
                            DRow.set("do_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("do_date")).substring(0,10)));
                    	else 
                    		DRow.set("do_date", "");
                        if(csr.getString(csr.getColumnIndex("inv_no"))!=null && csr.getString(csr.getColumnIndex("inv_no")).compareTo("")!=0)
                            DRow.set("inv_no", csr.getString(csr.getColumnIndex("inv_no")));
                    	else 
                    		DRow.set("inv_no", "");
                        if(csr.getString(csr.getColumnIndex("inv_date"))!=null && csr.getString(csr.getColumnIndex("inv_date")).compareTo("")!=0)
                            DRow.set("inv_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("inv_date")).substring(0,10)));
                    	else 
                    		DRow.set("inv_date", "");
                        if(csr.getString(csr.getColumnIndex("item"))!=null && csr.getString(csr.getColumnIndex("item")).compareTo("")!=0)
                            DRow.set("item", csr.getString(csr.getColumnIndex("item")));
                        else 
                        	DRow.set("item", "");
                        // Emptiness is tested on the text form, but the value is read with
                        // getDouble for currency formatting.
                        if(csr.getString(csr.getColumnIndex("di_amt"))!=null && csr.getString(csr.getColumnIndex("di_amt")).compareTo("")!=0){
                            Double dblAmt=csr.getDouble(csr.getColumnIndex("di_amt"));
                            DRow.set("di_amt", cls_format.formatCurrency(dblAmt));
                        }
                        else 
                        	DRow.set("di_amt", "");
                        if(csr.getString(csr.getColumnIndex("di_percent"))!=null && csr.getString(csr.getColumnIndex("di_percent")).compareTo("")!=0)
                            DRow.set("di_percent", csr.getString(csr.getColumnIndex("di_percent")));
                        else 
                        	DRow.set("di_percent", "");
                        if(csr.getString(csr.getColumnIndex("prd_code"))!=null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("")!=0)
                            DRow.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
                        else 
                        	DRow.set("prd_code", "");
                        if(csr.getString(csr.getColumnIndex("prd_desc"))!=null && csr.getString(csr.getColumnIndex("prd_desc")).compareTo("")!=0)
                            DRow.set("prd_desc", csr.getString(csr.getColumnIndex("prd_desc")));
                        else 
                        	DRow.set("prd_desc", "");
                        if(csr.getString(csr.getColumnIndex("uom_code"))!=null && csr.getString(csr.getColumnIndex("uom_code")).compareTo("")!=0)
                            DRow.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
                        else 
                        	DRow.set("uom_code", "");
                        if(csr.getString(csr.getColumnIndex("line_type"))!=null && csr.getString(csr.getColumnIndex("line_type")).compareTo("")!=0)
                            DRow.set("line_type", csr.getString(csr.getColumnIndex("line_type")));
                        else 
                        	DRow.set("line_type", "");
                        if(csr.getString(csr.getColumnIndex("reject_item"))!=null && csr.getString(csr.getColumnIndex("reject_item")).compareTo("")!=0)
                            DRow.set("reject_item", csr.getString(csr.getColumnIndex("reject_item")));
                        else
                            DRow.set("reject_item", "");
                        if(csr.getString(csr.getColumnIndex("prd_qty"))!=null && csr.getString(csr.getColumnIndex("prd_qty")).compareTo("")!=0)
                            DRow.set("prd_qty", csr.getString(csr.getColumnIndex("prd_qty")));
                        else 
                        	DRow.set("prd_qty", "");
                        if(csr.getString(csr.getColumnIndex("inv_qty"))!=null && csr.getString(csr.getColumnIndex("inv_qty")).compareTo("")!=0)
                            DRow.set("inv_qty", csr.getString(csr.getColumnIndex("inv_qty")));
                        else 
                        	DRow.set("inv_qty", "");
                        // Net amounts also blank out when the stored text is exactly 0, so a zero
                        // total shows empty. Text such as 0.0 does not match this test and is
                        // formatted as currency.
                        if(csr.getString(csr.getColumnIndex("prd_net_amt"))!=null && csr.getString(csr.getColumnIndex("prd_net_amt")).compareTo("")!=0 && csr.getString(csr.getColumnIndex("prd_net_amt")).compareTo("0")!=0){
                            Double dblAmt=csr.getDouble(csr.getColumnIndex("prd_net_amt"));
                            DRow.set("prd_net_amt", cls_format.formatCurrency(dblAmt));
                        }
                            
                        else 
                        	DRow.set("prd_net_amt", "");
                        if(csr.getString(csr.getColumnIndex("inv_net_amt"))!=null && csr.getString(csr.getColumnIndex("inv_net_amt")).compareTo("")!=0 && csr.getString(csr.getColumnIndex("inv_net_amt")).compareTo("0")!=0){
                            Double dblAmt=csr.getDouble(csr.getColumnIndex("inv_net_amt"));
                            DRow.set("inv_net_amt", cls_format.formatCurrency(dblAmt));
                            }
                        else 
                        	DRow.set("inv_net_amt", "");
                        if(csr.getString(csr.getColumnIndex("pod_date"))!=null && csr.getString(csr.getColumnIndex("pod_date")).compareTo("")!=0)
                            DRow.set("pod_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("pod_date")).substring(0,10)));
                    	else 
                    		DRow.set("pod_date", "");
                        if(csr.getString(csr.getColumnIndex("item_status"))!=null && csr.getString(csr.getColumnIndex("item_status")).compareTo("")!=0)
                            DRow.set("item_status", csr.getString(csr.getColumnIndex("item_status")));
                        else 
                        	DRow.set("item_status", "");
                     }
                    
                  // Each finished row is appended in cursor order, so grid position matches cursor
                  // position.
                  dtOrdStatus.add(DRow);
                  csr.moveToNext();
            }
            }
            csr.close();
            return dtOrdStatus;
    }
        	
	/**
	 * Skips a position of -1. Otherwise it reads the so_no of the row at that position in
	 * dtOrdStatus, and a bad position or missing value is shown in an error dialog.
	 */
	public void LvOnItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		if(position!=-1)
	    {
			try
			{
				String strItem = dtOrdStatus.getRow(position).get("so_no").toString();				
			
			}
			catch(Exception ex)
			{
				cls_dialog.Err(cls_mst_order_enquiry_dtl.this, ex.getMessage());
			}
	    }
		
	}
	
	
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	/**
	 * Only the home/up item closes the screen. Every item, handled or not, is reported as consumed
	 * by returning true.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view ,int position,
			long id) {
		
	}
	
}
