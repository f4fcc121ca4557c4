/*
 * Holds the state of one sales order screen and fills it from the local order tables. The load
 * methods read a saved order by transaction number into header fields, the line table dtSOSumm
 * with its parallel SOItem list, the discount tables and the attachment list. The notify callbacks
 * then react to fragment events: choosing a customer, updating visit info, editing items, and
 * pressing the package, customer or stock-download buttons. soDB and soContainerFragment must be
 * set before any load runs, because the loaders call them directly. Most button actions do nothing
 * until strCustCode holds a customer.
 */
package quavovio;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import cyroza.cls_download;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import datastructure.ContactItem;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;

public class SOActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks,  RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener {

	/**
	 * Database helper for the header, line and line-discount queries; the header-discount and
	 * attachment loaders create their own instance instead.
	 */
	private cls_txn_so_new soDB;
	private SOMainContainerFragment soContainerFragment;
	/**
	 * One row per order line, with keys such as line_no, prd_code, qty and contract_prd; loadSODtl
	 * adds rows in cursor order.
	 */
	public cls_datatable dtSOSumm = new cls_datatable();
	public cls_datatable dtSOHdrDisc = new cls_datatable();
	/**
	 * Per-product discount conditions (cond_type, calc_type, disc_value) kept apart from the lines
	 * they apply to.
	 */
	public cls_datatable dtSOLineDisc = new cls_datatable();
	/**
	 * Temporary header row; while bAllowTempSave is set, the chosen customer and contact are
	 * written here and persisted.
	 */
	public cls_datatable dtTmpHdr = new cls_datatable();
	/**
	 * Kept in the same order as dtSOSumm, since loadSODtl appends to both for each loaded line.
	 */
	private ArrayList<SOItem> addedSOItemList = new ArrayList<SOItem>();

	public String strCustCode = "";
	private String strCustName = "";
	private String strSalesrepCode, strBackDate;
	private String strVisitID = "", strTxnStatus = "";
	private String strContCode = "", strContName = "";
	/**
	 * Compared against "N" in onNotifyVisitInfoUpdated and "E" in onNotifyCustomerBtnClick; those
	 * two checks decide which actions run.
	 */
	private String strMode = "";
	public String strVisitType = "";
	public String strSalesAreaCode;

	// Customer Profiles
	private String strShipToCode = "";
	private String strAdd1 = "";
	private String strAdd2 = "";
	private String strAdd3 = "";
	private String strAdd4 = "";
	private String strCity = "";
	private String strZoneCode = "";
	private String strPostCode = "";
	private String strStreet = "";
	private String strTel = "";
	/**
	 * Text default used until an order header supplies gst_amt.
	 */
	public String strGST = "0.0";
	private String strRouteCode = "";
	private String strDlvryDate = "";
	private String strPartialDlvy = "Y";
	private String strDlvyBlk = "N";
	private String strUrgentFlat = "";
	private String strHdrPayTermCode = "", strHdrPayTermName = "", strHdrPayTermDate = "";
	private String strCustDiscMode = "", strCustDiscAmt = "";
	private String strInvInd = "", strDescInd = "";
	private String strOrdType = "";

	private String strTxnNo;
	private String totalAmt = "", totalDiscount = "", netAmount = "", gstAmount = "", remarks = "";
	private String poNum = "";
	private String orderPerson = "";
	private String contractNum = "";
	private String strChannel = "";
	private cls_download objDownload;
	private byte[] byteArray;

	/**
	 * Holds the first non-empty package_code met while loading lines; after that it is no longer
	 * replaced.
	 */
	private String strReturnTxnNo = "";

	private boolean pullMatrixSettings = false;
	private boolean bAllowTempSave = false;

	//attachment adapter
	private ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String, String>>();
	private myAttachementAdapter adAttachment = new myAttachementAdapter(alAttachementItems);
	/**
	 * Next attachment line number; loadAttachments sets it to the saved count plus one.
	 */
	private int intAttachmentLine = 1;

	private CustomerMappingInfo objCustMappingData = new CustomerMappingInfo();

