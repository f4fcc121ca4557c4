/*
 * Lets an administrator choose which main-menu entries appear and in what order, and set the
 * announcement_sync and chat_sync values, then writes all of them to the setup table. onCreate
 * calls loadSetting, which reads each menu key's stored position and sorts entries into the
 * ordered list or the spinner's choice list. The ListView and spinner adapters then wrap those
 * same lists. The add button and each row's delete button move labels between the two lists. The
 * save item in the options menu validates the inputs and turns list order back into position
 * numbers through dbItemToMenuStringMap.
 */
package zentalio;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import fenneto.cls_adm_db;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import revamp.EPActivityBase;

/**
 * Both lists hold display labels, not setup keys. Keys are found again only by searching
 * dbItemToMenuStringMap by value, so every label must be distinct for saving to map back to the
 * right key.
 */
public class cls_adm_sec_main_menu extends EPActivityBase {

	AlertDialog alert;
	private cls_adm_db db;
	private MenuItemAdapter menuListAdapter;
	/**
	 * Labels in display order; the label at index i is saved as position i + 1. menuListAdapter
	 * holds this same list, so changes here appear once updateData is called.
	 */
	private ArrayList<String> menuItemsInListView = new ArrayList();
	/**
	 * Labels offered by the spinner: those stored as "0" at load time plus any removed from the
	 * list since. The spinner adapter wraps this list directly.
	 */
	private ArrayList<String> fullMenuItemList = new ArrayList();
	/**
	 * Maps each setup key to its localized label and is filled in loadSetting. saveRecord searches
	 * it by value to turn a label back into its key.
	 */
	private Map<String,String> dbItemToMenuStringMap = new HashMap();
	/**
	 * Setup-table keys whose values hold each entry's menu position, where "0" marks an entry
	 * offered in the spinner instead of the list.
	 */
	public static final String TRANSACTION = "menu_transaction";
	public static final String PRODUCT = "menu_product";
	public static final String SYNC = "menu_sync";
	public static final String HISTORY = "menu_history";
	public static final String REPORT = "menu_report";
	public static final String SUMMARY = "menu_summary";
	public static final String PREPLAN = "menu_preplan";
	public static final String REMINDER = "menu_reminder";
	public static final String LEAD =  "menu_lead";
	public static final String CATALOG = "menu_catalog";
	public static final String PERFORMANCE = "menu_performance";
	public static final String EMAIL = "menu_email";
	public static final String LIBRARY = "menu_library";
	public static final String ORDEREQ = "menu_ord_enquiry";
	public static final String AREQ = "menu_ar_enquiry";
	public static final String OUTPRO = "menu_os_province";
	public static final String ORDPRD = "menu_summ_ord_prd";
	public static final String SKUPENETRATION = "menu_sku_penetration";
	public static final String COACH = "menu_coach";
	public static final String TRANSFERAUTO = "menu_transfer";
	public static final String ENDDAY = "menu_endday";
	public static final String RTMPRINT = "menu_print";
	public static final String RTMDAILYSALESREPORT = "menu_daily_sales_report";
	public static final String RTMSALESDASHBOARD = "menu_sales_dashboard";
	/**
	 * Loaded from the setup settings of the same names and shown in the edit fields. saveRecord
	 * writes the edited field text back, not these fields.
	 */
	private String announcementSync = "";
	private String chatSync = "";

	/**
	 * String resources for the menu labels. Index n pairs with the n-th key constant above, and
	 * loadSetting relies on that pairing when it builds dbItemToMenuStringMap.
	 */
	public static final int[] menuArray = {R.string.mnu_mainmenu_menu_transaction,
										   R.string.mnu_mainmenu_menu_product,
										   R.string.mnu_mainmenu_menu_sync,
										   R.string.mnu_mainmenu_menu_history,
										   R.string.mnu_mainmenu_menu_report,
									       R.string.mnu_mainmenu_menu_summary,
										   R.string.mnu_mainmenu_menu_preplan,
										   R.string.mnu_mainmenu_menu_reminder,
										   R.string.mnu_mainmenu_menu_lead,
										   R.string.mnu_mainmenu_menu_catalog,
										   R.string.mnu_main_menu_performance,
										   R.string.mnu_main_menu_email,
										   R.string.mnu_main_menu_doc_library,
										   R.string.mnu_mainmenu_order_eq,
										   R.string.mnu_mainmenu_ar_eq,
										   R.string.mnu_mainmenu_out_pro,
										   R.string.mnu_mainmenu_summ_ord_prd,
										   R.string.mnu_mainmenu_sku_penetration,
										   R.string.mnu_mainmenu_coach,
										   R.string.mnu_mainmenu_transferauto,
										   R.string.mnu_mainmenu_endday,
										   R.string.mnu_mainmenu_print,
										   R.string.mnu_mainmenu_dsp,
										   R.string.mnu_mainmenu_sales_dash
									   };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			db = EchoPlusApp.getInstance().getAdminDB();

