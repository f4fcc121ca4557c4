package alretec;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import torsarel.ObjectClass;

import quavovio.cls_so_new;

public class cls_product {
	private Activity act;

	private static AutoCompleteTextView acTxtHeaderPrdSO;

	private ListView lvPrdSumm,lvPrdSummTmp;

	private cls_txn_drc_new drcDB;

	private TextView txtHeaderTotal;

	private String strSelectedSloc;

	public String strFOCPrdCode;
	public String strFOCPrdName;
	public String strFOCPrdUOM;
	public String strFOCQty;

	private String strPriceChangeInd;
	private String strDiscReason,strDiscType,strDiscValue;
	/**
	 * Line Discount Dialog
	 */
	public void initLineDiscDialog(final String prdCode, final String uomCode, String discReasonParam, String DiscTypeParam,
								   String DiscValueParam, boolean isAdded, final EditText txtNetAmt,
								   final EditText discAmtEditText, final String amountBefDisc) {
		try {
			final Dialog dlgLineDisc = new Dialog(act);
			dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
			dlgLineDisc.setTitle("Please enter the discount");
			dlgLineDisc.show();

			final RadioButton rdoDiscPercentage = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
			final RadioButton rdoDiscValue = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);

			// Only "P" selects percentage mode. Any other type, including empty, defaults to value
			// mode.
			if("P".equals(DiscTypeParam)){
				rdoDiscPercentage.setChecked(true);
				rdoDiscValue.setChecked(false);
			}else{
				rdoDiscPercentage.setChecked(false);
				rdoDiscValue.setChecked(true);
			}

			final EditText txtDiscountValue = (EditText) dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);
			MoneyValueFilter filter = new MoneyValueFilter();
			txtDiscountValue.setFilters(new MoneyValueFilter[] { filter });

			if (DiscValueParam.isEmpty()){
				txtDiscountValue.setText(cls_Utils.setDefaultAmount());
			}else {
				txtDiscountValue.setText(DiscValueParam);
			}