	/**
	 * Copies the header columns into the activity fields. The inner loop writes the same row once
	 * per cursor row, so when several rows come back the fields end up holding the last row's
	 * values. Any exception is reported in an error dialog, not rethrown.
	 */
	private void loadSOHdr(String strTxnNo){

		try {

			Cursor csr = soDB.rtrvSOHdr(strTxnNo);
			csr.moveToFirst();

			while(!csr.isAfterLast()){
				for(int i=0; i<csr.getCount(); i++){
					strSalesrepCode = csr.getString(csr.getColumnIndex("salesrep_code"));
					strCustCode = csr.getString(csr.getColumnIndex("cust_code"));
					strCustName = csr.getString(csr.getColumnIndex("cust_name"));
					strContCode = csr.getString(csr.getColumnIndex("cont_code"));
					strContName = csr.getString(csr.getColumnIndex("cont_name"));
					strVisitID = csr.getString(csr.getColumnIndex("visit_id"));
					strTxnStatus = csr.getString(csr.getColumnIndex("txn_status"));
					// The back date is not stored in the header, so loading always clears it;
					// onNotifyVisitInfoUpdated sets it again.
					strBackDate = "";

					// gst_amt goes into both strGST and gstAmount.
					strGST = csr.getString(csr.getColumnIndex("gst_amt"));
					strSalesAreaCode = csr.getString(csr.getColumnIndex("sales_area_code"));
					strUrgentFlat = csr.getString(csr.getColumnIndex("urgent_flag"));
					strShipToCode = csr.getString(csr.getColumnIndex("shipto_code"));
					strDlvryDate = csr.getString(csr.getColumnIndex("shipto_date"));

					strAdd1 = csr.getString(csr.getColumnIndex("add_1"));
					strAdd2 = csr.getString(csr.getColumnIndex("add_2"));
					strAdd3 = csr.getString(csr.getColumnIndex("add_3"));
					strAdd4 = csr.getString(csr.getColumnIndex("add_4"));
					strCity = csr.getString(csr.getColumnIndex("city"));
					strStreet = csr.getString(csr.getColumnIndex("street"));
					strTel = csr.getString(csr.getColumnIndex("tel"));
					strZoneCode = csr.getString(csr.getColumnIndex("zone_code"));
					strPostCode = csr.getString(csr.getColumnIndex("postcode"));

					strRouteCode = csr.getString(csr.getColumnIndex("route_code"));
					strHdrPayTermCode = csr.getString(csr.getColumnIndex("pay_term_code"));
					strHdrPayTermName = csr.getString(csr.getColumnIndex("pay_term_name"));
					strHdrPayTermDate = csr.getString(csr.getColumnIndex("pay_date"));
					strCustDiscMode = csr.getString(csr.getColumnIndex("cust_disc_mode"));
					strCustDiscAmt = csr.getString(csr.getColumnIndex("cust_disc_amt"));
					strPartialDlvy = csr.getString(csr.getColumnIndex("partial_dlvy"));
					strDlvyBlk = csr.getString(csr.getColumnIndex("dlvy_blk"));
					strInvInd = csr.getString(csr.getColumnIndex("inv_ind"));
					strDescInd = csr.getString(csr.getColumnIndex("desc_ind"));
					strOrdType = csr.getString(csr.getColumnIndex("ord_type"));
					this.strTxnNo = csr.getString(csr.getColumnIndex("txn_no"));

					poNum = csr.getString(csr.getColumnIndex("po_no"));
					totalAmt = csr.getString(csr.getColumnIndex("ttl_ord_amt"));
					totalDiscount = csr.getString(csr.getColumnIndex("disc_amt"));
					netAmount = csr.getString(csr.getColumnIndex("pay_amt"));
					remarks = csr.getString(csr.getColumnIndex("remarks"));
					gstAmount = csr.getString(csr.getColumnIndex("gst_amt"));
					orderPerson = csr.getString(csr.getColumnIndex("ord_person"));
					contractNum = csr.getString(csr.getColumnIndex("contract_no"));

					// Only a non-null image blob replaces byteArray and sets the camera tick, so
					// orders with no image leave both as they were.
					if(csr.getBlob(csr.getColumnIndex("image")) != null){
						byteArray = csr.getBlob(csr.getColumnIndex("image"));
						soContainerFragment.SetCameraTick();
					}

					strChannel = csr.getString(csr.getColumnIndex("channel"));

				}

				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "SOActivityLoadSOHdr:" + e.getMessage());
		}

	}

