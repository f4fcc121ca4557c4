/*
 * Drafts product lines for a transaction screen. ProductListAdapter shows one row per product with
 * a UOM spinner, a batch field and an add button. Pressing add builds a fresh IFCItem from the
 * row's choices, the opening balance, UOM defaults and stock info. It numbers the item after the
 * rows already in the static dtDtl table, passes it to addDRCToSummaryData, then refreshes the
 * summary list. IFCCallCardAdapter lists per-date call-card rows and derives the month's opening
 * and closing stock and its invoice and offtake totals.
 */
package almerex;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.UOMFilter;

public class IFCActivity extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, ISelectCustomerListener, RetrieveDraftFragment.RetrieveTaskCallBackListener {
	
	/**
	 * Static, so every instance of this activity shares one detail table. The add button numbers
	 * each new line from this table's row count.
	 */
	public static cls_datatable dtDtl = new cls_datatable();
	private cls_txn_drc_new ifcDB;
	private String strCustCode = "";
	/**
	 * Only an empty status or "K" makes product rows show their add button.
	 */
	private String strTxnStatus = "";

	// Start of multiple inner class
	private class IFCCallCardAdapter extends BaseAdapter{
		private List<CallCardItem> callCardList = new ArrayList<CallCardItem>();			
		
		public IFCCallCardAdapter(List<CallCardItem> callCardItemList) {
			// Keeps the caller's list itself rather than a copy, so later changes to that list
			// show up here.
			callCardList = callCardItemList;
		}
		
		public int getCount() {
			return callCardList.size();
		}

		public Object getItem(int arg0) {
			return callCardList.get(arg0);
		}

		public long getItemId(int arg0) {
			return arg0;
		}
		
		/**
		 * The first row's opening balance is the month's starting stock. This needs at least one
		 * row, because get(0) throws on an empty list.
		 */
		public String getMonthStartStockBal(){			
			return callCardList.get(0).getOpeningBalQty();
		}
		
		public String getMonthEndStockBal(){
			// The last row's current stock is the month's closing stock.
			return callCardList.get(getCount()-1).getCurStkQty();
		}
		
		/**
		 * Sums the integer invoice quantities of all rows and returns the sum as text. For
		 * example, rows of 3, 0 and 5 give "8".
		 */
		public String getTotalInvoice(){
			int ttl = 0;	
			for (CallCardItem item : callCardList) {
				ttl += item.getInvoiceQtyInt();
			}
			return String.valueOf(ttl);
		}
	
		public String getTotalOfftake(){
			int ttl = 0;		
			for (CallCardItem item : callCardList) {
				ttl += item.getOfftakeQtyInt();
			}
			return String.valueOf(ttl);
		}

		public View getView(int arg0, View convertView, ViewGroup arg2) {
			CallCardItem item = callCardList.get(arg0);
			
			// Inflates a new row only when there is no recycled view to reuse. Either way, all
			// five columns are rewritten from the item at this position.
			if(convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.ifc_call_card_item_layout, null);			
			}
			
			TextView date = (TextView) convertView.findViewById(R.id.column_1);
			date.setText(item.getDate());
			
			TextView openBal = (TextView) convertView.findViewById(R.id.column_2);
			openBal.setText(item.getOpeningBalQty());
			
			TextView invoice = (TextView) convertView.findViewById(R.id.column_3);
			invoice.setText(item.getInvoiceQty());
			
			TextView offtake = (TextView) convertView.findViewById(R.id.column_4);
			offtake.setText(item.getOfftakeQty());
			
			TextView curStk = (TextView) convertView.findViewById(R.id.column_5);
			curStk.setText(item.getCurStkQty());			

