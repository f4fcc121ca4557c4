package quavovio;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;

import dramerio.cls_datatable;
import dramerio.cls_db;

import ralnoria.cls_txn_daily_txn_summ;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import datastructure.DailyTxnSummDataItem;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import revamp.EPActivityBase;

import src_help.cls_help;

public class cls_so_old extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener, View.OnFocusChangeListener {

	protected EditText txtPrdCode;
	protected EditText txtPrdName;
	protected EditText txtPrice;
	protected EditText txtAmt;
	protected EditText txtNet;
	protected EditText txtOrdNet;
	protected EditText txtTtlDisc;
	protected EditText txtTtlGSTAmt;
	protected EditText txtQty;
	protected EditText txtTtlOrdQty;
	protected EditText txtTtlFOCQty;
	protected EditText txtTtlAmt;
	protected EditText txtSOEditAmt;
	protected EditText txtSOEditNet;
	protected EditText txtSOEditPrice;

	private cls_datagrid dgSOSumm;
	private cls_datatable dtSOSumm = new cls_datatable();

	private List<Object> mObjectLineDiscReason = null;
	private List<Object> mObjectSLoc = null;

	private String strCustTypeCode;
	private String strGST;
	private String strDiscReason = "";
	private String strDiscType = "";
	private String strDiscValue = "0.00";
	private String strMode;
	private String strReasonCode;
	private String strReasonName;
	private String strPriceChangeInd = "P";
	private String strPriceChangeEditInd = "";
	private Double dMinValue = 0.0;
	private int intFirstTimeEdit;
	private int intRowNo;

	protected Spinner spnLineType;
	protected Spinner spnPrdUOM;
	protected Spinner spnSLoc;

	private String strSalesAreaCode;
	private String strCustCode;
	private String strCustPayTerm;

	// Spinner item holding a display text and a value
	public class Object {
		private String mText;
		private String mValue;

		public Object(String text, String value) {
			mText = text;
			mValue = value;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String mText) {
			this.mText = mText;
		}

		@Override
		public String toString() {
			return mText;
		}
	}

	public void AddProduct(String strFOCPrdCode, String strFOCPrdUOM,
						   String strFOCQty, int intFOCCount) {
		try {
			cls_datatable.cls_datarow dr = dtSOSumm.newRow();
			// Line numbers are one past the current row count, so they stay sequential only while
			// rows are appended and not removed.
			dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
			dr.set("prd_code", txtPrdCode.getText().toString());
			dr.set("prd_name", txtPrdName.getText().toString());

			dr.set("qty", txtQty.getText().toString());
			dr.set("uom_code",((Object)spnPrdUOM.getSelectedItem()).getText());
			// A storage location value of "0" is stored as an empty sloc, the same as having no
			// selection.
			if (spnSLoc.getSelectedItem() == null ||((Object) spnSLoc.getSelectedItem()).getValue().matches("0")){
				dr.set("sloc","");
			} else {
				dr.set("sloc", ((Object) spnSLoc.getSelectedItem()).getValue());
			}

			dr.set("list_price", txtPrice.getText().toString());
			dr.set("list_price_ind", this.strPriceChangeInd);
			dr.set("amt", txtAmt.getText().toString());
			dr.set("net_price", txtNet.getText().toString());
			dr.set("line_type_code", ((Object) spnLineType.getSelectedItem())
					.getValue());
			dr.set("line_type_name", ((Object) spnLineType.getSelectedItem())
					.getText());
			dr.set("I", "");
			dr.set("FOC", "");
			dr.set("disc_amt", this.strDiscValue);
			dr.set("disc_type", this.strDiscType);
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

			// remember the row number so that the FOC lines added after it share its group
			dr.set("dg_grp_ind",  Integer.toString(this.intRowNo = dr.getRowNo()));

			dr.set("foc_reason_code", "");
			dr.set("ext_foc_ind", "");
			dr.set("line_type_ind", "");
			dr.set("disc_reason", this.strDiscReason);
			dr.set("prd_reason_code", strReasonCode);
			dr.set("prd_reason_name", strReasonName);

			dtSOSumm.add(dr);
			dgSOSumm.refresh();

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.AddProduct:" + e.getMessage());
		}

	}