	/**
	 * Builds one dtSOSumm row and one matching SOItem per saved line. The inner loop repeats
	 * identical sets, so each row still gets one value per key.
	 */
	private void loadSODtl(String strTxnNo){

		try {

			Cursor csr = soDB.rtrvSODtl(strTxnNo);
			csr.moveToFirst(); cls_datatable.cls_datarow dr;
			while(!csr.isAfterLast()){
				dr = dtSOSumm.newRow();

				for(int i=0; i<csr.getCount(); i++){
					dr.set("I", "");
					// Numbers lines from the current table size before the add, e.g. two rows
					// already loaded give the new row "3".
					dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					dr.set("ord_type", csr.getString(csr.getColumnIndex("ord_type")));
					dr.set("qty", csr.getString(csr.getColumnIndex("qty")));
					dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
					dr.set("list_price", csr.getString(csr.getColumnIndex("list_price")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("net_price", csr.getString(csr.getColumnIndex("net_price")));
					dr.set("amt", csr.getString(csr.getColumnIndex("amt")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("batch_no", csr.getString(csr.getColumnIndex("batch_no")));
					dr.set("foc_ind", csr.getString(csr.getColumnIndex("foc_ind")));
					dr.set("ext_foc_ind", csr.getString(csr.getColumnIndex("ext_foc_ind")));
					dr.set("foc_uom", csr.getString(csr.getColumnIndex("foc_uom")));
					dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
					dr.set("disc_reason", csr.getString(csr.getColumnIndex("disc_reason")));
					dr.set("ean_no", csr.getString(csr.getColumnIndex("ean_no")));
					dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					dr.set("line_type_name", csr.getString(csr.getColumnIndex("line_type")));
					dr.set("line_type_code", csr.getString(csr.getColumnIndex("line_type_code")));
					dr.set("list_price_ind", csr.getString(csr.getColumnIndex("list_price_ind")));
					dr.set("pkg_code",csr.getString(csr.getColumnIndex("package_code")));
					dr.set("prd_grp_code", csr.getString(csr.getColumnIndex("prd_grp_code")));
					dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));

					String strContractNo = csr.getString(csr.getColumnIndex("contract_no"));
					dr.set("contract_no",strContractNo);
					dr.set("contract_name",strContractNo);
					// contract_prd is "1" only when the line has a non-empty contract number; a
					// null or empty value gives "0".
					if(strContractNo!=null && strContractNo.length()>0){
						dr.set("contract_prd","1");
					}else{
						dr.set("contract_prd","0");
					}

					// compareTo("") is positive for any non-empty code, and matches("") holds only
					// while strReturnTxnNo is still empty, so the first line with a package code
					// decides the value.
					if((csr.getString(csr.getColumnIndex("package_code"))).compareTo("") > 0 & (strReturnTxnNo.matches(""))){
						strReturnTxnNo = csr.getString(csr.getColumnIndex("package_code")).toString();
					}
					dr.set("pkg_qty", csr.getString(csr.getColumnIndex("package_qty")));
					dr.set("pkg_type", csr.getString(csr.getColumnIndex("package_type")));

					dr.set("prd_reason_code", csr.getString(csr.getColumnIndex("prd_reason_code")));
					dr.set("prd_reason_name", csr.getString(csr.getColumnIndex("prd_reason_name")));

					dr.set("txn_timestamp", csr.getString(csr.getColumnIndex("txn_timestamp")));
					dr.set("dg_grp_ind", csr.getString(csr.getColumnIndex("dg_grp_ind")));

					dr.set("FOC", csr.getString(csr.getColumnIndex("foc")));
					dr.set("sloc", csr.getString(csr.getColumnIndex("sloc")));

					// Runs after the earlier contract_no set and replaces it with the CheckNull
					// result, so this is the value the row keeps.
					dr.set("contract_no", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("contract_no"))));

				}

				dtSOSumm.add(dr);

				// Converting after the add means the SOItem reflects every key set above,
				// including line_no.
				SOItem item = copySORowDataToSODataStructure(dr);
				addedSOItemList.add(item);

				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "SOActivityLoadSODtl:" + e.getMessage());
		}

	}

