/*
 * Shows the customer-group prices of the product held in cls_properties as a read-only grid.
 * onCreate fills the product code and description fields, defines the four columns of the backing
 * table and the grid styles, and binds them. It then calls LoadProductCustGroupPrice, which
 * rebuilds the rows from the product catalog database and refreshes the grid. The screen closes at
 * once when the app has no database instance.
 */
package valnerex;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;

import app.EchoPlusApp;

import cyroza.cls_properties;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;
import dramerio.cls_db;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

public class cls_product_custgroupprice extends EPActivityBase{

	private cls_db DB;
 	ArrayAdapter<String> _adapter=null;

 	private cls_datatable.cls_datarow DRow;
 	cls_datagrid DG;
 	cls_datatable DataSource = new cls_datatable();

 	private cls_topmenu TopMenu;
 	String contents;
 	cls_format format = new cls_format();
 	
 	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_prd_cust_group_price);
		// Returning right after finish keeps the rest of onCreate from touching views or data when
		// no database is open.
		if(EchoPlusApp.getDBInstance()==null){finish();return;}
		try {
			EditText ProductID = (EditText) findViewById(R.id.edtCustGroupPricePrdID);
			EditText ProductDesc = (EditText) findViewById(R.id.edtCustGroupPriceDesc);
			
			ProductID.setText(cls_properties.SelectedprdID);
			ProductDesc.setText(cls_properties.SelectedprdDesc);
			
			DG = (cls_datagrid)findViewById(R.id.prdCustGroupPricegrid);
			// These column names are the keys later used by set and addColumnStyle, so all three
			// places must spell them the same way.
			DataSource.addColumn("cust_type_code");
			DataSource.addColumn("uom_code");
			DataSource.addColumn("min_qty");
			DataSource.addColumn("list_price");

			DG.setNoDataText(getString(R.string.rpt_summary_no_data));
			// Widths scale with cls_splash.xfactor, so with a factor of 2 this column is 300 wide.
			DG.addColumnStyle(getString(R.string.prd_dtl_cust_type_code), "cust_type_code", 150 * cls_splash.xfactor);
			DG.addColumnStyle(getString(R.string.prd_dtl_uom_code), "uom_code", 100 * cls_splash.xfactor);
			DG.addColumnStyle(getString(R.string.prd_dtl_minqty), "min_qty", 100 * cls_splash.xfactor);			
			DG.addColumnStyle(getString(R.string.prd_dtl_listprice), "list_price", 100 * cls_splash.xfactor);
			DG.setDataSource(DataSource);	

			LoadProductCustGroupPrice(cls_properties.SelectedprdID);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Clears and rebuilds the rows on every call, so an empty list from the database leaves the
	 * table empty; any failure is shown in an error dialog.
	 */
	public void LoadProductCustGroupPrice(String strPrdCode){
		try{  
			ArrayList<ProductCustGrpPrice> dataList = EchoPlusApp.getInstance().getProductCatalogDB().LoadProductCustGroupPrice(strPrdCode);
			// Clear in order to Add new items
			DataSource.clear();	
			for (int i=0; i < dataList.size(); i++) {			
 				DRow = DataSource.newRow();
				DRow.set("cust_type_code", dataList.get(i).getCustTypeCode());
				DRow.set("uom_code", dataList.get(i).getUOMCode());
				DRow.set("min_qty", dataList.get(i).getMinQty());
				
				// The price string goes through Double.valueOf before currency formatting, so a
				// non-numeric price throws, and rows added before it stay in the table without a
				// grid refresh.
				Double dblListPrice=Double.valueOf(dataList.get(i).getListPrice());
				DRow.set("list_price", format.formatCurrency(dblListPrice));
				DataSource.add(DRow);

			}	
			bindDatagrid();
		}
		catch(Exception e){
			cls_dialog.Err(this,e.getMessage());
		}
	}
	
	private void bindDatagrid(){
		try{
			DG.refresh();
		}
		catch(Exception e){
			cls_dialog.Err(this,e.getMessage());
		}
	}

	/**
	 * Returns true to report the long click as handled without doing anything.
	 */
	public boolean LvOnItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return true;
	}
	
}
