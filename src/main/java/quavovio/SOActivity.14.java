/*
 * Drives a sales-order entry screen, keeping the order lines in both addedSOItemList and the
 * dtSOSumm table and the header values in string fields. The screen's fragments read and write
 * that state through the callback methods here, so both sides share the same list and tables.
 * Header edits made through onSetSOHeaderVariable are written back to the temporary header table
 * when temp save is allowed. A save click runs a fixed chain of checks, each of which shows a
 * dialog and stops, before the confirmation dialog opens.
 */
package quavovio;

import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.drawerlayout.widget.DrawerLayout;
import cor_Utils.cls_Utils;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import ep_next.com.R;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;
import torsarel.UOMFilter;

import torvorix.CondType;

/**
 * Acts as the single callback target for the order container, stock-level, contract and
 * draft-retrieval fragments, and for drawer button clicks.
 */
public class SOActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener,
		View.OnClickListener, StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks,
		RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener  {
	/**
	 * Summary rows of the order; a save needs at least one row, and each row is copied into an
	 * SOItem for the VAT total.
	 */
	public cls_datatable dtSOSumm = new cls_datatable();
	public cls_datatable dtSOHdrDisc = new cls_datatable();
	public cls_datatable dtSOLineDisc = new cls_datatable();
	public cls_datatable dtTmpHdr = new cls_datatable();
	/**
	 * Handed to fragments as the same list object, so their changes are visible here;
	 * onRemoveAllSOItem clears it together with dtSOSumm.
	 */
	private ArrayList<SOItem> addedSOItemList =new ArrayList<SOItem>();
	private SOMainContainerFragment soContainerFragment;
	private DrawerLayout drawerLayout;
	private cls_txn_drc_new ifcDB;
	private String strTxnNo;


	public String strCustCode = "";
	private String strMode= "";
	/**
	 * Starts as "0.0" and is replaced at save time only when both product-level tax and VAT locks
	 * are on.
	 */
	public String strGST =  "0.0";
	private cls_txn_so_new soDB;
	/**
	 * Lower limit on the order total, checked at save time only when the setup value
	 * txn_so_min_value_kiv is "0".
	 */
	private double dMinValue = 0;
	private String strDefaultShipto ="";
	private String strShipToCode = "";
	private String strOrdType="";
	private String totalAmt ="";
	private String totalDiscount = "";
	private String netAmount = "";
	private String remarks = "";
	private String poNum = "";
	private String orderPerson = "";
	private String contractNum = "";
	private String strChannel = "";
	private ArrayList<ObjectClass> mObjectSLoc = new ArrayList<ObjectClass>();
	private boolean isMultiLineDiscount = false;
	private boolean bAllowTempSave = false;
	private StockLevelFragment stkLvlFragment =null;
	/**
	 * The button and item of the last stock-level request, kept so the stock-level result can be
	 * applied to them later.
	 */
	private Button tmpStockBtn = null;
	private SOItem tmpStkSOItem = null;
	private ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String, String>>();
	private boolean bChannel = false;

	@Override
	public void onNotifySaveBtnClick() {
		if (dtSOSumm.getRowSize() > 0) {
			// Quantity errors are checked first, so no later check runs on an order with bad
			// quantities.
			if (!checkSOQuantityData()) {
				cls_dialog.Warning(this, getString(R.string.txn_so_quantity_err_mssg));
				return;
			}

			// A PO number is required only when there are attachments, the so_po_no lock is on,
			// and the trimmed PO number is empty.
			if (containsAttachements()>0 && cls_variable.retrieveLockSetting("so_po_no")
					&& (poNum.trim().length()== 0)) {
				cls_dialog.Warning(this, getString(R.string.txn_so_enter_po_no));
				return;
			}

			// With channel selection enabled, "0000" and the empty string both count as no
			// channel, but only when attachments exist.
			if (bChannel && (strChannel.equals("0000") || strChannel.equals("")) && alAttachementItems.size() != 0) {
				cls_dialog.Warning(this, getString(R.string.txn_so_lbl_channel_selection));
				return;
			}

			// Totals are recalculated here because totalAmt is parsed just below; the summary page
			// reports them back through onSetSOHeaderVariable.
			soContainerFragment.onSummaryPageCalculateTotal();

			if (cls_variable.retrieveSetupSettingValue("txn_so_min_value_kiv").equals("0")) {
				// Thousands separators are removed before parsing, e.g. "1,250.50" becomes 1250.5;
				// with dMinValue 1500 the order is refused with an info dialog.
				Double dNet = Double.parseDouble(totalAmt.replace(",", ""));
				if (dMinValue > dNet) {

					cls_dialog.Info(this, getString(R.string.strSONetValue) + " " + dNet  + " " +
							getString(R.string.strLessThanMinValue) + " " + String.valueOf(dMinValue));
					return;
				}
			}

			if(cls_variable.retrieveSetupSettingValue("txn_so_dlvy_check").equals("1")) {
				// When the delivery check is on and the customer has more than one ship-to
				// address, a missing ship-to code opens the selection and stops the save; with
				// exactly one address, the default is filled in quietly.
				int count = getShipToAddressCount();
				if (count >1 ) {
					if (strShipToCode.equals("") || strShipToCode == null) {
						checkShipToCodeAndSettings();
						return;
					}
				} else if (count ==1){
					if(strShipToCode == null || "".equals(strShipToCode)) {
						strShipToCode = strDefaultShipto;
					}
				}
			}

			if (cls_variable.retrieveLockSetting("txn_so_contract")) {


				boolean bContractPrd = false, bContractQty = false;
				String strPrdDisplay = "";
				String strContractMessage = "";
				String strContractQtyMessage = "";

				// Contract products with no contract code go into one message, and products whose
				// quantity exceeds the contract's remaining quantity go into another.
				for (SOItem item : addedSOItemList) {
					if (item.isContractPrd()) {
						strPrdDisplay = item.getPrdCode() + " - " +
								item.getPrdName() + "\n";

						if (item.getContractCode() == null ||"".equals(item.getContractCode())) {
							strContractMessage += strPrdDisplay;
						} else {
							if(item.getQuantityInInteger() > item.getIntContractRemainingQty()) {
								strContractQtyMessage += strPrdDisplay;
							}
						}
					}
				}

				bContractPrd = strContractMessage.length() > 0;
				bContractQty = strContractQtyMessage.length() > 0;

				StringBuilder bd = new StringBuilder();
				if(bContractPrd || bContractQty) {
					if (bContractPrd) {
						bd.append(getString(R.string.contractSelWarningAll));
						bd.append(strContractMessage);
					}
					if (bContractQty) {
						bd.append("\n");
						bd.append(getString(R.string.contractExceedQtyWarningAll));
						bd.append(strContractQtyMessage);
					}
					// In mode "N" any contract problem blocks with the full message. In other
					// modes a quantity-only problem swaps in the confirm-quantity text, but it
					// still returns without saving.
					if (strMode.matches("N")) {
						cls_dialog.Warning(this,
								bd.toString());
						return;
					} else {
						if(bContractQty && !bContractPrd) {
							bd = new StringBuilder();
							bd.append(getString(R.string.contractConfirmQtyWarningAll));
							bd.append(strContractQtyMessage);
						}
						cls_dialog.Warning(this,
								bd.toString());
						return;

                    }
				}
			}

			if(cls_variable.retrieveLockSetting("so_tax_prd_lvl")&&cls_variable.retrieveLockSetting("so_vat_setting")) {
				try{
					Double ttlVat =0.0;

					for(cls_datatable.cls_datarow row : dtSOSumm.getAllRows()){
						SOItem item = copySORowDataToSODataStructure(row);
						Double dVat;

						try{
							// A VAT such as "7%" is stripped to "7" and parsed; any failure falls
							// back to 0, so that line adds no VAT.
							dVat = Double.parseDouble(cls_Utils.CheckNull(item.getVat().toString().replace("%", "")));
						}
						catch(Exception e){
							e.printStackTrace();
							dVat=0.0;
						}

						// Net prices already include VAT, so the tax part is net × v/(v+100); e.g.
						// net 107 at 7% gives 107 × 7/107 = 7.00.
						ttlVat = ttlVat + item.getNetPriceInDouble()*(dVat/(dVat+100));
					}

					// The sum is rounded half-up to two decimals before being stored as the GST
					// string.
					BigDecimal bd = new BigDecimal(ttlVat);
					bd = bd.setScale(2, RoundingMode.HALF_UP);
					strGST = String.valueOf(bd.doubleValue());
				}
				catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
			showSaveConfirmDialogBox();
		}
		else {
			cls_dialog.Warning(this,getString(R.string.txn_so_emptylist_mssg));
		}
	}

	@Override
	public void onNotifyRefreshBtnClick() {
	}

	@Override
	public void onInitLineDiscDialog(SOItem item, boolean addedProductFlag, EditText netAmount, EditText lineDiscountAmountEditText, EditText pricePerUnitEditText) {
		// The flag picks between the multi-line discount screen, which also gets the unit-price
		// field, and the simpler single line-discount dialog.
		if (isMultiLineDiscount) {
			initMultiLineDiscActivity(item, addedProductFlag, netAmount, lineDiscountAmountEditText, pricePerUnitEditText);
		} else {
			initLineDiscDialog(item, addedProductFlag, netAmount, lineDiscountAmountEditText);
		}
	}

	@Override
	public void onInitListPriceDialog(SOItem item, Button btnPrice, EditText editAmt, EditText editNetAmt, EditText editDiscountAmt, boolean addedProductFlag) {
		initListPriceDialog(item, btnPrice, editAmt, editNetAmt, editDiscountAmt, addedProductFlag);
	}

	@Override
	public void onInitStorageLocationDialog(final SOItem item,final Button btnSOSloc) {
		initStorageLocationDialog(item, btnSOSloc);
	}

	@Override
	public void onInitStkLvlDialog(SOItem item, String prdCode, Button stkLevelBtn) {
		FragmentManager fm = getFragmentManager();
		// Any stock-level fragment already attached is removed first, so only one lookup is under
		// the tag at a time.
		stkLvlFragment = (StockLevelFragment) fm.findFragmentByTag("STK_LVL_FRAGMENT");

		if (stkLvlFragment != null) {
			getFragmentManager().beginTransaction().remove(stkLvlFragment).commit();
		}

		tmpStockBtn = stkLevelBtn;
		tmpStkSOItem = item;

		Bundle arguments = new Bundle();
		arguments.putString("prd_code", prdCode);

		stkLvlFragment = new StockLevelFragment();

		stkLvlFragment.setArguments(arguments);

		// Added without a container view, so the fragment does no layout and only runs its task,
		// reporting through TaskCallbacks.
		fm.beginTransaction()
				.add(stkLvlFragment, "STK_LVL_FRAGMENT")
				.commit();
	}

	@Override
	public void onInitEditFOCQtyDialog(SOItem item, BaseAdapter splItemAdapter) {
	}

	@Override
	public void onInitCondTypeDetailDialog(SOItem item, boolean addedProductFlag) {
	}

	@Override
	public String onCheckPrdPricing(SOItem item) {
		// Pricing depends on product, unit of measure and quantity together, so a change to any of
		// them needs a new check.
		return checkPricing(item.getPrdCode(), item.getUomCode(), item.getQuantity());
	}

	@Override
	public ArrayList<SOItem> onGetAddedSOItemList() {
		return addedSOItemList;
	}

	@Override
	public cls_datatable onGetSOSummaryDatatable() {
		return dtSOSumm;
	}

	@Override
	public List<UOMFilter> onGetUOMList(String prdCode) {
		return cls_product.LoadPrdUom(ifcDB, prdCode);
	}

	@Override
	public void onRemovePackageFromList(String packageCode) {
		deletePackageItemFromTable(packageCode);
	}

	@Override
	public void onRemoveFOCItemFromList(SOItem soItem) {
		deleteFOCItemFromTable(soItem);
	}

	@Override
	public void onRemoveSOItemFromList(SOItem soItem) {
		deleteSOItemFromSummaryData(soItem);
	}

	@Override
	public void onRemoveAllSOItem() {
		// Clears the in-memory lines, the shared list and the stored temporary details together,
		// then refreshes the product-group filter to match the empty order.
		dtSOSumm.clear();
		addedSOItemList.clear();
		cls_txn_so_new.removeAllTmpDtl();
		soContainerFragment.onRefreshProductGroupFilter();
	}

	@Override
	public String onGetStorageLocName(String storeLocCode) {
		// Linear search on code; an unknown code yields an empty name rather than null.
		for (ObjectClass obj : mObjectSLoc) {
			if (storeLocCode.equals(obj.getValue())) {
				return obj.getText();
			}
		}
		return "";
	}

	@Override
	public String onGetLineTypeIndicator(String lineTypeCode) {
		return soDB.LineTypeInd(this, lineTypeCode);
	}

	@Override
	public String onGetSOHeaderVariable(HeaderType type) {
		// Totals and total discount can be set but not read here; those types, like any unlisted
		// type, return "".
		switch (type) {
			case TXN_NO: return strTxnNo;
			case CONTRACT_NUM: return contractNum;
			case ORDER_PERSON: return orderPerson;
			case ORDER_TYPE: return strOrdType;
			case GST_AMT: return strGST;
			case PO_NUM: return poNum;
			case REMARKS: return remarks;
			case CHANNEL: return strChannel;
		}
		return "";
	}

	@Override
	public void onSetSOHeaderVariable(HeaderType type, String value) {
		// Contract number, order person, PO number and remarks are also written to the temporary
		// header when temp save is on; order type, channel and totals stay in memory only.
		switch (type) {
			case TOTAL_AMOUNT: totalAmt = value; break;
			case NET_AMOUNT: netAmount = value; break;
			case CONTRACT_NUM:
				contractNum = value;
				if (bAllowTempSave) {
					// Only row 0 is updated, as the temporary header holds one order. A failed
					// insert shows an error, but the new value stays in the field.
					if(dtTmpHdr.getRowSize() > 0){
						dtTmpHdr.getRow(0).set("contract_no", contractNum);
					}
					try {
						cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
					} catch (Exception ex) {
						cls_dialog.Err(this, "Failed to insert contract num to database");
					}
				}
				break;
			case ORDER_PERSON:
				orderPerson = value;
				if (bAllowTempSave) {
					if(dtTmpHdr.getRowSize() > 0){
						dtTmpHdr.getRow(0).set("ord_person", orderPerson);
					}
					try {
						cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
					} catch (Exception ex) {
						cls_dialog.Err(this, "Failed to insert order person to database");
					}
				}
				break;
			case ORDER_TYPE:
				strOrdType = value;
				break;
			case PO_NUM:
				poNum = value;
				if (bAllowTempSave) {
					if(dtTmpHdr.getRowSize() > 0){
						dtTmpHdr.getRow(0).set("po_no", poNum);
					}
					try {
						cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
					} catch (Exception ex) {
						cls_dialog.Err(this, "Failed to insert poNum to database");
					}
				}
				break;
			case REMARKS:
				remarks = value;
				if (bAllowTempSave) {
					if(dtTmpHdr.getRowSize() > 0){
						dtTmpHdr.getRow(0).set("remarks", remarks);
					}
					try {
						cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
					} catch (Exception ex) {
						cls_dialog.Err(this, "Failed to insert remarks to database");
					}
				}
				break;
			case CHANNEL:
				strChannel = value;
				break;
			case TOTAL_DISC:
				totalDiscount = value;
				break;
		}
	}

	@Override
	public void onInitDeliveryDialog() {
		initDeliveryDialog();
	}

	@Override
	public void onInitAddInfoDialog() {
		initAddInfoDialog();
	}

	@Override
	public void onInitHdrDiscDialog(double netAmount) {
		initHdrDiscDialog(netAmount);
	}

	@Override
	public void onInitPayTermDialog() {
		initPayTermDialog();
	}

	@Override
	public void onInitSORetDialog() {
		initSORetDialog();
	}

	@Override
	public cls_datatable onGetSOHeaderDiscountDatatable() {
		return dtSOHdrDisc;
	}

	@Override
	public ArrayList<CondType> onGetHeaderDiscountList() {
		return null;
	}

	@Override
	public void onRetrieveDiscount(SOItem soItem) {
		if (isMultiLineDiscount) {
			HashMap<String, String> condition = new HashMap<>();
			condition.put("prd_code", soItem.getPrdCode());
			condition.put("disc_ind", "M");
			// Selects rows for this product marked with disc_ind "M", the kind of discount this
			// method fetches.
			cls_datatable.cls_datarow[] dr = dtSOLineDisc.select(condition);
			// Only fetch multi-line discounts once per product
			if (dr.length <= 0) {
				RetrieveDiscount(dtSOLineDisc, soItem, soItem.getPrdCode(), strCustCode,
						soItem.getUomCode(), Integer.valueOf(soItem.getQuantity()), "", "");
			}


			// The whole line-discount table is written each time a discount is retrieved, not just
			// the new rows.
			if (bAllowTempSave && dtSOLineDisc.getRowSize() > 0) {
				try {
					cls_txn_so_new.insertTmpHdrLineDiscount(dtSOLineDisc);
				} catch (Exception ex) {
					cls_dialog.Info(this, "insert line discount error:" + ex.toString());
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		// Add-product opens the right drawer and product listing opens the left; other views are
		// ignored.
		switch (arg0.getId()) {
			case R.id.add_product_side:
				drawerLayout.openDrawer(Gravity.RIGHT);
				break;
			case R.id.product_listing_side:
				drawerLayout.openDrawer(Gravity.LEFT);
				break;
		}
	}
}
