/*
 * Shows one customer's contacts in a data grid and lets the user move to the other customer detail
 * screens. onCreate takes Cust_Code and Cust_Name from the launching Intent and reads the
 * per-feature lock flags. It then builds the bottom menu, fills dtContact from the customer
 * database and binds that table to the grid. Tapping a row opens the contact detail screen for
 * that row's contact code. Three paths lead to other screens: the options menu, which leaves this
 * screen in place, and the selection dialog and horizontal flings, which finish it. Every path
 * passes Cust_Code and Cust_Name on.
 */
package dalravel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

import lanlelio.cls_splash;

/**
 * Also implements OnGestureListener, so the activity itself is the listener given to its
 * GestureDetector and receives the fling callbacks below.
 */
public class cls_cust_dtl_contact extends EPActivityBase implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Title bar for this screen; its title is set once in onCreate.
	 */
	private cls_topmenu TopMenu;

	/**
	 * Customer database taken from the application instance in onCreate; GetContactInfo queries
	 * it, so it must be set before that call.
	 */
	private cls_mst_cust custDB;
	public int ColCount = 6;
	String strCustCode, strCustName;
	cls_datagrid lv;
	/**
	 * Backing table for the grid, created with the activity; GetContactInfo adds its columns and
	 * rows, and LvOnItemClick reads rows back from it by position.
	 */
	private cls_datatable dtContact = new cls_datatable();
	cls_menu.cls_menu_item mnuMenu, mnuClose;

	// Menus
	private cls_menu Menu_Custom;

	/**
	 * Receives every touch through dispatchTouchEvent, onTouchEvent and onTouch, and reports
	 * flings to onFling.
	 */
	private GestureDetector m_gestureDetector;
	/**
	 * Labels for the selection dialog, built by RetriveOnOffFeatures in a fixed order that skips
	 * locked features; LoadMenuItem maps a chosen index back to its label through this array.
	 */
	private CharSequence[] items;
	AlertDialog alert;
	AlertDialog.Builder builder;
	/**
	 * Request code used for every activity this screen starts.
	 */
	final int PICK1 = 1;

	/**
	 * Feature lock flags filled by RetriveOnOffFeatures; a true value hides that feature's entry
	 * in the options menu and the dialog, and for general info and delivery address also blocks
	 * the matching swipe.
	 */
	private boolean CustGeneralLock = false;
	private boolean CustContLock = false;
	private boolean CustDeliveryLock = false;
	private boolean CustOpenItemLock = false;
	private boolean CustArAgingLock = false;
	private boolean CustMthAchLock = false;
	private boolean CustInvoiceLock = false;
	private boolean CustSFMSLock = false;
	private boolean CustDRCLock = false;
	private boolean CustOrdStatusLock = false;
	private boolean CustPromoLock = false;
	private boolean CustPlanLock = false;
	private boolean CustMthTraLock = false;
	private boolean CustPromoInfoLock = false;
	private boolean CustPAFLock = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The detector is created before the try block, so touch handling has it even if later
		// setup throws.
		super.onCreate(savedInstanceState);
		m_gestureDetector = new GestureDetector(this);
		try {
			setContentView(R.layout.frm_mst_cust_dtl_contact);

			TopMenu = new cls_topmenu(this);
			TopMenu.setTitle(getString(R.string.tmnu_cust_detail_contact));

			// Flags and dialog labels are read before any menu or gesture can use them.
			RetriveOnOffFeatures();

			// Add Menu Here
			Menu_Custom = new cls_menu(this);
			// Bottom menu with two buttons: the first opens the selection dialog and the second
			// closes this screen.
			mnuMenu = Menu_Custom.newMenuItem(R.drawable.btn_btm_info);
			mnuClose = Menu_Custom.newMenuItem(R.drawable.btn_btm_cancel);

			mnuMenu.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuMenuOnClick(v);
				}
			});

			mnuClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mnuCloseOnClick(v);
				}
			});

			Menu_Custom.addMenuItem(mnuMenu);
			Menu_Custom.addMenuItem(mnuClose);
			// create is called only after both items are added, so it sees the full list.
			Menu_Custom.create();

			// The code and name fields only display values here, so the soft keyboard is kept
			// hidden.
			this.getWindow()
					.setSoftInputMode(
							WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			custDB = EchoPlusApp.getInstance().getCustomerDB();
			EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
			EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();

			// Without extras, strCustCode and strCustName stay null, and that null code is what
			// the contact query and all later navigation receive.
			if (myBundle != null) {
				strCustCode = myBundle.getString("Cust_Code");
				strCustName = myBundle.getString("Cust_Name");
				txt_Cust_Code.setText(strCustCode);
				txt_Cust_Name.setText(strCustName);
			}

			lv = (cls_datagrid) findViewById(R.id.lst_cust_contact);
			// The table is filled before it becomes the grid's data source, so the first refresh
			// already shows the rows.
			GetContactInfo(strCustCode);

			// The four columns are the same in both branches; when cls_splash.xfactor is not 1,
			// each width is double the width used when it is 1, e.g. 320 instead of 160 and 500
			// instead of 250.
			if (cls_splash.xfactor != 1) {
				lv.addColumnStyle(
						getString(R.string.cust_dtl_contact_code), "cont_code",
						320);
				lv.addColumnStyle(
						getString(R.string.cust_dtl_contact_name), "cont_name",
						500);
				lv.addColumnStyle(getString(R.string.cust_dtl_info1),
						"xfield_1", 320);
				lv.addColumnStyle(getString(R.string.cust_dtl_info2),
						"xfield_2", 320);
			} else {
				lv.addColumnStyle(
						getString(R.string.cust_dtl_contact_code), "cont_code",
						160);
				lv.addColumnStyle(
						getString(R.string.cust_dtl_contact_name), "cont_name",
						250);
				lv.addColumnStyle(getString(R.string.cust_dtl_info1),
						"xfield_1", 160);
				lv.addColumnStyle(getString(R.string.cust_dtl_info2),
						"xfield_2", 160);
			}

			// Order matters: data source, then create, then refresh, with the column styles
			// already added.
			lv.setDataSource(dtContact);
			lv.create();
			lv.refresh();
			// Row clicks go to LvOnItemClick with the adapter arguments unchanged.
			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					LvOnItemClick(arg0, arg1, arg2, arg3);
				}

			});

		} catch (Exception ex) {
			// Any exception during setup shows its message in an error dialog, and the remaining
			// setup steps after the failing one are skipped.
			cls_dialog.Err(cls_cust_dtl_contact.this, ex.getMessage());
		}
	}

	/**
	 * Adds the four grid columns to dtContact, then adds one row per record returned for the
	 * customer code, using the sort order from cls_variable. It returns the same dtContact field,
	 * not a new table.
	 */
	private cls_datatable GetContactInfo(String strCustCode) {
		// These names must match the field names given to addColumnStyle in onCreate, or the grid
		// cannot find the values.
		dtContact.addColumn("cont_code");
		dtContact.addColumn("cont_name");
		dtContact.addColumn("xfield_1");
		dtContact.addColumn("xfield_2");

		Cursor csr = custDB.RetrieveCustContactInfo(strCustCode,
				cls_variable.getContSortString());
		cls_datatable.cls_datarow dr;

		// On an empty cursor moveToFirst fails and isAfterLast is true, so the loop never runs and
		// the table keeps its columns with no rows.
		csr.moveToFirst();
		while (csr.isAfterLast() == false) {
			dr = dtContact.newRow();
			for (int j = 0; j < csr.getColumnCount(); j++) {
				// A null or empty value is stored as "", so every row has a string in all four
				// cells; e.g. a contact with no name gets cont_name "".
				if (csr.getString(csr.getColumnIndex("cont_code")) != null
						&& csr.getString(csr.getColumnIndex("cont_code"))
								.compareTo("") != 0) {
					dr.set("cont_code",
							csr.getString(csr.getColumnIndex("cont_code")));
				} else {
					dr.set("cont_code", "");
				}
				if (csr.getString(csr.getColumnIndex("cont_name")) != null
						&& csr.getString(csr.getColumnIndex("cont_name"))
								.compareTo("") != 0) {
					dr.set("cont_name",
							csr.getString(csr.getColumnIndex("cont_name")));
				} else {
					dr.set("cont_name", "");
				}
				if (csr.getString(csr.getColumnIndex("xfield_1")) != null
						&& csr.getString(csr.getColumnIndex("xfield_1"))
								.compareTo("") != 0) {
					dr.set("xfield_1",
							csr.getString(csr.getColumnIndex("xfield_1")));
				} else {
					dr.set("xfield_1", "");
				}
				if (csr.getString(csr.getColumnIndex("xfield_2")) != null
						&& csr.getString(csr.getColumnIndex("xfield_2"))
								.compareTo("") != 0) {
					dr.set("xfield_2",
							csr.getString(csr.getColumnIndex("xfield_2")));
				} else {
					dr.set("xfield_2", "");
				}
			}
			// The row is added only after all four cells are set, and the cursor then moves to the
			// next record.
			dtContact.add(dr);
			csr.moveToNext();
		}
		// The cursor is closed once all rows are copied; the grid reads only dtContact afterwards.
		csr.close();
		return dtContact;
	}

	/**
	 * Opens cls_cust_dtl_contact_dtl for the tapped row, passing the customer code and name plus
	 * that row's cont_code as Contact_code.
	 */
	public void LvOnItemClick(AdapterView<?> arg0, View view, int position,
			long id) {
		// A position of -1 means no row, so nothing happens.
		if (position == -1 || position == -1) {
		} else {
			try {
				// The grid's position is used directly as the dtContact row index, so both must
				// list rows in the same order.
				String strContactCode = dtContact.getRow(position)
						.get("cont_code").toString();
				Bundle rptData = new Bundle();
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);
				rptData.putString("Contact_code", strContactCode);

				Intent i = new Intent(cls_cust_dtl_contact.this,
						cls_cust_dtl_contact_dtl.class);
				i.putExtras(rptData);

				// This screen is not finished, so returning from the detail screen comes back
				// here.
				startActivityForResult(i, PICK1);

			} catch (Exception ex) {
				cls_dialog.Err(cls_cust_dtl_contact.this, ex.getMessage());
			}
		}
	}

	/**
	 * Builds the options menu. Back is always added, and each other entry is added only when its
	 * lock flag is false. The item ids are the case labels that onOptionsItemSelected switches on.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		menu.add(0, 1, 0, R.string.mnu_back);
		if(!CustGeneralLock) menu.add(0, 2, 0, R.string.mnu_general_info);
		if(!CustDeliveryLock) menu.add(0, 4, 0, R.string.mnu_delivery_add);
		if(!CustOpenItemLock) menu.add(0, 5, 0, R.string.mnu_open_item);
		if(!CustArAgingLock) menu.add(0, 6, 0, R.string.mnu_ar_aging);
		if(!CustMthAchLock) menu.add(0, 7, 0, R.string.mnu_mth_sls_hist);
		if(!CustMthTraLock) menu.add(0, 8, 0, R.string.mnu_gds_rtn_hist);
		if(!CustInvoiceLock) menu.add(0, 9, 0, R.string.mnu_inv_hist);
		if(!CustSFMSLock) menu.add(0, 10, 0, R.string.mnu_fact_hist);
		if(!CustDRCLock) menu.add(0, 11, 0, R.string.mnu_ifc_record);
		if(!CustOrdStatusLock) menu.add(0, 12, 0, R.string.mnu_order_status);
		if(!CustPAFLock) menu.add(0, 13, 0, R.string.mnu_paf);
		if(!CustPromoInfoLock) menu.add(0, 14, 0, R.string.mnu_promotion);
		if(!CustPlanLock) menu.add(0, 15, 0, R.string.mnu_preplan);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The bundle is built before the switch, so every target screen gets the same customer
		// code and name.
		Bundle rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);

		switch (item.getItemId()) {
		case 1:// Back
			// Back starts cls_cust as a new activity and leaves this screen open, rather than
			// finishing it.
			Intent i = new Intent(cls_cust_dtl_contact.this, cls_cust.class);
			i.putExtras(rptData);
			startActivityForResult(i, PICK1);

			return true;
		case 2:// General Info
			Intent j = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_general.class);
			j.putExtras(rptData);
			startActivityForResult(j, PICK1);

			return true;
		case 3:// Contact
			Intent k = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_contact.class);
			k.putExtras(rptData);
			startActivityForResult(k, PICK1);

			return true;
		case 4:// Delivery Address
			Intent l = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_del_add.class);
			l.putExtras(rptData);
			startActivityForResult(l, PICK1);

			return true;
		case 5:// Open Item
			Intent m = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_open_item.class);
			m.putExtras(rptData);
			startActivityForResult(m, PICK1);

			return true;
		case 6:// AR Aging
			Intent n = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_ar_aging.class);
			n.putExtras(rptData);
			startActivityForResult(n, PICK1);

			return true;
		case 7: // Monthly Sales History
			Intent o = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_mth_sls_hist.class);
			o.putExtras(rptData);
			startActivityForResult(o, PICK1);

			return true;
		case 8: // Monthly Goods Return History
			Intent p = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_mth_grtn_hist.class);
			p.putExtras(rptData);
			startActivityForResult(p, PICK1);

			return true;
		case 9: // Invoice History
			Intent q = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_inv_hist.class);
			q.putExtras(rptData);
			startActivityForResult(q, PICK1);

			return true;
		case 10: // Factoring History
			Intent r = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_mth_fact_hist.class);
			r.putExtras(rptData);
			startActivityForResult(r, PICK1);

			return true;
		case 11: // IFC_Record
			Intent s = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_ifc.class);
			s.putExtras(rptData);
			startActivityForResult(s, PICK1);

			return true;
		case 12: // Order Status
			Intent t = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_order_status.class);
			t.putExtras(rptData);
			startActivityForResult(t, PICK1);

			return true;
		case 13: // PAF
			Intent u = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_paf.class);
			u.putExtras(rptData);
			startActivityForResult(u, PICK1);

			return true;
		case 14: // Promotion
			Intent v = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_promo.class);
			v.putExtras(rptData);
			startActivityForResult(v, PICK1);

			return true;
		case 15: // Preplan
			Intent w = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_preplan.class);
			w.putExtras(rptData);
			startActivityForResult(w, PICK1);

			return true;
		}
		// Any id not handled above goes to the framework's default handling.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Nothing is done with the results of started screens; the call only passes them to the
	 * superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	/**
	 * Reads each lock setting once per onCreate into the fields above, then builds the dialog
	 * labels from the unlocked features.
	 */
	private void RetriveOnOffFeatures(){
		CustGeneralLock = cls_variable
				.retrieveLockSetting("cust_general_lock");
		CustContLock = cls_variable.retrieveLockSetting("cust_cont_lock");
		CustDeliveryLock = cls_variable
				.retrieveLockSetting("cust_dlvy_lock");
		CustOpenItemLock = cls_variable
				.retrieveLockSetting("cust_open_item_lock");
		CustArAgingLock = cls_variable
				.retrieveLockSetting("cust_ar_aging_lock");
		CustMthAchLock = cls_variable
				.retrieveLockSetting("cust_mth_ach_lock");
		CustInvoiceLock = cls_variable
				.retrieveLockSetting("cust_invoice_lock");
		CustSFMSLock = cls_variable.retrieveLockSetting("cust_sfms_lock");
		CustDRCLock = cls_variable.retrieveLockSetting("cust_drc_lock");
		CustOrdStatusLock = cls_variable
				.retrieveLockSetting("cust_ord_status_lock");
		CustPromoLock = cls_variable
				.retrieveLockSetting("cust_promo_lock");
		CustPlanLock = cls_variable
				.retrieveLockSetting("cust_plan_lock");
		CustMthTraLock = cls_variable
				.retrieveLockSetting("cust_mth_tra_lock");
		CustPromoInfoLock = cls_variable
				.retrieveLockSetting("cust_promo_info_lock");
		CustPAFLock = cls_variable
				.retrieveLockSetting("cust_paf_lock");
		
		// This order sets the order of the dialog rows; unlike the options menu, it includes
		// contact, which is shown when CustContLock is false.
		List<String> actions = new ArrayList<String>();
		if (CustGeneralLock == false) {
			actions.add(getString(R.string.mnu_custgen_generalinfo));
		}
		if (CustContLock == false) {
			actions.add(getString(R.string.mnu_custgen_contact));
		}
		if (CustDeliveryLock == false) {
			actions.add(getString(R.string.mnu_custgen_deliveryaddress));
		}
		if (CustOpenItemLock == false) {
			actions.add(getString(R.string.mnu_custgen_openitem));
		}
		if (CustArAgingLock == false) {
			actions.add(getString(R.string.mnu_custgen_ARaging));
		}
		if (CustMthAchLock == false) {
			actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
		}
		if (CustMthTraLock == false) {
			actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
		}
		if (CustInvoiceLock == false) {
			actions.add(getString(R.string.mnu_custgen_invoicehistory));
		}
		if (CustSFMSLock == false) {
			actions.add(getString(R.string.mnu_custgen_FACThistory));
		}
		if (CustDRCLock == false) {
			actions.add(getString(R.string.mnu_custgen_IFCrecord));
		}
		if (CustOrdStatusLock == false) {
			actions.add(getString(R.string.mnu_custgen_orderstatus));
		}
		if (CustPAFLock == false) {
			actions.add(getString(R.string.mnu_custgen_PAF));
		}
		if (CustPromoInfoLock == false) {
			actions.add(getString(R.string.mnu_custgen_promotioninfo));
		}
		if (CustPlanLock == false) {
			actions.add(getString(R.string.mnu_custgen_planhistory));
		}
		
		// Converts the list to the array that AlertDialog.Builder.setItems expects.
		items = actions.toArray(new CharSequence[actions.size()]);
	}

	/**
	 * Shows a list dialog of the unlocked features. Choosing one starts that screen with the
	 * customer code and name and finishes this one, so the dialog replaces this screen rather than
	 * stacking on it.
	 */
	private void LoadMenuItem() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.mnu_custgen_selection));
		builder.setItems(this.items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				Bundle rptData = new Bundle();
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);

				// The index from the click refers to items, so the label at that index identifies
				// the choice.
				String strSelected = items[item].toString();
				// String.matches treats the resource text as a regular expression that must match
				// the whole selected label.
				if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
					Intent j = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_general.class);
					j.putExtras(rptData);
					startActivityForResult(j, PICK1);
					// finish runs right after starting the target, so this screen is removed and
					// its result is never delivered here.
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
					Intent k = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_contact.class);
					k.putExtras(rptData);
					startActivityForResult(k, PICK1);
					finish();
				} else if (strSelected
						.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
					Intent l = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_del_add.class);
					l.putExtras(rptData);
					startActivityForResult(l, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
					Intent m = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_open_item.class);
					m.putExtras(rptData);
					startActivityForResult(m, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
					Intent n = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_ar_aging.class);
					n.putExtras(rptData);
					startActivityForResult(n, PICK1);
					finish();
				} else if (strSelected
						.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
					Intent o = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_mth_sls_hist.class);
					o.putExtras(rptData);
					startActivityForResult(o, PICK1);
					finish();
				} else if (strSelected
						.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
					Intent p = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_mth_grtn_hist.class);
					p.putExtras(rptData);
					startActivityForResult(p, PICK1);
					finish();
				} else if (strSelected
						.matches(getString(R.string.mnu_custgen_invoicehistory))) {
					Intent q = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_inv_hist.class);
					q.putExtras(rptData);
					startActivityForResult(q, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
					Intent r = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_mth_fact_hist.class);
					r.putExtras(rptData);
					startActivityForResult(r, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
					Intent s = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_ifc.class);
					s.putExtras(rptData);
					startActivityForResult(s, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
					Intent t = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_order_status.class);
					t.putExtras(rptData);
					startActivityForResult(t, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
					Intent u = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_paf.class);
					u.putExtras(rptData);
					startActivityForResult(u, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
					Intent v = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_promo.class);
					v.putExtras(rptData);
					startActivityForResult(v, PICK1);
					finish();
				} else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
					Intent w = new Intent(cls_cust_dtl_contact.this,
							cls_cust_dtl_preplan.class);
					w.putExtras(rptData);
					startActivityForResult(w, PICK1);
					finish();
				}
			}
		});
		// The dialog is kept in the alert field.
		alert = builder.create();
		alert.show();
	}

	private void mnuMenuOnClick(View v) {
		// Opens the selection dialog built from the current items array.
		LoadMenuItem();
	}

	private void mnuCloseOnClick(View v) {
		// Closes this screen.
		super.finish();
	}

	// Gesture
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector sees each touch before any view does. When it reports the event handled, as
		// onFling does after starting a screen, the views never get that event.
		if (m_gestureDetector != null
				&& m_gestureDetector.onTouchEvent(ev)) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeds the detector and returns false, so the event is never marked consumed here.
		m_gestureDetector.onTouchEvent(event);
		return false;
	}

	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		// Same as onTouchEvent, for touches from a view that has this activity as its touch
		// listener.
		m_gestureDetector.onTouchEvent(arg1);
		return false;
	}

	/**
	 * Swipe limits in pixels (distances) and pixels per second (velocity), compared against
	 * MotionEvent coordinates and the fling velocity.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	protected GestureDetector gestureScanner;

	/**
	 * Returning false from onDown does not stop the detector from tracking the gesture.
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Navigates on a mostly horizontal fling: right to left opens delivery address and left to
	 * right opens general info, each only if unlocked. Both start the screen with the customer
	 * bundle and finish this one.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY) {
		Bundle rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);

		// A fling that drifts more than 250 px vertically is ignored; e.g. a start y of 100 and an
		// end y of 400 give 300 and return false.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
			return false;
		}
		// right to left swipe .. go to next
		if (!CustDeliveryLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			// Example: a start x of 400, an end x of 250 and a velocityX of -900 give a distance
			// of 150 > 120 and a speed of 900 > 200, so this branch is taken.
			Intent k = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_del_add.class);
			k.putExtras(rptData);
			startActivityForResult(k, PICK1);
			// This screen is finished so that swipes replace screens instead of stacking them.
			finish();
			return true;
		} else if (!CustGeneralLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
				&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			Intent k = new Intent(cls_cust_dtl_contact.this,
					cls_cust_dtl_general.class);
			k.putExtras(rptData);
			startActivityForResult(k, PICK1);
			finish();
			return true;
		}
		// Short, slow or locked-direction flings return false, so dispatchTouchEvent passes them
		// on to the views.
		return false;
	}

	/**
	 * The remaining gesture callbacks do nothing and report unhandled, so only flings affect
	 * dispatch.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
}
