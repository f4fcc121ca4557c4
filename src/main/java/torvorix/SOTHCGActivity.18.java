/*
 * Handles part of a sales-order screen: confirming and saving an order, checking whether the
 * customer is blocked, and choosing a ship-to address. In the save path, showSaveConfirmDialogBox
 * can first compare the FOC value against the order's net amount. Confirming then saves the order
 * with status "P" (or "K" for KIV) and clears the working tables and the propose order. For the
 * ship-to address, checkShipToCode fills it in directly when there is one address, or opens
 * initShipToAddrSelDialog when there are several. Both paths copy the chosen address into the str*
 * fields and, when temp save is allowed, into row 0 of dtTmpHdr before persisting it. The customer
 * code together with salesOrgCode, division and distChannel keys every database lookup here.
 */
package torvorix;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import cor_Utils.cls_Utils;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements
		AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener
		, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {
	/**
	 * Used to clear the propose order and to read average purchase quantity, so it must be
	 * assigned before either runs.
	 */
	private cls_txn_so_new soDB;

	/**
	 * Order lines keyed by "qty", "bonus_type" and "ord_type", which the check methods read; it is
	 * cleared after a save.
	 */
	public cls_datatable dtSOSumm = new cls_datatable();
	public cls_datatable dtSOHdrDisc = new cls_datatable();	
	/**
	 * Draft header; row 0 must already exist whenever bAllowTempSave is true and a customer code
	 * is set, because address fields are written straight into it.
	 */
	public cls_datatable dtTmpHdr = new cls_datatable();

	public ArrayList<SOItem> addedSOItemList = new ArrayList<>();
	/**
	 * An empty customer code makes checkShipToCode and checkAccountBlocked do nothing.
	 */
	public String strCustCode = "", strTxnNo;
	public String strMode = "";
	public String addr = "";
	public String salesOrgCode = "", division = "", distChannel = "";
	public String strShipToCode = "", strShipToName = "", strAdd1 = "", strAdd2 = "", strAdd3 = "", strAdd4 = ""
			, strCity = "", strPostCode = "", strStreet = "", strTelNo = "";	
	/**
	 * Holds the last block indicator from checkAccountBlocked: "1", "2", other, or null when the
	 * lookup found none.
	 */
	private String strCustBlockInd;	
	private String strOrdType = "";
	/**
	 * Formatted amounts that may contain comma grouping; they are stripped and parsed during the
	 * rtm FOC check, so both must hold numbers when that check runs.
	 */
	private String totalAmt = "";
	private String totalDiscount = "";
	public boolean bIsDeliveryMan = false;
	public boolean bAllowTempSave = false;
	private Dialog curShowDialog = null;
	/**
	 * Set to true by proceedSave just before it calls onNotifySaveBtnClick again from the one-time
	 * ship-to dialog.
	 */
	private boolean bSkipOneTimeShiptoAddrCheck = false;

	public void showSaveConfirmDialogBox(int messageID) {
		// Runs the FOC check only when the "rtm" setup value is exactly "1".
		boolean bIsRtm = "1".equals(cls_variable.retrieveSetupSettingValue("rtm"));
		if(bIsRtm) {
			double dbTtlFocValue = 0.00;
			for(SOItem objItem : addedSOItemList){
				// A line counts as FOC when its order type is TANN or its bonus type is M;
				// checkListPrice is called before its list price is read.
				if("TANN".equals(objItem.getOrdType())||"M".equals(objItem.getBonusType())){
					checkListPrice(objItem);
					double dbPrice = objItem.getListPriceInDouble();
					double dbQty = objItem.getQuantityInInteger();
					// For example, a quantity of 2 at a list price of 10.50 adds 21.00 to the FOC
					// total.
					dbTtlFocValue += (dbQty*dbPrice);
				}
			}
			// Net amount is the total plus the discount, so "1,200.00" and "100.00" give 1300.0; a
			// FOC total of 1350 then shows the warning and returns without opening the confirm
			// dialog.
			double totalNetAmt = Double.parseDouble(totalAmt.replace(",",""))+Double.parseDouble(totalDiscount.replace(",",""));
			if(dbTtlFocValue > totalNetAmt){
				cls_dialog.Warning(this, "Total FOC value is greater than order net amount.");
				return;
			}
		}
		String strConfirmSaveMssg = getString(messageID);
		String strOrdType = this.strOrdType;
		// When an order type is set, its code and reason name are put in front of the confirm
		// message.
		if (strOrdType != null && !"".equals(strOrdType)) {
			String strOrdTypeName = SOTHCGDBHelper.getReasonName(this.strOrdType);
			String strOrdTypeMessage = getString(R.string.ordTypeMessage, this.strOrdType + " - " + strOrdTypeName);
			strConfirmSaveMssg = strOrdTypeMessage + strConfirmSaveMssg;
		}
		AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(SOTHCGActivity.this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(strConfirmSaveMssg)
				.setPositiveButton(R.string.cls_so_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// The summary is updated before the save, and clearing and budget updates
						// follow it; only this branch touches the daily summary and the budgets.
						updateDailyTxnSumm();
						saveSOTxn("P");
						// The tables are kept only when rtm is on and the user is a delivery man;
						// in every other case they are cleared.
						if(!bIsRtm || !bIsDeliveryMan) {
							dtSOSumm.clear();
							dtSOHdrDisc.clear();
						}
						clearSOProposeOrder();				
						cls_Utils.appendLog("showSaveConfirmDialogBox: save as P. strTxnNo=" + strTxnNo);
						updateFOCBudgetUsageAmount();
						updateDIBudgetUsageAmount();
					}
				}).setNeutralButton(getString(R.string.cls_so_kiv), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// KIV saves with status "K" and always clears the tables; it skips the
						// daily summary and budget updates.
						saveSOTxn("K");
						dtSOSumm.clear();
						dtSOHdrDisc.clear();
						clearSOProposeOrder();
						cls_Utils.appendLog("showSaveConfirmDialogBox: save as K. strTxnNo=" + strTxnNo);
					}
				}).setNegativeButton(getString(R.string.cls_so_back), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1){
					}
				})
				.create();
		// The dialog is kept in curShowDialog.
		curShowDialog = saveConfirmDialogBox;
		saveConfirmDialogBox.show();

		// getButton is called after show(), because the dialog's buttons are not available to
		// fetch before then.
		Button btnKIV = saveConfirmDialogBox.getButton(AlertDialog.BUTTON_NEUTRAL);
		// The KIV button is hidden when the "vn_dms_on" setting is "1".
		boolean bIsVNDMS = "1".equals(cls_variable.retrieveSetupSettingValue("vn_dms_on"));
		if(bIsVNDMS){
			btnKIV.setVisibility(View.GONE);
		} else {
			btnKIV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows the block code text; the dialog cannot be cancelled, so the user must press OK, which
	 * closes the activity.
	 */
	public void showCustomerBlockMessage(String message) {
		View view = getLayoutInflater().inflate(R.layout.cust_block_mssg_layout, null);
		TextView tv = (TextView) view.findViewById(R.id.block_code_desc);
		tv.setText(getString(R.string.cust_blockcode) + ": " + message);
		AlertDialog showConfirmDialogBox = new AlertDialog.Builder(SOTHCGActivity.this)
				.setTitle(getString(R.string.cls_so_warning))
				.setView(view)
				.setPositiveButton(getString(R.string.txn_time_out_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						SOTHCGActivity.this.finish();
					}
				})
				.create();
		showConfirmDialogBox.setCancelable(false);
		showConfirmDialogBox.show();
		doKeepDialog(showConfirmDialogBox);
	}

	/**
	 * Soft-block prompt: Yes does nothing and lets the order continue, while No closes the
	 * activity.
	 */
	public void showCustomerBlockConfirmDialogBox() {
		AlertDialog showConfirmDialogBox = new AlertDialog.Builder(SOTHCGActivity.this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(R.string.strCustBlock)
				.setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).setNeutralButton(getString(R.string.cls_so_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						SOTHCGActivity.this.finish();
					}
				}).create();
		showConfirmDialogBox.show();
	}

	/**
	 * Same choice as the customer block prompt, shown for a cheque block.
	 */
	public void showChequeBlockConfirmDialogBox() {
		AlertDialog showConfirmDialogBox = new AlertDialog.Builder(SOTHCGActivity.this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(R.string.strChequeBlock)
				.setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {

					}
				}).setNeutralButton(getString(R.string.cls_so_no), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						SOTHCGActivity.this.finish();
					}
				}).create();
		showConfirmDialogBox.show();
	}

	private void showDownloadMasterDialogBox(String errorMessage) {

		Dialog dlg;

		// The fixed download prompt comes first, then a blank line, then the given error text.
		String strMessage = getString(R.string.strAdmMasterListDlMssg) + "\r\n\r\n" + errorMessage;

		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_so_warning))
				.setMessage(strMessage)
				.setPositiveButton(getString(R.string.strGoToDl), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// clear all drafts
						try {
							// If clearing the drafts fails, the error is shown, but the result is
							// still set and the activity still finishes.
							cls_txn_so_new.clearOrdTmpTable();
						} catch (Exception e) {
							cls_dialog.Err(SOTHCGActivity.this, e.toString());
						}
						// jump to synchronization page
						Intent intent = new Intent();
						// Returns result code 0 with module "sync" so the caller can open
						// synchronization.
						intent.putExtra("module", "sync");
						setResult(0, intent);
						finish();
					}
				}).setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		dlg = builder.create();
		dlg.show();
		SOTHCGActivity.doKeepDialog(dlg);

	}
	/**
	 * Lists the one-time ship-to details; Edit reopens the delivery dialog, and Yes resumes the
	 * save.
	 */
	private void showOneTimeCustShipToAddrDialogBox() {
		AlertDialog dlg;
		String message = getResources().getString(R.string.onetime_shipto_message, strShipToCode, strAdd1, strAdd2
				, strStreet, strTelNo, strCity, strPostCode);
		boolean bHideYesBtn = "1".equals(cls_variable.retrieveSetupSettingValue("one_time_cust_detl_check"));
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(message)
				.setNegativeButton(getString(R.string.edit_shipto), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						initDeliveryDialog();

					}
				});
		dlg = alertDialogBuilder.create();
		// When "one_time_cust_detl_check" is "1", no Yes button is added, so the user can only
		// edit the details.
		if(!bHideYesBtn){
			dlg.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					proceedSave();
				}
			});
		}

		dlg.show();
		SOTHCGActivity.doKeepDialog(dlg);
	}

	/**
	 * The dialog cannot be cancelled, so OK is the only way out; it clears dtSOSumm, returns
	 * RESULT_OK only in mode "E", and finishes.
	 */
	public void showTransactionSaveDialogBox(int messageID, String strKiv) {

		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				dtSOSumm.clear();
				// matches takes a regex that must match the whole string, so this is true only
				// when strMode is exactly "E".
				if (strMode.matches("E")) {
					setResult(RESULT_OK);
				}
				finish();
			}
		};

		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.information))
				.setMessage(messageID).setCancelable(false).setPositiveButton("OK", listener).create();
		exitConfirmDialogBox.show();
		SOTHCGActivity.doKeepDialog(exitConfirmDialogBox);

	}

	private void proceedSave() {
		bSkipOneTimeShiptoAddrCheck = true;
		onNotifySaveBtnClick();
	}

	private void clearSOProposeOrder() {
		try {
			// Failures are shown to the user and not thrown, so the save flow goes on.
			soDB.ClearProposeOrder(this, strCustCode);
		} catch (Exception e) {
			cls_dialog.Err(SOTHCGActivity.this, "SOTHCGActivityClearSOProposeOrder:" + e.getMessage());
		}
	}

	// Update Daily Transaction summary
	private void updateDailyTxnSumm() {
		// Today's short date together with type "SO" is the key for the summary row.
		String strDate = cls_format.formatShortDate(Calendar.getInstance());
		Double dblTtlAmt = 0.0;
		DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("SO", strDate);
		try {

			// An existing row gets its count raised by one (3 becomes 4) and its amount rewritten
			// as the stored amount plus dblTtlAmt; with no row, a new one is inserted with count
			// "1".
			if (data != null) {
				dblTtlAmt = data.getAmount() + dblTtlAmt;
				cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, data.getNumber() + 1,
						dblTtlAmt.toString(), "SO", data.getId());
			} else {

				cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", dblTtlAmt.toString(), "SO");
			}
		} catch (Exception e) {
			cls_dialog.Err(SOTHCGActivity.this, e.getMessage());
		}
	}

	/**
	 * Returns false at the first row whose qty text is exactly "0"; text such as "0.0" passes, and
	 * an empty table returns true.
	 */
	private Boolean checkSOQuantityData() {
		Boolean bReturn = true;
		for (int i = 0; i <= dtSOSumm.getRowSize() - 1; i++) {
			if (dtSOSumm.getRow(i).get("qty").toString().equals("0")) {
				bReturn = false;
				break;
			}
		}
		return bReturn;
	}

	/**
	 * True as soon as any row's bonus type is not M; an empty table or an all-M table gives false.
	 */
	private boolean checkHasSalesItem(){
		for (int i = 0; i <= dtSOSumm.getRowSize() - 1; i++) {
			if(!"M".equals(dtSOSumm.getRow(i).get("bonus_type").toString())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads only row 0, so the caller must make sure dtSOSumm has at least one row.
	 */
	private boolean checkIsFirstLineFOC(){
		return "M".equals(dtSOSumm.getRow(0).get("bonus_type"))
				|| "TANN".equals(dtSOSumm.getRow(0).get("ord_type"));
	}

	private void checkAccountBlocked() {
		try {
			// Runs only when the "account_blocked" lock setting is "1" and a customer is chosen.
			if ((cls_variable.retrieveLockSettingValue("account_blocked").equals("1"))
					&& !strCustCode.isEmpty()) {
                String strBlockInd = SOTHCGDBHelper
						.customerBlock(strCustCode, salesOrgCode,
								division, distChannel);
				strCustBlockInd = strBlockInd;
				if (strBlockInd != null) {
					// Indicator "2" is a hard block that shows the block code and ends the
					// activity; "1" asks the user to confirm; any other value shows nothing.
					if ("2".equals(strBlockInd)) {
						ObjectClass blockCode = SOTHCGDBHelper
								.customerBlockCode(strCustCode);
						String message = "";
						if (blockCode != null) {
                            // The block message becomes "value - text", or stays empty when no
                            // block code is found.
                            message = blockCode.getValue() + " - " + blockCode.getText();
						}
						showCustomerBlockMessage(message);
					} else if ("1".equals(strCustBlockInd)) {
                        showCustomerBlockConfirmDialogBox();
					}
				}

			}
		} catch (Exception e) {
			cls_dialog.Err(SOTHCGActivity.this, e.toString());
		}
	}

	public void checkShipToCode() {
		if (!this.strCustCode.isEmpty()) {
			try {
				ArrayList<ShipToAddr> addrList = SOTHCGDBHelper.getShipToAddressList(
						this.strCustCode, salesOrgCode, distChannel, division);
				
				// With more than one address the user picks; with exactly one it is taken
				// automatically; with none nothing happens. A ship-to code that is already set is
				// never replaced here.
				if (addrList.size() > 1) {
					
					if (strShipToCode == null || strShipToCode.equals("")) {
                        initShipToAddrSelDialog(addrList);
					}

				} else if (addrList.size() == 1) {
					if (strShipToCode == null || "".equals(strShipToCode)) {
						cls_Utils.appendLog("checkShipToCode: select default shiptocode");
						ShipToAddr addr = addrList.get(0);
						strShipToCode = addr.getShipToCode();
						strShipToName = addr.getShipToName();
						strAdd1 = addr.getAdd1();
						strAdd2 = addr.getAdd2();
						strAdd3 = addr.getAdd3();
						strAdd4 = addr.getAdd4();
						strCity = addr.getCity();
						strPostCode = addr.getPostCode();

						// Mirrors the default address into the draft header and persists it, so a
						// stored draft carries the ship-to.
						if (bAllowTempSave && strCustCode != null
								&& !"".equals(strCustCode)) {

							dtTmpHdr.getRow(0).set("add_1", strAdd1);
							dtTmpHdr.getRow(0).set("add_2", strAdd2);
							dtTmpHdr.getRow(0).set("add_3", strAdd3);
							dtTmpHdr.getRow(0).set("add_4", strAdd4);
							dtTmpHdr.getRow(0).set("city", strCity);
							dtTmpHdr.getRow(0).set("postcode", strPostCode);
							dtTmpHdr.getRow(0).set("shipto_code",
									strShipToCode);

							try {
								cls_txn_so_new
										.insertOrdTxnHdr(dtTmpHdr);
							} catch (Exception e) {
								cls_dialog.Err(SOTHCGActivity.this, e.toString());
							}
						}
					}
				}
			} catch (Exception e) {
				cls_dialog.Err(SOTHCGActivity.this, e.getMessage());
			}
		}
	}

	public void initShipToAddrSelDialog(ArrayList<ShipToAddr> addrList) {

		// The dialog cannot be cancelled or dismissed by an outside touch, so a ship-to must be
		// picked before it closes.
		final Dialog dialog = new Dialog(SOTHCGActivity.this, R.style.dialog);

		dialog.setContentView(R.layout.so_ship_to_addr_sel_layout);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);

		ListView addrListView = (ListView) dialog.findViewById(R.id.del_addr_list);

		addrListView.setAdapter(new ShipToAddressAdapter(addrList));
		addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				cls_Utils.appendLog("initShipToAddrSelDialog shipToAddr selected");

				ShipToAddr addr = (ShipToAddr) arg0.getAdapter().getItem(arg2);

				strShipToCode = addr.getShipToCode();
				strShipToName = addr.getShipToName();
				strAdd1 = addr.getAdd1();
				strAdd2 = addr.getAdd2();
				strAdd3 = addr.getAdd3();
				strAdd4 = addr.getAdd4();
				strCity = addr.getCity();
				strPostCode = addr.getPostCode();

				// Same draft-header update as the single-address path in checkShipToCode.
				if (bAllowTempSave && strCustCode != null && !"".equals(strCustCode)) {

					dtTmpHdr.getRow(0).set("add_1", strAdd1);
					dtTmpHdr.getRow(0).set("add_2", strAdd2);
					dtTmpHdr.getRow(0).set("add_3", strAdd3);
					dtTmpHdr.getRow(0).set("add_4", strAdd4);
					dtTmpHdr.getRow(0).set("city", strCity);
					dtTmpHdr.getRow(0).set("postcode", strPostCode);
					dtTmpHdr.getRow(0).set("shipto_code", strShipToCode);

					try {
						cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
					} catch (Exception e) {
						cls_dialog.Err(SOTHCGActivity.this, e.toString());
					}
				}
				dialog.dismiss();
				Log.d("DEVTAG","selected ship to code="+strShipToCode);
			}
		});

		dialog.show();
	}
	/**
	 * Returns the "qty" column of the first row, or an empty string when there are no rows; the
	 * cursor is closed in both cases.
	 */
	private String RetrieveAvgPurchaseQty(String strCustCode, String strPrdCode, String strUOMCode) {
		String strAvgPurchaseQty = "";
		Cursor csr = soDB.rtrvAvgPurchaseQty(strCustCode, strPrdCode, strUOMCode);
		if (csr.getCount() > 0) {
			csr.moveToFirst();
			strAvgPurchaseQty = csr.getString(csr.getColumnIndex("qty"));
		}
		csr.close();
		return strAvgPurchaseQty;
	}
}
