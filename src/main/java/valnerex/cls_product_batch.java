/*
 * Shows the batches of the product held in cls_properties.SelectedprdID in a four-column data
 * grid. onCreate fills the product code and description fields, declares the data table columns
 * and their matching grid column styles, binds the table to the grid, and then calls
 * LoadProductBatch. LoadProductBatch refills the table from the product catalogue database and
 * refreshes the grid.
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

import ep_next.com.R;

import java.util.ArrayList;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

public class cls_product_batch extends EPActivityBase{

	String contents;
    private cls_db DB;
    private cls_datatable.cls_datarow DRow;
    private cls_topmenu TopMenu;
    ArrayAdapter<String> _adapter = null;
	cls_datagrid DG;
	cls_datatable DataSource = new cls_datatable();
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState); 
		setContentView(R.layout.frm_prd_batch); 
		 // Without a database instance the screen closes at once, before any field or grid is set
		 // up.
		 if (EchoPlusApp.getDBInstance() == null) {
				 finish(); 
				 return; 
		 } 
		try {
			EditText ProductID = (EditText)findViewById(R.id.edtBatchPrdID);
			EditText ProductDesc = (EditText)findViewById(R.id.edtBatchDesc);
			ProductID.setText(cls_properties.SelectedprdID);
			ProductDesc.setText(cls_properties.SelectedprdDesc);
			
			DG = (cls_datagrid)findViewById(R.id.prdbatchgrid);
		
			// These column names must match, character for character, the keys in the grid column
			// styles and in LoadProductBatch's row setters, because all three refer to the same
			// column by name.
			this.DataSource.addColumn("batch_no");
			this.DataSource.addColumn( "exp_date");
            this.DataSource.addColumn("remarks");
            this.DataSource.addColumn("stock_level");


			DG.setNoDataText(this.getString(R.string.rpt_summary_no_data));
			// Each grid column is 100 units wide, scaled by cls_splash.xfactor.
			DG.addColumnStyle(this.getString(R.string.prd_dtl_batch_no), "batch_no", cls_splash.xfactor * 100);
			DG.addColumnStyle(this.getString(R.string.prd_dtl_exp_date), "exp_date", cls_splash.xfactor * 100);
            DG.addColumnStyle(this.getString(R.string.prd_dtl_remarks), "remarks", cls_splash.xfactor * 100);
            DG.addColumnStyle(this.getString(R.string.prd_StockLevel), "stock_level", cls_splash.xfactor * 100);

			DG.setDataSource(DataSource);

            LoadProductBatch(cls_properties.SelectedprdID);


		} catch (Exception e) {
			// Setup failures are only printed as a stack trace, whereas load failures show a
			// dialog.
			e.printStackTrace();
		}
		 

	}

    /**
     * Clears the table before adding one row per batch, so calling it again for another product
     * replaces the rows instead of appending to them. An empty result leaves the table empty. DRow
     * is a field reused to hold each new row.
     */
    public void LoadProductBatch(String strPrdCode) {
        try {
            ArrayList<ProductBatch> dataList = EchoPlusApp.getInstance().getProductCatalogDB().LoadProductBatch(strPrdCode);
            this.DataSource.clear();
            for (int i = 0; i < dataList.size(); i++) {
                this.DRow = this.DataSource.newRow();
                this.DRow.set("batch_no", dataList.get(i).getBatchNo());
                this.DRow.set("exp_date", dataList.get(i).getExpDate());
                this.DRow.set("remarks", dataList.get(i).getRemarks());
                this.DRow.set("stock_level", dataList.get(i).getStockLevel());

                DataSource.add(this.DRow);
            }
            // The grid is refreshed only once all rows have been added.
            bindDatagrid();
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }
    }

	private void bindDatagrid() {
		 try {
			DG.refresh();

		} catch (Exception e) {
			 cls_dialog.Err(this, e.getMessage()); 
		 } 
		
	}

    public boolean LvOnItemLongClick(AdapterView<?> list, View v, int position, long id) {
        return true;
    }


}