	/**
	 * Loads all line-level discount conditions for the order into dtSOLineDisc, one row per cursor
	 * row, and closes the cursor when done.
	 */
	private void loadSOLineDisc(String strTxnNo){
		try {

			Cursor csr = soDB.rtrvSOLineDisc(strTxnNo);
			csr.moveToFirst(); cls_datatable.cls_datarow dr;
			while(!csr.isAfterLast()){
				dr = dtSOLineDisc.newRow();

				for(int i=0; i<csr.getCount(); i++){
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					dr.set("cond_type", csr.getString(csr.getColumnIndex("cond_type")));
					dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
					dr.set("disc_value", csr.getString(csr.getColumnIndex("disc_value")));
					dr.set("disc_code", csr.getString(csr.getColumnIndex("disc_code")));
					dr.set("reason_code", csr.getString(csr.getColumnIndex("reason_code")));
					dr.set("calc_type", csr.getString(csr.getColumnIndex("calc_type")));
					dr.set("disc_ind", csr.getString(csr.getColumnIndex("disc_ind")));
				}

				dtSOLineDisc.add(dr);
				csr.moveToNext();
			}

			csr.close();

		} catch (Exception e) {
			cls_dialog.Err(this, "SOActivityLoadSOLineDisc:" + e.getMessage());
		}
	}

	/**
	 * Loads the order-wide discounts into dtSOHdrDisc. The "I" key is set empty, as it is for line
	 * rows.
	 */
	private void loadSOHdrDisc(String strTxnNo){
		try {

			cls_txn_so_new objSO = new cls_txn_so_new();

			Cursor csr = objSO.rtrvSOHdrDisc(strTxnNo);
			csr.moveToFirst(); cls_datatable.cls_datarow dr;

			while(!csr.isAfterLast()){
				dr = dtSOHdrDisc.newRow();

				for(int i=0; i<csr.getCount(); i++){
					dr.set("I", "");
					dr.set("disc_code", csr.getString(csr.getColumnIndex("disc_code")));
					dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("reason_code", csr.getString(csr.getColumnIndex("reason_code")));
				}
				dtSOHdrDisc.add(dr);
				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "SOActivityLoadSOHdrDisc:" + e.getMessage());
		}

	}

	/**
	 * Reloads saved attachments into alAttachementItems, the list that adAttachment was built on,
	 * then tells the adapter to redraw.
	 */
	private void loadAttachments(String strTxnNo){
		try {

			cls_txn_so_new objSO = new cls_txn_so_new();
			Cursor csr = objSO.rtrvAttachmentHDR(strTxnNo);

			if (csr != null) {
				intAttachmentLine = csr.getCount()+1;
			}

			csr.moveToFirst();

			while (!csr.isAfterLast()) {

				HashMap<String, String> hmData = new HashMap<String, String>();

				hmData.put("file_name", csr.getString(csr.getColumnIndex("file_name")));
				// file_path is filled from the file_name column, so both keys hold the same text.
				hmData.put("file_path", csr.getString(csr.getColumnIndex("file_name")));
				hmData.put("salesrep_code", csr.getString(csr.getColumnIndex("salesrep_code")));
				// Every reloaded attachment starts with status "0".
				hmData.put("status", "0");

				alAttachementItems.add(hmData);

				csr.moveToNext();
			}

			adAttachment.notifyDataSetChanged();

		} catch (Exception e) {
			cls_dialog.Err(this, "SOActivityLoadSOHdrDisc:" + e.getMessage());
		}
	}

