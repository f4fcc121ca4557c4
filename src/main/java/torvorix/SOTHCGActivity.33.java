/*
 * Works out special group pricing for a sales order: it finds which condition types apply to a
 * group of order lines and attaches them to every line. checkSpecialGroupPricing reads the
 * customer and sales-area fields held on the activity as query parameters. It runs each configured
 * sequence query in turn and tests each returned rule row against the order lines by quantity or
 * by value. For each condition type it keeps either the best tier reached or a zero-value entry.
 * The per-row condition step data comes from condTypeStepMapping, and group tags are numbered from
 * runningNumber, which keeps counting across calls.
 */
package torvorix;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;

import pridetor.cls_dialog;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener,
		ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

	/**
	 * Customer and sales-area context used as the WHERE parameters for every special group query,
	 * so it must be filled in before pricing runs.
	 */
	public String strCustCode = "", salesOrgCode = "", division = "",distChannel = "";
	private String priceList = "", priceGroup = "", salesDistrict = "";
	private String custGrp = "", custGrp1 = "", custGrp2 = "", custGrp3 = "", custGrp4 = "", custGrp5 = "";
	public String strShipToCode = "",  strSOCreatedDate = "";

	/**
	 * Sequence queries run in list order, and a condition type found by an earlier table is never
	 * overridden by a later one, so the order here sets the precedence.
	 */
	private ArrayList<Query> specialGrpPricingSeq = new ArrayList<Query>();
	/**
	 * Gives the step, grouping, description and sign for each condition type; every cond_type a
	 * sequence query can return needs an entry, because the lookup result is dereferenced
	 * directly.
	 */
	private Map<String, CondType> condTypeStepMapping = new HashMap<String,CondType>();
	/**
	 * Source of the product group tags; it is never reset here, so tags stay distinct across
	 * repeated calls on the same activity.
	 */
	private int runningNumber = 1;
	/**
	 * When set, only one special group condition type is applied even if several qualify.
	 */
	public boolean bSingleDIOnly = false;

	/**
	 * Evaluates one special group (spcMatGrp) against the given order lines in either
	 * fixed-package or regular mode. It adds the qualifying item-discount condition types to each
	 * line of soItemList. Nothing is added to the lines until every table has been scanned, so an
	 * exception part way through leaves them unchanged.
	 */
	private void checkSpecialGroupPricing(String matgrp,
			 String spcMatGrp, ArrayList<SOItem> soItemList, boolean isFixPkgGroupPricing) {
		Map<String, SqlColumnParam> columnKeyParam = null;
		String strCondType = "", strPrevCondType = "";
		String scaleType = "", strOriScaleType = "";
		CondType defaultZeroCondType, resultCondType;
		Map<String, CondType> specialGrpCondTypeMapList;
		ArrayList<SpcGroupItem> aryLstSpcGroupPricing;
		ArrayList<SpcGroupItem> aryLstFoundSpcGroupPrd = new ArrayList<SpcGroupItem>();
		// True at the start of a run of rows with the same condition type, so that run's first row
		// is treated like the first row of the table.
		boolean bResetIntAverage = false;
		// kept across all sequence tables and rows
		double dbAverage = 0.0;

		// SQLite errors and the rule-mismatch exceptions thrown below all end in a dialog instead
		// of propagating.
		try {
			cls_Utils.appendLog("checkSpecialGroupPricing: matgrp="+matgrp+ " spcMatGrp= isFixPkgGroupPricing="+isFixPkgGroupPricing);
			// Column Key and Param value for Where Clause - check master table data
			columnKeyParam = new HashMap<String, SqlColumnParam>();
			columnKeyParam.put("cust_code", new SqlColumnParam("cust_code", strCustCode ));
			columnKeyParam.put("sales_org_code", new SqlColumnParam("sales_org_code", salesOrgCode ));
			columnKeyParam.put("pricelist", new SqlColumnParam("pricelist", priceList ));
			columnKeyParam.put("pricegroup", new SqlColumnParam("pricegroup", priceGroup ));
			columnKeyParam.put("salesdistrict", new SqlColumnParam("salesdistrict", salesDistrict ));
			columnKeyParam.put("custgrp", new SqlColumnParam("custgrp", custGrp ));
			columnKeyParam.put("custgrp1", new SqlColumnParam("custgrp1", custGrp1 ));
			columnKeyParam.put("custgrp2", new SqlColumnParam("custgrp2", custGrp2 ));
			columnKeyParam.put("custgrp3", new SqlColumnParam("custgrp3", custGrp3 ));
			columnKeyParam.put("custgrp4", new SqlColumnParam("custgrp4", custGrp4 ));
			columnKeyParam.put("custgrp5", new SqlColumnParam("custgrp5", custGrp5 ));
			columnKeyParam.put("division", new SqlColumnParam("division", division ));
			columnKeyParam.put("distchannel", new SqlColumnParam("distchannel", distChannel ));
			columnKeyParam.put("matgrp", new SqlColumnParam("matgrp", matgrp ));
			columnKeyParam.put("spcgrp", new SqlColumnParam("spcgrp", spcMatGrp ));
			// Type "1" selects the fixed-package rule set and "2" the regular special group rule
			// set.
			if(isFixPkgGroupPricing)
				columnKeyParam.put("spcgrptype", new SqlColumnParam("spcgrp", "1" ));
			else
				columnKeyParam.put("spcgrptype", new SqlColumnParam("spcgrp", "2" ));
			columnKeyParam.put("custhier", new SqlColumnParam("custhier",""));
			columnKeyParam.put("shipToCode", new SqlColumnParam("shipToCode", strShipToCode ));
			columnKeyParam.put("orderdate", new SqlColumnParam( "orderdate", strSOCreatedDate ));
			specialGrpCondTypeMapList = new HashMap<String,CondType>();
			//get special group pricing configurations
			if(isFixPkgGroupPricing)
				aryLstSpcGroupPricing = SOTHCGDBHelper.retrieveFixPkgSpecialGroupPricingProductList(spcMatGrp,salesOrgCode, division);
			else
				aryLstSpcGroupPricing = SOTHCGDBHelper.retrieveSpecialGroupPricingProductList(spcMatGrp,matgrp,salesOrgCode, division);
			// A fixed package needs at least as many order lines as configured products; for
			// example, 3 configured products and 2 lines returns at once, leaving the lines
			// unchanged.
			if(isFixPkgGroupPricing && soItemList.size()<aryLstSpcGroupPricing.size())
				return;//skip this round
			for(Query query : specialGrpPricingSeq){
				// The where-argument array is built from the shared columnKeyParam map, so every
				// table sees the same customer and order context.
				String[] strWhereArg = query.setupWhereArg(columnKeyParam);
				int tableSeq = query.getSeqInInteger();
				Cursor discTypeTableCursor = EchoPlusApp.getDBInstance().query(query.getSqlQuery(), strWhereArg);
				discTypeTableCursor.moveToFirst();
				// Cleared per table, so the first row of every table starts a new condition-type
				// run.
				strPrevCondType = "";
				while(!discTypeTableCursor.isAfterLast())
				{
					strCondType = discTypeTableCursor.getString(discTypeTableCursor.getColumnIndex("cond_type"));
					// Rows of one condition type are expected to arrive together; a change of type
					// starts a new run and a fresh tier comparison.
					if(strOriScaleType.equals(strPrevCondType) || !strCondType.equals(strPrevCondType))
						bResetIntAverage = true;
					else
						bResetIntAverage = false;
					strPrevCondType = strCondType;

					String strCondValue = discTypeTableCursor.getString(discTypeTableCursor.getColumnIndex("cond_value"));

					String strCondCurr = discTypeTableCursor.getString(discTypeTableCursor.getColumnIndex("cond_curr"));

					String strRuleScaleVal = "0";
					String strRuleScaleQty = "0";
					// SCALE_TYPE, SCALE_VAL and SCALE_QTY are optional columns; a missing column
					// leaves scale type empty and both scale numbers at "0".
					if (discTypeTableCursor
							.getColumnIndex("SCALE_TYPE") != -1)
						scaleType = cls_Utils.CheckNull(discTypeTableCursor
								.getString(discTypeTableCursor
										.getColumnIndex("SCALE_TYPE")));
					else
						scaleType = "";
					if (discTypeTableCursor
							.getColumnIndex("SCALE_VAL") != -1)
						strRuleScaleVal = cls_Utils
								.CheckNull(discTypeTableCursor.getString(discTypeTableCursor
										.getColumnIndex("SCALE_VAL")));
					if (discTypeTableCursor
							.getColumnIndex("SCALE_QTY") != -1)
						strRuleScaleQty = cls_Utils
								.CheckNull(discTypeTableCursor.getString(discTypeTableCursor
										.getColumnIndex("SCALE_QTY")));
					Log.d("SOTHCGActivity", "special group pricing: condtype="+strCondType+ " condValue="+strCondValue + " scaleType="+scaleType);

					// A SCALE_QTY that is not a whole number throws NumberFormatException, which
					// ends the whole call through the generic handler.
					int intRuleScaleQty = Integer.valueOf(strRuleScaleQty);
					if (strRuleScaleVal == null || "".equals(strRuleScaleVal))
						strRuleScaleVal = "0";
					double dbRuleScaleVal = Double.valueOf(strRuleScaleVal);
					String strCalType = discTypeTableCursor
								.getString(discTypeTableCursor
										.getColumnIndex("calculation_type"));

					String strQty = discTypeTableCursor
							.getString(discTypeTableCursor
									.getColumnIndex("QTY"));//min_qty not used for now
					String strValQty = discTypeTableCursor
							.getString(discTypeTableCursor
									.getColumnIndex("VALUE_QTY"));
					String strValueType = discTypeTableCursor.getString(discTypeTableCursor
							.getColumnIndex("value_type"));

					String strUOMCode = cls_Utils.CheckNull(discTypeTableCursor.getString(discTypeTableCursor
							.getColumnIndex("uom_code")));

					// The rule's own UOM is kept aside because strUOMCode may be replaced by an
					// item's sales UOM below, but the result condition type must carry the rule's
					// UOM.
					String strOriUomCode = strUOMCode;

					String strPriceId = "";
					if (discTypeTableCursor.getColumnIndex("price_id") != -1) {
						strPriceId = cls_Utils.CheckNull(discTypeTableCursor.getString(discTypeTableCursor
								.getColumnIndex("price_id")));
					}
					String strPriceSchemeCode = "";
					if (discTypeTableCursor.getColumnIndex("disc_scheme_code") != -1) {
						strPriceSchemeCode = cls_Utils.CheckNull(discTypeTableCursor.getString(discTypeTableCursor
								.getColumnIndex("disc_scheme_code")));
					}
					String strPriceSchemeName = "";
					if (discTypeTableCursor.getColumnIndex("disc_scheme_name") != -1) {
						strPriceSchemeName = cls_Utils.CheckNull(discTypeTableCursor.getString(discTypeTableCursor
								.getColumnIndex("disc_scheme_name")));
					}
					int iStep = condTypeStepMapping.get(strCondType).getStep();
					String strGrouping = condTypeStepMapping.get(strCondType).getGrouping();
					int dbQty = strQty==null?0:Integer.parseInt(strQty); //Not Use
					Double dbCondValue = Double.parseDouble(strCondValue); //Not Use
					// Factor 1 means no unit conversion, and both totals restart at zero for every
					// rule row.
					double dbFactor = 1, dbAfterConvPurchaseQty = 0, dbTotalPurchaseValue = 0;
					// skip when the condition type was already found from an earlier sequence table
					if(specialGrpCondTypeMapList.containsKey(strCondType)){
						CondType objExistCondType = specialGrpCondTypeMapList.get(strCondType);
						// Only an earlier table takes precedence; rows from the same table go on
						// so that a higher tier can replace a lower one.
						if(objExistCondType.getFrTableSequence()<tableSeq){
							discTypeTableCursor.moveToNext();
							continue;
						}
					}
					//check if fulfill the must buy PRD requirement
					if(isFixPkgGroupPricing){
						// Every order line is checked against its package entry: scale type "1"
						// needs the converted quantity to reach the scale value, and "2" needs the
						// net price to reach it; one failing line rejects the row.
						boolean bHasAllFixPackagePrd = true;
						for(SOItem grpSOItem : soItemList){
							SpcGroupItem objSpcGrpItem = null;
							for(SpcGroupItem spcGrpItem : aryLstSpcGroupPricing){
								if(grpSOItem.getPrdCode().equals(spcGrpItem.getStrMatCode())){
									objSpcGrpItem = spcGrpItem;
									break;
								}
							}
							// The package entry's sales UOM, when present, becomes the unit the
							// line quantity is converted into.
							if(objSpcGrpItem!=null && !"".equals(objSpcGrpItem.getStrSalesUomCode()))
								strUOMCode = objSpcGrpItem.getStrSalesUomCode();
							if("1".equals(objSpcGrpItem.getStrScaleType())){
								dbFactor = 1;
								int intPurchaseQty = grpSOItem.getQuantityInInteger();
								if (!strUOMCode.trim().equals(grpSOItem.getUomCode().trim())) {
									dbFactor = SOTHCGDBHelper.getUomConversionFactor(grpSOItem.getPrdCode(), grpSOItem.getUomCode(), strUOMCode);
								}
								double dbAfterConvQty = (double)intPurchaseQty*dbFactor;
								if(dbAfterConvQty < objSpcGrpItem.getDbScaleValue()){
									bHasAllFixPackagePrd = false;
									break;
								}
							}
							else if("2".equals(objSpcGrpItem.getStrScaleType())){
								double dbNetPrice = grpSOItem.getNetPriceInDouble();
								if(dbNetPrice < objSpcGrpItem.getDbScaleValue()){
									bHasAllFixPackagePrd = false;
									break;
								}
							}
						}
						if(!bHasAllFixPackagePrd){
							discTypeTableCursor.moveToNext();
							continue;//move to next sequence table if current table pass over it.
						}
					}
					else{
						// In regular mode every must-buy product must appear on at least one order
						// line; whether it is bought in enough quantity is checked later by scale
						// type.
						ArrayList<String> aryLstMustBuyPrd = new ArrayList<String>();
						for(SpcGroupItem spcGrpItem : aryLstSpcGroupPricing){
							if(spcGrpItem.isbIsMustBuyPrd())
								aryLstMustBuyPrd.add(spcGrpItem.getStrMatCode());
						}
						boolean bIsrulePass = true;
						for(String strPrd : aryLstMustBuyPrd){
							boolean bFound = false;
							for(SOItem grpSOItem : soItemList){
								if(grpSOItem.getPrdCode().equals(strPrd)){
									bFound = true;
									break;
								}
							}
							if(!bFound){
								bIsrulePass = false;
								break;
							}
						}
						if(!bIsrulePass){
							discTypeTableCursor.moveToNext();
							continue; //move to next sequence table if current table pass over it.
						}

						// Quantity scale: the rule's threshold is compared with the summed
						// quantity of the group lines after UOM conversion.
						if("1".equals(scaleType))
						{
							// check must buy PRD total qty accumulation
							if(strUOMCode.length()>0 && !"ONE".equals(strUOMCode)){
								boolean bPassedAllMustBuyedPrd = true;
								for(SOItem grpSOItem : soItemList){
									SpcGroupItem objSpcGrpItem = null;
									for(SpcGroupItem spcGrpItem : aryLstSpcGroupPricing){
										if(grpSOItem.getPrdCode().equals(spcGrpItem.getStrMatCode())){
											objSpcGrpItem = spcGrpItem;
											break;
										}
									}
									dbFactor = 1;
									// Order lines outside this special group are ignored here,
									// while the else branch throws on them.
									if(objSpcGrpItem==null)
										continue;
									if("2".equals(objSpcGrpItem.getStrScaleType()))
										throw new Exception("Cannot proceed special group pricing: rule mismatch uomCode="+strUOMCode + " rule scaleType=" + scaleType +" spcgrp scaleType="+objSpcGrpItem.getStrScaleType());
									// Must-buy limits are measured in the item's sales UOM when
									// one is set, even if it differs from the rule's UOM.
									String tmpUomCode = strUOMCode;
									if(objSpcGrpItem.getStrSalesUomCode().length()>0){
										if(!strUOMCode.equals(objSpcGrpItem.getStrSalesUomCode()))
											tmpUomCode = objSpcGrpItem.getStrSalesUomCode();
									}
									int intPurchaseQty = grpSOItem.getQuantityInInteger();
									if (!tmpUomCode.trim().equals(grpSOItem.getUomCode().trim())) {
										dbFactor = SOTHCGDBHelper.getUomConversionFactor(grpSOItem.getPrdCode(), grpSOItem.getUomCode(), tmpUomCode);
									}
									double dbAfterConvQty = (double)intPurchaseQty*dbFactor;
									// A fixed-quantity must-buy item must match the scale value
									// exactly after truncation; otherwise the scale value is a
									// minimum.
									if(objSpcGrpItem.isbIsMustBuyPrd()){
										int intTmpValue = 0;
										if(objSpcGrpItem.isbIsMustBuyPrdFixQty()){
											intTmpValue = (int)dbAfterConvQty;
											if(intTmpValue != objSpcGrpItem.getIntScaleValue()){
												bPassedAllMustBuyedPrd = false;
												break;
											}
										}
										else if(dbAfterConvQty<objSpcGrpItem.getDbScaleValue()){
											bPassedAllMustBuyedPrd = false;
											break;
										}
									}
									// When the item's sales UOM is the rule UOM, or no sales UOM
									// is set, the quantity just converted is already in the right
									// unit and is added directly.
									if(strUOMCode.equals(objSpcGrpItem.getStrSalesUomCode()) || "".equals(objSpcGrpItem.getStrSalesUomCode())){
										dbAfterConvPurchaseQty += dbAfterConvQty;
										continue;
									}

									// Otherwise the order quantity is converted again, this time
									// straight into the rule UOM; for example, 2 CS with a factor
									// of 12 adds 24 when the rule unit is EA.
									if (!strUOMCode.trim().equals(grpSOItem.getUomCode().trim())) {
										dbFactor = SOTHCGDBHelper.getUomConversionFactor(grpSOItem.getPrdCode(), grpSOItem.getUomCode(), strUOMCode);
									}
									dbAfterConvPurchaseQty += (double)grpSOItem.getQuantityInInteger()*dbFactor;
								}
								if(!bPassedAllMustBuyedPrd){
									discTypeTableCursor.moveToNext();
									continue;
								}
							}
							else{
								for(SOItem grpSOItem : soItemList){
									SpcGroupItem objSpcGrpItem = null;
									for(SpcGroupItem spcGrpItem : aryLstSpcGroupPricing){
										if(grpSOItem.getPrdCode().equals(spcGrpItem.getStrMatCode())){
											objSpcGrpItem = spcGrpItem;
											break;
										}
									}
									// In this branch every order line must belong to the group
									// with a sales UOM and quantity scale type, otherwise pricing
									// stops with an error.
									if(objSpcGrpItem==null || "".equals(objSpcGrpItem.getStrSalesUomCode()) || !"1".equals(objSpcGrpItem.getStrScaleType()))
										throw new Exception("Cannot proceed special group pricing: rule mismatch uomCode="+strUOMCode + " rule scaleType=" + scaleType +" spcgrp scaleType="+objSpcGrpItem.getStrScaleType());
									strUOMCode = objSpcGrpItem.getStrSalesUomCode();
									dbFactor = 1;
									int intPurchaseQty = grpSOItem.getQuantityInInteger();
									if (!strUOMCode.trim().equals(grpSOItem.getUomCode().trim())) {
										dbFactor = SOTHCGDBHelper.getUomConversionFactor(grpSOItem.getPrdCode(), grpSOItem.getUomCode(), strUOMCode);
									}
									double dbAfterConvQty = (double)intPurchaseQty*dbFactor;
									if(objSpcGrpItem.isbIsMustBuyPrd()){
										int intTmpValue = 0;
										if(objSpcGrpItem.isbIsMustBuyPrdFixQty()){
											intTmpValue = (int)dbAfterConvQty;
											if(intTmpValue != objSpcGrpItem.getIntScaleValue()){
												// A must-buy line that misses its quantity zeroes
												// the total, so the threshold check below fails for
												// this row.
												dbAfterConvPurchaseQty = 0;
												break;
											}
										}
										else if(dbAfterConvQty<objSpcGrpItem.getDbScaleValue()){
											dbAfterConvPurchaseQty = 0;
											break;
										}
									}
									//assign the same uom code as the main PRD for accumulation
									SpcGroupItem objFoundItem = new SpcGroupItem(objSpcGrpItem.getStrMatCode(), strUOMCode);
									aryLstFoundSpcGroupPrd.add(objFoundItem);
									dbAfterConvPurchaseQty += dbAfterConvQty;
								}
							}
							// The total is truncated before comparison, so 9.6 against a scale
							// quantity of 10 fails.
							if((int)dbAfterConvPurchaseQty < intRuleScaleQty ){
								// Below the threshold, only the first row of a run records a
								// zero-value entry, so the condition type is still present; later
								// failing rows in the run leave the existing entry alone.
								if(discTypeTableCursor.isFirst() || bResetIntAverage){
									defaultZeroCondType = constructZeroCondType(strCondType, strCondCurr, strCalType, strRuleScaleVal, scaleType, iStep, strValQty, strValueType, tableSeq, strUOMCode, strGrouping, false, strPriceId, strPriceSchemeCode, strPriceSchemeName, true);
									if(query.isQueryForPrdGroup()){
										defaultZeroCondType.setPrdGroupTag(""+runningNumber);
										runningNumber++;
									}
									specialGrpCondTypeMapList.put(strCondType, defaultZeroCondType);
								}
								discTypeTableCursor.moveToNext();
								continue;
							}
						}
						else if("2".equals(scaleType)){
							// Value scale: order line amounts are summed, and a must-buy line
							// below its minimum value zeroes the total.
							for(SOItem grpSOItem : soItemList){
								SpcGroupItem objSpcGrpItem = null;
								for(SpcGroupItem spcGrpItem : aryLstSpcGroupPricing){
									if(grpSOItem.getPrdCode().equals(spcGrpItem.getStrMatCode())){
										objSpcGrpItem = spcGrpItem;
										break;
									}
								}
								if(objSpcGrpItem==null || !"2".equals(objSpcGrpItem.getStrScaleType()))
									throw new Exception("Cannot proceed special group pricing: rule mismatch uomCode=" + strUOMCode + " rule scaleType=" + scaleType +" spcgrp scaleType="+objSpcGrpItem.getStrScaleType());

								double dbPurchaseValue = grpSOItem.getAmountInDouble();
								if(objSpcGrpItem.isbIsMustBuyPrd() && dbPurchaseValue < objSpcGrpItem.getDbScaleValue()){
									dbTotalPurchaseValue = 0.0;
									break;
								}
								dbTotalPurchaseValue += dbPurchaseValue;
							}
							// Same placeholder rule as the quantity scale, compared with the
							// rule's scale value instead of its quantity.
							if(dbTotalPurchaseValue < dbRuleScaleVal )
							{
								if(discTypeTableCursor.isFirst() || bResetIntAverage){
									defaultZeroCondType = constructZeroCondType(strCondType, strCondCurr, strCalType, strRuleScaleVal, scaleType, iStep, strValQty, strValueType, tableSeq, strUOMCode, strGrouping, false, strPriceId, strPriceSchemeCode, strPriceSchemeName, true);
									if(query.isQueryForPrdGroup()){
										defaultZeroCondType.setPrdGroupTag(""+runningNumber);
										runningNumber++;
									}
									specialGrpCondTypeMapList.put(strCondType, defaultZeroCondType);
								}
								discTypeTableCursor.moveToNext();
								continue;
							}
						}
						else{
							// Rows whose scale type is neither quantity nor value never apply in
							// regular mode.
							discTypeTableCursor.moveToNext();
							continue;
						}
					}

					// on a repeated condition type only replace when the value left on this step is not bigger
					boolean bHasToReplace = true;
					// dbAverage keeps the amount left over after the previous qualifying tier. A
					// tier replaces it only when its leftover is not larger, which means it has
					// the higher threshold. For example, with 25 bought, tier 10 leaves 15 and
					// tier 20 leaves 5; since 15 >= 5, tier 20 wins in either row order.
					if(!discTypeTableCursor.isFirst() && !bResetIntAverage){
						if("1".equals(scaleType)){
							bHasToReplace = dbAverage >= dbAfterConvPurchaseQty - (double)intRuleScaleQty;
							dbAverage = dbAfterConvPurchaseQty - (double)intRuleScaleQty;
						}
						else{
							bHasToReplace = dbAverage >= dbTotalPurchaseValue - dbRuleScaleVal;
							dbAverage = dbTotalPurchaseValue - dbRuleScaleVal;
						}
					}
					else if(!isFixPkgGroupPricing){
						if("1".equals(scaleType))
							dbAverage = dbAfterConvPurchaseQty - (double)intRuleScaleQty; //get value left on this step
						else
							dbAverage = dbTotalPurchaseValue - dbRuleScaleVal;
					}
					// A qualifying row overwrites any zero placeholder or lower tier stored
					// earlier for the same condition type.
					if(bHasToReplace){
						resultCondType = new CondType(strCondType,strCondValue, strCondCurr);
						resultCondType.setCalcType(strCalType);
						resultCondType.setCondTypeDesc(condTypeStepMapping.get(strCondType).getCondTypeDesc());
						resultCondType.setScaleQty(strValQty);
						resultCondType.setScaleType(scaleType);
						resultCondType.setPlusMinus(condTypeStepMapping.get(strCondType).getPlusMinus());
						resultCondType.setPriceType(strValueType);
						resultCondType.setStep(iStep);
						resultCondType.setFrTableSequence(tableSeq);
						resultCondType.setDiscInd("A");
						// Uses the rule's original UOM, not the item sales UOM that may have
						// replaced strUOMCode while checking.
						resultCondType.setUomCode(strOriUomCode);
						resultCondType.setGrouping(strGrouping);
						resultCondType.setSpecialGroupCond(true);
						resultCondType.setStrPriceId(strPriceId);
						resultCondType.setSchemeCode(strPriceSchemeCode);
						resultCondType.setSchemeName(strPriceSchemeName);
						// Each stored result for a product-group query takes the next running
						// number as its tag.
						if(query.isQueryForPrdGroup()){
							resultCondType.setPrdGroupTag(""+runningNumber);
							runningNumber++;
						}
						specialGrpCondTypeMapList.put(strCondType,resultCondType);
					}
					discTypeTableCursor.moveToNext();
				}
			}
			//either find one or more special group
			if(bSingleDIOnly && specialGrpCondTypeMapList.size()>1){
				// Keeps only the entry that sorts first under CondType's own ordering, replaced by
				// a copy.
				List<CondType> aryLstSort = new ArrayList<>();
				for(Map.Entry<String, CondType> entry : specialGrpCondTypeMapList.entrySet()){
					aryLstSort.add(entry.getValue());
				}
				Collections.sort(aryLstSort);
				CondType objPriorityCondType = new CondType(aryLstSort.get(0)); //get the top priority one
				specialGrpCondTypeMapList.clear();
				specialGrpCondTypeMapList.put(objPriorityCondType.getCondType(), objPriorityCondType);
			}
			//add the special group condition types to the SO items
			if(specialGrpCondTypeMapList.size()>0){
				for(Map.Entry<String, CondType> entry : specialGrpCondTypeMapList.entrySet()){
					// Only item-discount condition types are attached here; other price types
					// found for the group are not added to the lines.
					if(entry.getValue().getPriceType()== CondType.PriceType.DISCOUNT_ITEM){//Item Discount -  assign uom code for special group condition type
						for(SOItem soItem : soItemList){
							// Each line gets its own copy, so a UOM set for one line does not show
							// up on another.
							CondType objCondType = new CondType(entry.getValue());
							// A "ONE" unit takes the line product's sales UOM recorded during the
							// quantity checks; if none was recorded, "ONE" stays.
							if("ONE".equals(objCondType.getUomCode())){
								for(SpcGroupItem objItem : aryLstFoundSpcGroupPrd){
									if(objItem.getStrMatCode().equals(soItem.getPrdCode())){
										objCondType.setUomCode(objItem.getStrSalesUomCode());
										break;
									}
								}
							}
							soItem.addCondTypeToList(objCondType);
						}
					}
				}
			}

		} // end of try block
		catch (SQLiteException sqle) {
			cls_Utils.appendLog("checkSpecialGroupPricing Error:"+sqle.getMessage());
			// A missing table means master data has not been downloaded, so the user is offered
			// that instead of a plain error.
			if(sqle.getMessage().contains("no such table"))
				showDownloadMasterDialogBox(sqle.getMessage());
			else
				cls_dialog.Err(this, "checkSpecialGroupPricing:"+sqle.getMessage());
		}
		catch (Exception e) {
			// This includes the rule-mismatch exceptions above; no condition types are attached in
			// that case.
			cls_dialog.Err(this, "checkSpecialGroupPricing:"+e.getMessage());
		}
	}

}