			setContentView(R.layout.frm_adm_security_main_menu_setup);

			// Must run before the adapters below are built, because they wrap menuItemsInListView
			// and fullMenuItemList, and the edit fields need the loaded sync values.
			loadSetting();
			EditText announceEdit = (EditText) findViewById(R.id.announcement_sync);
			announceEdit.setText(announcementSync);

			EditText chatEdit = (EditText) findViewById(R.id.chat_sync);
			chatEdit.setText(chatSync);

			ListView listView   = (ListView) findViewById(R.id.menu_list_view);
			// The adapter keeps a reference to menuItemsInListView itself, so later edits to that
			// list only need updateData to redraw.
			menuListAdapter = new MenuItemAdapter(this, menuItemsInListView );
			listView.setAdapter(menuListAdapter);

			final Spinner menuSpinner = (Spinner) findViewById(R.id.menu_sel_spinner);
			final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fullMenuItemList);
			adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

			menuSpinner.setAdapter(adapter);

			Button addBtn = (Button) findViewById(R.id.btn_add);
			addBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String menuItem = (String)menuSpinner.getSelectedItem();
					if (menuItem == null) {
						return;
					}
					// Rejects a duplicate label with a message. Without this, the same entry could
					// occupy two rows, and saveRecord would keep only the later row's position for
					// its key.
					if ( menuItemsInListView.contains(menuItem) ) {
						String mssg = getResources().getString(R.string.admin_txn_sec_menu_mssg,menuItem);
						AlertDialog dialog = new AlertDialog.Builder(cls_adm_sec_main_menu.this)
								.setMessage(mssg)
								.setPositiveButton(R.string.txn_so_add_ok, null)
								.create();

						dialog.show();
					} else {
						// The label stays in fullMenuItemList, so it remains selectable in the
						// spinner; the contains check above is what stops it being added twice.
						menuItemsInListView.add(menuItem);
						menuListAdapter.updateData(menuItemsInListView);
					}
				}
			});



		} catch (Exception ex) {
			// Any exception during setup ends here and shows its message, including a
			// NumberFormatException from a non-numeric stored position in loadSetting.
			cls_dialog.Err(this,ex.getMessage());
		}


	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.adm_menu, menu);
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu,v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		int menuItemIndex = item.getItemId();

		return super.onContextItemSelected(item);

	}

	/**
	 * Home closes the screen, adm_save runs saveRecord, adm_menu hands this activity to
	 * cls_adm_main.loadMenu, and other ids go to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case android.R.id.home:
                this.finish();
                return true;
            case R.id.adm_menu:
                //Display menu
                cls_adm_main.loadMenu(this, true);
                return true;
            case R.id.adm_save:
                saveRecord();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
	}

	/**
	 * Builds the key-to-label map, then sorts each key by its stored value. A positive number goes
	 * into a TreeMap keyed by that number, "0" goes into the spinner choices, and an empty value
	 * leaves the entry in neither list.
	 */
	private void loadSetting() {
		announcementSync = cls_variable.retrieveSetupSettingValue("announcement_sync");
		chatSync = cls_variable.retrieveSetupSettingValue("chat_sync");

		dbItemToMenuStringMap.put(TRANSACTION,getString(menuArray[0]));
		dbItemToMenuStringMap.put(PRODUCT, getString(menuArray[1]));
		dbItemToMenuStringMap.put(SYNC,getString(menuArray[2]));
		dbItemToMenuStringMap.put(HISTORY,getString(menuArray[3]));
		dbItemToMenuStringMap.put(REPORT,getString(menuArray[4]));
		dbItemToMenuStringMap.put(SUMMARY,getString(menuArray[5]));
		dbItemToMenuStringMap.put(PREPLAN,getString(menuArray[6]));
		dbItemToMenuStringMap.put(REMINDER,getString(menuArray[7]));
		dbItemToMenuStringMap.put(LEAD,getString(menuArray[8]));
		dbItemToMenuStringMap.put(CATALOG,getString(menuArray[9]));
		dbItemToMenuStringMap.put(PERFORMANCE,getString(menuArray[10]));
		dbItemToMenuStringMap.put(EMAIL,getString(menuArray[11]));
		dbItemToMenuStringMap.put(LIBRARY,getString(menuArray[12]));
		dbItemToMenuStringMap.put(ORDEREQ,getString(menuArray[13]));
		dbItemToMenuStringMap.put(AREQ,getString(menuArray[14]));
		dbItemToMenuStringMap.put(OUTPRO,getString(menuArray[15]));
		dbItemToMenuStringMap.put(ORDPRD,getString(menuArray[16]));
		dbItemToMenuStringMap.put(SKUPENETRATION,getString(menuArray[17]));
		dbItemToMenuStringMap.put(COACH,getString(menuArray[18]));
		dbItemToMenuStringMap.put(TRANSFERAUTO,getString(menuArray[19]));
		dbItemToMenuStringMap.put(ENDDAY,getString(menuArray[20]));
		dbItemToMenuStringMap.put(RTMPRINT,getString(menuArray[21]));
		dbItemToMenuStringMap.put(RTMDAILYSALESREPORT,getString(menuArray[22]));
		dbItemToMenuStringMap.put(RTMSALESDASHBOARD,getString(menuArray[23]));

		// TreeMap keeps keys sorted, so stored positions 3, 1, 7 come out as 1, 3, 7. If two keys
		// share a position, the label put last replaces the earlier one.
		Map<Integer,String> menuInOrder = new TreeMap<>();

		String value = cls_variable.retrieveSetupSettingValue(TRANSACTION);
		// Example: a stored "2" places the transaction label at key 2, "0" makes it a spinner
		// choice, and "" does neither. Integer.parseInt throws on non-numeric text, which the
		// catch in onCreate handles. Every block below follows the same pattern.
		if(!value.isEmpty() && !"0".equals(value)) {
			menuInOrder.put(Integer.parseInt(value),dbItemToMenuStringMap.get(TRANSACTION));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[0]));
		}

		value = cls_variable.retrieveSetupSettingValue(PRODUCT);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(PRODUCT));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[1]));
		}

		value = cls_variable.retrieveSetupSettingValue(SYNC);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(SYNC));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[2]));
		}

		value = cls_variable.retrieveSetupSettingValue(HISTORY);
		if(!value.isEmpty() && !"0".equals(value))
		{
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(HISTORY));
		}else if("0".equals(value))
		{
			fullMenuItemList.add(getString(menuArray[3]));
		}

		value = cls_variable.retrieveSetupSettingValue(REPORT);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(REPORT));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[4]));
		}

		value = cls_variable.retrieveSetupSettingValue(SUMMARY);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(SUMMARY));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[5]));
		}

		value = cls_variable.retrieveSetupSettingValue(PREPLAN);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(PREPLAN));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[6]));
		}

		value = cls_variable.retrieveSetupSettingValue(REMINDER);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(REMINDER));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[7]));
		}

		value = cls_variable.retrieveSetupSettingValue(LEAD);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(LEAD));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[8]));
		}

		value = cls_variable.retrieveSetupSettingValue(CATALOG);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(CATALOG));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[9]));
		}

		value = cls_variable.retrieveSetupSettingValue(PERFORMANCE);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(PERFORMANCE));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[10]));
		}

		value = cls_variable.retrieveSetupSettingValue(EMAIL);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(EMAIL));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[11]));
		}

		value = cls_variable.retrieveSetupSettingValue(LIBRARY);
		if(!value.isEmpty() && !"0".equals(value))
		{
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(LIBRARY));
		}else if("0".equals(value))
		{
			fullMenuItemList.add(getString(menuArray[12]));
		}

		value = cls_variable.retrieveSetupSettingValue(ORDEREQ);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(ORDEREQ));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[13]));
		}

		value = cls_variable.retrieveSetupSettingValue(AREQ);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(AREQ));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[14]));
		}

		value = cls_variable.retrieveSetupSettingValue(OUTPRO);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(OUTPRO));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[15]));
		}

		value = cls_variable.retrieveSetupSettingValue(ORDPRD);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(ORDPRD));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[16]));
		}

		value = cls_variable.retrieveSetupSettingValue(SKUPENETRATION);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(SKUPENETRATION));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[17]));
		}

		value = cls_variable.retrieveSetupSettingValue(COACH);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(COACH));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[18]));
		}

		value = cls_variable.retrieveSetupSettingValue(TRANSFERAUTO);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(TRANSFERAUTO));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[19]));
		}

		value = cls_variable.retrieveSetupSettingValue(ENDDAY);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(ENDDAY));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[20]));
		}

		value = cls_variable.retrieveSetupSettingValue(RTMPRINT);
		if(!value.isEmpty() && !"0".equals(value)){
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(RTMPRINT));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[21]));
		}

		value = cls_variable.retrieveSetupSettingValue(RTMDAILYSALESREPORT);
		if(!value.isEmpty() && !"0".equals(value)) {
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(RTMDAILYSALESREPORT));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[22]));
		}

		value = cls_variable.retrieveSetupSettingValue(RTMSALESDASHBOARD);
		if(!value.isEmpty() && !"0".equals(value)) {
			menuInOrder.put(Integer.parseInt(value), dbItemToMenuStringMap.get(RTMSALESDASHBOARD));
		} else if("0".equals(value)){
			fullMenuItemList.add(getString(menuArray[23]));
		}

		// Iterates in ascending position order, so the list starts with the lowest stored
		// position. Gaps such as 1, 3, 7 are closed up to 1, 2, 3 on the next save.
		for (Map.Entry<Integer, String> entry : menuInOrder.entrySet()) {
			menuItemsInListView.add(entry.getValue());
		}

	}

	/**
	 * Validates the two sync fields, then requires the four mandatory entries, and only then
	 * builds and writes the setup map. Each failed check shows a dialog and returns before
	 * anything is written.
	 */
	private void saveRecord() {

		EditText announceEdit = (EditText) findViewById(R.id.announcement_sync);
		// An empty field or a value below 1 is rejected. The length test comes first, so parseInt
		// never receives an empty string.
		if ( announceEdit.getEditableText().length() == 0 ||
				Integer.parseInt(announceEdit.getEditableText().toString()) < 1) {

			String editText = getResources().getString(R.string.admin_txn_sec_menu_announcement);
			String mssg = getResources().getString(R.string.admin_txn_sec_menu_edit_empty_errormsg,editText);
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(mssg)
					.setPositiveButton(R.string.txn_so_add_ok, null)
					.create();

			dialog.show();
			return;
		}

		EditText chatEdit = (EditText) findViewById(R.id.chat_sync);
		// Same rule as the announcement field, checked only after that one passes.
		if ( chatEdit.getEditableText().length() == 0 ||
				Integer.parseInt(chatEdit.getEditableText().toString()) < 1) {

			String editText = getResources().getString(R.string.admin_txn_sec_menu_chat);
			String mssg = getResources().getString(R.string.admin_txn_sec_menu_edit_empty_errormsg,editText);
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(mssg)
					.setPositiveButton(R.string.txn_so_add_ok, null)
					.create();

			dialog.show();
			return;
		}



		HashMap<String, String> mapSetup = new HashMap<String,String>();

		// The transaction, product, sync and history labels must all be in the list; removing any
		// of them blocks saving until it is added back.
		if ( !menuItemsInListView.contains(getResources().getString(R.string.mnu_mainmenu_menu_transaction)) ||
				!menuItemsInListView.contains(getResources().getString(R.string.mnu_mainmenu_menu_product)) ||
				!menuItemsInListView.contains(getResources().getString(R.string.mnu_mainmenu_menu_sync)) ||
				!menuItemsInListView.contains(getResources().getString(R.string.mnu_mainmenu_menu_history))) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setMessage(R.string.admin_txn_sec_menu_save_errormsg)
					.setPositiveButton(R.string.txn_so_add_ok, null)
					.create();

			dialog.show();

			return;
		}



		// The sync fields are stored as the typed text, which the checks above have already
		// confirmed parses to 1 or more.
		mapSetup.put("announcement_sync",announceEdit.getEditableText().toString());
		mapSetup.put("chat_sync",chatEdit.getEditableText().toString());
		// Positions are 1-based. A list of [Transaction, Product, Sync, History] stores
		// menu_transaction=1 through menu_history=4. The inner scan matches by label because the
		// map is keyed by setup key, not by label.
		for ( int i = 0; i < menuItemsInListView.size(); i++ ) {
			for (Map.Entry<String,String> entry : dbItemToMenuStringMap.entrySet()) {
				if (entry.getValue().equals(menuItemsInListView.get(i))) {
					mapSetup.put(entry.getKey(), String.valueOf(i + 1));
				}
			}
		}

		// menu items not shown in the list are stored as hidden (0)
		for ( String menuItem : fullMenuItemList ) {
			// Only labels held in fullMenuItemList are written as 0. An entry whose setting was
			// empty at load is in neither list, can't be added, and is not written at all.
			if ( !menuItemsInListView.contains(menuItem) ) {
				for (Map.Entry<String,String> entry : dbItemToMenuStringMap.entrySet()) {
					if (entry.getValue().equals(menuItem)) {
						mapSetup.put(entry.getKey(), String.valueOf(0));
					}
				}
			}
		}


		// updateSetupTable receives all keys in one map, and its boolean result decides whether
		// the saved or the error dialog is shown.
		if ( db.updateSetupTable(mapSetup) ) {
			cls_dialog.Info(this, getString(R.string.strRecordHasBeenSave));
		} else {
			cls_dialog.Err(this, getString(R.string.strRecordHasError));
		}

	}


	/**
	 * Renders rows from menuItemsInListView, each showing its 1-based position, its label and a
	 * delete button. ctx must be a cls_adm_sec_main_menu, because the delete handler casts it to
	 * call notifyRemoveItem.
	 */
	private class MenuItemAdapter extends BaseAdapter {
		private Context ctx;
		private ArrayList<String> menuList;

		public MenuItemAdapter(Context context, ArrayList<String> menuList ) {
			this.ctx = context;
			this.menuList = menuList;
		}

		public int getCount() {
			return this.menuList.size();
		}

		/**
		 * Callers pass the same list the adapter already holds, so notifyDataSetChanged is what
		 * actually makes the ListView redraw its rows.
		 */
		public void updateData(ArrayList<String> menuList) {
			this.menuList = menuList;
			this.notifyDataSetChanged();
		}
		public Object getItem(int arg0) {
			return this.menuList.get(arg0);
		}

		/**
		 * Uses the row position as the id, so ids shift whenever an earlier row is removed.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when one is given and inflates a new one otherwise. Every
			// field below is therefore set on each call so no stale data from another row remains.
			if (convertView == null) {
				LayoutInflater li = (LayoutInflater) this.ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = li.inflate(R.layout.txn_security_main_menu_row, null);
			}

			TextView menuPos = (TextView)convertView.findViewById(R.id.menu_position);
			// Shows position + 1, the same number saveRecord stores for this row.
			menuPos.setText(Integer.toString(position+1));

			final TextView menuName = (TextView)convertView.findViewById(R.id.menu_name);
			menuName.setText(this.menuList.get(position));

			ImageButton removeBtn = (ImageButton)convertView.findViewById(R.id.delete_btn);
			// The handler reads the label from the row's text view at click time and removes by
			// label, not by position.
			removeBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((cls_adm_sec_main_menu)MenuItemAdapter.this.ctx).notifyRemoveItem(menuName.getText().toString());
				}
			});

			return convertView;
		}
	}

	/**
	 * Moves a label from the shown list back to the spinner choices. List.remove drops the first
	 * equal label, and the rows after it each move up one position.
	 */
	private void notifyRemoveItem(String menuName) {
		menuItemsInListView.remove(menuName);
		menuListAdapter.updateData(menuItemsInListView);

		if (!fullMenuItemList.contains(menuName)) {
			fullMenuItemList.add(menuName);
		}
		final Spinner menuSpinner = (Spinner) findViewById(R.id.menu_sel_spinner);
		// A new ArrayAdapter is set on each removal so the spinner shows the enlarged
		// fullMenuItemList.
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, fullMenuItemList);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		menuSpinner.setAdapter(adapter);

	}
}
