/*
 * Shows the returned items of one transaction as a grid, with the customer code and name from the
 * launching intent shown above it. GetGrtnHistDtl fills the dtGrntHistDtl table from
 * cls_txn_grtn.RetrieveGrtnHistDtl, using the extra Txn_No. Blank text fields become "", a blank
 * quantity becomes "0" and a blank amount becomes "0.00". The cls_datagrid is then given column
 * styles keyed by the same column names and bound to that table. The single menu item closes the
 * screen.
 */
package quavovio;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_txn_grtn;

import ep_next.com.R;

import java.text.ParseException;

import revamp.EPActivityBase;

public class cls_so_ret_dtl extends EPActivityBase
{
    private cls_topmenu TopMenu;
    private cls_menu Menu_Custom;
	cls_menu.cls_menu_item mnuClose;
	cls_menu.cls_menu_item mnuMenu;
	
	private cls_txn_grtn objGrtn;	
	
	    AlertDialog.Builder builder;
	    AlertDialog alert;
	    cls_datagrid lv;
	    final int PICK1 = 1;
	    
	    String strCustCode ="";	
		String strCustName ="";	
		String strTxnNo ="";
		/**
		 * Filled in place by GetGrtnHistDtl and bound as the grid's data source; its column names
		 * must match the keys passed to addColumnStyle.
		 */
		private cls_datatable dtGrntHistDtl = new cls_datatable();
	  
	    
	    protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try{
				
				setContentView(R.layout.frm_mst_cust_dtl_mth_grtn_hist_dtl);
				
				registerForContextMenu(findViewById(R.id.frm_cust_dtl));
			
		        TopMenu = new cls_topmenu(this);
		        
		        TopMenu.setTitle("Good Return History Details");
		        TopMenu.create();
				   
		        // Menu Bar
				Menu_Custom = new cls_menu(this);
				
				// Menu Item - to set onclick itemlistener
				mnuClose = Menu_Custom.newMenuItem(R.drawable.ic_menu_back);
						
				// Event Handling - Set Menu onClick Handler
				mnuClose.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
											
						mnuCloseOnClick(v);
															
					}
				});
				
				Menu_Custom.addMenuItem(mnuClose);
				Menu_Custom.create();
				
				// Keeps the soft keyboard hidden even though the screen has EditText fields.
				this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
				
//	******************* User Input Handling ********************************//										
				
				 //initialize//
				
				final EditText txt_Cust_Code = (EditText)findViewById(R.id.txt_Cust_Code);
				final EditText txt_Cust_Name = (EditText)findViewById(R.id.txt_Cust_Name);
		        
				Intent myLocalIntent = getIntent();		
				Bundle myBundle = myLocalIntent.getExtras();
					
				// Without extras, strTxnNo stays "" and the detail query runs with an empty
				// transaction number.
				if (myBundle != null){
					strCustCode = myBundle.getString("Cust_Code");
					strCustName = myBundle.getString("Cust_Name");
					strTxnNo = myBundle.getString("Txn_No");
			        
			        txt_Cust_Code.setText(strCustCode);
			        txt_Cust_Name.setText(strCustName);
				}
				
				lv = (cls_datagrid)findViewById(R.id.lst_cust_dtl_mth_grtn_hist_dtl);
				// The table must be filled before setDataSource and refresh; the return value is
				// not needed, because the field itself is filled.
				GetGrtnHistDtl(strCustCode, strTxnNo);
				// The third argument gives each column's width: 220 for the product, 120 for the
				// unit and quantity, and 150 for the reason and amount.
				lv.addColumnStyle(getString(R.string.cls_so_prd_desc2), "prd_name", 220);
				lv.addColumnStyle(getString(R.string.cls_so_uom), "uom_code", 120);
				lv.addColumnStyle(getString(R.string.cls_so_qty), "ret_qty", 120);
				lv.addColumnStyle(getString(R.string.cls_so_reason_code), "reason_code", 150);
				lv.addColumnStyle(getString(R.string.cls_so_amount), "ret_amt", 150);
				lv.setDataSource(dtGrntHistDtl);
				lv.create();		
				lv.refresh();
				
			}catch(Exception ex){
				cls_dialog.Err(this, ex.getMessage());
			}
		}
	    
	    private cls_datatable GetGrtnHistDtl(String strCustCode, String strTxnNo) throws ParseException{
			  String strPrdName = "";
				String strUom = "";
				String strReasonCode = "";
				String strRetAmt = "";
				String strRetQty = "";
				
      // Columns are added on every call, so this is meant to run once per table; onCreate calls it
      // once.
      dtGrntHistDtl.addColumn("prd_name");
      dtGrntHistDtl.addColumn("uom_code");
      dtGrntHistDtl.addColumn("ret_qty");
      dtGrntHistDtl.addColumn("reason_code");
      dtGrntHistDtl.addColumn("ret_amt");
      
      objGrtn = new cls_txn_grtn(this);
      Cursor csr = objGrtn.RetrieveGrtnHistDtl(strTxnNo);
      
      // On an empty cursor, isAfterLast is true right after moveToFirst, so the loop is skipped
      // and the grid shows only headers.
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

      	// A missing quantity shows as "0" rather than a blank cell; the amount below gets "0.00"
      	// the same way.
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
      	
      	if(csr.getString(csr.getColumnIndex("reason_code")) == null || (csr.getString(csr.getColumnIndex("reason_code")).compareTo("") == 0))
				{
      		strReasonCode = "";
      		dr.set("reason_code", strReasonCode);									      			
				}
      	else
      	{
      		strReasonCode = csr.getString(csr.getColumnIndex("reason_code"));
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
	    
	    private void mnuCloseOnClick(View v){
	    	// Ends this activity, which returns the user to the screen that started it.
	    	super.finish();
	    }
	    
		protected void onActivityResult(int requestCode, int resultCode, Intent intent){
			super.onActivityResult(requestCode, resultCode, intent);
		}
}
