/*
 * Loads product rows for the chosen filters from a database through cls_txn_so and shows them in
 * an indexable, fast-scrolling list. Tapping a product copies its code and description into the
 * entry fields and the search box, then calls LoadProductUOM, and runs LoadLineType and LoadSLoc
 * only if adapterPrdUOM is not empty. Each row's data lives in parallel String arrays indexed by
 * cursor order, and the list adapter reads them by position, so they must stay aligned with the
 * adapter's own list. Package and pay-term adapters work the same way over their own arrays, which
 * must be filled before those adapters are built. Action bar tabs are mirrored onto the static
 * tabHost, and MoneyValueFilter limits decimal places in typed amounts.
 */
package quavovio;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.database.Cursor;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SectionIndexer;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import pridetor.cls_dialog;
import dramerio.cls_db;
import ralnoria.cls_txn_so;

import obvitia.cls_format;

import cor_indexable_listview.IndexableListView;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

public class cls_so extends EPActivityBase implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener,
		TabHost.OnTabChangeListener, View.OnFocusChangeListener {

	/**
	 * Filled by LoadProductList; its adapter's getView reads strPrdCode, strPrdDesc, strPrdPrice
	 * and strStkLvl by row position rather than reading its own items.
	 */
	private IndexableListView lvProduct;
	/**
	 * Descriptions in cursor order. They back ProductSwitchAdapter and its section index, so index
	 * i here matches index i in strPrdCode.
	 */
	private ArrayList<String> alPrdDesc;
	
	/**
	 * Checked with isEmpty() right after LoadProductUOM. Line type, storage location and quantity
	 * reset only happen when it holds at least one entry.
	 */
	protected ArrayAdapter<ObjectClass> adapterPrdUOM;

	/**
	 * Parallel package columns read by SwitchAdapter at the same index. They stay null until
	 * filled, and SwitchAdapter's row count comes from strPkgCode, so every other array must be at
	 * least that long.
	 */
	protected String[] strPkgCode = null, strPkgName = null,
			strPeriodFrom = null, strMinQty = null, strFOCQty = null,
			strPackageType = null, strPackageAmt = null;

	/**
	 * Rebuilt on every LoadProductList call, sized to the cursor count. strPrdPrice holds the
	 * formatted currency text rather than the raw price.
	 */
	protected String[] strPrdCode, strPrdDesc, strPrdPrice, strStkLvl;
	private String[] strProductList;
	/**
	 * Parallel pay-term columns; SwitchPayTermAdapter takes its row count from strPayTermListCode
	 * and indexes the rest by the same position.
	 */
	private String[] strPayTermListCode, strPayTermListDatePay,
			strPayTermListName, strPayTermListProxDateDay,
			strPayTermListProxDateMonth;
	private ArrayList<String> itemPrdDesc;
	private ArrayList<String> aryPrd;
	private ArrayAdapter<String> adapterPrd;

	/**
	 * Passed unchanged as the last argument of both product queries.
	 */
	private String strPrdExc;

	private cls_db DB;
	/**
	 * Used only by initMnuPrd; LoadProductList declares its own local cursor with the same name.
	 */
	private Cursor cur;

	private AutoCompleteTextView actPrdSearch;
	protected EditText txtPrdCode, txtPrdName;
	protected EditText txtQty;
	protected EditText txtNet;

	private EditText etAmt;

	/**
	 * Static so the action bar listener can switch it; it must be assigned before any tab is
	 * selected.
	 */
	public static TabHost tabHost;

	/**
	 * Rows come back as code, description, price and stock in columns 0 to 3. Any exception, such
	 * as a non-numeric price, stops the loop, is shown through cls_dialog.Err, and the finally
	 * block still closes DB.
	 */
	public void LoadProductList(String strAgencyCode, String strPrdGrpCode,
			String strWarehouse, int intSort) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			DB = new cls_db();
			DB.open();

			final Cursor cur = objSO.ProductListByAgencyPrdGrpWarehouse(this,
					strAgencyCode, strPrdGrpCode, strWarehouse, DB, intSort,
					strPrdExc);
			strPrdCode = new String[cur.getCount()];
			strPrdDesc = new String[cur.getCount()];
			strPrdPrice = new String[cur.getCount()];
			strStkLvl = new String[cur.getCount()];

			alPrdDesc = new ArrayList<String>();
			alPrdDesc.clear();

			// aryPrd is cleared but itemPrdDesc is not. Because add(i, ...) inserts at index i,
			// older entries in itemPrdDesc are pushed after the new ones on a second load.
			aryPrd.clear();

			int i = 0;
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {

				aryPrd.add(i, cur.getString(0));
				itemPrdDesc.add(i, cur.getString(1));

				strPrdCode[i] = cur.getString(0);
				strPrdDesc[i] = cur.getString(1);

				alPrdDesc.add(cur.getString(1));

				// Price text is parsed to Double before formatting. For example "12.5" becomes
				// 12.5 and is stored as cls_format's currency form; a null or non-numeric value
				// throws and goes to the catch.
				Double dblListPrice = Double.valueOf(cur.getString(2));
				strPrdPrice[i] = cls_format.formatCurrency(dblListPrice);

				strStkLvl[i] = cur.getString(3);
				i++;
			}

			final ProductSwitchAdapter adapter = new ProductSwitchAdapter(this,
					android.R.layout.simple_list_item_1, alPrdDesc);

			lvProduct.setAdapter(adapter);
			lvProduct.setFastScrollEnabled(true);

			// This listener reads the member arrays when the tap happens, so it always uses the
			// most recent load's data at that position.
			lvProduct
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View layout, int position, long id) {

							TextView lblPrdCode = (TextView) parent
									.findViewById(R.id.so_tv_prd_code);
							TextView lblPrdDesc = (TextView) parent
									.findViewById(R.id.so_tv_prd_desc);

							txtPrdCode.setText(strPrdCode[position]);
							txtPrdName.setText(strPrdDesc[position]);

							actPrdSearch.setText(strPrdCode[position] + "-"
									+ strPrdDesc[position]);

							// Everything after this depends on LoadProductUOM having refreshed
							// adapterPrdUOM for this product code.
							LoadProductUOM(strPrdCode[position]);
							if (!adapterPrdUOM.isEmpty()) {
								LoadLineType();
								txtQty.setText("0");
								LoadSLoc(strPrdCode[position]);
								txtNet.setText("0");
							}
						}
					});
			cur.close();
		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		} finally {
			DB.close();

		}
	}

	/**
	 * Lists every product ("All" for all three filters, sort 0) as "code - description" strings
	 * for the search box's drop-down. The adapter is attached only if actPrdSearch already exists.
	 */
	private void initMnuPrd() {

		cls_txn_so objSO = new cls_txn_so();
		DB = new cls_db();
		DB.open();

		cur = objSO.ProductListByAgencyPrdGrpWarehouse(this, "All", "All", "All",
				DB, 0, strPrdExc);
		strProductList = new String[cur.getCount()];
		int i = 0;
		for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
			strProductList[i] = cur.getString(0) + " - " + cur.getString(1);
			i++;
		}
		cur.close();

		adapterPrd = new ArrayAdapter<String>(this,
				R.layout.frm_action_search_list_item,
				R.id.frm_action_search_list_item_txt1, strProductList);

		if (actPrdSearch != null)
			actPrdSearch.setAdapter(adapterPrd);

	}

	/**
	 * Text and value pair whose toString() returns the text, so an ArrayAdapter shows the label
	 * while getValue() carries the code.
	 */
	public static class Agency {
		private String mText;
		private String mValue;

		public Agency(String text, String value) {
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

	/**
	 * Same text and value pair shape as Agency, kept as a separate type for product group choices.
	 */
	public static class ProductGroup {
		private String mText;
		private String mValue;

		public ProductGroup(String text, String value) {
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

	/**
	 * Same text and value pair shape as Agency, used for warehouse choices.
	 */
	public static class Warehouse {
		private String mText;
		private String mValue;

		public Warehouse(String text, String value) {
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

	/**
	 * Maps action bar tab positions 0 to 3 onto the tabHost tab with the same index; any other
	 * position changes nothing.
	 */
	class MyTabsListener implements ActionBar.TabListener {

		public Fragment fragment;

		public MyTabsListener(Fragment fragment) {

			this.fragment = fragment;
		}

		@SuppressWarnings("deprecation")
		@Override
		public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
			if (tab.getPosition() == 0) {
				tabHost.setCurrentTab(0);
			}
			if (tab.getPosition() == 1) {
				tabHost.setCurrentTab(1);
			}
			if (tab.getPosition() == 2) {
				tabHost.setCurrentTab(2);
			}
			if (tab.getPosition() == 3) {
				tabHost.setCurrentTab(3);
			}
		}

		@Override
		public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
		}

		@Override
		public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			Toast.makeText(getApplicationContext(), "Reselected1!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Tabs are added in the order Item, Packaging, Summary, Header, which fixes their positions 0
	 * to 3. Adding the first tab selects it, so tabHost must already be set when this runs.
	 */
	private void initTabs() {
		ActionBar actionbar = getActionBar();
		actionbar.setNavigationMode(android.app.ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.Tab ItemTab = actionbar.newTab().setText("Item");
		ActionBar.Tab PackagingTab = actionbar.newTab().setText("Packaging");
		ActionBar.Tab OrderTab = actionbar.newTab().setText("Summary");
		ActionBar.Tab SummaryTab = actionbar.newTab().setText("Header");

		Fragment ItemFragment = new Fragment();
		Fragment PackagingFragment = new Fragment();
		Fragment OrderFragment = new Fragment();
		Fragment SummaryFragment = new Fragment();

		ItemTab.setTabListener(new MyTabsListener(ItemFragment));
		PackagingTab.setTabListener(new MyTabsListener(PackagingFragment));
		OrderTab.setTabListener(new MyTabsListener(OrderFragment));
		SummaryTab.setTabListener(new MyTabsListener(SummaryFragment));

		actionbar.addTab(ItemTab);
		actionbar.addTab(PackagingTab);
		actionbar.addTab(OrderTab);
		actionbar.addTab(SummaryTab);
	}

	/**
	 * Section letters run "#" then A to Z. Matching is case-sensitive, so a description starting
	 * with a lowercase letter never matches a letter section.
	 */
	private class ProductSwitchAdapter extends ArrayAdapter<String> implements
			SectionIndexer {

		private String mSections = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
		Activity context;

		public ProductSwitchAdapter(Activity context, int resource,
				List<String> objects) {
			super(context, resource, objects);
			this.context = context;
		}

		/**
		 * Row text comes from the parallel arrays, not from getItem(position). Each row gets its
		 * own click listener, which overrides the list's item-click listener.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			String id = strPrdCode[position];
			String name = strPrdDesc[position];
			String price = " " + strPrdPrice[position];
			String level = " " + strStkLvl[position];

			if (convertView != null) {
				TextView lblPrdCode = (TextView) convertView
						.findViewById(R.id.so_tv_prd_code);
				lblPrdCode.setText(id);
				TextView lblPrdDesc = (TextView) convertView
						.findViewById(R.id.so_tv_prd_desc);
				lblPrdDesc.setText(name);
				TextView lblPrdPrice = (TextView) convertView
						.findViewById(R.id.so_tv_prd_price);
				lblPrdPrice.setText(price);
				TextView lblPrdStkLvl = (TextView) convertView
						.findViewById(R.id.so_tv_prd_stock);
				lblPrdStkLvl.setText(level);

				// Stock is compared after trimming the leading space that was added for display,
				// so only an exact "0" gets the other link colour.
				if ("0".equals(level.trim()))
					lblPrdStkLvl.setLinkTextColor(-65536);

				final TextView label = lblPrdCode;
				final TextView label2 = lblPrdDesc;
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						txtPrdCode.setText(label.getText().toString());
						txtPrdName.setText(label2.getText().toString());

						actPrdSearch.setText(label.getText().toString() + "-"
								+ label2.getText().toString());

						// A recycled row sets a quantity hint and writes "0.00" to txtNet and
						// etAmt. A freshly inflated row, below, writes "0" to txtQty and txtNet
						// instead.
						LoadProductUOM(label.getText().toString());
						if (!adapterPrdUOM.isEmpty()) {
							LoadLineType();
							txtQty.setHint("Please enter the quantity.");
							LoadSLoc(label.getText().toString());
							txtNet.setText("0.00");
							etAmt.setText("0.00");
						}
					}

				});
			} else {
				View aRow = context.getLayoutInflater().inflate(
						R.layout.frm_txn_so_prd_list_item, null);
				TextView lblPrdCode = (TextView) aRow
						.findViewById(R.id.so_tv_prd_code);
				lblPrdCode.setText(id);
				TextView lblPrdDesc = (TextView) aRow
						.findViewById(R.id.so_tv_prd_desc);
				lblPrdDesc.setText(name);
				TextView lblPrdPrice = (TextView) aRow
						.findViewById(R.id.so_tv_prd_price);
				lblPrdPrice.setText(price);
				TextView lblPrdStkLvl = (TextView) aRow
						.findViewById(R.id.so_tv_prd_stock);
				lblPrdStkLvl.setText(level);

				if ("0".equals(level.trim()))
					lblPrdStkLvl.setLinkTextColor(-65536);

				final TextView label = lblPrdCode;
				final TextView label2 = lblPrdDesc;
				aRow.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						txtPrdCode.setText(label.getText().toString());
						txtPrdName.setText(label2.getText().toString());

						actPrdSearch.setText(label.getText().toString() + "-"
								+ label2.getText().toString());

						LoadProductUOM(label.getText().toString());
						if (!adapterPrdUOM.isEmpty()) {
							LoadLineType();
							txtQty.setText("0");
							LoadSLoc(label.getText().toString());
							txtNet.setText("0");
						}
					}

				});
				return aRow;
			}
			return convertView;
		}

		/**
		 * Every position reports section 0, so the fast-scroll overlay never shows which letter
		 * the list is at.
		 */
		@Override
		public int getSectionForPosition(int position) {
			return 0;
		}

		// Section 0 ("#") matches items starting with a digit; the others match
		// their letter. Falls back to earlier sections when none matches.
		@Override
		public int getPositionForSection(int section) {
			// Example: asking for section 3 ("C") with no description starting with C but the
			// first "B" item at position 5 scans i=3 without a match, then i=2, and returns 5. If
			// nothing matches down to "#", it returns 0. An empty description would throw at
			// charAt(0).
			for (int i = section; i >= 0; i--) {
				for (int j = 0; j < this.getCount(); j++) {
					if (i == 0) {
						for (int k = 0; k <= 9; k++) {
							if (match(String.valueOf(this.getItem(j).charAt(0)),
									String.valueOf(k))) {
								return j;
							}

						}
					} else {
						if (match(String.valueOf(this.getItem(j).charAt(0)),
								String.valueOf(mSections.charAt(i)))) {
							return j;
						}
					}
				}
			}

			return 0;
		}

		@Override
		public Object[] getSections() {
			String[] sections = new String[mSections.length()];
			for (int i = 0; i < mSections.length(); i++)
				sections[i] = String.valueOf(mSections.charAt(i));
			return sections;

		}
	}

	/**
	 * Skips value characters until the first one equal to keyword's first character, then needs
	 * the rest to follow at once; a mismatch after that ends the search with no retry. For
	 * example, value "abc" with keyword "bc" gives true, but value "aab" with keyword "ab" gives
	 * false. An empty keyword reaches charAt(0) and throws.
	 */
	public static boolean match(String value, String keyword) {
		if (value == null || keyword == null) {
			return false;
		}
		if (keyword.length() > value.length()) {
			return false;
		}
		int i = 0, j = 0;
		do {
			if (keyword.charAt(j) == value.charAt(i)) {
				i++;
				j++;
			} else if (j > 0)
				break;
			else
				i++;
		} while (i < value.length() && j < keyword.length());
		return (j == keyword.length()) ? true : false;
	}

	/**
	 * Non-static, so each instance needs an enclosing cls_so; these pairs fill adapterPrdUOM,
	 * which shows getText() through toString().
	 */
	public class ObjectClass {
		private String mText;
		private String mValue;

		public ObjectClass(String text, String value) {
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

	/**
	 * Always inflates a new row and ignores convertView; a leading space is added before the day
	 * and month values.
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

			String name = strPayTermListName[position];
			String code = strPayTermListCode[position];
			String dpay = " " + strPayTermListDatePay[position];
			String pmonth = " " + strPayTermListProxDateMonth[position];
			String pdate = " " + strPayTermListProxDateDay[position];

			View aRow;
			aRow = inflater.inflate(R.layout.frm_txn_so_pay_term_list_item,
					null);
			TextView label = (TextView) aRow
					.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
			label.setText(name);
			TextView label2 = (TextView) aRow
					.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
			label2.setText(code);
			TextView label3 = (TextView) aRow
					.findViewById(R.id.txn_so_pay_term_net_days_to_pay);
			label3.setText(dpay);
			TextView label4 = (TextView) aRow
					.findViewById(R.id.txn_so_pay_term_prox_date_month);
			label4.setText(pmonth);
			TextView label5 = (TextView) aRow
					.findViewById(R.id.txn_so_pay_term_prox_date_day);
			label5.setText(pdate);
			return (aRow);

		}
	}

	private class SwitchAdapter extends ArrayAdapter<String> {
		Activity context;

		SwitchAdapter(Activity context) {
			super(context, android.R.layout.simple_expandable_list_item_1,
					strPkgCode);
			this.context = context;
		}

		/**
		 * Both branches set the same six labels. On any exception it reports through Error and
		 * returns the incoming convertView unchanged.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String id = strPkgCode[position];
			String name = strPkgName[position];
			String period = " " + strPeriodFrom[position];
			String minqty = " " + strMinQty[position];
			String foc = " " + strFOCQty[position];
			String type = " " + strPackageType[position];
			String amt = " " + strPackageAmt[position];

			try {
				if (convertView != null) {

					TextView lblPkgCode = (TextView) convertView
							.findViewById(R.id.so_tv_pkg_code);
					lblPkgCode.setText(id);
					TextView lblPkgName = (TextView) convertView
							.findViewById(R.id.so_tv_pkg_desc);
					lblPkgName.setText(name);
					TextView lblPkgPeriod = (TextView) convertView
							.findViewById(R.id.so_tv_pkg_period);
					lblPkgPeriod.setText(period);
					TextView lblPkgMinQty = (TextView) convertView
							.findViewById(R.id.so_tv_pkg_min_qty);
					lblPkgMinQty.setText(minqty);
					TextView lblPkgFOC = (TextView) convertView
							.findViewById(R.id.so_tv_pkg_foc);
					lblPkgFOC.setText(foc);

					TextView lblPkgType = (TextView) convertView
							.findViewById(R.id.so_tv_pkg_type);
					lblPkgType.setText(type);

					return (convertView);

				} else {
					LayoutInflater inflater = context.getLayoutInflater();
					View aRow = inflater.inflate(
							R.layout.frm_txn_so_pkg_list_item, null);

					TextView lblPkgCode = (TextView) aRow
							.findViewById(R.id.so_tv_pkg_code);
					lblPkgCode.setText(id);
					TextView lblPkgName = (TextView) aRow
							.findViewById(R.id.so_tv_pkg_desc);
					lblPkgName.setText(name);
					TextView lblPkgPeriod = (TextView) aRow
							.findViewById(R.id.so_tv_pkg_period);
					lblPkgPeriod.setText(period);
					TextView lblPkgMinQty = (TextView) aRow
							.findViewById(R.id.so_tv_pkg_min_qty);
					lblPkgMinQty.setText(minqty);
					TextView lblPkgFOC = (TextView) aRow
							.findViewById(R.id.so_tv_pkg_foc);
					lblPkgFOC.setText(foc);

					TextView lblPkgType = (TextView) aRow
							.findViewById(R.id.so_tv_pkg_type);
					lblPkgType.setText(type);
					return (aRow);
				}

			} catch (Exception e) {
				Error("cls_so.getView:" + e.getMessage());
				return (convertView);
			}
		}
	}

	/**
	 * Every frame, whatever the interpolatedTime, sets the ItemDetail ScrollView to 0-by-0 layout
	 * params, so the view collapses on the first frame instead of shrinking step by step.
	 */
	class cls_animation extends Animation {
		public cls_animation() {
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			ScrollView svDetail = (ScrollView) findViewById(R.id.ItemDetail);
			LinearLayout.LayoutParams layoutDetail = new LinearLayout.LayoutParams(0, 0);
			svDetail.setLayoutParams(layoutDetail);
		}

		@Override
		public void initialize(int width, int height, int parentWidth,
				int parentHeight) {
			super.initialize(width, height, parentWidth, parentHeight);
		}

		/**
		 * Reports that layout bounds change while the animation runs.
		 */
		@Override
		public boolean willChangeBounds() {
			return true;
		}

	}

	// Limits input to a decimal number with at most "digits" decimal places.
	public class MoneyValueFilter extends DigitsKeyListener {
		/**
		 * Maximum number of digits after the decimal point; it defaults to 2 and setDigits changes
		 * it.
		 */
		private int digits = 2;

		public MoneyValueFilter() {
			// DigitsKeyListener with sign off and decimal on, so the base filter keeps only digits
			// and a decimal point.
			super(false, true);
		}

		public void setDigits(int d) {
			digits = d;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
				Spanned dest, int dstart, int dend) {
			CharSequence out = super.filter(source, start, end, dest, dstart,
					dend);

			// When the base filter changes the input, the rest of the checks work on its output
			// instead of the raw source.
			if (out != null) {
				source = out;
				start = 0;
				end = out.length();
			}
			int len = end - start;
			// A zero-length change, such as a deletion, is always allowed.
			if (len == 0) {
				return source;
			}

			int dlen = dest.length();
			// If dest already has a dot before the cursor, the count is the characters after that
			// dot plus the new ones. Example with digits 2: dest "12.3", typing "4" at the end
			// gives 4-3+1=2 and is accepted, while a further digit gives 3 and returns "". dend is
			// not counted here.
			for (int i = 0; i < dstart; i++) {
				if (dest.charAt(i) == '.') {
					return (dlen - (i + 1) + len <= digits) ? new SpannableStringBuilder(
							source, start, end) : "";
				}
			}

			for (int i = start; i < end; ++i) {
				if (source.charAt(i) == '.') {
					// Inserting a dot is allowed only if the characters after the cursor plus
					// those after the dot in the source fit. For example, "." typed after the
					// first digit of "1234" leaves 3 digits, so it returns "".
					if ((dlen - dend) + (end - (i + 1)) <= digits) {
						break;
					} else {
						return "";
					}
				}
			}

			return new SpannableStringBuilder(source, start, end);
		}
	}

	/**
	 * One more text and value pair whose toString() gives the text; like ObjectClass it is an
	 * inner class tied to a cls_so instance.
	 */
	public class editPrd {
		private String mText;
		private String mValue;

		public editPrd(String text, String value) {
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

}
