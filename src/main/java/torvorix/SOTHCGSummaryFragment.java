/*
 * Builds and runs the header-and-totals summary screen of a sales order. It inflates the layout,
 * shows or hides fields and buttons based on setup settings and the transaction status, and sends
 * every header edit to the host activity through ISOCallbackListener. The host holds the order
 * state. updateHeaderDetail reads header values back from it, and calculateTotal reads its line
 * items and header discount list, then writes formatted totals both to the screen and back to the
 * host. onAttach must bind the listener first, and calculateTotal returns early while it is null.
 * onResume and onRefreshPage refresh the header fields before the totals.
 */
package torvorix;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Collections;

import revamp.EPFragmentBase;

import torsarel.ObjectClass;

import dravelix.RtmSODBHelper;

import quavovio.ISOCallbackListener;
import quavovio.SOItem;

public class SOTHCGSummaryFragment extends EPFragmentBase implements View.OnClickListener {

	/**
	 * Initial text for the transaction number field; updateHeaderDetail later replaces it with the
	 * host's TXN_NO value.
	 */
	private String strTxnNo = "";
	private EditText etTxnNo;
	private EditText etAddr;
	private EditText etOrderType;
	private EditText etEditableExtra;
	private EditText etSalesOrgCode;
	private EditText etDivDistChannel;
	private EditText etTtlOrdQty;
	private EditText etTtlFocQty;
	private EditText etTtlAmt;
	private EditText etTtlDI;
	private EditText etTtlDO;
	private EditText etTtlDiscount;
	private EditText etTtlNetAmt;
	private EditText etTtlGstAmt;
	private EditText etNetAmt;
	private EditText etPONum;
	private EditText etRemarks;
	private EditText etOrderPerson;
	private EditText etContractNo;
	private EditText etDisplay;
	private EditText etEditableText;
	/**
	 * Starting value shown in the total order quantity field until calculateTotal fills in the
	 * real sum.
	 */
	private int qty = 0;
	/**
	 * Starting FOC quantity; as a double it prints as "0.0" until calculateTotal replaces it with
	 * integer text.
	 */
	private double focQty = 0;
	public String strGST = cls_Utils.setDefaultAmount();

	/**
	 * Read only when the view is built, in initSummaryView; later changes go through
	 * updateCustomerInformation.
	 */
	public String salesOrgCode = "";
	public String division = "";
	public String distChannel = "";
	public String deptName = "";
	/**
	 * Net order amount from the last calculateTotal run, passed to the header discount dialog from
	 * onClick. It holds the net plus tax when prices exclude tax, and the net alone when prices
	 * include tax.
	 */
	private double Net = 0;

