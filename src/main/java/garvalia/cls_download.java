/*
 * Lets the user pick a download category and a set of tables, then hands that choice to
 * cyroza.cls_download. Categories come from TBL_MST_DOWNLOAD into the spinner. Choosing one loads
 * that category's tables into parallel arrays and a checkbox list, and selects every table. The
 * selected table codes live in itemDownload, which the checkboxes and the check-all toggle in
 * populateCheckList edit, and which mnuDownloadOnClick turns into a quoted list for the download
 * call. populateCheckList reads strTableCode, so LoadTable must have run first.
 */
package garvalia;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.util.Xml;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cyroza.cls_comsvr;
import cyroza.cls_properties;

import rallato.cls_create_table;

import pridetor.cls_dialog;

import dramerio.cls_db;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.xmlpull.v1.XmlSerializer;

import revamp.EPActivityBase;

public class cls_download<mDownloadFilter> extends EPActivityBase implements AdapterView.OnItemSelectedListener,
		View.OnKeyListener, View.OnTouchListener {
	Spinner spinnerFilter;
	ArrayAdapter<DownloadFilter> adapter;
	cls_create_table create_table;
	ListView lvDownload;
	/**
	 * Spinner entries; each holds the description shown and the cat_type code that LoadTable and
	 * mnuDownloadOnClick act on.
	 */
	private List<DownloadFilter> mDownloadFilter;
	private final String strDownloadPath = Environment
			.getExternalStorageDirectory() + "/Download/";
	/**
	 * Parallel arrays indexed by list row: code, name and last-update text from columns 0, 1 and 2
	 * of the download-table cursor. Each load replaces them with new arrays sized to the cursor
	 * count.
	 */
	protected String[] strTableCode = null;
	protected String[] strTableName = null;
	protected String[] strLastUpdate = null;
	private cls_comsvr objComSvr = null;
	Thread tdBackground = null;
	private Cursor cursor = null;
	private String strFilter = "";
	private XmlSerializer serializer = Xml.newSerializer();
	private File newxmlfile;
	private FileOutputStream fileos;
	/**
	 * Check-all state. New SwitchAdapter rows start with this value, populateCheckList flips it,
	 * and a spinner selection resets it to true.
	 */
	private Boolean bolCheck = true;
	/**
	 * Per-row check state read by getView; SwitchAdapter's constructor adds one entry per row from
	 * bolCheck.
	 */
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	/**
	 * Codes of the currently selected tables; mnuDownloadOnClick sends these, and the checkbox
	 * listener adds a code only when it is absent.
	 */
	private ArrayList<String> itemDownload = new ArrayList<String>();
	cls_format format = new cls_format();

	public int intMaxCountRetry = 0;
	private Timer Speedttimer = new Timer();

	ProgressDialog progressDialog;
	String strDownloadStartDate;

	/**
	 * Created on the first download and reused for later ones.
	 */
	private cyroza.cls_download objDownload;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_mst_download);
		// Keeps the display on while this activity is visible, so it does not turn off during a
		// long download.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		spinnerFilter = (Spinner) findViewById(R.id.SpinnerDownloadFilter);
		lvDownload = (ListView) findViewById(R.id.lvDownload);

		mDownloadFilter = getFilters();
		adapter = new ArrayAdapter<cls_download.DownloadFilter>(this,
				R.layout.frm_spinner_text, mDownloadFilter);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		spinnerFilter.setAdapter(adapter);
		// Spinner reports its initial selection after layout, so onItemSelected loads the first
		// category's tables without any user action.
		spinnerFilter.setOnItemSelectedListener(this);
		lvDownload.setOnTouchListener(this);

	}

	@Override
	protected void onResume() {
		// Only when hosted inside a parent activity; asks the parent to rebuild its options menu
		// so it reflects this screen again.
		if (getParent() != null) {
			getParent().invalidateOptionsMenu();
		}
		super.onResume();
	}

	/**
	 * Dispatches on the selected filter code: A downloads master tables without the table list, IM
	 * downloads images for the selected tables, DL does nothing, and any other code downloads the
	 * selected tables. An empty selection shows a warning instead, for IM and the default branch.
	 * Any exception, including a null selection when the spinner has no entries, is shown through
	 * cls_dialog.Err.
	 */
	public void mnuDownloadOnClick() {

		try {

			String downloadItems = getDownloadItems();

			// String.matches needs the whole value to match, so only the exact code A takes this
			// branch, not a code such as AB.
			if (((DownloadFilter) spinnerFilter.getSelectedItem()).getValue()
					.matches("A") == true) {

				if (objDownload != null) {
					objDownload.DownloadMasterTable(cls_download.this);
				} else {
					objDownload = new cyroza.cls_download(this, this);
					objDownload.DownloadMasterTable(cls_download.this);
				}
			} else if (((DownloadFilter) spinnerFilter.getSelectedItem())
					.getValue().matches("IM") == true) {

				if (itemDownload.size() > 0) {
					if (objDownload != null) {
						objDownload.DownloadImages(itemDownload, downloadItems);
					} else {
						objDownload = new cyroza.cls_download(this, this);
						objDownload.DownloadImages(itemDownload, downloadItems);

					}

				} else {
					cls_dialog.Warning(this, getString(R.string.download_select_table));
				}
			} else if (((DownloadFilter) spinnerFilter.getSelectedItem())
					.getValue().matches("DL") == true) {

			} else {

				if (itemDownload.size() > 0) {
					if (objDownload != null) {
						objDownload.DownloadAll(strFilter, itemDownload,
								downloadItems);
					} else {
						objDownload = new cyroza.cls_download(this, this);

						objDownload.DownloadAll(strFilter, itemDownload,
								downloadItems);

					}

				} else {
					cls_dialog.Warning(this, getString(R.string.download_select_table));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			cls_dialog.Err(cls_download.this, "mnuDownloadOnClick:" + e.getMessage());
		}
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	/**
	 * Fills the row arrays from the category's cursor, then resets itemDownload to every code so
	 * all tables start selected, matching bolCheck set true by onItemSelected. A null cursor from
	 * LoadDownloadTable makes getCount throw, which ends in the error dialog.
	 */
	private void LoadTable(String strInd) {
		int i = 0;
		try {
			Cursor cur = LoadDownloadTable(EchoPlusApp.getDBInstance(), strInd);
			strTableCode = new String[cur.getCount()];
			strTableName = new String[cur.getCount()];
			strLastUpdate = new String[cur.getCount()];
			lvDownload = (ListView) findViewById(R.id.lvDownload);
			itemDownload.clear();
			// On an empty cursor the loop stops at once, leaving zero-length arrays and an empty
			// itemDownload.
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				strTableCode[i] = cur.getString(0);
				itemDownload.add(i, cur.getString(0));
				strTableName[i] = cur.getString(1);
				strLastUpdate[i] = cur.getString(2);
				cur.moveToNext();
				i++;
			}
			cur.close();

			// A fresh adapter is needed because it is bound to the newly created strTableCode
			// array.
			lvDownload.setAdapter(new SwitchAdapter(this));
			lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Same reload as LoadTable but leaves itemDownload untouched, so names and last-update dates
	 * refresh while the selected codes stay as they were.
	 */
	private void UpdateDate(String strInd) {
		int i = 0;
		try {
			Cursor cur = LoadDownloadTable(EchoPlusApp.getDBInstance(), strInd);
			strTableCode = new String[cur.getCount()];
			strTableName = new String[cur.getCount()];
			strLastUpdate = new String[cur.getCount()];
			lvDownload = (ListView) findViewById(R.id.lvDownload);
			cur.moveToFirst();
			while (cur.isAfterLast() == false) {
				strTableCode[i] = cur.getString(0);
				strTableName[i] = cur.getString(1);
				strLastUpdate[i] = cur.getString(2);
				cur.moveToNext();
				i++;
			}
			cur.close();

			lvDownload.setAdapter(new SwitchAdapter(this));
			lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

	/**
	 * Uses its own cls_comsvr, with contextErr set to this activity, rather than the objComSvr
	 * field; returns null after showing an error if the call throws.
	 */
	private Cursor LoadDownloadTable(cls_db DBCon, String strInd) {
		Cursor cursor = null;
		try {
			cls_comsvr objComSvr = new cls_comsvr();
			objComSvr.contextErr = cls_download.this;
			cursor = objComSvr.LoadDownloadTable(this, strInd, EchoPlusApp.getDBInstance());
		} catch (Exception e) {
			e.printStackTrace();
			cls_dialog.Err(cls_download.this,"LoadDownloadTable:" + e.getMessage());
		}
		return cursor;
	}

	/**
	 * Builds spinner entries from every TBL_MST_DOWNLOAD row in cat_type order, normalising the
	 * code through cls_format.formatString. A null cursor gives an empty list; an exception shows
	 * an error and returns the entries read so far.
	 */
	private ArrayList<DownloadFilter> getFilters() {
		ArrayList<DownloadFilter> filterList = new ArrayList<DownloadFilter>();
		try {
			String strSQL = "SELECT * FROM TBL_MST_DOWNLOAD ORDER BY cat_type ";
			Cursor cur = EchoPlusApp.getDBInstance().query(strSQL);


			String catTypeDesc;
			String catType;
			if (cur != null) {
				// moveToNext from the cursor's initial before-first position lands on the first
				// row.
				cur.moveToNext();
				while (cur.isAfterLast() == false) {
					catType = cur.getString(cur.getColumnIndex("cat_type"));
					catType = cls_format.formatString(catType);
					catTypeDesc = cur.getString(cur.getColumnIndex("cat_type_desc"));
					filterList.add(new DownloadFilter(catTypeDesc, catType));
					cur.moveToNext();
				}

				cur.close();

			}

		} catch (Exception e) {
			cls_dialog.Err(cls_download.this,"getFilters Error:" + e.getMessage());
		}
		return filterList;
	}

	/**
	 * Stores the salesrep code, mobile ID, password and auth URL from cls_read_xml into the static
	 * cls_properties before asking objComSvr for the connection string. On any exception the stack
	 * trace is printed and an empty string is returned.
	 */
	private String GetConnString() {
		cls_read_xml objReadXML = new cls_read_xml();

		String strConnection = "";
		try {

			cls_properties.strSalesrepCode = cls_read_xml.SalesrepCode();

			cls_properties.strMobileCode = cls_read_xml.MobileID();

			cls_properties.strMobilePwd = cls_read_xml.Pwd();

			cls_properties.URL = cls_read_xml.AuthURL();

			strConnection = objComSvr.GetConnString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strConnection;
	}

	/**
	 * Also sets newxmlfile to the log path as a side effect, which LogError then writes to.
	 */
	private boolean ConfigFileExist() {
		newxmlfile = new File(Environment.getExternalStorageDirectory()
				+ "/AndroidErrorLog.xml");
		if (newxmlfile.exists()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The stream opens without append, so each call replaces the file with a single Error element
	 * carrying the module and the message as attributes. Any failure is ignored.
	 */
	private void LogError(String strModule, String strError) {
		try {

			// ConfigFileExist has to run first because it assigns newxmlfile.
			if (ConfigFileExist() == false) {
				newxmlfile.createNewFile();
			}

			fileos = null;
			fileos = new FileOutputStream(newxmlfile);
			serializer.setOutput(fileos, "UTF-8");
			serializer.startTag(null, "Error");
			serializer.attribute(null, "Module", strModule);
			serializer.attribute(null, "Error", strError);
			serializer.endTag(null, "Error");
			serializer.endDocument();
			serializer.flush();
		} catch (Exception e) {

		}
	}

	/**
	 * File.delete removes only a file or an empty directory, and its boolean result is not checked
	 * here.
	 */
	private void DeleteDataDirectory(String strPath) throws IOException {
		File fPath = new File(strPath);
		if (fPath.exists()) {
			fPath.delete();
		}
	}


	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reset to check-all so the new category's rows start checked, in line with LoadTable
		// selecting every code.
		bolCheck = true;
		DownloadFilter objFilter = (DownloadFilter) adapter.getItem(position);

		LoadTable(objFilter.mValue);

		if (getParent() != null) {
			getParent().invalidateOptionsMenu();
		}

	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Returning false leaves key events to default handling.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets list touches go on to the ListView's own scrolling and item
		// handling.
		return false;
	}

	/**
	 * Spinner item pairing a display text with the cat_type code.
	 */
	public static class DownloadFilter {

		private String mText;
		private String mValue;

		public DownloadFilter(String text, String value) {
			mText = text;
			mValue = value;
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

		public void setText(String mText) {
			this.mText = mText;
		}

		/**
		 * ArrayAdapter displays toString, so the spinner shows the description rather than the
		 * code.
		 */
		@Override
		public String toString() {

			return mText;
		}

	}

	/**
	 * Checkbox list backed by strTableCode, one row per table; getView reads the name and date
	 * arrays at the same position.
	 */
	private class SwitchAdapter extends ArrayAdapter<String> {
		Activity context;

		SwitchAdapter(Activity context) {
			super(context, android.R.layout.simple_list_item_multiple_choice,
					strTableCode);
			this.context = context;
			for (int i = 0; i < getCount(); i++)
				itemChecked.add(i, bolCheck); // initializes all items with
												// the current check-all state
		}

		// when the UI needs to reload this method are called
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CheckBox cBox;
			String tableCode = strTableCode[position];
			String tableName = strTableName[position];
			String lastUpdate = strLastUpdate[position];
			if (convertView == null) {
				LayoutInflater mInflater = (LayoutInflater) context
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = mInflater.inflate(
						R.layout.frm_mst_download_list_item, null);
		
			}

			// Even rows get the alternate colour and odd rows the normal one, e.g. row 0
			// alternate, row 1 normal.
			if (position % 2 == 0) {
				convertView
						.setBackgroundResource(R.color.customer_detail_list_bg_color_alt);
			} else {
				convertView
						.setBackgroundResource(R.color.customer_detail_list_bg_color);
			}
			
			TextView label2 = (TextView) convertView.findViewById(R.id.tvTableName);
			label2.setText(tableName);

			TextView label3 = (TextView) convertView.findViewById(R.id.tvLastUpdate);
			label3.setText(lastUpdate);

			cBox = (CheckBox) convertView.findViewById(R.id.chkDownload);
			// A new listener is attached on every getView, so a reused view's listener carries the
			// current position. It reads the code from the checkbox text, adding it to
			// itemDownload only when absent and removing it when unchecked.
			cBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v.findViewById(R.id.chkDownload);
					if (cb.isChecked()) {
						itemChecked.set(position, true);

						if (itemDownload != null) {
							String str = cBox.getText().toString();

							if (itemDownload.contains(cBox.getText()
									.toString()) == false) {

								try {

									itemDownload.add(str);
								} catch (Exception e) {

								}
							}
						}

					} else if (cb.isChecked() == false) {
						itemChecked.set(position, false);
						if (itemDownload != null) {
							
							itemDownload.remove(cBox.getText().toString());
						}

					}
				}
			});
			
			// setChecked does not fire the OnClickListener, so restoring state on a recycled row
			// leaves itemDownload unchanged.
			cBox.setChecked(itemChecked.get(position)); // check true items is
														// checked, false items
														// is unchecked

			cBox.setText(tableCode);
			return convertView;
		}
	}

	/**
	 * Joins the selected codes as single-quoted, comma-separated values, e.g. T1 and T2 become
	 * 'T1','T2'; an empty list gives an empty string.
	 */
	private String getDownloadItems() {
		String strDownloadItems = "";

		for (int i = 0; i < itemDownload.size(); i++) {
			if (strDownloadItems.length() > 0) {
				strDownloadItems = strDownloadItems + ",'"
						+ itemDownload.get(i) + "'";
			} else {
				strDownloadItems = strDownloadItems + "'" + itemDownload.get(i)
						+ "'";
			}

		}
		return strDownloadItems;
	}

	/**
	 * Toggles check-all. From checked it clears itemDownload, rebuilds the list unchecked and sets
	 * the menu title to the check label; otherwise it reselects every code in strTableCode,
	 * rebuilds the list checked and sets the uncheck label. The rebuild is needed because new
	 * adapter rows take their default from bolCheck.
	 */
	public void populateCheckList(MenuItem item) {

		if (bolCheck == true) {
			bolCheck = false;
			if (itemDownload != null) {
				itemDownload.clear();
			}
			lvDownload.setAdapter(new SwitchAdapter(this));
			lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			item.setTitle(R.string.check);
		} else {
			bolCheck = true;

			if (itemDownload != null) {
				itemDownload.clear();
				for (int i = 0; i < strTableCode.length; i++) {

					itemDownload.add(i, strTableCode[i]);
				}
			}

			lvDownload.setAdapter(new SwitchAdapter(this));
			lvDownload.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

			item.setTitle(R.string.uncheck);
		}
	}

}
