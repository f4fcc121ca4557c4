/*
 * Keeps the lines of a sales order being entered in two in-memory tables, one of order lines and
 * one of line discounts, alongside a list of item objects that mirrors the order lines.
 * Free-of-charge lines are added with zero prices and tied to their parent line through
 * dg_grp_ind, and deletions remove matching rows from the tables and the list together. When
 * temporary saving is on, each added, removed or renumbered row is also written to or removed from
 * temporary storage, and a failure there only shows an error dialog without undoing the in-memory
 * change. After most deletions the lines are renumbered and the container fragment's views are
 * refreshed.
 */
package quavovio;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

public class SOActivity extends EPActivityBase
			implements
			 AdapterView.OnItemSelectedListener,
			 ISelectCustomerListener, 
			 ISOCallbackListener, 
			 View.OnClickListener,
			 StockLevelFragment.TaskCallbacks, 
			 ContractFragment.ContractCallbacks, 
			 RetrieveDraftFragment.RetrieveTaskCallBackListener, 
			 DialogInterface.OnCancelListener
{
	private SOMainContainerFragment soContainerFragment;
	private cls_txn_so_new soDB;
	/**
	 * Order lines keyed by column name; line_no is each row's 1-based position and dg_grp_ind the
	 * line number of the group it belongs to.
	 */
	public cls_datatable dtSOSumm = new cls_datatable();
	public cls_datatable dtSOLineDisc = new cls_datatable();
	/**
	 * Item objects for the lines in dtSOSumm; refreshLineNoDgGrpInfo reassigns their line numbers
	 * from list position.
	 */
	private ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();
	/**
	 * Passed to UpdateRetLinkage when package lines are deleted, then cleared.
	 */
	private String strReturnTxnNo = "";	
	/**
	 * When true, every change to dtSOSumm or dtSOLineDisc is mirrored into temporary storage
	 * through cls_txn_so_new.
	 */
	private boolean bAllowTempSave = false;
	
	/**
	 * Returns the qty column of the first row found for this customer, product and unit, or an
	 * empty string when none matches; the cursor is closed either way.
	 */
	private String RetrieveAvgPurchaseQty(String strCustCode, String strPrdCode, String strUOM){
		String strAvgPurchaseQty = "";
		Cursor csr = soDB.rtrvAvgPurchaseQty(strCustCode, strPrdCode, strUOM);
		if (csr.getCount() > 0) {
			csr.moveToFirst();
			strAvgPurchaseQty = csr.getString(csr.getColumnIndex("qty"));
		}
		csr.close();
		return strAvgPurchaseQty;
	}

	/**
	 * Add free of charge product to order line
	 */
	public void addFOCProduct(SOItem focPrdItem, String parentLineNo){
		cls_datatable.cls_datarow dr = dtSOSumm.newRow();
		// Numbered one past the current row count before the row is added, so with 3 rows this
		// line gets "4".
		dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
		dr.set("prd_code", focPrdItem.getPrdCode());
		dr.set("prd_name", focPrdItem.getPrdName());
		dr.set("qty", focPrdItem.getQuantity());
		dr.set("uom_code", focPrdItem.getUomCode());
		dr.set("list_price", "0.00");
		dr.set("amt", "0.00");
		dr.set("net_price", "0.00");
		dr.set("line_type_code", "");
		dr.set("line_type_name", "");
		dr.set("I", "");
		dr.set("FOC", focPrdItem.getFoc());
		dr.set("disc_amt", "0.00");
		dr.set("disc_type", "");
		dr.set("ord_type", focPrdItem.getOrdType());
		dr.set("foc_type", "");
		dr.set("ean_no", "");
		dr.set("batch_no", "");
		dr.set("foc_qty", "0");
		dr.set("foc_ind", focPrdItem.getFocInd());
		dr.set("foc_uom", focPrdItem.getFocUOM());
		dr.set("pkg_code", "");
		dr.set("pkg_qty", "");
		dr.set("pkg_type", "");
		// Links the free line to the line number of the product that earned it.
		dr.set("dg_grp_ind", parentLineNo);
		dr.set("foc_reason_code", "");
		dr.set("list_price_ind", "");
		dr.set("ext_foc_ind", "");
		dr.set("prd_reason_code", "");
		dr.set("prd_reason_name", "");
		dr.set("line_type_ind", "");
		dr.set("disc_reason", "");
		dr.set("sloc", "");
		dr.set("prd_grp_code", focPrdItem.getPrdGroupCode());
		dr.set("prd_grp_name", focPrdItem.getPrdGroupName());
		// Without this setting the vat column is never set on the row.
		if (cls_variable.retrieveLockSetting("so_vat_setting")) {
			dr.set("vat", focPrdItem.getVat());
		}
		dtSOSumm.add(dr);

		// If the temporary write fails, the row stays in the table and the item is still added to
		// the list.
		if(bAllowTempSave) {
			try {
				cls_txn_so_new.insertOrdTmpDtl(dr);
			} catch (Exception e) {
				cls_dialog.Err(this, "add FOC product error:" + e.toString());
			}
		}
		addedSOItemList.add(focPrdItem);
	}
	
	public void removeFOC(SOItem item) {
		// An item with an empty product code removes nothing.
		if (item.getPrdCode().length() > 0) {
			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("foc_ind", item.getFocInd());
			condition.put("foc_uom", item.getFocUOM());
			// Targets only free lines (ord_type TANN) granted by this product and unit within the
			// same package.
			condition.put("ord_type", "TANN");
			condition.put("pkg_code", item.getPackageCode());
			
			cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
			if (drow.length > 0) {
				for (int i = 0; i <= drow.length - 1; i++) {
					dtSOSumm.remove(drow[i]);
					if(bAllowTempSave) {
						try {
							cls_txn_so_new.removeOrdTmpDtl(drow[i]);
						} catch (Exception e) {
							cls_dialog.Err(this, "removeFOCandGroupFOC error:" + e.toString());
						}
					}
					// Unlike the delete methods, no renumbering or view refresh follows these
					// removals.
					Iterator<SOItem> iter = addedSOItemList.iterator();
					while (iter.hasNext()){
						SOItem iteratorItem = iter.next();
						if (item.getFocInd().equals(iteratorItem.getFocInd()) && item.getFocUOM().equals(iteratorItem.getFocUOM()) &&
								iteratorItem.getOrdType().equals("TANN") && item.getPackageCode().equals(iteratorItem.getPackageCode())) { 
							iter.remove(); 
						} 
					}	
				}
			}
		}
	}
	
	public void deletePackageItemFromTable(String packageCode) {
		// An empty package code removes nothing.
		if (!"".equals(packageCode)) {
			HashMap<String, String> conditionPkg = new HashMap<String, String>();
			conditionPkg.put("pkg_code", packageCode);

			cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);
			if (drPkg.length > 0) {
				for (int i = 0; i <= drPkg.length - 1; i++) {
					dtSOSumm.remove(drPkg[i]);
					if(bAllowTempSave) {
						try {
							cls_txn_so_new.removeOrdTmpDtl(drPkg[i]);
						} catch (Exception e) {
							cls_dialog.Err(this, "deletePackageItemFromTable error:" + e.toString());
						}
					}

					// Only the first removed row passes the stored transaction number; it is
					// cleared right after, so later rows pass an empty string.
					UpdateRetLinkage(strReturnTxnNo, "");
					strReturnTxnNo = "";

					Iterator<SOItem> iter = addedSOItemList.iterator();
					while (iter.hasNext()) {
						SOItem iteratorItem = iter.next();
						if (iteratorItem.getPackageCode().equals(packageCode)) {
							iter.remove();
						}
					}

					// Renumbering and refresh run once per removed row, not once at the end.
					refreshLineNoDgGrpInfo();
					soContainerFragment.onRefreshEntryListView();
				}
			}
		}
	}
	
	public void deleteFOCItemFromTable(SOItem item) {
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put("prd_code", item.getPrdCode());
		condition.put("uom_code", item.getUomCode());
		condition.put("FOC", item.getFoc());
		
		// Only the first row matching product, unit and FOC flag is removed, though every matching
		// item object is dropped from the list.
		cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
		if (dr.length > 0) {
			dtSOSumm.remove(dr[0]);
			if(bAllowTempSave) {
				try {
					cls_txn_so_new.removeOrdTmpDtl(dr[0]);
				} catch (Exception e) {
					cls_dialog.Err(this, "deleteFOCItemFromTable error:" + e.toString());
				}
			}
			// A free line's foc_ind holds the product code of its parent, so it is read here
			// before the list changes.
			String parentFocPrdCode = item.getFocInd();
			
			Iterator<SOItem> iter = addedSOItemList.iterator(); 
			while (iter.hasNext()){ 
					SOItem iteratorItem = iter.next();
					if (item.getPrdCode().equals(iteratorItem.getPrdCode()) && item.getUomCode().equals(iteratorItem.getUomCode()) &&
							item.getFoc().equals(iteratorItem.getFoc())) { 
					iter.remove(); 
				} 
			}
			
			// Remove reference to previous product FOC code
			for (SOItem soItem : addedSOItemList) {
				if (soItem.getPrdCode().equals(parentFocPrdCode)) {
					soItem.setFocQty(0);
					soItem.setFocUOM("");
					soItem.setFocInd("");
				}
			}
			
			refreshLineNoDgGrpInfo();
			soContainerFragment.onRefreshEntryListView();
			soContainerFragment.onRefreshProductGroupFilter();
		}
	}

	
	public void deleteSOItemFromSummaryData(SOItem item) {
		// Works in three stages: the product's own lines, the free lines it granted, then its line
		// discounts; the first two are skipped for an empty product code, the discount stage is
		// not.
		if (item.getPrdCode().length() > 0) {
			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("prd_code", item.getPrdCode());
			condition.put("uom_code", item.getUomCode());
			condition.put("line_type_code", item.getLineTypeCode());
			// An empty ord_type keeps this stage to ordinary lines and leaves TANN free lines to
			// the next stage.
			condition.put("ord_type", "");
			
			cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
			if (drow.length > 0) {
				for (int i = 0; i <= drow.length - 1; i++) {
					dtSOSumm.remove(drow[i]);
					if(bAllowTempSave) {
						try {
							cls_txn_so_new.removeOrdTmpDtl(drow[i]);
						} catch (Exception e) {
							cls_dialog.Err(this, "SOItem deleteSOItemFromSummaryData error:" + e.toString());
						}
					}
				}
			}
			
			Iterator<SOItem> iter = addedSOItemList.iterator(); 
			while (iter.hasNext()){ 
				SOItem iteratorItem = iter.next();
				if (item.getPrdCode().equals(iteratorItem.getPrdCode()) && item.getUomCode().equals(iteratorItem.getUomCode()) &&
						item.getLineTypeCode().equals(iteratorItem.getLineTypeCode()) && "".equals(item.getOrdType())) { 
					iter.remove(); 
				} 
			} 
			
		}
		
		if (item.getPrdCode().length() > 0) {
			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("foc_ind", item.getFocInd());
			condition.put("foc_uom", item.getFocUOM());
			condition.put("ord_type", "TANN");
			condition.put("pkg_code", item.getPackageCode());
			
			cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
			if (drow.length > 0) {
				for (int i = 0; i <= drow.length - 1; i++) {
					dtSOSumm.remove(drow[i]);
					if(bAllowTempSave) {
						try {
							cls_txn_so_new.removeOrdTmpDtl(drow[i]);
						} catch (Exception e) {
							cls_dialog.Err(this, "foc item deleteSOItemFromSummaryData error:" + e.toString());
						}
					}
					Iterator<SOItem> iter = addedSOItemList.iterator();
					while (iter.hasNext()){
						SOItem iteratorItem = iter.next();
						// Unlike removeFOC, item objects here are matched without the package
						// code.
						if (item.getFocInd().equals(iteratorItem.getFocInd()) && item.getFocUOM().equals(iteratorItem.getFocUOM()) &&
								iteratorItem.getOrdType().equals("TANN")) { 
							iter.remove(); 
						} 
					}	
				}
			}
		}

		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put("prd_code", item.getPrdCode());
		
		// Discount rows match on product code alone, so discounts for every unit of the product
		// go.
		cls_datatable.cls_datarow[] drow = dtSOLineDisc.select(condition);
		if (drow.length > 0) {
			for (cls_datatable.cls_datarow row : drow) {
				dtSOLineDisc.remove(row);
				if(bAllowTempSave) {
					try {
						cls_txn_so_new.removeOrdTmpLineDisc(row);
					} catch (Exception e) {
						cls_dialog.Err(this, "delete line discount error;" + e.toString());
					}
				}
			}
		}
		
		// Only the product group filter is refreshed here, not the entry list view.
		refreshLineNoDgGrpInfo();
		soContainerFragment.onRefreshProductGroupFilter();
	}
	
	// Renumbers items and summary rows, and links FOC rows to their parent line
	private void refreshLineNoDgGrpInfo() {
		for (int x = 0; x < addedSOItemList.size(); x++) {
			SOItem item = addedSOItemList.get(x);
			item.setLineNo("" + (x + 1));
		}
		int i = 1;
		for (cls_datatable.cls_datarow dr : dtSOSumm.getAllRows()) {
			dr.set("line_no", String.valueOf(i));
			// A row with foc_ind and foc_uom set and an FOC flag other than "F" counts as a parent
			// granting a free line: it groups with itself, and the first TANN row without a
			// package code carrying the same foc_ind and foc_uom takes the parent's line number.
			// For example, a parent renumbered to 1 sets that free row's dg_grp_ind to "1",
			// whatever the free row's own line_no is.
			if (!"".equals(dr.get("foc_ind").toString()) && !"".equals(dr.get("foc_uom").toString()) && !"F".equals(dr.get("FOC").toString())) {
				String parentPrdCode = dr.get("foc_ind").toString();
				String parentPrdUom = dr.get("foc_uom").toString();
				dr.set("dg_grp_ind", String.valueOf(i));

				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("foc_ind", parentPrdCode);
				condition.put("foc_uom", parentPrdUom);
				condition.put("ord_type", "TANN");
				condition.put("pkg_code", "");
				
				cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);
				if (drow.length > 0) {
					drow[0].set("dg_grp_ind", dr.get("line_no"));
					// In this branch only the linked free row, not the parent, is passed to
					// insertOrdTmpDtl.
					if(bAllowTempSave) {
						try {
							cls_txn_so_new.insertOrdTmpDtl(drow[0]);
						} catch (Exception e) {
							cls_dialog.Err(this, "refreshLineNoDgGrpInfo error:" + e.toString());
						}
					}
				}
			} else if ("".equals(dr.get("foc_ind").toString()) && "".equals(dr.get("foc_uom").toString())) {
				dr.set("dg_grp_ind", String.valueOf(i));
				if(bAllowTempSave) {
					try {
						cls_txn_so_new.insertOrdTmpDtl(dr);
					} catch (Exception e) {
						cls_dialog.Err(this, "refreshLineNoDgGrpInfo error:" + e.toString());
					}
				}
			}
			i++;
		}
	}
}
