/*
 * Loads a stored sales order into in-memory tables so it can be edited, and shows which bonus
 * applies to a product. LoadSODtl copies order lines from the database into dtSOSumm and refreshes
 * the grid dgSOSumm after each row. LoadSOTRADtl appends the return lines of a given transaction
 * to the same table, and LoadSOHdrDisc fills dtSOHdrDisc with header discounts. Each method puts a
 * new cls_db into the shared DB field and closes it in finally, so the calls must not overlap.
 * DisplaySOEditBonus reads the bonus tiers in priority order and shows the result in tvSOEditBonus
 * and in a toast.
 */
package quavovio;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import ep_next.com.R;
import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_so extends EPActivityBase implements
		View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
		View.OnFocusChangeListener {

	protected EditText txtPONo;
	/**
	 * Holds the first non-empty package code that LoadSODtl meets. It is only assigned while it
	 * still matches the empty string.
	 */
	private String strReturnTxnNo;

	/**
	 * Rows shown in dgSOSumm. Both LoadSODtl and LoadSOTRADtl append to this table, so loading
	 * both puts ordinary lines and return lines in one list.
	 */
	private cls_datatable dtSOSumm = new cls_datatable();
	private cls_datatable dtSOHdrDisc = new cls_datatable();
	private cls_datagrid dgSOSumm;
	protected TextView tvSOEditBonus;
	private String strCustCode;
	/**
	 * Each method replaces this with a fresh cls_db, opens it and closes it in its own finally
	 * block.
	 */
	private cls_db DB;

	/**
	 * Appends one dtSOSumm row for each detail row of the transaction, copying the values by
	 * column name. Any exception stops the load and is shown in a dialog; it is not thrown to the
	 * caller.
	 */
	private void LoadSODtl(String strTxnNo) {
		try {
			DB = new cls_db();
			DB.open();
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSODtl(DB, strTxnNo);
			csr.moveToFirst();
			for (; !csr.isAfterLast(); csr.moveToNext()) {
				cls_datatable.cls_datarow dr = dtSOSumm.newRow();
				for (int i = 0; i < csr.getCount(); i++) {
					dr.set("I", "");
					// The number comes from the table size before add runs. With 3 rows already
					// loaded the new row gets line_no 4, and the first row loaded gets 1.
					dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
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
					// Some names differ between cursor and row here: the cursor's line_type goes
					// into line_type_name, package_code goes into pkg_code and foc goes into FOC.
					dr.set("line_type_name", csr.getString(csr.getColumnIndex("line_type")));
					dr.set("line_type_code", csr.getString(csr.getColumnIndex("line_type_code")));
					dr.set("list_price_ind", csr.getString(csr.getColumnIndex("list_price_ind")));
					dr.set("pkg_code", csr.getString(csr.getColumnIndex("package_code")));
					// compareTo("") > 0 is true for any non-empty string, so hasPkg means the line
					// carries a package code.
					boolean hasPkg = csr.getString(csr.getColumnIndex("package_code")).compareTo("") > 0;
					// The single & evaluates both sides, so strReturnTxnNo is read on every line.
					// Once it holds a code, later package codes leave it unchanged.
					if (hasPkg & strReturnTxnNo.matches("")) {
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
				}
				dtSOSumm.add(dr);
				// Refreshing inside the loop redraws the grid once for each row loaded.
				dgSOSumm.refresh();
			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSODtl:" + e.getMessage());
		} finally {
			// Runs on success and on failure, so the connection is released even when a column
			// lookup throws.
			DB.close();
		}
	}

	/**
	 * Loads the return lines of strTxnNo as extra dtSOSumm rows and shows that transaction number
	 * in txtPONo.
	 */
	private void LoadSOTRADtl(String strTxnNo) {
		try {
			DB = new cls_db();
			DB.open();
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSORetDtl(DB, strTxnNo);
			txtPONo.setText(strTxnNo);
			csr.moveToFirst();
			for (; !csr.isAfterLast(); csr.moveToNext()) {
				cls_datatable.cls_datarow dr = dtSOSumm.newRow();
				for (int i = 0; i < csr.getCount(); i++) {
					HashMap<String, String> qryParam = new HashMap<String, String>();
					qryParam.put("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					qryParam.put("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					qryParam.put("pkg_code", csr.getString(csr.getColumnIndex("txn_no")));
					qryParam.put("ord_type", "RET");
					dtSOSumm.select(qryParam);
					dr.set("I", "");
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					// Return lines carry order type RET and line type GR. Their amount and net
					// price are fixed at 0.00 and their FOC and package quantities at 0.
					dr.set("ord_type", "RET");
					dr.set("qty", csr.getString(csr.getColumnIndex("ret_qty")));
					dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					dr.set("sloc", "");
					dr.set("list_price", csr.getString(csr.getColumnIndex("list_price")));
					dr.set("list_price_ind", csr.getString(csr.getColumnIndex("list_price_ind")));
					dr.set("amt", "0.00");
					dr.set("net_price", "0.00");
					dr.set("line_type_code", "GR");
					dr.set("line_type_name", "GR");
					dr.set("I", "");
					dr.set("FOC", "");
					dr.set("disc_amt", "");
					dr.set("disc_type", "");
					dr.set("ord_type", "RET");
					dr.set("foc_type", "");
					dr.set("ean_no", "");
					dr.set("batch_no", "");
					dr.set("foc_qty", "0");
					dr.set("foc_ind", "");
					dr.set("foc_uom", "");
					// The source transaction number is stored as pkg_code, which ties each return
					// line to the transaction it came from.
					dr.set("pkg_code", csr.getString(csr.getColumnIndex("txn_no")));
					dr.set("pkg_qty", "0");
					dr.set("pkg_type", "");
					dr.set("dg_grp_ind", "");
					dr.set("foc_reason_code", "");
					dr.set("ext_foc_ind", "");
					dr.set("prd_reason_code", "");
					dr.set("prd_reason_name", "");
					dr.set("line_type_ind", "");
					dr.set("disc_reason", "");
				}
				dtSOSumm.add(dr);
				dgSOSumm.refresh();
			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSORetDtl:" + e.getMessage());
		} finally {
			DB.close();
		}
	}

	/**
	 * Fills dtSOHdrDisc with the order's header discounts. No grid is refreshed, because this
	 * method binds the table to no view.
	 */
	private void LoadSOHdrDisc(String strTxnNo) {
		try {
			DB = new cls_db();
			DB.open();
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSOHdrDisc(DB, strTxnNo);
			csr.moveToFirst();
			for (; !csr.isAfterLast(); csr.moveToNext()) {
				cls_datatable.cls_datarow dr = dtSOHdrDisc.newRow();
				for (int i = 0; i < csr.getCount(); i++) {
					dr.set("I", "");
					dr.set("disc_code", csr.getString(csr.getColumnIndex("disc_code")));
					dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("reason_code", csr.getString(csr.getColumnIndex("reason_code")));
				}
				dtSOHdrDisc.add(dr);
			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSOHdrDisc:" + e.getMessage());
		} finally {
			DB.close();
		}
	}

	/**
	 * Tiers are tried in this order: customer special, price group, customer group, standard. A
	 * later tier is read only while no earlier tier returned a row and the lock setting
	 * txn_so_custom_bonus is not 1. With the setting at 1, only the customer special tier is read.
	 * Each row is rendered as purchase_qty(min_qty)+foc_qty and entries are joined by commas, so
	 * rows 10,5,1 and 20,10,3 give 10(5)+1,20(10)+3.
	 */
	private void DisplaySOEditBonus(String strPrdCode, String strUOM,
									String strPuchaseQty) {
		cls_txn_so objSO = new cls_txn_so();
		Cursor csr;
		int intCount = 0;
		StringBuilder sbBonus = new StringBuilder();
		Boolean blnBonusGoOut = false;
		try {
			/** Customer Special Bonus (Most High Priority) */
			DB = new cls_db();
			DB.open();

			csr = objSO.rtrvDisplayCustSpec(DB, strCustCode, strPrdCode,
					strUOM, strPuchaseQty);
			csr.moveToFirst();
			for (; !csr.isAfterLast(); csr.moveToNext()) {
				// The first entry gets no leading comma; every later entry is prefixed with one.
				if (sbBonus.length() == 0) {
					sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
					sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
							+ ")+");
					sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
				} else {
					sbBonus.append(","
							+ csr.getString(csr.getColumnIndex("purchase_qty")));
					sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
							+ ")+");
					sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
				}
				intCount++;
			}
			// This check runs right after the first tier, so the value 1 blocks all three fallback
			// tiers. The later checks repeat the same read.
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}
			/** Price Group Bonus */
			if (intCount == 0 & !blnBonusGoOut) {
				// intCount stays zero only when every cursor so far was empty, so this test agrees
				// with it. The csr variable is then reused for the next tier's query.
				if (csr.getCount() == 0) {
					csr = objSO.rtrvDisplayPriceGrpBonus(DB, strCustCode,
							strPrdCode, strUOM, strPuchaseQty);
					csr.moveToFirst();
					for (; !csr.isAfterLast(); csr.moveToNext()) {
						if (sbBonus.length() == 0) {
							sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						} else {
							sbBonus.append(","
									+ csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						}
						intCount++;
					}
				}
			}
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}
			/** Customer Group Bonus */
			if (intCount == 0 & !blnBonusGoOut) {
				if (csr.getCount() == 0) {
					csr = objSO.rtrvDisplayCustGrpBonus(DB, strCustCode,
							strPrdCode, strUOM, strPuchaseQty);
					csr.moveToFirst();
					for (; !csr.isAfterLast(); csr.moveToNext()) {
						if (sbBonus.length() == 0) {
							sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						} else {
							sbBonus.append(","
									+ csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						}
						intCount++;
					}
				}
			}
			/* Standard Bonus */
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}
			if (intCount == 0 & !blnBonusGoOut) {
				if (csr.getCount() == 0) {
					csr = objSO.rtrvDisplayStdBonus(DB, strCustCode,
							strPrdCode, strUOM, strPuchaseQty);
					csr.moveToFirst();
					for (; !csr.isAfterLast(); csr.moveToNext()) {
						if (sbBonus.length() == 0) {
							sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						} else {
							sbBonus.append(","
									+ csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						}
						intCount++;
					}
				}
			}
			// The view is cleared and then set from the builder. When no tier returned a row, the
			// view stays blank and no toast appears.
			tvSOEditBonus.setText("");
			if (sbBonus.length() != 0) {
				Toast.makeText(cls_so.this,
						getString(R.string.txn_so_bonus) + "\n"
								+ sbBonus.toString(), Toast.LENGTH_SHORT)
						.show();
			}
			tvSOEditBonus.setText(sbBonus.toString());
		} catch (Exception e) {
			// The message prefix names this method, so the dialog shows which loader failed.
			cls_dialog.Err(this, "cls_so.DisplaySOEditBonus:" + e.getMessage());
		} finally {
			DB.close();
		}
	}

}