	public void AddFOCProduct(String strPrdCode, String strPrdName,
							  String strUOM, String strQty, String strParentPrdCode) {
		try {
			cls_datatable.cls_datarow dr = dtSOSumm.newRow();
			dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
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
			// The "F" marker is what CalculateTotal uses to count this line as FOC quantity; the
			// price fields are all zero so the line adds nothing to the amount totals.
			dr.set("FOC", "F");
			dr.set("disc_amt", "0.00");
			dr.set("disc_type", "");
			dr.set("ord_type", "TANN");
			dr.set("foc_type", "");
			dr.set("ean_no", "");
			dr.set("batch_no", "");
			dr.set("foc_qty", "0");
			// foc_ind holds the parent product code, linking the free line to the product that
			// earned it.
			dr.set("foc_ind", strParentPrdCode);
			dr.set("foc_uom", "");
			dr.set("pkg_code", "");
			dr.set("pkg_qty", "");
			dr.set("pkg_type", "");
			dr.set("dg_grp_ind",  Integer.toString(this.intRowNo));

			dr.set("foc_reason_code","");
			dr.set("list_price_ind","");
			dr.set("ext_foc_ind","");
			dr.set("prd_reason_code","");
			dr.set("prd_reason_name","");
			dr.set("line_type_ind", "");
			dr.set("disc_reason", "");
			dr.set("sloc","");
			dtSOSumm.add(dr);
			dgSOSumm.refresh();
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.AddFOCProduct" + e.getMessage());
		}

	}

	private void CalculateTotal() {
		final String DISC_AMT = "disc_amt";
		int dQty = 0;
		double dFocQty = 0;
		double dAmt = 0;
		double dNet = 0;
		double dDisc = 0;

		try {
			for (int i = 0; i <= dtSOSumm.getRowSize() - 1; i++) {
				cls_txn_so objSO = new cls_txn_so();
				String strInd = objSO.LineTypeInd(this, EchoPlusApp
						.getDBInstance(), dtSOSumm.getRow(i).get("line_type_code")
						.toString());

				// Order quantity is summed as integers and counts only lines that are neither FOC
				// rows nor of a line type whose indicator is "0"; a decimal qty in such a line
				// throws and aborts the whole total.
				if (dtSOSumm.getRow(i).get("FOC").toString().equals("F") == false
						&& strInd.equals("0") == false) {
					dQty += Integer.parseInt(dtSOSumm.getRow(i).get("qty")
							.toString());
				}
				// A FOC row whose line type indicator is also "0" has its quantity added twice to
				// the FOC total.
				if (dtSOSumm.getRow(i).get("FOC").toString().equals("F"))
				{
					dFocQty += Double.parseDouble(dtSOSumm.getRow(i).get("qty")
							.toString());
				}

				// lines whose line type indicator is "0" count as FOC quantity, not order quantity
				if (strInd.equals("0")) {
					dFocQty += Double.parseDouble(dtSOSumm.getRow(i).get("qty")
							.toString());
				}

				// Commas are stripped before parsing because amounts are stored in formatted
				// currency text such as "1,250.00".
				if (dtSOSumm.getRow(i).get("amt").toString() != null
						&& dtSOSumm.getRow(i).get("amt").toString().compareTo(
						"") != 0) {
					dAmt += Double.parseDouble(dtSOSumm.getRow(i).get("amt")
							.toString().replace(",", ""));
				}

				if (dtSOSumm.getRow(i).get("net_price").toString() != null
						&& dtSOSumm.getRow(i).get("net_price").toString()
						.compareTo("") != 0) {
					dNet += Double.parseDouble(dtSOSumm.getRow(i).get(
							"net_price").toString().replace(",", ""));
				}
				// a percentage discount is applied to the line amount
				if (dtSOSumm.getRow(i).get(DISC_AMT).toString() != null
						&& dtSOSumm.getRow(i).get(DISC_AMT).toString()
						.compareTo("") != 0) {
					// Disc type "P" treats disc_amt as a percentage of the line amount, e.g. 10 on
					// amt 250.00 adds 25.00; any other type adds disc_amt as a flat value.
					if (dtSOSumm.getRow(i).get("disc_type").toString().equals("P")) {
						dDisc += (Double.parseDouble(dtSOSumm.getRow(i).get(DISC_AMT).toString().replace(",", ""))/100.00) * Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",", ""));
					} else {
						dDisc += Double.parseDouble(dtSOSumm.getRow(i).get(DISC_AMT).toString().replace(",", ""));
					}
				}
			}

