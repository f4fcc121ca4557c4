/*
 * Shows the returned items of the transaction named by the Txn_No extra, as either a grid or a
 * list. The lock setting "screen_view" decides which: "G" builds dtGrntHistDtl through
 * getSORetHistDtl and binds it to the cls_datagrid, and any other value fills five parallel arrays
 * that the inner SwitchAdapter feeds to the ListView. Both paths read the same static query,
 * cls_txn_so_new.RetrieveGrtnHistDtl. In both, the reason cell shows the reason_name column, and
 * only one of the two views is filled.
 */
package quavovio;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;

import ralnoria.cls_txn_so_new;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.text.ParseException;

import revamp.EPActivityBase;

public class cls_so_ret_dtl_new extends EPActivityBase    
{
	/**
	 * Used only on the grid path; getSORetHistDtl fills it and LoadSoRetHistDtl binds it.
	 */
	private cls_datatable dtGrntHistDtl = new cls_datatable();
	String strCustCode ="";	
	String strCustName ="";	
	String strTxnNo ="";
	/**
	 * Parallel arrays for the list path: index i in each is the same cursor row, and all five are
	 * sized to the cursor count.
	 */
	protected String[] strPrdName=null;
	protected String[] strUom=null;
	protected String[] strRetQty=null;
	protected String[] strReasonCode=null;
	protected String[] strRetAmt=null;
	
	public static final String CUST_NAME = "CUST_NAME";
	
    ListView lv;
    cls_datagrid lvSORetDtl;
    
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
						
			setContentView(R.layout.frm_txn_so_ret_dtl);
	
			Intent myLocalIntent = getIntent();		
			Bundle myBundle = myLocalIntent.getExtras();
			
			if (myBundle != null){
				strCustCode = myBundle.getString("Cust_Code");
				strTxnNo = myBundle.getString("Txn_No");
			}
						
			lv = (ListView)findViewById(R.id.lst_so_ret_dtl);
			lvSORetDtl = (cls_datagrid)findViewById(R.id.lst_cust_dtl_mth_grtn_hist_dtl);
		     
