/*
 * Keeps a sales order's lines in two places at once: SOItem objects in addedSOItemList and rows in
 * dtSOSumm, with line discounts held in dtSOLineDisc. When an item is removed,
 * updateGroupPricingSOItem reprices the remaining items that share the removed item's group
 * attributes. refreshLineNoDgGrpInfo renumbers the lines and relinks their dg_grp_ind group links.
 * The FOC dialog spreads a free-goods quantity over candidate products, checks stock, then updates
 * or deletes rows and renumbers. When bAllowTempSave is set, each changed row is also written
 * through cls_txn_so_new.
 */
package torvorix;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements
				AdapterView.OnItemSelectedListener , ISelectCustomerListener,ISOCallbackListener,View.OnClickListener , StockLevelFragment.TaskCallbacks , RetrieveDraftFragment.RetrieveTaskCallBackListener
{
	/**
	 * Refreshed through onRefreshEntryListView(true) after the FOC dialog applies its changes, so
	 * it must be set before that dialog is confirmed.
	 */
	public SOTHCGMainContainerFragment soContainerFragment ;
		
	/**
	 * One row per order line, read through the columns line_no, foc_ind, foc_uom, FOC, bonus_type,
	 * ord_type, pkg_code and dg_grp_ind.
	 */
	public cls_datatable dtSOSumm = new cls_datatable();
	/**
	 * Rows are keyed by line_no held as a string, and refreshSOLineDiscLineNo shifts them down
	 * after a deletion.
	 */
	private cls_datatable dtSOLineDisc = new cls_datatable();	//store Line Discount
	
	/**
	 * List order is line order: refreshLineNoDgGrpInfo gives each item its index plus one as its
	 * line number.
	 */
	public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();
	/**
	 * Scanned in order by updateGroupPricingSOItem, which stops at the first group query that
	 * repriced anything.
	 */
	private ArrayList<Query> pricingSeq = new ArrayList<Query>();

	/**
	 * When false, renumbering and relinking change only memory. When true, every touched row is
	 * written at once and write errors are shown as dialogs.
	 */
	public boolean bAllowTempSave = false;
	
	/**
	 * For each group query, takes from the deleted item only the attributes that query keys on,
	 * then reprices each remaining regular item that equals it on all of them. Example: a query
	 * keyed on matgrp and ph2, with a deleted item of A/X, reprices a remaining A/X item and skips
	 * an A/Y item. Any exception is shown as an error dialog.
	 */
	private void updateGroupPricingSOItem(SOItem deletedSOItem){
		try 
		{
			for(Query seqQuery : pricingSeq){
				if(seqQuery.isQueryForPrdGroup()){
					ArrayList<String> list = seqQuery.getKeyParamList();
					
					// An attribute left null is not part of this query's key and is never compared
					// below.
					String matgrp = null,matgrp3 = null,matgrp4 = null,matgrp5 = null;
					String prdHier = null,prdHier1 = null,prdHier2=null,prdHier3 = null,prdHier4 = null,prdHier5 = null,prdHier6 = null,prdHier7 = null;

					boolean matchFound = false,checkPrice = false;
					for(String arg : list){
						if("matgrp".equals(arg)){
							matgrp = deletedSOItem.getPrdGroup();
						}
						else if("matgrp3".equals(arg)){
							matgrp3 = deletedSOItem.getPrdGroup3();
						}
						else if("matgrp4".equals(arg)){
							matgrp4 = deletedSOItem.getPrdGroup4();
						}
						else if("matgrp5".equals(arg)){
							matgrp5 = deletedSOItem.getPrdGroup5();
						}
						else if("ph".equals(arg)){
							prdHier = deletedSOItem.getPrdHier();
						}
						else if("ph1".equals(arg)){
							prdHier1 = deletedSOItem.getPrdHier1();
						}
						else if("ph2".equals(arg)){
							prdHier2 = deletedSOItem.getPrdHier2();
						}
						else if("ph3".equals(arg)){
							prdHier3 = deletedSOItem.getPrdHier3();
						}
						else if("ph4".equals(arg)){
							prdHier4 = deletedSOItem.getPrdHier4();
						}
						else if("ph5".equals(arg)){
							prdHier5 = deletedSOItem.getPrdHier5();
						}
						else if("ph6".equals(arg)){
							prdHier6 = deletedSOItem.getPrdHier6();
						}
						else if("ph7".equals(arg)){
							prdHier7 = deletedSOItem.getPrdHier7();
						}
					}
					
					// Each keyed attribute that differs skips to the next item with continue, so
					// getting past the chain means every keyed attribute matched.
					for(SOItem item : addedSOItemList){
						//bonus item cannot have PrdGroupCondition
						if("TANN".equals(item.getOrdType()) || "M".equals(item.getBonusType())){
							continue;
						} 
						else{
							if(matgrp != null && matgrp.equals(item.getPrdGroup())){
								matchFound = true;
							}
							else if(matgrp != null){
								matchFound = false;
								continue;
							}
							
							if(matgrp3 != null && matgrp3.equals(item.getPrdGroup3())){
								matchFound = true;
							}
							else if(matgrp3 != null){
								matchFound = false;
								continue;
							}
							
							if(matgrp4 != null && matgrp4.equals(item.getPrdGroup4())){
								matchFound = true;
							}
							else if(matgrp4 != null){
								matchFound = false;
								continue;
							}
							
							if(matgrp5 != null && matgrp5.equals(item.getPrdGroup5())){
								matchFound = true;
							}
							else if(matgrp5 != null){
								matchFound = false;
								continue;
							}
							
							if(prdHier != null && prdHier.equals(item.getPrdHier())){
								matchFound = true;
							}
							else if(prdHier != null){
								matchFound = false;
								continue;
							}
							
							if(prdHier1 != null && prdHier1.equals(item.getPrdHier1())){
								matchFound = true;
							}
							else if(prdHier1 != null){
								matchFound = false;
								continue;
							}
							
							if(prdHier2 != null && prdHier2.equals(item.getPrdHier2())){
								matchFound = true;
							}
							else if(prdHier2 != null){
								matchFound = false;
								continue;
							}
							
							if(prdHier3 != null && prdHier3.equals(item.getPrdHier3())){
								matchFound = true;
							}
							else if(prdHier3 != null){
								matchFound = false;
								continue;
							}
							
							if(prdHier4 != null && prdHier4.equals(item.getPrdHier4())){
								matchFound = true;
							}
							else if(prdHier4 != null){
								matchFound = false;
								continue;
							}
							
							if(prdHier5 != null && prdHier5.equals(item.getPrdHier5())){
								matchFound = true;
							}
							else if(prdHier5 != null){
								matchFound = false;
								continue;
							}
							
							if(prdHier6 != null && prdHier6.equals(item.getPrdHier6())){
								matchFound = true;
							}
							else if(prdHier6 != null){
								matchFound = false;
								continue;
							}
							
							if(prdHier7 != null && prdHier7.equals(item.getPrdHier7())){
								matchFound = true;
							}
							else if(prdHier7 != null){
								matchFound = false;
								continue;
							}
						
							// An empty order type also marks the item as a match.
							if("".equals(item.getOrdType())){
								matchFound = true;
							}
						
							// Each match is first repriced by checkPricing and then passed to
							// updateCondTypeList, in that order.
							if(matchFound){
								checkPrice = true;
								checkPricing(item);
								updateCondTypeList(item);
							}
						}
					}
					
					// Only the first query that repriced an item is applied, and later queries in
					// pricingSeq are skipped.
					if(checkPrice){
						break;
					}
				}
			}
		} 
		catch (Exception e) 
		{
			cls_dialog.Err(this, "updateGroupPricingSOItem: " + e.toString());
		}
	}

	/**
	 * Modal, non-cancelable dialog that spreads one FOC entitlement over candidate products.
	 * focItemList must not be empty, since the total is read from its first item. With sub groups
	 * the user picks one group. Otherwise the user picks products in a spinner, enters quantities
	 * and adds them to the list.
	 */
	private void showSeletiveFOCDialog(final ArrayList<SOItem> focItemList)
	{
		final Dialog dlg = new Dialog(this, R.style.dialog);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.setContentView(R.layout.selective_foc_layout_dlg);
		dlg.setCancelable(false);
		
		// Quantities typed before Add are set on these copies, not on the caller's items, until a
		// copy is added to the adapter.
		final ArrayList<SOItem> tempSOList = new ArrayList<SOItem>();
		// Distinct non-empty sub group names in first-seen order, and whether any exist decides
		// the dialog's mode.
		ArrayList<String> aryLstSubGroup = new ArrayList<String>();
		for(SOItem item: focItemList)
		{	
			tempSOList.add(new SOItem(item));
			if(item.getStrFocSubGroup() != null && !"".equals(item.getStrFocSubGroup()))
			{
				if(!aryLstSubGroup.contains(item.getStrFocSubGroup()))
				{
					aryLstSubGroup.add(item.getStrFocSubGroup());
				}
			}
		}
		
		final ListView focListView = (ListView) dlg.findViewById(R.id.foc_item_list);
		final EditText qty = (EditText)dlg.findViewById(R.id.foc_qty);
		final Spinner spnFoc = (Spinner)dlg.findViewById(R.id.spn_foc_prd);
		
		// The entitlement comes from the first candidate: three candidates whose first has
		// quantity 6 give ttlFOCQty 6.
		final int ttlFOCQty = focItemList.get(0).getQuantityInInteger();
		
		TextView txtTtlFocQty = (TextView)dlg.findViewById(R.id.ttl_foc_qty);
		if(aryLstSubGroup.size() > 0)
		{
			LinearLayout llSubGroupSel = (LinearLayout)dlg.findViewById(R.id.sub_group_sel);
			llSubGroupSel.setVisibility(View.VISIBLE);
			
			txtTtlFocQty.setText("Fix Quantity");
			Spinner spnSubGroupSel = (Spinner)dlg.findViewById(R.id.spn_sub_group);
			ArrayAdapter<String> adapterSubGroup = new ArrayAdapter<String>(this, R.layout.frm_spinner_text, aryLstSubGroup);
			adapterSubGroup.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnSubGroupSel.setAdapter(adapterSubGroup);
			spnSubGroupSel.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) 
				{
					String strSelSubGroup = (String)parent.getAdapter().getItem(position);
					
					ListView focListView = (ListView) dlg.findViewById(R.id.foc_item_list);
					
					// Each new sub group choice replaces the list adapter, so the list shows only
					// that group's members.
					ArrayList<SOItem> aryLstSubGrp = new ArrayList<SOItem>();
					for(SOItem item: focItemList)
					{
						if(item.getStrFocSubGroup().equals(strSelSubGroup))
						{
							aryLstSubGrp.add(item);
						}
					}
					focListView.setAdapter(new FOCAdapter(aryLstSubGrp));
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) 
				{
					
				}
			});
		}
		else
		{
			// One name/code pair per candidate, and Add later matches copies by both fields.
			ArrayList<ObjectClass> prdList = new ArrayList<ObjectClass>();
			for(SOItem item: focItemList)
			{	
				prdList.add(new ObjectClass(item.getPrdName(),item.getPrdCode()));
			}
			txtTtlFocQty.setText(focItemList.get(0).getQuantity());
			ArrayAdapter<ObjectClass> adapterFOC = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, prdList);
			adapterFOC.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			spnFoc.setAdapter(adapterFOC);
			
			// This adapter starts over the caller's own items, not the copies.
			focListView.setAdapter(new FOCAdapter(focItemList));
		}
		
		Button addBtn = (Button) dlg.findViewById(R.id.btn_add);
		addBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				final ObjectClass selectedPrd = (ObjectClass) spnFoc.getSelectedItem();
				// A product already in the list is not added twice, and its quantity has to be
				// changed in the list instead.
				if(((FOCAdapter)focListView.getAdapter()).isAddedToList(selectedPrd.getValue()))
				{
					cls_dialog.Info(SOTHCGActivity.this,"FOC is already selected. Please edit in list.");
				}
				else
				{
					for(SOItem focItem : tempSOList)
					{
						// A blank quantity field adds the product with quantity 1.
						if(focItem.getPrdCode().equals(selectedPrd.getValue()) && focItem.getPrdName().equals(selectedPrd.getText()))
						{
							if (qty.getEditableText() != null && qty.getEditableText().length() > 0)
								focItem.setQuantity(qty.getEditableText().toString());
							else
								focItem.setQuantity("1");
							
							((FOCAdapter)focListView.getAdapter()).addFOCItem(focItem);
						}
					}
				}
			}
		});
		
		Button btnOK = (Button) dlg.findViewById(R.id.ok_btn);
		btnOK.setOnClickListener(new View.OnClickListener() 
		{
				
			@Override
			public void onClick(View v) 
			{					
				final ArrayList<SOItem> list = ((FOCAdapter)focListView.getAdapter()).getList();
				int updatedFOCQty = 0;
				boolean bHasSubGroup = false;
				for(SOItem item:list)
				{
					// Each line is checked against stock under "FOC". The first shortfall shows
					// the available stock and returns without changing anything.
					if(!SOTHCGDBHelper.checkPrdStockLevel(item.getPrdCode(),item.getQuantityInInteger(),"FOC"))
					{
						int intAvailFOCStock = SOTHCGDBHelper.getPrdStockLevelAll(item.getPrdCode());
						cls_dialog.Warning(SOTHCGActivity.this, SOTHCGActivity.this.getString(R.string.not_enough_foc_stock_warning)+ " ! \n "+SOTHCGActivity.this.getString(R.string.txn_so_available_foc_stock)+": "+intAvailFOCStock);
						return;
					}
					updatedFOCQty += item.getQuantityInInteger();
					
					if(item.getStrFocSubGroup() != null && !"".equals(item.getStrFocSubGroup()))
					{
						bHasSubGroup = true;
					}
				}
				
				// Without sub groups, the summed quantity is compared with the entitlement. With a
				// total of 6, lines of 2+3=5 ask for confirmation, 4+3=7 are refused, and 3+3 are
				// applied at once.
				if(!bHasSubGroup)
				{
					if(updatedFOCQty < ttlFOCQty)
					{
						new AlertDialog.Builder(SOTHCGActivity.this)
		            	.setTitle(SOTHCGActivity.this.getString(R.string.cls_so_warning))
		            	.setMessage(SOTHCGActivity.this.getString(R.string.lesser_foc_qty_cfm_mssg,ttlFOCQty))     
		            	.setPositiveButton(SOTHCGActivity.this.getString(R.string.cls_so_confirm),
		            	        new DialogInterface.OnClickListener() {
		            	    	
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {					
							// Same apply step as the direct path below: zero-quantity lines are
							// deleted, the rest are updated, then lines are renumbered and the
							// view is refreshed.
							for(SOItem item : list){
								if(item.getQuantityInInteger() == 0){
									deleteFOCItemFromTable(item); 
								}
								else{
									updateFOCItemData(item);								
								}						
							}
							refreshLineNoDgGrpInfo();
							soContainerFragment.onRefreshEntryListView(true);
	                        dlg.dismiss();
	                        }
	            	    }
		            	)
		        		.setNegativeButton(SOTHCGActivity.this.getString(R.string.cls_so_cancel), null).create().show();
						// The confirm handler does the apply, so the outer dialog stays open until
						// Confirm is pressed.
						return;
					}
					else if(updatedFOCQty > ttlFOCQty)
					{
						cls_dialog.Info(SOTHCGActivity.this,getString(R.string.exceed_foc_qty_cfm_mssg,ttlFOCQty));						
						return;
					}
				}
				
				// The selected sub group is only read in sub group mode.
				Spinner spnSubGroupSel = (Spinner)dlg.findViewById(R.id.spn_sub_group);
				String strSelectedSubGroup = (String)spnSubGroupSel.getSelectedItem();
				if(bHasSubGroup)
				{
					// In sub group mode, candidates outside the chosen group are deleted, those
					// inside are kept as they are, and no quantity total is checked.
					for(SOItem item : focItemList)
					{
						if(!strSelectedSubGroup.equals(item.getStrFocSubGroup()))
						{
							deleteFOCItemFromTable(item);
						}
					}
				}
				else
				{
					for(SOItem item : list)
					{
						if(item.getQuantityInInteger() == 0){
							deleteFOCItemFromTable(item); 
						}
						else{
							updateFOCItemData(item);								
						}	
					}
				}
				// Renumbering follows the deletions so line numbers stay contiguous before the
				// list is redrawn.
				refreshLineNoDgGrpInfo();
				soContainerFragment.onRefreshEntryListView(true);
                dlg.dismiss();
			}				
		});
			       		
		dlg.show();			
	}
	
	/**
	 * After line N is deleted, each discount row numbered above N moves down by one: deleting 3
	 * turns rows 4 and 5 into 3 and 4. The write passes the row's previous number with it. A
	 * non-numeric line_no throws NumberFormatException.
	 */
	private void refreshSOLineDiscLineNo(String deletedLineNo){
		
		int lineNo = Integer.parseInt(deletedLineNo);
		
		for(cls_datatable.cls_datarow row : dtSOLineDisc.getAllRows()){
			
			String strLineNo = row.get("line_no");
			int rowLineNo = Integer.parseInt(strLineNo);
			if(rowLineNo > lineNo){
				row.set("line_no", (rowLineNo-1)+"");
				if(bAllowTempSave){
					try {
						cls_txn_so_new.insertOrdLineDisc(row,strLineNo);
					} catch (Exception e) {
						cls_dialog.Err(this, "refreshSOLineDiscLineNo error:"+e.toString());
					}
				}
			}
		}
	}

	/**
	 * Numbers items 1..n in list order, links bonus type M items to their parent line, then walks
	 * dtSOSumm renumbering rows and setting dg_grp_ind by row kind. Items are matched to rows by
	 * line number, so row i must sit at list position i-1.
	 */
	public void refreshLineNoDgGrpInfo(){
		int i = 1 ;
		
		String lineNo;

		for(int x = 0 ; x < addedSOItemList.size(); x++ ){
			SOItem item = addedSOItemList.get(x);
			
			lineNo = ""+(x+1);
			item.setLineNo(lineNo);
		}
		
		// Must run after the first pass so parent line numbers are current. An M item takes the
		// line number of the first item that has its foc_ind code and UOM, is not TANN, and has no
		// package.
		for(int x = 0 ; x < addedSOItemList.size(); x++){
			SOItem item = addedSOItemList.get(x);
			
			if("M".equals(item.getBonusType())) {
								
				for(SOItem parentItem :addedSOItemList){
					String parentPrdCode = item.getFocInd();
					String parentUomCode = item.getFocUOM();
					if(parentPrdCode.equals(parentItem.getPrdCode()) && parentUomCode.equals(parentItem.getUomCode())
							&& !"TANN".equals(parentItem.getOrdType()) && "".equals(parentItem.getPackageCode())){
						item.setDgGroupInd(parentItem.getLineNo());
						break;
					}
				}
			}
		}
		
		for(cls_datatable.cls_datarow dr : dtSOSumm.getAllRows()){
			
			// The old number is kept because child TANN rows still carry it in dg_grp_ind.
			String prevLineNo = dr.get("line_no");
			dr.set("line_no", ""+i);
			
			// Case: a row that names a parent product and UOM, whose FOC is not "F" and whose
			// bonus type is not M.
			if(!"".equals(dr.get("foc_ind").toString()) 
					&& !"".equals(dr.get("foc_uom").toString()) 
					&& !("F".equals(dr.get("FOC").toString()))
					&& !("M".equals(dr.get("bonus_type")))){
				
				String parentPrdCode = dr.get("foc_ind").toString();
				String parentPrdUom = dr.get("foc_uom").toString();
				lineNo = String.valueOf(i);				
				
				// Finds TANN rows without a package for the same parent that point at the old
				// number. A row moving from 4 to 3 carries its TANN rows from dg_grp_ind 4 to 3.
				HashMap<String,String> condition = new HashMap<String,String>();
				condition.put("foc_ind", parentPrdCode);
				condition.put("foc_uom", parentPrdUom);
				condition.put("ord_type", "TANN");
				condition.put("pkg_code", "");
				condition.put("dg_grp_ind", prevLineNo);
				
				cls_datatable.cls_datarow drow[] = dtSOSumm.select(condition);
				if(drow.length > 0){
					for(cls_datatable.cls_datarow row : drow){
						row.set("dg_grp_ind", lineNo);
						
						// Only the first in-memory item matching each relinked row is updated.
						for(SOItem item : addedSOItemList){
							if(parentPrdCode.equals(item.getFocInd()) && parentPrdUom.equals(item.getFocUOM())
									&& ("TANN").equals(item.getOrdType()) && ("").equals(item.getPackageCode()) 
									&& prevLineNo.equals(item.getDgGroupInd())){
								item.setDgGroupInd(lineNo);
								break;
							}
						}
						
						if(bAllowTempSave){
							try {
								cls_txn_so_new.insertAdvOrdTmpDtl(row);
							} catch (Exception e) {
								cls_dialog.Err(this, "refreshLineNoDgGrpInfo error:"+e.toString());
							}
						}
					}
					
					// The row becomes the head of its own group under its new number.
					dr.set("dg_grp_ind",lineNo);
					if(bAllowTempSave){
						try {
							cls_txn_so_new.insertAdvOrdTmpDtl(dr);
						} catch (Exception e) {
							cls_dialog.Err(this, "refreshLineNoDgGrpInfo error:"+e.toString());
						}
					}
				}
				else{
					//no more direct group foc found
					dr.set("dg_grp_ind",i+"");
					if(bAllowTempSave){
						try {
							cls_txn_so_new.insertAdvOrdTmpDtl(dr);
						} catch (Exception e) {
							cls_dialog.Err(this, "no foc found refreshLineNoDgGrpInfo error:"+e.toString());
						}
					}
				}
				
				// The item holding this row's new line number is marked as its own group.
				for(SOItem item :addedSOItemList){
					if(lineNo.equals(item.getLineNo())){
						item.setDgGroupInd(lineNo);
						break;
					}
				}				
			}
			
			else if(("M").equals(dr.get("bonus_type"))) {
				
				String parentPrdCode = dr.get("foc_ind").toString();
				String parentPrdUom = dr.get("foc_uom").toString();
				
				// Stays "0" when no parent item is found.
				lineNo = "0";
				
				// The parent is the first regular, non-TANN, package-free item with the same code
				// and UOM, whose line number was set in the first pass.
				for(SOItem item :addedSOItemList){
					if(parentPrdCode.equals(item.getPrdCode()) && parentPrdUom.equals(item.getUomCode()) 
							&& !"TANN".equals(item.getOrdType()) && "".equals(item.getPackageCode())){
						lineNo = item.getLineNo();									
						break;
					}
				}
				
				dr.set("dg_grp_ind",lineNo);
				if(bAllowTempSave){
					try {
						cls_txn_so_new.insertAdvOrdTmpDtl(dr);
					} catch (Exception e) {
						cls_dialog.Err(this, "refreshLineNoDgGrpInfo error:"+e.toString());
					}
				}
			}
			else if("".equals(dr.get("foc_ind").toString()) 
					&& "".equals(dr.get("foc_uom").toString())){
				
				dr.set("dg_grp_ind",i+"");
				
				lineNo = String.valueOf(i);
				for(SOItem item :addedSOItemList){
					String focLineNo = lineNo;
					if(focLineNo.equals(item.getLineNo())){
						item.setDgGroupInd(focLineNo);
						break;
					}
				}

				if(bAllowTempSave){
					try {
						cls_txn_so_new.insertAdvOrdTmpDtl(dr);
					} catch (Exception e) {
						cls_dialog.Err(this, "refreshLineNoDgGrpInfo error:"+e.toString());
					}
				}
			}
			// i counts rows, so row numbers follow table order whichever branch ran.
			i++;
		}

	}
}
