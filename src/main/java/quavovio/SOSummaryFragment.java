/*
 * Shows the sales-order summary tab: header entry fields, running totals, and buttons that hand
 * off to further dialogs. The hosting activity must implement ISOCallbackListener, which holds the
 * order header and line data. Each header field edit is pushed to it through
 * onSetSOHeaderVariable, and stored values are read back through onGetSOHeaderVariable.
 * calculateTotal pulls the summary and header-discount tables from the activity, sums quantities,
 * amounts, discounts and tax, shows them, and writes the totals back into the header. onResume and
 * onRefreshPage reload the header fields first and then recompute the totals, so the computed GST
 * figure replaces the stored one in the GST field.
 */
package quavovio;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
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

import dramerio.cls_datatable;

import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPFragmentBase;

/**SO Summary Fragment
 * */
public class SOSummaryFragment  extends EPFragmentBase
												implements View.OnClickListener{
	private cls_txn_so_new soDB;
	private EditText etRemarks;
	private EditText etOrderPerson;
	private EditText etContractNo;
	private EditText etPONum;
	private Spinner spnChannelSelection;
	/**
	 * Set in onAttach from the hosting activity. Every read and write of header values and tables
	 * goes through it, and calculateTotal does nothing while it is null.
	 */
	private ISOCallbackListener callbackListener = null;
	private EditText etTxnNo;
	private EditText etTtlOrdQty;
	private EditText etTtlFocQty;
	private EditText etTtlAmt;

	private EditText etTtlDiscount;
	private EditText etTtlGstAmt;// Modify for calculate VAT
	private EditText etNetAmt;
	private EditText etOrderType; // modify for additional information
	/**
	 * True when the so_txn_channel lock setting is on. It decides whether the channel spinner is
	 * shown, wired and preselected.
	 */
	private boolean bChannel = false;
	/**
	 * Transaction number from the TXN_NO argument, shown in the transaction field when the view is
	 * built.
	 */
	private String strTxnNo = "";
	/**
	 * These are only starting values for the quantity fields; calculateTotal writes its own sums
	 * there and does not update them.
	 */
	private int qty =0;
	private double focQty = 0;
	/**
	 * GST rate as a percentage string, taken from the "gst" argument; calculateTotal parses it to
	 * derive the GST and net figures.
	 */
	public String strGST ="0.0";
	/**
	 * Net after the GST deduction, from the last calculateTotal run.
	 */
	private double Net =0;
	/**
	 * Gross line amount from the last calculateTotal run, passed to the header-discount dialog. It
	 * stays 0 until totals are first computed.
	 */
	private double TotalAmount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if(args!= null)
		{
			// Both values are read only when arguments were supplied; otherwise the field defaults
			// stay.
			strTxnNo = args.getString("TXN_NO");
			strGST = args.getString("gst");
		}
	}
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    try {
	    	// The cast makes the activity the single callback for header values and dialogs. An
	    	// activity that does not implement ISOCallbackListener fails here with a message
	    	// naming it.
	    	callbackListener = (ISOCallbackListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString()
	                + " must implement ISOCallbackListener");
	    }
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// initSummaryView fills and wires the inflated layout and returns the same view.
		View view = inflater.inflate(R.layout.so_summary_view, null);
		
		return initSummaryView(view);
	}
	
	/**
	 * Binds every label, field, filter, watcher and button on the summary layout, with setup and
	 * lock settings choosing which parts are visible or enabled.
	 */
	private View initSummaryView(View view){
		bChannel = cls_variable.retrieveLockSetting("so_txn_channel");
		
		((TextView)view.findViewById(R.id.label_txnno)).setText(R.string.cust_txn_no);		
		etTxnNo = ((EditText)view.findViewById(R.id.edit_text_txnno));	
		etTxnNo.setText(strTxnNo);
		
		((TextView)view.findViewById(R.id.label_ord_type)).setText(R.string.cls_so_order_type);
		etOrderType = ((EditText)view.findViewById(R.id.edit_text_ord_type));
		// The order-type row is hidden unless setup setting txn_so_borrow_ind is "1". The field
		// itself is still bound and is filled by updateHeaderDetail.
		if(!cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind").equals("1")){
			LinearLayout llOrdType = ((LinearLayout)view.findViewById(R.id.order_type_layout));
			llOrdType.setVisibility(LinearLayout.GONE);
		}
		
		((TextView)view.findViewById(R.id.label_ttl_ord_qty)).setText(R.string.txn_so_lbl_ttl_ord_qty);
		etTtlOrdQty = ((EditText)view.findViewById(R.id.edit_text_ttl_ord_qty));	
		
		((TextView)view.findViewById(R.id.label_ttl_foc_qty)).setText(R.string.txn_so_lbl_ttl_foc_qty);
		etTtlFocQty = ((EditText)view.findViewById(R.id.edit_text_ttl_foc_qty));
		
		((TextView)view.findViewById(R.id.label_ttl_amt)).setText(R.string.txn_so_lbl_ttl_amt);
		etTtlAmt = ((EditText)view.findViewById(R.id.edit_text_ttl_amt));	
		
		((TextView)view.findViewById(R.id.label_ttl_discount)).setText(R.string.txn_so_lbl_ttl_disc);
		etTtlDiscount = ((EditText)view.findViewById(R.id.edit_text_ttl_discount));	
		
		((TextView)view.findViewById(R.id.label_ttl_gst_amt)).setText(R.string.txn_so_lbl_gsc_amt);
		etTtlGstAmt = ((EditText)view.findViewById(R.id.edit_text_ttl_gst_amt));	// modify for calculate VAT
		
		((TextView)view.findViewById(R.id.label_netamt)).setText(R.string.txn_so_lbl_net);
		etNetAmt = ((EditText)view.findViewById(R.id.edit_text_netamt));		
		
		((TextView)view.findViewById(R.id.label_po_num)).setText(R.string.txn_so_lbl_po);
		etPONum = ((EditText)view.findViewById(R.id.edit_text_po_num));	
		if(bChannel){
			TextView txtChannel = ((TextView)view.findViewById(R.id.tvChannelSelection));
			txtChannel.setText(R.string.channel);
			spnChannelSelection= (Spinner)view.findViewById(R.id.spnChannelSelection);
			txtChannel.setVisibility(View.VISIBLE);
			spnChannelSelection.setVisibility(View.VISIBLE);
		}
		
		List<HashMap<String,String>> arDBListItem = new ArrayList<HashMap<String,String>>();
		final ArrayList<String> arListChannels = new ArrayList<String>();//populate spinner items
		final ArrayList<String> arListChannelCode = new ArrayList<String>();
		
		// The channel list is loaded even when the spinner stays hidden.
		arDBListItem = cls_txn_so_new.retrieveChannelList();
		
		for(HashMap<String,String> hmItem : arDBListItem){	
			arListChannelCode.add(hmItem.get("channel_code"));
			arListChannels.add(hmItem.get("channel_name"));
		}
		
		// A placeholder with code "0000" goes first in both lists, so a spinner position maps to
		// the same index in the code list. Picking the placeholder sends "0000" as the channel.
		arListChannelCode.add(0,"0000");
		arListChannels.add(0, "Select Channel");
		ArrayAdapter<String> channelArrayAfdapter = new ArrayAdapter<String>(getActivity(),
		                                android.R.layout.simple_dropdown_item_1line, arListChannels);
		
		// rejects restricted characters and input beyond 20 characters
		InputFilter filter = new InputFilter() {
    		private String invalidChar = "'~`^";
    		
    		public CharSequence filter(CharSequence source, int start, int end, 
    								   Spanned dest, int dstart, int dend) {
    			
    			for (int i = start; i < end; i++) {
    				// The length check is on the text the edit would produce, trimmed, so any
    				// input that would take it past 20 characters is dropped, whatever it is.
    				if (invalidChar.contains(String.valueOf(source.charAt(i)))
    						||((dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
    						+ dest.subSequence(dend, dest.length())).trim().length() > 20)){
    					// Returning "" discards the whole insertion, not just the offending
    					// character. Example: with "ABC" present, pasting 18 characters makes 21,
    					// so nothing is inserted.
    					return "";
    				}
    			}

    			// Returning null tells the framework to accept the source unchanged.
    			return null;
    		}
    	};
		
		if(bChannel){
			// Selecting an item sends the code at the same position in arListChannelCode to the
			// header, so the two lists must stay in step.
			spnChannelSelection.setAdapter(channelArrayAfdapter);
			spnChannelSelection.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int position,
										   long id) {
					callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.CHANNEL, arListChannelCode.get(position));
				}
				
				public void onNothingSelected(AdapterView<?> arg0) {	
				}
			});
		}
		
		// The given array replaces any filters already on the field, including any length limit
		// set in the layout.
		etPONum.setFilters(new InputFilter[]{filter});
		etPONum.addTextChangedListener(new TextWatcher () {
			public void afterTextChanged(Editable s) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, 
										  int after)
			{	
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each change writes the full current text to the header as PO_NUM, so the header
				// holds what the field shows.
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.PO_NUM, s.toString());
			}
		});
		
		((TextView)view.findViewById(R.id.label_remarks)).setText(R.string.txn_so_lbl_remarks);
		etRemarks = ((EditText)view.findViewById(R.id.edit_text_remarks));
		etRemarks.addTextChangedListener(new TextWatcher () {
			public void afterTextChanged(Editable s) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {		
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.REMARKS, s.toString());
			}
		});
		
		// Unlike the PO filter, this one sets no length limit. An insertion holding any of the
		// listed characters is dropped as a whole.
		InputFilter filterRemark = new InputFilter() {
    		
			  private String invalidChar = "@#$^&*";
    		
    		public CharSequence filter(CharSequence source, int start, int end, 
					   Spanned dest, int dstart, int dend) {
			
			for (int i = start; i < end; i++) {
				if (invalidChar.contains(String.valueOf(source.charAt(i)))){

					return "";
				}
			}

			return null;
		}
    	};
    	etRemarks.setFilters(new InputFilter[]{filterRemark});
		
		((TextView)view.findViewById(R.id.label_order_person)).setText(R.string.txn_so_lbl_person);
		etOrderPerson = ((EditText)view.findViewById(R.id.edit_text_order_person));
		etOrderPerson.addTextChangedListener(new TextWatcher () {
			public void afterTextChanged(Editable s) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count, 
										  int after)
			{
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.ORDER_PERSON, s.toString());
			}
		});
		
		((TextView)view.findViewById(R.id.label_contract_num)).setText(R.string.txn_so_lbl_contract_number);
		etContractNo = ((EditText)view.findViewById(R.id.edit_text_contract_num));
		etContractNo.addTextChangedListener(new TextWatcher () {
			public void afterTextChanged(Editable s) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, 
										  int after)
			{
			}
			
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				callbackListener.onSetSOHeaderVariable(ISOCallbackListener.HeaderType.CONTRACT_NUM, s.toString());
			}
		});
		
		// These are placeholder totals until calculateTotal runs from onResume.
		etTtlAmt.setText("0.00");
		etTtlDiscount.setText(".00");
		etTtlGstAmt.setText(".00"); //Modify for calculate VAT
		etNetAmt.setText(".00");
		etTtlOrdQty.setText(String.valueOf(qty));
		etTtlFocQty.setText("" + focQty);
		
	// update state of pay term button
		Button btnPayTerm = (Button)view.findViewById(R.id.so_btnPayTerm);
		btnPayTerm.setOnClickListener(this);
		// The pay-term button is enabled only when setup setting txn_so_pay_term is "1". The same
		// "1" test drives the return, add-info and header-discount buttons below.
		if(cls_variable.retrieveSetupSettingValue("txn_so_pay_term").equals("1")) {
			btnPayTerm.setEnabled(true);
		} else {
			btnPayTerm.setEnabled(false);
		}
		
		callbackListener.onGetSOSummaryDatatable();		
		
	// update state of so ret button
		Button btnSORet = (Button)view.findViewById(R.id.so_btnSORet);
		btnSORet.setOnClickListener(this);
		btnSORet.setEnabled(false);
		
		if(cls_variable.retrieveSetupSettingValue("txn_so_ret_link").equals("1")) {
			btnSORet.setEnabled(true);
		} else {
			btnSORet.setEnabled(false);
		}
		
	// update state of so delivery button
		Button btnDelivery = (Button)view.findViewById(R.id.so_btnDelivery);
		// No setting check changes the enabled state of the delivery button here.
		btnDelivery.setOnClickListener(this);
		
	// update state of add info button
		Button btnAddInfo = (Button)view.findViewById(R.id.so_btnAddInfo);
		btnAddInfo.setOnClickListener(this);
		// Add-info is enabled when any one of the three settings is "1".
		if(cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind").equals("1")
		|| cls_variable.retrieveSetupSettingValue("txn_so_undated_inv").equals("1")
		|| cls_variable.retrieveSetupSettingValue("txn_so_print_prd_eng").equals("1")){
			btnAddInfo.setEnabled(true);
		}else{
			btnAddInfo.setEnabled(false);
		}
		
	// update state of HDR DISC button
		Button btnHdrDisc = (Button)view.findViewById(R.id.so_btnHdrDisc);
		btnHdrDisc.setOnClickListener(this);
		if (cls_variable.retrieveSetupSettingValue("txn_so_hdr_disc").equals("1")){
			btnHdrDisc.setEnabled(true);
		}
		else{
			btnHdrDisc.setEnabled(false);
		}
		
		// Preselects the spinner row whose code equals the channel already stored in the header.
		// If several codes match, the last one wins; with no match, the spinner keeps its current
		// row.
		if(bChannel){
			int channelListIndex = 0;
				for (@SuppressWarnings("unused")
				String arItem : arListChannelCode) {
					String strCode = arListChannelCode.get(channelListIndex);
					if(	(	strCode
							.equals(callbackListener
									.onGetSOHeaderVariable
									(ISOCallbackListener.HeaderType.CHANNEL)))
						){	
						spnChannelSelection.setSelection(channelListIndex);
						}
					channelListIndex++;
				}
		}
		
		return view;
	}

	@Override
	public void onClick(View arg0) {
		// Each button only forwards to the activity callback; this fragment opens no dialog
		// itself.
		switch(arg0.getId()) {
		case R.id.so_btnPayTerm :
			callbackListener.onInitPayTermDialog();
			break;
			
		case R.id.so_btnDelivery :
			callbackListener.onInitDeliveryDialog();
			break;

		case R.id.so_btnAddInfo:
			callbackListener.onInitAddInfoDialog();
			break;
	
		case R.id.so_btnSORet:
			callbackListener.onInitSORetDialog();
			break;
			
		case R.id.so_btnHdrDisc: // header discount
			// TotalAmount is the gross amount from the last calculateTotal run, or 0 before the
			// first run.
			callbackListener.onInitHdrDiscDialog(TotalAmount);
			break;
		}
	}
	
	/**
	 * Recomputes every total from the activity's summary and header-discount tables, shows the
	 * results, and stores the amount, discount and net in the header, plus GST under product-level
	 * tax. It must run after the view is built, since it writes straight into the fields.
	 */
	public void calculateTotal() {
		
		int dQty = 0;
		int dFocQty = 0;
		double dAmt = 0;
		double dNet = 0;
		double dDisc = 0;
		String strInd;
		Double Ttlvat = 0.0;
		
		// Before onAttach there is no activity to supply data, so nothing is computed.
		if( callbackListener == null) {
			return;
		}
			
		cls_datatable summTable = callbackListener.onGetSOSummaryDatatable();
		
		// add line items discount information into total
		for (int i = 0; i <= summTable.getRowSize()-1; i++)
		{
			 // The indicator for the row's line type decides whether the row counts toward amounts
			 // and discount at all; rows with "0" add only to the FOC quantity.
			 strInd = callbackListener.onGetLineTypeIndicator
            			(summTable.getRow(i).get("line_type_code").toString());
			
			// A row counts as ordered quantity only when it is neither marked "F" nor has
			// line-type indicator "0"; both of those go to the FOC total instead, once per row.
			if(!summTable.getRow(i).get("FOC").toString().equals("F")
					&& !strInd.equals("0"))
				dQty += Integer.parseInt(summTable.getRow(i).get("qty").toString());
			
			 if(summTable.getRow(i).get("FOC").toString().equals("F"))
				dFocQty += Integer.parseInt(summTable.getRow(i).get("qty").toString());				
			
			 else if(strInd.equals("0"))
				dFocQty += Integer.parseInt(summTable.getRow(i).get("qty").toString());
			
			// Rows with indicator "0" add no amount, net or discount. Missing or blank values are
			// skipped, and commas are stripped first, so "1,250.00" adds 1250.0.
			if(!strInd.equals("0"))		
				if ((summTable.getRow(i).get("amt")!= null) && 
						(summTable.getRow(i).get("amt").toString().compareTo("") != 0)) {
					dAmt += Double.parseDouble(summTable.getRow(i).get("amt").toString().replace(",", ""));
				}
			
			if(!strInd.equals("0"))		
				if ((summTable.getRow(i).get("net_price")!= null) && 
						(summTable.getRow(i).get("net_price").toString().compareTo("") != 0)) {
					dNet += Double.parseDouble(summTable.getRow(i).get("net_price").toString().replace(",", ""));
				}
			
			if(!strInd.equals("0"))
			if ((summTable.getRow(i).get("disc_amt")!= null) 
						 && (summTable.getRow(i).get("disc_amt").toString().compareTo("") != 0)){
							// Type "P" treats disc_amt as a percentage of the row amount, so
							// disc_amt 10 on amt 200 adds 20. Any other type adds disc_amt as a
							// plain value.
							if (summTable.getRow(i).get("disc_type").toString().equals("P")) {
								dDisc += (Double.parseDouble(summTable.getRow(i).get("disc_amt").toString().replace(",", ""))/100) * Double.parseDouble(summTable.getRow(i).get("amt").toString().replace(",", ""));
							} else {
								dDisc += Double.parseDouble(summTable.getRow(i).get("disc_amt").toString().replace(",", ""));
							}
			}
			
			//Modify for calculate VAT
				if (cls_variable.retrieveLockSetting("so_tax_prd_lvl")) // get
																		// lock
																		// setting
				{
					// Per-row tax is summed only when so_tax_prd_lvl and so_vat_setting are both
					// on; otherwise Ttlvat stays 0.
					if (cls_variable
							.retrieveLockSetting("so_vat_setting")) // get
																						// lock
																						// setting
					{

						Double dVat = 0.0;
						try {
							dVat = Double
									.parseDouble(cls_Utils
											.CheckNull(
													summTable.getRow(i).get(
															"vat")).replace(
													"%", ""));
						} catch (NumberFormatException nfe) {
							// A rate that cannot be parsed counts as 0, so that row adds no tax.
							dVat = 0.0;
							nfe.printStackTrace();
						}

						// The rate is treated as already included in net_price, so the tax part is
						// net × rate/(rate+100). Example: net 107 at "7%" gives 107 × 7/107 = 7.
						Ttlvat = Ttlvat
								+ (Double.parseDouble(summTable.getRow(i)
										.get("net_price").toString()
										.replace(",", "")) * (dVat / (dVat + 100)));
					}
				}	
				
			}		
		
		// add header disc information into total
		
		for(int i=0; i<callbackListener.onGetSOHeaderDiscountDatatable().getRowSize(); i++) {
			
			// Each header row is either a percentage ("P") or a value ("V"); other types add
			// nothing. The value comes off the running net first, never below 0, and then the
			// percentage applies to what is left, so rows act in table order. Example: net 1000
			// with a V row of 50 becomes 950, then a P row of 10 takes 95 more, leaving 855 and
			// adding 145 to the discount.
			double dPrctDisc = 0.0;
			double dValueDisc = 0.0;
			double dTtlHdrDisc = 0.0;
			String strHdrDiscType = callbackListener.onGetSOHeaderDiscountDatatable().getRow(i).get("disc_type").trim();
			
			if(strHdrDiscType.equals("P")) {
				dPrctDisc += Double.parseDouble
							(callbackListener.onGetSOHeaderDiscountDatatable().getRow(i).get("disc_amt").replace(",", ""));
			} else if(strHdrDiscType.equals("V")) {
				dValueDisc += Double.parseDouble
							(callbackListener.onGetSOHeaderDiscountDatatable().getRow(i).get("disc_amt").replace(",", ""));
			}
			
			if(dNet >= dValueDisc) {
				dNet -= dValueDisc;
			} else {
				dNet = 0.0;
			}
			
			// Once the net has reached 0, the percentage part is skipped.
			if(dNet > 0.0) {
				dTtlHdrDisc = dNet * (dPrctDisc/100);
				dNet -= dTtlHdrDisc;
			}
			
			dDisc = dDisc + dValueDisc + dTtlHdrDisc;
		}

		
		etTtlOrdQty.setText("" + dQty);
		etTtlFocQty.setText("" + dFocQty);
		
		// The formatted amount is both shown and stored as TOTAL_AMOUNT, so the header holds the
		// same text as the field.
		String strAmount = cls_format.formatCurrency(dAmt).toString();
		etTtlAmt.setText(strAmount);	
		callbackListener.onSetSOHeaderVariable(
				ISOCallbackListener.HeaderType.TOTAL_AMOUNT, strAmount);
		
		String strDiscount = cls_format.formatCurrency(dDisc).toString();
		etTtlDiscount.setText(strDiscount);
		callbackListener.onSetSOHeaderVariable(
				ISOCallbackListener.HeaderType.TOTAL_DISC, strDiscount);
		
		//GST
		etTtlGstAmt.setText(cls_format.formatCurrency((Double.parseDouble(strGST)/100)*dNet));
		Net = dNet;
		TotalAmount = dAmt;
		String strNetAmount = 	cls_format.formatCurrency(dNet);	
		
		
		// A positive rate also takes GST off the net: net 1000 at rate 7 gives 930. With rate 0,
		// the net is shown unchanged.
		if(Double.parseDouble(strGST)>0.0){
			Net = dNet-(Double.parseDouble(strGST)/100)*dNet;
			strNetAmount = cls_format.formatCurrency(Net).toString();
		}
		etNetAmt.setText(strNetAmount);
	//Modify for calculate VAT	
		if (cls_variable.retrieveLockSetting("so_tax_prd_lvl")){ // get lock setting
		// Under product-level tax, the summed per-row tax replaces the rate-based GST shown above,
		// rounded half-up to two places, and is stored as GST_AMT. It is shown via String.valueOf
		// rather than the currency format, so 7.50 appears as "7.5".
		BigDecimal bd = new BigDecimal(Ttlvat.doubleValue());
		bd = bd.setScale(2, RoundingMode.HALF_UP);
		etTtlGstAmt.setText(String.valueOf(bd.doubleValue()));
		
		callbackListener.onSetSOHeaderVariable(
				ISOCallbackListener.HeaderType.GST_AMT, String.valueOf(bd.doubleValue()));
		}
		
		// The stored net is the same text as the net field shows.
		callbackListener.onSetSOHeaderVariable(
				ISOCallbackListener.HeaderType.NET_AMOUNT, strNetAmount);	

	} // END calculateTotal() 

	/**
	 * Copies stored header values into the fields. Setting text on the order person, remarks,
	 * contract and PO fields fires their watchers, which write the same values back to the header.
	 */
	private void updateHeaderDetail() {
		
		etTxnNo.setText(callbackListener.onGetSOHeaderVariable
						(ISOCallbackListener.HeaderType.TXN_NO ));	
		// calculateTotal always rewrites the GST field, and both callers run it straight after
		// this method.
		etTtlGstAmt.setText(callbackListener.onGetSOHeaderVariable
				(ISOCallbackListener.HeaderType.GST_AMT ));
		etOrderPerson.setText(callbackListener.onGetSOHeaderVariable
				(ISOCallbackListener.HeaderType.ORDER_PERSON ));
		etRemarks.setText(callbackListener.onGetSOHeaderVariable
				(ISOCallbackListener.HeaderType.REMARKS ));
		etContractNo.setText(callbackListener.onGetSOHeaderVariable
				(ISOCallbackListener.HeaderType.CONTRACT_NUM ));
		etPONum.setText(callbackListener.onGetSOHeaderVariable
				(ISOCallbackListener.HeaderType.PO_NUM ));

		etOrderType.setText(callbackListener.onGetSOHeaderVariable
				(ISOCallbackListener.HeaderType.ORDER_TYPE )); // modify for additional information 
	}
	
	/**
	 * Sets the order-type field only; since this field has no watcher, nothing goes back to the
	 * header from here.
	 */
	public void updateAdditionalInfo(String txt) {
		 etOrderType.setText(txt);
		
	}
	
	/**
	 * Loads the header first and then the totals, in the same order as onResume.
	 */
	public void onRefreshPage() {
		updateHeaderDetail();
		calculateTotal();
		
	}
	/**
	 * Returns the first spinner position whose item text, trimmed, equals myString ignoring case,
	 * or -1 when none does.
	 */
	private int getIndex(Spinner spinner, String myString){
		int index = -1;
		for (int i=0;i<spinner.getCount();i++){
			if (spinner.getItemAtPosition(i).toString().trim().equalsIgnoreCase(myString)){
				index = i;
				break;
			}
		}
		return index;
	}
	
	/**
	 * Keeps a fragment and a tag for a tab; on a tab change it only writes a debug log line with
	 * both values.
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
			  Log.d("SOPHIA", "value="+value+" tag="+tag+" fragment="+fragment);
	    }
	}
	
	@Override
	public void onResume() {
		// Each resume reloads header values and recomputes totals from the activity's current
		// tables.
		super.onResume();		
		updateHeaderDetail();
		calculateTotal();
	}
}