			final Spinner spnLineDiscReason = (Spinner) dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);
			Cursor cur = null;
			try {
				List<ObjectClass> mObjectLineDiscReason = new ArrayList<ObjectClass>();
				cls_txn_so objSO = new cls_txn_so();
				cls_db DB = EchoPlusApp.getDBInstance();
				// This loads discount reasons of type "D". Each row becomes an item with column 0
				// and column 1 values.
				cur = objSO.DiscountReason(act, "D", DB);
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					mObjectLineDiscReason.add(new ObjectClass(cur.getString(0), cur.getString(1)));
					cur.moveToNext();
				}

				ArrayAdapter<ObjectClass> adapterLineDisc = new ArrayAdapter<ObjectClass>(act, R.layout.frm_spinner_text,
						mObjectLineDiscReason);
				adapterLineDisc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnLineDiscReason.setAdapter(adapterLineDisc);
				spnLineDiscReason.setSelection(0);

				// The loop keeps the last reason whose text contains the given reason, not the
				// first. An empty discReasonParam matches every item, so the last one is selected.
				for (int i = 0; i < adapterLineDisc.getCount(); i++) {
					if (adapterLineDisc.getItem(i).getText().contains(discReasonParam)) {
						spnLineDiscReason.setSelection(i);
					}
				}
			} catch (Exception error) {
				cls_dialog.Err(act, "cls_so_custom_dialogs:LoadReason" + error.getMessage());
			} finally {
				cur.close();
			}

			final Button btnOK = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty input becomes "0" so that Double.parseDouble below does not throw.
					if (txtDiscountValue.getText().toString().equals("")) {
						txtDiscountValue.setText("0");
					}

					if (rdoDiscPercentage.isChecked()) {
						if (!"".equals(amountBefDisc)) {
							double dItemNet = Double.parseDouble(amountBefDisc.replace(",", ""));
							double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());

							if (dDiscValue < 100 && dItemNet > 0) {
								// Percentage mode applies only when the value is below 100 and the
								// pre-discount amount is positive. Example: 10 on 250.00 gives a
								// discount of 25.00 and a net of 225.00.
								Double discountValue = (dDiscValue / 100) * dItemNet;

								dItemNet = dItemNet - ((dDiscValue / 100) * dItemNet);
								txtNetAmt.setText(cls_format.formatCurrency(dItemNet).toString());

								strDiscReason = ((ObjectClass) spnLineDiscReason.getSelectedItem()).getText();
								strDiscType = "P";
								strDiscValue = cls_format.formatCurrency(dDiscValue).toString();

								discAmtEditText.setText(cls_format.formatCurrency(discountValue));

								if (isAdded) {
									double dNet = Double.parseDouble(cls_so_new.txtTtlAmt.getText().toString().replace(",", ""));
									// dItemNet already holds the discounted line net from the step
									// above, so the percentage here is taken of that reduced
									// amount rather than the pre-discount amount.
									double dNetPrice = dNet - ((dDiscValue / 100) * dItemNet);
									cls_so_new.txtOrdNet.setText(cls_format.formatCurrency(dNetPrice).toString());

									HashMap<String, String> condition = new HashMap<String, String>();
									condition.put("prd_code", prdCode);
									condition.put("uom_code", uomCode);
									condition.put("ord_type", "");
									cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);
									if (drow.length > 0) {
										drow[0].set("net_price", cls_format.formatCurrency(dItemNet).toString());
										drow[0].set("disc_reason", strDiscReason);
										drow[0].set("disc_type", strDiscType);
										drow[0].set("disc_amt", strDiscValue);
									}

									CalculateTotal();
									// The pending discount fields reset only when the line is
									// already in the summary table. For a line not yet added they
									// stay set and carry over to the next caller.
									strDiscReason = "";
									strDiscType = "";
									strDiscValue = "0.00";
								}
							} else {
								cls_dialog.Info(act, act.getString(R.string.txn_so_disc_percentage_more_than_100));
								// Returning here skips the dismiss at the end, so the dialog stays
								// open for another entry.
								return;
							}
						} else {
							// This message is shown when no pre-discount amount was passed in. The
							// dialog is still dismissed afterwards.
							cls_dialog.Info(act, "Please input quantity of item needed");
						}
					} else {
						if (!"".equals(amountBefDisc)) {
							double dItemNet = Double.parseDouble(amountBefDisc.replace(",", ""));
							double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());

							strDiscReason = ((ObjectClass) spnLineDiscReason.getSelectedItem()).getText();
							strDiscType = "V";
							strDiscValue = cls_format.formatCurrency(dDiscValue).toString();

							// Value mode requires the discount to be strictly below the line
							// amount, so a discount equal to the amount is rejected. Example:
							// 50.00 off 200.00 leaves 150.00.
							if (dDiscValue < dItemNet) {
								dItemNet = dItemNet - dDiscValue;
								txtNetAmt.setText(cls_format.formatCurrency(dItemNet).toString());
								discAmtEditText.setText(cls_format.formatCurrency(dDiscValue));

								if (isAdded) {
									double dNet = Double.parseDouble(cls_so_new.txtTtlAmt.getText().toString().replace(",", ""));
									double dNetPrice = dNet - dDiscValue;
									cls_so_new.txtOrdNet.setText(cls_format.formatCurrency(dNetPrice).toString());

									HashMap<String, String> condition = new HashMap<String, String>();
									condition.put("prd_code", prdCode);
									condition.put("uom_code", uomCode);
									condition.put("ord_type", "");
									cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);
									if (drow.length > 0) {
										drow[0].set("net_price", cls_format.formatCurrency(dItemNet).toString());
										drow[0].set("disc_reason", strDiscReason);
										drow[0].set("disc_type", strDiscType);
										drow[0].set("disc_amt", strDiscValue);
									}

									CalculateTotal();
									strDiscReason = "";
									strDiscType = "";
									strDiscValue = "0.00";
								}
							} else {
								cls_dialog.Info(act, act.getString(R.string.txn_so_disc_value_more_than_net_price));
								return;
							}
						} else {
							cls_dialog.Info(act, "Please input quantity of item needed");
						}
					}

					dlgLineDisc.dismiss();
				}
			});

			final Button btnCancel = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlgLineDisc.dismiss();
				}
			});
		} catch (Throwable thrown) {
			// rethrow checked exceptions without declaring them
			throw sneakyRethrow(thrown);
		}
	}

	public static String getDefaultUOM(Context c, cls_txn_so_new DSE, String strProductCode) {
		try {
			Cursor res = DSE.DefaultProductUOM(c, strProductCode);
			// A default is returned only when exactly one UOM row matches. Zero or several matches
			// give "".
			if (res.getCount() == 1) {
				res.moveToFirst();
				return res.getString(res.getColumnIndex("uom_code"));
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * The search matches on product code first and falls back to product name only when the code
	 * gives no rows. The name search keeps the code key in its condition, so both must match. With
	 * no criteria or no hits, the full table is shown.
	 */
	public boolean FilterAddedProductListSO(cls_datatable dtPrd, String strCriteria) {
		try {
			// The copy is emptied so it keeps the table's structure while holding only the matched
			// rows.
			cls_datatable dt = new cls_datatable();
			dt = dtPrd.copy();
			if (dt.getRowSize() > 0) {
				dt.clear();
			}
			if (strCriteria.length() > 0) {
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("prd_code", strCriteria);
				cls_datatable.cls_datarow[] rows = dtPrd.select(condition);
				if (!(rows.length >= 1)) {
					condition.put("prd_name", strCriteria);
					rows = dtPrd.select(condition);
				}

				if (rows.length > 0) {
					for (int i = 0; i < rows.length; i++) {
						dt.add(rows[i]);
					}
					refreshAddedListViewSO(dt, lvPrdSumm, null);
				} else {
					refreshAddedListViewSO(dtPrd, lvPrdSumm, null);
				}
			} else {
				refreshAddedListViewSO(dtPrd, lvPrdSumm, null);
			}
			acTxtHeaderPrdSO.requestFocus();
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * The list view and DB helper are taken from the first non-null arguments only. Later calls
	 * keep those first values, whatever is passed in.
	 */
	public  cls_datatable refreshAddedListViewSO(cls_datatable dtDtl, ListView lvdtl, cls_txn_drc_new DB) {
		try {
			if(lvPrdSummTmp == null){
				lvPrdSummTmp = lvdtl;
			}

			if(drcDB == null){
				drcDB = DB;
			}

			String[] str = new String[dtDtl.getRowSize()];

			if(lvPrdSummTmp != null){
				lvPrdSummTmp.setAdapter(null);
				lvPrdSummTmp.setAdapter(new AddedProductSwitchAdapterSO(act, str, dtDtl, drcDB));
			}

			CalculateTotal();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return dtDtl;
	}

	public cls_datatable quickAddSOSummaryData(cls_datatable dt, String strPrdCode, String strQty, String strUOM, String strPrice, String strAmt,
			String strLineTypeCode, String strLineTypeName, String afterLineDiscAmt, String discReason, String discType, String discValue) {
		cls_datatable dtTmp = dt;
		try {
			// strPrdCode is expected as "code - name". The code ends two characters before the
			// first '-' and the name starts right after it, so the name keeps its leading space.
			// If there is no '-', the substring call throws, the catch swallows it, and the table
			// comes back unchanged.
			String strCode = strPrdCode
					.substring(0, strPrdCode.toString().indexOf("-") - 1);
			String strName = strPrdCode.substring(
					strPrdCode.toString().indexOf("-") + 1,
					strPrdCode.toString().length());

			if (strPrdCode.length() > 0 && !"".equals(strUOM)) {
				// search existing data in table, if exist, show warning
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("prd_code", strCode);
				condition.put("uom_code", strUOM);
				condition.put("ord_type", "");
				condition.put("pkg_code", "");
				// Only a regular line is counted as a duplicate: one with the same code and UOM,
				// an empty order type and no package. FOC and package rows with that code are
				// ignored.
				cls_datatable.cls_datarow[] drow = dtTmp.select(condition);
				if (strQty.length() < 1) {
					strQty = "0";
				}

				if (drow.length > 0) {
					cls_dialog.Warning(act, act.getString(R.string.strDuplicateProduct));
					return dtTmp;
				}

				// initialize freegoods rows information
				checkFOCPrd(strCode,strUOM, strQty);

				cls_datatable.cls_datarow dr = dtTmp.newRow();
				// line_no is the row count plus one, taken before the row is added.
				dr.set("line_no", String.valueOf(dtTmp.getRowSize() + 1));
				dr.set("prd_code", strCode);
				dr.set("prd_name", strName);
				dr.set("qty", strQty);
				dr.set("uom_code", strUOM);
				dr.set("sloc", strSelectedSloc);
				dr.set("list_price", strPrice);
				dr.set("list_price_ind", strPriceChangeInd);
				dr.set("amt", strAmt);
				dr.set("net_price", afterLineDiscAmt);
				dr.set("line_type_code", strLineTypeCode);
				dr.set("line_type_name", strLineTypeName);
				dr.set("I", "");
				dr.set("FOC", "");
				dr.set("disc_amt", discValue);
				dr.set("disc_type", discType);
				dr.set("ord_type", "");
				dr.set("foc_type", "");
				dr.set("ean_no", "");
				dr.set("batch_no", "");
				dr.set("foc_qty", "0");
				dr.set("foc_ind", strFOCPrdCode);
				dr.set("foc_uom", strFOCPrdUOM);
				dr.set("pkg_code", "");
				dr.set("pkg_qty", "");
				dr.set("pkg_type", "");
				dr.set("dg_grp_ind", Integer.toString(dr.getRowNo()));
				dr.set("foc_reason_code", "");
				dr.set("ext_foc_ind", "");
				dr.set("line_type_ind", "");
				dr.set("disc_reason", discReason);
				dr.set("prd_reason_code", "");
				dr.set("prd_reason_name", "");

				// The new row is added to the shared cls_so_new.dtSOSumm, which is what the
				// duplicate check above searched only when dt is that same table.
				cls_so_new.dtSOSumm.add(dr);

				// Line type "0" never gets a free-goods row.
				if (!(strLineTypeCode.equals("0")))
				{
					if(checkFOCPrd(strCode,strUOM, strQty)) {
						AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, strCode, strUOM);
					}
				}
			}

			txtHeaderTotal.setText(String.valueOf(cls_so_new.dtSOSumm
					.getRowSize()));
			CalculateTotal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dtTmp;
	}


	public void AddFOCProduct(String strPrdCode, String strPrdName, String strUOM, String strQty, String strParentPrdCode, String strParentPrdUOM) throws Exception{
		try{
			// A free-goods row has zero price and amounts, FOC "F" and order type "TANN". Its
			// foc_ind and foc_uom point back to the parent line so the parent can find it again.
			cls_datatable.cls_datarow dr = cls_so_new.dtSOSumm.newRow();
			dr.set("line_no", String.valueOf(cls_so_new.dtSOSumm.getRowSize() + 1));
			dr.set("prd_code", strPrdCode);
			dr.set("prd_name", strPrdName);
			dr.set("qty", strQty);
			dr.set("uom_code", strUOM);
			dr.set("list_price", "0.00");
			dr.set("amt", "0.00");
			dr.set("net_price", "0.00");
			dr.set("line_type_code", "");
			dr.set("line_type_name", "");
			dr.set("I", "");
			dr.set("FOC", "F");
			dr.set("disc_amt", "0.00");
			dr.set("disc_type", "");
			dr.set("ord_type", "TANN");
			dr.set("foc_type", "");
			dr.set("ean_no", "");
			dr.set("batch_no", "");
			dr.set("foc_qty", "0");
			dr.set("foc_ind", strParentPrdCode);
			dr.set("foc_uom", strParentPrdUOM);
			dr.set("pkg_code", "");
			dr.set("pkg_qty", "");
			dr.set("pkg_type", "");
			dr.set("dg_grp_ind", Integer.toString(1));
			dr.set("foc_reason_code", "");
			dr.set("list_price_ind", "");
			dr.set("ext_foc_ind", "");
			dr.set("prd_reason_code", "");
			dr.set("prd_reason_name", "");
			dr.set("line_type_ind", "");
			dr.set("disc_reason", "");
			dr.set("sloc", "");

			cls_so_new.dtSOSumm.add(dr);

		}catch (Exception e){

		}
	}

	/**
	 * Free-goods rows are linked to a parent by foc_ind, foc_uom and order type "TANN". If the
	 * parent no longer qualifies, they are removed. If it qualifies, a row is added when none
	 * exists, or its qty is updated when the computed quantity changes.
	 */
	private void checkAndRemoveOrUpdateFOC(String strPrdCode, String strUOMCode, String strQty, cls_txn_drc_new DB){
		try {
			HashMap<String,String> condition = new HashMap<String,String>();
			condition.put("foc_ind",strPrdCode);
			condition.put("foc_uom", strUOMCode);
			condition.put("ord_type","TANN");
			cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);

			// The previous free quantity has to be saved before checkFOCPrd overwrites strFOCQty.
			String previousFOCQty = strFOCQty;
			if(!checkFOCPrd(strPrdCode,strUOMCode,strQty)){
				if(drow.length > 0){
					for(int i = 0; i <= drow.length - 1; i++) {
						cls_so_new.dtSOSumm.remove(drow[i]);
						refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
					}
				}

			}else{
				if(drow.length == 0) {
					AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, strPrdCode, strUOMCode);
					refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
				} else {
					if(!"".equals(previousFOCQty) && !previousFOCQty.equals(strFOCQty)) {
						drow[0].set("qty",strFOCQty);

						refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void BindBonus(EditText txtFocPrd, EditText txtFocUom, EditText txtFocQty, String strPrdCode, String strUOMCode){
		// When the summary table is empty, the fields are left as they are rather than cleared.
		if (cls_so_new.dtSOSumm.getRowSize() > 0) {
			HashMap<String, String> condition = new HashMap<String, String>();
			// strPrdCode must contain " - ". The part before it is the parent code stored in
			// foc_ind.
			condition.put("foc_ind", strPrdCode.substring(0, strPrdCode.indexOf(" - ")));
			condition.put("foc_uom", strUOMCode);
			condition.put("ord_type", "TANN");
			cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);

			if (drow.length > 0) {
				txtFocPrd.setText(drow[0].get("prd_code").toString()
						+ " - "
						+ drow[0].get("prd_name").toString());

				txtFocUom.setText(drow[0].get("uom_code").toString());

				txtFocQty.setText(drow[0].get("qty").toString());
			} else {
				txtFocPrd.setText("");

				txtFocUom.setText("");

				txtFocQty.setText("");
			}
		}
	}

	public void UpdateSOProducts(View v, String prdCode, String uom, String price, String lineTypeCode,
								 String amount, String quantity, String sloc, String netPrice,
								 String orderType,String packageCode) throws Exception{

		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put("prd_code", prdCode);
		condition.put("uom_code", uom);
		condition.put("ord_type", orderType);
		condition.put("pkg_code", packageCode);
		// The update is matched on code, UOM, order type and package. Only the first match is
		// changed, and nothing happens when there is no match, though totals are still
		// recalculated.
		cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);

		if(drow.length > 0){
			drow[0].set("qty", quantity);
			drow[0].set("uom_code", uom);
			drow[0].set("list_price", price);
			drow[0].set("amt", amount);
			drow[0].set("line_type_code", lineTypeCode);
			drow[0].set("sloc", sloc);
			drow[0].set("net_price", netPrice);

			cls_so_new.dtSOSumm.update(drow[0]);
		}
		CalculateTotal();
	}
}
