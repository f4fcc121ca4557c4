package quavovio;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;

import obvitia.cls_format;

import ep_next.com.R;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import revamp.EPActivityBase;
import torsarel.cls_txn_multiple_prd_list;

/**
 * Sales order screen. Handles the button and item clicks, and opens the line
 * discount, pay term, delivery, remarks and product selection dialogs and
 * screens.
 */
public class cls_so_old extends EPActivityBase
		implements View.OnClickListener,
		AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener,
		TabHost.OnTabChangeListener,
		View.OnFocusChangeListener {
	// Control
	protected RadioButton rdoDiscPercentage;
	protected RadioButton rdoDiscValue;
	protected RadioButton rdoPayTermDate;
	protected RadioButton rdoPayTermTerm;
	protected Spinner spnLineType;
	protected Spinner spnPrdUOM;
	protected Spinner spnLineDiscReason;
	protected EditText txtQty;
	protected Button btnPrice;
	protected EditText txtPrdCode;
	protected EditText txtAmt;
	protected EditText txtPrice;
	protected EditText txtDiscountValue;
	protected EditText txtPayTermDate;
	protected EditText txtPayTerm;

	protected ArrayAdapter<Object> adapterPrdUOM;
	protected Dialog dlgLineDisc;
	protected Dialog dlgPayTerm;
	private Dialog stklvldialog;
	private String strPriceChangeInd = "P";// P=Pricelist C=Change Price
	private String strCustCode;
	private String strSOEditDiscAmt;
	protected EditText txtSOEditNet;
	private String strSOEditDiscType;
	private int intCustPayTerm;

	private String strSalesAreaCode;
	private String strCustTypeCode;
	private String strTxnStatus;
	private String strMode;

	private cls_datatable dtSOSumm = new cls_datatable();
	private cls_datatable dtSOHdrDisc = new cls_datatable();
	private String strHdrPayTermCode = "";
	private String strHdrPayTermName = "";
	private String strHdrPayTermType = "";
	private String strHdrPayTermDate = "";
	private String strHdrPayTermCodeTmp;
	private String strHdrPayTermNameTmp;

	protected Calendar expiryDateCalendar = Calendar.getInstance();

	private String strShipToCode = "";
	private String strShipToName = "";
	private String strAdd1 = "";
	private String strAdd2 = "";
	private String strAdd3 = "";
	private String strAdd4 = "";
	private String strCity = "";
	private String strPostCode = "";
	private String strPartialDlvy = "Y";
	private String strDlvryDate = "";

	private String strInvInd = "";
	private String strDescInd = "";
	private String strOrdType = "";
	private String strOrdReason = "";

	private String strDiscType = "";
	private String strDiscValue = "0.00";
	private String strCustMatchPayTerm = "";
	private String strReturnPrdGrp;

	protected DatePickerDialog.OnDateSetListener DatePicerPayTerm;

	/**
	 * Holds the display text and value of a spinner item; the text is what the spinner shows.
	 */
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

		public void setText(String text) {
			mText = text;
		}

		@Override
		public String toString() {
			return mText;
		}
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.txn_so_btn_change_price: {
					// Toggle between the price list and a changed price
					if (txtPrice.isEnabled() == true) {
						strPriceChangeInd = "P";
						btnPrice.setText((btnPrice.getText().toString().replace("(C)", "")));
						txtPrice.setEnabled(false);

						if (!txtPrdCode.getText().toString().equals("") && !adapterPrdUOM.isEmpty()) {
							String strPrice = txtPrice.getText().toString();
							String strQty = txtQty.getText().toString();
							if (!strQty.equals("") && !strQty.equals("0")) {
								if (!strPrice.equals("")) {

									if (strQty != null && strQty.compareTo("") != 0) {
										// strPriceChangeInd was set to "P" just above, so this
										// check always passes and the list price is fetched again.
										if (strPriceChangeInd.equals("C") == false)
											CheckPricing(txtPrdCode.getText().toString(), ((cls_so_old.Object) spnPrdUOM.getSelectedItem()).getText(), strQty, "No");
										txtPrice.getText().toString();
									}

									// Load Line Type
									LoadLineTypeInd(((cls_so_old.Object) spnLineType.getSelectedItem()).getValue(), "N");

									// Calculate the Amount
									String strPrice1 = txtPrice.getText().toString();

									// A price that is not numeric or is exactly "0.00" gives a
									// zero amount and skips the net value calculation.
									if (IsDouble(strPrice1) == false) {
										txtAmt.setText("0.00");
										return;
									}

									if (strPrice1.equals("0.00") == true) {
										txtAmt.setText("0.00");
										return;
									}

									if (strPrice1 != null && strPrice1.compareTo("") != 0) {
										if (strQty != null && strQty.compareTo("") != 0) {
											// Thousands separators are removed before parsing,
											// since the displayed price may be currency formatted,
											// for example "1,250.00" times quantity 2 gives 2500.
											Double dblUnitPrice = Double.parseDouble(strPrice1.replace(",", ""));
											Double dblQty = Double.parseDouble(strQty);

											Double dblAmt = dblUnitPrice * dblQty;

											txtAmt.setText(cls_format.formatCurrency(dblAmt).toString());

											ItemCalculateNetValue();
										}
									}
								}
							}
						}
					} else {
						// Changed-price mode is marked both by the indicator "C" and by the "(C)"
						// suffix on the button, which the other branch strips again.
						strPriceChangeInd = "C";
						btnPrice.setText(btnPrice.getText().toString() + "(C)");
						txtPrice.setEnabled(true);
					}

					break;
				}

				case R.id.txn_so_btn_prd_code: {
					Intent i = new Intent(this, cls_txn_multiple_prd_list.class);
					Bundle rptData = new Bundle();
					rptData.putString("Prd_Grp_Code", strReturnPrdGrp);
					rptData.putString("Request_Code", "SO");

					rptData.putString("Cust_Code", strCustCode);
					rptData.putString("Sales_Area_Code", strSalesAreaCode);
					rptData.putString("Cust_Type_Code", strCustTypeCode);

					i.putExtras(rptData);

					// The current order summary goes to the product list screen; the results come
					// back under request code 1.
					i.putExtra("SOSumm", dtSOSumm);

					startActivityForResult(i, 1);

					break;
				}

				case R.id.txn_so_btn_hdr_disc: {
					// Request codes 3, 4, 5 and 6 identify the header discount, delivery, remarks
					// and barcode scan results when they return.
					Intent Intent = new Intent(this, cls_so_hdr_disc_old.class);
					Intent.putExtra("HeaderDisc", dtSOHdrDisc);
					Intent.putExtra("txn_status", strTxnStatus);

					startActivityForResult(Intent, 3);

					break;
				}

				case R.id.txn_so_btn_dlvry: {
					Bundle Data = new Bundle();
					Data.putString("Cust_Code", strCustCode);
					Data.putString("Ship_To_Code", strShipToCode);
					Data.putString("Ship_To_Name", strShipToName);
					Data.putString("Add1", strAdd1);
					Data.putString("Add2", strAdd2);
					Data.putString("Add3", strAdd3);
					Data.putString("Add4", strAdd4);
					Data.putString("Street", strCity);
					Data.putString("PO_BOX", strPostCode);

					Data.putString("Partial_Dlvry", strPartialDlvy);
					Data.putString("dlvy_date", strDlvryDate);
					Data.putString("txn_status", strTxnStatus);

					Intent IntentAdd = new Intent(this, cls_so_add_old.class);
					Bundle txnBundle = new Bundle();
					IntentAdd.putExtras(txnBundle);
					IntentAdd.putExtras(Data);
					startActivityForResult(IntentAdd, 4);

					break;
				}

				case R.id.txn_so_btn_hdr_remarks: {
					Bundle myHdrRemarks = new Bundle();
					myHdrRemarks.putString("inv_ind", strInvInd);
					myHdrRemarks.putString("desc_ind", strDescInd);
					myHdrRemarks.putString("ord_type", strOrdType);
					myHdrRemarks.putString("ord_reason", strOrdReason);
					myHdrRemarks.putString("txn_status", strTxnStatus);

					Intent IntentHhrRmks = new Intent(this, cls_so_rmks.class);
					Bundle txnBundleRmks = new Bundle();
					IntentHhrRmks.putExtras(txnBundleRmks);
					IntentHhrRmks.putExtras(myHdrRemarks);
					startActivityForResult(IntentHhrRmks, 5);

					break;
				}

				// A "0.00" price is cleared on click so the user can type a new value without
				// deleting the zero first.
				case R.id.txn_so_txt_price: {
					if ((txtPrice.getText()).toString().equals("0.00")) {
						(txtPrice).setText("");
					}
					break;
				}

				case R.id.txn_so_txt_qty: {
					if (txtQty.getText().toString().equals("") == true) {
						return;
					}
					// Quantity must be a whole number here; a non-integer value throws and is
					// reported by the outer catch.
					if (Integer.parseInt(txtQty.getText().toString()) == 0) {
						(txtQty).setText("");
					}
					break;
				}

				// Line Discount
				case R.id.txn_so_edit_btn_line_discount: {
					dlgLineDisc = new Dialog(this);
					dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
					dlgLineDisc.setTitle("Please enter the discount");
					dlgLineDisc.show();

					// Control
					rdoDiscPercentage = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
					rdoDiscPercentage.setChecked(true);
					rdoDiscValue = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);

					txtDiscountValue = (EditText) dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);
					// Check the Edit text
					cls_so_old.MoneyValueFilter filterEdit = new cls_so_old.MoneyValueFilter();
					txtDiscountValue.setFilters(new MoneyValueFilter[] { filterEdit });

					spnLineDiscReason = (Spinner) dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);
					LoadReason();

					// DisplayData
					if (strSOEditDiscType.equals("P")) {
						rdoDiscPercentage.setChecked(true);
						txtDiscountValue.setText(strSOEditDiscAmt);
					} else if (strSOEditDiscType.equals("V")) {
						rdoDiscValue.setChecked(true);
						txtDiscountValue.setText(strSOEditDiscAmt);
					}

					Button btnSOEditLineDiscOK = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
					btnSOEditLineDiscOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnSOEditDiscOKOnClick(v);

						}
					});

					Button btnSOEditLineDiscCancel = (Button) dlgLineDisc
							.findViewById(R.id.txn_so_line_disc_btn_cancel);
					btnSOEditLineDiscCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnCancelOnClick(v);

						}
					});

					// These checks compare string references, not contents, so they match only
					// when the same string instance was assigned.
					if (strDiscType != "") {
						if (strDiscType == "P") {
							rdoDiscPercentage.setChecked(true);
						}

						if (strDiscType == "V") {
							rdoDiscValue.setChecked(true);
						}
					}

					if (strDiscValue != "") {
						// In the edit flow the stored discount value is written to the net field,
						// not to the discount value field.
						txtSOEditNet.setText(strDiscValue);
					}
					break;
				}

				case R.id.txn_so_btn_line_discount: {
					dlgLineDisc = new Dialog(this);
					dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
					dlgLineDisc.setTitle("Please enter the discount");
					dlgLineDisc.show();

					// Control
					rdoDiscPercentage = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
					rdoDiscPercentage.setChecked(true);
					rdoDiscValue = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);

					txtDiscountValue = (EditText) dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);
					// Check the Edit text
					cls_so_old.MoneyValueFilter filter = new cls_so_old.MoneyValueFilter();
					txtDiscountValue.setFilters(new MoneyValueFilter[] { filter });

					spnLineDiscReason = (Spinner) dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);
					LoadReason();

					Button btnOK = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
					btnOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnOKOnClick(v);

						}
					});

					Button btnCancel = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_cancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnCancelOnClick(v);

						}
					});

					if (strDiscType != "") {
						if (strDiscType == "P") {
							rdoDiscPercentage.setChecked(true);
						}
						if (strDiscType == "V") {
							rdoDiscValue.setChecked(true);
						}
					}

					if (strDiscValue != "") {
						txtDiscountValue.setText(strDiscValue);
					}
					break;
				}

				case R.id.txn_so_btn_pay_term: {
					try {
						// Snapshot the current code and name so Cancel can restore them if the pay
						// term list changes them while the dialog is open.
						strHdrPayTermCodeTmp = strHdrPayTermCode;
						strHdrPayTermNameTmp = strHdrPayTermName;
						dlgPayTerm = new Dialog(this, R.style.dialog);
						dlgPayTerm.setContentView(R.layout.frm_txn_so_pay_term_old);
						dlgPayTerm.show();
						dlgPayTerm.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

						// Controls
						txtPayTermDate = (EditText) dlgPayTerm.findViewById(R.id.txn_so_pay_term_txt_date);
						rdoPayTermDate = (RadioButton) dlgPayTerm.findViewById(R.id.rdoDate);
						rdoPayTermTerm = (RadioButton) dlgPayTerm.findViewById(R.id.rdoTerm);
						txtPayTerm = (EditText) dlgPayTerm.findViewById(R.id.txn_so_pay_term_txt);

						// Each radio clears the other and forces itself on, so the pair acts as a
						// single choice even though they are not in one RadioGroup. A checked
						// radio cannot be unchecked by these listeners.
						rdoPayTermDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								if (rdoPayTermTerm.isChecked() == true) {
									rdoPayTermTerm.setChecked(false);
								}

								rdoPayTermDate.setChecked(true);
							}
						});

						rdoPayTermTerm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								if (rdoPayTermDate.isChecked() == true) {
									rdoPayTermDate.setChecked(false);
								}
								rdoPayTermTerm.setChecked(true);

							}
						});

						LoadPayTermList();

						if (!strHdrPayTermDate.equals("")) {
							txtPayTermDate.setText(strHdrPayTermDate);
							rdoPayTermDate.setChecked(true);
						}

						if (!strHdrPayTermCode.equals("")) {
							txtPayTerm.setText(strHdrPayTermCode);
							strHdrPayTermCodeTmp = strHdrPayTermCode;
							strHdrPayTermNameTmp = strHdrPayTermName;
						}

						final Button btnDate = (Button) dlgPayTerm.findViewById(R.id.txn_so_pay_term_btn_date);

						// A stored type takes precedence; with no type, a non-empty code alone
						// selects Term.
						if (strHdrPayTermType != null) {
							if (strHdrPayTermType.equals("Date")) {
								rdoPayTermDate.setChecked(true);
								txtPayTermDate.setText(strHdrPayTermDate);
							}

							if (strHdrPayTermType.equals("Term")) {
								txtPayTerm.setText(strHdrPayTermCode);
								rdoPayTermTerm.setChecked(true);
							}
						} else {
							if (!strHdrPayTermCode.equals("")) {
								txtPayTerm.setText(strHdrPayTermCode);
								rdoPayTermTerm.setChecked(true);
							}
						}
						btnDate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								new DatePickerDialog(cls_so_old.this, DatePicerPayTerm,
										expiryDateCalendar.get(Calendar.YEAR),
										expiryDateCalendar.get(Calendar.MONTH),
										expiryDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
							}
						});

						// Unless the so_pay_term setup value is "1", choosing a date is turned off
						// and Term is forced.
						if (cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1") == false) {
							btnDate.setVisibility(View.GONE);
							rdoPayTermDate.setEnabled(false);
							rdoPayTermTerm.setChecked(true);
						}

						Button btnOK = (Button) dlgPayTerm.findViewById(R.id.txn_so_pay_term_btn_ok);
						btnOK.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								try {
									if (rdoPayTermDate.isChecked() == true) {
										// The type and date are stored before validation, so a
										// rejected date still stays in these fields after the
										// message is shown.
										strHdrPayTermType = "Date";
										strHdrPayTermDate = txtPayTermDate.getText().toString();
										strHdrPayTermCode = "";

										if (txtPayTermDate.getText().toString().matches("")) {
											InformationMessage("Please select pay term date!");
											return;
										}

										// The entered date must be in yyyy-MM-dd form; any other
										// text makes parse throw, and the catch below shows the
										// exception message.
										SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
										Date dDate = sdfDate.parse(strHdrPayTermDate);
										long dSelectedDate = dDate.getTime();
										long ltoday = (new Date()).getTime();

										// A date at or before the current moment is accepted only
										// when strCustMatchPayTerm is empty; otherwise it is
										// reported as invalid. Today's date parses to midnight, so
										// it always counts as past here.
										if ((dSelectedDate - ltoday) > 0 && !strCustMatchPayTerm.matches("")) {
											// The day count uses integer division on milliseconds,
											// so a partial day is dropped: 36 hours ahead gives
											// 129600000 / 86400000 = 1 day. Only dates more than
											// intCustPayTerm whole days ahead are rejected.
											if (((dSelectedDate - ltoday) / (1000 * 60 * 60 * 24)) > intCustPayTerm) {
												InformationMessage("Pay Term date cannot larger than " + intCustPayTerm + " days.");
												return;
											}
										} else {
											if (!strCustMatchPayTerm.matches("")) {
												InformationMessage("Invalid pay term date!");
												return;
											}
										}

										dlgPayTerm.hide();

									} else if (rdoPayTermTerm.isChecked() == true) {
										strHdrPayTermType = "Term";
										dlgPayTerm.hide();
									} else {
										InformationMessage("Please select the PayTerm");
									}
								} catch (Exception e) {
									ErrorMessage(e.getMessage());
								}

							}
						});
						Button btnCancel = (Button) dlgPayTerm.findViewById(R.id.txn_so_pay_term_btn_cancel);
						btnCancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancel restores only the code and name; the type and date fields
								// are left as they were.
								strHdrPayTermCode = strHdrPayTermCodeTmp;
								strHdrPayTermName = strHdrPayTermNameTmp;
								dlgPayTerm.hide();
							}
						});

						// In edit mode the dialog becomes read only, including OK and Cancel,
						// unless the transaction status is "K". The dialog can then only be
						// dismissed some other way.
						if (strMode.equals("E") && !strTxnStatus.equals("K")) {
							txtPayTermDate.setEnabled(false);
							rdoPayTermTerm.setEnabled(false);
							rdoPayTermDate.setEnabled(false);
							txtPayTerm.setEnabled(false);
							btnDate.setEnabled(false);
							btnOK.setEnabled(false);
							btnCancel.setEnabled(false);
						}
					} catch (Exception e) {
						cls_dialog.Err(this, e.getMessage());
					}
					break;
				}

				case R.id.frm_txn_so_btnStkLvl: {
					try {
						// If the stock level dialog was never created, show throws and the error
						// message shown is the no-barcode text.
						stklvldialog.show();
					} catch (Exception e) {
						cls_dialog.Err(this, getResources().getString(R.string.strNoBarcode));
					}
					break;
				}
				case R.id.txn_so_btn_ean: {
					try {
						// This starts the external barcode scanner by its intent action; if no app
						// handles it the exception is caught and a message is shown.
						Intent intent = new Intent("com.google.zxing.client.android.SCAN");
						intent.putExtra("com.google.zxing.client.android.SCAN_MODE", "QR_CODE_MODE");
						startActivityForResult(intent, 6);
					} catch (Exception e) {
						cls_dialog.Err(this, getResources().getString(R.string.strNoBarcode));
					}
					break;
				}
			}
		} catch (Exception e) {
			// Any exception from a click not caught earlier is shown with this method's name as a
			// prefix instead of ending the activity.
			cls_dialog.Err(this, "cls_so.onClick:" + e.getMessage());
		}
	}
}
