/*
 * Shows customers with pending settlements, each with a total, four category amounts and a grand
 * total, and lets the user narrow the list to one customer. onCreateView inflates the layout, init
 * binds the labels and listeners, and loadCustomer fills the autocomplete suggestions, then calls
 * getAllData and searchFunction; onResume runs loadCustomer again. getAllData sums every record
 * into dblTotalCollection and hands rows to PendingSettlementAdapter. Picking a customer, from the
 * autocomplete or from the filter dialog's listAdapter, replaces the list with that customer's
 * first record. Rows carry the customer as "code - name" text, and the code is recovered by
 * splitting on " - ".
 */
package elletix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPFragmentBase;

import torsarel.CustomSearchArrayAdapter;

@SuppressLint("NewApi")
public class PendingSettlementFragment extends EPFragmentBase implements OnClickListener {
	/**
	 * Label views whose text is set in init from string resources, with the currency code appended
	 * to the amount labels.
	 */
	TextView lblPendingSettlement, lblPendingSettlementTitle, lblCustomer, lblTotalCollection, lblNo;
	TextView lblCustomer2, lblTotalCollection2, lblUnappliedInvoice, lblAdvancePayment, lblInstallment, lblRemittance;
	AutoCompleteTextView actvCustomer;
	Button btnFilter;
	ListView lvPeddingSettlement;
	View view = null;
	/**
	 * Result of the latest filter-dialog search, replaced each time Search is pressed and read by
	 * listAdapter.
	 */
	List<HashMap<Object, String>> CustomerList;
	ImageButton imgNewCollection;
	/**
	 * The filter dialog, stored as a field so that listAdapter row clicks can dismiss it as well
	 * as its Close button.
	 */
	AlertDialog dialog;
	/**
	 * Grand-total view, set by getAllData and by a single-customer selection.
	 */
	TextView tvTotalAmount;
	/**
	 * Payment-method reasons, reloaded from the database each time a row total is tapped.
	 */
	List<HashMap<Object, String>> listReason;
	/**
	 * Sum shown in tvTotalAmount; getAllData resets it to 0 before adding, and a single-customer
	 * selection overwrites it.
	 */
	double dblTotalCollection;
	/**
	 * Kept so searchFunction can remove the previous watcher: loadCustomer runs in both
	 * onCreateView and onResume, and without removal every run would add another watcher.
	 */
	private TextWatcher searchWatcher;
	/**
	 * These four values are passed as the category to getPeddingSettlementAmount, one for each
	 * amount column in a row.
	 */
	public final static String unappliedinvoice = "Unapplied Invoice";
	public final static String advancepayment = "Advance Payment";
	public final static String installment = "Installment";
	public final static String remittancefromfinance = "Remittance (TT) from Finance";
	String[] aryCustCode;
	/**
	 * Read once when the fragment is constructed and shown in parentheses after each amount label.
	 */
	String strCurrencyCode = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
	cls_format format=new cls_format();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frm_main_ar_pending_settlement, null);
		// init must run first, because loadCustomer uses actvCustomer, lvPeddingSettlement and
		// tvTotalAmount, which init assigns.
		init(view);
		loadCustomer();

		return view;
	}

	public void init(View v) {
		lblPendingSettlement = (TextView) v.findViewById(R.id.lblPendingSettlement);
		lblPendingSettlementTitle = (TextView) v.findViewById(R.id.lblPendingSettlementTitle);
		lblCustomer = (TextView) v.findViewById(R.id.lbCustomer);
		lblTotalCollection = (TextView) v.findViewById(R.id.lbTotalTargetCollection);
		lblNo = (TextView) v.findViewById(R.id.lblNo);
		lblCustomer2 = (TextView) v.findViewById(R.id.lblCustomer2);
		lblTotalCollection2 = (TextView) v.findViewById(R.id.lblTotalCollection2);
		lblUnappliedInvoice = (TextView) v.findViewById(R.id.lblUnappliedInvoice);
		lblAdvancePayment = (TextView) v.findViewById(R.id.lblAdvancePayment);
		lblInstallment = (TextView) v.findViewById(R.id.lblInstallment);
		lblRemittance = (TextView) v.findViewById(R.id.lblRemittance);
		// This uses the field view rather than the parameter v; it works because onCreateView
		// assigns view before calling init.
		tvTotalAmount = (TextView) view.findViewById(R.id.tvTotalTargetCollection);

		lblPendingSettlement.setText(getString(R.string.pendingsettlement));
		lblPendingSettlementTitle.setText(getString(R.string.pendingsettlementtitle));
		lblCustomer.setText(getString(R.string.customer));
		lblTotalCollection.setText(getString(R.string.totalpayment)+" ("+strCurrencyCode+")");
		lblNo.setText(getString(R.string.no));
		lblCustomer2.setText(getString(R.string.customer));
		lblTotalCollection2.setText(getString(R.string.totalpayment)+" ("+strCurrencyCode+")");
		lblUnappliedInvoice.setText(getString(R.string.unappliedinvoice)+" ("+strCurrencyCode+")");
		lblAdvancePayment.setText(getString(R.string.advancepayment)+" ("+strCurrencyCode+")");
		lblInstallment.setText(getString(R.string.installment)+" ("+strCurrencyCode+")");
		lblRemittance.setText(getString(R.string.remittancefromfinance)+" ("+strCurrencyCode+")");

		actvCustomer = (AutoCompleteTextView) v.findViewById(R.id.autocompletetextview01);

		// Selecting all the text on focus means typing replaces the previously chosen customer
		// instead of appending to it.
		actvCustomer.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View view, boolean focus) {
				if (focus) {
					actvCustomer.selectAll();
					actvCustomer.setSelectAllOnFocus(true);
				}
			}
		});
		lvPeddingSettlement = (ListView) v.findViewById(R.id.lvPendingDraft);
		imgNewCollection = (ImageButton) v.findViewById(R.id.imgNewCollection);
		imgNewCollection.setOnClickListener(this);

		btnFilter = (Button) v.findViewById(R.id.btnFilter);
		btnFilter.setText(this.getString(R.string.filter));
		btnFilter.setOnClickListener(this);

		ImageButton btnClearSearch = (ImageButton) v.findViewById(R.id.btnClearSearch);
		btnClearSearch.setOnClickListener(this);

		ImageButton btnCalendarSelection = (ImageButton) v.findViewById(R.id.btnCalendarSelection);
		// The calendar button from the shared layout is hidden on this screen.
		btnCalendarSelection.setVisibility(View.GONE);
	}

	public void loadCustomer() {

		// AutoCompeteSearchFuction
		ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerV2();
		// With no suggestion list the autocomplete gets no adapter, but the main list is still
		// loaded below.
		if (aryCustCode != null) {
			CustomSearchArrayAdapter adapter = new CustomSearchArrayAdapter(getActivity().getApplicationContext(),
					R.layout.frm_action_search_list_ar_collection, R.id.frm_action_search_list_item_txt1, aryCustCode);
			actvCustomer.setAdapter(adapter);

		}

		// Load All data in listview
		getAllData();

		// Search Function
		searchFunction();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Detaching and reattaching the fragment tagged "Pending Settlement" rebuilds its view
		// through onCreateView; clearing the text also fires the watcher, which reloads every
		// record.
		case R.id.btnClearSearch:
			Fragment frg = getFragmentManager().findFragmentByTag("Pending Settlement");
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.detach(frg);
			ft.attach(frg);
			ft.commit();
			actvCustomer.setText("");
			break;
		case R.id.btnFilter:
			LayoutInflater inflater = getActivity().getLayoutInflater();
			// Inflates the filter layout that becomes the dialog's content; its views are looked
			// up through vFilter.
			View vFilter = inflater.inflate(R.layout.frm_main_ar_customer_filter_search,
					(ViewGroup) v.findViewById(R.id.ll01));

			// show() both builds and displays the dialog; the reference is kept in the field for
			// later dismissal.
			dialog = new AlertDialog.Builder(getActivity()).setView(vFilter).show();

			TextView lbSearchMyCustomer = (TextView) vFilter.findViewById(R.id.lbSearchMyCustomer);
			TextView lbCreditControlArea = (TextView) vFilter.findViewById(R.id.lbCreditControlArea);
			TextView lbBusinessUnit = (TextView) vFilter.findViewById(R.id.lbBusinessUnit);
			TextView lbProvince = (TextView) vFilter.findViewById(R.id.lbProvince);
			TextView lbChannel = (TextView) vFilter.findViewById(R.id.lbChannel);
			TextView lbCustomerGroup1 = (TextView) vFilter.findViewById(R.id.lbCustomerGroup1);
			TextView lbCustomer = (TextView) vFilter.findViewById(R.id.lbCustomer);
			TextView lbProvince2 = (TextView) vFilter.findViewById(R.id.lbProvince2);
			TextView lbChannel2 = (TextView) vFilter.findViewById(R.id.lbChannel2);
			TextView lbCustomerGroup = (TextView) vFilter.findViewById(R.id.lbCustomerGroup);
			final TextView tvNoRecord = (TextView) vFilter.findViewById(R.id.tvNoRecord);
			tvNoRecord.setVisibility(View.GONE);

			lbSearchMyCustomer.setText(getString(R.string.searchmycustomer));
			lbCreditControlArea.setText(getString(R.string.creditcontrolarea));
			lbBusinessUnit.setText(getString(R.string.businessunit));
			lbProvince.setText(getString(R.string.province));
			lbChannel.setText(getString(R.string.channel));
			lbCustomerGroup1.setText(getString(R.string.customergroup1));
			lbCustomer.setText(getString(R.string.customer));
			lbProvince2.setText(getString(R.string.province));
			lbChannel2.setText(getString(R.string.channel));
			lbCustomerGroup.setText(getString(R.string.customergroup));

			final Button btnSearch = (Button) vFilter.findViewById(R.id.btnSearch);
			btnSearch.setText(getString(R.string.search));
			Button btnClose = (Button) vFilter.findViewById(R.id.btnClose);

			final Spinner spnProvince = (Spinner) vFilter.findViewById(R.id.spnProvince);
			final Spinner spnChannel = (Spinner) vFilter.findViewById(R.id.spnChannel);
			final Spinner spnCustomerGroup1 = (Spinner) vFilter.findViewById(R.id.spnCustomerGroup1);
			final ListView lvCustomer = (ListView) vFilter.findViewById(R.id.lvPendingDraft);

			// Load Province Spinner Item
			List<String> province_item = new ArrayList<String>();
			// Each spinner starts with a "please select" entry at position 0, which the Search
			// handler treats as no filter.
			province_item.add(getString(R.string.pleaseselect));
			List<HashMap<String, Object>> provinceItem = EchoPlusApp.getInstance().getARDB().getProvinceItem();
			for (int i = 0; i < provinceItem.size(); i++) {
				// Entries are "code - description", so the Search handler can recover the code by
				// splitting.
				province_item
						.add(provinceItem.get(i).get("region_code") + " - " + provinceItem.get(i).get("region_desc"));
			}

			ArrayAdapter<String> spnProvinceAdapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, province_item);
			spnProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnProvince.setAdapter(spnProvinceAdapter);

			// Load Channel Spinner Item
			List<String> channel_item = new ArrayList<String>();
			channel_item.add(getString(R.string.pleaseselect));
			List<HashMap<String, Object>> channelItem = EchoPlusApp.getInstance().getARDB().getChannelItem();
			for (int i = 0; i < channelItem.size(); i++) {
				channel_item
						.add(channelItem.get(i).get("channel_code") + " - " + channelItem.get(i).get("channel_name"));
			}

			ArrayAdapter<String> spnChannelAdapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, channel_item);
			spnChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnChannel.setAdapter(spnChannelAdapter);

			// Load CustomerGroup Spinner Item
			List<String> cstGroup_item = new ArrayList<String>();
			cstGroup_item.add(getString(R.string.pleaseselect));
			List<HashMap<String, Object>> cstGroupItem = EchoPlusApp.getInstance().getARDB().getCstGroupItem();
			for (int i = 0; i < cstGroupItem.size(); i++) {
				// Groups without a cg_code are skipped, so spinner positions do not match
				// cstGroupItem indices; only the entry text is used later.
				if (cstGroupItem.get(i).get("cg_code") != null) {
					cstGroup_item.add(
							cstGroupItem.get(i).get("cg_code") + " - " + cstGroupItem.get(i).get("cg_name"));
				}
			}

			ArrayAdapter<String> spnCstGroupAdapter = new ArrayAdapter<String>(getActivity(),
					android.R.layout.simple_spinner_item, cstGroup_item);
			spnCstGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spnCustomerGroup1.setAdapter(spnCstGroupAdapter);

			// Button Action
			btnSearch.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View vv) {
					// Hides the no-record notice left over from any earlier search before running
					// a new one.
					tvNoRecord.setVisibility(View.GONE);
					String channel_code = "";
					// The code comes from the text before " - ", so a hypothetical "C1 - Retail"
					// yields "C1"; position 0 leaves an empty string.
					if (spnChannel.getSelectedItemPosition() != 0) {
						String[] split = spnChannel.getSelectedItem().toString().split(" - ");
						channel_code = split[0];
					}

					String customer_group = "";
					if (spnCustomerGroup1.getSelectedItemPosition() != 0) {
						String[] split = spnCustomerGroup1.getSelectedItem().toString().split(" - ");
						customer_group = split[0];
					}

					String strProvince = "";
					if (spnProvince.getSelectedItemPosition() != 0) {
						String[] split = spnProvince.getSelectedItem().toString().split(" - ");
						strProvince = split[0];
					}

					// Any spinner left at "please select" passes an empty string for its
					// criterion.
					CustomerList = EchoPlusApp.getInstance().getARDB().getSearchData(strProvince, channel_code,
							customer_group);

					// A null result leaves the previous results in place; an empty list clears
					// them and shows the no-record notice.
					if (CustomerList != null) {
						lvCustomer.setAdapter(new listAdapter(CustomerList));
						if (CustomerList.size() == 0) {
							tvNoRecord.setVisibility(View.VISIBLE);
						}
					}
				}
			});

			btnClose.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});

			break;
		case R.id.imgNewCollection:
			// Opens a new collection with no customer extra, unlike a row click, which passes one.
			Intent intent = new Intent(getActivity(), NewArCollection.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	public void getAllData() {
		// Reset first so that repeated calls from the watcher or onResume do not add onto an
		// earlier sum.
		dblTotalCollection = 0;
		// All data
		List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getAllPeddingSettlementData();
		List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();

		for (int i = 0; i < arcollectionlist.size(); i++) {
			// Each record's amount is added, so records of 100.0 and 250.5 give a total of 350.5.
			dblTotalCollection += arcollectionlist.get(i).getAr_ttl_amt();

			HashMap<Object, String> hashMap = new HashMap<Object, String>();
			// The "code - name" form is required, because PendingSettlementAdapter splits it to
			// get the code for its queries.
			hashMap.put("customer", arcollectionlist.get(i).getAr_cust_code()
					+ " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
			hashMap.put("totalcollection", cls_format.formatCurrency( arcollectionlist.get(i).getAr_ttl_amt()));
			listdata.add(hashMap);
		}

		lvPeddingSettlement.setAdapter(new PendingSettlementAdapter(listdata));
		tvTotalAmount.setText(cls_format.formatCurrency( dblTotalCollection));
	}

	public void searchFunction() {
		// Removes the watcher from an earlier call so that only one stays attached.
		if (searchWatcher != null) {
			actvCustomer.removeTextChangedListener(searchWatcher);
		}
		searchWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// matches("") is true only for empty text, so clearing the field restores the full
				// list; typing narrows only the suggestions, not the list.
				if (actvCustomer.getText().toString().matches("")) {
					getAllData();
				}

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		actvCustomer.addTextChangedListener(searchWatcher);

		actvCustomer.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View arg1, int position, long id) {
				// The suggestion text is "code - name", and element 0 of the split is the customer
				// code.
				String[] split = adapter.getItemAtPosition(position).toString().split(" - ");
				String cust_code = split[0];

				List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustPeddingSettlementData(cust_code);
				List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();

				// Only the first returned record is shown, and its amount becomes the total; with
				// no records the list stays as it was, though focus is still cleared.
				if (arcollectionlist.size() > 0) {
					dblTotalCollection = arcollectionlist.get(0).getAr_ttl_amt();

					HashMap<Object, String> hashMap = new HashMap<Object, String>();
					hashMap.put("customer", arcollectionlist.get(0).getAr_cust_code() + " - "
							+ EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(0).getAr_cust_code()));
					hashMap.put("totalcollection", cls_format.formatCurrency( arcollectionlist.get(0).getAr_ttl_amt()));
					listdata.add(hashMap);

					lvPeddingSettlement.setAdapter(new PendingSettlementAdapter(listdata));
					tvTotalAmount.setText(cls_format.formatCurrency( dblTotalCollection));
				}

				// Clearing focus lets the next tap refocus the field and select all its text.
				actvCustomer.clearFocus();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the suggestions and the list each time the fragment resumes, for example on
		// returning from NewArCollection.
		loadCustomer();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Detach and attach rebuild the view, so the layout is inflated again for the new
		// configuration.
		Fragment frg = getFragmentManager().findFragmentByTag("Pending Settlement");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.detach(frg);
		ft.attach(frg);
		ft.commit();
	}

	/**
	 * Builds the main rows from maps holding "customer" and "totalcollection"; the four category
	 * amounts are queried from the database while each row is built.
	 */
	public class PendingSettlementAdapter extends BaseAdapter {
		List<HashMap<Object, String>> data;

		public PendingSettlementAdapter(List<HashMap<Object, String>> mdata) {
			data = mdata;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, so the listeners set below belong to this
			// position only.
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_pending_settlement_item,
					null);
			TextView tvNo = (TextView) v.findViewById(R.id.no);
			final TextView tvCustomer = (TextView) v.findViewById(R.id.customeritem);
			TextView tvUnappliedInvoiceItem = (TextView) v.findViewById(R.id.unappliedInvoiceItem);
			TextView tvAdvancePaymentItem = (TextView) v.findViewById(R.id.advancePaymentItem);
			TextView tvInstallmentItem = (TextView) v.findViewById(R.id.installmentItem);
			TextView tvRemittanceItem = (TextView) v.findViewById(R.id.remittanceItem);
			TextView tvTotal = (TextView) v.findViewById(R.id.amounitem);

			// Positions are zero-based, so position 0 shows "1.".
			tvNo.setText(position + 1 + ".");
			tvCustomer.setText(data.get(position).get("customer"));
			// cust_code[0] is the customer code used by the payment dialog and by the four amount
			// queries.
			final String[] cust_code = data.get(position).get("customer").split(" - ");
			// The total is drawn as blue underlined text, marking it as the tap target for the
			// payment-method dialog.
			tvTotal.setText(Html.fromHtml(
					"<u><font color='blue'>" + data.get(position).get("totalcollection") + "</font></u>"));

			// Payment Method Dialog
			tvTotal.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					View v = getActivity().getLayoutInflater().inflate(R.layout.frm_main_ar_customer_payment, null);

					// This local dialog shadows the field, so its Close button leaves the filter
					// dialog untouched.
					final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setView(v).show();

					Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();
					int width = mDisplay.getWidth();
					int height = mDisplay.getHeight();

					// Stretches the dialog to the full display width and height.
					dialog.getWindow().setLayout(width, height);

					// Title
					TextView lbTitle = (TextView) v.findViewById(R.id.title);
					// The title shows the code and the name from getCustomerName, which is a
					// different lookup from the getARCustomerName used for the row text.
					lbTitle.setText(getString(R.string.paymentmethodforcustomer) + " " + cust_code[0] + " ("
							+ EchoPlusApp.getInstance().getCustomerDB().getCustomerName(cust_code[0]) + ")");

					TextView lbTotalamount = (TextView) v.findViewById(R.id.totalamount);
					lbTotalamount.setText(getString(R.string.totalamount)+" ("+strCurrencyCode+")");

					final TextView tvTotalAmount = (TextView) v.findViewById(R.id.ttlAmount);
					tvTotalAmount.setText("0.00");

					final Spinner spnPaymethod = (Spinner) v.findViewById(R.id.spnPaymethod);

					// Load payment method spinner
					List<String> spinner_item = new ArrayList<String>();

					// Replaces the shared listReason field each time the dialog opens; spinner
					// entries are the "reasonname" values in the same order.
					listReason = EchoPlusApp.getInstance().getARDB().getPeddingSettlementReasonPaymentMethod();

					for (int i = 0; i < listReason.size(); i++) {
						spinner_item.add(listReason.get(i).get("reasonname"));
					}

					ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(),
							android.R.layout.simple_spinner_item, spinner_item);
					spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spnPaymethod.setAdapter(spinnerAdapter);

					// Load payment method detail listview
					final ListView lv = (ListView) v.findViewById(R.id.lvPendingDraft);

					// A Spinner reports its initial selection once laid out, so the first payment
					// method's details load without any user action.
					spnPaymethod.setOnItemSelectedListener(new OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
							String paymethod = spnPaymethod.getItemAtPosition(arg2).toString();

							List<HashMap<String, String>> list = EchoPlusApp.getInstance().getARDB()
									.getPaymentMethodDetail(paymethod, cust_code[0]);

							// Total
							tvTotalAmount.setText("0.00");
							// Commas are stripped before parsing, so "1,234.50" and "200.00" add
							// up to 1434.5; the text is reset each pass, and its last value is the
							// total. With no rows it stays "0.00".
							if (list.size() > 0) {
								double amount = 0;
								for (int i = 0; i < list.size(); i++) {
									amount += Double
											.parseDouble(list.get(i).get("amount").replace(",", ""));
									tvTotalAmount.setText(cls_format.formatCurrency( amount));
								}
							}

							// Each detail map must supply "date", "reference" and "amount" for the
							// three columns of the item layout.
							lv.setAdapter(new SimpleAdapter(getActivity(), list, R.layout.frm_main_ar_customer_payment_item,
									new String[] { "date", "reference", "amount" },
									new int[] { R.id.date, R.id.reference, R.id.amount }));
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {

						}
					});

					Button close = (Button) v.findViewById(R.id.btnClose);
					close.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
				}
			});

			// Four database queries run each time a row is built, one per category constant, all
			// keyed on the customer code.
			tvUnappliedInvoiceItem.setText(cls_format.formatCurrency(EchoPlusApp.getInstance().getARDB()
					.getPeddingSettlementAmount(unappliedinvoice, cust_code[0])));
			tvAdvancePaymentItem.setText(cls_format.formatCurrency(EchoPlusApp.getInstance().getARDB()
					.getPeddingSettlementAmount(advancepayment, cust_code[0])));
			tvInstallmentItem.setText(cls_format.formatCurrency(EchoPlusApp.getInstance().getARDB()
					.getPeddingSettlementAmount(installment, cust_code[0])));
			tvRemittanceItem.setText(cls_format.formatCurrency(EchoPlusApp.getInstance().getARDB()
					.getPeddingSettlementAmount(remittancefromfinance, cust_code[0])));

			// Next Page
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new Intent(getActivity(), NewArCollection.class);
					intent.putExtra("customer", tvCustomer.getText().toString());
					startActivity(intent);
				}
			});

			// Set row color
			if (position % 2 == 0) {
				v.setBackgroundColor(Color.parseColor("#dddddd"));
			}
			return v;
		}
	}

	/**
	 * Backs the filter dialog's result list using the keys "customer", "province",
	 * "customer_group" and "channel"; a tap on a row selects that customer for the main list.
	 */
	public class listAdapter extends BaseAdapter {
		List<HashMap<Object, String>> data;

		public listAdapter(List<HashMap<Object, String>> mdata) {
			data = mdata;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_customer_filter_search_item,
					null);
			TextView customer = (TextView) v.findViewById(R.id.txCustomer);
			TextView province = (TextView) v.findViewById(R.id.txProvince);
			TextView cust_group = (TextView) v.findViewById(R.id.txCustomerGroup);
			TextView channel = (TextView) v.findViewById(R.id.txChannel);

			customer.setText(data.get(position).get("customer"));
			province.setText(data.get(position).get("province"));
			cust_group.setText(data.get(position).get("customer_group"));
			channel.setText(data.get(position).get("channel"));

			// Select Customer
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The non-empty text does not trigger getAllData through the watcher; the
					// field dialog is the filter dialog opened by btnFilter.
					actvCustomer.setText(data.get(position).get("customer"));
					dialog.dismiss();
					// The code is the part of the "code - name" text before " - ", as in the
					// autocomplete selection.
					String cust_code = data.get(position).get("customer").split(" - ")[0];
					List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustPeddingSettlementData(cust_code);
					List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();
					// As with an autocomplete pick, only the first record is shown; with none, the
					// main list keeps its earlier contents.
					if (arcollectionlist.size() > 0) {
							dblTotalCollection = arcollectionlist.get(0).getAr_ttl_amt();

							HashMap<Object, String> hashMap = new HashMap<Object, String>();
							hashMap.put("customer", arcollectionlist.get(0).getAr_cust_code() + " - "
									+ EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(0).getAr_cust_code()));
							hashMap.put("totalcollection", cls_format.formatCurrency( arcollectionlist.get(0).getAr_ttl_amt()));
							listdata.add(hashMap);
						
						lvPeddingSettlement.setAdapter(new PendingSettlementAdapter(listdata));
						tvTotalAmount.setText(cls_format.formatCurrency( dblTotalCollection));
					}
				}
			});

			// Row color
			if (position % 2 == 0) {
				v.setBackgroundColor(Color.parseColor("#dddddd"));
			}
			return v;
		}
	}
}
