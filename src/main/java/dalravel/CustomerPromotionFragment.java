/*
 * Shows a customer's discount prices and bonus offers in a two-tab screen, with spinners that
 * choose which rule set to list and which product group to filter by. onCreate reads the customer
 * code, fetches the customer database and fills the spinner labels. onCreateView builds the tabs,
 * and onActivityCreated wires the spinners and the grid columns. Each spinner change runs one of
 * eight loaders through onItemSelected. A loader replaces dtDiscount or dtPromotion with a new
 * table, so the matching grid must be pointed at the field again before it refreshes.
 */
package dalravel;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TabHost;

import app.EchoPlusApp;

import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;

import revamp.EPFragmentBase;

import torsarel.ObjectClass;

public class CustomerPromotionFragment extends EPFragmentBase implements
		AdapterView.OnItemSelectedListener {
	/**
	 * Customer code taken from the fragment arguments in onCreate. It is passed to every loader
	 * except GetStandardBonus.
	 */
	private String strCustCode = "";
	/**
	 * Stays null when the application has no database instance. onActivityCreated checks this and
	 * skips all wiring.
	 */
	private cls_mst_cust custDB = null;
	/**
	 * lv lists dtDiscount on the discount tab and lvDtl lists dtPromotion; each is rebound after
	 * every load.
	 */
	private cls_datagrid lv, lvDtl;
	/**
	 * Starts as an empty table with no columns and is replaced with a new object by each Get*Price
	 * loader.
	 */
	private cls_datatable dtDiscount = new cls_datatable();
	/**
	 * Starts empty and is replaced with a new object by each Get*Bonus loader.
	 */
	private cls_datatable dtPromotion = new cls_datatable();
	/**
	 * Four discount labels whose index order (customer-specific, price group, customer group,
	 * standard) must match the case numbers in onItemSelected. Position 2, for example, runs
	 * GetCustGrpPrice.
	 */
	private String[] discount_type = new String[4];
	/**
	 * Four bonus labels, ordered the same way as discount_type, matching the bonus cases in
	 * onItemSelected.
	 */
	private String[] promo_type = new String[4];

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Without a customer database the view keeps its inflated layout, but the spinners get no
		// adapters and the grids get no columns.
		if (custDB == null)
			return;

		// The discount type spinner; its selected position chooses the Get*Price loader.
		Spinner spin = (Spinner) getView().findViewById(R.id.spn_cust_dtl_promo1_type);
		spin.setOnItemSelectedListener(this);

		ArrayAdapter<String> aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, discount_type);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa); 
        spin.setSelection(-1);
        
        // The bonus type spinner; its position chooses the Get*Bonus loader.
        spin = (Spinner) getView().findViewById(R.id.spn_cust_dtl_promo_type_2);
        spin.setOnItemSelectedListener(this);
        
        aa = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, promo_type);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin.setAdapter(aa); 
        spin.setSelection(-1);
        
        // The product group spinner, filled from the database and read as a filter by both
        // discount paths.
        spin = (Spinner) getView().findViewById(R.id.spn_cust_dtl_promo_prd_grp);

        // Safe to query here because the early return above guarantees custDB is set.
        ArrayList<ObjectClass> list = getPrdGrpFilterList();
        ArrayAdapter<ObjectClass> spinner_adapter = new ArrayAdapter<ObjectClass>(
                getActivity(), R.layout.frm_spinner_text, list);
        spinner_adapter
                .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spin.setAdapter(spinner_adapter); 
        spin.setOnItemSelectedListener(this);        

        // Both grids come from the layout inflated in onCreateView, so getView() must already
        // return that view.
        lv = (cls_datagrid) getView().findViewById(R.id.lst_cust_dtl_discount);
        lvDtl = (cls_datagrid) getView().findViewById(R.id.lst_cust_dtl_promotion);
        
        // The field keys given here (prd_name, uom_code, min_qty, uom_price, list_price) match the
        // columns every Get*Price loader adds. A renamed key on either side leaves that grid
        // column without data.
        lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_prd_name), "prd_name",250);
        lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_uom_code), "uom_code",150);
        lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_min_qty), "min_qty",120);
        lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_uom_price), "uom_price",150);
        lv.addColumnStyle(getString(R.string.cust_dtl_pro_info_lst_price), "list_price",120);	
        
        // The grid starts on the empty table made with the field, and its columns are registered
        // before create().
        lv.setDataSource(dtDiscount);
        lv.create();
        lv.refresh();
        
        // These field keys match the four columns every Get*Bonus loader adds; prd_name is shown
        // under the description heading here.
        lvDtl.addColumnStyle(getString(R.string.cust_dtl_pro_info_desc), "prd_name",250);
        lvDtl.addColumnStyle(getString(R.string.cust_dtl_pro_info_min_qty), "min_qty",120);
        lvDtl.addColumnStyle(getString(R.string.cust_dtl_pro_info_foc), "foc_qty",120);
        lvDtl.addColumnStyle(getString(R.string.cust_dtl_pro_info_prd_code), "prd_code",150);
        
        lvDtl.setDataSource(dtPromotion);
        lvDtl.create();
        lvDtl.refresh();
	}
	
	/**
	 * Builds the product group spinner items, one per row of custDB.getPrdGrp() holding the group
	 * name and code, followed by the catch-all entry. onItemSelected passes the selected item's
	 * getValue() to the loaders as the group code.
	 */
	private ArrayList<ObjectClass> getPrdGrpFilterList()
	{
		ArrayList<ObjectClass> mPrdGrpFilter = new ArrayList<ObjectClass>();
		
        Cursor csr = custDB.getPrdGrp();
        
        // getColumnIndexOrThrow throws IllegalArgumentException if the query lacks either column,
        // instead of returning -1.
        int okColumnPrdGrpName = csr.getColumnIndexOrThrow("prd_grp_name");
		int okColumnPrdGrpCode = csr.getColumnIndexOrThrow("prd_grp_code");
		
		// An empty cursor makes moveToFirst return false, so the loop is skipped and the list
		// holds only the "All" entry.
		if (csr.moveToFirst()) {
            do {
            	mPrdGrpFilter.add(new ObjectClass(csr.getString(okColumnPrdGrpName), csr
                        .getString(okColumnPrdGrpCode)));
            } while (csr.moveToNext());
        }
		
		// Closed before returning because only the copied names and codes are kept.
		csr.close();
		// "All" entry is always appended last
		mPrdGrpFilter.add(new ObjectClass("All", "All"));
		return mPrdGrpFilter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fragment must be created with an arguments Bundle, or getArguments() returns null
		// here. A missing key falls back to the given default.
		strCustCode = getArguments().getString("cust_code", "");

		// Returning here leaves custDB null and both label arrays filled with nulls.
		// onActivityCreated then skips all wiring.
		if (EchoPlusApp.getDBInstance() == null)
			return;
		
        this.custDB = EchoPlusApp.getInstance().getCustomerDB();
		
		// Each index gets its label from its own case, so the array order is fixed by the case
		// numbers, not by resource order.
		for (int i = 0; i < discount_type.length; i++)
        {
        	switch (i)
        	{
        		case 0:
        			discount_type[i] = getString(R.string.cust_dtl_pro_cust_spec_disc);
        			break;
        		case 1:
        			discount_type[i] = getString(R.string.cust_dtl_pro_price_grp_disc);
        			break;
        		case 2:
        			discount_type[i] = getString(R.string.cust_dtl_pro_cust_grp_disc);
        			break;
        		case 3:
        			discount_type[i] = getString(R.string.cust_dtl_pro_std_disc);
        			break;
        	}
        }
		
		// Same pattern as discount_type, filling the bonus labels in the same rule order.
		for (int i = 0; i < promo_type.length; i++)
        {
        	switch (i)
        	{
        		case 0:
        			promo_type[i] = getString(R.string.cust_dtl_pro_cust_spec_bonus);
        			break;
        		case 1:
        			promo_type[i] = getString(R.string.cust_dtl_pro_price_grp_bonus);
        			break;
        		case 2:
        			promo_type[i] = getString(R.string.cust_dtl_pro_cust_grp_bonus);
        			break;
        		case 3:
        			promo_type[i] = getString(R.string.cust_dtl_pro_std_bonus);
        			break;
        	}
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent, so no layout parameters from container are applied to the
		// root view.
		View view = inflater.inflate(R.layout.frm_mst_cust_dtl_promo_info,
				null);
		
		TabHost th = (TabHost) view.findViewById(R.id.tabhost);
		// setup() must run before tabs are added when a TabHost is found with findViewById rather
		// than hosted by a TabActivity.
		th.setup();
		
		// The first tab shows the content with id tab1, under a fixed "Discount" label.
		TabHost.TabSpec tab1 = th
				.newTabSpec("tag1")
				.setIndicator("Discount", getResources().getDrawable(R.drawable.promotion));
		tab1.setContent(R.id.tab1);
		th.addTab(tab1);
		
		// The second tab shows the content with id tab2, under a fixed "Promotion" label.
		TabHost.TabSpec tab2 = th.newTabSpec("tag2").setIndicator(
				"Promotion", getResources().getDrawable(R.drawable.promotion));
		tab2.setContent(R.id.tab2);			
		tab2.setContent(R.id.tab2);
		th.addTab(tab2);
		
		// Opens on the discount tab.
		th.setCurrentTab(0);
		
		return view;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View child, int pos, long id) {

		// All three spinners share this listener, so the spinner's view id decides which table is
		// reloaded.
		switch (parent.getId())
		{
			// A product group change keeps the chosen discount type, read from the other spinner.
			// If that spinner has no selection, getSelectedItemPosition returns -1, no case
			// matches, and the grid is rebound to the current dtDiscount unchanged.
			case R.id.spn_cust_dtl_promo_prd_grp:
				
				Spinner spin = (Spinner) getView().findViewById(R.id.spn_cust_dtl_promo1_type);
				
				Integer intPos = spin.getSelectedItemPosition();
				// Choosing the last entry, built as ObjectClass("All", "All"), passes "All" as the
				// group code to the loader.
				String strPrdGrp = ((ObjectClass) parent.getSelectedItem()).getValue();

				switch (intPos)
				{
					case 0:
						GetCustSpecPrice(strPrdGrp);
						break;
					case 1:
						GetPriceGrpPrice(strPrdGrp);
						break;
					case 2:
						GetCustGrpPrice(strPrdGrp);
						break;
					case 3:
						GetStandardPrice(strPrdGrp);
						break;
				}
				// The loaders assign a new table to dtDiscount, so the grid still points at the
				// old object until it is given the field again.
				lv.setDataSource(dtDiscount);
				lv.refresh();
				break;
			// A discount type change keeps the chosen product group and uses the event position 0
			// to 3 to pick the loader.
			case R.id.spn_cust_dtl_promo1_type:

		        spin = (Spinner) getView().findViewById(R.id.spn_cust_dtl_promo_prd_grp);
				
				switch (pos)
				{
					case 0:
						GetCustSpecPrice(((ObjectClass) spin.getSelectedItem()).getValue());
						break;
					case 1:
						GetPriceGrpPrice(((ObjectClass) spin.getSelectedItem()).getValue());						
						break;
					case 2:
						GetCustGrpPrice(((ObjectClass) spin.getSelectedItem()).getValue());
						break;
					case 3:
						GetStandardPrice(((ObjectClass) spin.getSelectedItem()).getValue());						
						break;
				}
				lv.setDataSource(dtDiscount);
				lv.refresh();
				break;
			// Bonus lists take no product group filter; only the bonus type position chooses the
			// loader.
			case R.id.spn_cust_dtl_promo_type_2:

				switch (pos)
				{
					case 0:
						GetCustSpecBonus();
						break;
					case 1:
						GetPriceGrpBonus();						
						break;
					case 2:
						GetCustGrpBonus();
						break;
					case 3:
						GetStandardBonus();						
						break;
				}
				
				// Same rebinding reason as the discount grid: each bonus loader assigns a new
				// object to dtPromotion.
				lvDtl.setDataSource(dtPromotion);
				lvDtl.refresh();
				break;
		}
	}

	/**
	 * Clearing a selection leaves both grids showing their last loaded tables.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}
	
	/**
	 * Rebuilds dtPromotion with four text columns from the standard bonus query, which takes no
	 * customer code. The caller ignores the returned table and reads the field instead.
	 */
	private cls_datatable GetStandardBonus()
	{
		dtPromotion = new cls_datatable();
		
		dtPromotion.addColumn("prd_name");
		dtPromotion.addColumn("min_qty");
		dtPromotion.addColumn("foc_qty");
		dtPromotion.addColumn("prd_code");
		
		Cursor csr = custDB.RetrieveStandardBonus();
		
			// For an empty cursor isAfterLast is true right away, so the table keeps its columns
			// and has no rows.
			csr.moveToFirst();
			
			while(csr.isAfterLast() == false)
			{
				cls_datatable.cls_datarow dr = dtPromotion.newRow();

				for(int j  = 0 ; j < csr.getColumnCount() ; j++)
				{
					// Null and empty values are treated alike: text fields become empty strings
					// and quantities become "0". A NULL min_qty with foc_qty 2, for example, gives
					// a row showing 0 and 2.
					if(csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0)
					{
						dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					}
					else
					{
						dr.set("prd_name", "");
					}
					
					if(csr.getString(csr.getColumnIndex("min_qty")) != null && csr.getString(csr.getColumnIndex("min_qty")).compareTo("") != 0)
					{
						dr.set("min_qty", csr.getString(csr.getColumnIndex("min_qty")));
					}
					else
					{
						dr.set("min_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("foc_qty")) != null && csr.getString(csr.getColumnIndex("foc_qty")).compareTo("") != 0)
					{
						dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
					}
					else
					{
						dr.set("foc_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("prd_code")) != null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("") != 0)
					{
						dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					}
					else
					{
						dr.set("prd_code", "");
					}
				}
				
				// The row is added only after all four fields are set.
				dtPromotion.add(dr);
				
				csr.moveToNext();
			}
			
			// The cursor is closed once every row has been copied into the table.
			csr.close();	
			
		return dtPromotion;		
	}
	
	/**
	 * Same table shape and defaults as GetStandardBonus, but the rows come from the price group
	 * bonus query for strCustCode. prd_name is copied as the cursor returns it.
	 */
	private cls_datatable GetPriceGrpBonus()
	{
		dtPromotion = new cls_datatable();
		
		dtPromotion.addColumn("prd_name");
		dtPromotion.addColumn("min_qty");
		dtPromotion.addColumn("foc_qty");
		dtPromotion.addColumn("prd_code");
		
		// The query is keyed by the customer code read in onCreate.
		Cursor csr = custDB.RetrievePriceGrpBonus(strCustCode);
		
			csr.moveToFirst();
			
			while(csr.isAfterLast() == false)
			{
				cls_datatable.cls_datarow dr = dtPromotion.newRow();

				for(int j  = 0 ; j < csr.getColumnCount() ; j++)
				{
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					
					if(csr.getString(csr.getColumnIndex("min_qty")) != null && csr.getString(csr.getColumnIndex("min_qty")).compareTo("") != 0)
					{
						dr.set("min_qty", csr.getString(csr.getColumnIndex("min_qty")));
					}
					else
					{
						dr.set("min_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("foc_qty")) != null && csr.getString(csr.getColumnIndex("foc_qty")).compareTo("") != 0)
					{
						dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
					}
					else
					{
						dr.set("foc_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("prd_code")) != null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("") != 0)
					{
						dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					}
					else
					{
						dr.set("prd_code", "");
					}
				}
				
				dtPromotion.add(dr);
				csr.moveToNext();
			}
			
			csr.close();	
			
		return dtPromotion;		
	}

	/**
	 * Loads the customer-specific bonus rows for strCustCode into a new dtPromotion, with the same
	 * four columns and defaults.
	 */
	private cls_datatable GetCustSpecBonus()
	{
		dtPromotion = new cls_datatable();
		
		dtPromotion.addColumn("prd_name");
		dtPromotion.addColumn("min_qty");
		dtPromotion.addColumn("foc_qty");
		dtPromotion.addColumn("prd_code");
		
		// The query is keyed by the customer code read in onCreate.
		Cursor csr = custDB.RetrieveCustSpecBonus(strCustCode);
		
			csr.moveToFirst();
			
			while(csr.isAfterLast() == false)
			{
				cls_datatable.cls_datarow dr = dtPromotion.newRow();

				for(int j  = 0 ; j < csr.getColumnCount() ; j++)
				{
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					
					if(csr.getString(csr.getColumnIndex("min_qty")) != null && csr.getString(csr.getColumnIndex("min_qty")).compareTo("") != 0)
					{
						dr.set("min_qty", csr.getString(csr.getColumnIndex("min_qty")));
					}
					else
					{
						dr.set("min_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("foc_qty")) != null && csr.getString(csr.getColumnIndex("foc_qty")).compareTo("") != 0)
					{
						dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
					}
					else
					{
						dr.set("foc_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("prd_code")) != null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("") != 0)
					{
						dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					}
					else
					{
						dr.set("prd_code", "");
					}
				}
				
				dtPromotion.add(dr);
				csr.moveToNext();
			}
			
			csr.close();	
			
		return dtPromotion;		
	}

	/**
	 * Loads the customer group bonus rows for strCustCode into a new dtPromotion, with the same
	 * four columns and defaults.
	 */
	private cls_datatable GetCustGrpBonus()
	{
		dtPromotion = new cls_datatable();
		
		dtPromotion.addColumn("prd_name");
		dtPromotion.addColumn("min_qty");
		dtPromotion.addColumn("foc_qty");
		dtPromotion.addColumn("prd_code");
		
		// The query is keyed by the customer code read in onCreate.
		Cursor csr = custDB.RetrieveCustGrpBonus(strCustCode);
		
			csr.moveToFirst();
			
			while(csr.isAfterLast() == false)
			{
				cls_datatable.cls_datarow dr = dtPromotion.newRow();

				for(int j  = 0 ; j < csr.getColumnCount() ; j++)
				{
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					
					if(csr.getString(csr.getColumnIndex("min_qty")) != null && csr.getString(csr.getColumnIndex("min_qty")).compareTo("") != 0)
					{
						dr.set("min_qty", csr.getString(csr.getColumnIndex("min_qty")));
					}
					else
					{
						dr.set("min_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("foc_qty")) != null && csr.getString(csr.getColumnIndex("foc_qty")).compareTo("") != 0)
					{
						dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
					}
					else
					{
						dr.set("foc_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("prd_code")) != null && csr.getString(csr.getColumnIndex("prd_code")).compareTo("") != 0)
					{
						dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					}
					else
					{
						dr.set("prd_code", "");
					}
				}
				
				dtPromotion.add(dr);
				
				csr.moveToNext();
			}
			
			csr.close();	
			
		return dtPromotion;		
	}
	
	/**
	 * Rebuilds dtDiscount with five text columns from the standard price query, filtered by
	 * customer code and the product group code passed in. Prices are stored already formatted
	 * because the grid shows the table's text.
	 */
	private cls_datatable GetStandardPrice(String strPrdGrpCode)
	{
		dtDiscount = new cls_datatable();
		
		dtDiscount.addColumn("prd_name");
		dtDiscount.addColumn("uom_code");
		dtDiscount.addColumn("min_qty");
		dtDiscount.addColumn("uom_price");
		dtDiscount.addColumn("list_price");
		
		// strPrdGrpCode comes from the product group spinner and is "All" when the catch-all entry
		// is selected.
		Cursor csr = custDB.RetrieveStandardPrice(strCustCode, strPrdGrpCode);
		
			csr.moveToFirst();
			
			while(csr.isAfterLast() == false)
			{
				cls_datatable.cls_datarow dr = dtDiscount.newRow();

				for(int j  = 0 ; j < csr.getColumnCount() ; j++)
				{
					// Names and UOM codes fall back to empty text and the minimum quantity falls
					// back to "0".
					if(csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0)
					{
						dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					}
					else
					{
						dr.set("prd_name", "");
					}
					
					if(csr.getString(csr.getColumnIndex("uom_code")) != null && csr.getString(csr.getColumnIndex("uom_code")).compareTo("") != 0)
					{
						dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					}
					else
					{
						dr.set("uom_code", "");
					}
					
					if(csr.getString(csr.getColumnIndex("min_qty")) != null && csr.getString(csr.getColumnIndex("min_qty")).compareTo("") != 0)
					{
						dr.set("min_qty", csr.getString(csr.getColumnIndex("min_qty")));
					}
					else
					{
						dr.set("min_qty", "0");
					}
					
					// The text read decides whether a value is present, and the number itself is
					// then read with getDouble. A stored 12.5, for example, is passed to
					// formatCurrency, while a NULL becomes "0.00".
					if(csr.getString(csr.getColumnIndex("uom_price")) != null && csr.getString(csr.getColumnIndex("uom_price")).compareTo("") != 0)
					{
						Double dblUOMPrice = csr.getDouble(csr.getColumnIndex("uom_price"));
						dr.set("uom_price", cls_format.formatCurrency(dblUOMPrice));					
					}
					else
					{
						dr.set("uom_price", "0.00");
					}
					
					// A missing list price is left blank instead of being shown as zero.
					if(csr.getString(csr.getColumnIndex("list_price")) != null && csr.getString(csr.getColumnIndex("list_price")).compareTo("") != 0)
					{
						Double dblListPrice = csr.getDouble(csr.getColumnIndex("list_price"));
						dr.set("list_price", cls_format.formatCurrency(dblListPrice));					
					}
					else
					{
						dr.set("list_price", "");
					}
				}
				
				// Each row is added after all five fields are set, and the cursor then advances.
				dtDiscount.add(dr);
				
				csr.moveToNext();
			}
			
			// The cursor is closed once every row has been copied into the table.
			csr.close();	
			
		return dtDiscount;		
	}
	
	/**
	 * Same columns, defaults and price formatting as GetStandardPrice, but the rows come from the
	 * customer group price query.
	 */
	private cls_datatable GetCustGrpPrice(String strPrdGrpCode)
	{
		dtDiscount = new cls_datatable();
		
		dtDiscount.addColumn("prd_name");
		dtDiscount.addColumn("uom_code");
		dtDiscount.addColumn("min_qty");
		dtDiscount.addColumn("uom_price");
		dtDiscount.addColumn("list_price");
		
		// Filtered by the customer code and the selected product group code.
		Cursor csr = custDB.RetrieveCustGrpPrice(strCustCode, strPrdGrpCode);
		
			csr.moveToFirst();
			
			while(csr.isAfterLast() == false)
			{
				cls_datatable.cls_datarow dr = dtDiscount.newRow();

				for(int j  = 0 ; j < csr.getColumnCount() ; j++)
				{
					if(csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0)
					{
						dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					}
					else
					{
						dr.set("prd_name", "");
					}
					
					if(csr.getString(csr.getColumnIndex("uom_code")) != null && csr.getString(csr.getColumnIndex("uom_code")).compareTo("") != 0)
					{
						dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					}
					else
					{
						dr.set("uom_code", "");
					}
					
					if(csr.getString(csr.getColumnIndex("min_qty")) != null && csr.getString(csr.getColumnIndex("min_qty")).compareTo("") != 0)
					{
						dr.set("min_qty", csr.getString(csr.getColumnIndex("min_qty")));
					}
					else
					{
						dr.set("min_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("uom_price")) != null && csr.getString(csr.getColumnIndex("uom_price")).compareTo("") != 0)
					{
						Double dblUOMPrice = csr.getDouble(csr.getColumnIndex("uom_price"));
						dr.set("uom_price", cls_format.formatCurrency(dblUOMPrice));					
					}
					else
					{
						dr.set("uom_price", "0.00");
					}
					
					if(csr.getString(csr.getColumnIndex("list_price")) != null && csr.getString(csr.getColumnIndex("list_price")).compareTo("") != 0)
					{
						Double dblListPrice = csr.getDouble(csr.getColumnIndex("list_price"));
						dr.set("list_price", cls_format.formatCurrency(dblListPrice));					
					}
					else
					{
						dr.set("list_price", "");
					}
				}
				
				dtDiscount.add(dr);
				
				csr.moveToNext();
			}
			
			csr.close();	
			
		return dtDiscount;		
	}
	
	/**
	 * Same columns, defaults and price formatting as GetStandardPrice, but the rows come from the
	 * price group price query.
	 */
	private cls_datatable GetPriceGrpPrice(String strPrdGrpCode)
	{
		dtDiscount = new cls_datatable();
		
		dtDiscount.addColumn("prd_name");
		dtDiscount.addColumn("uom_code");
		dtDiscount.addColumn("min_qty");
		dtDiscount.addColumn("uom_price");
		dtDiscount.addColumn("list_price");
		
		// Filtered by the customer code and the selected product group code.
		Cursor csr = custDB.RetrievePriceGrpPrice(strCustCode, strPrdGrpCode);
		
			csr.moveToFirst();
			
			while(csr.isAfterLast() == false)
			{
				cls_datatable.cls_datarow dr = dtDiscount.newRow();

				for(int j  = 0 ; j < csr.getColumnCount() ; j++)
				{
					if(csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0)
					{
						dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					}
					else
					{
						dr.set("prd_name", "");
					}
					
					if(csr.getString(csr.getColumnIndex("uom_code")) != null && csr.getString(csr.getColumnIndex("uom_code")).compareTo("") != 0)
					{
						dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					}
					else
					{
						dr.set("uom_code", "");
					}
					
					if(csr.getString(csr.getColumnIndex("min_qty")) != null && csr.getString(csr.getColumnIndex("min_qty")).compareTo("") != 0)
					{
						dr.set("min_qty", csr.getString(csr.getColumnIndex("min_qty")));
					}
					else
					{
						dr.set("min_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("uom_price")) != null && csr.getString(csr.getColumnIndex("uom_price")).compareTo("") != 0)
					{
						Double dblUOMPrice = csr.getDouble(csr.getColumnIndex("uom_price"));
						dr.set("uom_price", cls_format.formatCurrency(dblUOMPrice));					
					}
					else
					{
						dr.set("uom_price", "0.00");
					}
					
					if(csr.getString(csr.getColumnIndex("list_price")) != null && csr.getString(csr.getColumnIndex("list_price")).compareTo("") != 0)
					{
						Double dblListPrice = csr.getDouble(csr.getColumnIndex("list_price"));
						dr.set("list_price", cls_format.formatCurrency(dblListPrice));					
					}
					else
					{
						dr.set("list_price", "");
					}
				}
				
				dtDiscount.add(dr);
				
				csr.moveToNext();
			}
			
			csr.close();	
			
		return dtDiscount;		
	}
	
	/**
	 * Same columns, defaults and price formatting as GetStandardPrice, but the rows come from the
	 * customer-specific price query. This is the loader run for discount type position 0.
	 */
	private cls_datatable GetCustSpecPrice(String strPrdGrpCode)
	{
		dtDiscount = new cls_datatable();
		
		dtDiscount.addColumn("prd_name");
		dtDiscount.addColumn("uom_code");
		dtDiscount.addColumn("min_qty");
		dtDiscount.addColumn("uom_price");
		dtDiscount.addColumn("list_price");
		
		// Filtered by the customer code and the selected product group code.
		Cursor csr = custDB.RetrieveCustSpecPrice(strCustCode, strPrdGrpCode);
		
			csr.moveToFirst();
			
			while(csr.isAfterLast() == false)
			{
				cls_datatable.cls_datarow dr = dtDiscount.newRow();

				for(int j  = 0 ; j < csr.getColumnCount() ; j++)
				{
					if(csr.getString(csr.getColumnIndex("prd_name")) != null && csr.getString(csr.getColumnIndex("prd_name")).compareTo("") != 0)
					{
						dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					}
					else
					{
						dr.set("prd_name", "");
					}
					
					if(csr.getString(csr.getColumnIndex("uom_code")) != null && csr.getString(csr.getColumnIndex("uom_code")).compareTo("") != 0)
					{
						dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					}
					else
					{
						dr.set("uom_code", "");
					}
					
					if(csr.getString(csr.getColumnIndex("min_qty")) != null && csr.getString(csr.getColumnIndex("min_qty")).compareTo("") != 0)
					{
						dr.set("min_qty", csr.getString(csr.getColumnIndex("min_qty")));
					}
					else
					{
						dr.set("min_qty", "0");
					}
					
					if(csr.getString(csr.getColumnIndex("uom_price")) != null && csr.getString(csr.getColumnIndex("uom_price")).compareTo("") != 0)
					{
						Double dblUOMPrice = csr.getDouble(csr.getColumnIndex("uom_price"));
						dr.set("uom_price", cls_format.formatCurrency(dblUOMPrice));					
					}
					else
					{
						dr.set("uom_price", "0.00");
					}
					
					if(csr.getString(csr.getColumnIndex("list_price")) != null && csr.getString(csr.getColumnIndex("list_price")).compareTo("") != 0)
					{
						Double dblListPrice = csr.getDouble(csr.getColumnIndex("list_price"));
						dr.set("list_price", cls_format.formatCurrency(dblListPrice));					
					}
					else
					{
						dr.set("list_price", "");
					}
				}
				
				dtDiscount.add(dr);
				
				csr.moveToNext();
			}
			
			csr.close();	
			
		return dtDiscount;		
	}
	
}
