/*
 * Shows accounts-receivable collections in a list, with a per-row breakdown and a total of all
 * payments. Users can filter the list by a date range or by customer, start a new collection, or
 * open one row's payment screen. onCreateView calls init, which binds the views and labels and
 * then calls getDailyData. getDailyData queries the AR database, wraps the rows in listAdapter and
 * sums ar_ttl_payment into tvTotalCollection. The date dialog and the customer autocomplete repeat
 * that query-and-sum step, sharing the fields dateselect, strDateFrom and strDateTo, so a customer
 * filter runs within whatever range was last chosen.
 */
package elletix;

import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPFragmentBase;

import torsarel.CustomSearchArrayAdapter;

public class DailyCollectionFragment extends EPFragmentBase implements
		View.OnClickListener {

	AutoCompleteTextView actvCustomer;
	String[] aryCustCode;
	TextView lblCollectionTitle, lblSubmitCollection, lblCustomer,
			lblTotalCollection, lblNo, lblCollectionNo, lblCustomer2,
			lblTotalPayment, lblCash, lblCheque, lblRemittance, lblStatus,
			lblCollection, lblPayer, tvTotalCollection;
	ImageView imgCalendar, imgCalendarTo;
	ImageButton btnClearSearch, imgNewCollection;
	ListView lvDailyCollection;
	/**
	 * Both range bounds are "yyyy-MM-dd" strings once the dialog's OK is pressed and stay empty
	 * until then; every database query receives them together with dateselect.
	 */
	String strDateFrom = "";
	String strDateTo = "";
	/**
	 * Rows from the most recent query, each map keyed by column names such as "ar_ttl_payment",
	 * "invoicer", "cash" and "status".
	 */
	List<HashMap<Object, String>> listdata = null;
	/**
	 * Read once when the fragment object is built, then appended in parentheses to every amount
	 * column header.
	 */
	String strCurrencyCode = EchoPlusApp.getInstance().getARDB()
			.getCurrencyCode();
	/**
	 * Becomes true on the first OK in the date dialog and is not set back to false anywhere in
	 * this class, so later reloads keep passing the chosen range.
	 */
	Boolean dateselect = false;
	/**
	 * Reset to zero before each recompute, then summed from the ar_ttl_payment strings of
	 * listdata.
	 */
	Double dblTotalPayment = 0.00;

	Calendar c = Calendar.getInstance();
	cls_format format = new cls_format();
	SimpleDateFormat dformat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Today's date in "yyyy-MM-dd" form, shown after the submit-collection label.
	 */
	String date = dformat.format(c.getTime());

	/**
	 * The layout is inflated without attaching it to the container; all wiring and the first data
	 * load happen in init.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.frm_main_ar_daily_collection,
				null);

		init(view);

		return view;
	}

	/**
	 * Order matters: the list view and total view must be bound before getDailyData sets them, and
	 * actvCustomer must be bound before loadCustomerSearchList and searchFunction attach its
	 * adapter and listeners.
	 */
	public void init(View view) {

		lblCollectionTitle = (TextView) view
				.findViewById(R.id.lblCollectionTitle);
		lblSubmitCollection = (TextView) view
				.findViewById(R.id.lblSubmitCollection);
		lblCustomer = (TextView) view.findViewById(R.id.lbCustomer);
		lblTotalCollection = (TextView) view
				.findViewById(R.id.lbTotalTargetCollection);
		lblNo = (TextView) view.findViewById(R.id.lblNo);
		lblCollectionNo = (TextView) view.findViewById(R.id.lblCollectionNo);
		lblCustomer2 = (TextView) view.findViewById(R.id.lblCustomer2);
		lblTotalPayment = (TextView) view.findViewById(R.id.lblTotalPayment);
		lblCash = (TextView) view.findViewById(R.id.lblCash);
		lblCheque = (TextView) view.findViewById(R.id.lblCheque);
		lblRemittance = (TextView) view.findViewById(R.id.lblRemittance);
		lblStatus = (TextView) view.findViewById(R.id.lblStatus);
		lblCollection = (TextView) view.findViewById(R.id.lblTotalCollection2);
		lblPayer = (TextView) view.findViewById(R.id.lblPayer);
		tvTotalCollection = (TextView) view
				.findViewById(R.id.tvTotalTargetCollection);
		actvCustomer = (AutoCompleteTextView) view
				.findViewById(R.id.autocompletetextview01);
		// Selecting all text on focus lets the user type a new customer over the previous choice
		// without clearing it first.
		actvCustomer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					actvCustomer.selectAll();
					actvCustomer.setSelectAllOnFocus(true);
				}
			}
		});

		// Today's date is recomputed on each init, so a view rebuilt after a configuration change
		// shows the current day.
		c = Calendar.getInstance();
		format = new cls_format();
		dformat = new SimpleDateFormat("yyyy-MM-dd");
		date = dformat.format(c.getTime());

		imgNewCollection = (ImageButton) view
				.findViewById(R.id.imgNewCollection);
		lvDailyCollection = (ListView) view.findViewById(R.id.lvPendingDraft);
		lblCollectionTitle.setText(getString(R.string.dailycollection));
		lblSubmitCollection.setText(getString(R.string.submitcollection) + " "
				+ date);
		lblCustomer.setText(getString(R.string.customer));
		lblTotalCollection.setText(getString(R.string.totalcollection) + " ("
				+ strCurrencyCode + ")");
		lblNo.setText(getString(R.string.no));
		lblCollectionNo.setText(getString(R.string.collectionno));
		lblCustomer2.setText(getString(R.string.customer));
		lblTotalPayment.setText(getString(R.string.totalpayment) + " ("
				+ strCurrencyCode + ")");
		lblCash.setText(getString(R.string.cash) + " (" + strCurrencyCode + ")");
		lblCheque.setText(getString(R.string.cheque) + " (" + strCurrencyCode
				+ ")");
		lblRemittance.setText(getString(R.string.remittance) + " ("
				+ strCurrencyCode + ")");
		lblStatus.setText(getString(R.string.status));
		lblCollection.setText(getString(R.string.totalcollection) + " ("
				+ strCurrencyCode + ")");
		lblPayer.setText(getString(R.string.payer));

		imgCalendar = (ImageView) view.findViewById(R.id.btnCalendarSelection);
		imgCalendar.setOnClickListener(this);
		// A freshly built view starts with no stored range, so the date dialog opens on the
		// pickers' defaults.
		strDateFrom = "";
		strDateTo = "";

		btnClearSearch = (ImageButton) view.findViewById(R.id.btnClearSearch);
		btnClearSearch.setOnClickListener(this);

		getDailyData();
		loadCustomerSearchList();
		searchFunction();
		imgNewCollection.setOnClickListener(this);
	}

	/**
	 * Routes clicks by view id; the item rows use their own listener inside listAdapter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.imgNewCollection:
			Intent intent = new Intent(getActivity(), NewArCollection.class);
			startActivity(intent);
			break;
		case R.id.btnCalendarSelection:
			final Dialog dialog = new Dialog(getActivity());
			dialog.setContentView(R.layout.frm_gen_from_to_calendar);
			dialog.setTitle(getString(R.string.ar_selectDate));

			CheckBox chkIncludeCNDN = (CheckBox) dialog
					.findViewById(R.id.chkIncludeCNDN);
			chkIncludeCNDN.setVisibility(View.GONE);

			final DatePicker dpFrom = (DatePicker) dialog
					.findViewById(R.id.dpFrom);
			final DatePicker dpTo = (DatePicker) dialog.findViewById(R.id.dpTo);

			// The pickers are preset only when a range already exists. The stored month is
			// one-based, so "-03-" becomes 2 for DatePicker's zero-based month.
			if (strDateTo.trim().length() > 1) {
				String[] splitFrom = strDateFrom.split("-");
				dpFrom.updateDate(Integer.parseInt(splitFrom[0].trim()),
						Integer.parseInt(splitFrom[1].trim()) - 1,
						Integer.parseInt(splitFrom[2].trim()));

				String[] splitTo = strDateTo.split("-");
				dpTo.updateDate(Integer.parseInt(splitTo[0].trim()),
						Integer.parseInt(splitTo[1].trim()) - 1,
						Integer.parseInt(splitTo[2].trim()));
			}

			Button dialogButton = (Button) dialog
					.findViewById(R.id.btnDialogOk);
			dialogButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Month and day are zero-padded through formatDayAndMonth, so March 5 becomes
					// "...-03-05", the same shape sdf parses below.
					strDateFrom = String.valueOf(dpFrom.getYear()) + "-"
							+ formatDayAndMonth(String.valueOf(dpFrom.getMonth() + 1)) + "-"
							+ formatDayAndMonth(String.valueOf(dpFrom.getDayOfMonth()));
					strDateTo = String.valueOf(dpTo.getYear()) + "-"
							+ formatDayAndMonth(String.valueOf(dpTo.getMonth() + 1)) + "-"
							+ formatDayAndMonth(String.valueOf(dpTo.getDayOfMonth()));
					dateselect = true;
					// The two dates are parsed only to compare them. If From is later than To, the
					// strings are swapped so the query always gets an ascending range. On a parse
					// failure, the strings are used as they are.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
							Locale.UK);
					try {
						Date dtFrom = sdf.parse(strDateFrom);
						Date dtTo = sdf.parse(strDateTo);

						if (dtFrom.after(dtTo)) {
							// strDateFrom is after strDateTo, swap them
							String strTempString = strDateFrom;
							strDateFrom = strDateTo;
							strDateTo = strTempString;
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The list and total are replaced only when the query returns a list; on null,
					// the previous rows and total stay on screen.
					listdata = EchoPlusApp.getInstance().getARDB()
							.getDailyData(dateselect, strDateFrom, strDateTo);

					dblTotalPayment = 0.00;
					if (listdata != null) {
						for (int i = 0; i < listdata.size(); i++) {
							dblTotalPayment += Double.parseDouble(listdata.get(
									i).get("ar_ttl_payment"));
						}

						lvDailyCollection.setAdapter(new listAdapter(listdata));
						tvTotalCollection.setText(cls_format
								.formatCurrency(dblTotalPayment));
						}
					
				
					// The header changes from the single submit date to the selected range.
					lblSubmitCollection.setText(getString(R.string.submitcollection)+" "+strDateFrom+" to "+strDateTo);
					dialog.dismiss();
				}
			});

			dialog.show();
			break;
		case R.id.btnClearSearch:
			// Setting empty text also fires the watcher from searchFunction, whose empty-text
			// branch calls getDailyData as well.
			actvCustomer.setText("");
			getDailyData();
			break;
		}
	}

	/**
	 * Presents listdata rows as table lines. getItemId gives 0 for every row, and getView inflates
	 * a new row view on each call instead of reusing convertView.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View itemView = inflater.inflate(
					R.layout.frm_main_ar_daily_collection_item, null);

			TextView tvNo = (TextView) itemView.findViewById(R.id.tvNo);
			final TextView tvCollectionNo = (TextView) itemView
					.findViewById(R.id.tvCollectionNo);
			TextView tvCustomer = (TextView) itemView
					.findViewById(R.id.tvCustomer);
			TextView tvTotalPayment = (TextView) itemView
					.findViewById(R.id.tvTotalPayment);
			TextView tvCash = (TextView) itemView.findViewById(R.id.tvCash);
			TextView tvCheque = (TextView) itemView.findViewById(R.id.tvCheque);
			TextView tvRemitance = (TextView) itemView
					.findViewById(R.id.tvRemitance);
			TextView tvStatus = (TextView) itemView.findViewById(R.id.tvStatus);
			TextView tvTotalCollection = (TextView) itemView
					.findViewById(R.id.tvTotalCollection);
			TextView tvPayer = (TextView) itemView.findViewById(R.id.tvPayer);

			// The invoicer value can hold several customer codes separated by newlines, and each
			// one gets its name appended. For example, "C1\nC2" is shown as "C1 - name1" and "C2 -
			// name2" on two lines.
			if (data.get(position).get("invoicer") != null) {
				String[] cust = data.get(position).get("invoicer").split("\n");
				String customer = "";
				for (int i = 0; i < cust.length; i++) {
						if (i == 0) {
							customer = cust[i]
									+ " - "
									+ EchoPlusApp
											.getInstance()
											.getCustomerDB()
											.getARCustomerName(cust[i]);
						} else {
							customer = customer
									+ "\n"
									+ cust[i]
									+ " - "
									+ EchoPlusApp
											.getInstance()
											.getCustomerDB()
											.getARCustomerName(cust[i]);
						}
					
				}
				tvCustomer.setText(customer);
			}
			// Numbering is one-based: position 0 shows "1.".
			tvNo.setText((position + 1) + ".");
			tvCollectionNo.setText(data.get(position).get("datetime"));
			// Shows the payer code followed by the name looked up for that code in the customer
			// database.
			tvPayer.setText(data.get(position).get("ar_payer")
					+ " - "
					+ EchoPlusApp.getInstance().getCustomerDB()
							.getARCustomerName(data.get(position).get(
									"ar_payer")));
			tvTotalCollection.setText(cls_format.formatCurrency(Double
					.parseDouble(data.get(position).get("ar_ttl_collection"))));
			tvTotalPayment.setText(cls_format.formatCurrency(Double
					.parseDouble(data.get(position).get("ar_ttl_payment"))));

			// Cash, cheque and remitance are optional per row; when a key is absent, that cell
			// keeps whatever text the item layout gives it.
			if (data.get(position).get("cash") != null) {
				tvCash.setText(cls_format.formatCurrency(Double
						.parseDouble(data.get(position).get("cash"))));
			}
			if (data.get(position).get("cheque") != null) {
				tvCheque.setText(cls_format.formatCurrency(Double
						.parseDouble(data.get(position).get("cheque"))));
			}

			if (data.get(position).get("remitance") != null) {
				tvRemitance.setText(cls_format.formatCurrency(Double
						.parseDouble(data.get(position).get("remitance"))));
			}
			tvStatus.setText(data.get(position).get("status"));

			// Even positions (0, 2, 4, which are rows 1, 3, 5) get a grey background for striping;
			// odd rows keep the layout's own background.
			if ((position % 2) == 0) {
				itemView.setBackgroundColor(Color.parseColor("#dddddd"));
			}

			// Opens ArPayment for this row, passing the displayed datetime text as the "title2"
			// extra.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(),
							ArPayment.class);
					EchoPlusApp.getInstance()
							.getARDB()
							.getDateTime(tvCollectionNo.getText().toString());
					intent.putExtra("title2", tvCollectionNo.getText()
							.toString());
					startActivity(intent);

				}
			});
			return itemView;
		}

	}

	/**
	 * The local list hides the field of the same name. Its entries are strings whose part before "
	 * - " is later taken as the customer code. A null result leaves any earlier adapter in place.
	 */
	public void loadCustomerSearchList() {

		ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB()
				.getSpinnerCustomerV2();

		if (aryCustCode != null) {
			CustomSearchArrayAdapter adapter = new CustomSearchArrayAdapter(
					getActivity().getApplicationContext(),
					R.layout.frm_action_search_list_ar_collection,
					R.id.frm_action_search_list_item_txt1, aryCustCode);
			actvCustomer.setAdapter(adapter);
		}
	}

	/**
	 * Loads rows for the current range state and totals them. For example, payments "100.50" and
	 * "49.50" give 150.0, which is passed to formatCurrency.
	 */
	public void getDailyData() {
		listdata = EchoPlusApp.getInstance().getARDB()
				.getDailyData(dateselect, strDateFrom, strDateTo);
		dblTotalPayment = 0.00;
		if (listdata != null) {
			for (int i = 0; i < listdata.size(); i++) {
				dblTotalPayment += Double.parseDouble(listdata.get(i).get(
						"ar_ttl_payment"));
			}

			lvDailyCollection.setAdapter(new listAdapter(listdata));
			tvTotalCollection.setText(cls_format
					.formatCurrency(dblTotalPayment));
		}
	}

	/**
	 * Attaches both search behaviours to actvCustomer: emptying the box restores the unfiltered
	 * list, and picking a suggestion filters by that customer.
	 */
	public void searchFunction() {
		actvCustomer.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// matches("") is true only for an empty string, so any typed text leaves the list
				// as it is until a suggestion is chosen.
				if (actvCustomer.getText().toString().matches("")) {
					getDailyData();
				}
			}
		});

		actvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A suggestion like "C1 - Name" yields code "C1", which is queried together with
				// the current date range.
				String customer = parent.getItemAtPosition(position)
						.toString();
				String cust_code = customer.split(" - ")[0];
				listdata = EchoPlusApp
						.getInstance()
						.getARDB()
						.getDailyCustomerData(dateselect, strDateFrom,
								strDateTo, cust_code);
				dblTotalPayment = 0.00;

				if (listdata != null) {
					for (int i = 0; i < listdata.size(); i++) {
						dblTotalPayment += Double.parseDouble(listdata.get(i)
								.get("ar_ttl_payment"));
					}

					lvDailyCollection
							.setAdapter(new listAdapter(listdata));
					tvTotalCollection.setText(cls_format
							.formatCurrency(dblTotalPayment));
				}
				// Dropping focus means the next tap refocuses the box and triggers select-all
				// again.
				actvCustomer.clearFocus();
			}
		});
	}

	/**
	 * Runs on every return to the fragment, for example after NewArCollection or ArPayment
	 * finishes, so both the suggestions and the list are reloaded.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadCustomerSearchList();
		getDailyData();
	}

	/**
	 * Pads a one-character value to two digits: "7" becomes "07", while "12" is returned
	 * unchanged.
	 */
	private String formatDayAndMonth(String strDayOrMonth) {
		if (strDayOrMonth.trim().length() == 1) {
			return ("0" + strDayOrMonth);
		} else {
			return strDayOrMonth;
		}
	}

	/**
	 * Detaching and then reattaching the fragment registered under the tag "Daily Collection"
	 * rebuilds its view, so onCreateView and init run again with resources for the new
	 * configuration.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Fragment frg = null;
		frg = this.getFragmentManager().findFragmentByTag("Daily Collection");
		final FragmentTransaction ft = this.getFragmentManager()
				.beginTransaction();
		ft.detach(frg);
		ft.attach(frg);
		ft.commit();
	}
}