			return convertView;
		}

	}	

	public  class ProductListAdapter extends BaseAdapter {				
		private ArrayList<IFCItem> productList = new ArrayList<IFCItem>();
		
		public ProductListAdapter(ArrayList<IFCItem> list) {
			productList = list;
		}
		
		public void updateProductList(ArrayList<IFCItem> list) {
			// Swaps in the new list and tells the list view to redraw its rows.
			productList = list;
			notifyDataSetChanged();
		}
				
		public int getCount() {
			return productList.size();
		}

		public Object getItem(int position) {
			return productList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		    
		public View getView(int arg0, View view, ViewGroup arg2) {
			final IFCItem item = productList.get(arg0);
			if (view == null) {
				view = getLayoutInflater().inflate(R.layout.ifc_auto_add_product_item, null);
			}
			
			// A row whose product code is empty is returned without being bound to any data.
			if (item.getPrdCode().length() > 0) {
			
					
				// Product code and name
				TextView label = (TextView) view.findViewById(R.id.frm_ifc_prd_list_item_txtPrd);
				label.setText(item.getPrdCode() + " - " + item.getPrdName());
				
				// UOM spinner
				final Spinner uomSpinner = (Spinner) view.findViewById(R.id.frm_ifc_prd_list_item_spnUom);
				 
					// Rebuilds the UOM choices from the database on every getView call for this
					// product.
					ArrayAdapter<UOMFilter> adapterUOM3 = new ArrayAdapter<UOMFilter>(
							IFCActivity.this,
							android.R.layout.simple_list_item_1, 
							cls_product.LoadPrdUom(ifcDB, item.getPrdCode()));
					adapterUOM3.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);			
					uomSpinner.setAdapter(adapterUOM3);
												
				// Retain product selection If cursor is scrolling out/in screen
				if (!"".equals(item.getUomCode())) {
					// The loop does not stop at the first match. If several entries contain the
					// item's UOM code, the last one is selected.
					for (int i=0; i<adapterUOM3.getCount(); i++) {
						if (adapterUOM3.getItem(i).getValue().contains(item.getUomCode())) {
							uomSpinner.setSelection(i);
						}
					}
				} else {
					uomSpinner.setSelection(0);
				}
				
				// Writes the chosen entry's text into the item as its UOM code and its value as
				// its price. The item is kept in the list, so the choice survives scrolling.
				uomSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {								
						UOMFilter uom = (UOMFilter) arg0.getAdapter().getItem(arg2);
						item.setUomCode(uom.getText());
						item.setPrice(uom.getValue());
					}

					public void onNothingSelected(AdapterView<?> arg0) {
					}					
				});
				
				// Add button for adding product to summary list
				Button btnAdd = (Button) view.findViewById(R.id.frm_ifc_prd_list_item_btnAdd);
								
				// Disable add button if not eligible to modify
				if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
					btnAdd.setVisibility(View.VISIBLE);
				} else {
					btnAdd.setVisibility(View.INVISIBLE);
				}
				
				// Display batch code
				final EditText etBatch = (EditText) view.findViewById(R.id.batch);
				etBatch.setText(item.getBatch());
				// Copies the batch text into the item whenever focus is gained or lost. This keeps
				// typed text when the row is recycled.
				etBatch.setOnFocusChangeListener(new View.OnFocusChangeListener() {								
					public void onFocusChange(View arg0, boolean arg1) {
						EditText etBatch = (EditText) arg0;
						item.setBatch(etBatch.getText().toString());
					}
				});
				
				btnAdd.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Check product selected
						if (uomSpinner.getSelectedItemPosition() == -1) {
							cls_dialog.Info(IFCActivity.this, getString(R.string.txn_drc_select_prd_err));
							return;
						}
						
						String uomCode = ((UOMFilter)uomSpinner.getSelectedItem()).getText();
						String price = ((UOMFilter)uomSpinner.getSelectedItem()).getValue();						
						String batch = etBatch.getText().toString();
					
						// Looks up the opening balance for this product, customer and chosen UOM.
						int openBal = getOpenBalance(item.getPrdCode(), strCustCode, uomCode);
						
						// Store a copy of latest product selection
						IFCItem ifcItem = new IFCItem();
						ifcItem.setPrdCode(item.getPrdCode());
						ifcItem.setPrdName(item.getPrdName());
						ifcItem.setStrBrandCode(item.getStrBrandCode());
						ifcItem.setStrBrandName(item.getStrBrandName());
						// A product listed under "All" has its real group and group name looked up
						// by product code.
						if ("All".equals(item.getPrdGroup())) {
							IFCItem grouInfoItem = getPrdGrpInfo(item.getPrdCode());
							ifcItem.setPrdGroup(grouInfoItem.getPrdGroup());
							ifcItem.setPrdGroupName(grouInfoItem.getPrdGroupName());
						} else {
							ifcItem.setPrdGroup(item.getPrdGroup());
							ifcItem.setPrdGroupName(item.getPrdGroupName());
						}
						ifcItem.setUomCode(uomCode);
						ifcItem.setPrice(price);						

						// When the setup value "propose_view_only" is "1", the opening balance
						// goes into offtake. Otherwise it becomes the proposed quantity.
						if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only")))
							ifcItem.setOffTake(openBal);
						else 
							ifcItem.setPropose(openBal);
						
						if (batch != null && batch.length() > 0)
							ifcItem.setBatch(batch);
						else
							ifcItem.setBatch("");
						
						// Retrieve UOM default value							
						ifcItem = loadUOMInfoDRC(uomCode, item.getPrdCode(), ifcItem);						
						
						// Retrieve product's stock and price information						
						ifcItem = loadStkInfo(uomCode, ifcItem);
						
						// Set Line Number 
						if (dtDtl == null || dtDtl.getRowSize() == 0) {
							ifcItem.setLineNo("1");		
						} else {
							ifcItem.setLineNo(String.valueOf(dtDtl.getRowSize()+1));
						}		
			
						// Add DRC Item									
						addDRCToSummaryData(ifcItem);
						
						// Refresh on summary table
						refreshIFCSummaryListView();
						
						// reset batch
						etBatch.setText("");
						item.setBatch("");
					}
				});
			}		
			
			return view;
		}
	}
	
	private class StableArrayAdapter extends ArrayAdapter<String> {

		 /**
		  * Maps each string to its index in the list. If a string appears twice, the later index
		  * overwrites the earlier one.
		  */
		 HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();

		 public StableArrayAdapter(Context context, int textViewResourceId,
		     List<String> objects) {
		   super(context, textViewResourceId, objects);
		   for (int i = 0; i < objects.size(); ++i) {
		     mIdMap.put(objects.get(i), i);
		   }
		 }

		 @Override
		 public long getItemId(int position) {
		   String item = getItem(position);
		   // The row id is the string's index from the map. This lets hasStableIds report true.
		   return mIdMap.get(item);
		 }

		 @Override
		 public boolean hasStableIds() {
		   return true;
		 }

	}
	// End of multiple inner class
	
}
