/*
 * Runs a sales order entry screen: it builds the product search list, keeps the agency, warehouse,
 * product group and filter spinners in step, clears the line entry panel, and turns a stored order
 * line row into an SOItem. Nearly every path first checks strCustCode and does nothing while it is
 * empty, so a customer must be chosen before product lists load. The query context (sales org,
 * channel, customer group, contact, mapping info) is shared through fields, as are the pricing
 * rules used when a row is converted. Converting a row reads dtSOLineDisc and condTypeStepMapping,
 * so both must be filled first.
 */
package torvorix;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import cor_Utils.cls_Utils;

import alretec.cls_product;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

import torsarel.Agency;
import torsarel.CustomSearchArrayAdapter;
import torsarel.ProductGroupPrd;
import torsarel.UOMFilter;
import torsarel.Warehouse;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements
		AdapterView.OnItemSelectedListener, ISelectCustomerListener,
		ISOCallbackListener, View.OnClickListener,
		StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

	/**
	 * Product search box; it gets its adapter from setupAutoCompletePrdList and is emptied and
	 * refocused by clearRightDrawerContent.
	 */
	private AutoCompleteTextView acTxtPrd;
	CustomSearchArrayAdapter adapterPrd;
	/**
	 * Line discount rows, one or more per order line, matched on prd_code and line_no when a row
	 * is turned into an SOItem.
	 */
	private cls_datatable dtSOLineDisc = new cls_datatable();

	/**
	 * An empty value means no customer is chosen; setupAutoCompletePrdList and onItemSelected then
	 * return at once.
	 */
	public String strCustCode = "";
	public String strContCode = "";

	public String salesOrgCode = "";
	public String distChannel = "";
	private String custGrp = "";
	/**
	 * When true and the agency spinner has entries, product lists are loaded for the selected
	 * agency; otherwise agency "%" is passed.
	 */
	private boolean prdListAgencyFilter = false;
	/**
	 * Passed unchanged as the product argument of the product list query that fills the search
	 * list.
	 */
	private String strPrdExc = "%";
	private String prdCode = "";
	private String prdName = "";
	/**
	 * Chooses which spinner cascade onItemSelected follows for the filter, agency and warehouse
	 * spinners.
	 */
	private boolean isMega = false;
	/**
	 * Chooses the tax formula in copySORowDataToSODataStructure: tax taken out of a gross amount
	 * when true, added on top of a net amount when false.
	 */
	private boolean bTaxIncludedPrice = true;
	/**
	 * When true, clearing the entry panel puts focus on the scanner field instead of the product
	 * search box.
	 */
	private boolean barcodeInput = false;
	private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();

	/**
	 * Replaces the search box adapter with a fresh list for the current customer; on any failure
	 * an error dialog is shown and the old adapter stays.
	 */
	private void setupAutoCompletePrdList() {

		if ("".equals(strCustCode))
			return;

		try {
			ArrayList<String> mFullDataList = initAutocompletePrdArrayList(
					this, strPrdExc);

			CustomSearchArrayAdapter adapter =
			new CustomSearchArrayAdapter(this,
					R.layout.frm_action_search_list_item,
					R.id.frm_action_search_list_item_txt1, mFullDataList);
			acTxtPrd.setAdapter(adapter);

		} catch (Exception e) {
			cls_dialog.Err(this, "initAutocompletePrdArrayList error:"
					+ e.toString());
		}
	}

	/**
	 * Runs the product query with every agency, product group and warehouse argument set to "All"
	 * and the number argument 0, then turns each row into one display line. Columns 0 and 1 are
	 * code and name; e.g. code P01, name "Soap ", promotion "1", must-sell "0" gives "P01 - Soap
	 * (YN)". Any failure is rethrown with this method's name prefixed to the message.
	 */
	private ArrayList<String> initAutocompletePrdArrayList(Context ctx,
			String strPrdExc) throws Exception {

		ArrayList<String> mDataList = new ArrayList<String>();
		try {
			Cursor cur = SOTHCGDBHelper.ProductListByAgencyPrdGrpWarehouse(
					"All", "All", "All", 0, strPrdExc, salesOrgCode,
					distChannel, "All", custGrp, strCustCode, strContCode,
					objCustMappingInfo);
			Log.e("2926", "cur.getCount() -> " + cur.getCount());
			// On an empty cursor isAfterLast is already true, so the loop is skipped and an empty
			// list is returned.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				String prdcode = cls_Utils.CheckNull(cur.getString(0));
				String prdName = cls_Utils.CheckNull(cur.getString(1));

				String str = prdcode + " - " + prdName.trim();

				// append the promotion and must-sell flags, e.g. " (YN)"
				if (cur.getString(cur.getColumnIndex("isPromotion"))
						.equalsIgnoreCase("1"))
					str += " (Y";

				else
					str += " (N";
				// Any must-sell value other than "1" (compared ignoring case) yields N, just as
				// for the promotion flag.
				if (cur.getString(cur.getColumnIndex("mustSell"))
						.equalsIgnoreCase("1"))
					str += "Y)";

				else
					str += "N)";

				mDataList.add(str);
				cur.moveToNext();
			}
			cur.close();

		} catch (Exception e) {
			throw new Exception("initAutocompletePrdArrayList error:"
					+ e.toString());
		}
		return mDataList;
	}

	/**
	 * Resets the line entry panel after an item is added or dropped: the pending item is released,
	 * text fields are emptied and button labels go back to their default strings.
	 */
	private void clearRightDrawerContent() {

		tmpSOItem = null;

		EditText txtQty = (EditText) findViewById(R.id.frm_global_added_footer_so_txtQty);
		EditText amount = (EditText) findViewById(R.id.frm_global_added_footer_so_txtTtlAmt);
		EditText bonus = (EditText) findViewById(R.id.frm_so_added_footer_txtBonus);

		EditText lineDiscValue = (EditText) findViewById(R.id.footer_line_disc_value);
		EditText netAmount = (EditText) findViewById(R.id.frm_so_footer_line_disc_amt);

		EditText batchNo = (EditText) findViewById(R.id.frm_so_added_footer_txtBatch);

		Button btnlistPrice = (Button) findViewById(R.id.frm_global_added_footer_so_btnListPrice);
		Button btnSOStkLvl = (Button) findViewById(R.id.frm_global_added_footer_so_btnStkLvl);
		Button btnSOSloc = (Button) findViewById(R.id.frm_global_added_footer_so_btnSloc);
		Spinner spinner = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnLineType);
		CheckBox isSalesItemChkBox = (CheckBox) findViewById(R.id.sales_foc_ind);
		EditText scannerInput = (EditText) findViewById(R.id.scanner_input);

		acTxtPrd.setText("");
		txtQty.setText("");
		amount.setText("");
		bonus.setText("");
		batchNo.setText("");
		lineDiscValue.setText("");
		btnlistPrice.setText(getString(R.string.prd_dtl_listprice));
		netAmount.setText("");
		btnSOSloc.setText(getString(R.string.prd_sloc));
		btnSOStkLvl.setText(getString(R.string.prd_stk_lvl));

		Spinner spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_so_spnUom);

		// Focus goes where the next product will come from: the scanner field in barcode mode, the
		// search box otherwise.
		if (barcodeInput) {
			scannerInput.setText("");
			scannerInput.requestFocus();
		}

		else
			acTxtPrd.requestFocus();

		// An empty UOM adapter ensures no units from the previous product can still be picked.
		ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(
				SOTHCGActivity.this, android.R.layout.simple_list_item_1,
				new ArrayList<UOMFilter>());
		spnSummUom.setAdapter(adapterUOM);

		// A new line starts out ticked as a sales item.
		isSalesItemChkBox.setChecked(true);
	}

	/**
	 * Line being prepared in the entry panel; clearRightDrawerContent sets it back to null.
	 */
	private SOItem tmpSOItem = null;
	/**
	 * Keyed by condition type code as trimmed; each discount row's description and plus/minus sign
	 * are taken from its entry here, so every cond_type in dtSOLineDisc needs a key.
	 */
	private Map<String, CondType> condTypeStepMapping = new HashMap<String, CondType>();

	/**
	 * Shared handler for the four filter spinners, dispatched on the id of the spinner that
	 * changed. The filter text is read before the switch and passed to every group or product
	 * query below.
	 */
	@Override
	public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

		Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
		Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
		Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);

		String agencyCode = "";
		String prdGroup = "";
		String prdGroupName = "";
		String warehouseCode = "";
		String strFilter = "";

		if ("".equals(strCustCode))
			return;

		strFilter = spnFilter.getSelectedItem().toString();
		AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.autocomplete_prd);
		switch (arg0.getId()) {

		// filter
		case R.id.frm_txn_drc_filter:

			// With agencies present, the current agency, warehouse and product group are read
			// before deciding what to reload.
			if (spnAgency.getCount() > 0) {
				agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
				warehouseCode = ((Warehouse) spnwhs.getSelectedItem())
						.getValue();
				prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem())
						.getValue();

				// In this mode a filter change reloads the product list directly; in the other
				// mode it only reloads the product group spinner.
				if (this.isMega) {
					if (prdListAgencyFilter && spnAgency.getCount() > 0) {
						agencyCode = ((Agency) spnAgency.getSelectedItem())
								.getValue();
						loadProductList(agencyCode, prdGroup, prdGroupName,
								warehouseCode, 0, this.salesOrgCode,
								this.distChannel, strFilter);
					} else {
						// Agency "%" is passed whenever agency filtering is off, instead of the
						// selected agency.
						agencyCode = "%";
						loadProductList(agencyCode, prdGroup, prdGroupName,
								warehouseCode, 0, this.salesOrgCode,
								this.distChannel, strFilter);
					}

				} else {

					List<ProductGroupPrd> prdGrpFilter = cls_product
							.LoadProductGroup(this, agencyCode, strFilter, strCustCode,
									strContCode, custGrp,
									cls_Utils.CheckNull(salesOrgCode),
									cls_Utils.CheckNull(distChannel));
					ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd1 = new ArrayAdapter<ProductGroupPrd>(
							this, android.R.layout.simple_list_item_1,
							prdGrpFilter);

					adapterPrdGrpPrd1
							.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd1);
				}
			}

			else {
				// Without agencies, the product group's display name is also passed to the product
				// list load; on the path above it stays "".
				prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem())
						.getValue();
				prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();
				warehouseCode = ((Warehouse) spnwhs.getSelectedItem())
						.getValue();
				agencyCode = "%";

				loadProductList(agencyCode, prdGroup, prdGroupName,
						warehouseCode, 0, this.salesOrgCode,
						this.distChannel, strFilter);
			}
			break;

		// agency
		case R.id.frm_txn_drc_spnAgency:

			// A new agency always rebuilds the product group spinner; the product list itself is
			// not reloaded here.
			agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
			warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();

			// For a specific warehouse in this mode, the filter is reset to its first entry and
			// reread so the group list is built from that default filter.
			if (this.isMega && !("All".equals(warehouseCode))) {
				spnFilter.setSelection(0);
				strFilter = spnFilter.getSelectedItem().toString();
				List<ProductGroupPrd> prdGrpFilter = cls_product
						.LoadProductGroupByWarehouse(this, agencyCode,
								strFilter, strCustCode, strContCode, custGrp,
								warehouseCode, this.salesOrgCode, distChannel);
				ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(
						this, android.R.layout.simple_list_item_1, prdGrpFilter);
				adapterPrdGrpPrd
						.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
			}

			else {
				List<ProductGroupPrd> prdGrpFilter = cls_product
						.LoadProductGroup(this, agencyCode, strFilter, strCustCode,
								strContCode, custGrp, this.salesOrgCode,
								this.distChannel);
				ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(
						this, android.R.layout.simple_list_item_1, prdGrpFilter);
				adapterPrdGrpPrd
						.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
			}
			break;

		// prd grp
		case R.id.frm_txn_drc_spnPrdGrp:

			// A new product group clears any search text first, then loads products for that group
			// and the current warehouse.
			prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem())
					.getValue();

			prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem()).getText();

			warehouseCode = ((Warehouse) spnwhs.getSelectedItem()).getValue();

			if ((searchAutoComplete.getText() != null && searchAutoComplete
					.getText().length() > 0))
				searchAutoComplete.setText("");

			if (prdListAgencyFilter && spnAgency.getCount() > 0) {
				agencyCode = ((Agency) spnAgency.getSelectedItem()).getValue();
				loadProductList(agencyCode, prdGroup, prdGroupName,
						warehouseCode, 0, this.salesOrgCode,
						this.distChannel, strFilter);
			} else {
				agencyCode = "%";
				loadProductList(agencyCode, prdGroup, prdGroupName,
						warehouseCode, 0, this.salesOrgCode,
						this.distChannel, strFilter);
			}

			break;

		// warehouse
		case R.id.frm_txn_drc_spnWhs:

			// With agency filtering on, a warehouse change rebuilds the agency spinner (one mode)
			// or the product group spinner (the other).
			if (prdListAgencyFilter && spnAgency.getCount() > 0) {
				warehouseCode = ((Warehouse) spnwhs.getSelectedItem())
						.getValue();
				if (this.isMega) {
					List<Agency> agencyList = new ArrayList<Agency>();
					try {
						// "All" loads every agency for the sales org and channel; any other
						// warehouse limits agencies to those linked to it. A failing load leaves
						// the list empty, so the spinner gets no entries.
						if (!("All".equals(warehouseCode))) {
							agencyList = SOTHCGDBHelper
									.LoadAgencyByWarehouseSel(this.salesOrgCode,
											this.distChannel, warehouseCode);
						} else {
							agencyList = SOTHCGDBHelper.LoadAgency(
									this.salesOrgCode, this.distChannel);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

					ArrayAdapter<Agency> adapterAgency = new ArrayAdapter<Agency>(
							this, android.R.layout.simple_list_item_1,
							agencyList);
					adapterAgency
							.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnAgency.setAdapter(adapterAgency);

				} else {
					warehouseCode = ((Warehouse) spnwhs.getSelectedItem())
							.getValue();
					agencyCode = ((Agency) spnAgency.getSelectedItem())
							.getValue();
					// This group load passes the agency only, with every other filter argument set
					// to "".
					List<ProductGroupPrd> prdGrpFilter = cls_product
							.LoadProductGroup(this, agencyCode, "", "", "",
									"", "", "");
					ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd = new ArrayAdapter<ProductGroupPrd>(
							this, android.R.layout.simple_list_item_1,
							prdGrpFilter);
					adapterPrdGrpPrd
							.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnPrdGrpPrd.setAdapter(adapterPrdGrpPrd);
				}
			} else {
				// Without agency filtering, a warehouse change acts like a product group change:
				// search text is cleared and products are reloaded for agency "%".
				prdGroup = ((ProductGroupPrd) spnPrdGrpPrd.getSelectedItem())
						.getValue();

				prdGroupName = ((ProductGroupPrd) spnPrdGrpPrd
						.getSelectedItem()).getText();

				warehouseCode = ((Warehouse) spnwhs.getSelectedItem())
						.getValue();

				agencyCode = "%";

				if ((searchAutoComplete.getText() != null && searchAutoComplete
						.getText().length() > 0))
					searchAutoComplete.setText("");

				loadProductList(agencyCode, prdGroup, prdGroupName,
						warehouseCode, 0, this.salesOrgCode,
						this.distChannel, strFilter);
			}

		// The warehouse case has no break and runs into default, which only breaks.
		default:
			break;
		}

	}

	/**
	 * Builds an SOItem from one stored order line row, or returns null for a null row. Most
	 * columns are copied as they are; later ones go through CheckNull. The tax amount, list price
	 * condition, bonus text and condition type list are then derived from the copied values, the
	 * pricing fields and dtSOLineDisc.
	 */
	public SOItem
	copySORowDataToSODataStructure(cls_datatable.cls_datarow SORow) {

		if (SORow == null)
			return null;

		SOItem soItem = new SOItem();
		soItem.setLineNo(SORow.get("line_no"));
		soItem.setPrdCode(SORow.get("prd_code"));
		soItem.setPrdName(SORow.get("prd_name"));
		soItem.setQuantity(SORow.get("qty"));
		soItem.setUomCode(SORow.get("uom_code"));
		soItem.setSelectedSLoc(SORow.get("sloc"));
		soItem.setListPrice(SORow.get("list_price"));
		soItem.setListPriceIndicator(SORow
				.get("list_price_ind"));
		soItem.setAmount(SORow.get("amt"));
		soItem.setNetPrice(SORow.get("net_price"));
		soItem.setLineTypeCode(SORow.get("line_type_code"));
		soItem.setLineTypeName(SORow.get("line_type_name"));
		soItem.setFoc(SORow.get("FOC"));
		soItem.setDiscValue(SORow.get("disc_amt"));
		soItem.setDiscType(SORow.get("disc_type"));
		soItem.setOrdType(SORow.get("ord_type"));

		soItem.setFocType(SORow.get("foc_type"));
		soItem.setEanNo(SORow.get("ean_no"));
		soItem.setBatchNo(SORow.get("batch_no"));
		soItem.setFocQty(SORow.get("foc_qty"));
		soItem.setFocInd(SORow.get("foc_ind"));
		soItem.setFocUOM(SORow.get("foc_uom"));
		soItem.setPackageCode(SORow.get("pkg_code"));
		soItem.setPackageQty(SORow.get("pkg_qty"));
		soItem.setPackageType(SORow.get("pkg_type"));
		soItem.setDgGroupInd(SORow.get("dg_grp_ind"));
		soItem.setFocReasonCode(SORow.get("foc_reason_code"));

		soItem.setExtFocInd(SORow.get("ext_foc_ind"));

		soItem.setLineTypeInd(SORow.get("line_type_ind"));
		soItem.setStockLevel(SORow.get("stk_level"));

		soItem.setDiscReason(SORow.get("disc_reason"));
		soItem.setPrdReasonCode(SORow.get("prd_reason_code"));
		soItem.setPrdReasonName(SORow.get("prd_reason_name"));

		soItem.setPrdGroupCode(SORow.get("prd_grp_code"));
		soItem.setPrdGroupName(SORow.get("prd_grp_name"));

		soItem.setPrdGroup(cls_Utils.CheckNull(SORow.get("prdgrp")));
		soItem.setPrdGroup3(cls_Utils.CheckNull(SORow.get("prdgrp3")));
		soItem.setPrdGroup4(cls_Utils.CheckNull(SORow.get("prdgrp4")));
		soItem.setPrdGroup5(cls_Utils.CheckNull(SORow.get("prdgrp5")));

		soItem.setPrdHier(cls_Utils.CheckNull(SORow.get("prdhier")));
		soItem.setPrdHier1(cls_Utils.CheckNull(SORow.get("prdhier1")));
		soItem.setPrdHier2(cls_Utils.CheckNull(SORow.get("prdhier2")));
		soItem.setPrdHier3(cls_Utils.CheckNull(SORow.get("prdhier3")));
		soItem.setPrdHier4(cls_Utils.CheckNull(SORow.get("prdhier4")));
		soItem.setPrdHier5(cls_Utils.CheckNull(SORow.get("prdhier5")));
		soItem.setPrdHier6(cls_Utils.CheckNull(SORow.get("prdhier6")));
		soItem.setPrdHier7(cls_Utils.CheckNull(SORow.get("prdhier7")));

		// The product group fields are assigned again; these later values are the ones the item
		// keeps, so group code and name end up passed through CheckNull.
		soItem.setPrdGroup(cls_Utils.CheckNull(SORow.get("prdgrp")));
		soItem.setPrdGroup3(cls_Utils.CheckNull(SORow.get("prdgrp3")));
		soItem.setPrdGroup4(cls_Utils.CheckNull(SORow.get("prdgrp4")));
		soItem.setPrdGroup5(cls_Utils.CheckNull(SORow.get("prdgrp5")));

		soItem.setPrdGroupCode(cls_Utils.CheckNull(SORow.get("prd_grp_code")));
		soItem.setPrdGroupName(cls_Utils.CheckNull(SORow.get("prd_grp_name")));

		soItem.setStrBonusSchemeCode(cls_Utils.CheckNull(SORow.get("scheme_code")));
		soItem.setStrBonusScheme(cls_Utils.CheckNull(SORow.get("scheme_name")));

		soItem.setStrExceedBudgetIndicator(cls_Utils.CheckNull(SORow.get("exceed_ind")));
		soItem.setStrPriceExceedReason(cls_Utils.CheckNull(SORow.get("exceed_reason")));

		soItem.setStrPriceID(cls_Utils.CheckNull(SORow.get("price_id")));
		soItem.setStrPriceName(cls_Utils.CheckNull(SORow.get("price_name")));
		// This replaces the value read from exceed_reason above, so the item keeps
		// price_exceed_reason.
		soItem.setStrPriceExceedReason(cls_Utils.CheckNull(SORow.get("price_exceed_reason")));
		soItem.setStrPriceSchemeCode(cls_Utils.CheckNull(SORow.get("price_scheme_code")));

		// tax rate and tax amount
		soItem.setTaxRate(cls_Utils.CheckNull(SORow.get("tax_value")));

		// The base is amount plus discount value. Tax-included: base*rate/(100+rate), e.g. 100+7
		// at 7% gives 107*7/107 = 7. Tax-excluded: base*rate/100, e.g. 107*7/100 = 7.49.
		if (bTaxIncludedPrice) {
			soItem.setTaxAmount(((soItem.getAmountInDouble() + soItem
					.getDiscValueInDouble())
					* soItem.getTaxRateInDouble() / (100 + soItem
					.getTaxRateInDouble())));
		} else {
			soItem.setTaxAmount(((soItem.getAmountInDouble() + soItem
					.getDiscValueInDouble()) * soItem.getTaxRateInDouble()) / 100);
		}

		soItem.setBonusFrequency(cls_Utils.CheckNull(SORow.get("multiple_bonus_ind")));
		soItem.setBonusType(cls_Utils.CheckNull(SORow.get("bonus_type")));
		soItem.setGroupBonusIndicator(cls_Utils.CheckNull(SORow.get("grp_bonus_ind")));
		soItem.setBonusId(cls_Utils.CheckNull(SORow.get("bonus_id")));
		// Only "1" marks the bonus as inclusive; null, empty or any other value gives false.
		soItem.setBonusInclusive("1".equals(SORow.get("inc_ind")));
		soItem.setOriQuantity(SORow.get("ori_qty"));

		String listPriceCondType = SORow.get("listprice_cond_type");

		// A list price condition is attached only when the row names a condition type; its value
		// is the list price copied above and its type is the literal "$".
		if (listPriceCondType != null && !("".equals(listPriceCondType))) {
			soItem.setListPriceCondType(new CondType(listPriceCondType, soItem.getListPrice(), "$"));
		}

		// bonus
		String strBonus = displayBonus(soItem.getPrdCode(), soItem.getUomCode(), soItem.getQuantity());

		// displayBonus runs for every line, but its text is stored only when the order type is not
		// TANN.
		if (!"TANN".equals(soItem.getOrdType()))
			soItem.setBonusDisplayString(strBonus);

		// condition
		HashMap<String, String> sCondition = new HashMap<String, String>();
		sCondition.put("prd_code", soItem.getPrdCode());
		sCondition.put("line_no", soItem.getLineNo());

		// Matches discount rows on both product code and line number, so the same product on two
		// lines keeps separate conditions.
		cls_datatable.cls_datarow[] drow = dtSOLineDisc.select(sCondition);
		String prd_cond_type = "";
		String strDiscType = "", strDiscValue = "", strPriceType = "", strStep = "";
		String strDiscInd = "", strOriDiscInd = "", strOriDiscValue = "", strSpcGroupCond = "1";
		String strCalcType = "", strLineNo = "", strGrouping = "", tableSeq;
		String strScaleType = "", strScaleQty = "", strMaxScaleValue = "";
		String strPriceId = "", strPriceSchemeCode = "", strPriceSchemeName = "";

		// rebuild the item's condition types from its line discount rows
		soItem.getCondTypeList().clear();

		for (cls_datatable.cls_datarow lineDiscRow : drow) {

			CondType cond;
			prd_cond_type = lineDiscRow.get("cond_type");
			// Rows with a null or empty condition type add no entry.
			if (prd_cond_type == null || (prd_cond_type != null && "".equals(prd_cond_type))) {
				continue;
			}

			strDiscType = lineDiscRow.get("disc_type");
			strDiscValue = lineDiscRow.get("disc_value");
			strCalcType = lineDiscRow.get("calc_type");
			strScaleQty = lineDiscRow.get("scale_qty");
			strScaleType = lineDiscRow.get("scale_type");
			strDiscInd = lineDiscRow.get("disc_ind");
			strPriceType = lineDiscRow.get("price_type");
			strStep = lineDiscRow.get("seq_step");
			strOriDiscValue = lineDiscRow.get("ori_disc_value");
			strOriDiscInd = lineDiscRow.get("ori_disc_ind");
			strLineNo = lineDiscRow.get("line_no");
			strGrouping = lineDiscRow.get("grouping");
			tableSeq = lineDiscRow.get("table_seq");
			strSpcGroupCond = lineDiscRow.get("spc_grp_cond");
			strPriceId = lineDiscRow.get("price_id");
			strPriceSchemeCode = lineDiscRow.get("disc_scheme_code");
			strPriceSchemeName = lineDiscRow.get("disc_scheme_name");
			strMaxScaleValue = lineDiscRow.get("max_scale_value");

			// A missing or empty scale quantity becomes "1".
			if (lineDiscRow.get("scale_qty") == null
					|| "".equals(lineDiscRow.get("scale_qty")))
				strScaleQty = "1";

			cond = new CondType(prd_cond_type, strDiscValue, strDiscType);
			cond.setCalcType(strCalcType);
			cond.setLineNo(strLineNo);
			cond.setScaleQty(strScaleQty);
			cond.setScaleType(strScaleType);
			cond.setStrMaxScaleValue(strMaxScaleValue);
			// Description and sign come from condTypeStepMapping under the trimmed code; the
			// discount row itself supplies value, type and step.
			cond.setCondTypeDesc(condTypeStepMapping.get(prd_cond_type.trim()).getCondTypeDesc());
			cond.setPlusMinus(condTypeStepMapping.get(prd_cond_type.trim())
					.getPlusMinus());
			cond.setPriceType(strPriceType);
			cond.setStep(strStep);
			cond.setDiscInd(strDiscInd);

			cond.setOriDiscInd(strOriDiscInd);
			cond.setOriDiscValue(strOriDiscValue);
			cond.setGrouping(strGrouping);
			cond.setStrPriceId(strPriceId);
			cond.setSchemeName(strPriceSchemeCode);
			cond.setSchemeCode(strPriceSchemeName);

			// Only "1" sets the special group flag; null or any other value clears it.
			if ("1".equals(strSpcGroupCond))
				cond.setSpecialGroupCond(true);
			else
				cond.setSpecialGroupCond(false);

			// Integer.parseInt throws NumberFormatException on null or non-numeric text, so in
			// that case the condition keeps whatever table sequence it already had.
			try {
				int iTableSeq = Integer.parseInt(tableSeq);
				cond.setFrTableSequence(iTableSeq);
			} catch (NumberFormatException e) {
			}

			soItem.getCondTypeList().add(cond);

		}

		return soItem;

	}

}
