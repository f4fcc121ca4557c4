/*
 * Lists price-group prices for the product held in cls_properties.SelectedprdID. onCreate fills
 * the header fields, declares four columns on DataSource and attaches a styled grid column for
 * each. It then calls LoadProductPriceGroupPrice, which rebuilds DataSource from the product
 * catalog DB and refreshes the grid bound to it.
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

public class cls_product_pricegroupprice extends EPActivityBase {

	private cls_topmenu TopMenu;
	ArrayAdapter<String> _adapter = null; 		
	String contents;
	private cls_db DB;
	private cls_datatable.cls_datarow DRow; 
	cls_datatable DataSource = new cls_datatable();
	cls_format format = new cls_format();
	cls_datagrid DG;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_prd_price_group_price);
		
		// Without a database instance the screen closes, and return stops the rest of onCreate.
		if(EchoPlusApp.getDBInstance()==null)
		{
			finish();
			return;
		}

		
		try {
			EditText ProductID = (EditText) findViewById(R.id.edtPriceGroupPricePrdID);
			EditText ProductDesc = (EditText) findViewById(R.id.edtPriceGroupPriceDesc);
			ProductID.setText(cls_properties.SelectedprdID);
			ProductDesc.setText(cls_properties.SelectedprdDesc);
			
			
			DG = (cls_datagrid) findViewById(R.id.prdPriceGroupPricegrid);
			DataSource.addColumn("price_grp_code");
			DataSource.addColumn("uom_code");
			DataSource.addColumn("min_qty");
			DataSource.addColumn("list_price");

			DG.setNoDataText(getString(R.string.rpt_summary_no_data));
			// Each style's second argument must match a DataSource column name. Widths are scaled
			// by cls_splash.xfactor, so 150 becomes 300 when it is 2.
			DG.addColumnStyle(getString(R.string.prd_dtl_price_grp_code),"price_grp_code", 150 * cls_splash.xfactor);//width
			DG.addColumnStyle(getString(R.string.prd_dtl_uom_code),"uom_code", 100 * cls_splash.xfactor);
			DG.addColumnStyle(getString(R.string.prd_dtl_minqty),"min_qty", 100 * cls_splash.xfactor);
			DG.addColumnStyle(getString(R.string.prd_dtl_listprice),"list_price", 100 * cls_splash.xfactor);
			
			DG.setDataSource(DataSource);

			LoadProductPriceGroupPrice(cls_properties.SelectedprdID);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}	
	
	
	public void LoadProductPriceGroupPrice(String strPrdCode)
	{
	    try
    	{
	    	try
	    	{
		    	ArrayList<ProductPriceGrpPrice> dataList = EchoPlusApp.getInstance().getProductCatalogDB().LoadProductPriceGroupPrice(strPrdCode);
		    	// Clearing first makes a repeat call replace the previous rows instead of
		    	// appending to them. An empty result leaves the grid showing its no-data text.
		    	DataSource.clear();
		    	for(int i=0;i<dataList.size();i++)
		    	{
		        	DRow = DataSource.newRow();
		        	DRow.set("price_grp_code", dataList.get(i).getPriceGrpCode());
		        	DRow.set("uom_code", dataList.get(i).getUOMCode());
		        	DRow.set("min_qty", dataList.get(i).getMinQty());
		        	// Double.valueOf converts the price before cls_format.formatCurrency renders
		        	// it. Any exception here is caught below and shown as a dialog, and the grid
		        	// is not refreshed.
		        	Double dblListPrice = Double.valueOf(dataList.get(i).getListPrice());
		        	DRow.set("list_price", cls_format.formatCurrency(dblListPrice));
		        	DataSource.add(DRow);        	
		    	}
		    	// DataSource is already attached to the grid, so a refresh is enough to show the
		    	// new rows.
		    	bindDatagrid();
	    	}
	    	catch(Exception ex)
	    	{
	    		cls_dialog.Err(this, ex.getMessage());
	    	}
    	}
    	finally{}	
	}	
	
	private void bindDatagrid()
	{
	    try{
	    	DG.refresh();
	    }
	    catch(Exception ex)
	    {
	    	cls_dialog.Err(this, ex.getMessage());
	    }
	}
	
	
	/** Called when a user long clicks a item in a ListView **/
	public boolean LvOnItemLongClick(AdapterView<?> adapter, View view, int pos, long id) 
	{
		// Returns true for every item, with no other action.
		return true;
	}	
}
