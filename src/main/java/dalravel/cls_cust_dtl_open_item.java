/*
 * Shows one customer's open items in a data grid, with their outstanding total, and moves to the
 * customer's other detail screens. onCreate runs these steps in order: it reads the lock settings
 * through RetriveOnOffFeatures, builds the bottom menu, takes Cust_Code, Cust_Name and ClassicView
 * from the intent extras, and then calls GetOpenItem. GetOpenItem queries by that customer code,
 * fills dtOpenItem and writes the total. The grid is then bound to dtOpenItem. Tapping a row opens
 * the item detail screen. The options menu, the bottom info dialog and horizontal flings each open
 * another screen, but only for screens whose lock flag is false.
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
import android.widget.TabHost;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Every touch is routed into m_gestureDetector, but among the gesture callbacks only onFling does
 * anything.
 */
public class cls_cust_dtl_open_item extends EPActivityBase implements GestureDetector.OnGestureListener,View.OnTouchListener {

	// GUI Menu
	private cls_menu Menu_Custom;
	private cls_topmenu TopMenu;
	
	cls_menu.cls_menu_item mnuClose;
	cls_menu.cls_menu_item mnuMenu;
	/**
	 * Swipe limits are compared with MotionEvent coordinates in pixels and GestureDetector
	 * velocities in pixels per second; onFling traces a worked case.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;
	
	private GestureDetector m_gestureDetector;
    protected GestureDetector gestureScanner;
	
	/**
	 * Customer data source, taken from the application singleton at the start of onCreate;
	 * GetOpenItem reads through it.
	 */
	private cls_mst_cust custDB;
	
    TabHost tabs;
	
    /**
     * Stays "" when the screen is started without extras, and GetOpenItem then queries with "".
     */
    String strCustCode = "";
	String strCustName = "";
	String strDocNo = "";
	/**
	 * Holds one row per cursor row, with the seven grid keys plus "remarks", which gets no column
	 * style but is passed on when a row is tapped.
	 */
	private cls_datatable dtOpenItem = new cls_datatable();
	cls_format format = new cls_format();
	/**
	 * Running total of raw doc_bal values; GetOpenItem never resets it, so it is correct only
	 * because onCreate calls GetOpenItem once per instance.
	 */
	Double dblTtlAmt = 0.000;
	
	cls_datagrid lv;
	// onActivity Result
	final int PICK1 =1;
	AlertDialog alert; 
	AlertDialog.Builder builder;
	
	/********** Variable Declare **********/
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
	/**
	 * Set from the ClassicView extra when extras exist; Bundle.getBoolean gives false for a
	 * missing key, so extras without that key turn classic view off.
	 */
	private boolean classicView = true;
	
	/**
	 * Labels of the unlocked screens, in the order RetriveOnOffFeatures adds them; LoadMenuItem
	 * shows them in the info dialog.
	 */
	private CharSequence[] items;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		m_gestureDetector = new GestureDetector(this);
       
		custDB = EchoPlusApp.getInstance().getCustomerDB();
		
