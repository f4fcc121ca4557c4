/*
 * Shows and edits the header of a good-return transaction: transaction number, voucher, total
 * amount, collect-by, reason, storage, carton, remarks, reference number and an optional SAP
 * billing field. The fragment keeps no header data of its own. Every field reads from and writes
 * to the host activity through IGoodRetCallbackListener, and the text watchers and spinner
 * selections push each change at once. onRefreshPage, which the container calls when the summary
 * tab opens, reloads the fields from the activity, recomputes the total from the activity's
 * summary table and rebuilds the billing suggestions. The views from onCreateView must exist
 * before any refresh method runs.
 */
package norvoza;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_variable;

import dramerio.cls_datatable;

import ralnoria.cls_txn_grtn_new;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;

import revamp.EPFragmentBase;

import torsarel.CustomSearchArrayAdapter;
import torsarel.ObjectClass;

import norvoza.IGoodRetCallbackListener.GrtnHeaderType;

public class GoodReturnSummaryFragment extends EPFragmentBase implements AdapterView.OnItemSelectedListener
{
	private EditText etTxnNo, etVoucherCode;
	private EditText etCarton, etTtlAmt, etHdrRemarks;
	private AutoCompleteTextView etRefNo;
	private TextView lblCarton;
	private Spinner spnCollBy, spnReason, spnStorage;
	/**
	 * Assigned only when the txn_grtn_sap_billing lock setting is on, and null otherwise.
	 */
	private AutoCompleteTextView etSapBilling;
	/*******************************************************************************/
	// Listener
	private IGoodRetCallbackListener callbackListener = null;

