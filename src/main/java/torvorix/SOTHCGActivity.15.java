/*
 * Prices one sales-order line: it picks a list price for the item and rebuilds the item's discount
 * condition types from the local pricing tables. checkPricing builds a single map of customer and
 * product key values, then runs every query in listPriceSeq and keeps one tier per condition type
 * by scale quantity. It then runs pricingSeq to gather discount conditions. Item-level discounts
 * go onto the item, and header-level ones are merged into headerDiscList and headerDiscRelation.
 * Product-group results are either spread to the other added items that share the group's product
 * and UOM, or parked in the tmp staging fields when called from manual drawer mode. The customer
 * fields, both sequences and condTypeStepMapping must be filled before the call, because every
 * returned cond_type is looked up in that mapping.
 */
package torvorix;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener

{

	/**
	 * Lines already on the order; checkPricing reads them and also changes their condition lists
	 * when product-group conditions are removed, re-spread or copied as header discounts.
	 */
	public ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();

	/**
	 * Header-level discount conditions gathered across calls, one entry per condition type; a
	 * later match updates the existing entry in place instead of adding a second one.
	 */
	private ArrayList<CondType> headerDiscList = new ArrayList<CondType>();

	/**
	 * For each header condition type, one list of key parameters per match, taken from the query
	 * that produced it; lists are only appended here, never cleared.
	 */
	private Map<String, ArrayList<ArrayList<SqlColumnParam>>> headerDiscRelation = new HashMap<String, ArrayList<ArrayList<SqlColumnParam>>>();

	/**
	 * Staging list for header discounts found in manual drawer mode; checkPricing clears it before
	 * each discount pass, so it only holds the latest call's results.
	 */
	private ArrayList<CondType> tmpHeaderDiscList = new ArrayList<CondType>();

	/**
	 * Staging for product-group item discounts in manual drawer mode, keyed by the row array that
	 * getPrdRowByGroup returned; arrays hash by identity, so each query run makes its own key.
	 */
	private Map<cls_datatable.cls_datarow[], ArrayList<CondType>> tmpGroupCondTypeList = new HashMap<cls_datatable.cls_datarow[], ArrayList<CondType>>();

	/**
	 * Together with the customer and order fields below, supplies the values bound into the
	 * pricing queries through columnKeyParam; an unset field is bound as the empty string it
	 * starts with.
	 */
	public String strCustCode = "";

	public String salesOrgCode = "";

	public String division = "";

	public String distChannel = "";

	private String priceList = "";

	private String priceGroup = "";

	private String salesDistrict = "";

	private String custGrp = "";

	private String custGrp1 = "";

	private String custGrp2 = "";

	private String custGrp3 = "";

	private String custGrp4 = "";

	private String custGrp5 = "";

	public String strShipToCode = "";

	/**
	 * Order total as a display string; commas are stripped and the rest parsed whenever a DH row
	 * with a positive scale value is checked, so it must hold a number at that point or the outer
	 * catch ends the call with the default amount.
	 */
	private String totalAmt = "";

	/**
	 * Bound as the "orderdate" key of every pricing query.
	 */
	public String strSOCreatedDate = "";

	/**
	 * When true, the discount loop stops at the start of the next sequence once any condition is
	 * found, and if several types were found it keeps only the first one in CondType's natural
	 * order.
	 */
	public boolean bSingleDIOnly = false;

	private String prdCode = "";

	/**
	 * List-price queries in priority order; a condition type found by an earlier table sequence
	 * blocks rows of the same type from later sequences.
	 */
	private ArrayList<Query> listPriceSeq = new ArrayList<Query>();

	/**
	 * Discount queries in priority order, read by the same earlier-sequence-wins rule as the
	 * list-price queries.
	 */
	private ArrayList<Query> pricingSeq = new ArrayList<Query>();

	/**
	 * Condition type code mapped to a template that supplies step, grouping, description,
	 * plus/minus sign and the group flag for every row read.
	 */
	private Map<String, CondType> condTypeStepMapping = new HashMap<String, CondType>();

	/**
	 * Source of product-group tags; it increments once per group-query condition and is never
	 * reset here, so tags stay distinct for the life of the activity.
	 */
	private int runningNumber = 1;

	/**
	 * Product code mapped to the group condition types with a positive minimum value that were met
	 * while bDMSGroupCondType was on; entries are added once and never removed here.
	 */
	private Map<String,ArrayList<String>> mapDMSGroupCondition = new HashMap<>();

	/**
	 * When true, each newly added header discount is written at once through insertOrdHdrDisc, and
	 * a write failure only shows an error dialog.
	 */
	public boolean bAllowTempSave = false;

	/**
	 * When true, value-scale rows measure the purchase against getGroupCondPurchaseAmount instead
	 * of the item or group amount.
	 */
	private boolean bDMSGroupCondType = false;

	/**
	 * When true, every header discount is copied into the priced item and into all added items
	 * except bonus ("M") and "TANN" lines.
	 */
	private boolean bShowHeaderDiscInLineItem = false;



	/**
	 * Returns the chosen list price string, or the default amount for bonus items and on any
	 * error. As side effects it sets c_item's list price and list price condition, rebuilds its
	 * condition list, and ends by recalculating its amounts. enterFromManualDrawerMode sends group
	 * and header results to the staging fields instead of the other items and headerDiscList.
	 */
	public String checkPricing(SOItem c_item, boolean enterFromManualDrawerMode)
	{
		// Starting price; returned unchanged when no list-price tier qualifies or when lookup is
		// skipped by the "C" indicator.
		String strPrice = cls_Utils.setDefaultAmount();

		// Tier minimum of the row being read; the list-price and discount loops both reuse it.
		int intMinQty = 0;

		// Gap between the converted purchase quantity and the current tier minimum; a smaller gap
		// means a closer tier, so it tracks the best tier so far.
		int intAverage = 0;

		// Same gap as intAverage, but in amounts, for value-scale rows.
		double dbAverage = 0;

		// true when a row starts a new condition type (or is the first row), false for further tiers of the same type
		boolean IntAverageFlag;

		// Goes false when a product-group row meets a type that an earlier table sequence already
		// set; the row still counts for that sequence's group results but does not replace the
		// stored choice.
		boolean bAddToCondTypeList;

		// Tier most recently chosen in the list-price loop; it becomes the item's list price
		// condition when only one type was found.
		CondType currentTypeMin = null;

		// Bonus lines of type "M" get the default price and skip all discount work.
		if ("M".equals(c_item.getBonusType()) == true)
		{
			c_item.setListPrice(strPrice);

			return strPrice;
		}

		int intPurchaseQty = 0;

		try
		{
			// A quantity that is not a number counts as 0, so only tiers with a minimum of 0 can
			// match.
			intPurchaseQty = Integer.parseInt(c_item.getQuantity());

		} catch (NumberFormatException e)
		{
			// quantity stays 0 when it is not a number
		}

		try
		{
			//List Price
			Map<String, SqlColumnParam> columnKeyParam = new HashMap<String, SqlColumnParam>();
			// Each sequence builds its where arguments from this one map, so every key any query
			// may need has to be present here.
			columnKeyParam.put("cust_code", new SqlColumnParam("cust_code", strCustCode));
			columnKeyParam.put("prd_code", new SqlColumnParam("prd_code", c_item.getPrdCode()));
			columnKeyParam.put("sales_org_code", new SqlColumnParam("sales_org_code", salesOrgCode));
			columnKeyParam.put("pricelist", new SqlColumnParam("pricelist", priceList));
			columnKeyParam.put("pricegroup", new SqlColumnParam("pricegroup", priceGroup));
			columnKeyParam.put("salesdistrict", new SqlColumnParam("salesdistrict", salesDistrict));
			columnKeyParam.put("custgrp", new SqlColumnParam("custgrp", custGrp));
			columnKeyParam.put("custgrp1", new SqlColumnParam("custgrp1", custGrp1));
			columnKeyParam.put("custgrp2", new SqlColumnParam("custgrp2", custGrp2));
			columnKeyParam.put("custgrp3", new SqlColumnParam("custgrp3", custGrp3));
			columnKeyParam.put("custgrp4", new SqlColumnParam("custgrp4", custGrp4));
			columnKeyParam.put("custgrp5", new SqlColumnParam("custgrp5", custGrp5));
			columnKeyParam.put("division", new SqlColumnParam("division", division));
			columnKeyParam.put("distchannel", new SqlColumnParam("distchannel", distChannel));
			columnKeyParam.put("matgrp", new SqlColumnParam("matgrp", c_item.getPrdGroup()));
			columnKeyParam.put("matgrp3", new SqlColumnParam("matgrp3", c_item.getPrdGroup3()));
			columnKeyParam.put("matgrp4", new SqlColumnParam("matgrp4", c_item.getPrdGroup4()));
			columnKeyParam.put("matgrp5", new SqlColumnParam("matgrp5", c_item.getPrdGroup5()));
			columnKeyParam.put("shipToCode", new SqlColumnParam("shipToCode", strShipToCode));
			columnKeyParam.put("ph", new SqlColumnParam("ph", c_item.getPrdHier()));
			columnKeyParam.put("ph1", new SqlColumnParam("ph1", c_item.getPrdHier1()));
			columnKeyParam.put("ph2", new SqlColumnParam("ph2", c_item.getPrdHier2()));
			columnKeyParam.put("ph3", new SqlColumnParam("ph3", c_item.getPrdHier3()));
			columnKeyParam.put("ph4", new SqlColumnParam("ph4", c_item.getPrdHier4()));
			columnKeyParam.put("ph5", new SqlColumnParam("ph5", c_item.getPrdHier5()));
			columnKeyParam.put("ph6", new SqlColumnParam("ph6", c_item.getPrdHier6()));
			columnKeyParam.put("ph7", new SqlColumnParam("ph7", c_item.getPrdHier7()));
			columnKeyParam.put("orderdate", new SqlColumnParam("orderdate", strSOCreatedDate));

			// Best list-price row per condition type, filled across all list-price sequences.
			Map<String, CondType> listPriceCondTypeList = new HashMap<String, CondType>();

			Cursor cur = null;

			// Separator removed before prices are parsed for the tie-break comparison.
			String remark = ",";

			for (Query seq : listPriceSeq)
			{
				// A list price indicator of "C" stops the list-price lookup altogether, leaving
				// the item's list price as it was.
				if ("C".equals(c_item.getListPriceIndicator()) == false)
				{
					String[] whereArg = seq.setupWhereArg(columnKeyParam);

					int listPriceTableSeq = seq.getSeqInInteger();

					// Each query yields one row per tier; rows are read in cursor order, and a
					// later row replaces the chosen one only when its tier is closer.
					cur = EchoPlusApp.getDBInstance().query(seq.getSqlQuery(), whereArg);
					cur.moveToFirst();

					while (cur.isAfterLast() == false)
					{
						String condValue = cur.getString(cur.getColumnIndex("cond_value"));

						String condCurr = cur.getString(cur.getColumnIndex("cond_curr"));

						String strCondType = cur.getString(cur.getColumnIndex("cond_type"));
						String calcType = cur.getString(cur.getColumnIndex("calculation_type"));
						String minQty = cur.getString(cur.getColumnIndex("SCALE_QTY"));
						String valueQty = cur.getString(cur.getColumnIndex("VALUE_QTY"));
						String scaleType = cur.getString(cur.getColumnIndex("SCALE_TYPE"));
						String valueType = cur.getString(cur.getColumnIndex("value_type"));
						String uomCode = cur.getString(cur.getColumnIndex("uom_code"));

						int step = condTypeStepMapping.get(strCondType).getStep();
						String grouping = condTypeStepMapping.get(strCondType).getGrouping();

						if (listPriceCondTypeList.containsKey(strCondType) == true)
						{
							CondType condition = listPriceCondTypeList.get(strCondType);

							// A type already chosen from an earlier table sequence keeps that
							// choice, and this sequence's rows for it are skipped.
							if (condition.getFrTableSequence() < listPriceTableSeq)
							{
								cur.moveToNext();
								continue;
							}
						}

						intMinQty = Integer.parseInt(minQty);

						double dbValueQty = 0.00;
						double listPrice = Double.parseDouble(condValue);
						double dFactor = 1.0f;

						// A list-price row without a UOM stops pricing with an error, and the item
						// gets the default price.
						if ((uomCode == null || ("".equals(uomCode) == true)))
						{
							cls_dialog.Err(SOTHCGActivity.this, "check Pricing error: uom code for list pricing is null or empty (condtype found=" + strCondType + ") from seq " + seq.getSeq());
							c_item.setListPrice(cls_Utils.setDefaultAmount());
							return cls_Utils.setDefaultAmount();
						}

						// The conversion factor is looked up only when the row's UOM differs from
						// the item's; otherwise it stays 1.
						if (uomCode.trim().equals(c_item.getUomCode().trim()) == false)
						{
							//get conversion factor
							dFactor = SOTHCGDBHelper.getUomConversionFactor(c_item.getPrdCode().trim(), c_item.getUomCode().trim(), uomCode.trim());
						}

						try
						{
							dbValueQty = Double.parseDouble(valueQty);
						} catch (NumberFormatException e)
						{
							// value quantity stays 0 when it is not a number
						}

						// VALUE_QTY is the quantity the condition value covers, e.g. a value of
						// 120 for 12 units becomes 10 per unit; values of 0 or 1 leave the price
						// as it is.
						if (dbValueQty > 1)
						{
							listPrice = listPrice / dbValueQty;
						}


						// Quantity and price are both scaled by the factor; e.g. a quantity of 3
						// with factor 6 compares as 18 against SCALE_QTY, and a unit price of 10
						// becomes 60.
						double afterConvPurchaseQty = (double) intPurchaseQty * dFactor;

						double afterConvListPrice = listPrice * dFactor;

						BigDecimal objDcm = BigDecimal.valueOf(afterConvListPrice);
						condValue = String.valueOf(objDcm.doubleValue());

						// Tiers whose minimum is above the converted quantity do not apply.
						if ((int) afterConvPurchaseQty < intMinQty)
						{
							cur.moveToNext();
							continue;
						}

						// The cursor's first row seeds the gap; later rows replace it only when
						// their gap is smaller.
						if (cur.isFirst() == true)
						{
							intAverage = ((int) afterConvPurchaseQty) - intMinQty;

							strPrice = condValue;
							CondType cond = new CondType(strCondType, condValue, condCurr);
							cond.setCalcType(calcType);

							cond.setCondTypeDesc(condTypeStepMapping.get(strCondType).getCondTypeDesc());
							cond.setScaleQty(minQty);
							cond.setScaleType(scaleType);
							cond.setPlusMinus(condTypeStepMapping.get(strCondType).getPlusMinus());
							cond.setPriceType(valueType);
							cond.setStep(step);
							cond.setFrTableSequence(listPriceTableSeq);
							cond.setUomCode(c_item.getUomCode());
							cond.setGrouping(grouping);
							listPriceCondTypeList.put(strCondType, cond);
							currentTypeMin = cond;
						} else
						{
							// Example: a quantity of 18 with tiers at minimums 1, 10 and 20 gives
							// gaps of 17 and then 8; the minimum-20 tier was skipped above, so the
							// minimum-10 tier sets the price.
							if (intAverage > ((int) afterConvPurchaseQty) - intMinQty)
							{
								intAverage = ((int) afterConvPurchaseQty) - intMinQty;
								strPrice = condValue;
								CondType cond = new CondType(strCondType, condValue, condCurr);
								cond.setCalcType(calcType);

								cond.setCondTypeDesc(condTypeStepMapping.get(strCondType).getCondTypeDesc());
								cond.setScaleQty(minQty);
								cond.setScaleType(scaleType);
								cond.setPlusMinus(condTypeStepMapping.get(strCondType).getPlusMinus());
								cond.setPriceType(valueType);
								cond.setStep(step);
								cond.setFrTableSequence(listPriceTableSeq);
								cond.setUomCode(c_item.getUomCode());
								cond.setGrouping(grouping);
								listPriceCondTypeList.put(strCondType, cond);
								currentTypeMin = cond;
							} else
							{
								// On an equal gap, the cheaper value wins, or the row is simply
								// taken if the type has no entry yet.
								if (intAverage == ((int) afterConvPurchaseQty) - intMinQty)
								{
									double dCondValue = Double.parseDouble(condValue.replaceAll(remark, ""));
									double dStrPrice = Double.parseDouble(strPrice.replaceAll(remark, ""));
									intAverage = ((int) afterConvPurchaseQty) - intMinQty;

									if (listPriceCondTypeList.containsKey(strCondType) == false || (dCondValue < dStrPrice && listPriceCondTypeList.containsKey(strCondType) == true))
									{
										strPrice = condValue;
										CondType cond = new CondType(strCondType, condValue, condCurr);
										cond.setCalcType(calcType);

										cond.setCondTypeDesc(condTypeStepMapping.get(strCondType).getCondTypeDesc());
										cond.setScaleQty(minQty);
										cond.setScaleType(scaleType);
										cond.setPlusMinus(condTypeStepMapping.get(strCondType).getPlusMinus());
										cond.setPriceType(valueType);
										cond.setStep(step);
										cond.setFrTableSequence(listPriceTableSeq);
										cond.setUomCode(c_item.getUomCode());
										cond.setGrouping(grouping);
										listPriceCondTypeList.put(strCondType, cond);
										currentTypeMin = cond;
									}
								}
							}
						}

						cur.moveToNext();

					}

					cur.close();
				} else
				{
					break;
				}

			}

			CondType objPriorityCondType = null;

			if (listPriceCondTypeList.size() > 0)
			{
				// With one type found, the price comes from the last chosen tier.
				if (listPriceCondTypeList.size() == 1 && currentTypeMin != null)
				{
					c_item.setListPrice(strPrice);
					c_item.setListPriceCondType(currentTypeMin);
				} else
				{
					// With several types, the one with the highest step wins; e.g. steps 10 and 20
					// give the step-20 price.
					for (Map.Entry<String, CondType> entry : listPriceCondTypeList.entrySet())
					{
						if (objPriorityCondType == null)
						{
							objPriorityCondType = entry.getValue();
						} else
						{
							CondType objCond = entry.getValue();
							if (objCond.getStep() > objPriorityCondType.getStep())
							{
								objPriorityCondType = objCond;
							}
						}
					}

					strPrice = objPriorityCondType.getDiscValue();
					c_item.setListPrice(objPriorityCondType.getDiscValue());
					c_item.setListPriceCondType(objPriorityCondType);
				}

			}


			// Discount
			ArrayList<String> prdGroupCondTypeList = new ArrayList<String>();

			// Group tags on the item's current conditions name the group discounts that must be
			// withdrawn from every line before they are recalculated.
			for(CondType condType : c_item.getCondTypeList())
			{
				if("".equals(condType.getPrdGroupTag()) == false)
				{
					prdGroupCondTypeList.add(condType.getPrdGroupTag());
				}
			}

			// keep copies of the manually entered condition types
			ArrayList<CondType> aryLstManual = new ArrayList<CondType>();

			// Manual ("M") conditions are copied before the list is cleared, so they can be
			// restored or matched against new automatic values.
			for(CondType condType : c_item.getCondTypeList())
			{
				if ("M".equals(condType.getDiscInd()) == true)
				{
					CondType discCondType = new CondType(condType);
					aryLstManual.add(discCondType);
				}
			}


			// From here the item's list is rebuilt from the new automatic results plus the saved
			// manual copies.
			c_item.getCondTypeList().clear();

			// For each tag, automatic conditions with that tag are removed from all added items,
			// while manual ones stay but lose their tag and original values; header discounts are
			// left alone.
			for(String prdGrpTag : prdGroupCondTypeList)
			{
				for(SOItem item : addedSOItemList)
				{
					Iterator<CondType> iter = item.getCondTypeList().iterator();

					while(iter.hasNext())
					{
						CondType condType = iter.next();

						if(condType.getPriceType() == CondType.PriceType.DISCOUNT_HEADER)
						{
							continue;
						}

						if(prdGrpTag.equals(condType.getPrdGroupTag()) == true)
						{
							if ("M".equals(condType.getDiscInd()) == false)
							{
								iter.remove();
							} else
							{
								if("M".equals(condType.getDiscInd()) == true)
								{
									condType.setOriDiscInd("");
									condType.setOriDiscValue("0");
									condType.setPrdGroupTag("");
								}
							}

							// Called once for each matching condition, after that condition was
							// removed or reset.
							updateCondTypeList(item);
						}
					}
				}

			}

			// The staging fields are reset so manual drawer mode only sees this call's group and
			// header results.
			tmpGroupCondTypeList.clear();
			tmpHeaderDiscList.clear();

			// Chosen row per condition type across all discount sequences.
			Map<String, CondType> condTypeMapList = new HashMap<String, CondType>();

			// Per-sequence results, used to spread product-group conditions once the sequence's
			// cursor is finished.
			Map<String, CondType> tempCondTypeMap = new HashMap<String, CondType>();

			// Remembers which query produced each type, so its key parameters can later be
			// recorded for header discounts.
			Map<String, Query> queryByCondType = new HashMap<String, Query>();

			// Marks conditions that were priced automatically, as opposed to manual ("M") entries.
			String autoIndicator = "A";

			for (Query seq : pricingSeq)
			{
				// single discount mode: once a condition type is found, keep only the top-priority one and stop
				if (bSingleDIOnly == true)
				{
					// The single-discount check runs at the start of each sequence, so it acts on
					// the results of the sequences already run.
					if (condTypeMapList.size() == 1)
					{
						break;
					} else
					{
						if (condTypeMapList.size() > 1)
						{
							List<CondType> aryLstSort = new ArrayList<CondType>();
							for (Map.Entry<String, CondType> entry : condTypeMapList.entrySet())
							{
								aryLstSort.add(entry.getValue());
							}
							Collections.sort(aryLstSort);
							objPriorityCondType = new CondType(aryLstSort.get(0));
							condTypeMapList.clear();
							condTypeMapList.put(objPriorityCondType.getCondType(), objPriorityCondType);
							break;
						}
					}

				}

				tempCondTypeMap.clear();

				cls_datatable.cls_datarow[] rows = null;

				// A product-group query first loads the group's product rows through its key
				// parameters; they drive group quantities and where the conditions are spread.
				if(seq.isQueryForPrdGroup())
				{
					ArrayList<String> list = seq.getKeyParamList();
					rows = getPrdRowByGroup(list,c_item);
				}

				String[] whereArg = seq.setupWhereArg(columnKeyParam);

				int nTableSeq = seq.getSeqInInteger();

				Cursor cur1 = EchoPlusApp.getDBInstance().query(seq.getSqlQuery(), whereArg);
				cur1.moveToFirst();

				String prevCondTypeName = "";

				while (cur1.isAfterLast() == false)
				{
					String condType = cur1.getString(cur1.getColumnIndex("cond_type"));

					// A row whose cond_type equals the previous row's is a further tier of the
					// same type, so tiers are compared only among adjacent rows of one type.
					IntAverageFlag = true;

					if ("".equals(prevCondTypeName) == false && condType.equals(prevCondTypeName) == true)
					{
						IntAverageFlag = false;
					}

					prevCondTypeName = condType;

					bAddToCondTypeList = true;

					//disc condtype level
					if (condTypeMapList.containsKey(condType) == true)
					{
						CondType condition = condTypeMapList.get(condType);

						// An earlier table sequence already set this type: a normal query skips
						// the row, and a group query reads it only for its own group results.
						if (condition.getFrTableSequence() < nTableSeq && seq.isQueryForPrdGroup() == false)
						{
							cur1.moveToNext();
							continue;
						}

						if (condition.getFrTableSequence() < nTableSeq && seq.isQueryForPrdGroup() == true)
						{
							bAddToCondTypeList = false;
						}
					}

					String condValue = cur1.getString(cur1.getColumnIndex("cond_value"));
					String condCurr = cur1.getString(cur1.getColumnIndex("cond_curr"));
					String calcType = cur1.getString(cur1.getColumnIndex("calculation_type"));
					String minQty = cur1.getString(cur1.getColumnIndex("QTY"));
					String valueQty = cur1.getString(cur1.getColumnIndex("VALUE_QTY"));
					// Tables without SCALE_TYPE, or with a null value, are treated as quantity
					// scale "1"; a missing SCALE_VALUE column gives a threshold of "0".
					String scaleType = "1";
					if(cur1.getColumnIndex("SCALE_TYPE") != -1)
					{
						scaleType = cur1.getString(cur1.getColumnIndex("SCALE_TYPE"));
						if(scaleType == null)
						{
							scaleType = "1";
						}
					}
					String scaleValue = "0";
					if(cur1.getColumnIndex("SCALE_VALUE") != -1)
					{
						scaleValue = cur1.getString(cur1.getColumnIndex("SCALE_VALUE"));
					}

					String valueType = cur1.getString(cur1.getColumnIndex("value_type"));
					String uomCode = cls_Utils.CheckNull(cur1.getString(cur1.getColumnIndex("uom_code")));
					String strPriceId = "";
					String strDiscSchemeCode = "";
					String strDiscSchemeName = "";
					String strMaxScaleValue = "";
					String strMaxScaleQty = "";
					if(cur1.getColumnIndex("price_id") != -1)
					{
						strPriceId = cls_Utils.CheckNull(cur1.getString(cur1.getColumnIndex("price_id")));
					}
					if(cur1.getColumnIndex("disc_scheme_code") != -1)
					{
						strDiscSchemeCode = cls_Utils.CheckNull(cur1.getString(cur1.getColumnIndex("disc_scheme_code")));
					}
					if(cur1.getColumnIndex("disc_scheme_name") != -1)
					{
						strDiscSchemeName = cls_Utils.CheckNull(cur1.getString(cur1.getColumnIndex("disc_scheme_name")));
					}
					if(cur1.getColumnIndex("max_scale_value") != -1)
					{
						// Optional caps are read as doubles and kept as strings; an empty string
						// means the table has no such column.
						strMaxScaleValue = cls_Utils.CheckNull(String.valueOf(cur1.getDouble(cur1.getColumnIndex("max_scale_value"))));
					}
					if(cur1.getColumnIndex("max_scale_qty") != -1)
					{
						strMaxScaleQty = cls_Utils.CheckNull(String.valueOf(cur1.getDouble(cur1.getColumnIndex("max_scale_qty"))));
					}

					int step = condTypeStepMapping.get(condType).getStep();
					String grouping = condTypeStepMapping.get(condType).getGrouping();

					// Scale type "1" compares quantities against tier minimums; any other value
					// compares purchase amounts against SCALE_VALUE.
					if (scaleType.equals("1") == true)
					{
						if (minQty == null)
						{
							minQty = "0";
						}

						intMinQty = Integer.parseInt(minQty);
						double listPrice = Double.parseDouble(condValue);

						double dFactor = 1.0f;

						// If either side has no UOM, the factor stays 1 and the condition's UOM is
						// stored as empty.
						if ((uomCode == null || ("".equals(uomCode) == true)) || ("".equals(c_item.getUomCode()) == true) || ("".equals(uomCode) == true ))
						{
							uomCode = "";
						} else
						{
							if (uomCode.trim().equals(c_item.getUomCode().trim()) == false)
							{
								//get conversion factor
								dFactor = SOTHCGDBHelper.getUomConversionFactor(c_item.getPrdCode(), c_item.getUomCode(), uomCode);
							}
						}

						int intAfterConvertPurchaseQty = 0;
						boolean isGroup = false;
						CondType condtypeMapFound = condTypeStepMapping.get(condType);
						if(condtypeMapFound != null)
						{
							isGroup = condtypeMapFound.isGroupCond();
						}

						// A group condition that has product rows measures the whole group's
						// quantity in the condition's UOM; with no condition UOM, that quantity
						// stays 0.
						if(isGroup == true && rows != null && rows.length > 0)
						{
							if(uomCode != null && "".equals(uomCode) == false)
							{
								intAfterConvertPurchaseQty = getPrdGroupQty(rows,c_item, uomCode.trim());
							}

						} else
						{
							// Example: 5 units with a factor of 12 give 60 to compare against the
							// tier minimum.
							intAfterConvertPurchaseQty = (int) ((double) intPurchaseQty * dFactor);
						}

						// Below the minimum, only the first row of a type records a zero-value
						// placeholder, so the type still appears; further tiers of that type are
						// skipped.
						if (intAfterConvertPurchaseQty < intMinQty)
						{
							if (cur1.isFirst() == false)
							{
								if (IntAverageFlag == false)
								{
									cur1.moveToNext();
									continue;
								}
							}

							CondType cond = constructZeroCondType(condType, condCurr, calcType, scaleValue, scaleType, step, valueQty, valueType, nTableSeq, uomCode, grouping, isGroup, strPriceId, strDiscSchemeCode, strDiscSchemeName,false);

							queryByCondType.put(condType, seq);

							if(seq.isQueryForPrdGroup())
							{
								cond.setPrdGroupTag("" + runningNumber);
								runningNumber++;
							}

							if(bAddToCondTypeList)
							{
								condTypeMapList.put(condType, cond);
							}

							tempCondTypeMap.put(condType, cond);

							cur1.moveToNext();
							continue;
						}

						// A positive maximum quantity turns into a maximum value of list price
						// times quantity; e.g. 2.50 times 100 is stored as 250.00.
						if (strMaxScaleQty.length() > 0)
						{
							double dbMaxQty = 0;
							try
							{
								dbMaxQty = Double.parseDouble(strMaxScaleQty);
							} catch (NumberFormatException e)
							{
								// no maximum when it is not a number
							}

							if (dbMaxQty > 0)
							{
								double dbMaxScaleVal = (c_item.getListPriceInDouble() * dbMaxQty);

								strMaxScaleValue = cls_format.formatTwoDecimal(dbMaxScaleVal);
							}
						}

						queryByCondType.put(condType, seq);

						// The first tier of each type is taken outright, and later tiers replace
						// it only when their gap is not larger; e.g. for 60 units, tiers at 0 and
						// 50 give gaps of 60 and then 10, so the 50 tier wins.
						if (cur1.isFirst() == true || IntAverageFlag == true)
						{
							intAverage = (intAfterConvertPurchaseQty) - intMinQty;

							CondType cond = new CondType(condType, condValue, condCurr);
							cond.setCalcType(calcType);
							double dbScaleValue = Double.valueOf(scaleValue);

							// A DH header discount with a positive threshold needs the order total
							// to reach it. Otherwise the row is skipped, and header entries of the
							// same type with a threshold at or below this one are dropped. E.g.
							// with a total of 800, a 1000 threshold fails and a stored 500 entry
							// is removed as well.
							if ("DH".equals(valueType) == true && dbScaleValue > 0.00)
							{
								double curTotalAmt = Double.valueOf(totalAmt.replaceAll(",", ""));
								//check curTotalAmt
								if (curTotalAmt < dbScaleValue)
								{
									cur1.moveToNext();

									for (Iterator<CondType> iter = headerDiscList.iterator(); iter.hasNext(); )
									{
										CondType theme = iter.next();
										if (condType.equals(theme.getCondType()) && dbScaleValue >= theme.getScaleValueInDouble())
										{
											iter.remove();
										}
									}

									continue;
								}
							}

							cond.setScaleValue(dbScaleValue);
							cond.setCondTypeDesc(condTypeStepMapping.get(condType).getCondTypeDesc());
							cond.setScaleQty(valueQty);
							cond.setScaleType(scaleType);
							cond.setPlusMinus(condTypeStepMapping.get(condType).getPlusMinus());
							cond.setPriceType(valueType);
							cond.setStep(step);
							cond.setFrTableSequence(nTableSeq);
							cond.setDiscInd(autoIndicator);
							cond.setUomCode(uomCode);
							cond.setGrouping(grouping);
							cond.setGroupCond(isGroup);
							cond.setStrPriceId(strPriceId);
							cond.setSchemeCode(strDiscSchemeCode);
							cond.setSchemeName(strDiscSchemeName);
							cond.setStrMaxScaleValue(strMaxScaleValue);

							if(seq.isQueryForPrdGroup())
							{
								cond.setPrdGroupTag("" + runningNumber);
								runningNumber++;
							}

							if(bAddToCondTypeList)
							{
								condTypeMapList.put(condType, cond);
							}

							tempCondTypeMap.put(condType, cond);

						} else
						{
							// A later tier with a larger gap is farther from the quantity and is
							// ignored.
							if (intAverage < (intAfterConvertPurchaseQty) - intMinQty )
							{
								cur1.moveToNext();
								continue;
							}

							intAverage = (intAfterConvertPurchaseQty) - intMinQty;

							CondType cond = new CondType(condType, condValue, condCurr);
							cond.setCalcType(calcType);
							double dbScaleValue = Double.valueOf(scaleValue);

							if ("DH".equals(valueType) == true && dbScaleValue > 0.00)
							{
								double curTotalAmt = Double.valueOf(totalAmt.replaceAll(",", ""));

								//check curTotalAmt
								if (curTotalAmt < dbScaleValue)
								{
									cur1.moveToNext();

									for (Iterator<CondType> iter = headerDiscList.iterator(); iter.hasNext(); )
									{
										CondType theme = iter.next();
										if (condType.equals(theme.getCondType()) && dbScaleValue >= theme.getScaleValueInDouble())
										{
											iter.remove();
										}
									}

									continue;
								}
							}

							cond.setScaleValue(dbScaleValue);
							cond.setCondTypeDesc(condTypeStepMapping.get(condType).getCondTypeDesc());
							cond.setScaleQty(valueQty);
							cond.setScaleType(scaleType);
							cond.setPlusMinus(condTypeStepMapping.get(condType).getPlusMinus());
							cond.setPriceType(valueType);
							cond.setStep(step);
							cond.setFrTableSequence(nTableSeq);
							cond.setDiscInd(autoIndicator);
							cond.setUomCode(uomCode);
							cond.setGrouping(grouping);
							cond.setGroupCond(isGroup);
							cond.setStrPriceId(strPriceId);
							cond.setSchemeCode(strDiscSchemeCode);
							cond.setSchemeName(strDiscSchemeName);
							cond.setStrMaxScaleValue(strMaxScaleValue);

							if(seq.isQueryForPrdGroup())
							{
								cond.setPrdGroupTag("" + runningNumber);
								runningNumber++;
							}

							if(bAddToCondTypeList)
							{
								condTypeMapList.put(condType, cond);
							}

							tempCondTypeMap.put(condType, cond);
						}

					} else
					{

						// A blank value threshold counts as 0, so any purchase amount meets it.
						if (scaleValue == null || ("".equals(scaleValue) == true))
						{
							scaleValue = "0";
						}

						double dbMinValue = Double.valueOf(scaleValue);

						// The amount is recalculated first, so the comparison uses the item's
						// current quantity and price.
						calculateAmountByTier(c_item);

						double dbPurchaseValue = c_item.getAmountInDouble();

						boolean isGroup = false;
						CondType condtypeMapFound = condTypeStepMapping.get(condType);
						if(condtypeMapFound != null)
						{
							isGroup = condtypeMapFound.isGroupCond();
						}

						if(isGroup == true && rows != null && rows.length > 0)
						{
							// Group conditions compare the whole group's purchase amount instead
							// of this line's.
							dbPurchaseValue = getPrdGroupPurchaseAmount(rows,c_item);
						}

						// In DMS group mode, group types with a positive minimum are recorded per
						// product, and every value-scale row uses the group-condition purchase
						// amount.
						if(bDMSGroupCondType == true)
						{
							if (isGroup == true && dbMinValue > 0)
							{
								if (mapDMSGroupCondition.containsKey(c_item.getPrdCode()) == true)
								{
									ArrayList<String> aryLstCondType = mapDMSGroupCondition.get(c_item.getPrdCode());

									if (aryLstCondType.contains(condType) == false)
									{
										aryLstCondType.add(condType);
									}
								} else
								{
									ArrayList<String> aryLstCondType = new ArrayList<String>();
									aryLstCondType.add(condType);
									mapDMSGroupCondition.put(c_item.getPrdCode(), aryLstCondType);
								}
							}

							dbPurchaseValue = getGroupCondPurchaseAmount(condType,c_item);
						}

						// Below the threshold, only the first row of a type leaves a zero-value
						// placeholder; the other tiers are dropped.
						if (dbPurchaseValue < dbMinValue)
						{
							if (cur1.isFirst() == true || IntAverageFlag == true)
							{
								CondType cond = constructZeroCondType(condType, condCurr, calcType, scaleValue, scaleType, step, valueQty, valueType, nTableSeq, uomCode, grouping, isGroup, strPriceId, strDiscSchemeCode, strDiscSchemeName,false);

								queryByCondType.put(condType, seq);

								if(seq.isQueryForPrdGroup())
								{
									cond.setPrdGroupTag("" + runningNumber);
									runningNumber++;
								}

								if(bAddToCondTypeList)
								{
									condTypeMapList.put(condType, cond);
								}

								tempCondTypeMap.put(condType, cond);
							}

							cur1.moveToNext();
							continue;
						}

						queryByCondType.put(condType, seq);

						if (cur1.isFirst() == true || IntAverageFlag == true)
						{
							dbAverage = dbPurchaseValue - dbMinValue;

							CondType cond = new CondType(condType, condValue, condCurr);
							cond.setCalcType(calcType);
							double dbScaleValue = Double.valueOf(scaleValue);

							if ("DH".equals(valueType) == true && dbScaleValue > 0.00)
							{
								double curTotalAmt = Double.valueOf(totalAmt.replaceAll(",", ""));
								//check curTotalAmt
								if (curTotalAmt < dbScaleValue)
								{
									cur1.moveToNext();

									for (Iterator<CondType> iter = headerDiscList.iterator(); iter.hasNext(); )
									{
										CondType theme = iter.next();
										if (condType.equals(theme.getCondType()) && dbScaleValue >= theme.getScaleValueInDouble())
										{
											iter.remove();
										}
									}

									continue;
								}
							}

							cond.setScaleValue(dbScaleValue);
							cond.setCondTypeDesc(condTypeStepMapping.get(condType).getCondTypeDesc());
							cond.setScaleQty(valueQty);
							cond.setScaleType(scaleType);
							cond.setPlusMinus(condTypeStepMapping.get(condType).getPlusMinus());
							cond.setPriceType(valueType);
							cond.setStep(step);
							cond.setFrTableSequence(nTableSeq);
							cond.setDiscInd(autoIndicator);
							cond.setUomCode(uomCode);
							cond.setGrouping(grouping);
							cond.setGroupCond(isGroup);
							cond.setStrPriceId(strPriceId);
							cond.setSchemeCode(strDiscSchemeCode);
							cond.setSchemeName(strDiscSchemeName);
							cond.setStrMaxScaleValue(strMaxScaleValue);

							if(seq.isQueryForPrdGroup())
							{
								cond.setPrdGroupTag("" + runningNumber);
								runningNumber++;
							}

							if(bAddToCondTypeList)
							{
								condTypeMapList.put(condType, cond);
							}

							tempCondTypeMap.put(condType, cond);
						} else
						{
							// Same closeness rule as for quantities, but measured in purchase
							// amount.
							if (dbAverage < dbPurchaseValue - dbMinValue)
							{
								cur1.moveToNext();
								continue;
							}

							dbAverage = dbPurchaseValue - dbMinValue;

							CondType cond = new CondType(condType, condValue, condCurr);
							cond.setCalcType(calcType);
							double dbScaleValue = Double.valueOf(scaleValue);

							if ("DH".equals(valueType) == true && dbScaleValue > 0.00)
							{
								double curTotalAmt = Double.valueOf(totalAmt.replaceAll(",", ""));
								//check curTotalAmt
								if (curTotalAmt < dbScaleValue)
								{
									cur1.moveToNext();

									for (Iterator<CondType> iter = headerDiscList.iterator(); iter.hasNext(); )
									{
										CondType theme = iter.next();
										if (condType.equals(theme.getCondType()) && dbScaleValue >= theme.getScaleValueInDouble())
										{
											iter.remove();
										}
									}

									continue;
								}
							}

							cond.setScaleValue(dbScaleValue);
							cond.setCondTypeDesc(condTypeStepMapping.get(condType).getCondTypeDesc());
							cond.setScaleQty(valueQty);
							cond.setScaleType(scaleType);
							cond.setPlusMinus(condTypeStepMapping.get(condType).getPlusMinus());
							cond.setPriceType(valueType);
							cond.setStep(step);
							cond.setFrTableSequence(nTableSeq);
							cond.setDiscInd(autoIndicator);
							cond.setUomCode(uomCode);
							cond.setGrouping(grouping);
							cond.setGroupCond(isGroup);
							cond.setStrPriceId(strPriceId);
							cond.setSchemeCode(strDiscSchemeCode);
							cond.setSchemeName(strDiscSchemeName);
							cond.setStrMaxScaleValue(strMaxScaleValue);

							if(seq.isQueryForPrdGroup())
							{
								cond.setPrdGroupTag("" + runningNumber);
								runningNumber++;
							}

							if(bAddToCondTypeList)
							{
								condTypeMapList.put(condType, cond);
							}

							tempCondTypeMap.put(condType, cond);
						}
					}


					cur1.moveToNext();
				}

				//Check TempMap
				if (seq.isQueryForPrdGroup() == true && tempCondTypeMap.size() > 0 && rows != null)
				{
					// In normal mode, group item discounts are added to every matching added line,
					// and group header discounts are merged into headerDiscList.
					if(enterFromManualDrawerMode == false)
					{
						// apply group conditions to every added item of the group's products
						for (Map.Entry<String, CondType> entry : tempCondTypeMap.entrySet())
						{
							CondType groupCondType = entry.getValue();

							CondType condtypeMapFound = condTypeStepMapping.get(groupCondType.getCondType());
							// Types whose template is marked as non-group are not spread; a type
							// with no template is still spread.
							if (condtypeMapFound != null && condtypeMapFound.isGroupCond() == false)
							{
								continue;
							}

							for (cls_datatable.cls_datarow row : rows)
							{
								String rowPrdCode = row.get("prd_code");
								String rowUomCode = row.get("uom_code");

								for (SOItem item : addedSOItemList)
								{
									// Only non-bonus, non-"TANN" lines whose product and UOM equal
									// a group row receive the condition.
									if ("M".equals(item.getBonusType()) == true || rowPrdCode.equals(item.getPrdCode()) == false || rowUomCode.equals(item.getUomCode()) == false || "TANN".equals(item.getOrdType()) == true)
									{
										continue;
									}

									// Each line gets its own copy, then its list is updated and
									// sorted again.
									if (entry.getValue().getPriceType() == CondType.PriceType.DISCOUNT_ITEM)
									{
										item.addCondTypeToList(new CondType(groupCondType));
										updateCondTypeList(item);
										Collections.sort(item.getCondTypeList());

									} else
									{
										if (entry.getValue().getPriceType() == CondType.PriceType.DISCOUNT_HEADER)
										{
											boolean flag = false;
											for (CondType tmpItem : headerDiscList)
											{
												if (tmpItem.getCondType().equals(entry.getValue().getCondType()))
												{
													flag = true;
													// An existing automatic header entry takes the new
													// value; a manual or equal entry keeps its value and
													// records the new one as its original.
													if (entry.getValue().getDiscValue().equals(tmpItem.getDiscValue()) == false && "M".equals(tmpItem.getDiscInd()) == false)
													{
														tmpItem.setDiscValue(entry.getValue().getDiscValue());

													} else
													{
														tmpItem.setOriDiscValue(entry.getValue().getDiscValue());
													}
												}
											}

											if (flag == true)
											{
												continue;
											}

											// New header entries also record the query's key
											// parameters and are saved at once when temporary
											// saving is on.
											headerDiscList.add(entry.getValue());

											ArrayList<SqlColumnParam> paramList = new ArrayList<SqlColumnParam>();
											for (String param : seq.getKeyParamList())
											{
												if (columnKeyParam.get(param) != null)
												{
													paramList.add(columnKeyParam.get(param));
												}
											}

											if (headerDiscRelation.containsKey(entry.getKey()) == true)
											{
												ArrayList<ArrayList<SqlColumnParam>> aryLstSQC = headerDiscRelation.get(entry.getKey());
												aryLstSQC.add(paramList);
											} else
											{
												ArrayList<ArrayList<SqlColumnParam>> aryLstSQC = new ArrayList<ArrayList<SqlColumnParam>>();
												aryLstSQC.add(paramList);
												headerDiscRelation.put(entry.getKey(), aryLstSQC);
											}


											if (bAllowTempSave)
											{
												try
												{
													cls_txn_so_new.insertOrdHdrDisc(entry.getValue());
												} catch (Exception e)
												{
													cls_dialog.Err(SOTHCGActivity.this, "group pricing check pricingadd hdr error e:" + e.toString());
												}
											}
										}
									}
								}
							}
						}

					} else
					{
						// In manual drawer mode, nothing is written to other lines. Item discounts
						// are collected for tmpGroupCondTypeList, and header discounts are merged
						// into tmpHeaderDiscList.
						ArrayList<CondType> tmpList = new ArrayList<CondType>();

						for (Map.Entry<String, CondType> entry : tempCondTypeMap.entrySet())
						{
							if(entry.getValue().getPriceType() == CondType.PriceType.DISCOUNT_ITEM)
							{
								CondType condTypeFound = null;
								boolean bFoundFlag = false;
								for (CondType item : tmpList)
								{
									if (item.getCondType().equals(entry.getValue().getCondType()))
									{
										bFoundFlag = true;
										condTypeFound = entry.getValue();
									}
								}

								if (condTypeFound == null || (condTypeFound != null && bFoundFlag == true && condTypeFound.getFrTableSequence() > entry.getValue().getFrTableSequence()))
								{
									tmpList.add(new CondType(entry.getValue()));
								}


							} else
							{
								if (entry.getValue().getPriceType() == CondType.PriceType.DISCOUNT_HEADER)
								{
									boolean flag = false;
									for (CondType tmpItem : tmpHeaderDiscList)
									{
										if (tmpItem.getCondType().equals(entry.getValue().getCondType()))
										{
											flag = true;
											if (entry.getValue().getDiscValue().equals(tmpItem.getDiscValue()) == false && "M".equals(tmpItem.getDiscInd()) == false)
											{
												tmpItem.setDiscValue(entry.getValue().getDiscValue());

											} else
											{
												tmpItem.setOriDiscValue(entry.getValue().getDiscValue());
											}
										}
									}

									if (flag == true)
									{
										continue;
									}

									tmpHeaderDiscList.add(entry.getValue());


									ArrayList<SqlColumnParam> paramList = new ArrayList<SqlColumnParam>();
									for (String param : seq.getKeyParamList())
									{
										if (columnKeyParam.get(param) != null)
										{
											paramList.add(columnKeyParam.get(param));
										}
									}

									if (headerDiscRelation.containsKey(entry.getKey()) == true)
									{
										ArrayList<ArrayList<SqlColumnParam>> aryLstSQC = headerDiscRelation.get(entry.getKey());
										aryLstSQC.add(paramList);
									} else
									{
										ArrayList<ArrayList<SqlColumnParam>> aryLstSQC = new ArrayList<ArrayList<SqlColumnParam>>();
										aryLstSQC.add(paramList);
										headerDiscRelation.put(entry.getKey(), aryLstSQC);
									}
								}
							}
						}

						if (tmpList.size() > 0)
						{
							// Stored only when at least one group item discount was found for this
							// run of the query.
							tmpGroupCondTypeList.put(rows, tmpList);
						}
					}


					// Cleared so the next sequence starts its group results afresh.
					tempCondTypeMap.clear();
				}

				cur1.close();
			}


			//Header
			boolean hasManualCondType = false;

			// Applies the chosen conditions to the item, and header discounts to the order-wide
			// list.
			if (condTypeMapList.size() > 0)
			{
				for (Map.Entry<String, CondType> entry : condTypeMapList.entrySet())
				{
					// If a manual condition of the same type exists, it replaces the automatic one
					// but is marked with an original indicator of "A" and keeps the automatic
					// value.
					if (entry.getValue().getPriceType() == CondType.PriceType.DISCOUNT_ITEM)
					{
						// a manual entry of the same condition type keeps its value and remembers the automatic one
						CondType manual = null;
						for (CondType tmpItem : aryLstManual)
						{
							if (entry.getKey().equals(tmpItem.getCondType()))
							{
								manual = tmpItem;
							}
						}

						if (manual != null)
						{
							manual.setDiscInd("M");
							manual.setOriDiscInd("A");
							manual.setOriDiscValue(entry.getValue().getDiscValue());
							c_item.addCondTypeToList(manual);
							hasManualCondType = true;
						} else
						{
							CondType cond = new CondType(entry.getValue());
							c_item.addCondTypeToList(cond);
						}

					} else
					{
						if (entry.getValue().getPriceType() == CondType.PriceType.DISCOUNT_HEADER)
						{
							boolean flag = false;

							ArrayList<SqlColumnParam> paramList = new ArrayList<SqlColumnParam>();

							// The producing query's key parameters are added to headerDiscRelation
							// on every call, even for header types that are already present.
							Query query = queryByCondType.get(entry.getKey());

							for (String param : query.getKeyParamList())
							{
								if (columnKeyParam.get(param) != null)
								{
									paramList.add(columnKeyParam.get(param));
								}
							}

							if (headerDiscRelation.containsKey(entry.getKey()) == true)
							{
								ArrayList<ArrayList<SqlColumnParam>> aryLstSQC = headerDiscRelation.get(entry.getKey());
								aryLstSQC.add(paramList);
							} else
							{
								ArrayList<ArrayList<SqlColumnParam>> aryLstSQC = new ArrayList<ArrayList<SqlColumnParam>>();
								aryLstSQC.add(paramList);
								headerDiscRelation.put(entry.getKey(), aryLstSQC);
							}

							// Manual drawer mode merges into the staging list only, and never
							// saves anything.
							if (enterFromManualDrawerMode == true)
							{
								for (CondType tmpItem : tmpHeaderDiscList)
								{
									if (tmpItem.getCondType().equals(entry.getValue().getCondType()))
									{
										flag = true;
										if (entry.getValue().getDiscValue().equals(tmpItem.getDiscValue()) == false && "M".equals(tmpItem.getDiscInd()) == false)
										{
											tmpItem.setDiscValue(entry.getValue().getDiscValue());

										} else
										{
											tmpItem.setOriDiscValue(entry.getValue().getDiscValue());
											tmpItem.setOriDiscInd(entry.getValue().getDiscInd());
										}
									}
								}

								if (flag == false)
								{
									tmpHeaderDiscList.add(entry.getValue());
								}

								continue;
							}

							// Normal mode merges into headerDiscList; an existing manual or equal
							// entry keeps its value and records the automatic value and indicator
							// as originals.
							for (CondType tmpItem : headerDiscList)
							{
								if (tmpItem.getCondType().equals(entry.getValue().getCondType()))
								{
									flag = true;
									if (entry.getValue().getDiscValue().equals(tmpItem.getDiscValue()) == false && "M".equals(tmpItem.getDiscInd()) == false)
									{
										tmpItem.setDiscValue(entry.getValue().getDiscValue());

									} else
									{
										tmpItem.setOriDiscValue(entry.getValue().getDiscValue());
										tmpItem.setOriDiscInd(entry.getValue().getDiscInd());
									}
								}
							}

							if (flag == true)
							{
								continue;
							}

							headerDiscList.add(entry.getValue());

							if (bAllowTempSave)
							{
								try
								{
									cls_txn_so_new.insertOrdHdrDisc(entry.getValue());
								} catch (Exception e)
								{
									cls_dialog.Err(SOTHCGActivity.this, "check pricingadd hdr error e:" +e.toString());
								}
							}
						}
					}
				}

				// Manual conditions with no automatic counterpart are re-added to the item as they
				// were.
				for (CondType tmpItem : aryLstManual)
				{
					if ("".equals(tmpItem.getOriDiscInd()) == true)
					{
						c_item.addCondTypeToList(tmpItem);
						hasManualCondType = true;
					}
				}

				// When the single result is a header discount, manual copies still linked to an
				// earlier automatic value are unlinked and re-added, so they are not lost.
				if (condTypeMapList.size() == 1)
				{
					for (Map.Entry<String, CondType> entry : condTypeMapList.entrySet())
					{
						if (entry.getValue().getPriceType() == CondType.PriceType.DISCOUNT_HEADER)
						{
							for (CondType tmpItem : aryLstManual)
							{
								if ("".equals(tmpItem.getOriDiscInd()) == false)
								{
									tmpItem.setOriDiscInd("");
									tmpItem.setOriDiscValue("0");
									tmpItem.setPrdGroupTag("");
									c_item.addCondTypeToList(tmpItem);
									hasManualCondType = true;
								}
							}
						}
					}
				}
			} else
			{
				// When no discount condition is found at all, every manual copy returns to the
				// item, and any link to a former automatic value is cleared.
				for (CondType tmpItem : aryLstManual)
				{
					if ("".equals(tmpItem.getOriDiscInd()) == false)
					{
						tmpItem.setOriDiscInd("");
						tmpItem.setOriDiscValue("0");
						tmpItem.setPrdGroupTag("");
					}

					c_item.addCondTypeToList(tmpItem);
					hasManualCondType = true;
				}
			}

			if(bShowHeaderDiscInLineItem == true)
			{
				// The same header conditions are also added to the item and to the other lines on
				// each call.
				for(CondType header : headerDiscList)
				{
					//add to current item
					c_item.addCondTypeToList(new CondType(header));

					//add to all items
					for (SOItem current : addedSOItemList)
					{
						if ("M".equals(current.getBonusType()) == true)
						{
							continue;
						}

						if("TANN".equals(current.getOrdType()) == true)
						{
							continue;
						}

						current.addCondTypeToList(new CondType(header));

					}
				}
			}

			// The item's list is sorted by CondType's natural order before any update or amount
			// calculation.
			Collections.sort(c_item.getCondTypeList());


			if(enterFromManualDrawerMode == false)
			{
				// updateCondTypeList runs for the item only outside manual drawer mode, and only
				// when a manual condition was restored.
				if(hasManualCondType == true)
				{
					updateCondTypeList(c_item);
				}
			}


			// Amounts are recalculated last, so they reflect the rebuilt condition list.
			calculateAmountByTier(c_item);

		} catch (Exception e)
		{
			e.printStackTrace();
			cls_dialog.Err(SOTHCGActivity.this, "check Pricing error: " + e.toString());
			return cls_Utils.setDefaultAmount();
		}

		// The return value is the list price only; discounts reach the caller through c_item's
		// condition list and the header fields.
		return strPrice;
	}

}
