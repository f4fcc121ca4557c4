package quavovio;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.HashMap;

import revamp.EPActivityBase;

// Sales order screen: loads sales order lines, returns and header discounts into the grid
// and displays the bonus text for the edited product.
public class cls_so_old extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener {

	private cls_datagrid dgSOSumm;

	protected TextView tvSOEditBonus;
	protected EditText txtPONo;

	private cls_datatable dtSOSumm = new cls_datatable();
	private cls_datatable dtSOHdrDisc = new cls_datatable();
	private String strReturnTxnNo;
	private String strCustCode;


	/**
	 * Builds one grid row per proposed-order line for the customer. When the
	 * "txn_so_prd_exc_check" lock setting is "1", only products whose exc_ind is "0" are added.
	 * Any exception stops loading, but rows added before it stay in dtSOSumm.
	 */
	private void LoadSOProposeOrder(String strCustCode) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvProposeOrder(this, strCustCode,
					EchoPlusApp.getDBInstance());
			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				// loop SO screen datatable
				cls_datatable.cls_datarow dr = dtSOSumm.newRow();

				// Check Product Exclusion
				String strCheckProductExclusion = cls_variable
						.retrieveLockSettingValue("txn_so_prd_exc_check");

				// The lock setting is read again for every cursor row, so a change takes effect
				// from the next row.
				if (strCheckProductExclusion.equals("1")) {
					Cursor csrExcInd = objSO.rtrvProductExcInd(this, csr
							.getString(csr.getColumnIndex("prd_code")).trim(),
							EchoPlusApp.getDBInstance());

					// Only the first exc_ind row is read for each product.
					csrExcInd.moveToFirst();

					String strExclusion = csrExcInd.getString(csrExcInd
							.getColumnIndex("exc_ind"));

					// Excluded products are skipped before line_no is taken, so line numbers stay
					// consecutive with no gaps.
					if (strExclusion.equals("0")) {
						dr.set("I", "");
						// line_no is the current row count plus one, read before add(). For
						// example, with 3 rows already present this row gets "4". dg_grp_ind below
						// uses the same value.
						dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
						dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")).trim());
						dr.set("prd_name",csr.getString(csr.getColumnIndex("prd_name")));
						dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")).trim());
						dr.set("qty", csr.getString(csr.getColumnIndex("proposed_ord_qty")));
						dr.set("list_price",csr.getString(csr.getColumnIndex("uom_price")));
						// parseDouble throws on a null or non-numeric quantity or price. The catch
						// then ends the whole load at this row.
						Double dQty = Double.parseDouble(csr.getString(csr.getColumnIndex("proposed_ord_qty")));
						Double dPrice = Double.parseDouble(csr.getString(csr.getColumnIndex("uom_price")));
						// net_price is the unformatted line total. For qty 3 and uom_price 2.5 it
						// is "7.5", and amt holds the same product formatted as currency.
						dr.set("net_price", String.valueOf(dQty * dPrice));
						dr.set("amt", cls_format.formatCurrency(dQty * dPrice).toString());
						dr.set("ord_type","");
						dr.set("foc_qty","");
						dr.set("disc_amt","0");
						dr.set("disc_amt","0");
						dr.set("batch_no","");
						dr.set("foc_ind","");
						dr.set("ext_foc_ind", "");
						dr.set("foc_uom","");
						dr.set("disc_type","");
						dr.set("disc_reason","");
						dr.set("ean_no","");
                        // "." fills the line type for proposed lines, which have no line type of
                        // their own.
                        dr.set("line_type_name", ".");
                        dr.set("line_type_code", ".");
                        dr.set("list_price_ind","");
						dr.set("pkg_code", "");
						dr.set("pkg_qty", "");
						dr.set("pkg_type", "");
						dr.set("prd_reason_code", "");
						dr.set("prd_reason_name", "");
						dr.set("txn_timestamp", "");
						dr.set("dg_grp_ind", String.valueOf(dtSOSumm
								.getRowSize() + 1));
						dr.set("FOC", "");
						dr.set("sloc", "");

						dtSOSumm.add(dr);
					}

				} else {
					dr.set("I", "");
					dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")).trim());
					dr.set("prd_name",csr.getString(csr.getColumnIndex("prd_name")));
					dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")).trim());
					dr.set("qty", csr.getString(csr.getColumnIndex("proposed_ord_qty")));
					dr.set("list_price",csr.getString(csr.getColumnIndex("uom_price")));
					Double dQty = Double.parseDouble(csr.getString(csr.getColumnIndex("proposed_ord_qty")));
					Double dPrice = Double.parseDouble(csr.getString(csr.getColumnIndex("uom_price")));
					dr.set("net_price", String.valueOf(dQty * dPrice));
					dr.set("amt", cls_format.formatCurrency(dQty * dPrice).toString());
					dr.set("ord_type","");
					dr.set("foc_qty","");
					dr.set("disc_amt","0");
					dr.set("disc_amt","0");
					dr.set("batch_no","");
					dr.set("foc_ind","");
					dr.set("ext_foc_ind", "");
					dr.set("foc_uom","");
					dr.set("disc_type","");
					dr.set("disc_reason","");
					dr.set("ean_no","");
					dr.set("line_type_name", ".");
					dr.set("line_type_code", ".");
					dr.set("list_price_ind","");
					dr.set("pkg_code", "");
					dr.set("pkg_qty", "");
					dr.set("pkg_type", "");
					dr.set("prd_reason_code", "");
					dr.set("prd_reason_name", "");
					dr.set("txn_timestamp", "");
					dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize() + 1));
					dr.set("FOC", "");
					dr.set("sloc", "");

					dtSOSumm.add(dr);
				}

				//loop BONUS screen datatable
                String strCheckBonusSetting = cls_variable
                        .retrieveLockSettingValue("txn_so_bonuscheck");
                // The bonus step runs for every proposed row, including products the exclusion
                // check skipped above.
                if (strCheckBonusSetting.equals("1")) {
                    AddProductAndBonus(
                            csr.getString(csr.getColumnIndex("prd_code")),
                            csr.getString(csr.getColumnIndex("uom_code")),
                            csr.getString(csr.getColumnIndex("proposed_ord_qty")),
                            true);
                }

				// The grid is refreshed after each row, so it shows rows as they load.
				dgSOSumm.refresh();
				
				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSOProposeOrder:" + e.getMessage());
		}
	}

	/**
	 * Loads saved detail lines for strTxnNo into dtSOSumm, one grid row per cursor position.
	 * Values are copied as stored, including dg_grp_ind and txn_timestamp.
	 */
	private void LoadSODtl(String strTxnNo) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSODtl(EchoPlusApp.getDBInstance(),
					strTxnNo);

			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				// loop SO screen datatable
				cls_datatable.cls_datarow dr = dtSOSumm.newRow();
				for (int j = 0; j < csr.getCount(); j++) {
					dr.set("I", "");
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
					dr.set("line_type_name",csr.getString(csr.getColumnIndex("line_type")));
					dr.set("line_type_code", csr.getString(csr.getColumnIndex("line_type_code")));
					dr.set("list_price_ind",csr.getString(csr.getColumnIndex("list_price_ind")));
					dr.set("pkg_code", csr.getString(csr
							.getColumnIndex("package_code")));
					
					// strReturnTxnNo is set only from the first line with a non-empty
					// package_code, because matches("") is true only while it is still empty. A
					// null strReturnTxnNo or package_code throws here and ends the load.
					if(csr.getString(csr.getColumnIndex("package_code"))
							.compareTo("") > 0 & strReturnTxnNo.matches("")) {
						strReturnTxnNo = csr.getString(csr
								.getColumnIndex("package_code")).toString();
					}
					
					dr.set("pkg_qty", csr.getString(csr
							.getColumnIndex("package_qty")));
					dr.set("pkg_type", csr.getString(csr
							.getColumnIndex("package_type")));
					dr.set("prd_reason_code", csr.getString(csr
							.getColumnIndex("prd_reason_code")));
					dr.set("prd_reason_name", csr.getString(csr
							.getColumnIndex("prd_reason_name")));
					dr.set("txn_timestamp", csr.getString(csr
							.getColumnIndex("txn_timestamp")));
					dr.set("dg_grp_ind", csr.getString(csr
							.getColumnIndex("dg_grp_ind")));
					dr.set("FOC", csr.getString(csr
							.getColumnIndex("foc")));
					dr.set("sloc", csr.getString(csr.getColumnIndex("sloc")));
				}

				dtSOSumm.add(dr);
				dgSOSumm.refresh();
				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSODtl:" + e.getMessage());
		}
	}

	/**
	 * Loads return lines for strTxnNo as "RET" rows with line type "GR". Their amt and net_price
	 * are zero, so they do not add to the order value.
	 */
	private void LoadSOTRADtl(String strTxnNo) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSORetDtl(EchoPlusApp.getDBInstance(),
					strTxnNo);

			// The PO number field is set to the transaction number before any row is read. It is
			// set even if no return lines exist.
			txtPONo.setText(strTxnNo);

			csr.moveToFirst();
			while (csr.isAfterLast() == false) {

				cls_datatable.cls_datarow dr = dtSOSumm.newRow();
				for (int j = 0; j < csr.getCount(); j++) {

					// Check Matching Line
					HashMap<String, String> condition = new HashMap<String, String>();
					condition.put("prd_code", csr.getString(csr
							.getColumnIndex("prd_code")));
					condition.put("uom_code", csr.getString(csr
							.getColumnIndex("uom_code")));
					// For return rows, pkg_code carries the return's txn_no. Matching and display
					// both use that key.
					condition.put("pkg_code", csr.getString(csr
							.getColumnIndex("txn_no")));
					condition.put("ord_type", "RET");
					dtSOSumm.select(condition);

						dr.set("I", "");
						dr.set("prd_code", csr.getString(csr
								.getColumnIndex("prd_code")));
						dr.set("prd_name", csr.getString(csr
								.getColumnIndex("prd_name")));
						dr.set("ord_type", "RET");
						dr.set("qty", csr.getString(csr.getColumnIndex("ret_qty")));
						dr.set("uom_code", csr.getString(csr
								.getColumnIndex("uom_code")));
						dr.set("sloc", "");
						dr.set("list_price", csr.getString(csr
								.getColumnIndex("list_price")));
					dr.set("list_price_ind", csr.getString(csr
							.getColumnIndex("list_price_ind")));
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
						dr.set("pkg_code", csr.getString(csr
								.getColumnIndex("txn_no")));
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
				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSORetDtl:" + e.getMessage());
		}
	}

	/**
	 * Header discounts go into dtSOHdrDisc, which is separate from the grid. No refresh is needed
	 * here.
	 */
	private void LoadSOHdrDisc(String strTxnNo) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSOHdrDisc(EchoPlusApp
					.getDBInstance(), strTxnNo);

			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				// loop SO screen datatable
				cls_datatable.cls_datarow dr = dtSOHdrDisc.newRow();
				for (int j = 0; j < csr.getCount(); j++) {

					dr.set("I", "");
					dr.set("disc_code", csr.getString(csr
							.getColumnIndex("disc_code")));
					dr.set("disc_type", csr.getString(csr
							.getColumnIndex("disc_type")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("reason_code", csr.getString(csr
							.getColumnIndex("reason_code")));

				}

				dtSOHdrDisc.add(dr);
				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSOHdrDisc:" + e.getMessage());
		}
	}

	/**
	 * Builds the bonus text for one product, unit and purchase quantity. Sources are tried in
	 * order: customer special price, price group, customer group, then standard bonus. A later
	 * source is queried only if every earlier one returned no rows.
	 */
	private void DisplaySOEditBonus(String strPrdCode, String strUOM,
									String strPuchaseQty) {
		cls_txn_so objSO = new cls_txn_so();
		Cursor csr;
		StringBuilder sbBonus = new StringBuilder();
		int intCount = 0;
		Boolean blnBonusGoOut = false;
		cls_db DB = EchoPlusApp.getDBInstance();
		try {
			// By Cust(Spec Price)
			csr = objSO.rtrvDisplayCustSpec(DB,
					strCustCode, strPrdCode,
					strUOM, strPuchaseQty);

			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				// Each rule is written as purchase_qty(min_qty)+foc_qty, and rules are separated
				// by commas. Two rules 10/5/1 and 20/10/3 give "10(5)+1,20(10)+3".
				if (sbBonus.length() == 0) {
					sbBonus.append(csr.getString(csr
							.getColumnIndex("purchase_qty")));
					sbBonus.append("("
							+ csr.getString(csr.getColumnIndex("min_qty"))
							+ ")+");
					sbBonus.append(csr.getString(csr
							.getColumnIndex("foc_qty")));
				} else {
					sbBonus.append(","
							+ csr.getString(csr
							.getColumnIndex("purchase_qty")));
					sbBonus.append("("
							+ csr.getString(csr
							.getColumnIndex("min_qty")) + ")+");
					sbBonus.append(csr.getString(csr
							.getColumnIndex("foc_qty")));
				}

				intCount++;
				csr.moveToNext();
			}

			// By Price Group
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
				blnBonusGoOut = true;

			// intCount counts rows from every source so far. A single customer-specific rule is
			// enough to suppress all the fallbacks.
			if (intCount == 0 & blnBonusGoOut == false) {
				csr = objSO.rtrvDisplayPriceGrpBonus(DB,
						strCustCode, strPrdCode,
						strUOM, strPuchaseQty);

				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (sbBonus.length() == 0) {
						sbBonus.append(csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr.getColumnIndex("min_qty"))
								+ ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					} else {
						sbBonus.append(","
								+ csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					}

					intCount++;
					csr.moveToNext();
				}
			}

			// By Cust Group
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
				blnBonusGoOut = true;

			if (intCount == 0 & blnBonusGoOut == false) {
				csr = objSO.rtrvDisplayCustGrpBonus(DB,
						strCustCode, strPrdCode, strUOM,
						strPuchaseQty);

				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (sbBonus.length() == 0) {
						sbBonus.append(csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					} else {
						sbBonus.append(","
								+ csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					}

					intCount++;
					csr.moveToNext();
				}
			}

			// standard bonus setup
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
				blnBonusGoOut = true;

			if (intCount == 0 & blnBonusGoOut == false) {
				csr = objSO.rtrvDisplayStdBonus(DB,
						strCustCode, strPrdCode, strUOM,
						strPuchaseQty);

				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (sbBonus.length() == 0) {
						sbBonus.append(csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					} else {
						sbBonus.append(","
								+ csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					}

					intCount++;
					csr.moveToNext();
				}
			}

			// The label is cleared first, so an earlier product's bonus text is not left showing
			// if this lookup fails.
			tvSOEditBonus.setText("");
			// The toast appears only when some rule matched. With no match the label is simply
			// left empty.
			if (sbBonus.length() > 0) {
				Toast.makeText(this,
						getString(R.string.txn_so_bonus) + "\n" + sbBonus.toString(),
						Toast.LENGTH_SHORT).show();
			}
			tvSOEditBonus.setText(sbBonus.toString());
		} catch (Exception e) {
			// Errors are reported with the method name, and the label keeps whatever was set
			// before the failure.
			cls_dialog.Err(this, "cls_so.DisplaySOEditBonus:" + e.getMessage());
		}
	}

}
