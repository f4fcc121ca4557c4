package norvoza;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cor_Utils.cls_Utils;

import alretec.cls_product;
import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_grtn;
import ralnoria.cls_txn_grtn_new;

import obvitia.cls_format;
import datastructure.ContactItem;
import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.cls_menu_new;
import torsarel.UOMFilter;
import torsarel.cls_txn_prd_list;

/**
 * Goods return screen (modules 2003 new, 3003 edit). It hosts GoodRetContainerFragment, which
 * shows the entry list and the header summary, and answers the fragments through
 * IGoodRetCallbackListener: the return lines live in dtGrtnSumm and, as GoodReturnItem objects, in
 * addedGrtnItemList; the header values are held in fields. Products are picked with the product
 * list (request code "GRT"). Saving goes through cls_txn_grtn, as status "P" or KIV "K".
 */
public class GoodReturnActivity extends EPActivityBase implements IGoodRetCallbackListener, ISelectCustomerListener, View.OnClickListener
{
	private static final int IPC_ID = 2031;

	/**
	 * Lookups of the return screens; the summary fragment reads the SAP invoices through it.
	 */
	public static cls_txn_grtn_new grtnDB;
	private cls_txn_grtn retDB;

	private GoodRetContainerFragment containerFragment;

	/**
	 * One row per return line. The fragments select in it by prd_code, uom_code, reason_code,
	 * batch_no and line_no; cls_txn_grtn saves it by prd_id, ret_qty, list_price and the rest.
	 */
	private cls_datatable dtGrtnSumm = new cls_datatable();
	private ArrayList<GoodReturnItem> addedGrtnItemList = new ArrayList<GoodReturnItem>();