				// The comparison is exact and case-sensitive, so only "G" chooses the grid. A null
				// setting would throw here and be reported by the catch.
				if(cls_variable.retrieveLockSettingValue("screen_view").equals("G")){

				    // The table must be filled before the grid is bound, because LoadSoRetHistDtl
				    // sets it as the data source and refreshes at once.
				    this.getSORetHistDtl(strTxnNo);
					this.LoadSORetGridView();
					
				}else{

					this.LoadSORetListView();				
				}

			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		}catch(Exception ex){
			cls_dialog.Err(this, ex.getMessage());
		}
	}
	    
	    private void LoadSORetGridView(){
	    	this.LoadSoRetHistDtl();
		}
	    
	    private void LoadSORetListView(){
	    	this.LoadSoRetHistDtlList();
		}

		public void LoadSoRetHistDtlList(){
			Cursor cur = null;
			try{
				// Values are stored as read with no blank substitution, unlike the grid path. The
				// reason column is taken from reason_name.
				cur = cls_txn_so_new.RetrieveGrtnHistDtl(strTxnNo);
				 strPrdName = new String[cur.getCount()];
				 strUom = new String[cur.getCount()];
				 strRetQty = new String[cur.getCount()];
				 strReasonCode = new String[cur.getCount()];
				 strRetAmt = new String[cur.getCount()];

				 int i=0;
				 cur.moveToFirst();
				 while(cur.isAfterLast() == false){

					 strPrdName[i] = cur.getString(cur.getColumnIndex("prd_name"));
					 strUom[i] = cur.getString(cur.getColumnIndex("uom_code"));
					 strRetQty[i] = cur.getString(cur.getColumnIndex("ret_qty"));
					 strReasonCode[i] = cur.getString(cur.getColumnIndex("reason_name"));
					 strRetAmt[i] = cur.getString(cur.getColumnIndex("ret_amt"));

				    cur.moveToNext();
				    i++;
				 }

				 // The adapter is created after the arrays are filled, because it takes strPrdName
				 // as its backing data and so fixes the row count.
				 lv.setAdapter(new SwitchAdapter(this));
				 lv.setItemsCanFocus(false);

			}catch (Exception e) {
				cls_dialog.Err(this, e.getMessage());
			}finally{
				if (cur != null) cur.close();
			}
		}

		private void LoadSoRetHistDtl(){

			// Each style key must match a column name added in getSORetHistDtl, or that grid
			// column has no data behind it.
			lvSORetDtl.addColumnStyle(getString(R.string.cls_so_prd_desc2), "prd_name", 220);
			lvSORetDtl.addColumnStyle(getString(R.string.cls_so_uom), "uom_code", 120);
			lvSORetDtl.addColumnStyle(getString(R.string.cls_so_qty), "ret_qty", 120);
			lvSORetDtl.addColumnStyle(getString(R.string.cls_so_reason_code), "reason_code", 150);
			lvSORetDtl.addColumnStyle(getString(R.string.cls_so_amount), "ret_amt", 150);
			lvSORetDtl.setDataSource(dtGrntHistDtl);
			lvSORetDtl.create();		
			lvSORetDtl.refresh();
		}
	    
		  private cls_datatable getSORetHistDtl(String strTxnNo) throws ParseException{
				 String strPrdName = "";
					String strUom = "";
					String strReasonCode = "";
					String strRetAmt = "";
					String strRetQty = "";
					
		      dtGrntHistDtl.addColumn("prd_name");
		      dtGrntHistDtl.addColumn("uom_code");
		      dtGrntHistDtl.addColumn("ret_qty");
		      dtGrntHistDtl.addColumn("reason_code");
		      dtGrntHistDtl.addColumn("ret_amt");
		      
		      Cursor csr = cls_txn_so_new.RetrieveGrtnHistDtl(strTxnNo);
		      
		      // On an empty cursor the loop is skipped, and the grid shows only its headers.
		      csr.moveToFirst();
		        
		      while(csr.isAfterLast() == false)
		      {
		      	cls_datatable.cls_datarow dr = dtGrntHistDtl.newRow();
		      for(int j=0; j< csr.getColumnCount();j++)
		      {
		      	if(csr.getString(csr.getColumnIndex("prd_name")) == null || (csr.getString(csr.getColumnIndex("prd_name")).compareTo("") == 0))
							{
		      		strPrdName = "";
		      		dr.set("prd_name", strPrdName);
							}
		      	else
		      	{
		      		strPrdName = csr.getString(csr.getColumnIndex("prd_name"));
		      		dr.set("prd_name", strPrdName);
							}
		      	
		      	if(csr.getString(csr.getColumnIndex("uom_code")) == null || (csr.getString(csr.getColumnIndex("uom_code")).compareTo("") == 0))
							{
		      		strUom = "";
		      		dr.set("uom_code", strUom);
							}
		      	else
		      	{
		      		strUom = csr.getString(csr.getColumnIndex("uom_code"));
		      		dr.set("uom_code", strUom);
							}

		      	// A blank quantity becomes "0" and a blank amount becomes "0.00", so the grid
		      	// shows zeros rather than empty cells.
		      	if(csr.getString(csr.getColumnIndex("ret_qty")) == null || (csr.getString(csr.getColumnIndex("ret_qty")).compareTo("") == 0))
							{
		      		strRetQty = "0";
		      		dr.set("ret_qty", strRetQty);
							}
		      	else
		      	{
		      		strRetQty = csr.getString(csr.getColumnIndex("ret_qty"));
		      			dr.set("ret_qty", strRetQty);
							}
		      	
		      	// The blank test looks at reason_code, but the stored value comes from
		      	// reason_name. A row with a blank code therefore shows "" even if it has a name.
		      	if(csr.getString(csr.getColumnIndex("reason_code")) == null || (csr.getString(csr.getColumnIndex("reason_code")).compareTo("") == 0))
							{
		      		strReasonCode = "";
		      		dr.set("reason_code", strReasonCode);									      			
							}
		      	else
		      	{
		      		strReasonCode = csr.getString(csr.getColumnIndex("reason_name"));
		      			dr.set("reason_code", strReasonCode);									      			
							}
		      	
		      	if(csr.getString(csr.getColumnIndex("ret_amt")) == null || (csr.getString(csr.getColumnIndex("ret_amt")).compareTo("") == 0))
							{
		      		strRetAmt = "0.00";
		      		dr.set("ret_amt", strRetAmt);
							}
		      	else
		      	{
		      		strRetAmt = csr.getString(csr.getColumnIndex("ret_amt"));
		      			dr.set("ret_amt", strRetAmt);
							}
		      }
		      // One data row is added per cursor record, after all five columns have been set.
		      dtGrntHistDtl.add(dr);
		      csr.moveToNext();
		      }//end while
		      csr.close();
		      
		      return dtGrntHistDtl;
		   }
	    

		/* Array based adapter for the list view */
		private class SwitchAdapter extends ArrayAdapter<String> {
			Activity context;


			SwitchAdapter(Activity context) {
			// The row count equals the length of strPrdName.
			super(context, android.R.layout.simple_expandable_list_item_1, strPrdName);
			this.context = context;
			}

			public View getView(int position, View convertView, ViewGroup parent) {

			String item = strPrdName[position];
			String item2 = strUom[position];
			String item3 = strRetQty[position];
			String item4 = strReasonCode[position];
			String item5 = strRetAmt[position];

			DecimalFormat df = new DecimalFormat(",###.00");

			// A recycled row is reused when one is passed in, and a new one is inflated only when
			// none is. Both branches set the background and all five labels again, because a
			// recycled row may still hold another position's values.
			if(convertView==null){

				LayoutInflater inflater = context.getLayoutInflater();
				View row = inflater.inflate(R.layout.frm_txn_so_ret_dtl_item, null);

				// Even positions get the alternate color and odd ones the normal color, so rows 0,
				// 1, 2 alternate as alt, normal, alt.
				if (position % 2 == 0) {
					row.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
				}else
				{
					row.setBackgroundResource(R.color.customer_detail_list_bg_color);
				}

				TextView label = (TextView)row.findViewById(R.id.txt_so_ret_so_txn);
				label.setText(item);

				TextView label2= (TextView)row.findViewById(R.id.txt_so_ret_so_uom);
				label2.setText(item2);

				TextView label3= (TextView)row.findViewById(R.id.txt_so_ret_so_qty);
				label3.setText(item3);

				TextView label4= (TextView)row.findViewById(R.id.txt_so_ret_so_reason);
				label4.setText(item4);

				TextView label5= (TextView)row.findViewById(R.id.txt_so_ret_so_amount2);
				label5.setText(item5);

				return row;

			}else{

				// The background is set again on reuse, because the recycled row may have been
				// drawn at a position of the other parity.
				if (position % 2 == 0) {
					convertView.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
				}else
				{
					convertView.setBackgroundResource(R.color.customer_detail_list_bg_color);
				}

				TextView label = (TextView)convertView.findViewById(R.id.txt_so_ret_so_txn);
				label.setText(item);

				TextView label2 = (TextView)convertView.findViewById(R.id.txt_so_ret_so_uom);
				label2.setText(item2);

				TextView label3 = (TextView)convertView.findViewById(R.id.txt_so_ret_so_qty);
				label3.setText(item3);

				TextView label4 = (TextView)convertView.findViewById(R.id.txt_so_ret_so_reason);
				label4.setText(item4);

				TextView label5 = (TextView)convertView.findViewById(R.id.txt_so_ret_so_amount2);
				label5.setText(item5);

				return(convertView);
			}

		}
	}
}
