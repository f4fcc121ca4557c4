/*
 * Sales order entry screen that fills product lists from database cursors, records reason codes
 * per item, assembles one header row from the customer, ship-to and totals fields, and saves it
 * with the summary and discount tables through the sales order helper. The detail tables dtSOSumm,
 * dtSOHDR, dtSOHdrDisc and dtSOLineDisc are shared by all methods and hold the order between
 * screens. A save runs in this order: the confirm dialog checks the PO and the minimum value, then
 * updateDailyTxnSumm, then saveSOTxn with status "P" or "K", and then the summary, header
 * discounts and proposed order are cleared. strMode picks whether saveSOTxn inserts a new order
 * ("N") or updates an existing one.
 */
package quavovio;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
import datastructure.CustomerMappingInfo;
import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import revamp.EPActivityBase;

import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

public class SOActivity extends EPActivityBase implements
		AdapterView.OnItemSelectedListener, ISelectCustomerListener,
		ISOCallbackListener, View.OnClickListener,
		StockLevelFragment.TaskCallbacks, ContractFragment.ContractCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener, DialogInterface.OnCancelListener

{
	/**
	 * Generated on the first save if still null or empty, then reused, so a second save in the
	 * same session keeps the same number.
	 */
	private String strTxnNo;
	private cls_txn_drc_new ifcDB;
	private SOMainContainerFragment soContainerFragment;
	private cls_txn_so_new soDB;
	// ********************************************************************************************************************************************
	// Details
	// ********************************************************************************************************************************************
	public cls_datatable dtSOSumm = new cls_datatable();
	public cls_datatable dtSOHdrDisc = new cls_datatable();
	/**
	 * Header table. saveSOTxn appends one row to it per save and hands the whole table to the
	 * helper.
	 */
	public cls_datatable dtSOHDR = new cls_datatable();
	public cls_datatable dtSOLineDisc = new cls_datatable();
	/**
	 * Customer code. It keys the product query, the proposed order clear and the attachment
	 * insert, and an empty value stops the delivery dialog from opening.
	 */
	public String strCustCode = "",  strCustTypeCode;
	private String strVisitID = "", strContCode = "", strContName = "",
			strMode = "";
	public String strGST = "0.0";
	/**
	 * Lower bound for the order total. It is enforced only on the confirm path and only when setup
	 * "txn_so_min_value_kiv" is "1".
	 */
	private double dMinValue = 0.0;
	private String strShipToCode = "", strAdd1 = "", strAdd2 = "",
			strAdd3 = "", strAdd4 = "", strCity = "", strStreet = "",
			strTel = "", strZoneCode = "", strPostCode = "",
			strPartialDlvy = "Y", strDlvryDate = "";
	private String strUrgentFlat = "";
	private String strRouteCode = "", strCustDiscMode = "",
			strCustDiscAmt = "", strInvInd = "", strDescInd = "",
			strOrdType = "", strOrdReason = "", strDlvyBlk = "N";
	private String strHdrPayTermCode = "", strHdrPayTermName = "",
			strHdrPayTermDate = "";
	private String strBackDate;
	private String totalAmt = "", totalDiscount = "", netAmount = "",
			remarks = "", poNum = "", orderPerson = "";
	private String contractNum = "";
	private String strChannel = "";
	/**
	 * Passed unchanged into the product list query.
	 */
	private String strPrdExc = "%";
	/**
	 * When true, checkShipToCodeAndSettings opens the delivery dialog for any chosen customer, not
	 * only for customers with several ship-to addresses.
	 */
	private boolean bFuturePricing = false;
	/**
	 * -1 means no tab to report. Any other value is returned to the caller as the "selected_tab"
	 * extra on exit.
	 */
	private int selectedTabPos = -1;
	/**
	 * Entry time of the transaction, written as txn_date_in unless a back date applies.
	 */
	private Calendar calDateIn;
	/**
	 * Attachments inserted into the image table after every save attempt, keyed by customer code
	 * and transaction number.
	 */
	private ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<>();
	/**
	 * Passed to both save calls together with the detail tables.
	 */
	private byte[] byteArray;
	/**
	 * Passed into the product list query with the customer and contact codes.
	 */
	private CustomerMappingInfo objCustMappingData = new CustomerMappingInfo();


	//****************************************************************************************
	// Methods
	//****************************************************************************************

	private ArrayList<SOItem> getProductList(String strAgencyCode,
			String strPrdGrpCode, String strPrdGrpName, String strWarehouse,
			int intSort) {
		// The product query is filtered by the current text of the filter spinner.
		String strFilter = "";
		ArrayList<SOItem> productList = new ArrayList<>();
		Spinner spnFilter = (Spinner) findViewById(R.id.frm_txn_drc_filter);
		strFilter = spnFilter.getSelectedItem().toString();
		try {
			Cursor cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(this,
					strAgencyCode, strPrdGrpCode, strWarehouse, intSort,
					strPrdExc, strFilter, strCustTypeCode, strCustCode,strContCode,objCustMappingData);

			// Columns 0, 1 and 3 are read by position, so the query's column order must stay
			// fixed. The flag columns are read by name.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				boolean isContractPrd = false;
				String strPrdCode = cur.getString(0);
				String strPrdDesc = cur.getString(1);
				String strStkLvl = cur.getString(3);
				String isPromotion = cur.getString(cur
						.getColumnIndex("isPromotion"));
				String isMustSell = cur.getString(cur
						.getColumnIndex("mustSell"));
				// Only the exact string "1" marks a contract product. Null or any other value
				// leaves the flag false.
				if ("1".equals(cur.getString(cur
						.getColumnIndex("isContractPrd")))) {
					isContractPrd = true;
				}

				SOItem item = new SOItem(strPrdCode, strPrdDesc, strPrdGrpCode,
						strPrdGrpName, isPromotion, isMustSell);
				item.setStockLevel(strStkLvl);//Stock Level
				item.setContractPrd(isContractPrd);
				productList.add(item);
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			// On failure the rows read so far are still returned, so the caller may get a partial
			// or empty list.
			cls_dialog.Err(this, "getProductList: " + e.getMessage());
		}
		return productList;
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	private void saveSOTxn(String strKiv) {
		// Numbering happens before the empty check, so a number is generated even if nothing is
		// saved.
		if (strTxnNo == null || strTxnNo.isEmpty())
			strTxnNo = cls_gen_txn_no.GenTxnNo("SO");
		if (dtSOSumm.getRowSize() == 0) {
			cls_dialog.Warning(this, getString(R.string.strNoDataSave));
		} else if (dtSOSumm.getRowSize() > 0) {
			Calendar calDateOut = Calendar.getInstance();

			// Runs the summary page total calculation before the header row is filled.
			soContainerFragment.onSummaryPageCalculateTotal();

			cls_datatable.cls_datarow dr = dtSOHDR.newRow();
			dr.set("txn_no", strTxnNo);
			dr.set("txn_status", strKiv);
			dr.set("cust_code", strCustCode);
			dr.set("cont_code", strContCode);
			dr.set("cont_name", strContName);
			if (cls_variable.getSalesAreaCodeSetupTable() == null)
				dr.set("sales_area_code", "");
			else
				dr.set("sales_area_code", cls_variable.getSalesAreaCodeSetupTable());
			dr.set("salesrep_code", cls_variable.getSalesmanCode());
			dr.set("visit_id", strVisitID);
			if (strBackDate == null)
				strBackDate = "";
			// With a back date, both in and out dates use the back date and act_txn_date records
			// the real time. Otherwise out is now, in is calDateIn and act_txn_date stays empty.
			if (cls_variable.isBackDateSelected(strBackDate,
					cls_format.formatLongDate(calDateIn))) {
				dr.set("txn_date_out",
						strBackDate);
				dr.set("txn_date_in",
						strBackDate);
				dr.set("act_txn_date", cls_format.formatLongDate(calDateOut));
			} else {
				dr.set("txn_date_out",
						cls_format.formatLongDate(calDateOut));
				dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
				dr.set("act_txn_date", "");
			}
			
			dr.set("po_no", poNum);
			dr.set("ttl_ord_amt", totalAmt);
			dr.set("disc_amt", totalDiscount);
			dr.set("pay_amt", netAmount);
			// Line breaks become spaces so the stored remark is a single line, e.g.
			// "deliver\r\nam" becomes "deliver  am".
			remarks = remarks.replaceAll("[\\n\\r]", " ");
			dr.set("remarks", remarks);
			dr.set("gst_amt", strGST);
			dr.set("txn_timestamp", cls_format.formatLongDate(calDateOut));

			dr.set("shipto_code", strShipToCode);
			// Default delivery date is today plus the "dlvy_date_no" setup days, with empty
			// meaning 0. For example "3" on the 10th gives the 13th in short date format. The
			// result is kept in strDlvryDate, so later saves reuse it.
			if (strDlvryDate.equals("") || strDlvryDate==null) {
				String strDlvryDateNo = cls_variable
						.retrieveSetupSettingValue("dlvy_date_no");
				if (strDlvryDateNo.equals(""))
					strDlvryDateNo = "0";
				Calendar calDlvryDate = Calendar.getInstance();
				calDlvryDate.add(Calendar.DATE,
						Integer.parseInt(strDlvryDateNo));
				strDlvryDate = cls_format.formatShortDate(calDlvryDate);
			}

			dr.set("shipto_date", strDlvryDate);
			dr.set("urgent_flag", strUrgentFlat);

			dr.set("add_1", strAdd1);
			dr.set("add_2", strAdd2);
			dr.set("add_3", strAdd3);
			dr.set("add_4", strAdd4);
			dr.set("city", strCity);
			dr.set("street", strStreet);
			dr.set("tel", strTel);
			dr.set("zone_code", strZoneCode);
			dr.set("postcode", strPostCode);

			dr.set("route_code", strRouteCode);
			dr.set("pay_term_code", strHdrPayTermCode);
			dr.set("pay_term_name", strHdrPayTermName);
			dr.set("pay_date", strHdrPayTermDate);
			dr.set("cust_disc_mode", strCustDiscMode);
			dr.set("cust_disc_amt", strCustDiscAmt);
			// Partial delivery is forced to "N" unless the lock setting is "1". Even then an empty
			// value still becomes "N".
			if (!cls_variable.retrieveLockSettingValue("partial_dlvy").equals(
					"1"))
				dr.set("partial_dlvy", "N");
			else if (strPartialDlvy.equals(""))
				dr.set("partial_dlvy", "N");
			else
				dr.set("partial_dlvy", strPartialDlvy);

			// Delivery block follows the same rule: "N" unless the "dlvy_blk" lock is "1" and the
			// field is non-empty.
			if (!cls_variable.retrieveLockSettingValue("dlvy_blk").equals("1"))
				dr.set("dlvy_blk", "N");
			else if (strDlvyBlk.equals(""))
				dr.set("dlvy_blk", "N");
			else
				dr.set("dlvy_blk", strDlvyBlk);
			dr.set("inv_ind", strInvInd);
			dr.set("desc_ind", strDescInd);
			dr.set("ord_type", strOrdType);
			dr.set("ord_reason", strOrdReason);
			dr.set("ord_person", orderPerson);
			dr.set("contract_no", contractNum);
			dr.set("channel", strChannel);
			dtSOHDR.add(dr);
			try {
				// New orders also advance the stored "SO" number and set isTxnSaved, which the
				// edit path does not do.
				if (strMode.matches("N")) {
					if (soDB.SaveSOHdr(dtSOHDR, dtSOSumm, dtSOHdrDisc,
							dtSOLineDisc, byteArray)) {
						updateDailyTxnSumm();
						cls_gen_txn_no.UpdateTxnNo("SO");
						cls_gen_txn_no.isTxnSaved = true;
						// Pressing OK empties the order lines and closes the screen. The dialog
						// cannot be cancelled, so this is the only way out.
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dtSOSumm.clear();

								if (strMode.matches("E"))
									setResult(RESULT_OK);
								finish();
							}
						};

						AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(
								this)
								.setTitle(getString(R.string.information))
								.setMessage(R.string.strTransactionHasBeenSave)
								.setCancelable(false)
								.setPositiveButton("OK", listener).create();
						exitConfirmDialogBox.show();
					} else {
						// A failed insert leaves the screen open with an error, but the temp table
						// is still cleared and attachments inserted below.
						cls_dialog.Err(this, getString(R.string.cls_so_save_success)+"\n"+ getString(R.string.cls_so_pls_check_admin));
					}
				} else {
					// Edit saves pass strKiv as well, so the helper receives the "P" or "K" status
					// for the update.
					if (soDB.saveSOHdr_EDIT(dtSOHDR, dtSOSumm, dtSOHdrDisc,
							dtSOLineDisc,  strKiv, byteArray)) {
						updateDailyTxnSumm();
						DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int whichButton) {
								dtSOSumm.clear();

								if (strMode.matches("E"))
									setResult(RESULT_OK);
								finish();
							}
						};

						AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(
								this)
								.setTitle(getString(R.string.information))
								.setMessage(
										R.string.strTransactionHasBeenUpdate)
								.setCancelable(false)
								.setPositiveButton("OK", listener).create();
						exitConfirmDialogBox.show();
					}
				}
                // Runs after both the insert and the edit path. Attachment errors are only
                // printed, so they never block the save result shown above.
                cls_txn_so_new.clearOrdTmpTable();
                try {
                    cls_txn_so_new.insertImageTable(alAttachementItems,strCustCode,strTxnNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception ex) {
				cls_dialog.Err(this, "SOActivitySaveSOTxn:" + ex.getMessage());
			}
		}
	}

	/**
	 * Returns null if the lookup throws, or if no row is found. When several rows come back, each
	 * creates a new item, so the last row's group wins.
	 */
	private SOItem getPrdGrpInfo(String strPrdCode) {
		Cursor cs;
		SOItem item = null;
		try {
			cs = ifcDB.RetrievePrdGrpInfo(strPrdCode);
			if (cs.getCount() > 0) {
				if (cs.moveToFirst()) {
					do {
						item = new SOItem();
						item.setPrdGroupCode(cs.getString(cs
								.getColumnIndexOrThrow("prd_grp_code")));
						item.setPrdGroupName(cs.getString(cs
								.getColumnIndexOrThrow("prd_grp_name")));
						// VAT is set only when the "so_vat_setting" lock is on, with a "%" suffix,
						// e.g. "6" becomes "6%".
						if (cls_variable
								.retrieveLockSetting("so_vat_setting"))
							item.setVat(cs.getString(cs
									.getColumnIndexOrThrow("vat")) + "%");
					} while (cs.moveToNext());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return item;
	}

	private void showReasonCodeDialogBox(final SOItem item) {
		final Dialog dlgSOReason = new Dialog(this, R.style.dialog);
		dlgSOReason.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgSOReason.setContentView(R.layout.frm_txn_so_reason);
		ArrayList<ObjectClass> mObjectReason;
		// Each reason row passes column 1 and column 0 to ObjectClass. The OK button later reads
		// getValue as the code and getText as the name.
		Cursor cur = soDB.rtrvReason(this);
		cur.moveToFirst();
		mObjectReason = new ArrayList<>();

		while (!cur.isAfterLast()) {

			mObjectReason.add(new ObjectClass(cur.getString(1), cur.getString(0)));
			cur.moveToNext();
		}
		TextView prdName = (TextView) dlgSOReason.findViewById(R.id.prd_name);
		prdName.setText(item.getPrdCode() + " - " + item.getPrdName());
		final Spinner spnReason = (Spinner) dlgSOReason
				.findViewById(R.id.txn_so_ddl_reason);
		ArrayAdapter<ObjectClass> adapterReason = new ArrayAdapter<ObjectClass>(
				this, R.layout.frm_spinner_text, mObjectReason);
		adapterReason
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		spnReason.setAdapter(adapterReason);
		Button btnOK = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_ok);
		Button btnCancel = (Button) dlgSOReason
				.findViewById(R.id.txn_so_btn_cancel);

		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String strReasonCode = "";
				String strReasonName = "";
				// Position -1 means nothing is selected, as when the reason list is empty. The
				// dialog stays open after the message.
				if (spnReason.getSelectedItemPosition() == -1) {
					cls_dialog.Info(
							SOActivity.this,
							SOActivity.this
									.getString(R.string.txn_sel_reason_code_err));
					return;
				} else {
					if ((ObjectClass) spnReason.getSelectedItem() != null) {
						strReasonCode = ((ObjectClass) spnReason
								.getSelectedItem()).getValue();
						strReasonName = ((ObjectClass) spnReason
								.getSelectedItem()).getText();
					}
				}
				item.setPrdReasonName(strReasonName);
				item.setPrdReasonCode(strReasonCode);
				// The item joins the summary only after a reason is chosen, and the entry list is
				// refreshed so it appears at once.
				addSOToSummaryData(item);
				soContainerFragment.onRefreshEntryListView();
				dlgSOReason.dismiss();
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlgSOReason.cancel();
			}
		});

		dlgSOReason.show();

	}

	/**
	 * The Yes button discards the temp order table, returns RESULT_CANCELED with the last selected
	 * tab when one is set, and closes. The Cancel button only dismisses the dialog.
	 */
	private void showExitConfirmDialogBox() {
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(R.string.strConfirmExit)
				.setPositiveButton(getString(R.string.cls_so_yes),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = getIntent();
								try {
									cls_txn_so_new.clearOrdTmpTable();
								} catch (Exception e) {
									cls_dialog.Err(SOActivity.this, e.toString());
								}

								if(selectedTabPos != -1)
								intent.putExtra("selected_tab",selectedTabPos);
								setResult(RESULT_CANCELED, intent);
								finish();
							}
						})
				.setNegativeButton(getString(R.string.cls_so_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();
		exitConfirmDialogBox.show();
	}

	/**
	 * Three choices. Confirm saves with status "P" after the PO and minimum value checks. KIV
	 * saves with status "K" after only the PO check. Back does nothing.
	 */
	private void showSaveConfirmDialogBox() {
		AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(R.string.strConfirmSave)
				.setPositiveButton(getString(R.string.cls_so_confirm),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// A PO number is required only when setup "txn_so_po_validation"
								// is exactly "1". Whitespace-only PO numbers count as empty.
								if (cls_variable
										.retrieveSetupSettingValue("txn_so_po_validation") != null
										&& cls_variable
												.retrieveSetupSettingValue(
														"txn_so_po_validation")
												.equals("1")
										&& poNum.trim().length() == 0) {
									cls_dialog
											.Info(SOActivity.this,
													getString(R.string.strSOPOValidation));
								} else if (cls_variable.retrieveSetupSettingValue("txn_so_min_value_kiv").equals("1")) { 
									// Thousands separators are removed before parsing. For example
									// "1,250.50" becomes 1250.5, and with dMinValue 2000 the save
									// is refused with a message showing both numbers.
									Double dNet = Double.parseDouble(totalAmt.replace(",", ""));
									if(dMinValue > dNet)
										cls_dialog.Info(SOActivity.this, getString(R.string.strSONetValue) + " " + dNet + " " + 
											getString(R.string.strLessThanMinValue) + " " + String.valueOf(dMinValue));
									else {
										updateDailyTxnSumm();
										saveSOTxn("P");
										// Clearing after saveSOTxn returns means the summary is
										// emptied even when the save was refused or failed.
										dtSOSumm.clear();
										dtSOHdrDisc.clear();
										clearSOProposeOrder();
									}
								}
								else {
									updateDailyTxnSumm();
									saveSOTxn("P");
									dtSOSumm.clear();
									dtSOHdrDisc.clear();
									clearSOProposeOrder();
								}
							}
						})
				.setNeutralButton(getString(R.string.cls_so_kiv),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {

								if (cls_variable
										.retrieveSetupSettingValue("txn_so_po_validation") != null
										&& cls_variable
												.retrieveSetupSettingValue(
														"txn_so_po_validation")
												.equals("1")
										&& poNum.trim().length() == 0) {
									cls_dialog
											.Info(SOActivity.this,
													getString(R.string.strSOPOValidation));
								} else {
									// KIV saves skip the minimum value check and do not call
									// updateDailyTxnSumm here, though saveSOTxn calls it on
									// success.
									saveSOTxn("K");
									dtSOSumm.clear();
									dtSOHdrDisc.clear();
									clearSOProposeOrder();
								}

							}
						})
				.setNegativeButton(getString(R.string.cls_so_back),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).create();
		saveConfirmDialogBox.show();

	}

    /**
     * Yes dismisses the warning and lets the user continue. No closes the screen.
     */
    public void showCustomerBlockConfirmDialogBox(){
        AlertDialog showConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strCustBlock)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new android.content.DialogInterface.OnClickListener() {
                            public void onClick(android.content.DialogInterface dialog,
                                                int whichButton) {

                            }
                        })
                .setNeutralButton(getString(R.string.cls_so_no),
                        new android.content.DialogInterface.OnClickListener() {

                            public void onClick(android.content.DialogInterface dialog,
                                                int whichButton) {
                                finish();

                            }
                        }).create();
        showConfirmDialogBox.show();
    }

	/**
	 * Same choices as the customer block prompt: Yes continues and No closes the screen.
	 */
	public void showChequeBlockConfirmDialogBox(){
		AlertDialog showConfirmDialogBox = new AlertDialog.Builder(this)
				.setTitle(getString(R.string.cls_so_warning))
				.setMessage(R.string.strChequeBlock)
				.setPositiveButton(getString(R.string.cls_so_yes),
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(android.content.DialogInterface dialog,
												int whichButton) {

							}
						})
				.setNeutralButton(getString(R.string.cls_so_no),
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(android.content.DialogInterface dialog,
												int whichButton) {
								finish();

							}
						}).create();
		showConfirmDialogBox.show();
	}

	/**
	 * Removes this customer's proposed order through the helper. Failures are reported but do not
	 * stop the caller.
	 */
	private void clearSOProposeOrder() {
		try {
			soDB.ClearProposeOrder(this, strCustCode);
		} catch (Exception e) {
			cls_dialog.Err(this,
					"SOActivityClearSOProposeOrder:" + e.getMessage());
		}
	}

	/**
	 * Loads today's "SO" summary row. If it exists, the count goes up by one and the stored amount
	 * is written back unchanged. Otherwise a row is inserted with count "1" and amount "0.0".
	 */
	private void updateDailyTxnSumm() {
		String strDate = cls_format.formatShortDate(Calendar.getInstance());
		Double dblTtlAmt = 0.0;
		DailyTxnSummDataItem data = cls_txn_daily_txn_summ
				.GetTxnDailyTxnSumm("SO", strDate);
		try {
			if (data != null) {
				dblTtlAmt = dblTtlAmt + data.getAmount();
				cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate,
						data.getNumber() + 1, dblTtlAmt.toString(), "SO",
						data.getId());
			} else
				cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate,
						"1", dblTtlAmt.toString(), "SO");
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}
	private Boolean checkSOQuantityData() {
		// Returns false on the first row whose qty text is exactly "0". A value such as "0.0" does
		// not match and passes. An empty table returns true.
		for(int i = 0; i <= dtSOSumm.getRowSize() - 1; i++){  
        	if(dtSOSumm.getRow(i).get("qty").toString().equals("0"))
        		return false;
         }
		return true;
	}
	/**
	 * Does nothing without a customer code. With future pricing the delivery dialog always opens.
	 * Otherwise it opens only when the customer has more than one ship-to address.
	 */
	private void checkShipToCodeAndSettings() {
		if (bFuturePricing) {
			if (!strCustCode.isEmpty()) {
				initDeliveryDialog();
			}
		} else {
			if (!strCustCode.isEmpty()) {
				try {
					if (getShipToAddressCount() > 1) {
						initDeliveryDialog();
					}
				} catch (Exception e) {
					cls_dialog.Err(this, e.getMessage());
				}
			}
		}
	}


}