	@Override
	public void onNotifyContactSelected(ContactItem contactItem) {

		this.strCustCode = contactItem.getStrCustCode();
		this.strCustName = contactItem.getStrCustName();
		this.strContCode = contactItem.getStrContactCode();
		this.strContName = contactItem.getStrContactName();

		try {

			if (bAllowTempSave) {

				// Reuses the existing temporary header row. Only when none exists are the temp
				// table and dtTmpHdr cleared and a fresh row made, so at most one header row is
				// kept.
				if (dtTmpHdr.getRowSize() > 0)  {
					dtTmpHdr.getRow(0).set("cust_code",this.strCustCode);
					dtTmpHdr.getRow(0).set("cont_code",this.strContCode);
					dtTmpHdr.getRow(0).set("cont_name",this.strContName);
				}  else {
					cls_txn_so_new.clearOrdTmpTable();
					dtTmpHdr.clear();
					cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
					dr.set("cust_code",this.strCustCode);
					dr.set("cont_code",this.strContCode);
					dr.set("cont_name",this.strContName);
					dtTmpHdr.add(dr);
				}
				cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
			}

			objCustMappingData = cls_txn_so_new.getCustomerMappingInfo(strCustCode);

		} catch (Exception e) {
			cls_dialog.Err(SOActivity.this, e.toString());
		}

		strSalesAreaCode = cls_variable.getSalesAreaCode();

		invalidateOptionsMenu();
		soContainerFragment.onUpdateCustomerNameBtn(this.strCustCode.trim(), strCustName.trim(), strContCode.trim(), strContName.trim());
		refreshProductListView();
		new AutoCompletePrdListAsyncTask().execute();

		checkAccountBlocked();

		// Minimum value and customer type are fetched only when a customer code is present.
		if (strCustCode!=null && !"".equals(strCustCode)) {

			getMinValueandCustType();
		}

		//back set spinner to 0 here
		Spinner spnwhs = (Spinner) findViewById(R.id.frm_txn_drc_spnWhs);
		Spinner spnAgency = (Spinner) findViewById(R.id.frm_txn_drc_spnAgency);
		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
		spnwhs.setSelection(0);
		spnAgency.setSelection(0);
		spnFilter.setSelection(0);


	}

	@Override
	public void onNotifyVisitInfoUpdated(String visitId, String visitType,String backDate) {

		this.strVisitID = visitId;
		this.strBackDate = backDate;
		this.strVisitType = visitType;

		if (strMode.equals("N")) {

			loadSOProposeOrder(strCustCode);

			String strPullMatrixVal = cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix");
			pullMatrixSettings = strPullMatrixVal.equals("1") ? true :false;

			if (pullMatrixSettings) {
				pullMatrix();
			}

		}

		this.strVisitType = visitType;

		// The ship-to check runs only when so_txn_ship_to_lock is not enabled.
		if (!cls_variable.retrieveLockSetting("so_txn_ship_to_lock")) {
			checkShipToCodeAndSettings();
		}

		// The entry list and group filter are refreshed only when lines already exist.
		if (dtSOSumm.getRowSize() > 0) {
			soContainerFragment.onRefreshEntryListView();
			soContainerFragment.onRefreshProductGroupFilter();
		}

	}

	@Override
	public int onNotifygetBonusForStkLvlChecking(SOItem item,String strQty){
		return 0;
	}

	@Override
	public void onNotifyUpdateSOData(SOItem item) {
		updateSOData(item);
	}

	@Override
	public void onNotifyUpdateLineType(SOItem item,String prevLineTypeCode) {
		updateLineType(item,prevLineTypeCode);
	}

	@Override
	public void onNotifyUpdateManualFOCParentLink(SOItem item) {
	}

	@Override
	public void onNotifyUpdateCondType(SOItem item) {

	}

	@Override
	public void onNotifyCalculateMultiLineDiscount(SOItem item) {
		calculateLineDisc(item, null);
	}

	@Override
	public void onNotifyPackageBtnClick() {
		if(!"".equals(strCustCode)){
			Intent IntentHhrRmks = new Intent(this,cls_so_package.class);
			IntentHhrRmks.putExtra("cust_code", strCustCode);
			IntentHhrRmks.putExtra("SOSumm", dtSOSumm);
			startActivityForResult(IntentHhrRmks,1004);
		}
		else{
			cls_dialog.Info(this,"Please select customer to view package available.");
		}
	}


	@Override
	public void onNotifyCustomerBtnClick() {

		if ((dtSOSumm.getRowSize() == 0 && !cls_gen_txn_no.isTxnSaved) && !(strMode.equals("E")) ) {
			cls_menu_new.getClsModules().promptSelectCustomerDialog(SOActivity.this,SOActivity.this, strVisitID, false);
		}

	}

	@Override
	public void onNotifyDownloadStockLvl() {
		ArrayList<String> toBeDownloaded = new ArrayList<String>();
		toBeDownloaded.add("TBL_MST_PRD_LVL");
		objDownload = new cls_download(this, this);
		objDownload.DownloadAll("", toBeDownloaded, "'TBL_MST_PRD_LVL'");
	}

	@Override
	public void onNotifyUpdateBudget() {

	}
}