	/*******************************************************************************/
	// Override methods
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		// This makes sure that parent activity has implemented
        // the callback interface. If not, it throws an exception
        try
        {
        	callbackListener = (IGoodRetCallbackListener) activity;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(activity.toString() + " must implement IGoodRetCallbackListener");
        }
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.ret_summary_view, null);

		etTxnNo = (EditText) view.findViewById(R.id.edit_text_txnno);
		etVoucherCode = (EditText) view.findViewById(R.id.edit_text_voucher_code);
		etTtlAmt = (EditText) view.findViewById(R.id.edit_text_ttl_ret_amt);

		spnCollBy = (Spinner) view.findViewById(R.id.spn_collect_by);
		ArrayList<ObjectClass> collectByList = cls_txn_grtn_new.retrieveCollBy();
		// When txn_grtn_def_val is off, a "Select" entry with an empty value is put at index 0, so
		// the spinner starts on that entry; when it is on, the first retrieved item is the initial
		// selection.
		if(!cls_variable.retrieveLockSetting("txn_grtn_def_val")){
			collectByList.add(0, new ObjectClass(getString(R.string.strSelect), ""));
		}
		ArrayAdapter<ObjectClass> collByAdpt = new ArrayAdapter<ObjectClass>(getActivity(), android.R.layout.simple_spinner_dropdown_item, collectByList);
		spnCollBy.setAdapter(collByAdpt);
		spnCollBy.setOnItemSelectedListener(this);

		spnReason = (Spinner) view.findViewById(R.id.spn_reason);
		// Header reasons and storage options come from the same retrieveReason call, with the type
		// codes "H" and "W".
		ArrayList<ObjectClass> reasonList =  cls_txn_grtn_new.retrieveReason("H");
		  if(!cls_variable.retrieveLockSetting("txn_grtn_def_val")){
			  reasonList.add(0, new ObjectClass(getString(R.string.strSelect), ""));
		  }

		ArrayAdapter<ObjectClass> hdrReasonAdpt = new ArrayAdapter<ObjectClass>(getActivity(),android.R.layout.simple_spinner_dropdown_item, reasonList);
		spnReason.setAdapter(hdrReasonAdpt);
		spnReason.setOnItemSelectedListener(this);

		spnStorage = (Spinner) view.findViewById(R.id.spn_storage);
		ArrayList<ObjectClass> storageList =  cls_txn_grtn_new.retrieveReason("W");
		if(!cls_variable.retrieveLockSetting("txn_grtn_def_val")){
			storageList.add(0, new ObjectClass(getString(R.string.strSelect), ""));
		}
		
		ArrayAdapter<ObjectClass> storageAdpt = new ArrayAdapter<ObjectClass>(getActivity(),android.R.layout.simple_spinner_dropdown_item, storageList);
		spnStorage.setAdapter(storageAdpt);
		spnStorage.setOnItemSelectedListener(this);

		lblCarton = (TextView) view.findViewById(R.id.lbl_carton);
		// Only the label text changes; the carton value is still collected and pushed either way.
		if(cls_variable.retrieveLockSetting("txn_grt_carton_exc")){
			
			lblCarton.setText(R.string.txn_grtn_carton_not_mandatory);
		}
		
		etCarton = (EditText) view.findViewById(R.id.edit_text_carton);
		etCarton.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each change stores the full current text, so the activity always holds the
				// latest carton value.
				callbackListener.onSetGrtnHeaderVariable(GrtnHeaderType.CARTON, s.toString());
			}
		});

		etHdrRemarks = (EditText) view.findViewById(R.id.edit_text_remarks);
		etHdrRemarks.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s)
			{
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				callbackListener.onSetGrtnHeaderVariable(GrtnHeaderType.REMARKS, s.toString());
			}
		});
		
		etRefNo = (AutoCompleteTextView) view.findViewById(R.id.edit_text_ref_num);
		etRefNo.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable s){}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				callbackListener.onSetGrtnHeaderVariable(GrtnHeaderType.REF_NO, s.toString());
			}
		});
		
		if(cls_variable.retrieveLockSetting("txn_grtn_sap_billing")){
			LinearLayout llSapBilling = (LinearLayout) view.findViewById(R.id.ll_sap_billing);
			llSapBilling.setVisibility(View.VISIBLE);

			etSapBilling = (AutoCompleteTextView) view.findViewById(R.id.auto_text_sap_billing);
			etSapBilling.setThreshold(1); //will start working from first character
			etSapBilling.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			// Suggestions are the SAP invoice list for the customer code the activity holds when
			// the view is created; updateSAPBillingAutoComplete rebuilds them on each refresh, so
			// a later customer change shows up after a refresh.
			ArrayList <String> textListTest =GoodReturnActivity.grtnDB.getSapInvList(callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.CUSTCODE));
			CustomSearchArrayAdapter adapterPrd = new CustomSearchArrayAdapter (getActivity().getApplicationContext(), R.layout.frm_action_search_list_item,  R.id.frm_action_search_list_item_txt1, textListTest);
			etSapBilling.setAdapter(adapterPrd);
			etSapBilling.addTextChangedListener(new TextWatcher()
			{
				@Override
				public void afterTextChanged(Editable s){}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after){}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count)
				{
					callbackListener.onSetGrtnHeaderVariable(GrtnHeaderType.SAPBILLING, s.toString());
				}
			});
		}
		return view;
	}

	/*******************************************************************************/
	// Public Methods
	public void onRefreshPage()
	{
		// Runs in this order: header fields, then the total, then the billing suggestions.
		updateHeaderDetail();
		calculateTotalAmount();
		updateSAPBillingAutoComplete();
	}

	/*******************************************************************************/
	// Private Methods
	private void updateHeaderDetail()
	{
		// Setting text here fires the watchers added in onCreateView, which write the same values
		// back to the activity.
		etTxnNo.setText(callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.TXN_NO));
		etVoucherCode.setText(callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.VOUCHER));
		etCarton.setText(callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.CARTON));
		etHdrRemarks.setText(callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.REMARKS));
		etRefNo.setText(callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.REF_NO));
		// Guarded by the same setting that assigns etSapBilling in onCreateView.
		if(cls_variable.retrieveLockSetting("txn_grtn_sap_billing"))
			etSapBilling.setText(callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.SAPBILLING));
		
		// ***********************************************************************************
		// For collect by
		String collBy = callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.COLLECT_BY);
		// A linear scan selects the item whose value equals the stored code. If several match, the
		// last one wins; if none matches, the current selection is kept. Each setSelection can
		// lead to onItemSelected, which stores the value back.
		for (int i = 0; i < spnCollBy.getAdapter().getCount(); i++)
		{
			ObjectClass data = (ObjectClass) spnCollBy.getAdapter().getItem(i);
			if (data.getValue().equals(collBy))
				spnCollBy.setSelection(i);
		}

		// For Reason
		String reasonCode = callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.REASON);
		for (int i = 0; i < spnReason.getAdapter().getCount(); i++)
		{
			ObjectClass data = (ObjectClass) spnReason.getAdapter().getItem(i);
			if (data.getValue().equals(reasonCode))
				spnReason.setSelection(i);
		}

		// For Storage
		String storage = callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.STORAGE);
		for (int i = 0; i < spnStorage.getAdapter().getCount(); i++)
		{
			ObjectClass data = (ObjectClass) spnStorage.getAdapter().getItem(i);
			if (data.getValue().equals(storage))
				spnStorage.setSelection(i);
		}
		// ***********************************************************************************
	}

	public void calculateTotalAmount()
	{
		// Returns without doing anything before onAttach has set the listener.
		if (callbackListener == null)
			return;

		double dblTtlRetAmt = 0;
		cls_datatable datatable = callbackListener.onGetGrtnSummaryDatatable();
		// Rows with a missing or empty ret_amt count as 0; other values have their commas removed
		// first, so rows "1,200.00" and "300.50" sum to 1500.5.
		for (int i = 0; i <= datatable.getRowSize() - 1; i++)
		{
			HashMap<String, String> dtRow = new HashMap<String, String>();
			dtRow = datatable.getRow(i);
			
			String retAmt = dtRow.get("ret_amt");
			if (retAmt == null || retAmt.compareTo("") == 0)
			{
				dblTtlRetAmt += 0;
				continue;
			}
			else
			{
				dblTtlRetAmt += Double.parseDouble(retAmt.replace(",", ""));
			}
		}

		// The formatted total is both displayed and stored as the RET_AMOUNT header value.
		String strAmt = cls_format.formatCurrency(dblTtlRetAmt).toString();
		etTtlAmt.setText(strAmt);
		callbackListener.onSetGrtnHeaderVariable(GrtnHeaderType.RET_AMOUNT, strAmt);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		ObjectClass data;
		// Dispatches on the spinner id. Each case pushes the selected item's value, not its label,
		// to the activity, so the "Select" placeholder pushes its empty value.
		switch (parent.getId())
		{
		case R.id.spn_collect_by:
			data = (ObjectClass) parent.getAdapter().getItem(position);
			callbackListener.onSetGrtnHeaderVariable(GrtnHeaderType.COLLECT_BY, data.getValue());
			break;

		case R.id.spn_reason:
			data = (ObjectClass) parent.getAdapter().getItem(position);
			callbackListener.onSetGrtnHeaderVariable(GrtnHeaderType.REASON, data.getValue());
			break;

		case R.id.spn_storage:
			data = (ObjectClass) parent.getAdapter().getItem(position);
			callbackListener.onSetGrtnHeaderVariable(GrtnHeaderType.STORAGE, data.getValue());
			break;
		}
	}
	
	// Update SAP Billing details
	private void updateSAPBillingAutoComplete()
	{
		try
		{
			// Exceptions are printed and ignored, so if anything fails, the earlier suggestions
			// stay in place.
			ArrayList <String> textListTest =GoodReturnActivity.grtnDB.getSapInvList(callbackListener.onGetGrtnHeaderInfo(GrtnHeaderType.CUSTCODE));
			CustomSearchArrayAdapter adapterPrd = new CustomSearchArrayAdapter (getActivity().getApplicationContext(), R.layout.frm_action_search_list_item,  R.id.frm_action_search_list_item_txt1, textListTest);
			etSapBilling.setAdapter(adapterPrd);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Losing the selection leaves the stored header values unchanged.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> arg0)
	{
	}
} // End of Class
