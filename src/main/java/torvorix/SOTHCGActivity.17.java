/*
 * Handles entry and saving of one sales order, keeping the customer, contact, address, delivery
 * and payment-term fields plus four datatables (order lines, header discounts, line discounts,
 * header row) as activity state. Product rows and product-group details are read from
 * SOTHCGDBHelper cursors into SOItem objects. The reason dialog tags an item and hands it to
 * addSOToSummaryData, then asks the container fragment to refresh. saveSOTxn assigns a transaction
 * number if needed, has the container fragment recalculate totals, builds one header row from the
 * fields and writes everything through soDB in new or edit mode. The exit dialog empties the
 * temporary order table and deletes attached image files before finishing.
 */
package torvorix;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.ObjectClass;

import dravelix.OneTimeCustAddrObject;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener, ISOCallbackListener, View.OnClickListener,
                                                            StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {
	/**
	 * Must be set before saveSOTxn or the reason dialog's OK button runs, since both call into it.
	 */
	public SOTHCGMainContainerFragment soContainerFragment;
	
	/**
	 * Order lines; saveSOTxn refuses to save and only shows a warning while this has no rows.
	 */
	public cls_datatable dtSOSumm = new cls_datatable();	
	public cls_datatable dtSOHdrDisc = new cls_datatable();
	private cls_datatable dtSOLineDisc = new cls_datatable();
	/**
	 * Each saveSOTxn call that gets past the empty check appends one new header row here before
	 * saving.
	 */
	public cls_datatable dtSOHDR = new cls_datatable();

	private Calendar calDateIn;
	/**
	 * Null is turned into an empty string at save time before the back-date check.
	 */
	private String strBackDate;
	
	public String strCustCode = "";
	private String strVisitID = "";
	/**
	 * strMode selects the save path: exactly "N" saves a new record, any other value takes the
	 * edit path.
	 */
	public String strContCode = "", strMode = "";
	private String strContName = "";
		
	public String strGST = cls_Utils.setDefaultAmount();
	/**
	 * An empty or null strTxnNo gets a generated number at save time; strTxnStatus is set to the
	 * status passed to saveSOTxn.
	 */
	public String strTxnNo, strTxnStatus = "";
	public String salesOrgCode = "", division = "", distChannel = "";
	private String shippingCondition = "", shippingInstruction = "", aroText = "", custGrp = "";
	public String strShipToCode = "", strAdd1 = "", strAdd2 = "", strAdd3 = "", strAdd4 = "", strCity = "", strPostCode = "";
	public String strStreet = "", strTelNo = "", strZoneCode = "";
	/**
	 * strPartialDlvy is written only when the partial_dlvy lock setting is "1". An empty
	 * strDlvryDate is replaced at save time by a computed date.
	 */
	public String strPartialDlvy = "Y", strDlvryDate = "";
	private String strUrgentFlat = "";
	private String strRouteCode = "", strCustDiscMode = "", strCustDiscAmt = "";
	private String strInvInd = "", strDescInd = "";
	private String strOrdType = "", strOrdReason = "";
	private String strDlvyBlk = "";
	private String strHdrPayTermCode="", strHdrPayTermName="",strHdrPayTermDate="";	// pay term code and date
	private String totalAmt = "", totalDiscount = "", netAmount = "", remarks = "";
	private String poNum = "", orderPerson = "", contractNum = "";

	/**
	 * When both flags are true the BILLING number series is used and the PO number equals the
	 * transaction number.
	 */
	public boolean bIsDeliveryMan = false;
	public boolean bIsRtm = false;	

	public String strOrdRefNo = "";
	private String strPrdExc = "%";

	/**
	 * Each map needs a "file_name" key; the list is stored with the transaction after saving and
	 * its files are deleted on exit without saving.
	 */
	public ArrayList<HashMap<String, String>> alAttachementItems = new ArrayList<HashMap<String, String>>();

	/**
	 * Passed unchanged into the product query together with customer group, customer and contact
	 * codes.
	 */
	private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();

	/**
	 * Supplies the reason list and both save methods, so it must be set before either is used.
	 */
	private cls_txn_so_new soDB;

	/**
	 * Runs the product query with the given filters plus this activity's customer group, customer,
	 * contact and mapping info, and builds one SOItem per row, tagged with the passed group code
	 * and name. Column 0 is the product code and column 1 the description. On any exception the
	 * cursor is closed, an error dialog is shown, and the items built so far are returned.
	 */
	private ArrayList<SOItem> getProductList(String strAgencyCode, String strPrdGrpCode,
                                             String strPrdGrpName, String strWarehouse,
											 int intSort, String salesOrg, String distChannel, String strFilter) {
		Cursor cur = null;
		ArrayList<SOItem> productList = new ArrayList<SOItem>();

		try {
			cur = SOTHCGDBHelper.ProductListByAgencyPrdGrpWarehouse(strAgencyCode,
									strPrdGrpCode, strWarehouse, intSort, strPrdExc,
									salesOrg, distChannel, strFilter, this.custGrp, strCustCode, this.strContCode, objCustMappingInfo);

			// On an empty cursor moveToFirst leaves it after the last row, so the loop is skipped
			// and an empty list is returned.
			cur.moveToFirst();
			while (!cur.isAfterLast()) {
				SOItem item;
				boolean bFlag = false;
				String strPrdCode= cur.getString(0);
				String strPrdDesc = cur.getString(1);
				String strStkLvl = cur.getString(cur.getColumnIndex("stk_level"));
				String isPromotion = cur.getString(cur.getColumnIndex("isPromotion"));
				String isMustSell = cur.getString(cur.getColumnIndex("mustSell"));
				item = new SOItem(strPrdCode, strPrdDesc, strPrdGrpCode, strPrdGrpName, isPromotion, isMustSell);

				// item_cat_grp is optional in the result; without it the item gets category NIL.
				if(cur.getColumnIndex("item_cat_grp")!=-1) {
					String cat = cls_Utils.CheckNull(cur.getString(cur.getColumnIndexOrThrow("item_cat_grp")));
					item.setPrdCatType(cat);
				}
				else {item.setPrdCatType(SOItem.PrdCatType.NIL);}

                // Only products flagged "X" are FOC products; without the column every product is
                if(cur.getColumnIndex("prd_attrib_2") != -1) {
                    String strFocPrd = cls_Utils.CheckNull(cur.getString(cur.getColumnIndexOrThrow("prd_attrib_2")));
                    if ("X".equals(strFocPrd))
                        bFlag = true;
                    item.setIsFocPrd(bFlag);
                }
                else item.setIsFocPrd(true);
                // Stock level is kept as the raw string from the stk_level column.
                item.setStockLevel(strStkLvl);

				// Add to List
				productList.add(item);
				cur.moveToNext();
			}
			cur.close();
		} catch (Exception e) {
			// The normal path closes the cursor after the loop; this closes it when an exception
			// cut the loop short.
			if (cur != null) cur.close();
			cls_dialog.Err(this, e.getMessage());
		}

		return productList;
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	/**
	 * Saves with no one-time ship-to or sold-to address.
	 */
	public void saveSOTxn(String strKiv){
		saveSOTxn(strKiv, null, null);
	}


	/**
	 * Builds and saves the header row. strKiv is written as txn_status and, in edit mode, is
	 * passed on to the save call.
	 */
	public void saveSOTxn(String strKiv, OneTimeCustAddrObject objShipToAddr,
                          OneTimeCustAddrObject objSoldToAddr) {
		// The number is generated only once. UpdateTxnNo is called only after a successful
		// new-mode save, so edits and failed saves leave the series counter alone.
		if(strTxnNo==null||strTxnNo.isEmpty()){
			if(bIsRtm&&bIsDeliveryMan){
				strTxnNo = cls_gen_txn_no.GenTxnNo("BILLING");
			}else{
				strTxnNo = cls_gen_txn_no.GenTxnNo("SO");
			}
		}
		
		if (dtSOSumm.getRowSize() == 0) {			
			cls_dialog.Warning(this, getString(R.string.strNoDataSave));
		} else if (dtSOSumm.getRowSize() > 0) {
			Calendar calDateOut = Calendar.getInstance();
			 
			// Totals are recalculated before the header row is filled from the amount fields.
			soContainerFragment.onSummaryPageCalculateTotal();
	
			cls_datatable.cls_datarow dr = dtSOHDR.newRow();
			
			dr.set("txn_no", strTxnNo);
			dr.set("txn_status", strKiv);
			dr.set("cust_code", strCustCode);
			dr.set("cont_code", strContCode);
			dr.set("cont_name", strContName);
			dr.set("sales_area_code", cls_variable.getSalesAreaCodeSetupTable());
			dr.set("salesrep_code", cls_variable.getSalesmanCode());
			dr.set("visit_id", strVisitID);
            if(strBackDate == null)strBackDate = "";
			// With a back date selected, both in and out dates take the back date and act_txn_date
			// records the real save time. Otherwise the real times are used and act_txn_date is
			// empty.
			if (cls_variable.isBackDateSelected(strBackDate,cls_format.formatLongDate(calDateIn))) {
				dr.set("txn_date_out", strBackDate);
				dr.set("txn_date_in", strBackDate);
				dr.set("act_txn_date",cls_format.formatLongDate(calDateOut));
			}
			else{
				dr.set("txn_date_out", cls_format.formatLongDate(calDateOut));
				dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
				dr.set("act_txn_date", "");
			}

			// Otherwise an empty PO number becomes "E" plus the transaction number from its fifth
			// character on; for example "ABCD0001" gives "E0001".
			if(bIsRtm&&bIsDeliveryMan){
				poNum = strTxnNo;
			}else if("".equals(poNum) || poNum == null) {
				poNum = "E"+ strTxnNo.substring(4);
			}
			dr.set("po_no", poNum);
			dr.set("ttl_ord_amt", totalAmt);
			dr.set("disc_amt", totalDiscount);
			dr.set("pay_amt", netAmount);
			// Line breaks become spaces so the stored text stays on one line; shipping instruction
			// and ARO text get the same treatment below.
			if(remarks != null) remarks = remarks.replaceAll("[\\n\\r]", " ");
			dr.set("remarks", remarks.trim());
			dr.set("gst_amt", strGST);
			dr.set("txn_timestamp", cls_format.formatLongDate(calDateOut));
			dr.set("shipto_code", strShipToCode);
			// An empty delivery date becomes today plus the dlvy_date_no setup value in days, with
			// an empty setting counted as 0. For example, a setting of "3" on the 10th gives the
			// 13th, formatted as a short date.
			if(strDlvryDate.equals("")||strDlvryDate==null){
				String strDlvryDateNo = cls_variable.retrieveSetupSettingValue("dlvy_date_no");
				if(strDlvryDateNo.equals(""))
					strDlvryDateNo = "0";
				Calendar calDlvryDate = Calendar.getInstance();
				calDlvryDate.add(Calendar.DAY_OF_MONTH, Integer.parseInt(strDlvryDateNo));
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
			dr.set("tel", strTelNo);
			dr.set("zone_code", strZoneCode);
			dr.set("postcode", strPostCode);
			dr.set("route_code", strRouteCode);
			dr.set("pay_term_code", strHdrPayTermCode);		//pay term code
			dr.set("pay_term_name", strHdrPayTermName);
			dr.set("pay_date", strHdrPayTermDate);
			dr.set("cust_disc_mode", strCustDiscMode);
			dr.set("cust_disc_amt", strCustDiscAmt);
			// Partial delivery is honoured only when the lock setting is "1"; otherwise, or when
			// the field is empty, "N" is stored. Delivery block below follows the same rule.
			if("1".equals(cls_variable.retrieveLockSettingValue("partial_dlvy"))) {
				if(strPartialDlvy.equals(""))
					dr.set("partial_dlvy","N");
				else
					dr.set("partial_dlvy", strPartialDlvy);
			}
			else{dr.set("partial_dlvy", "N");}
			if("1".equals(cls_variable.retrieveLockSettingValue("dlvy_blk"))) {
				if(strDlvyBlk.equals(""))
					dr.set("dlvy_blk", "N");
				else
					dr.set("dlvy_blk", strDlvyBlk );
			}
			else{dr.set("dlvy_blk", "N");}

			
			dr.set("inv_ind", strInvInd);
			dr.set("desc_ind", strDescInd);
			dr.set("ord_type", strOrdType);
			dr.set("ord_reason", strOrdReason);
			dr.set("ord_person", orderPerson);
			dr.set("contract_no", contractNum);
			dr.set("sales_org_code", salesOrgCode);
			dr.set("division", division);
			dr.set("distchannel", distChannel);
			dr.set("shipping_condition", shippingCondition);
			dr.set("ord_ref_no", strOrdRefNo);
			if(shippingInstruction != null)
				shippingInstruction = shippingInstruction.replaceAll("[\\n\\r]", " ");
			dr.set("shipping_instruction",shippingInstruction.trim().toString());
			if(aroText != null)
				aroText = aroText.replaceAll("[\\n\\r]", " ");
			dr.set("aro_text",aroText.trim().toString());
			// The header row is in dtSOHDR before updateHdrCondTypeList runs, and both come before
			// the database write.
			dtSOHDR.add(dr);
			updateHdrCondTypeList();

			try {
				// matches() tests the whole string as a pattern, so only exactly "N" counts as new
				// mode.
				if (strMode.matches("N")) {
					// On success this updates the daily summary, advances the number series
					// matching the one used for generation, sets isTxnSaved and shows the saved
					// dialog. On failure an error message is shown instead.
					if (soDB.SaveSOHdrWithCondTypePricing(dtSOHDR, dtSOSumm, dtSOHdrDisc, dtSOLineDisc, objShipToAddr, objSoldToAddr)) {
						updateDailyTxnSumm();

						if (bIsRtm && bIsDeliveryMan)
							cls_gen_txn_no.UpdateTxnNo("BILLING");
						else
							cls_gen_txn_no.UpdateTxnNo("SO");

						cls_gen_txn_no.isTxnSaved = true;
						showTransactionSaveDialogBox(R.string.strTransactionHasBeenSave, strKiv);
					} else {
						cls_dialog.Err(this, getString(R.string.cls_so_save_success) + "\n" +
								getString(R.string.cls_so_pls_check_admin));
					}
				} else {
					// In edit mode a false result shows no message.
					if (soDB.saveSOHdrWithCondTypePricing_EDIT(dtSOHDR, dtSOSumm, dtSOHdrDisc,
                            dtSOLineDisc, objShipToAddr, objSoldToAddr, strKiv)) {
						updateDailyTxnSumm();
						showTransactionSaveDialogBox(R.string.strTransactionHasBeenUpdate,
                                strKiv);
					}
				}
				// These steps run whether the save call returned true or false. An image insert
				// failure is only logged and does not reach the error dialog.
				strTxnStatus = strKiv;
				cls_txn_so_new.clearOrdTmpTable();
                try {
                    cls_txn_so_new.insertImageTable(alAttachementItems,strCustCode,strTxnNo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
			} catch (Exception ex) {
				// The message is prefixed with the method name so errors can be traced to this
				// save.
				cls_dialog.Err(this, "SOTHCGActivitySaveSOTxn:" + ex.getMessage());
			}
		}
	}

	/**
	 * Reads group, hierarchy, category, FOC flag and tax rate for one product under the current
	 * sales org and distribution channel. Each row overwrites the item, so the last row wins.
	 * Returns null when no row matches, and also after an error, which is shown in a dialog.
	 */
	private SOItem getPrdGrpInfo(String strPrdCode) {
		Cursor cs = null;
		SOItem item = null;
		try {
			cs = SOTHCGDBHelper.retrievePrdGrpInfo(strPrdCode, this.salesOrgCode, this.distChannel);
			if (cs.getCount() > 0 && cs.moveToFirst()) {
				do {
					item = new SOItem();
					item.setPrdGroupCode(cs.getString(cs.getColumnIndexOrThrow("prd_grp_code")));
					item.setPrdGroupName(cs.getString(cs.getColumnIndexOrThrow("prd_grp_name")));
					String prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("prdgrp")));
					item.setPrdGroup(prdGrp);
					prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("prdgrp3")));
					item.setPrdGroup3(prdGrp);
					prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("prdgrp4")));
					item.setPrdGroup4(prdGrp);
					prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("prdgrp5")));
					item.setPrdGroup5(prdGrp);

					 // The ph and ph2–ph7 columns are read only when ph1 is present; tax_rate has
					 // no such check, so a result without it throws and ends in the error path.
					 if(cs.getColumnIndex("ph1") != -1) {
						 prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("ph")));
						 item.setPrdHier(prdGrp);
						 prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("ph1")));
						 item.setPrdHier1(prdGrp);
						 prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("ph2")));
						 item.setPrdHier2(prdGrp);
						 prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("ph3")));
						 item.setPrdHier3(prdGrp);
						 prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("ph4")));
						 item.setPrdHier4(prdGrp);
						 prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("ph5")));
						 item.setPrdHier5(prdGrp);
						 prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("ph6")));
						 item.setPrdHier6(prdGrp);
						 prdGrp = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("ph7")));
						 item.setPrdHier7(prdGrp);
					 }
					if(cs.getColumnIndex("item_cat_grp") != -1) {
						String cat = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("item_cat_grp")));
						item.setPrdCatType(cat);
					}
					else {item.setPrdCatType(SOItem.PrdCatType.NIL);}
					// Without prd_attrib_2 the product counts as FOC; with it, only "X" marks it
					// as FOC.
					if(cs.getColumnIndex("prd_attrib_2") != -1) {
						String strFocPrd = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("prd_attrib_2")));
						boolean bFlag = false;
						if ("X".equals(strFocPrd))
							bFlag = true;
						item.setIsFocPrd(bFlag);
					}
					else item.setIsFocPrd(true);
                    String taxrate = cls_Utils.CheckNull(cs.getString(cs.getColumnIndexOrThrow("tax_rate")));
					item.setTaxRate(taxrate);
				} while (cs.moveToNext());
			}
			cs.close();
		} catch (Exception e) {
			if (cs != null) cs.close();			
			cls_dialog.Err(this, "getPrdGrpInfo error:" + e.toString());
			return null;
		}
		return item;
	}
	
	/**
	 * Lets the user pick a reason for the given item. OK stores the code and name on it, adds it
	 * through addSOToSummaryData, refreshes the entry list and closes; Cancel closes without
	 * adding the item.
	 */
	private void showReasonCodeDialogBox(final SOItem item) {
		final Dialog dlgSOReason = new Dialog(this, R.style.dialog);
		dlgSOReason.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlgSOReason.setContentView(R.layout.frm_txn_so_reason);
		
		Cursor cur = soDB.rtrvReason(this); cur.moveToFirst();
		ArrayList<ObjectClass> mObjectReason = new ArrayList<ObjectClass>();
		
		while (!cur.isAfterLast()) {
			// Column 1 goes in as the first constructor argument and column 0 as the second; OK
			// later reads getValue as the code and getText as the name.
			mObjectReason.add(new ObjectClass(cur.getString(1), cur.getString(0)));
			cur.moveToNext();
		}
		cur.close();

		TextView prdName = (TextView) dlgSOReason.findViewById(R.id.prd_name);
		 prdName.setText(item.getPrdCode() + " - " + item.getPrdName());

		final Spinner spnReason = (Spinner) dlgSOReason.findViewById(R.id.txn_so_ddl_reason);

		ArrayAdapter<ObjectClass> adapterReason = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectReason);
		adapterReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnReason.setAdapter(adapterReason);
		
		Button btnOK = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_ok);
		Button btnCancel = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_cancel);
		
		btnOK.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				String strReasonCode = "", strReasonName = "";
				// With nothing selected an info message is shown and the dialog stays open.
				if (spnReason.getSelectedItemPosition() == -1) {
					cls_dialog.Info(SOTHCGActivity.this, getString(R.string.txn_sel_reason_code_err));
					return;
				} else {
					if ((ObjectClass) spnReason.getSelectedItem() != null) {
						strReasonCode = ((ObjectClass) spnReason.getSelectedItem()).getValue();
						strReasonName = ((ObjectClass) spnReason.getSelectedItem()).getText();
					}
				}				
				item.setPrdReasonName(strReasonName);
				item.setPrdReasonCode(strReasonCode);

                addSOToSummaryData(item);
                soContainerFragment.onRefreshEntryListView(true);
                dlgSOReason.dismiss();
			}
		});
		
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v) {
				dlgSOReason.cancel();
			}
		});
		
		dlgSOReason.show();
	}
	
	/**
	 * Asks before leaving without saving. Yes empties the temporary order table, deletes each
	 * attached image by its file_name under TXN_SO_IMAGE_LOCATION, and finishes with
	 * RESULT_CANCELED even if cleanup threw. No only closes the dialog.
	 */
	private void showExitConfirmDialogBox() {
		AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strConfirmExit)
                .setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
							try {
								cls_txn_so_new.clearOrdTmpTable();
                                // Discard the images attached to this unsaved order
                                for (Map map: alAttachementItems)
                                {
                                    String strFileName = (String) map.get("file_name");
                                    File myFile = new File(cls_variable.TXN_SO_IMAGE_LOCATION,strFileName);
                                    myFile.delete();
                                }
                            } catch (Exception e) {
                                cls_dialog.Err(SOTHCGActivity.this, e.toString());
                            }
					// Runs after the try block, so the activity closes even when cleanup showed an
					// error.
					SOTHCGActivity.this.setResult(RESULT_CANCELED);
                            SOTHCGActivity.this.finish();
                            }
                        })
                .setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                }
                        })
                .create();
		
		exitConfirmDialogBox.show();
	}


}