		try {
			// Set View to frm_mst_cust_dtl_open_item.xml
			setContentView(R.layout.frm_mst_cust_dtl_open_item);
			
			// Must run before the menus are built, because it sets the lock flags and the items
			// array they depend on.
			RetriveOnOffFeatures();

			Menu_Custom = new cls_menu(this);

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

			Menu_Custom.create();

            // Keeps the soft keyboard closed when the screen opens, even though the screen
            // contains EditText fields.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// Customer Control
			EditText txt_Cust_Code = (EditText) findViewById(R.id.txt_Cust_Code);
			EditText txt_Cust_Name = (EditText) findViewById(R.id.txt_Cust_Name);			
			
			// Retrieve the Customer Parameter
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			// Get the Information
			if (myBundle != null) {
										
				strCustCode = myBundle.getString("Cust_Code");
				strCustName = myBundle.getString("Cust_Name");
				
				txt_Cust_Code.setText(strCustCode);
				txt_Cust_Name.setText(strCustName);
				classicView = myBundle.getBoolean("ClassicView");
			}
			
			
			// Open Item List
			lv = (cls_datagrid) findViewById(R.id.lst_cust_open_item);
			// Execute getOpenItem()
			GetOpenItem();
			
			// DataGrid Properties setting
			lv.addColumnStyle(getString(R.string.cust_dtl_doc_no), "doc_no", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_doc_date), "doc_date", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_due_date), "due_date", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_doc_type), "doc_type", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_doc_bal), "doc_bal", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_shipto_date), "shipto_date", 150);
			lv.addColumnStyle(getString(R.string.cust_dtl_prd_disc), "prp_disc", 150);

			lv.setDataSource(dtOpenItem);
			lv.create();
			lv.refresh();
			
			lv.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					LvOnItemClick(parent, view, position, id);
				}
			});
		} catch (Exception ex) {
			// A failure at any earlier step, including a ParseException from GetOpenItem, shows an
			// error dialog and skips the rest of the setup, so the grid may be left without data
			// or click handling.
			cls_dialog.Err(this, ex.getMessage());
		}		
	}

	/**
	 ********** Star Region: openItemList **********
	 */
	
	private void GetOpenItem() throws ParseException {	
		
		// Declare Variable
		Double dbAmt = 0.000;
		
		// Columns are added each time the method runs, so it relies on being called once on the
		// empty table.
		dtOpenItem.addColumn("doc_no");
		dtOpenItem.addColumn("doc_date");
		dtOpenItem.addColumn("due_date");
		dtOpenItem.addColumn("doc_type");
		dtOpenItem.addColumn("doc_bal");
		dtOpenItem.addColumn("shipto_date");
		dtOpenItem.addColumn("prp_disc");
		
		dtOpenItem.addColumn("remarks");
		
		// The cursor is closed in the finally block even if parsing or formatting throws part way
		// through.
		Cursor csr = custDB.RetrieveCustOpenItem(strCustCode);
		try {
		// Move Cursor pointer to the first position
		csr.moveToFirst();
		// loop start from first row till last row
		while(!csr.isAfterLast()){
			cls_datatable.cls_datarow dr = dtOpenItem.newRow();
			// The loop body runs getColumnCount()-1 times and sets the same fields from the
			// current row on each pass; a cursor with one column or fewer runs it zero times and
			// leaves the row unset.
			for(int j=0;j<csr.getColumnCount()-1;j++){
				csr.getString (j);
				
				dr.set("doc_no",csr.getString(csr.getColumnIndex("doc_no")));
				
				// A non-empty date shorter than ten characters makes substring throw, which ends
				// onCreate in the error dialog.
				if ((csr.getString(csr.getColumnIndex("doc_date")) == null || csr.getString(csr.getColumnIndex("doc_date")).compareTo("") == 0)) {
					dr.set("doc_date","");
				} else {
					dr.set("doc_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("doc_date")).substring(0,10)));
				}
				if ((csr.getString(csr.getColumnIndex("due_date")) == null || csr.getString(csr.getColumnIndex("due_date")).compareTo("") == 0)) {
					dr.set("due_date","");
				} else {
					dr.set("due_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("due_date")).substring(0,10)));
				}
								
				dr.set("doc_type",csr.getString(csr.getColumnIndex("doc_type")));
				
				// The balance is first read as a string to test whether it is present, then read
				// again as a double for currency formatting.
				if ((csr.getString(csr.getColumnIndex("doc_bal")) == null || csr.getString(csr.getColumnIndex("doc_bal")).compareTo("") == 0)) {
					dr.set("doc_bal", "");
				} else {
					Double dblDocBal = csr.getDouble(csr.getColumnIndex("doc_bal"));
					dr.set("doc_bal",cls_format.formatCurrency(dblDocBal));
				}
								
				if ((csr.getString(csr.getColumnIndex("shipto_date")) == null || csr.getString(csr.getColumnIndex("shipto_date")).compareTo("") == 0)) {
					dr.set("shipto_date","");
				} else {
					dr.set("shipto_date",cls_format.formatShortDateFrStr(csr.getString(csr.getColumnIndex("shipto_date")).substring(0,10)));
				}
				
				if ((csr.getString(csr.getColumnIndex("prp_disc")) == null || csr.getString(csr.getColumnIndex("prp_disc")).compareTo("") == 0)) {
					dr.set("prp_disc","");
				} else {
					
					dr.set("prp_disc",csr.getString(csr.getColumnIndex("prp_disc")));
				}
				
				
				if ((csr.getString(csr.getColumnIndex("remarks")) == null || csr.getString(csr.getColumnIndex("remarks")).compareTo("") == 0)) {
					dr.set("remarks", "");
				} else {
					dr.set("remarks",csr.getString(csr.getColumnIndex("remarks")));
				}
			}	
			
			// Only add a balance to the total when one is present
			String strBal = csr.getString(csr.getColumnIndex("doc_bal"));
			if (strBal != null && strBal.compareTo("") != 0) {
				dbAmt = Double.parseDouble(strBal);
				dblTtlAmt = dblTtlAmt + dbAmt;
			}
			
			// add the filled row into the stable (table).
			dtOpenItem.add(dr);
			// Move pointer to the next row.
			csr.moveToNext();
		}
		
		} finally {
			csr.close();
		}
		// Written after the cursor is closed; with no open items it shows formatCurrency(0.0).
		EditText txtTtlAmt = (EditText) findViewById(R.id.txt_Cust_Open_Ttl_OS_Amt);
		txtTtlAmt.setText(cls_format.formatCurrency(dblTtlAmt).toString());			
	}	
	
	/*********** End of Region: openItemList **********/

	/**
	 ********** Star Region: LVOpenItemOnClick **********
	 */
	
	/**
	 * <p>
	 * Override OnClick function for ListView (lv)
	 * Things to do if ListView (lv) is clicked
	 * 
	 * @param parent
	 * @param view
	 * @param position
	 * @param id
	 * <p>	
	 */

		public void LvOnItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// -1 means no row, so nothing is started.
			if (position != -1) {

				try {
					
					// The values come from the table rather than the cursor, so Open_Amt carries
					// the currency-formatted text and not the raw number.
					String strRemarks = dtOpenItem.getRow(position).get("remarks").toString();
					String strDocBal = dtOpenItem.getRow(position).get("doc_bal").toString();
					String strDocNo = dtOpenItem.getRow(position).get("doc_no").toString();
					
					// Bundle to pass the parameter to different form.
					Bundle rptData = new Bundle();
					rptData.putString("Cust_Code", strCustCode);
					rptData.putString("Cust_Name", strCustName);
					// The document number is trimmed before it is passed on.
					rptData.putString("Doc_No", strDocNo.trim());
					rptData.putString("Open_Amt", strDocBal);
					rptData.putString("Remarks", strRemarks);
					rptData.putBoolean("ClassicView", classicView);

					Intent i = new Intent(this,cls_cust_dtl_open_item_dtl.class);
					i.putExtras(rptData);
					// This screen stays open underneath the detail screen.
					startActivityForResult(i, PICK1);

				} catch (Exception ex) {
					cls_dialog.Err(this, ex.getMessage());
				}
			}

		}
	
	/*********** End of Region: LVOpenItemOnClick **********/
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Outside classic view, true is returned without adding any items. The ids added here are
		// the case values handled in onOptionsItemSelected.
		super.onCreateOptionsMenu(menu);

		if(!classicView){
			return true;
		}
		
		// Back is always shown. No item with id 5 is added, so case 5 cannot be reached from this
		// menu.
		menu.add(0,1, 0, R.string.mnu_back);
		if(!CustGeneralLock) menu.add(0,2, 0, R.string.mnu_general_info);
		if(!CustContLock) menu.add(0,3, 0, R.string.mnu_contact);
		if(!CustDeliveryLock) menu.add(0,4, 0, R.string.mnu_delivery_add);
		if(!CustArAgingLock) menu.add(0,6, 0, R.string.mnu_ar_aging);
		if(!CustMthAchLock) menu.add(0,7, 0, R.string.mnu_mth_sls_hist);
		if(!CustMthTraLock) menu.add(0,8, 0, R.string.mnu_gds_rtn_hist);
		if(!CustInvoiceLock) menu.add(0,9, 0, R.string.mnu_inv_hist);
		if(!CustSFMSLock) menu.add(0,10, 0, R.string.mnu_fact_hist);
		if(!CustDRCLock) menu.add(0,11, 0, R.string.mnu_ifc_record);
		if(!CustOrdStatusLock) menu.add(0,12, 0, R.string.mnu_order_status);
		if(!CustPAFLock) menu.add(0,13, 0, R.string.mnu_paf);
		if(!CustPromoInfoLock) menu.add(0,14, 0, R.string.mnu_promotion);
		if(!CustPlanLock) menu.add(0,15, 0, R.string.mnu_preplan);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		
		
		// Every case passes the same extras. Unlike the dialog and flings, these cases do not
		// finish this screen, so Back returns here.
		Bundle rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);
		
		rptData.putBoolean("ClassicView", classicView);
		switch (item.getItemId()) {
		
			case 1:
				Intent i = new Intent(cls_cust_dtl_open_item.this, cls_cust.class);
				i.putExtras(rptData);
				startActivityForResult(i, PICK1);
				
				return true;
			case 2:
				Intent j = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_general.class);
				j.putExtras(rptData);
				startActivityForResult(j, PICK1);

				return true;
			case 3:
				Intent k = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_contact.class);
				k.putExtras(rptData);
				startActivityForResult(k, PICK1);

				return true;
				
	     	case 4:
	     		Intent l = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_del_add.class);
	     		l.putExtras(rptData);
				startActivityForResult(l, PICK1);

	     		return true;				
				
		    case 5:
		    	Intent m = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_open_item.class);
		    	m.putExtras(rptData);
				startActivityForResult(m, PICK1);
		    	
			    return true;				
					
			case 6:
				Intent n = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_ar_aging.class);
				n.putExtras(rptData);
				startActivityForResult(n, PICK1);

				return true;				
				
			case 7:
				Intent o = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_mth_sls_hist.class);
				o.putExtras(rptData);
				startActivityForResult(o, PICK1);

				return true;	
			case 8:
				Intent p = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_mth_grtn_hist.class);
				p.putExtras(rptData);
				startActivityForResult(p, PICK1);

				return true;		
				
	     	case 9:
	     		Intent q = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_inv_hist.class);
	     		q.putExtras(rptData);
				startActivityForResult(q, PICK1);

	     		return true;
	     		
	     	case 10:
	     		Intent r = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_mth_fact_hist.class);
	     		r.putExtras(rptData);
				startActivityForResult(r, PICK1);
	     		
	     		return true;
	     		
	     	case 11:
	     		Intent s = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_ifc.class);
	     		s.putExtras(rptData);
				startActivityForResult(s, PICK1);
	     		
	     		return true;	
			
	     	case 12:
	     		Intent t = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_order_status.class);
	     		t.putExtras(rptData);
				startActivityForResult(t, PICK1);
	     		
	     		return true;	
	     		
	     	case 13:
	     		Intent u = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_paf.class);
	     		u.putExtras(rptData);
				startActivityForResult(u, PICK1);
	     		
	     		return true;	
	     		
	     	case 14:
	     		Intent v = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_promo.class);
	     		v.putExtras(rptData);
	     		startActivityForResult(v, PICK1);
	     		
	     		return true;	
	     		
	     	case 15:
	     		Intent w = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_preplan.class);
	     		w.putExtras(rptData);
				startActivityForResult(w, PICK1);
	     		
	     		return true;

	     	// The action-bar home button closes this screen.
	     	case android.R.id.home:
	     		finish();
                return true;	     		
				
			default:
				return super.onOptionsItemSelected(item);
		}		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent ){
		super.onActivityResult(requestCode, resultCode, intent);		
	}
	
	/**
	 * Each lock flag is read from its own setting key, and the items array is then rebuilt from
	 * the unlocked screens. The order of the if statements sets the order of the dialog entries.
	 */
	private void RetriveOnOffFeatures(){
		CustGeneralLock = cls_variable.retrieveLockSetting("cust_general_lock");
		CustContLock = cls_variable.retrieveLockSetting("cust_cont_lock");
		CustDeliveryLock = cls_variable.retrieveLockSetting("cust_dlvy_lock");
		CustOpenItemLock = cls_variable.retrieveLockSetting("cust_open_item_lock");
		CustArAgingLock = cls_variable.retrieveLockSetting("cust_ar_aging_lock");
		CustMthAchLock = cls_variable.retrieveLockSetting("cust_mth_ach_lock");
		CustInvoiceLock = cls_variable.retrieveLockSetting("cust_invoice_lock");
		CustSFMSLock = cls_variable.retrieveLockSetting("cust_sfms_lock");
		CustDRCLock = cls_variable.retrieveLockSetting("cust_drc_lock");
		CustOrdStatusLock = cls_variable.retrieveLockSetting("cust_ord_status_lock");
		CustPromoLock = cls_variable.retrieveLockSetting("cust_promo_lock");
		CustPlanLock = cls_variable.retrieveLockSetting("cust_plan_lock");
		CustMthTraLock = cls_variable.retrieveLockSetting("cust_mth_tra_lock");
		CustPromoInfoLock = cls_variable.retrieveLockSetting("cust_promo_info_lock");
		CustPAFLock = cls_variable.retrieveLockSetting("cust_paf_lock");
		
		List<String> actions=new ArrayList<String>();
		
		if (!CustGeneralLock)
			actions.add(getString(R.string.mnu_custgen_generalinfo));
		
		if (!CustContLock)
			actions.add(getString(R.string.mnu_custgen_contact));
		
		if (!CustDeliveryLock)
			actions.add(getString(R.string.mnu_custgen_deliveryaddress));
		
		if (!CustOpenItemLock)
			actions.add(getString(R.string.mnu_custgen_openitem));
		
		if (!CustArAgingLock)
			actions.add(getString(R.string.mnu_custgen_ARaging));
		
		if (!CustMthAchLock)
			actions.add(getString(R.string.mnu_custgen_mthsaleshistory));
		
		if (!CustMthTraLock)
			actions.add(getString(R.string.mnu_custgen_mthgoodsreturnhistory));
		
		if (!CustInvoiceLock)
			actions.add(getString(R.string.mnu_custgen_invoicehistory));
		
		if (!CustSFMSLock)
			actions.add(getString(R.string.mnu_custgen_FACThistory));
		
		if (!CustDRCLock)
			actions.add(getString(R.string.mnu_custgen_IFCrecord));
		
		if (!CustOrdStatusLock)
			actions.add(getString(R.string.mnu_custgen_orderstatus));
		
		if (!CustPAFLock)
			actions.add(getString(R.string.mnu_custgen_PAF));
		
		if (!CustPromoInfoLock)
			actions.add(getString(R.string.mnu_custgen_promotioninfo));
		
		if (!CustPlanLock)
			actions.add(getString(R.string.mnu_custgen_planhistory));

		
		
		// An array of exactly as many labels as screens left unlocked; if every screen is locked,
		// it is empty.
		items = actions.toArray(new CharSequence[actions.size()]);
		
		
	}
	
	/**
	 * The chosen entry is identified by its label text, not by its index, because locked screens
	 * shift the positions in items. Each branch starts the target screen and then finishes this
	 * one, so Back does not return here.
	 */
	private void LoadMenuItem() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.mnu_custgen_selection));
		
		builder.setItems(items, new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int item) {
			   
				// Bundle to pass the parameter to different form.
				Bundle rptData = new Bundle();
				rptData.putString("Cust_Code", strCustCode);
				rptData.putString("Cust_Name", strCustName);
				
				rptData.putBoolean("ClassicView", classicView);
				// The label at the tapped position is compared with each resource string in turn;
				// at most one branch runs.
				String strSelected = items[item].toString();							
				
				// String.matches must match the whole label, so the label has to equal the
				// resource text for its branch to run.
				if (strSelected.matches(getString(R.string.mnu_custgen_generalinfo))) {
					Intent j = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_general.class);
					j.putExtras(rptData);
					startActivityForResult(j, PICK1);
					finish();					
				
				} else if (strSelected.matches(getString(R.string.mnu_custgen_contact))) {
					Intent k = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_contact.class);
					k.putExtras(rptData);
					startActivityForResult(k, PICK1);
					finish();	
				
				} else if (strSelected.matches(getString(R.string.mnu_custgen_deliveryaddress))) {
					Intent l = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_del_add.class);
		     		l.putExtras(rptData);
					startActivityForResult(l, PICK1);
					finish();		
				
				} else if (strSelected.matches(getString(R.string.mnu_custgen_openitem))) {
					// Picking Open Item starts a new copy of this screen and closes the current
					// one, which reloads the data.
					Intent m = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_open_item.class);
					m.putExtras(rptData);
					startActivityForResult(m, PICK1);
					finish();	
					
				} else if (strSelected.matches(getString(R.string.mnu_custgen_ARaging))) {
					Intent n = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_ar_aging.class);
					n.putExtras(rptData);
					startActivityForResult(n, PICK1);
					finish();
					
				} else if (strSelected.matches(getString(R.string.mnu_custgen_mthsaleshistory))) {
					Intent o = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_mth_sls_hist.class);
					o.putExtras(rptData);
					startActivityForResult(o, PICK1);
					finish();	
				
				} else if (strSelected.matches(getString(R.string.mnu_custgen_mthgoodsreturnhistory))) {
					Intent p = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_mth_grtn_hist.class);
		     		p.putExtras(rptData);
					startActivityForResult(p, PICK1);
					finish();		
		     		
				} else if (strSelected.matches(getString(R.string.mnu_custgen_invoicehistory))) {
					Intent q = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_inv_hist.class);
		     		q.putExtras(rptData);
					startActivityForResult(q, PICK1);
					finish();				
					
				} else if (strSelected.matches(getString(R.string.mnu_custgen_FACThistory))) {
					Intent r = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_mth_fact_hist.class);
		     		r.putExtras(rptData);
					startActivityForResult(r, PICK1);
					finish();						

				} else if (strSelected.matches(getString(R.string.mnu_custgen_IFCrecord))) {
					Intent s = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_ifc.class);
		     		s.putExtras(rptData);
					startActivityForResult(s, PICK1);
					finish();	

				} else if (strSelected.matches(getString(R.string.mnu_custgen_orderstatus))) {
					Intent t = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_order_status.class);
		     		t.putExtras(rptData);
					startActivityForResult(t, PICK1);
					finish();					
					
				} else if (strSelected.matches(getString(R.string.mnu_custgen_PAF))) {
					Intent u = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_paf.class);
		     		u.putExtras(rptData);
					startActivityForResult(u, PICK1);
					finish();		

				} else if (strSelected.matches(getString(R.string.mnu_custgen_promotioninfo))) {
					Intent v = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_promo.class);
		     		v.putExtras(rptData);
					startActivityForResult(v, PICK1);
					finish();	

				} else if (strSelected.matches(getString(R.string.mnu_custgen_planhistory))) {
					Intent w = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_preplan.class);
		     		w.putExtras(rptData);
					startActivityForResult(w, PICK1);
					finish();
				}
		    
		   }
		});
		
		// The dialog is kept in the alert field after it is shown.
		alert = builder.create();
		alert.show();
	}	
	
	
	/**
	 ********** Star Region: mnuMain **********
	 */
	private void mnuMenuOnClick(View v) {
		
		
		LoadMenuItem();
	}	
	
	private void mnuCloseOnClick(View v) {
		// Closes only this screen; no result is set.
		super.finish();
	}
	
	// Let the gesture detector see touches before the child views do, so swipes work over the grid
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When the detector reports the event as handled, for example a fling that navigated, the
		// child views do not receive it.
		if (this.m_gestureDetector != null && this.m_gestureDetector.onTouchEvent(ev)) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	    // Passes the event to the detector but returns false, leaving it unconsumed for the
	    // framework.
	    this.m_gestureDetector.onTouchEvent(event);    
	    return false;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
	    // Returns false, so the view still handles the touch itself.
	    this.m_gestureDetector.onTouchEvent(event);
	    return false;
	}
	
	
	/**
	 * A fling is ignored if it drifts more than 250 px vertically. Otherwise it must cover more
	 * than 120 px horizontally at more than 200 px/s. Right to left opens AR aging, and left to
	 * right opens the delivery address screen. For example, from (500,300) to (350,320) at
	 * velocityX -900, dy is 20 and dx is 150, so AR aging opens if it is unlocked.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		
		// Outside classic view every fling is left unhandled, without navigating.
		if(!classicView) return false;
		
		Bundle rptData = new Bundle();
		rptData.putString("Cust_Code", strCustCode);
		rptData.putString("Cust_Name", strCustName);
		
		rptData.putBoolean("ClassicView", classicView);
		// This check runs after the extras are built, so a rejected fling simply leaves the bundle
		// unused.
		if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
			return false;	        
	    // right to left swipe	        
	    if(!CustArAgingLock && e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {	            
	    	
	    	Intent k = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_ar_aging.class);
	    	k.putExtras(rptData);
			startActivityForResult(k, PICK1);
	    	// This screen finishes after starting the next one, so a swipe replaces it rather than
	    	// stacking on top of it.
	    	finish();
	    	return true;
	    	
	    }  else if (!CustDeliveryLock && e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
	    	
	    	Intent k = new Intent(cls_cust_dtl_open_item.this, cls_cust_dtl_del_add.class);
	    	k.putExtras(rptData);
			startActivityForResult(k, PICK1);	
	    	finish();
	    	return true;
	    } 
	    return false; 
	}

	@Override
	public boolean onDown(MotionEvent e) {
		
		// The remaining gesture callbacks return false or do nothing, so taps, scrolls and long
		// presses do not trigger navigation.
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
				
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		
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
