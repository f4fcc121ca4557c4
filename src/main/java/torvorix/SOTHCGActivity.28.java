/*
 * Sales order entry screen that keeps the order lines, header and line discounts, and the
 * customer, sales-org and pricing state of one order. Choosing a contact resolves the sales org,
 * customer groups, bonus and pricing sequences and condition-type configuration, optionally
 * mirrors the header into a temp-save table, then refreshes the screen. Copying an order loads the
 * header, line condition discounts, detail lines and header discounts in that order. Header
 * discounts are built from condTypeStepMapping, so a customer must have been selected first. Visit
 * info arriving afterwards loads a proposed order and the pull matrix in new mode.
 */
package torvorix;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import datastructure.ContactItem;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;
import quavovio.cls_so_package;

/**
 * Fragments, dialogs and background tasks report back through the implemented listener interfaces,
 * and each callback changes the shared fields below.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, 
ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

	//region member variables

	// dt
	public cls_datatable dtSOSumm = new cls_datatable();
	/**
	 * Raw header discount rows of the loaded order; loadSOHdrDisc turns each row that has a
	 * condition type into a CondType in headerDiscList.
	 */
	public cls_datatable dtSOHdrDisc = new cls_datatable();
	/**
	 * Line-level condition discount rows, one per cursor row, keyed by line_no and prd_code.
	 */
	private cls_datatable dtSOLineDisc = new cls_datatable();
	/**
	 * Holds at most one header row, written to the order temp table through insertOrdTxnHdr when
	 * bAllowTempSave is set.
	 */
	public cls_datatable dtTmpHdr = new cls_datatable();
	/**
	 * Header discounts as CondType objects, kept sorted by CondType's natural order.
	 */
	private ArrayList<CondType> headerDiscList = new ArrayList<>();

	// Customer and contact details
	public String strCustCode = "";
	public String strCustName = "";
	private String strVisitID = "";
	public String strContCode = "";
	private String strContName = "";

	// Others
	public String strMode = "";
	/**
	 * Customer address, looked up again each time a contact is selected.
	 */
	public String addr = "";

	// Sales Org
	public String salesOrgCode = "";
	public String division = "";
	public String distChannel = "";
	public String dept = "";

	/**
	 * Pricing procedure of the chosen sales org; it selects which list price, pricing, special
	 * group and condition-type settings are loaded.
	 */
	private String priceProcedure = "";
	private String priceList = "";
	private String priceGroup = "";
	private String salesDistrict = "";
	private String shippingCondition = "";
	private String shippingInstruction = "";
	private String aroText = "";
	private String custText = "";
	private String strCustClass = "";
	private String strRegion = "";


	public String strShipToCode = "";
	public String strShipToName = "";
	public String strAdd1 = "";
	public String strAdd2 = "";
	public String strAdd3 = "";
	public String strAdd4 = "";
	public String strCity = "";
	public String strPostCode = "";

	/**
	 * This field and the ones below it to contractNum are filled only when an existing order is
	 * copied.
	 */
	private String strUrgentFlat = "";
	private String strCustDiscMode = "";
	private String strCustDiscAmt = "";
	private String strInvInd = "";
	private String strDescInd = "";
	private String strOrdType = "";
	private String strHdrPayTermCode = "";
	private String strHdrPayTermName = "";
	private String strHdrPayTermDate = "";
	private String totalAmt = "";
	private String totalDiscount = "";
	private String netAmount = "";
	private String gstAmount = "";
	private String remarks = "";
	private String orderPerson = "";
	private String contractNum = "";
	/**
	 * Set from cls_variable when a contact is selected.
	 */
	public String strSalesAreaCode;
	public String strSalesrepCode;

	/**
	 * Supplies the cursors read by the load methods.
	 */
	private cls_txn_so_new soDB;
	

	// Pull Matrix
	private boolean pullMatrixSettings = false;

	// Seq Bonus By Material
	private ArrayList<Query> bonusSeqByPrdOnly = new ArrayList<Query>();
	/**
	 * Bonus sequences by material group, reloaded on every contact selection.
	 */
	private ArrayList<Query> bonusSeqByPrdGrpOnly = new ArrayList<Query>();

	// Line and Header Discount Calculation
	private ArrayList<Query> listPriceSeq = new ArrayList<Query>();
	private ArrayList<Query> pricingSeq = new ArrayList<Query>();
	private ArrayList<Query> specialGrpPricingSeq = new ArrayList<Query>();
	/**
	 * Keyed by trimmed condition type; header discounts take their description and plus/minus sign
	 * from it.
	 */
	private Map<String, CondType> condTypeStepMapping = new HashMap<>();

	// Customer Group
	private String custGrp = "";
	/**
	 * Customer group codes; they keep their previous values when the group query returns no row.
	 */
	private String custGrp1 = "";
	private String custGrp2 = "";
	private String custGrp3 = "";
	private String custGrp4 = "";
	private String custGrp5 = "";

	//Back Dated
	private String strBackDate;

	/**
	 * Set to true after an order is copied.
	 */
	public boolean groupBonusCheck = false;

	// temp save
	public boolean bAllowTempSave = false;
	/**
	 * While true, selecting a contact keeps the ship-to and sales-org fields instead of clearing
	 * them.
	 */
	private boolean bRetrievingDraft = false;

	/**
	 * Container fragment that is told to refresh its lists and the customer name button.
	 */
	public SOTHCGMainContainerFragment soContainerFragment;

	// Attachment
	public ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String, String>>();
	/**
	 * Adapter over alAttachementItems; notifyDataSetChanged must be called after the list changes.
	 */
	public AttachementAdapter adAttachment = new AttachementAdapter(alAttachementItems);
	/**
	 * Next attachment line number, one past the stored count; for example, 3 stored attachments
	 * give 4.
	 */
	public int intAttachmentLine = 1;

	// Customer mapping
	private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();

	//endregion member variables

	private void loadSOHdrDisc(String strTxnNo) {
		// Any failure, including a condition type missing from condTypeStepMapping, shows an error
		// dialog and leaves the load part-way done.
		try {
			// Both collections are cleared so that a reload replaces the earlier discounts instead
			// of appending to them.
			dtSOHdrDisc.clear();
			headerDiscList.clear();

			Cursor csr = soDB.rtrvSOHdrDisc(strTxnNo);
			csr.moveToFirst();

			while (csr.isAfterLast() == false) {

				cls_datatable.cls_datarow dr = dtSOHdrDisc.newRow();

				for (int j = 0; j < csr.getCount(); j++) {
					// Column "I" is always set to empty for loaded rows.
					dr.set("I", "");
					dr.set("disc_code", csr.getString(csr.getColumnIndex("disc_code")));
					dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("reason_code", csr.getString(csr.getColumnIndex("reason_code")));
					dr.set("cond_type", csr.getString(csr.getColumnIndex("cond_type")));
					dr.set("calc_type", csr.getString(csr.getColumnIndex("calc_type")));
					dr.set("disc_ind", csr.getString(csr.getColumnIndex("disc_ind")));
					dr.set("seq_step", csr.getString(csr.getColumnIndex("seq_step")));
					dr.set("ori_disc_value", csr.getString(csr.getColumnIndex("ori_disc_value")));
					dr.set("ori_disc_ind", csr.getString(csr.getColumnIndex("ori_disc_ind")));
					dr.set("grouping", csr.getString(csr.getColumnIndex("grouping")));
					dr.set("price_id", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("price_id"))));
				}
				dtSOHdrDisc.add(dr);
				csr.moveToNext();

			}

			csr.close();

			// Second pass: only rows with a non-empty cond_type become CondType objects.
			for (cls_datatable.cls_datarow discRow : dtSOHdrDisc.getAllRows()) {
				String condType = discRow.get("cond_type");
				if (condType != null && (condType == null || !"".equals(condType))) {
					String condCurr = discRow.get("disc_type");
					String condValue = discRow.get("disc_amt");
					String calcType = discRow.get("calc_type");
					String discInd = discRow.get("disc_ind");
					String step = discRow.get("seq_step");
					String oriDiscValue = discRow.get("ori_disc_value");
					String oriDiscInd = discRow.get("ori_disc_ind");
					String grouping = discRow.get("grouping");
					String strPriceId = discRow.get("price_id");

					// disc_type is passed as the third constructor argument, named condCurr here,
					// and disc_amt as the value.
					CondType type = new CondType(condType, condValue, condCurr);
					type.setCalcType(calcType);
					// get returns null for an unmapped condition type, and the call on it throws;
					// the catch below reports this.
					type.setCondTypeDesc(condTypeStepMapping.get(condType.trim()).getCondTypeDesc());
					type.setPlusMinus(condTypeStepMapping.get(condType.trim()).getPlusMinus());
					type.setStep(step);
					type.setDiscInd(discInd);
					type.setOriDiscInd(oriDiscInd);
					type.setOriDiscValue(oriDiscValue);
					type.setGrouping(grouping);
					type.setStrPriceId(strPriceId);
					// Marks the entry as a header discount, so it is not taken for a line price.
					type.setPriceType(CondType.PriceType.DISCOUNT_HEADER);
					headerDiscList.add(type);

					// The list is sorted again after each add, so it is in order after every row.
					Collections.sort(headerDiscList);
				}

			}
		} catch (Exception e) {
			cls_dialog.Err(this,"SOTHCGActivityLoadSOHdrDisc:" + e.getMessage());
		}
	}
	/**
	 * Rebuilds dtSOLineDisc from the stored line condition discounts of the given transaction;
	 * errors are shown in a dialog.
	 */
	private void loadCondTypeDisc(String strTxnNo) {
		try {
			dtSOLineDisc.clear();

			Cursor csr = soDB.rtrvCondTypeLineDisc(strTxnNo);

			csr.moveToFirst();

			cls_datatable.cls_datarow dr;
			while (!csr.isAfterLast()) {
				dr = dtSOLineDisc.newRow();

				for (int j = 0; j < csr.getCount(); j++) {
					dr.set("line_no", csr.getString(csr.getColumnIndex("line_no")));
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					dr.set("cond_type", csr.getString(csr.getColumnIndex("cond_type")));
					dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
					dr.set("disc_value", csr.getString(csr.getColumnIndex("disc_value")));
					dr.set("calc_type", csr.getString(csr.getColumnIndex("calc_type")));
					dr.set("disc_ind", csr.getString(csr.getColumnIndex("disc_ind")));
					dr.set("price_type", csr.getString(csr.getColumnIndex("price_type")));
					dr.set("seq_step", csr.getString(csr.getColumnIndex("seq_step")));
					dr.set("ori_disc_value", csr.getString(csr.getColumnIndex("ori_disc_value")));
					dr.set("ori_disc_ind", csr.getString(csr.getColumnIndex("ori_disc_ind")));
					dr.set("grouping", csr.getString(csr.getColumnIndex("grouping")));

					String tableSeq = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("table_seq")));
					// An empty table_seq is stored as "0"; for example, "" becomes "0" and "2"
					// stays "2".
					dr.set("table_seq", "".equals(tableSeq) ? "0" : tableSeq);

					String spcGrpCond = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("spc_grp_cond")));
					dr.set("spc_grp_cond", spcGrpCond);
					dr.set("price_id", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("price_id"))));
					dr.set("disc_scheme_code", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("disc_scheme_code"))));
					dr.set("disc_scheme_name", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("disc_scheme_name"))));
					// The value is read as a double and turned into text, so 100 is stored as
					// "100.0".
					dr.set("max_scale_value", cls_Utils.CheckNull(String.valueOf(csr.getDouble(csr.getColumnIndex("max_scale_value")))));
					dr.set("scale_qty", csr.getString(csr.getColumnIndex("scale_qty")));
					dr.set("scale_type", csr.getString(csr.getColumnIndex("scale_type")));
				}
				dtSOLineDisc.add(dr);
				csr.moveToNext();

			}

			csr.close();
		} catch (Exception e) {
			cls_dialog.Err(this,"SOTHCGActivityLoadSOLineDisc:" + e.getMessage());
		}
	}

	/**
	 * Header fields come first, then the line condition discounts, then the details, then the
	 * header discounts. The last of these depends on condTypeStepMapping already being filled.
	 */
	private void copySOOrder(String strTxnNo) {
		loadSOHdrForCopyOrder(strTxnNo);
		loadCondTypeDisc(strTxnNo);
		loadSODtl(strTxnNo);
		loadSOHdrDisc(strTxnNo);
		groupBonusCheck = true;
		// The user is asked to confirm the copied order again.
		cls_dialog.Info(this, getString(R.string.cls_so_reconfirm_order));
	}

	/**
	 * Adds the stored attachments of a transaction to alAttachementItems without clearing the list
	 * first, then refreshes the adapter.
	 */
	private void loadAttachments(String strTxnNo) {
		try {
			Cursor csr = soDB.rtrvAttachmentHDR(strTxnNo);
			if(csr != null){
				intAttachmentLine = csr.getCount()+1;
			}
			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				HashMap<String, String> map = new HashMap<>();
				//Extracting each data
				map.put("file_name",csr.getString(csr.getColumnIndex("file_name")) );
				// file_path is filled from the file_name column.
				map.put("file_path",csr.getString(csr.getColumnIndex("file_name")) );
				map.put("salesrep_code",csr.getString(csr.getColumnIndex("salesrep_code")) );
				// Status "0" marks an attachment loaded from storage.
				map.put("status","0");
				alAttachementItems.add(map);
				csr.moveToNext();
			}

			adAttachment.notifyDataSetChanged();
		} catch (Exception e) {
			cls_dialog.Err(this,"SOTHCGActivityloadAttachments:" + e.getMessage());
		}
	}

	/**
	 * Copies the header fields of an existing order into this screen. If the cursor has several
	 * rows, the last row's values remain; customer and contact fields are not changed here.
	 */
	private void loadSOHdrForCopyOrder(String strTxnNo) {
		try {
			Cursor csr = soDB.rtrvSOHdr(strTxnNo);

			csr.moveToFirst();
			while (!csr.isAfterLast()) {
				for (int j = 0; j < csr.getCount(); j++) {
				strUrgentFlat = csr.getString(csr.getColumnIndex("urgent_flag"));
				strHdrPayTermCode = csr.getString(csr.getColumnIndex("pay_term_code"));
				strHdrPayTermName = csr.getString(csr.getColumnIndex("pay_term_name"));
				strHdrPayTermDate = csr.getString(csr.getColumnIndex("pay_date"));
				strCustDiscMode = csr.getString(csr.getColumnIndex("cust_disc_mode"));
				strCustDiscAmt = csr.getString(csr.getColumnIndex("cust_disc_amt"));


				strInvInd = csr.getString(csr.getColumnIndex("inv_ind"));
				strDescInd = csr.getString(csr.getColumnIndex("desc_ind"));
				strOrdType = csr.getString(csr.getColumnIndex("ord_type"));
				totalAmt = csr.getString(csr.getColumnIndex("ttl_ord_amt"));
				totalDiscount = csr.getString(csr.getColumnIndex("disc_amt"));
				netAmount = csr.getString(csr.getColumnIndex("pay_amt"));
				remarks = csr.getString(csr.getColumnIndex("remarks"));
				gstAmount = csr.getString(csr.getColumnIndex("gst_amt"));

				orderPerson = csr.getString(csr.getColumnIndex("ord_person"));
				contractNum = csr.getString(csr.getColumnIndex("contract_no"));

				shippingCondition = csr.getString(csr.getColumnIndex("shipping_condition"));
				shippingInstruction = csr.getString(csr.getColumnIndex("shipping_instruction"));
				aroText = csr.getString(csr.getColumnIndex("aro_text"));
				}
			csr.moveToNext();
			}
			csr.close();

		} catch (Exception e) {
			cls_dialog.Err(this,"SOTHCGActivityloadSOHdrForCopyOrder:" + e.getMessage());
		}
	}

	//region Implemented Interface Methods
	@Override
	public void onNotifyContactSelected(ContactItem contactItem) {
		// Customer and contact come from the chosen item and replace the current selection.
		strCustCode = contactItem.getStrCustCode();
		strCustName = contactItem.getStrCustName();
		strContCode = contactItem.getStrContactCode();
		strContName = contactItem.getStrContactName();
		cls_Utils.appendLog("onNotifyContactSelected: strCustCode=" + strCustCode + " strContCode="+ strContCode);

		strSalesAreaCode = cls_variable.getSalesAreaCode();
		// The address is looked up by sales rep and customer code.
		addr = SOTHCGDBHelper.getCustomerAddress(strSalesrepCode, strCustCode);

		// There is no Draft Order
		if(!bRetrievingDraft){
			strShipToCode = "";
			strShipToName = "";
			strAdd1 = "";
			strAdd2 = "";
			strAdd3 = "";
			strAdd4 = "";
			strPostCode = "";
			strCity = "";


			// Sales Org
			salesOrgCode = "";
			division = "";
			distChannel = "";
			dept = "";
		}

		// Collect the minimum order value and customer type
		if (strCustCode != null && !"".equals(strCustCode)) {
			getMinValueandCustType();
			try{
				cls_datatable dtSalesOrgInfo = SOTHCGDBHelper.getCustomerSalesOrgInfo(strSalesrepCode, strCustCode);

				// With exactly one sales org it is taken directly. With several, a picker dialog
				// is shown and the method returns, skipping the groups, sequences, temp save and
				// refresh below. With none, the cleared or draft values stay.
				if (dtSalesOrgInfo.getRowSize() == 1) {
					salesOrgCode = dtSalesOrgInfo.getRow(0).get("sales_org_code");
					division = dtSalesOrgInfo.getRow(0).get("division");
					distChannel = dtSalesOrgInfo.getRow(0).get("distchannel");
					dept = cls_Utils.CheckNull(dtSalesOrgInfo.getRow(0).get("dept"));
					priceProcedure = cls_Utils.CheckNull(dtSalesOrgInfo.getRow(0).get("price_procedure"));
					priceList = cls_Utils.CheckNull(dtSalesOrgInfo.getRow(0).get("pricelist"));
					priceGroup = cls_Utils.CheckNull(dtSalesOrgInfo.getRow(0).get("pricegroup"));
					salesDistrict = cls_Utils.CheckNull(dtSalesOrgInfo.getRow(0).get("salesdistrict"));
					custText = cls_Utils.CheckNull(dtSalesOrgInfo.getRow(0).get("cust_text"));
					strCustClass = cls_Utils.CheckNull(dtSalesOrgInfo.getRow(0).get("cust_class"));
					strRegion = cls_Utils.CheckNull(dtSalesOrgInfo.getRow(0).get("region"));

					cls_Utils.appendLog("onNotifyContactSelected: salesOrg=" + salesOrgCode+ " division=" + division+ " distChannel=" + distChannel);
				} else if (dtSalesOrgInfo.getRowSize() > 0) {
					cls_Utils.appendLog("onNotifyContactSelected:multiple sales org detected");

					showSelectSalesOrgDialog(dtSalesOrgInfo);
					return;
				}

				//Reset product group filter
				Spinner spnPrdGrpPrd = (Spinner) findViewById(R.id.frm_txn_drc_spnPrdGrp);
				spnPrdGrpPrd.setSelection(0);

			}catch (Exception e){
				cls_dialog.Err(this, "getCustomerSalesOrgInfo at onCreate error: " + e.toString());
			}
		}

		// Customer groups
		Cursor cur = null;
		try {
			// Groups are looked up by customer, sales org, distribution channel and division; only
			// the first row is read.
			cur = SOTHCGDBHelper.getCustGroup(strCustCode, salesOrgCode, distChannel, division);
			cur.moveToFirst();

			if(!cur.isAfterLast()) {
				custGrp = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode")));
				custGrp1 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode1")));
				custGrp2 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode2")));
				custGrp3 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode3")));
				custGrp4 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode4")));
				custGrp5 = cls_Utils.CheckNull(cur.getString(cur.getColumnIndex("cgcode5")));
			}
			cur.close();

		}catch (Exception e){
			cls_dialog.Err(this, e.toString());
		}

		// Sequences depend on priceProcedure, so they must load after the sales org is known. The
		// mapping loaded here is needed before header discounts can be built.
		try{
			bonusSeqByPrdOnly = SOTHCGDBHelper.retrieveBonusSeqByMatOnly();
			bonusSeqByPrdGrpOnly = SOTHCGDBHelper.retrieveBonusSeqByMatGrpOnly();
			listPriceSeq = SOTHCGDBHelper.retrieveListPriceSeq(priceProcedure);
			pricingSeq = SOTHCGDBHelper.retrievePricingSeq(priceProcedure);
			specialGrpPricingSeq = SOTHCGDBHelper.retrieveSpecialGroupPricingSeq(priceProcedure);
			condTypeStepMapping = SOTHCGDBHelper.retrieveCondTypeConfiguration(priceProcedure);

			// Snapshot of the customer's pricing keys, taken from the values resolved above.
			objCustMappingInfo = new CustomerMappingInfo(strCustCode, salesOrgCode, distChannel, division, custGrp, custGrp1,
					custGrp2, custGrp3, custGrp4, custGrp5, strRegion, priceGroup, salesDistrict, priceList, strCustClass);
		}catch (Exception e){
			cls_dialog.Err(this, "retrieve Seq error: " + e.toString());
		}

		// Update Sales Org/DistChannel/Division
		try {
			// Insert header
			if (bAllowTempSave) {
				if (dtTmpHdr.getRowSize() > 0)
				{
					dtTmpHdr.getRow(0).set("cust_code", strCustCode);
					dtTmpHdr.getRow(0).set("cont_code", strContCode);
					dtTmpHdr.getRow(0).set("cont_name", strContName);
					dtTmpHdr.getRow(0).set("sales_org_code", salesOrgCode);
					dtTmpHdr.getRow(0).set("division", division);
					dtTmpHdr.getRow(0).set("distchannel", distChannel);
				}
				else
				{
					cls_txn_so_new.clearOrdTmpTable();
					dtTmpHdr.clear();

					cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
					dr.set("cust_code", strCustCode);
					dr.set("cont_code", strContCode);
					dr.set("cont_name", strContName);
					dr.set("sales_org_code", salesOrgCode);
					dr.set("division", division);
					dr.set("distchannel", distChannel);
					dtTmpHdr.add(dr);
				}

				cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
			}
		}
		catch (Exception e) {
			cls_dialog.Err(this, e.toString());
		}

		// Rebuilds the options menu for the new customer.
		invalidateOptionsMenu();

		checkAccountBlocked();
		checkShipToCode();
		// After the account and ship-to checks, the product list is refreshed, the autocomplete
		// list is reloaded in the background and the agency filter is rebuilt.
		refreshProductListView();

		new AutoCompletePrdListAsyncTask().execute();
		// Load agency filter
		reloadAgencyFilter();
		// The container shows the trimmed customer name next to the code.
		soContainerFragment.onUpdateCustomerNameBtn(strCustName.trim(), strCustCode);
	}

	@Override
	public void onNotifyVisitInfoUpdated(String visitId, String visitType, String backDate) {
		// The back date is stored as given, even when it is null.
		this.strVisitID = visitId;
		strBackDate = backDate;

		// Only in mode "N" are a proposed order and, if setting txn_so_pull_matrix is "1", the
		// pull matrix loaded.
		if (strMode.equals("N"))
		{
			loadSOProposeOrder(strCustCode);

			// Pull Matrix
			pullMatrixSettings = cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1");

			if (pullMatrixSettings)
				pullMatrix();
		}

		// The entry list and product group filter are refreshed only when the order already has
		// lines.
		if(dtSOSumm.getRowSize() > 0){
			soContainerFragment.onRefreshEntryListView(true);
			soContainerFragment.onRefreshProductGroupFilter();
		}
	}

	@Override
	public void onNotifyUpdateSOData(SOItem item) {
		// These callbacks pass straight to the matching private update methods.
		updateSOData(item);
	}

	@Override
	public void onNotifyUpdateLineType(SOItem item, String prevLineTypeCode) {
		updateLineType(item, prevLineTypeCode);
	}

	@Override
	public void onNotifyUpdateManualFOCParentLink(SOItem item) {
		updateManualFOCParentLink(item);
	}

	@Override
	public void onNotifyUpdateCondType(SOItem item) {
		updateCondTypeList(item);
	}

	@Override
	public int onNotifygetBonusForStkLvlChecking(SOItem item, String strQty) {
		return getBonusForStkLvlChecking(item, strQty);
	}

	@Override
	public void onNotifyPackageBtnClick() {
		// A customer is required; the current order lines go along with the intent, and request
		// code 1004 marks the result.
		if (!"".equals(strCustCode)) {
				Intent IntentHhrRmks = new Intent(this, cls_so_package.class);
				IntentHhrRmks.putExtra("cust_code", strCustCode);
				IntentHhrRmks.putExtra("SOSumm", dtSOSumm);

				startActivityForResult(IntentHhrRmks, 1004);
		}
		else
			cls_dialog.Info(this, "Please select customer to view package available.");

	}

	@Override
	public void onNotifyCustomerBtnClick() {
		// The customer picker opens only when there are no lines, the transaction is not saved and
		// the mode is not "E"; otherwise the click does nothing.
		if (dtSOSumm.getRowSize() == 0
				&& !cls_gen_txn_no.isTxnSaved
			&& !strMode.equals("E"))
		cls_menu_new.getClsModules().promptSelectCustomerDialog(SOTHCGActivity.this, SOTHCGActivity.this, strVisitID, false);
	}
	//endregion

}