	private EditText etShippingInstruction;
	private Spinner spnShippingCondition;
	/**
	 * Host activity cast in onAttach; every header edit, dialog request and total flows through
	 * it.
	 */
	private ISOCallbackListener callbackListener = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// txn_status decides editability: empty or "K" keeps the header editable and enables the
		// order type touch target; any other value locks the fields in initSummaryView.
		Bundle args = getArguments();
		if (args != null) {
			strTxnStatus = args.getString("txn_status", "");
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The cast fails right away if the host does not implement the interface, so a wrong
			// host is caught at attach time rather than on the first edit.
			callbackListener = (ISOCallbackListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement ISOCallbackListener");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without a parent; initSummaryView binds every field before the view is
		// returned.
		View view = inflater.inflate(R.layout.so_summary_view, null);
		return initSummaryView(view);
	}

	/**
	 * Reads the lock and setup settings into the flag fields before anything else, because the
	 * later visibility choices and the tax math in calculateTotal depend on them.
	 */
	private View initSummaryView(View view) {
		// Get setup setting
		bTaxIncludedPrice = cls_variable.retrieveLockSetting("txn_adv_so_tax_included_price");
		bDecimalRounded = cls_variable.retrieveLockSetting("txn_so_decimal_roundup");
		// RTM features
		bIsRtm = "1".equals(cls_variable.retrieveSetupSettingValue("rtm"));
		bIsDeliveryMan = RtmSODBHelper.isDeliveryMan();

		((TextView) view.findViewById(R.id.label_txnno))
				.setText(R.string.cust_txn_no);
		etTxnNo = (EditText) view.findViewById(R.id.edit_text_txnno);
		etTxnNo.setText(strTxnNo);

		((TextView) view.findViewById(R.id.label_addr)).setVisibility(View.VISIBLE);
		etAddr = (EditText) view.findViewById(R.id.edit_text_addr);
		etAddr.setVisibility(View.VISIBLE);

		((TextView) view.findViewById(R.id.label_ord_type))
				.setText(R.string.cls_so_order_type);
		etOrderType = (EditText) view.findViewById(R.id.edit_text_ord_type);

		// The order type field acts as a button only for non-RTM orders that are still editable;
		// otherwise its drawables are removed so no tap target is shown.
		if (!bIsRtm && (strTxnStatus.isEmpty() || strTxnStatus.equals("K"))) {
			etOrderType.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// touch on the right compound drawable
						if (event.getX() >= (etOrderType.getWidth() - etOrderType.getCompoundDrawables()[2].getBounds().width())) {
							try {
								callbackListener.onInitAddInfoDialog();
							}
							catch (Exception ex) {
								cls_dialog.Err(getActivity(), "Init AdditionalInfo Error:" + ex.toString());
							}
						}
					}
					// Returning false lets the EditText still handle the touch itself.
					return false;
				}
			});
		} else {
			etOrderType.setCompoundDrawables(null, null, null, null);
		}

		// The order type row appears only when the borrow indicator setting is "1".
		if (!cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind")
				.equals("1")) {
			((LinearLayout) view.findViewById(R.id.order_type_layout))
					.setVisibility(View.GONE);
		}

		LinearLayout layout = (LinearLayout) view.findViewById(R.id.sales_org_info);
		layout.setVisibility(View.VISIBLE);
		// Label:
		// RTM: Ord Ref No.: etEditableExtra
		// CG: Sales Org: etSalesOrgCode
		if (bIsRtm && bIsDeliveryMan) {
			TextView lbl = ((TextView) view.findViewById(R.id.label_extra));
			lbl.setVisibility(View.VISIBLE);
			lbl.setText(R.string.ord_ref_no);
			// etEditableExtra is bound only in this RTM delivery-man case, and updateHeaderDetail
			// checks the same two flags before writing to it.
			etEditableExtra = (EditText) view.findViewById(R.id.edit_text_extra);
			etEditableExtra.setVisibility(View.VISIBLE);
		}
		((TextView) view.findViewById(R.id.label_sales_org_code))
				.setText(R.string.cls_so_sales_org_code);
		etSalesOrgCode = (EditText) view.findViewById(R.id.edit_text_sales_org_code);
		etSalesOrgCode.setText(salesOrgCode);
		((TextView) view.findViewById(R.id.label_division_dist_channel))
				.setText(R.string.cls_so_div_dist_channel);
		etDivDistChannel = (EditText) view.findViewById(R.id.edit_text_division_dist_channel);
		// The division and distribution channel share one field as "division/channel";
		// updateCustomerInformation uses the same format.
		etDivDistChannel.setText(division + "/" + distChannel);

		((TextView) view.findViewById(R.id.label_ttl_ord_qty))
				.setText(R.string.txn_so_lbl_ttl_ord_qty);
		etTtlOrdQty = (EditText) view.findViewById(R.id.edit_text_ttl_ord_qty);

		((TextView) view.findViewById(R.id.label_ttl_foc_qty))
				.setText(R.string.txn_so_lbl_ttl_foc_qty);
		etTtlFocQty = (EditText) view.findViewById(R.id.edit_text_ttl_foc_qty);

		((TextView) view.findViewById(R.id.label_ttl_amt))
				.setText(R.string.txn_so_lbl_ttl_gross);
		etTtlAmt = (EditText) view.findViewById(R.id.edit_text_ttl_amt);

		((LinearLayout) view.findViewById(R.id.di_do_layout))
				.setVisibility(View.VISIBLE);
		((LinearLayout) view.findViewById(R.id.ttl_net_amt_layout))
				.setVisibility(View.VISIBLE);

		((LinearLayout) view.findViewById(R.id.extra_display_layout))
				.setVisibility(View.VISIBLE);
		((TextView) view.findViewById(R.id.label_ttl_di))
				.setText(R.string.txn_so_lbl_ttl_di);
		etTtlDI = (EditText) view.findViewById(R.id.edit_text_ttl_di);
		((TextView) view.findViewById(R.id.label_ttl_do))
				.setText(R.string.txn_so_lbl_ttl_do);
		etTtlDO = (EditText) view.findViewById(R.id.edit_text_ttl_do);
		((TextView) view.findViewById(R.id.label_ttl_discount))
				.setText(R.string.txn_so_lbl_ttl_disc);
		etTtlDiscount = (EditText) view
				.findViewById(R.id.edit_text_ttl_discount);
		((TextView) view.findViewById(R.id.label_ttl_net_amt))
				.setText(R.string.txn_so_lbl_net_amt);
		etTtlNetAmt = (EditText) view.findViewById(R.id.edit_text_ttl_net_amt);
		((TextView) view.findViewById(R.id.label_ttl_gst_amt))
				.setText(R.string.txn_so_lbl_tax_amt);
		etTtlGstAmt = (EditText) view.findViewById(R.id.edit_text_ttl_gst_amt);
		((TextView) view.findViewById(R.id.label_netamt))
				.setText(R.string.txn_so_lbl_ttl_amt);
		etNetAmt = (EditText) view.findViewById(R.id.edit_text_netamt);

		((TextView) view.findViewById(R.id.label_po_num))
				.setText(R.string.txn_so_lbl_po);
		etPONum = (EditText) view.findViewById(R.id.edit_text_po_num);

		Button btnSORet = (Button) view.findViewById(R.id.so_btnSORet);
		btnSORet.setOnClickListener(this);
		btnSORet.setEnabled(false);
		// The return button's final state follows the txn_so_ret_link setting: enabled only when
		// it is "1".
		if (cls_variable.retrieveSetupSettingValue("txn_so_ret_link").equals(
				"1")) {
			btnSORet.setEnabled(true);
		} else {
			btnSORet.setEnabled(false);
		}

		// Returning "" rejects the whole inserted chunk, and returning null accepts it unchanged.
		// A deletion has an empty source range, so the loop does not run and deletions always
		// pass.
		InputFilter filter = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				// allow "\"
				String strAllowSpChar = "'~`^";
				boolean allowEntry = true;

				for (int i = start; i < end; i++) {

					allowEntry = true;

					if (strAllowSpChar.contains(String.valueOf(source.charAt(i)))) {
						allowEntry = false;
					}

					// The length check uses the text the edit would produce, trimmed, so any insert
					// that would take it past 20 characters is rejected.
					if ((dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
							+ dest.subSequence(dend, dest.length())).trim().length() > 20) {
						allowEntry = false;
					}

					if (!allowEntry) {
						source = "";
						return "";
					}
				}
				return null;

			}
		};

		// setFilters replaces any filters the layout declared, such as a maxLength, with this one.
		etPONum.setFilters(new InputFilter[] { filter });

		etPONum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Runs on every keystroke and also when updateHeaderDetail calls setText, so
				// loaded values are echoed back to the host.
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.PO_NUM, s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		((TextView) view.findViewById(R.id.label_remarks))
				.setText(R.string.txn_so_lbl_remarks);
		etRemarks = (EditText) view.findViewById(R.id.edit_text_remarks);
		etRemarks.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				callbackListener
						.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.REMARKS, s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		InputFilter filterRemark = new InputFilter() {
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {

				// allow "\"
				String strAllowSpChar = "@#$^&*";
				boolean allowEntry = true;

				for (int i = start; i < end; i++) {

					allowEntry = true;

					if (strAllowSpChar.contains(String.valueOf(source.charAt(i)))) {
						allowEntry = false;
					}

					if (!allowEntry) {
						source = "";
						return "";
					}
				}
				return null;

			}
		};

		// Set after the watcher is attached. Rejected input never changes the text, so the watcher
		// does not fire for it.
		etRemarks.setFilters(new InputFilter[] { filterRemark });

		((TextView) view.findViewById(R.id.label_order_person))
				.setText(R.string.txn_so_lbl_person);
		etOrderPerson = (EditText) view
				.findViewById(R.id.edit_text_order_person);
		etOrderPerson.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.ORDER_PERSON,
						s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		((TextView) view.findViewById(R.id.label_contract_num))
				.setText(R.string.txn_so_lbl_contract_number);
		etContractNo = (EditText) view
				.findViewById(R.id.edit_text_contract_num);
		etContractNo.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.CONTRACT_NUM,
						s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		((TextView) view.findViewById(R.id.label_display1))
				.setText(R.string.cls_so_cust_text);
		etDisplay = (EditText) view.findViewById(R.id.edit_text_display1);

		((TextView) view.findViewById(R.id.label_display2))
				.setText(R.string.cls_so_aro_text);
		etEditableText = (EditText) view
				.findViewById(R.id.edit_text_display2);
		// Only the second display field is made focusable and wired to the host; etDisplay only
		// shows CUSTOM_TEXT1.
		etEditableText.setFocusable(true);
		etEditableText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.CUSTOM_TEXT2,
						s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		TextView lbl = (TextView) view.findViewById(R.id.label_shipping_condition);
		lbl.setVisibility(View.VISIBLE);
		lbl.setText(R.string.txn_so_hdr_shipping_cond);
		spnShippingCondition = (Spinner) view.findViewById(R.id.spn_shipping_condition);
		spnShippingCondition.setVisibility(View.VISIBLE);
		// The spinner entries come from the shipping condition table. Each ObjectClass value is
		// what the code sends to and matches against the host.
		ArrayAdapter<ObjectClass> adapter = new ArrayAdapter<ObjectClass>(getActivity(), android.R.layout.simple_list_item_1, SOTHCGDBHelper.getShippingCondition());
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spnShippingCondition.setAdapter(adapter);
		// Also fires when updateHeaderDetail changes the selection, so the restored value is sent
		// back to the host as SHIPPING_CONDITION.
		spnShippingCondition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				ObjectClass shippingCondition = (ObjectClass) parent.getSelectedItem();
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.SHIPPING_CONDITION,
						shippingCondition.getValue());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});


		lbl = (TextView) view.findViewById(R.id.label_shipping_instruction);
		lbl.setVisibility(View.VISIBLE);
		lbl.setText(R.string.txn_so_hdr_shipping_instruc);
		etShippingInstruction = (EditText) view.findViewById(R.id.edit_text_shipping_instruction);
		etShippingInstruction.setVisibility(View.VISIBLE);
		etShippingInstruction.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.SHIPPING_INSTRUCTION,
						s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Header fields are read-only once the transaction has a status other than "K"
		if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) {
			etOrderPerson.setFocusable(false);
			etContractNo.setFocusable(false);
			etPONum.setFocusable(false);
			etRemarks.setFocusable(false);
			etShippingInstruction.setFocusable(false);
			spnShippingCondition.setEnabled(false);
		}

		// Initial totals
		String strZero = ".00";
		etTtlAmt.setText(cls_Utils.setDefaultAmount());
		etTtlDiscount.setText(strZero);
		etTtlDI.setText(strZero);
		etTtlDO.setText(strZero);
		etTtlGstAmt.setText(strZero);
		etNetAmt.setText(strZero);
		etTtlNetAmt.setText(strZero);
		etTtlOrdQty.setText(String.valueOf(qty));
		etTtlFocQty.setText(focQty + "");

		Button btnPayTerm = (Button) view.findViewById(R.id.so_btnPayTerm);
		btnPayTerm.setOnClickListener(this);
		if (cls_variable.retrieveSetupSettingValue("txn_so_pay_term").equals(
				"1")) {
			btnPayTerm.setEnabled(true);
		} else {
			btnPayTerm.setEnabled(false);
		}

		Button btnDelivery = (Button) view.findViewById(R.id.so_btnDelivery);
		btnDelivery.setOnClickListener(this);

		Button btnAddInfo = (Button) view.findViewById(R.id.so_btnAddInfo);
		btnAddInfo.setOnClickListener(this);
		// Additional info is enabled only when at least one of the borrow, undated invoice or
		// product print settings is "1" and the order is not RTM.
		if (!cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind").equals("1")
				&& !cls_variable.retrieveSetupSettingValue("txn_so_undated_inv").equals("1")
				&& !cls_variable.retrieveSetupSettingValue("txn_so_print_prd_eng").equals("1")) {
			btnAddInfo.setEnabled(false);
		} else {
			if (bIsRtm) {
				btnAddInfo.setEnabled(false);
			} else {
				btnAddInfo.setEnabled(true);
			}
		}

		Button btnHdrDisc = (Button) view.findViewById(R.id.so_btnHdrDisc);
		btnHdrDisc.setOnClickListener(this);
		if (cls_variable.retrieveSetupSettingValue("txn_so_hdr_disc").equals(
				"1")) {
			btnHdrDisc.setEnabled(true);
		} else {
			btnHdrDisc.setEnabled(false);
		}

		return view;
	}

	@Override
	public void onClick(View v) {
		// Each button only asks the host to open its dialog; any result comes back through the
		// host.
		switch (v.getId()) {
		case R.id.so_btnAddInfo:
			callbackListener.onInitAddInfoDialog();
			break;
		case R.id.so_btnDelivery:
			callbackListener.onInitDeliveryDialog();
			break;
		case R.id.so_btnHdrDisc:
			// Passes the most recent Net, so the dialog works from whatever the last
			// calculateTotal produced.
			callbackListener.onInitHdrDiscDialog(Net);
			break;
		case R.id.so_btnPayTerm:
			callbackListener.onInitPayTermDialog();
			break;
		case R.id.so_btnSORet:
			callbackListener.onInitSORetDialog();
			break;
		}
	}

	/**
	 * Totals the host's line items in one pass. Lines whose indicator is "0" count only toward FOC
	 * quantity and add nothing to gross, discount, net or tax. Header discount comes either from
	 * each line's own condition types or from the tier calculation, depending on
	 * txn_so_hdr_disc_in_line. The results go both to the fields and to the host.
	 */
	public void calculateTotal() {
		int dQty = 0;
		int dFocQty = 0;
		double dAmt = 0;
		double dNet = 0;
		double dDisc = 0;
		double dGstAmt = 0;

		// Before onAttach there is no host to read items from, so the screen keeps its previous
		// totals.
		if(callbackListener == null) {
			return;
		}

		ArrayList<SOItem> soItems = callbackListener.onGetAddedSOItemList();
		// Tier-based header discount is applied only when the host has at least one header
		// discount row.
		boolean bHasHdrDiscount = (callbackListener.onGetHeaderDiscountList().size() > 0);
		boolean bShowHeaderDiscInLineItem = cls_variable.retrieveLockSetting("txn_so_hdr_disc_in_line");
		double dTtlHdrDisc = 0;

		for (SOItem item : soItems) {
			String strInd = callbackListener.onGetLineTypeIndicator(item.getLineTypeCode());
			// A line counts as free goods when its order type is "TANN", or when its line type
			// indicator is "0" for any other order type.
			boolean isFreeGoods = ((!"TANN".equals(item.getOrdType()) && strInd.equals("0")) || "TANN".equals(item.getOrdType()));

			if (isFreeGoods) {
				dFocQty += item.getQuantityInInteger();
			}
			else {
				dQty += item.getQuantityInInteger();
			}
			if (!strInd.equals("0")) {
				dAmt += item.getAmountInDouble();
			}
			double dLineNet = 0;
			// dLineNet stays 0 for indicator-"0" lines, so they add no header discount or tax
			// below.
			if (!strInd.equals("0")) {
				dLineNet += item.getNetPriceInDouble();
				dNet += dLineNet;
			}

			double dbHdrAmount = 0;

			// Different Handling for Diff Setting: txn_so_hdr_disc_in_line
			if(bShowHeaderDiscInLineItem) {
				// Exclude Free Goods (e.g. PM)
				if (!strInd.equals("0")) {
					// In line mode, each condition of type DISCOUNT_HEADER adds to the header
					// discount total, and every other condition type adds to the item discount
					// total.
					for(CondType condType : item.getCondTypeList()) {
						if(condType.getPriceType() == CondType.PriceType.DISCOUNT_HEADER) {
							dbHdrAmount = condType.getTtlCondTypeAmtInDouble();
							dTtlHdrDisc += dbHdrAmount;
						}
						else {
							dDisc += condType.getTtlCondTypeAmtInDouble();
						}
					}
				}
			}
			else {
				// no header discount in line item.
				// sum DItem
				if (!strInd.equals("0")) {
					// In tier mode the item discount is the line's own discount value, and the
					// header share is worked out from its net by calculateHeaderDiscAmtByTier.
					dDisc += item.getDiscValueInDouble();
				}

				// Exclude Free Goods (e.g. PM)
				if (!strInd.equals("0")) {
					if (bHasHdrDiscount) {
						dbHdrAmount = calculateHeaderDiscAmtByTier(dLineNet);
						dTtlHdrDisc += dbHdrAmount;
					}
				}
			}

			if (!strInd.equals("0")) {
				double dTaxRate = item.getTaxRateInDouble();
				// get nett
				double dbTtlNet = dLineNet;
				// no header discount in line item.
				if(!bShowHeaderDiscInLineItem) {
					// In tier mode the line's header share is added to the tax base, so a negative
					// share lowers the tax. In line mode the net price is taxed as is.
					dbTtlNet += dbHdrAmount;
				}

				// Tax-inclusive prices extract the tax already inside the amount: 107 at a 7 rate
				// gives 107*7/107 = 7. Exclusive prices add it on top: 100 at 7 gives 7. Each
				// line's tax is cut to two decimals before it is summed.
				if (bTaxIncludedPrice) {
					dGstAmt += cls_format
							.formatDoubleToTwoDecimal(dbTtlNet * dTaxRate / (100 + dTaxRate));
				}
				else {
					dGstAmt += cls_format
							.formatDoubleToTwoDecimal(dbTtlNet * dTaxRate / 100);
				}
				if (bDecimalRounded) {
					// The running tax total is rounded again after each line, not only at the end.
					dGstAmt = cls_format.formatDoubleDecimalRoundUp(dGstAmt);
				}
			}
		}

		// no header discount in line item.
		if(!bShowHeaderDiscInLineItem) {
			// Only tier mode adds the summed header discount to the order net; line mode leaves
			// dNet as the sum of line net prices.
			dNet += dTtlHdrDisc;
		}

		// Total discount is item discounts plus header discounts. DI shows the first, DO the
		// second, and the discount field shows their sum.
		double dTtlDisc = dDisc + dTtlHdrDisc;

		// Show total foc qty as well
		etTtlOrdQty.setText(dQty + "");
		etTtlFocQty.setText(dFocQty+"");

		String amount = cls_format.formatCurrency(dAmt).toString();
		etTtlAmt.setText(amount);
		callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.TOTAL_AMOUNT, amount);

		String totalDisc = cls_format.formatCurrency(dTtlDisc).toString();
		etTtlDiscount.setText(totalDisc);
		etTtlDI.setText(cls_format.formatCurrency(dDisc));
		String strHeaderDisc = cls_format.formatCurrency(dTtlHdrDisc);
		etTtlDO.setText(strHeaderDisc);
		callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.HEADER_DISC, strHeaderDisc);

		callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.TOTAL_DISC, totalDisc);
		// The net amount field is gross plus total discount, so discounts stored as negative
		// values reduce it.
		double totalNetAmt = dAmt + dTtlDisc;
		etTtlNetAmt.setText(cls_format.formatCurrency(totalNetAmt));

		String strGstAmt = cls_format.formatCurrency(dGstAmt);
		etTtlGstAmt.setText(strGstAmt);
		callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.GST_AMT, strGstAmt);

		Net = dNet;
		String netAmount = cls_format.formatCurrency(dNet);

		if (!bTaxIncludedPrice) {
			// When prices exclude tax, Net is reassigned to net plus tax inside this call, so the
			// dialog and the host see the tax-inclusive figure.
			netAmount = cls_format.formatCurrency(
					Net = dNet + dGstAmt)
					.toString();
		}
		etNetAmt.setText(netAmount);
		callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.NET_AMOUNT, netAmount);
	}//end calculateTotal

	/**
	 * Defaults used until initSummaryView reads the real settings; tax-included pricing is assumed
	 * until then.
	 */
	private boolean bTaxIncludedPrice = true;
	private boolean bIsRtm = false;
	private boolean bIsDeliveryMan = false;
	private boolean bDecimalRounded = false;
	private String strTxnStatus = "";

	/**
	 * Returns one line's header discount from the host's header discount list. Rows are grouped by
	 * their numeric grouping value in ascending order; duplicate values collapse into one group.
	 * Within a group every row uses the same base, and the next group uses the net after the
	 * previous group. For example, a net of 100 with group 1 at a percentage value of -10 gives
	 * -10, and group 2 at -5 then applies to 90 and gives -4.5, for a total of -14.5.
	 */
	private double calculateHeaderDiscAmtByTier(double dNetPrice) {
		ArrayList<Integer> groupingList = new ArrayList<Integer>();
		for (CondType row : callbackListener.onGetHeaderDiscountList()) {
			String groupingValue = row.getGrouping();
			if (groupingValue != null && !"".equals(groupingValue)) {
				// A grouping value that is not a number makes Integer.valueOf throw
				// NumberFormatException, and it is not caught here.
				int groupingInt = Integer.valueOf(groupingValue);

				if (!groupingList.contains(groupingInt)) {
					groupingList.add(Integer.valueOf(groupingInt));
				}
			}
		}

		Collections.sort(groupingList);

		double amt, curAmountForCalculation = dNetPrice;
		double discAmt;
		double ttlHdrDisc = 0;

		for (int group : groupingList) {
			String strGroup = String.valueOf(group);
			for (CondType row : callbackListener.onGetHeaderDiscountList()) {
				if (strGroup.equals(row.getGrouping())) {
					discAmt = 0;
					try {
						// If the value cannot be read, the row counts as 0 and still goes through
						// the calculation.
						discAmt = row.getDiscValueInDouble();
					} catch (Exception ex) {
					}

					amt = calculateCondTypeByCalcType(
							curAmountForCalculation, row.getCalcType(), discAmt);

					if (bDecimalRounded) {
						amt = cls_format
								.formatDoubleDecimalRoundUp(amt);
					}
					Log.d("TESSA", "header discValue = " + amt);
					dNetPrice += amt;
					ttlHdrDisc += amt;
				}
			}
			// the next grouping is calculated on the net after this grouping
			curAmountForCalculation = dNetPrice;

		}

		// Runs only when no row has a grouping. The base never moves, so every row is calculated
		// on the original line net.
		if (groupingList.size() == 0) {
			for (CondType row : callbackListener.onGetHeaderDiscountList()) {
				discAmt = 0;
				try {
					discAmt = row.getDiscValueInDouble();
				} catch (Exception ex) { }
				// if no grouping, calculate the total amount, instead of
				// compounding
				amt = calculateCondTypeByCalcType(curAmountForCalculation, row.getCalcType(), discAmt);

				if (bDecimalRounded) {
					amt = cls_format.formatDoubleDecimalRoundUp(amt);
				}

				dNetPrice += amt;
				ttlHdrDisc += amt;
			}
		}

		return ttlHdrDisc;
	}

	// Tax portion of the header discounts for one line
	private double calculateHeaderDiscTaxAmtByTier(double netAfterLineDiscount, double taxRate, double soNetAmountBeforeDO) {
		ArrayList<Integer> groupingList = new ArrayList<Integer>();
		for (CondType row : callbackListener.onGetHeaderDiscountList()) {
			String groupingValue = row.getGrouping();
			if (groupingValue != null && !"".equals(groupingValue)) {
				int groupingInt = Integer.valueOf(groupingValue);

				if (!groupingList.contains(groupingInt)) {
					groupingList.add(Integer.valueOf(groupingInt));
				}
			}
		}

		Collections.sort(groupingList);

		double amt, curAmountForCalculation = netAfterLineDiscount;
		double discAmt;
		double newNet = netAfterLineDiscount; //netAfterLineDiscount + amt
		double ttlDoTaxAmt = 0;

		for (int group : groupingList) {
			String strGroup = String.valueOf(group);
			for (CondType row : callbackListener.onGetHeaderDiscountList()) {
				if (strGroup.equals(row.getGrouping())) {
					discAmt = 0;
					try {
						discAmt = row.getDiscValueInDouble();
					} catch (Exception ex) { }

					amt = calculateCondTypeByCalcType(curAmountForCalculation, row.getCalcType(), discAmt);

					if (bDecimalRounded) {
						amt = cls_format
								.formatDoubleDecimalRoundUp(amt);
					}

					// order setup amount is spread by the line's share of the order net
					if (!"A".equals(row.getCalcType()) && "B".equals(row.getCalcType())) {
						amt = amt * netAfterLineDiscount / soNetAmountBeforeDO;
					}
					double doTaxAmount;
					if (bTaxIncludedPrice) {
						doTaxAmount = amt * taxRate / (100 + taxRate);
					}
					else {
						doTaxAmount = amt * taxRate / 100;
					}

					if (bDecimalRounded) {
						doTaxAmount = cls_format.formatDoubleDecimalRoundUp(doTaxAmount);
					}

					newNet += amt;
					ttlDoTaxAmt += doTaxAmount;
				}
			}
			// As in the discount walk, the next group is calculated on the net after all rows of
			// this group.
			curAmountForCalculation = newNet;
		}

		if (groupingList.size() == 0) {
			for (CondType row : callbackListener.onGetHeaderDiscountList()) {
				discAmt = 0;
				try {
					discAmt = row.getDiscValueInDouble();
				} catch (Exception ex) { }
				// if no grouping, calculate the total amount, instead of compounding
				amt = calculateCondTypeByCalcType(curAmountForCalculation, row.getCalcType(), discAmt);

				double doTaxAmount = 0;
				if (bDecimalRounded) {
					amt = cls_format.formatDoubleDecimalRoundUp(amt);
				}

				// Order setup percentage
				if ("A".equals(row.getCalcType())) {
					if (bTaxIncludedPrice) {
						doTaxAmount = amt * taxRate / (100 + taxRate);
					}
					else {
						doTaxAmount = amt * taxRate / 100;
					}
				}
				// Order setup amount
				else if ("B".equals(row.getCalcType())) {
					amt = amt * netAfterLineDiscount / soNetAmountBeforeDO;
					if (bTaxIncludedPrice) {
						doTaxAmount = amt * taxRate / (100 + taxRate);
					}
					else {
						doTaxAmount = amt * taxRate / 100;
					}
				}

				if (bDecimalRounded) {
					doTaxAmount = cls_format.formatDoubleDecimalRoundUp(doTaxAmount);
				}

				netAfterLineDiscount += amt;
				ttlDoTaxAmt += doTaxAmount;
			}
		}

		return ttlDoTaxAmt;
	}

	/**
	 * "A" treats discValue as a percentage of amount: 250 at 4 gives 10. "B" returns discValue as
	 * a fixed amount. Any other type gives 0. The sign of discValue carries through to the result.
	 */
	private double calculateCondTypeByCalcType(double amount, String calculationType, double discValue) {
		double price = 0;

		// percentage
		if ("A".equals(calculationType)) {
			price = amount * discValue / 100;
		}
		// amount
		else if ("B".equals(calculationType)) {
			price = discValue;
		}
		return price;
	}

	/**
	 * Copies every header value from the host into the fields. Each setText also fires that
	 * field's watcher, which sends the same value back.
	 */
	private void updateHeaderDetail() {
		etTxnNo.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.TXN_NO));
		etTtlGstAmt.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.GST_AMT));
		etOrderPerson.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.ORDER_PERSON));
		// Remarks are trimmed before display, so leading or trailing spaces stored on the host are
		// dropped from the field, and the watcher sends the trimmed text back.
		etRemarks.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.REMARKS).trim());
		etContractNo.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.CONTRACT_NUM));
		etPONum.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.PO_NUM));
		etOrderType.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.ORDER_TYPE));
		etSalesOrgCode.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.SALES_ORG_CODE_DEPT_NAME));
		etDivDistChannel.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.DIV_DIST_CHANNEL));
		etShippingInstruction.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.SHIPPING_INSTRUCTION));
		etAddr.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.ADDRESS));
		String shippingCondition = callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.SHIPPING_CONDITION);
		etDisplay.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.CUSTOM_TEXT1));
		etEditableText.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.CUSTOM_TEXT2));
		if (bIsRtm && bIsDeliveryMan) {
			etEditableExtra.setText(callbackListener.onGetSOHeaderVariable(ISOCallbackListener.HeaderType.ORD_REF_NO));
		}

		ArrayAdapter<ObjectClass> adapter = (ArrayAdapter<ObjectClass>) spnShippingCondition.getAdapter();
		int position = -1;
		// There is no break, so if several entries share a value the last match is selected.
		for (int i=0; i<adapter.getCount(); i++) {
			ObjectClass data = adapter.getItem(i);
			if (data.getValue().equals(shippingCondition)) {
				position = i;
			}
		}
		if (position != -1) {
			spnShippingCondition.setSelection(position);
		}
		else {
			// not found in the list, set the first/default index
			spnShippingCondition.setSelection(0);
		}
	}

	/**
	 * Called by the host after the additional info dialog to show its summary in the order type
	 * field.
	 */
	public void updateAdditionalInfo(String addInfo) {
		etOrderType.setText(addInfo);
	}

	public void updateCustomerInformation(String salesOrgCode, String division, String distChannel) {
		etSalesOrgCode.setText(salesOrgCode);
		etDivDistChannel.setText(division + "/" + distChannel);
	}

	/**
	 * Totals are calculated before and after the pricing check, because the check can change item
	 * prices that the second calculateTotal must pick up.
	 */
	public void onRefreshPage() {
		updateHeaderDetail();
		calculateTotal();
		// simulate add of item to call the check pricing
		callbackListener.onCheckPrdPricing(new SOItem("", "", "", "", "0", "0"));
		// calculate total after check pricing
		calculateTotal();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Header first, then totals, so values restored by the host are shown before the totals
		// are recalculated from its item list.
		updateHeaderDetail();
		calculateTotal();
	}

	/**
	 * Only logs tab changes; it keeps the fragment and tag it was given and does not switch
	 * fragments.
	 */
	class FragmentTabListener implements TabHost.OnTabChangeListener {

		public Fragment fragment;
		public String tag;

		public FragmentTabListener(Fragment fragment, String tag) {

			this.fragment = fragment;
			this.tag = tag;
		}

		@Override
		public void onTabChanged(String value) {
			Log.d("TESSA", "value=" + value + " tag=" + tag + " fragment="
					+ fragment);
		}

	}
}