			txtTtlOrdQty.setText(String.valueOf(dQty));
			txtTtlFOCQty.setText(String.valueOf(dFocQty));
			txtTtlAmt.setText(cls_format.formatCurrency(dAmt).toString());
			txtTtlDisc.setText(cls_format.formatCurrency(dDisc).toString());

			// A null GST string is replaced by "0" so the parse below does not throw and no GST is
			// applied.
			if (strGST == null) {
				strGST = "0";
			}

			// The GST total field shows the GST rate value itself formatted as currency, not an
			// amount computed from the lines.
			txtTtlGSTAmt.setText(cls_format
					.formatCurrency(Double.parseDouble(strGST)).toString());

			Double dGST = 0.0;

			if (Double.parseDouble(strGST) > 0.0) {
				// With a positive GST percentage the shown order net is the net total reduced by
				// that percentage; e.g. net 200.00 and GST 6 gives 200 - 200 * 0.06 = 188.00.
				dGST = dNet
						- dNet
						* (Double.parseDouble(strGST) / 100);
				txtOrdNet.setText(cls_format.formatCurrency(dGST)
						.toString());
			} else {
				txtOrdNet.setText(cls_format.formatCurrency(dNet).toString());
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.CalculateTotal:" + e.getMessage());
		}

	}

	private void CheckPricing(String strPrdCode, String strUOMCode,
							  String strPurchaseQty, String strEdit) {
		int intMinQty = 0;
		int intCount = 0;
		String strPrice = "0.00";
		// least difference between purchase qty and min qty found so far
		int intAverage = 0;
		// A non-numeric purchase quantity throws here, before the try block, so the error dialog
		// is not shown for it.
		int intPurchaseQty = Integer.parseInt(strPurchaseQty);

		cls_txn_so objSO = new cls_txn_so();

		cls_db DB = EchoPlusApp.getDBInstance();

		try {
			// Check Cust-Spec-Price
			// Cursor for recordset return

			Cursor csr = objSO.rtrvCustSpecPrice(DB, this.strCustCode,
					strPrdCode, strUOMCode, this.strSalesAreaCode,
					this.strCustTypeCode, strPurchaseQty);

			csr.moveToFirst();

			// Among matching rows, the price kept is the one whose min_qty is closest below or
			// above the purchase qty as measured by purchase qty minus min_qty; e.g. qty 12 with
			// rows min 10 and min 5 gives differences 2 and 7, so the min 10 price wins only if it
			// is read after the first row set the benchmark.
			while (csr.isAfterLast() == false) {
				// for the first record, the difference is "automatically" least
				if (csr.isFirst() == true) {
					intMinQty = Integer.parseInt(csr.getString(csr
							.getColumnIndex("min_qty")));
					intAverage = intPurchaseQty - intMinQty;
					strPrice = csr.getString(csr.getColumnIndex("list_price"));

				} else {
					intMinQty = Integer.parseInt(csr.getString(csr
							.getColumnIndex("min_qty")));
					// intAverage is set only on the first row and never lowered here, so each
					// later row is compared against the first row's difference, not the best found
					// so far.
					if (intAverage > intPurchaseQty - intMinQty) {
						strPrice = csr.getString(csr.getColumnIndex("list_price"));
					}
				}

				intCount = intCount + 1;
				csr.moveToNext();
			}
			// The four price sources are tried in a fixed order (customer specific, price group,
			// customer group, standard) and a later one is read only when every earlier one
			// returned no rows.
			if (intCount == 0) {
				// Check Price-Grp-Price
				csr = objSO.rtrvPriceGrpPrice(DB, this.strCustCode, strPrdCode,
						strUOMCode, this.strSalesAreaCode, strPurchaseQty);

				csr.moveToFirst();

				while (csr.isAfterLast() == false) {
					if (csr.isFirst() == true) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));

					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						if (intAverage > intPurchaseQty - intMinQty) {
							strPrice = csr.getString(csr
									.getColumnIndex("list_price"));

						}
					}

					intCount = intCount + 1;
					csr.moveToNext();
				}
			}
			if (intCount == 0) {
				// Check Cust-Grp-Price
				csr = objSO.rtrvCustGrpPrice(DB, this.strCustCode, strPrdCode,
						strUOMCode, this.strSalesAreaCode, this.strCustTypeCode,
						strPurchaseQty);

				csr.moveToFirst();

				while (csr.isAfterLast() == false) {
					if (csr.isFirst() == true) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));

					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));

						if (intAverage > intPurchaseQty - intMinQty) {
							strPrice = csr.getString(csr
									.getColumnIndex("list_price"));

						}
					}

					intCount = intCount + 1;
					csr.moveToNext();
				}
			}
			if (intCount == 0) {

				// Check Standard Price
				csr = objSO.rtrvStandardPrice(DB, this.strCustCode, strPrdCode,
						strUOMCode, this.strSalesAreaCode, strPurchaseQty);

				csr.moveToFirst();

				while (csr.isAfterLast() == false) {
					if (csr.isFirst() == true) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));

					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));

						if (intAverage > intPurchaseQty - intMinQty) {
							strPrice = csr.getString(csr
									.getColumnIndex("list_price"));

						}
					}

					intCount = intCount + 1;
					csr.moveToNext();
				}
			}
			// strEdit is compared by reference, so only the literal "Yes" (or an interned equal
			// string) selects the edit price field; any other caller value, including a built
			// "Yes", writes to txtPrice.
			if (strEdit == "Yes") {
				txtSOEditPrice.setText(cls_format.formatCurrency(Double
						.parseDouble(strPrice)));
			} else {
				txtPrice.setText(cls_format.formatCurrency(Double
						.parseDouble(strPrice)));
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.CheckPricing:" + e.getMessage());
		}

	}

	public void ShowTxnHist() {
		// The result is set to OK only in edit mode ("E"), letting the calling activity tell an
		// edited order from a new one.
		if (strMode.matches("E")) {
			this.setResult(RESULT_OK);
		}
		finish();

	}

	private void LoadLineTypeInd(String strLineTypeCode, String strEdit) {
		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();

			String strInd = objSO.LineTypeInd(this, EchoPlusApp
					.getDBInstance(), strLineTypeCode);
			// In edit mode with intFirstTimeEdit already nonzero, the price is recalculated and
			// the flag is set to 1; a zero flag recalculates without changing it.
			if (strEdit.equals("Y")) {
				if (strInd.equals("0")) {
					txtSOEditPrice.setText("0.00");
					txtSOEditAmt.setText("0.00");
					txtSOEditNet.setText("0.00");
				} else if (intFirstTimeEdit == 0) {

					// a manually changed price is not recalculated
					if (!strPriceChangeEditInd.equals("C")) {
						CalculatePriceEdit();
					}
				} else {
					intFirstTimeEdit = 1;

					if (!strPriceChangeEditInd.equals("C")) {
						CalculatePriceEdit();
					}
				}
			} else {
				if (strInd.equals("0")) {
					txtPrice.setText("0.00");
					txtAmt.setText("0.00");
					txtNet.setText("0.00");
				} else {
					// Non-edit mode recalculates from the selected UOM only when the price was not
					// changed manually ("C") and a UOM is selected.
					if (!strPriceChangeInd.equals("C") && spnPrdUOM.getSelectedItem() != null) {
						CalculatePrice(((Object) spnPrdUOM.getSelectedItem()).getValue());

					}
				}

			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadLineTypeInd:" + e.getMessage());
		}

	}
	private String ChequeBlockInd() {
		String strCustBlockInd = "";
		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();
			strCustBlockInd = objSO.ChequeBlock(this, this.strCustCode,
					EchoPlusApp.getDBInstance());
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.CustomerBlockInd:" + e.getMessage());
		}
		return strCustBlockInd;
	}

	private String CustomerBlockInd() {
		String strCustBlockInd = "";
		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();
			strCustBlockInd = objSO.CustomerBlock(this, this.strCustCode,
					EchoPlusApp.getDBInstance());
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.CustomerBlockInd:" + e.getMessage());
		}
		return strCustBlockInd;
	}

	private void GetMinValueandCustType() {
		String strMinValue;
		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();


			strMinValue = objSO.MinValue(this, this.strCustCode, EchoPlusApp
					.getDBInstance());
			// dMinValue keeps its previous value (initially 0.0) when MinValue returns null or an
			// empty string, and MinValue is called a second time for the parsed value.
			if (strMinValue != null&&!strMinValue.matches("")) {
				// if strMinValue is "EMPTY" or null, DO NOT assign to
				// dMinValue/Double
				dMinValue = Double.parseDouble(objSO.MinValue(this,
						this.strCustCode, EchoPlusApp.getDBInstance()));
			}

			strCustTypeCode = objSO.CustTypeCode(this, this.strCustCode,
					EchoPlusApp.getDBInstance());
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadLineTypeInd:" + e.getMessage());
		}

	}
	private void GetCustPayTerm()
	{

		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();


			this.strCustPayTerm = objSO.CustPayTerm(this, this.strCustCode,
					EchoPlusApp.getDBInstance());


		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.GetCustPayTerm:" + e.getMessage());
		}

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {
			case R.id.txn_so_txt_qty:

				// An empty quantity is left alone in both focus directions, so the blur branch
				// that sets "0" is reached only for non-empty text and never changes it.
				if (txtQty.getText().toString().equals(""))
					break;

				if (hasFocus == true) {
					// Clearing a zero quantity on focus lets the user type a number without
					// deleting the zero first.
					if (Integer.parseInt(txtQty.getText().toString()) == 0) {
						txtQty.setText("");
					}
				} else {
					if (this.txtQty.getText().toString().length() <= 0) {
						txtQty.setText("0");
					}
				}
				break;

		}
	}

	private Boolean IsValidPrdCode() {
		Boolean bolFlag = true;
		Cursor cur = null;
		try {
			mObjectSLoc = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();

			cur = objSO.IsValidPrdByCode(this, EchoPlusApp
					.getDBInstance(), txtPrdCode.getText().toString());
			// A null cursor throws inside the try block, so the error dialog is shown and the
			// method still returns true.
			if (cur.getCount() > 0) {
				bolFlag = true;
			} else {
				bolFlag = false;
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSLoc:" + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return bolFlag;
	}

	private void mnuHelpOnClick(View v) {
		Intent i = new Intent(this, cls_help.class); // help menu
		Bundle rptData = new Bundle();
		rptData.putString("topic_name",
				this.getString(R.string.txn_time_in_so));

		i.putExtras(rptData);
		startActivityForResult(i, 0);


	}

	private void UpdateRetLinkage(String strTxnNo, String strFlag) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			objSO.UpdateRetLinkage(EchoPlusApp.getDBInstance(), strTxnNo,
					strFlag);
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.UpdateRetLinkage:" + e.getMessage());
		}
	}

	// Transaction Daily Summary

	private void UpdateDailyTxnSumm() {
		DailyTxnSummDataItem data;
		// The daily summary is keyed by transaction type "SO" and today's short date, so each day
		// gets its own running count and amount.
		String strSysDate = cls_format.formatShortDate(Calendar
				.getInstance());
		Double dblTtlAmt = 0.0;
		// A non-numeric total throws here, outside the try block, so no error dialog is shown for
		// it.
		dblTtlAmt = Double.parseDouble(txtTtlAmt.getText().toString()
				.replace(",", ""));

		data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("SO", strSysDate);

		try {
			// An existing day's row has its count raised by one and this order's total added to
			// the stored amount; otherwise a new row starts with count 1 and this total.
			if (data != null) {
				dblTtlAmt += data.getAmount();
				cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strSysDate, data
						.getNumber() + 1, dblTtlAmt.toString(), "SO", data
						.getId());
			} else {
				cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strSysDate, "1", dblTtlAmt
						.toString(), "SO");
			}

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}
}