	private String strCustCode = "", strCustName = "", strContCode = "", strContName = "", strVisitID = "";
	private String strTxnStatus = "", strMode = "", strTxnNo = "", strBackDate = "";
	private String strVoucher = "", strRetAmt = "0.00", strRemarks = "", strCollBy = "", strReason = "";
	private String strStorage = "", strCarton = "", strRefNo = "", strSapBilling = "";
	private Calendar calDateIn;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.good_return_layout);

		ActionBar actionBar = getActionBar();
		if (actionBar != null)
			actionBar.setDisplayHomeAsUpEnabled(true);

		grtnDB = new cls_txn_grtn_new();
		retDB = new cls_txn_grtn(this);
		calDateIn = Calendar.getInstance();

		dtGrtnSumm.addAllColumns(new String[] {"line_no", "txn_no", "prd_code", "prd_id", "prd_name", "prd_grp_code", "prd_grp_name",
				"uom_code", "ret_qty", "list_price", "list_price_ind", "reason_code", "ret_amt", "exp_date", "batch_no", "ean_no",
				"remarks", "line_type"});

		Bundle myBundle = getIntent().getExtras();
		if (myBundle != null)
		{
			strCustCode = myBundle.getString("cust_code", "");
			strCustName = myBundle.getString("cust_name", "");
			strContCode = myBundle.getString("cont_code", "");
			strContName = myBundle.getString("cont_name", "");
			strVisitID = myBundle.getString("VISIT_ID", "");
			strTxnStatus = myBundle.getString("txn_status", "");
			strMode = myBundle.getString("mode", "");
			strBackDate = myBundle.getString("back_date", "");
			strTxnNo = myBundle.getString("TXN_NO", "");
		}

		if ("N".equals(strMode))
		{
			strTxnNo = cls_gen_txn_no.GenTxnNo("Grtn");
			// The voucher joins the last four characters of the salesman code with the last four
			// of the transaction number.
			String strSalesman = cls_variable.getSalesmanCode();
			if (strSalesman.length() > 4)
				strSalesman = strSalesman.substring(strSalesman.length() - 4);
			strVoucher = strSalesman + strTxnNo.substring(Math.max(0, strTxnNo.length() - 4));
		}
		else if (savedInstanceState == null)
		{
			loadGrtnHdr(strTxnNo);
			loadGrtnDtl(strTxnNo);
		}

		Button btnAddPrd = (Button) findViewById(R.id.grtn_btnAddPrd);
		btnAddPrd.setOnClickListener(this);
		if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K"))
			btnAddPrd.setVisibility(View.GONE);

		FragmentManager manager = getFragmentManager();
		containerFragment = (GoodRetContainerFragment) manager.findFragmentByTag("Main");
		if (containerFragment == null)
		{
			containerFragment = new GoodRetContainerFragment();
			Bundle data = new Bundle();
			data.putString("txn_status", strTxnStatus);
			data.putString("cust_name", strCustName);
			containerFragment.setArguments(data);
			manager.beginTransaction().add(R.id.grtn_main_content, containerFragment, "Main").commit();
		}
	}

	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.grtn_btnAddPrd)
		{
			if (strCustCode == null || strCustCode.isEmpty())
			{
				cls_dialog.Warning(this, getString(R.string.txn_mss_select_customer));
				return;
			}
			Intent i = new Intent(this, cls_txn_prd_list.class);
			Bundle rptData = new Bundle();
			rptData.putString("Prd_Grp_Code", "");
			rptData.putString("Request_Code", "GRT");
			i.putExtras(rptData);
			startActivityForResult(i, IPC_ID);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == IPC_ID && resultCode == RESULT_OK && data != null && data.getExtras() != null)
		{
			String strPrdCode = data.getExtras().getString("Prd_Code", "");
			if (strPrdCode.length() > 0)
				addGrtnItem(strPrdCode);
		}
	}

	/**
	 * Adds one line for the product with its first UOM and that UOM's price, quantity 0 and no
	 * reason; the reason and line type spinners of the entry row fill them in.
	 */
	private void addGrtnItem(String strPrdCode)
	{
		try
		{
			Cursor csr = retDB.RetrievePrdByCode(strPrdCode, "%");
			if (!csr.moveToFirst())
			{
				csr.close();
				return;
			}
			GoodReturnItem item = new GoodReturnItem(csr.getString(csr.getColumnIndexOrThrow("prd_code")).trim(),
					csr.getString(csr.getColumnIndexOrThrow("prd_name")),
					cls_Utils.CheckNull(csr.getString(csr.getColumnIndexOrThrow("prd_grp_code"))),
					cls_Utils.CheckNull(csr.getString(csr.getColumnIndexOrThrow("prd_grp_name"))));
			csr.close();

			List<UOMFilter> uomList = cls_product.loadGrtnPrdUom(grtnDB, item.getPrdCode());
			if (uomList.size() > 0)
			{
				item.setUomCode(uomList.get(0).getText());
				item.setUomPrice(Double.parseDouble(uomList.get(0).getValue()));
				item.setListPrice(Double.parseDouble(uomList.get(0).getValue()));
			}
			// "S" marks a price open to override (txn_ret_pric_ovr), as in cls_grtn.
			if (cls_variable.retrieveSetupSettingValue("txn_ret_pric_ovr").equals("1"))
				item.setListPriceIndicator("S");
			item.setQuantity(0);

			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("prd_code", item.getPrdCode());
			condition.put("uom_code", item.getUomCode());
			condition.put("reason_code", item.getReasonCode());
			condition.put("batch_no", item.getBatch());
			if (dtGrtnSumm.select(condition).length > 0)
			{
				cls_dialog.Warning(this, getString(R.string.strDuplicateProduct));
				return;
			}

			int intLineNo = 0;
			for (cls_datatable.cls_datarow row : dtGrtnSumm.getAllRows())
				intLineNo = Math.max(intLineNo, Integer.parseInt(row.get("line_no")));
			item.setLineNo(String.valueOf(intLineNo + 1));

			cls_datatable.cls_datarow dr = dtGrtnSumm.newRow();
			setRowFromItem(dr, item);
			dtGrtnSumm.add(dr);
			addedGrtnItemList.add(item);

			containerFragment.onRefreshProductGroupFilter();
			containerFragment.onRefreshEntryListView();
			containerFragment.onUpdateTotalReturnAmt();
		}
		catch (Exception ex)
		{
			cls_dialog.Err(this, "GoodReturnActivity.addGrtnItem:" + ex.getMessage());
		}
	}

	private void setRowFromItem(cls_datatable.cls_datarow dr, GoodReturnItem item)
	{
		dr.set("line_no", item.getLineNo());
		dr.set("txn_no", strTxnNo);
		dr.set("prd_code", item.getPrdCode());
		dr.set("prd_id", item.getPrdCode());
		dr.set("prd_name", item.getPrdName());
		dr.set("prd_grp_code", item.getPrdGroupCode());
		dr.set("prd_grp_name", item.getPrdGroupName());
		dr.set("uom_code", item.getUomCode());
		dr.set("ret_qty", item.getQuantity());
		dr.set("list_price", item.getListPrice().replace(",", ""));
		dr.set("list_price_ind", item.getListPriceIndicator());
		dr.set("reason_code", item.getReasonCode());
		dr.set("ret_amt", item.getAmount().replace(",", ""));
		dr.set("exp_date", item.getRetExpiry());
		dr.set("batch_no", item.getBatch());
		dr.set("ean_no", "");
		dr.set("remarks", item.getRemark());
		// Without a line type (txn_ret_line_type off) the line is stored with "0", as in cls_grtn.
		dr.set("line_type", item.getRetLineTypeCode().isEmpty() ? "0" : item.getRetLineTypeCode());
	}

	private cls_datatable.cls_datarow[] selectByLineNo(String strLineNo)
	{
		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put("line_no", strLineNo);
		return dtGrtnSumm.select(condition);
	}

	private void loadGrtnHdr(String strTxnNo)
	{
		Cursor csr = retDB.rtrvTRAHdr(strTxnNo);
		if (csr.moveToFirst())
		{
			strCustCode = csr.getString(csr.getColumnIndex("cust_code"));
			strRefNo = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("ref_no")));
			strRemarks = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("remarks")));
			strCarton = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("ctn_no")));
			strCollBy = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("coll_code")));
			strStorage = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("sloc_code")));
			strReason = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("reason_code")));
			strVoucher = cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("voucher_no")));
			strVisitID = csr.getString(csr.getColumnIndex("visit_id"));
			strContCode = csr.getString(csr.getColumnIndex("cont_code"));
			strContName = csr.getString(csr.getColumnIndex("cont_name"));
		}
		csr.close();
	}

	private void loadGrtnDtl(String strTxnNo)
	{
		Cursor csr = retDB.rtrvTRADtl(strTxnNo);
		while (csr.moveToNext())
		{
			String strPrdCode = csr.getString(csr.getColumnIndex("prd_code"));
			String strGrpCode = "", strGrpName = "";
			Cursor csrPrd = retDB.RetrievePrdByCode(strPrdCode, "%");
			if (csrPrd.moveToFirst())
			{
				strGrpCode = cls_Utils.CheckNull(csrPrd.getString(csrPrd.getColumnIndexOrThrow("prd_grp_code")));
				strGrpName = cls_Utils.CheckNull(csrPrd.getString(csrPrd.getColumnIndexOrThrow("prd_grp_name")));
			}
			csrPrd.close();

			GoodReturnItem item = new GoodReturnItem(strPrdCode, cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("prd_name"))), strGrpCode, strGrpName);
			item.setLineNo(String.valueOf(dtGrtnSumm.getRowSize() + 1));
			item.setUomCode(csr.getString(csr.getColumnIndex("uom_code")));
			item.setUomPrice(csr.getDouble(csr.getColumnIndex("actual_price")));
			item.setQuantity(csr.getInt(csr.getColumnIndex("ret_qty")));
			item.setListPrice(csr.getDouble(csr.getColumnIndex("list_price")));
			item.setListPriceIndicator(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("list_price_ind"))));
			item.setReasonCode(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("reason_code"))));
			item.setAmount(csr.getDouble(csr.getColumnIndex("ret_amt")));
			item.setRetExpiry(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("exp_date"))));
			item.setBatch(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("batch_no"))));
			item.setRemark(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("remarks"))));
			item.setRetLineTypeCode(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("line_type"))));

			cls_datatable.cls_datarow dr = dtGrtnSumm.newRow();
			setRowFromItem(dr, item);
			dtGrtnSumm.add(dr);
			addedGrtnItemList.add(item);
		}
		csr.close();
	}

	/*******************************************************************************/
	// IGoodRetCallbackListener
	@Override
	public cls_datatable onGetGrtnSummaryDatatable()
	{
		return dtGrtnSumm;
	}

	@Override
	public String onGetGrtnHeaderInfo(GrtnHeaderType grtnHeaderType)
	{
		switch (grtnHeaderType)
		{
		case TXN_NO: return strTxnNo;
		case VOUCHER: return strVoucher;
		case RET_AMOUNT: return strRetAmt;
		case REMARKS: return strRemarks;
		case COLLECT_BY: return strCollBy;
		case REASON: return strReason;
		case STORAGE: return strStorage;
		case CARTON: return strCarton;
		case REF_NO: return strRefNo;
		case SAPBILLING: return strSapBilling;
		case CUSTCODE: return strCustCode;
		}
		return "";
	}

	@Override
	public void onSetGrtnHeaderVariable(GrtnHeaderType grtnHeaderType, String strData)
	{
		switch (grtnHeaderType)
		{
		case TXN_NO: strTxnNo = strData; break;
		case VOUCHER: strVoucher = strData; break;
		case RET_AMOUNT: strRetAmt = strData; break;
		case REMARKS: strRemarks = strData; break;
		case COLLECT_BY: strCollBy = strData; break;
		case REASON: strReason = strData; break;
		case STORAGE: strStorage = strData; break;
		case CARTON: strCarton = strData; break;
		case REF_NO: strRefNo = strData; break;
		case SAPBILLING: strSapBilling = strData; break;
		case CUSTCODE: strCustCode = strData; break;
		}
	}

	@Override
	public ArrayList<GoodReturnItem> onGetAddedGrtnItemList()
	{
		return addedGrtnItemList;
	}

	/**
	 * Asks for a new list price. A price above the UOM price is refused; an accepted one marks the
	 * line as changed by hand ("C") and recomputes its amount, negative for a RET line.
	 */
	@Override
	public void onInitListPriceDialog(final GoodReturnItem objGrtnItem, final Button btnMaxPrice, final EditText etListPrice, final boolean isSaved)
	{
		final EditText etPrice = new EditText(this);
		etPrice.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		etPrice.setText(objGrtnItem.getListPrice().replace(",", ""));
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_grtn_price))
				.setView(etPrice)
				.setPositiveButton(getString(R.string.cls_grtn_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						double dbPrice;
						try {
							dbPrice = Double.parseDouble(etPrice.getText().toString());
						} catch (NumberFormatException ex) {
							cls_dialog.Warning(GoodReturnActivity.this, getString(R.string.strEnterUnitPrice));
							return;
						}
						if (dbPrice > objGrtnItem.getUomPriceInDouble()) {
							cls_dialog.Warning(GoodReturnActivity.this, getString(R.string.strPriceCompare));
							return;
						}
						objGrtnItem.setListPrice(dbPrice);
						objGrtnItem.setListPriceIndicator("C");
						double dbTotal = objGrtnItem.getQuantityInInteger() * dbPrice;
						if ("RET".equals(objGrtnItem.getRetLineTypeCode()) && dbTotal > 0)
							dbTotal = dbTotal * -1;
						objGrtnItem.setAmount(dbTotal);
						btnMaxPrice.setText(objGrtnItem.getListPrice());
						etListPrice.setText(objGrtnItem.getAmount());
						if (isSaved)
							onNotifyUpdateGrtnData(objGrtnItem);
					}
				})
				.setNegativeButton(getString(R.string.cls_grtn_cancel), null)
				.create().show();
	}

	@Override
	public void onNotifyCustomerBtnClick()
	{
		// The customer can be changed only while the return is unsaved and not opened for edit.
		if (!cls_gen_txn_no.isTxnSaved && !"E".equals(strMode))
			cls_menu_new.getClsModules().promptSelectCustomerDialog(this, this, strVisitID, false);
	}

	@Override
	public void onNotifyUpdateGrtnReasonCodeChangedData(GoodReturnItem objGrtnItem, String strReasonCode)
	{
		for (cls_datatable.cls_datarow dr : selectByLineNo(objGrtnItem.getLineNo()))
			dr.set("reason_code", strReasonCode);
	}

	@Override
	public List<UOMFilter> onGetRetUOMList(String strUOMGroupCode)
	{
		return cls_product.loadGrtnPrdUom(grtnDB, strUOMGroupCode);
	}

	@Override
	public void onNotifyUpdateGrtnData(GoodReturnItem objGrtnItem)
	{
		for (cls_datatable.cls_datarow dr : selectByLineNo(objGrtnItem.getLineNo()))
			setRowFromItem(dr, objGrtnItem);
		containerFragment.onUpdateTotalReturnAmt();
	}

	@Override
	public void onNotifyUpdateGrtnBatchNoChangedData(GoodReturnItem objGrtnItem, String strBatchNo)
	{
		for (cls_datatable.cls_datarow dr : selectByLineNo(objGrtnItem.getLineNo()))
			dr.set("batch_no", strBatchNo);
	}

	@Override
	public void onNotifySaveBtnClick()
	{
		if (strCustCode == null || strCustCode.isEmpty())
		{
			cls_dialog.Warning(this, getString(R.string.txn_mss_select_customer));
			return;
		}
		// Clearing focus lets the entry row's focus handlers store a quantity still being typed.
		if (getCurrentFocus() != null)
			getCurrentFocus().clearFocus();

		if (dtGrtnSumm.getRowSize() == 0)
		{
			cls_dialog.Warning(this, getString(R.string.strNoDataSave));
			return;
		}
		double dblTtlRetAmt = 0;
		for (GoodReturnItem item : addedGrtnItemList)
		{
			if (item.getQuantityInInteger() <= 0)
			{
				cls_dialog.Warning(this, getString(R.string.strEnterQuantity));
				return;
			}
			if (item.getReasonCode().isEmpty())
			{
				cls_dialog.Warning(this, getString(R.string.strSelectReason));
				return;
			}
			dblTtlRetAmt += item.getAmountInDouble();
		}
		strRetAmt = cls_format.formatCurrency(dblTtlRetAmt);

		if (!cls_variable.retrieveLockSetting("txn_grt_carton_exc"))
		{
			int intCarton;
			try {
				intCarton = Integer.parseInt(strCarton);
			} catch (NumberFormatException ex) {
				cls_dialog.Warning(this, getString(R.string.strEnterIntForCarton));
				return;
			}
			if (intCarton < 1)
			{
				cls_dialog.Warning(this, getString(R.string.strCartonValidation));
				return;
			}
		}
		if (strCollBy.isEmpty())
			cls_dialog.Warning(this, getString(R.string.strCollectValidation));
		else if (strReason.isEmpty())
			cls_dialog.Warning(this, getString(R.string.strReasonValidation));
		else if (strStorage.isEmpty())
			cls_dialog.Warning(this, getString(R.string.strStorageValidation));
		else if (dblTtlRetAmt < 0)
			new AlertDialog.Builder(this)
					.setTitle(getString(R.string.cls_grtn_warning)).setMessage(R.string.strConfirmNegativeAmt)
					.setPositiveButton(getString(R.string.cls_grtn_yes), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							showSaveConfirmDialogBox();
						}
					})
					.setNegativeButton(getString(R.string.cls_grtn_cancel), null)
					.create().show();
		else
			showSaveConfirmDialogBox();
	}

	/**
	 * Confirm saves with status "P", KIV with "K"; Back only closes the dialog.
	 */
	private void showSaveConfirmDialogBox()
	{
		new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_grtn_warning)).setMessage(R.string.strConfirmSave)
				.setPositiveButton(getString(R.string.cls_grtn_confirm), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						saveGrtnTxn("P");
					}
				})
				.setNeutralButton(getString(R.string.cls_grtn_kiv), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						saveGrtnTxn("K");
					}
				})
				.setNegativeButton(getString(R.string.cls_grtn_back), null)
				.create().show();
	}

	private void saveGrtnTxn(String strStatus)
	{
		cls_datatable dtGrtnHdr = new cls_datatable();
		cls_datatable.cls_datarow dr = dtGrtnHdr.newRow();
		Calendar calDateOut = Calendar.getInstance();
		dr.set("txn_no", strTxnNo);
		dr.set("txn_status", strStatus);
		dr.set("cust_code", strCustCode);
		dr.set("cont_code", strContCode);
		dr.set("cont_name", strContName);
		dr.set("sales_area_code", cls_variable.getSalesAreaCodeSetupTable());
		dr.set("salesrep_code", cls_variable.getSalesmanCode());
		dr.set("visit_id", strVisitID);
		// A back date becomes both the in and out date, and act_txn_date keeps the real save time.
		if (strBackDate != null && strBackDate.length() > 1)
		{
			dr.set("txn_date_out", strBackDate);
			dr.set("txn_date_in", strBackDate);
			dr.set("act_txn_date", cls_format.formatLongDate(calDateOut));
		}
		else
		{
			dr.set("txn_date_out", cls_format.formatLongDate(calDateOut));
			dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
			dr.set("act_txn_date", cls_format.formatLongDate(calDateIn));
		}
		dr.set("coll_by", strCollBy);
		dr.set("ref_type", strCollBy);
		dr.set("ttl_ret_amt", strRetAmt.replace(",", ""));
		dr.set("remarks", strRemarks);
		dr.set("print_count", "0");
		dr.set("reason_code", strReason);
		dr.set("sloc_code", strStorage);
		dr.set("ctn_no", strCarton);
		dr.set("ref_no", strRefNo);
		dr.set("voucher_no", strVoucher);
		dr.set("sap_billing", strSapBilling);
		dtGrtnHdr.add(dr);

		for (cls_datatable.cls_datarow row : dtGrtnSumm.getAllRows())
			row.set("txn_no", strTxnNo);

		try
		{
			if ("N".equals(strMode))
			{
				if (retDB.SaveGrtnHdr(dtGrtnHdr, dtGrtnSumm))
				{
					updateDailyTxnSumm();
					cls_gen_txn_no.UpdateTxnNo("Grtn");
					cls_gen_txn_no.isTxnSaved = true;
					showSavedDialog(R.string.strTransactionHasBeenSave);
				}
				else
					cls_dialog.Err(this, getString(R.string.strRecordHasError));
			}
			else
			{
				if (retDB.saveReturnHdr_EDIT(dtGrtnHdr, dtGrtnSumm))
					showSavedDialog(R.string.strTransactionHasBeenUpdate);
				else
					cls_dialog.Err(this, getString(R.string.strRecordHasError));
			}
		}
		catch (Exception ex)
		{
			cls_dialog.Err(this, "GoodReturnActivity.saveGrtnTxn:" + ex.getMessage());
		}
	}

	private void showSavedDialog(int intMessage)
	{
		new AlertDialog.Builder(this).setTitle(getString(R.string.information)).setMessage(intMessage)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialogInterface, int i) {
						setResult(RESULT_OK, getIntent());
						finish();
					}
				}).create().show();
	}

	private void updateDailyTxnSumm()
	{
		String strDate = cls_format.formatShortDate(Calendar.getInstance());
		Double dblTtlAmt = Double.parseDouble(strRetAmt.replace(",", ""));
		try
		{
			DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("RET", strDate);
			if (data != null)
			{
				dblTtlAmt = data.getAmount() + dblTtlAmt;
				cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, (data.getCount() + 1), dblTtlAmt.toString(), "RET", data.getId());
			}
			else
				cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", dblTtlAmt.toString(), "RET");
		}
		catch (Exception ex)
		{
			cls_dialog.Err(this, "GoodReturnActivity.updateDailyTxnSumm:" + ex.getMessage());
		}
	}

	@Override
	public void onRemoveAllGrtnItem()
	{
		dtGrtnSumm.clear();
		addedGrtnItemList.clear();
		containerFragment.onRefreshProductGroupFilter();
		containerFragment.onUpdateTotalReturnAmt();
	}

	/**
	 * Drops the item's rows from dtGrtnSumm; the entry fragment removes the item from the list.
	 */
	@Override
	public void onRemoveGrtnItemFromList(GoodReturnItem objGrtnItem)
	{
		for (cls_datatable.cls_datarow dr : selectByLineNo(objGrtnItem.getLineNo()))
			dtGrtnSumm.remove(dr);
		containerFragment.onRefreshProductGroupFilter();
		containerFragment.onUpdateTotalReturnAmt();
	}

	/*******************************************************************************/
	// ISelectCustomerListener
	@Override
	public void onNotifyContactSelected(ContactItem contactItem)
	{
		strCustCode = contactItem.getStrCustCode();
		strCustName = contactItem.getStrCustName();
		strContCode = contactItem.getStrContactCode();
		strContName = contactItem.getStrContactName();
		containerFragment.onUpdateCustomerNameBtn(strCustName);
	}

	@Override
	public void onNotifyVisitInfoUpdated(String visitId, String visitType, String backDate)
	{
		strVisitID = visitId;
		strBackDate = backDate;
	}

	/*******************************************************************************/
	// Leaving
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onKeyDown(KeyEvent.KEYCODE_BACK, null);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// An unsaved or KIV return asks before leaving; a saved one closes directly.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (strTxnStatus.isEmpty() || strTxnStatus.equals("K"))
			{
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.cls_grtn_warning)).setMessage(R.string.strConfirmExit)
						.setPositiveButton(getString(R.string.cls_grtn_yes), new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								setResult(RESULT_CANCELED, getIntent());
								finish();
							}
						})
						.setNegativeButton(getString(R.string.cls_grtn_cancel), null)
						.create().show();
			}
			else
				finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
