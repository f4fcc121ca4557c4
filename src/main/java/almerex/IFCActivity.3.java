/*
 * Builds, reloads and saves a stock-count transaction for one customer, holding its product lines
 * in the static dtDtl table and a parallel list of IFCItem objects. setupPrdSummDtl creates a
 * fresh dtDtl with its columns, so it must run before any rows are added. A new count is seeded
 * from the customer's previous transaction by getDRCDetailByPrevTxnNo; an existing one is reloaded
 * by loadDRCHdr, which sets strTxnNo and strCustCode, and then loadDRCDtl. saveDRC adds a header
 * row to dtHdr and writes both tables through ifcDB. bIFCLockMode picks the lock-mode variant of
 * every query and save, and bAllowTempSave mirrors added and removed rows into a temporary table.
 */
package almerex;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_drc_new;

import obvitia.cls_format;
import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;

public class IFCActivity extends EPActivityBase implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,ISelectCustomerListener,
														   RetrieveDraftFragment.RetrieveTaskCallBackListener {

	/**
	 * Shows the number of detail rows. loadDRCDtl sets it when its cursor has rows, so it must be
	 * bound to a view before that call.
	 */
	private TextView prdItemCount;

	/**
	 * Static, so every reference reads the same table. setupPrdSummDtl replaces dtDtl with a new
	 * empty table. The column names added there are the keys used by every dr.set and get call in
	 * this class.
	 */
	public static cls_datatable dtDtl = new cls_datatable();
	public static cls_datatable dtHdr = new cls_datatable();

	/**
	 * The moment the count started. saveDRC formats it into txn_date_in, or into act_txn_date when
	 * a back date is in force, so it must be set before saving.
	 */
	private Calendar calDateIn;

	// Database Helper

	private cls_txn_drc_new ifcDB;

	/**
	 * strMode "N" means a new transaction and any other value means an edit. loadDRCHdr overwrites
	 * strTxnNo and strCustCode from the stored header.
	 */
	private String strCustCode = "", strContCode = "", strContName = "",
			strVisitID = "", strTxnNo = "", strMode = "";
	private String strBackdate = "", strTxnDate = "";


	/**
	 * One IFCItem for each row added to dtDtl. Removal here matches on product code and UOM only,
	 * not on batch.
	 */
	private ArrayList<IFCItem> addedIfcItemList = new ArrayList<IFCItem>();

	private String prdCode = "";

	/**
	 * When true, rows added to or removed from dtDtl are also written to or deleted from the DRC
	 * temporary detail table.
	 */
	private boolean bAllowTempSave;

	/**
	 * Chooses the IFCLockMode variants of the ifcDB load, query and save methods throughout this
	 * class.
	 */
	private boolean bIFCLockMode;
	
	/**
	 * Discards any existing rows by assigning a new table. Detail rows set by the loaders must use
	 * exactly these column names.
	 */
	private void setupPrdSummDtl() {

		dtDtl = new cls_datatable();
		dtDtl.addColumn("ind");
		dtDtl.addColumn("line_no");
		dtDtl.addColumn("prd_code");
		dtDtl.addColumn("prd_name");
		dtDtl.addColumn("uom");
		dtDtl.addColumn("price");
		dtDtl.addColumn("shelf");
		dtDtl.addColumn("store");
		dtDtl.addColumn("propose");
		dtDtl.addColumn("off_take");
		dtDtl.addColumn("stock");
		dtDtl.addColumn("openbal");
		dtDtl.addColumn("ico");
		dtDtl.addColumn("prd_grp");
		dtDtl.addColumn("batch");
		dtDtl.addColumn("exp_date");
		dtDtl.addColumn("ams");
		dtDtl.addColumn("amt");
		dtDtl.addColumn("cart_id");
		dtDtl.addColumn("stktk");
		dtDtl.addColumn("stktrf");
		dtDtl.addColumn("prd_grp_name");
		dtDtl.addColumn("avg_3_month_qty");
		dtDtl.addColumn("last_qty");
		dtDtl.addColumn("mega_shelf");
		dtDtl.addColumn("prd_highlight");
		dtDtl.addColumn("warehouse_name");
		dtDtl.addColumn("warehouse_code");
	}

	
	/**
	 * Does nothing when dtDtl has no rows. Otherwise it adds one header row to dtHdr and saves the
	 * header and detail tables together. strStatus is stored as txn_status.
	 */
	private void saveDRC(final String strStatus) {

		if (dtDtl.getRowSize() > 0 ) {

			Calendar calDateOut = Calendar.getInstance();

			cls_datatable.cls_datarow dr;
			dr = dtHdr.newRow();

			dr.set("txn_no", strTxnNo);

			dr.set("txn_status", strStatus);

			dr.set("cust_code", strCustCode);

			dr.set("cont_code", strContCode);

			dr.set("cont_name", strContName);

			dr.set("sales_area_code", cls_variable.getSalesAreaCodeSetupTable());

			dr.set("salesrep_code", cls_variable.getSalesmanCode());

			dr.set("visit_id", strVisitID);
			
			if (strBackdate == null) {
				strBackdate = "";
			}

			// With a back date selected, both the in and out dates take that back date and
			// act_txn_date keeps the real start time. Otherwise the in date is calDateIn, the out
			// date is now, and act_txn_date stays empty.
			if (cls_variable.isBackDateSelected(cls_variable.str_SelectedBackDate, cls_format.formatLongDate(calDateIn))) {

				dr.set("txn_date_in", cls_variable.str_SelectedBackDate);
				dr.set("txn_date_out", cls_variable.str_SelectedBackDate);
				dr.set("act_txn_date", cls_format.formatLongDate(calDateIn));
				
			} else {

				dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
				dr.set("txn_date_out", cls_format.formatLongDate(calDateOut));
				dr.set("act_txn_date", "");
			}

			dr.set("print_config", "");

			dr.set("ord_flag", "0");
			dr.set("txn_timestamp", "");

			dr.set("err_date", "");

			dr.set("err_flag", "0");

			dr.set("err_desc", "");

			dtHdr.add(dr);

			try {

				Boolean bSaveStatus = false;

				// The "N" branch inserts the transaction. Every other mode goes to the edit path
				// below.
				if (strMode.equals("N")) {

					// new

					if (bIFCLockMode){
						bSaveStatus = ifcDB.SaveDRCNewIFCLockMode(dtHdr,dtDtl);
					}else{
						bSaveStatus = ifcDB.SaveDRCNew(dtHdr, dtDtl);
					}

					// Only after a successful insert are the daily summary count bumped, the IFC
					// number sequence advanced and isTxnSaved set. The dialog's OK button then
					// returns RESULT_OK with the launching intent and closes the activity.
					if (bSaveStatus) {
						updateDailyTxnSumm();
						
						cls_gen_txn_no.UpdateTxnNo("IFC");
						
						cls_gen_txn_no.isTxnSaved = true;

						DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface,
									int i) {
								Intent intent = getIntent();

								setResult(RESULT_OK, intent);

								finish();

							}
						};

						// Because setCancelable is false, the dialog can only be dismissed with
						// OK, so the activity always finishes through the listener.
						AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(
								this).setTitle(getString(R.string.information)).setMessage(
								R.string.strTransactionHasBeenSave)
								.setCancelable(false).setPositiveButton("OK",
										dialogListener).create();
						exitConfirmDialogBox.show();
						doKeepDialog(exitConfirmDialogBox);
					} else {
						cls_dialog.Err(this,
								getString(R.string.strRecordHasError));
					}

				} else {
					
					if (bIFCLockMode){
						bSaveStatus = ifcDB.SaveDRCEditIFCLockMode(dtHdr,dtDtl);
					}else{
						bSaveStatus = ifcDB.SaveDRCEdit(dtHdr, dtDtl);
					}

					// update
					if (bSaveStatus) {
						DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialogInterface,
									int i) {

								// matches treats its argument as a whole-string regex, so only a
								// mode of exactly "E" reports RESULT_OK. Any other non-"N" mode
								// finishes without setting a result.
								if (strMode.matches("E")) {
									setResult(RESULT_OK);
								}

								finish();

							}
						};

						AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(
								this).setTitle(getString(R.string.information)).setMessage(
								R.string.strTransactionHasBeenUpdate)
								.setCancelable(false).setPositiveButton("OK",
										dialogListener).create();
						exitConfirmDialogBox.show();
						doKeepDialog(exitConfirmDialogBox);
					} else {
						cls_dialog.Err(this,
								getString(R.string.strRecordHasError));

					}

				}
				// Runs after both the new and edit branches, whether or not the save succeeded. It
				// is skipped only when an exception jumps to the catch block.
				cls_txn_drc_new.clearDrcTmpTable();

			} catch (Exception ex) {
				// Any exception from the save calls or the summary update is shown to the user as
				// its message text.
				cls_dialog.Err(this, ex.getMessage());
			}
		}

	}

	/**
	 * A row fails when its shelf value is empty, or when both shelf and store are -1 or less. For
	 * example, shelf "-1" with store "-1" fails, but shelf "-1" with store "0" passes. A
	 * non-numeric shelf or store value makes parseInt throw a NumberFormatException out of this
	 * method.
	 */
	private Boolean checkValidData() {

		for (int i = 0; i <= dtDtl.getRowSize() - 1; i++) {

			if (dtDtl.getRow(i).get("shelf").toString().equals("")) {
				return false;
			}

			if ((Integer.parseInt(dtDtl.getRow(i).get("shelf").toString()) <= -1)
					&& (Integer.parseInt(dtDtl.getRow(i).get("store").toString()) <= -1)) {
				return false;
			}

		}

		return true;
	}
	
	/**
	 * Keeps one "DRC" summary row per short date. dblTtlAmt starts at 0.0, so the stored amount is
	 * carried over unchanged and only the count grows. For example, an amount of 12.5 with count 3
	 * becomes 12.5 with count 4. With no row yet, a new row with count "1" and amount "0.0" is
	 * inserted.
	 */
	private void updateDailyTxnSumm() {

		String strDate = cls_format.formatShortDate(Calendar.getInstance());
		Double dblTtlAmt = 0.0;
		
		DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm(
				"DRC", strDate);

		try {

			if (data != null) {

				// update
				dblTtlAmt = data.getAmount() + dblTtlAmt;
				cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate,
						data.getNumber() + 1, dblTtlAmt.toString(), "DRC",
						data.getId());

			} else {

				// insert
				cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate,
						"1", dblTtlAmt.toString(), "DRC");

			}

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}

	}

	/**
	 * Runs the same previous-transaction query as getDRCDetailByPrevTxnNo for custCode. It then
	 * takes those product lines back out of dtDtl, the temporary table and addedIfcItemList.
	 */
	private void removeDRCDetailByPrevTxnNo(String custCode) {
		try {
			String strIFCMegaShelf = cls_variable
					.retrieveSetupSettingValue("ifc_shelf_mega");

			Cursor csr;
            if(bIFCLockMode){
                csr = ifcDB.getDRCDetailByPrevTxnNoIFCLockMode(custCode, strIFCMegaShelf);
            }else{
                csr = ifcDB.getDRCDetailByPrevTxnNo(custCode, strIFCMegaShelf);
            }

			if (csr.getCount() > 0) {
				if (csr.moveToFirst()) {

					do {
						String prdCode = csr.getString(csr
								.getColumnIndex("prd_code")).trim();
						String uom = "";
						// A null UOM becomes "", matching how getDRCDetailByPrevTxnNo stores a
						// null UOM, so the select condition below still finds the row.
						if (csr.getString(csr.getColumnIndex("uom")) != null) {
							uom = csr.getString(
									csr.getColumnIndex("uom")).trim();
						}
						String batch = cls_Utils.CheckNull(
								csr.getString(csr.getColumnIndex("batch")))
								.trim();

						HashMap<String, String> condition = new HashMap<>();
						condition.put("prd_code", prdCode);
						condition.put("uom", uom);
						condition.put("batch", batch);
						cls_datatable.cls_datarow[] row = dtDtl
								.select(condition);
						// Only the first dtDtl row matching product, UOM and batch is removed for
						// each cursor row. The list loop then drops every IFCItem with the same
						// product and UOM, whatever its batch.
						if (row.length > 0) {
							dtDtl.remove(row[0]);
							if(bAllowTempSave) {
								cls_txn_drc_new.removeDrcTmpDtl(row[0]);
							}
							Iterator<IFCItem> iter = addedIfcItemList.iterator();
							while(iter.hasNext()){
								IFCItem item = iter.next();
								if(prdCode.equals(item.getPrdCode())
										&& uom.equals(item.getUomCode())
										) {
									iter.remove();
								}
							}
						}
					} while (csr.moveToNext());
				}
			}

			csr.close();
		} catch (Exception e) {
			cls_dialog.Err(this, "removeDRCDetailByPrevTxnNo error:"
					+ e.getMessage());
		}
	}

	/**
	 * Fills dtDtl and addedIfcItemList from the customer's previous transaction, numbering lines
	 * from 1. It returns without querying when no customer code is set. Any exception stops the
	 * loading and is shown as a dialog message.
	 */
	private void getDRCDetailByPrevTxnNo() {
		if (strCustCode.isEmpty()) {
			return;
		}

		int i = 1;
		try {
			String strIFCMegaShelf = cls_variable
					.retrieveSetupSettingValue("ifc_shelf_mega");

			Cursor csr;
            if(bIFCLockMode){
                csr = ifcDB.getDRCDetailByPrevTxnNoIFCLockMode(strCustCode, strIFCMegaShelf);
            }else{
                csr = ifcDB.getDRCDetailByPrevTxnNo(strCustCode, strIFCMegaShelf);
            }

			if (csr.getCount() > 0) {
				if (csr.moveToFirst()) {

					do {
						cls_datatable.cls_datarow dr;

						dr = dtDtl.newRow();
						dr.set("ind", "");
						dr.set("line_no", String.valueOf(i));
						dr.set("prd_code", csr.getString(
								csr.getColumnIndex("prd_code")).trim());
						dr.set("prd_name",
								csr.getString(csr.getColumnIndex("prd_name")));

						if (csr.getString(csr.getColumnIndex("uom")) != null) {
							dr.set("uom",
									csr.getString(csr.getColumnIndex("uom"))
											.trim());
						} else {
							dr.set("uom", "");
						}

						// Missing values fall back to defaults: price "0.0", and propose "0"
						// whether the value is null or empty. Missing shelf, store and openbal
						// become empty strings.
						if (csr.getString(csr.getColumnIndex("price")) == null) {
							dr.set("price", "0.0");
						} else {
							dr.set("price", csr.getString(csr
									.getColumnIndex("price")));
						}

						if (csr.getString(csr.getColumnIndex("shelf")) == null) {
							dr.set("shelf", "");
						} else {
							dr.set("shelf", csr.getString(csr
									.getColumnIndex("shelf")));
						}

						if (csr.getString(csr.getColumnIndex("store")) == null) {
							dr.set("store", "");
						} else {
							dr.set("store", csr.getString(csr
									.getColumnIndex("store")));
						}

						if (csr.getString(csr.getColumnIndex("propose")) == null) {
							dr.set("propose", "0");
						} else {
							if ("".equals(csr.getString(csr.getColumnIndex("propose")))) {
								dr.set("propose", "0");
							} else {
								dr.set("propose", csr.getString(csr.getColumnIndex("propose")));
							}
						}

						dr.set("stock", csr.getString(csr
								.getColumnIndex("stock")));

						if (csr.getString(csr.getColumnIndex("openbal")) == null) {
							dr.set("openbal", "");
						} else {
							dr.set("openbal", csr.getString(csr
									.getColumnIndex("openbal")));
						}

						if (csr.getString(csr.getColumnIndex("ico")) == null) {
							dr.set("ico", "");
						} else {
							dr.set("ico", cls_Utils.CheckNull(csr
									.getString(csr.getColumnIndex("openbal"))));
						}

						dr.set("prd_grp", csr.getString(csr
								.getColumnIndex("prd_grp")));
						dr.set("batch", cls_Utils.CheckNull(csr.getString(csr
								.getColumnIndex("batch"))));
						dr.set("exp_date", cls_Utils.CheckNull(csr
								.getString(csr.getColumnIndex("exp_date"))));
						dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
						dr.set("cart_id",
								csr.getString(csr.getColumnIndex("cart_id")));
						dr.set("stktk",
								csr.getString(csr.getColumnIndex("stktk")));
						dr.set("stktrf",
								csr.getString(csr.getColumnIndex("stktrf")));
						dr.set("prd_grp_name", csr.getString(csr
								.getColumnIndex("prd_grp_name")));
						dr.set("amt", "0.0");
						dr.set("off_take", "0");
						// When the ifc_shelf_mega setting is "1", an opening balance that is empty
						// or zero sets mega_shelf to "0" and copies the balance into propose. For
						// example, openbal "0" gives mega_shelf "0" and propose "0", while openbal
						// "5" gives mega_shelf "1" and keeps the loaded propose. With any other
						// setting, mega_shelf is always "1".
						if (strIFCMegaShelf.equals("1")) {
							if (csr.getString(csr.getColumnIndex("openbal"))
									.equals("")) {
								dr.set("mega_shelf", "0");
								dr.set("propose", csr.getString(csr
										.getColumnIndex("openbal")));
							} else {
								if (Integer.parseInt(csr.getString(
										csr.getColumnIndex("openbal"))) == 0) {
									dr.set("mega_shelf", "0");
									dr.set("propose", csr.getString(csr
											.getColumnIndex("openbal")));
								} else {
									dr.set("mega_shelf", "1");
								}
							}

						} else {
							dr.set("mega_shelf", "1");
						}
						dr.set("prd_highlight", csr.getString(csr
								.getColumnIndex("prd_highlight")));

						if (csr.getString(csr.getColumnIndex("whs_code")) == null){
							dr.set("warehouse_code", "");
						} else {
							dr.set("warehouse_code", csr.getString(csr.getColumnIndex("whs_code")));
						}

						if (csr.getString(csr.getColumnIndex("whs_name")) == null) {
							dr.set("warehouse_name", "");
						} else {
							dr.set("warehouse_name", csr.getString(csr.getColumnIndex("whs_name")));
						}

						dtDtl.add(dr);

						// Mirrors the new row into the temporary table so
						// removeDRCDetailByPrevTxnNo can later delete it through removeDrcTmpDtl.
						if(bAllowTempSave) {
							cls_txn_drc_new.insertDrcTmpDtl(dr);
						}
						IFCItem ifcItem = copyIFCRowDataToIFCDatastructure(dr);
						// In propose-view-only mode, the item's off-take is the opening balance
						// minus shelf plus store, set only when positive. For example, openbal 10,
						// shelf 3 and store 2 give 5, while openbal 4 gives -1 and is not applied.
						// The dtDtl row keeps its off_take of "0".
						if("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
							int intTotal = ifcItem.getOpenBalanceInInteger()
									- (ifcItem.getShelfInInteger() + ifcItem.getStoreInInteger());
							if (intTotal > 0) {
								ifcItem.setOffTake(intTotal);
							}
						}

						addedIfcItemList.add(ifcItem);

						i++;

					} while (csr.moveToNext());
				}
			}

			csr.close();
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}
	
	/**
	 * Looks up the header by the current strTxnNo and copies txn_no, cust_code and txn_date_in
	 * into the fields. If several rows come back, the last one wins. Call it before loadDRCDtl,
	 * which reads strTxnNo.
	 */
	private void loadDRCHdr() {

		Cursor csr;

		csr = ifcDB.LoadDRCHdr(strTxnNo);
		if (csr.getCount() > 0) {
			if (csr.moveToFirst()) {

				do {

					strTxnNo = csr.getString(csr.getColumnIndex("txn_no"));
					strCustCode = csr
							.getString(csr.getColumnIndex("cust_code"));

					strTxnDate = csr
					.getString(csr.getColumnIndex("txn_date_in"));
				} while (csr.moveToNext());
			}

		}

		csr.close();

	}

	/**
	 * Appends the stored detail lines of strTxnNo to dtDtl and addedIfcItemList. It does not clear
	 * either one first.
	 */
	private void loadDRCDtl() {

		Cursor csr;

		String strIFCMegaShelf = cls_variable
				.retrieveSetupSettingValue("ifc_shelf_mega");

        if(bIFCLockMode){
            csr = ifcDB.LoadDRCDtlIFCLockMode(strTxnNo, strIFCMegaShelf);
        }else{
            csr = ifcDB.LoadDRCDtl(strTxnNo, strIFCMegaShelf);
        }


		if (csr.getCount() > 0) {
			if (csr.moveToFirst()) {

				do {
					cls_datatable.cls_datarow dr;

					dr = dtDtl.newRow();

					dr.set("ind", "");

					// The line number comes from the rows already in dtDtl, so numbering carries
					// on after any existing rows. For example, with 2 rows the next line is "3".
					dr.set("line_no", String.valueOf(dtDtl.getRowSize() + 1));

                    String strPrdCode = csr.getString(csr.getColumnIndex("prd_code"));

                    // Cursor rows with a null or empty product code are skipped. Their new row is
                    // built but never added to dtDtl.
                    if(strPrdCode != null && !"".equals(strPrdCode)) {
                        dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
                        dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
                        dr.set("uom", csr.getString(csr.getColumnIndex("uom")));
                        dr.set("price", csr.getString(csr.getColumnIndex("price")));
                        dr.set("shelf", csr.getString(csr.getColumnIndex("shelf")));
                        dr.set("store", csr.getString(csr.getColumnIndex("store")));
                        dr.set("propose", csr.getString(csr.getColumnIndex("propose")));
                        dr.set("stock", csr.getString(csr.getColumnIndex("stock")));
                        dr.set("openbal",csr.getString(csr.getColumnIndex("openbal")));
                        if (csr.getString(csr.getColumnIndex("ico")) != null) {
                            dr.set("ico", csr.getString(csr.getColumnIndex("ico")));
                        } else {
                            dr.set("ico", "");
                        }
                        dr.set("prd_grp", csr.getString(csr.getColumnIndex("prd_grp")));
                        dr.set("batch", csr.getString(csr.getColumnIndex("batch")));
                        dr.set("exp_date", csr.getString(csr.getColumnIndex("exp_date")));
                        if (csr.getString(csr.getColumnIndex("ams")) != null) {
                            dr.set("ams", csr.getString(csr.getColumnIndex("ams")));
                        } else {
                            dr.set("ams", "");
                        }
                        dr.set("cart_id", csr.getString(csr.getColumnIndex("cart_id")));
                        dr.set("stktk", csr.getString(csr.getColumnIndex("stktk")));
                        dr.set("stktrf", csr.getString(csr.getColumnIndex("stktrf")));
                        dr.set("prd_grp_name", csr.getString( csr.getColumnIndex("prd_grp_name")));

                        // amt is price times propose, where a value that fails to parse counts as
                        // 0. For example, price "2.50" and propose "4" give 10.0 before
                        // formatCurrency is applied.
                        double price = 0;
                        try {
                            price = Double.parseDouble(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("price"))));
                        } catch (NumberFormatException nfe) {
                            price = 0;
                        }

                        double propose = 0;
                        try {
                            propose = Double.parseDouble(cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("propose"))));
                        } catch (NumberFormatException nfe) {
                            propose = 0;
                        }
                        Double dbAmt = price * propose;

                        dr.set("prd_grp_name", csr.getString(csr.getColumnIndex("prd_grp_name")));
                        dr.set("amt", cls_format.formatCurrency(dbAmt)
                                .toString());

                        // When an existing transaction is reloaded, off_take is taken from the
                        // stored stktk column rather than set to "0".
                        dr.set("off_take", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("stktk"))));

                        dr.set("mega_shelf", cls_Utils.CheckNull(csr.getString(csr.getColumnIndex("mega_shelf"))));
                        dr.set("prd_highlight", csr.getString(csr.getColumnIndex("prd_highlight")));

                        if (csr.getString(csr.getColumnIndex("whs_code")) == null) {
                            dr.set("warehouse_code", "");
                        } else {
                            dr.set("warehouse_code", csr.getString(csr.getColumnIndex("whs_code")));
                        }

                        if (csr.getString(csr.getColumnIndex("whs_name")) == null) {
                            dr.set("warehouse_name", "");
                        } else {
                            dr.set("warehouse_name", csr.getString(csr.getColumnIndex("whs_name")));
                        }

                        dtDtl.add(dr);

                        IFCItem ifcItem = copyIFCRowDataToIFCDatastructure(dr);
                        addedIfcItemList.add(ifcItem);
                    }

				} while (csr.moveToNext());
			}
            prdItemCount.setText(String.valueOf(dtDtl.getRowSize()));
		}

		csr.close();
	}
}
