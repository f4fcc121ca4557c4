/*
 * Backs a sales order screen that keeps each order line twice: as a row in dtSOSumm and as an
 * SOItem in addedSOItemList. When bAllowTempSave is set, a third copy sits in a temporary detail
 * store. Free-goods lines carry ord_type "TANN". The removal methods delete such lines from the
 * table, from the temporary store and from the item list together, so the copies stay matched.
 * displayBonus reads bonus schemes through soDB for strCustCode and turns them into display text.
 */
package torvorix;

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

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
		ISelectCustomerListener, ISOCallbackListener, View.OnClickListener,
		StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

	/**
	 * Database helper used by displayBonus for the four bonus lookups; it must be assigned before
	 * displayBonus runs.
	 */
	private cls_txn_so_new soDB;
	/**
	 * Order summary rows. The removal methods select rows by column values such as ord_type,
	 * foc_ind, foc_uom, pkg_code and grp_bonus_ind.
	 */
	public cls_datatable dtSOSumm = new cls_datatable( );
	/**
	 * Item objects that mirror the rows of dtSOSumm; every row removed from the table must also be
	 * removed here.
	 */
	public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();
	public String strCustCode = "";

	public boolean groupBonusCheck = false;
	/**
	 * When true, removing a summary row also removes it from the temporary detail store.
	 */
	public boolean bAllowTempSave = false;

	// Builds the bonus scheme text from customer specific bonus; when none is found and the custom
	// bonus lock is not set, falls back to price group, customer group and then standard bonus.
	private String displayBonus(String pPrdCode,String pPrdUOM,String pPKGCode)
	{
		StringBuilder sbBonusScheme = new StringBuilder();
		Cursor csr;
		int intCnt=0;
		// The lock is read before the null check, so it is read even when the method returns "".
		boolean bFirstOnly = cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")?true:false;
		if (pPrdCode == null || pPrdUOM == null || pPKGCode == null ) return "";

			csr = soDB.rtrvDisplayCustSpec(strCustCode,pPrdCode,pPrdUOM,pPKGCode);
			csr.moveToFirst();
			while (!csr.isAfterLast())
			{
				if (sbBonusScheme.length() == 0)
				{
					// Each scheme is written as purchase_qty(min_qty)+foc_qty. For rows (10,5,1)
					// and (20,10,3) the text becomes "10(5)+1,20(10)+3".
					sbBonusScheme.append(csr.getString(csr.getColumnIndex("purchase_qty"))).append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+").append(csr.getString(csr.getColumnIndex("foc_qty")));
				}
				else
				{
					sbBonusScheme.append(",").append(csr.getString(csr.getColumnIndex("purchase_qty"))).append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+").append(csr.getString(csr.getColumnIndex("foc_qty")));
				}
				intCnt++;
				csr.moveToNext();
			}
			// intCnt counts every row appended so far. A lower-priority source is therefore asked
			// only when every source before it returned nothing, and never when bFirstOnly is set.
			if (intCnt == 0 && !bFirstOnly)
			{
				csr = soDB.rtrvDisplayPriceGrpBonus(strCustCode,pPrdCode,pPrdUOM,pPKGCode);
				csr.moveToFirst();
				while (!csr.isAfterLast())
				{
					if (sbBonusScheme.length() == 0)
					{
						sbBonusScheme.append(csr.getString(csr.getColumnIndex("purchase_qty"))).append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+").append(csr.getString(csr.getColumnIndex("foc_qty")));
					}
					else
					{
						sbBonusScheme.append(",").append(csr.getString(csr.getColumnIndex("purchase_qty"))).append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+").append(csr.getString(csr.getColumnIndex("foc_qty")));
					}
					intCnt++;
					csr.moveToNext();
				}
			}
			if (intCnt == 0 && !bFirstOnly)
			{
				csr = soDB.rtrvDisplayCustGrpBonus(strCustCode,pPrdCode,pPrdUOM,pPKGCode);
				csr.moveToFirst();
				while (!csr.isAfterLast())
				{
					if (sbBonusScheme.length() == 0)
					{
						sbBonusScheme.append(csr.getString(csr.getColumnIndex("purchase_qty"))).append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+").append(csr.getString(csr.getColumnIndex("foc_qty")));
					}
					else
					{
						sbBonusScheme.append(",").append(csr.getString(csr.getColumnIndex("purchase_qty"))).append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+").append(csr.getString(csr.getColumnIndex("foc_qty")));
					}
					intCnt++;
					csr.moveToNext();
				}
			}
			if (intCnt == 0 && !bFirstOnly)
			{
				csr = soDB.rtrvDisplayStdBonus(strCustCode,pPrdCode,pPrdUOM,pPKGCode);
				csr.moveToFirst();
				while (!csr.isAfterLast())
				{
					if (sbBonusScheme.length() == 0)
					{
						sbBonusScheme.append(csr.getString(csr.getColumnIndex("purchase_qty"))).append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+").append(csr.getString(csr.getColumnIndex("foc_qty")));
					}
					else
					{
						sbBonusScheme.append(",").append(csr.getString(csr.getColumnIndex("purchase_qty"))).append("(" + csr.getString(csr.getColumnIndex("min_qty")) + ")+").append(csr.getString(csr.getColumnIndex("foc_qty")));
					}
					intCnt++;
					csr.moveToNext();
				}
			}

			// csr holds only the cursor from the last source queried.
			csr.close();
			return sbBonusScheme.toString();

	}
	
	/**
	 * Group free-goods rows are found by ord_type "TANN" with empty foc_ind, foc_uom and pkg_code.
	 */
	public void removeAllGroupFOC()
	{
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put("ord_type", "TANN");
		condition.put("foc_ind", "");
		condition.put("foc_uom", "");
		condition.put("pkg_code", "");
		
		cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition);

		// The group bonus check is reset on every call, even when no group rows exist.
		this.groupBonusCheck = false;
		ArrayList<String> grpBonusList = new ArrayList<String>();
		if (drow.length > 0) {

			for (int i = 0; i <= drow.length - 1; i++) {
				// Each distinct group indicator is kept so the purchased items that earned it can
				// be cleared after the free rows are gone.
				String grpBonusInd = drow[i].get("grp_bonus_ind");
				if(!grpBonusList.contains(grpBonusInd))
				{
					grpBonusList.add(grpBonusInd);
				}
				dtSOSumm.remove(drow[i]);
				if(this.bAllowTempSave)
				{
					try
					{
						cls_txn_so_new.removeOrdTmpDtl(drow[i]);
					}
					catch(Exception ex)
					{
						// A failure in the temporary store only shows an error dialog; the loop
						// goes on and the row stays removed from dtSOSumm.
						cls_dialog.Err(this, "removeAllGroupFOC error:" + ex.toString());
					}
				}
				Iterator<SOItem> iter = this.addedSOItemList.iterator();
				while (iter.hasNext()) {
					SOItem iteratorItem = iter.next();
					// Items are matched on group indicator and "TANN" only. Every free item of
					// that group is dropped, not only the item for this row.
					if (iteratorItem.getGroupBonusIndicator().equals(grpBonusInd) && iteratorItem.getOrdType().equals("TANN")) {
						iter.remove();
					}
				}
			}			
		}
		
		// By this point the group's free rows are gone, so any rows still carrying the indicator
		// are the purchased lines. For example, if group "G1" had two bought lines and one free
		// line, only the two bought lines remain here.
		for(String grpBonusInd:grpBonusList)
		{
			condition = new HashMap<String, String>();
			condition.put("grp_bonus_ind", grpBonusInd);
			drow = dtSOSumm.select(condition); 
			if(drow.length > 0){
				for(SOItem soItem : this.addedSOItemList)
				{
					if(soItem.getGroupBonusIndicator().equals(grpBonusInd)){
						soItem.setGroupBonusIndicator("");						
						soItem.setBonusId("");
						soItem.setStrBonusScheme("");
						soItem.setStrBonusSchemeCode("");
						soItem.setBonusType("");
						// Bonus frequency is cleared only for items with an empty foc_ind.
						if ("".equals(soItem.getFocInd())) soItem.setBonusFrequency("");
						updateGroupPrdSOItemData(soItem);					
					}
				}
			}
		}
	}
	
	public void removeFOCandGroupFOC(SOItem objCurSOItem)
	{
		// An empty product code skips the product-level removal, but the group cleanup below still
		// runs.
		if(objCurSOItem.getPrdCode().length() > 0){
			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("foc_ind", objCurSOItem.getFocInd());
			condition.put("foc_uom", objCurSOItem.getFocUOM());
			condition.put("ord_type", "TANN");
			// Requiring an empty grp_bonus_ind keeps this step to the product's own free line and
			// leaves group rows to removeAllGroupFOC.
			condition.put("grp_bonus_ind", "");
			condition.put("pkg_code", objCurSOItem.getPackageCode());
			
			cls_datatable.cls_datarow[] drow = dtSOSumm.select(condition); 
			
			if (drow.length > 0) {
				for (int i = 0; i <= drow.length - 1; i++) {
					dtSOSumm.remove(drow[i]);
					if(this.bAllowTempSave)
					{
						try
						{
							cls_txn_so_new.removeOrdTmpDtl(drow[i]);
						}
						catch(Exception ex)
						{
							cls_dialog.Err(this, "removeFOCandGroupFOC error:" + ex.toString());
						}
					}
					Iterator<SOItem> iter = this.addedSOItemList.iterator();
					while (iter.hasNext()) {
						SOItem iteratorItem = iter.next();
						// Items are matched on the same keys as the row selection, except for
						// grp_bonus_ind.
						if (objCurSOItem.getFocInd().equals(iteratorItem.getFocInd())
								&& objCurSOItem.getFocUOM().equals(iteratorItem.getFocUOM())
								&& iteratorItem.getOrdType().equals("TANN")
								&& objCurSOItem.getPackageCode().equals(iteratorItem.getPackageCode())) {
							iter.remove();
						}
					}
				}
			}
		}
		// The group free goods and the two group DI removals run after the product's own free line
		// is removed, whatever the product code.
		removeAllGroupFOC();
		removeSpecialGroupDI();
		removeGroupCondGroupDI(null);
	}
}
