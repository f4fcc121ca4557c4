/*
 * Lists the units of measure for the product held in cls_properties.SelectedprdID, with each
 * unit's price, name, conversion factor and EAN. onCreate fills the header fields, declares five
 * columns on DataSource and attaches a styled grid column for each. It then calls LoadProductUOM,
 * which rebuilds DataSource from the product catalog DB and refreshes the grid.
 */
package valnerex;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

public class cls_product_uom extends EPActivityBase {

	private cls_topmenu TopMenu;
	private cls_db DB;
	private cls_datatable.cls_datarow DRow; 
	cls_datatable DataSource = new cls_datatable();
	cls_format format = new cls_format();
	cls_datagrid DG;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_prd_uom);
		
		// Without a database instance the screen closes, and return stops the rest of onCreate.
		if(EchoPlusApp.getDBInstance()==null)
		{
			finish();
			return;
		}

		
		try {
			EditText ProductID = (EditText) findViewById(R.id.edtUOMPrdID);
			EditText ProductDesc = (EditText) findViewById(R.id.edtUOMDesc);
			ProductID.setText(cls_properties.SelectedprdID);
			ProductDesc.setText(cls_properties.SelectedprdDesc);
			
			
			DG = (cls_datagrid) findViewById(R.id.prduomgrid);
			DataSource.addColumn("uom_code");
			DataSource.addColumn("uom_price");
			DataSource.addColumn("uom_name");
			DataSource.addColumn("convertion_factor");
			DataSource.addColumn("ean_no");

			DG.setNoDataText(getString(R.string.rpt_summary_no_data));
			DG.addColumnStyle(getString(R.string.prd_dtl_uom_code),"uom_code", 100 * cls_splash.xdgfactor);
			DG.addColumnStyle(getString(R.string.prd_dtl_uom_price),"uom_price", 100 * cls_splash.xdgfactor);
			DG.addColumnStyle(getString(R.string.prd_dtl_uom_name),"uom_name", 100 * cls_splash.xdgfactor);
			DG.addColumnStyle(getString(R.string.prd_dtl_convertion_factor),"convertion_factor", 100 * cls_splash.xdgfactor);
			DG.addColumnStyle(getString(R.string.prd_dtl_ean_no),"ean_no", 100 * cls_splash.xdgfactor);
			
			DG.setDataSource(DataSource);

			LoadProductUOM (cls_properties.SelectedprdID);
		} catch (Exception ex) {
			// Setup failures are both shown as a dialog and written to the log.
			cls_dialog.Err(this, ex.getMessage());
			ex.printStackTrace();
		}

	}	
	
	
	public void LoadProductUOM (String strPrdCode)
	{
	    try
    	{
	    	try
	    	{
		    	ArrayList<ProductUOM> dataList = EchoPlusApp.getInstance().getProductCatalogDB().LoadProductUOM(strPrdCode);
		    	// Clearing first makes a repeat call replace the previous rows instead of
		    	// appending to them. An empty result leaves the grid showing its no-data text.
		    	DataSource.clear();
		    	for(int i=0;i<dataList.size();i++)
		    	{
		        	DRow = DataSource.newRow();
		        	DRow.set("uom_code", dataList.get(i).getUOMCode());
		        	// Only the unit price goes through Double.valueOf and
		        	// cls_format.formatCurrency; the other fields are stored as returned. Any
		        	// exception here is caught below and shown as a dialog, and the grid is not
		        	// refreshed.
		        	Double dblUomPrice = Double.valueOf(dataList.get(i).getUOMPrice());
		        	DRow.set("uom_price", cls_format.formatCurrency(dblUomPrice));
		        	DRow.set("uom_name", dataList.get(i).getUOMName());
		        	DRow.set("convertion_factor", dataList.get(i).getConvertionFactor());
		        	DRow.set("ean_no", dataList.get(i).getEAN());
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
