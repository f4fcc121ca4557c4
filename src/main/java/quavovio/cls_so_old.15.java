package quavovio;

import android.app.Activity;
import android.app.Dialog;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import obvitia.cls_format;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_so_old extends EPActivityBase implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener,
		View.OnFocusChangeListener {

	/**
	 * Row i reads index i of each strPayTermList* array. All five arrays must be at least as long
	 * as strPayTermListCode, which sets the item count.
	 */
	private class SwitchPayTermAdapter extends ArrayAdapter<String> {
		Activity context;

		SwitchPayTermAdapter(Activity context) {
			super(context,
					android.R.layout.simple_expandable_list_item_1,
					strPayTermListCode);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = context.getLayoutInflater();
			String strSwitchItem1 = strPayTermListName[position];
			String strSwitchItem2 = strPayTermListCode[position];
			// The leading space separates the value from the label beside it in the row layout.
			// The package rows use the same pattern.
			String strSwitchItem3 = " " + strPayTermListDatePay[position];
			String strSwitchItem4 = " " + strPayTermListProxDateMonth[position];
			String strSwitchItem5 = " " + strPayTermListProxDateDay[position];

			View row = inflater.inflate(R.layout.frm_txn_so_pay_term_list_item,null);
			TextView label = (TextView) row.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
			label.setText(strSwitchItem1);
			label = (TextView) row.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
			label.setText(strSwitchItem2);
			label = (TextView) row.findViewById(R.id.txn_so_pay_term_net_days_to_pay);
			label.setText(strSwitchItem3);
			label = (TextView) row.findViewById(R.id.txn_so_pay_term_prox_date_month);
			label.setText(strSwitchItem4);
			label = (TextView) row.findViewById(R.id.txn_so_pay_term_prox_date_day);
			label.setText(strSwitchItem5);

			return row;
		}
	}

	/**
	 * Same text/value pair as Object below. toString supplies the label shown by adapters.
	 */
	public class editPrd {
		private String mText;
		private String mValue;

		public editPrd(String text, String aValue) {
			mText = text;
			mValue = aValue;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			this.mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			this.mText = text;
		}

		@Override
		public String toString() {
			return mText;
		}
	}

	/**
	 * Inside cls_so_old this class hides java.lang.Object. Every `(Object)` cast here expects
	 * spinner items of this type. toString returns mText, so adapters display the text while
	 * getValue carries the code.
	 */
	public class Object {
		private String mText;
		private String mValue;

		public Object(String text, String aValue) {
			mText = text;
			mValue = aValue;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			this.mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			this.mText = text;
		}

		@Override
		public String toString() {
			return mText;
		}
	}

	/**
	 * Keyboard filter for money fields: it accepts unsigned decimals and at most `digits` places
	 * after the dot. Returning "" rejects the keystroke; returning the (possibly trimmed) source
	 * accepts it.
	 */
	public class MoneyValueFilter extends DigitsKeyListener {

		private int digits = 2;

		public MoneyValueFilter() {
			// false = no sign and true = decimal point allowed, so the base class already strips
			// minus signs and extra dots before the digit count is checked.
			super(false, true);
		}

		public void setDigits(int d) {
			digits = d;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
									Spanned dest, int dstart, int dend) {

			// The base filter may return a cleaned copy of the input. The checks below must run on
			// that copy, not on the raw keystroke.
			CharSequence out = super.filter(source, start, end, dest, dstart,
					dend);

			// if changed, replace the source
			if (out != null) {
				source = out;
				start = 0;
				end = out.length();
			}

			int len = end - start;

			// if deleting, source is empty
			// and deleting can't break anything
			if (len == 0) {
				return source;
			}

			int dlen = dest.length();

			// Find the position of the decimal .
			for (int i = 0; i < dstart; i++) {
				if (dest.charAt(i) == '.') {
					// being here means, that a number has
					// been inserted after the dot
					// check if the amount of digits is right
					return (dlen - (i + 1) + len > digits) ? ""
							: new SpannableStringBuilder(source, start, end);

				}
			}

			// The dot is inside the inserted text, so the digits already after the cursor become
			// decimals. Typing "." into "1234" at position 2 leaves 2 decimals and is accepted. At
			// position 1 it would leave 3 and is rejected.
			for (int i = start; i < end; ++i) {
				if (source.charAt(i) == '.') {
					// being here means, dot has been inserted
					// check if the amount of digits is right
					if ((dlen - dend) + (end - (i + 1)) > digits)
						return "";
					else
						break;
				}
			}

			// if the dot is after the inserted part,
			// nothing can break
			return new SpannableStringBuilder(source, start, end);
		}
	}
	/**
	 * Builds the edit dialog once and wires its listeners. Watchers read the other dialog fields,
	 * so every view is looked up before any listener is attached.
	 */
	private void initEditDialog(){
		dlgSOSumm = new Dialog(cls_so_old.this, R.style.dialog);
		dlgSOSumm.setCancelable(true);
		dlgSOSumm.setContentView(R.layout.frm_txn_so_edit_old);

		txtEditTitle = (TextView) dlgSOSumm
				.findViewById(R.id.frm_txn_so_edit_header);
		btnEditPrice = (Button) dlgSOSumm
				.findViewById(R.id.txn_so_btn_change_price);
		actvEditPrd = (AutoCompleteTextView) dlgSOSumm
				.findViewById(R.id.actvOrdEditProduct);
		spnEditPrd = (Spinner) dlgSOSumm.findViewById(R.id.spnOrdEditProduct);
		this.txtSOEditPrdCode = (EditText) dlgSOSumm
				.findViewById(R.id.txn_so_txt_prd_code);
		this.txtSOEditPrdName = (EditText) dlgSOSumm
				.findViewById(R.id.txn_so_txt_prd_desc);
		spnSOEditUOM = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_uom);
		// UOM, storage location and line type selections all report to this activity's
		// onItemSelected.
		spnSOEditUOM.setOnItemSelectedListener(this);
		spnSOEditSLoc = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_sloc);
		spnSOEditSLoc.setOnItemSelectedListener(this);
		spnSOEditLineType = (Spinner) dlgSOSumm
				.findViewById(R.id.txn_so_ddl_line_type);
		spnSOEditLineType.setOnItemSelectedListener(this);
		this.txtSOEditPrice = (EditText) dlgSOSumm
				.findViewById(R.id.txn_so_txt_price);
		MoneyValueFilter filter = new MoneyValueFilter();

		// The field starts disabled and only becomes editable after the price button switches the
		// line into manual-price mode.
		txtSOEditPrice.setFilters(new MoneyValueFilter[] { filter });
		txtSOEditPrice.setEnabled(false);
		txtSOEditAmt = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_amt);
		txtSOEditNet = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_net);
		tvSOEditBonus = (TextView) dlgSOSumm
				.findViewById(R.id.txn_so_lbl_bonus2);
		btnSOEditLineDisc = (Button) dlgSOSumm
				.findViewById(R.id.txn_so_edit_btn_line_discount);
		btnSOEditLineDisc.setOnClickListener(this);
		txtSOEditQty = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_qty);

		txtSOEditPrice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		txtSOEditQty.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		txtSOEditPrice.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			// Recomputes amount and net from price times quantity. The quantity must be non-empty
			// and not "0", and thousands commas are stripped before parsing. For example
			// "1,250.00" × 2 gives 2500.00.
			public void afterTextChanged(Editable s) {
				try {

					String strEditQty = txtSOEditQty.getText().toString();
					if (strEditQty.equals("") || strEditQty.equals("0")) {
						return;
					}
					String strPrice = txtSOEditPrice.getText().toString()
							.replace(",", "");
					String strQty = txtSOEditQty.getText().toString();

					if (strPrice.equals("")) {
						return;
					}
					if(!IsDouble(strPrice)) {
						txtAmt.setText("0.00");
					} else {
						if (strPrice.equals("0.00")) {
							txtAmt.setText("0.00");
						} else {
							if ((strPrice != null && strPrice.compareTo("") != 0)
									&& (strQty != null && strQty.compareTo("") != 0)) {

								Double dblUnitPrice = Double
										.parseDouble(txtSOEditPrice.getText()
												.toString().replace(",", ""));
								Double dblQty = Double.parseDouble(strQty);
								Double dblAmt = dblUnitPrice * dblQty;
								txtSOEditAmt.setText(cls_format.formatCurrency(
										dblAmt).toString());
								txtSOEditNet.setText(cls_format.formatCurrency(
										dblAmt).toString());


							}
						}
					}
				} catch (Exception ex) {
					ErrorMessage("cls_so.txtSOEditPrice.addTextChangedListener.afterTextChanged:"
							+ ex.getMessage());
				}
			}

		});

		txtSOEditQty.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			// Quantity changed: reprice from the pricing lookup, unless the user is in
			// manual-price mode ("C"). Then reapply the line-type rules before recomputing the
			// totals.
			public void afterTextChanged(Editable s) {
				try {

					String strEditQty = txtSOEditQty.getText().toString();
					if (strEditQty.equals("") || strEditQty.equals("0")) {
						return;
					}
					if ((strEditQty != null && strEditQty
							.compareTo("") != 0)
							&& (!strPriceChangeEditInd.equals("C"))) {
						// The UOM text, not its value, is what the pricing lookup receives.
						CheckPricing(
								txtSOEditPrdCode.getText().toString(),
								((Object) spnSOEditUOM.getSelectedItem()).getText(),
								strEditQty, "Yes");
					}
					LoadLineTypeInd(((Object) spnSOEditLineType.getSelectedItem())
							.getValue(), "Y");

					String strPrice = txtSOEditPrice.getText().toString();
					String strQty = txtSOEditQty.getText().toString();

					if (strPrice.equals("")) {
						return;
					}
					if (!IsDouble(strPrice)) {
						txtAmt.setText("0.00");
					} else {
						if (strPrice.equals("0.00")) {
							txtAmt.setText("0.00");
						} else {
							if ((strPrice != null && strPrice.compareTo("") != 0)
									&& (strQty != null && strQty.compareTo("") != 0)) {

								Double dblUnitPrice = Double
										.parseDouble(txtSOEditPrice.getText()
												.toString().replace(",", ""));
								Double dblQty = Double.parseDouble(strQty);
								Double dblAmt = dblUnitPrice * dblQty;
								txtSOEditAmt.setText(cls_format.formatCurrency(
										dblAmt).toString());
								txtSOEditNet.setText(cls_format.formatCurrency(
										dblAmt).toString());
								// "P" is a percentage discount. With an amount of 200 and a
								// discount of 10, net = 200 - 20 = 180.
								if (strSOEditDiscType.equals("P")) {
									double dDiscValue = Double
											.parseDouble(strSOEditDiscAmt);
									double dNetPrice = dblAmt
											- (dblAmt * (dDiscValue / 100));
									txtSOEditNet
											.setText(cls_format.formatCurrency(
													dNetPrice).toString());
								} else if (strSOEditDiscType.equals("V")) {
									double dDiscValue = Double
											.parseDouble(strSOEditDiscAmt);
									double dNetPrice = dblAmt - dDiscValue;
									txtSOEditNet
											.setText(cls_format.formatCurrency(
													dNetPrice).toString());
								}

							}
						}
					}
				} catch (Exception ex) {
					ErrorMessage("cls_so.txtSOEditQty.addTextChangedListener.afterTextChanged:"
							+ ex.getMessage());
				}
			}
		});

		// Toggles manual pricing. Enabled means leaving manual mode: the field is locked again,
		// "(C)" is removed from the caption and the price is recalculated. Disabled means entering
		// manual mode with "(C)" appended.
		btnEditPrice.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (txtSOEditPrice.isEnabled()) {
					strPriceChangeEditInd = "P";
					btnEditPrice.setText(btnPrice.getText().toString()
							.replace("(C)", ""));

					txtSOEditPrice.setEnabled(false);

					// recalculate only once a product code and its UOM list are available
					if (txtSOEditPrdCode.getText().toString().equals("")) {
						return;
					}
					if (adapterPrdUOM.isEmpty()) {
						return;
					}

					String strPrice = txtSOEditPrice.getText().toString();
					String strQty = txtSOEditQty.getText().toString();

					// Amount is only recomputed for a non-empty, non-zero quantity and a non-empty
					// price.
					if (strQty.equals("") || strQty.equals("0")) {
						return;
					}
					if (strPrice.equals("")) {
						return;
					}

					if ((strQty != null && strQty.compareTo("") != 0)) {
						if (!strPriceChangeInd.equals("C")) {
							CheckPricing(
									txtSOEditPrdCode.getText()
											.toString(),
									((Object) spnSOEditUOM.getSelectedItem()).getText(),
									strQty, "Yes");
						}
						String strSelEditPrice = txtSOEditPrice.getText()
								.toString();
					}
					LoadLineTypeInd(((Object) spnSOEditLineType.getSelectedItem())
							.getValue(), "Y");

					// Re-read because CheckPricing and LoadLineTypeInd may have replaced the price
					// shown.
					strPrice = txtSOEditPrice.getText().toString();

					if (!IsDouble(strPrice)) {
						txtSOEditAmt.setText("0.00");
					} else {
						if (strPrice.equals("0.00")) {
							txtSOEditAmt.setText("0.00");
						} else {
							if ((strPrice != null && strPrice.compareTo("") != 0)
									&& (strQty != null && strQty.compareTo("") != 0)) {

								Double dblUnitPrice = Double.parseDouble(strPrice
										.replace(",", ""));
								Double dblQty = Double.parseDouble(strQty);
								Double dblAmt = dblUnitPrice * dblQty;
								txtSOEditAmt.setText(cls_format.formatCurrency(
										dblAmt).toString());
								// Net value, including any discount, is derived from the amount
								// just set.
								ItemCalculateNetValueEDIT();
							}
						}
					}
				} else {
					strPriceChangeEditInd = "C";
					btnEditPrice.setText(btnPrice.getText().toString()
							+ "(C)");

					txtSOEditPrice.setEnabled(true);
				}
			}
		});

		Button btnUpdate = (Button) dlgSOSumm
				.findViewById(R.id.txn_so_edit_ok);
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnSOEditOKOnClick(v);
			}
		});

		Button btnCancel = (Button) dlgSOSumm
				.findViewById(R.id.txn_so_edit_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnSOEditCancelOnClick(v);
			}
		});

	}

	AutoCompleteTextView actvEditPrd;
	protected Spinner spnSOEditUOM, spnSOEditSLoc, spnSOEditLineType;
	protected EditText txtSOEditPrdCode;
	protected EditText txtSOEditPrdName;
	protected EditText txtSOEditAmt;
	protected EditText txtSOEditNet;
	protected TextView tvSOEditBonus;
	protected EditText txtSOEditQty, txtAmt;
	protected EditText txtSOEditPrice;
	private Spinner spnEditPrd;

	protected Button btnPrice, btnSOEditLineDisc;

	private Button btnEditPrice;
	protected ArrayAdapter<Object> adapterPrdUOM;
	/**
	 * "C" when the unit price was changed manually, "P" otherwise.
	 */
	private String strPriceChangeInd="P";
	private String strSOEditDiscType;
	private String strSOEditDiscAmt;
	private TextView txtEditTitle;

    private String strPriceChangeEditInd = "";

	protected Dialog dlgSOSumm;
	/**
	 * Parallel arrays behind SwitchAdapter: index i of each describes the same package.
	 */
	protected String[] strPkgCode=null;
	protected String[] strPkgName=null;
	protected String[] strPeriodFrom=null;
	protected String[] strMinQty=null;
	protected String[] strFOCQty=null;
	protected String[] strPackageType=null;
	protected String[] strPackageAmt=null;

	/**
	 * Maps both Java null and the literal string "null" to "", so values read from storage can be
	 * compared with equals("") directly.
	 */
	private String CheckNull(String strInput) {
		String strResult = "";

		if ((strInput != null) && (strInput.equals("null") == false)
				&& (strInput.equals(null) == false))
			strResult = strInput;

		return strResult;
	}

	private String[] strPayTermListCode;
	private String[] strPayTermListName;
	private String[] strPayTermListDatePay;
	private String[] strPayTermListProxDateDay;
	private String[] strPayTermListProxDateMonth;

	/**
	 * Item count comes from strPkgCode. The other package arrays are indexed by the same position
	 * and must be at least that long.
	 */
	private class SwitchAdapter extends ArrayAdapter<String> {
		Activity context;

		SwitchAdapter(Activity context) {
			super(context,
					android.R.layout.simple_expandable_list_item_1,
					strPkgCode);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String strSwitchItem1 = strPkgCode[position];
			String strSwitchItem2 = strPkgName[position];
			String strSwitchItem3 = " "+strPeriodFrom[position];
			String strSwitchItem5 = " "+strMinQty[position];
			String strSwitchItem6 = " "+strFOCQty[position];
			String strSwitchItem7 = " "+strPackageType[position];
			String strSwitchItem8 = " "+strPackageAmt[position] ;
			// A recycled row already has the package layout, so only the texts are reset instead
			// of inflating again.
			if (convertView != null) {
				try {
					TextView label = (TextView) convertView.findViewById(R.id.so_tv_pkg_code);
					label.setText(strSwitchItem1);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_desc);
					label.setText(strSwitchItem2);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_period);
					label.setText(strSwitchItem3);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_min_qty);
					label.setText(strSwitchItem5);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_foc);
					label.setText(strSwitchItem6);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_type);
					label.setText(strSwitchItem7);
					return convertView;
				} catch (Exception ex) {
					Error("cls_so.getView:" + ex.getMessage());
				}
			} else {
				try {
					LayoutInflater inflater = context.getLayoutInflater();
					View row = inflater.inflate(
							R.layout.frm_txn_so_pkg_list_item, null);
					TextView label = (TextView) row.findViewById(R.id.so_tv_pkg_code);
					label.setText(strSwitchItem1);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_desc);
					label.setText(strSwitchItem2);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_period);
					label.setText(strSwitchItem3);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_min_qty);
					label.setText(strSwitchItem5);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_foc);
					label.setText(strSwitchItem6);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_type);
					label.setText(strSwitchItem7);
					return row;
				} catch (Exception ex) {
					Error("cls_so.getView:" + ex.getMessage());
				}
			}

			// Reached only when filling a row threw. The exception message has already been
			// reported through Error.
			return convertView;
		}
	}

	/**
	 * Static text/value pair that, unlike the inner classes, needs no cls_so_old instance.
	 */
	public static class ObjectClass {
		private String mText;
		private String mValue;

		public ObjectClass(String text, String aValue) {
			mText = text;
			mValue = aValue;
		}

		public String getValue() {
			return mValue;
		}

		public void setValue(String value) {
			this.mValue = value;
		}

		public String getText() {
			return mText;
		}

		public void setText(String text) {
			this.mText = text;
		}

		@Override
		public String toString() {
			return mText;
		}
	}

	/**
	 * The unchecked cast lets a checked Throwable be thrown without declaring it. Because it
	 * returns RuntimeException, a caller can write `throw sneakyRethrow(t)` to satisfy flow
	 * analysis.
	 */
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
		throw (T) t;
	}



}
