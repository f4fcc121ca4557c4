package quavovio;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import beldetix.cls_variable;

import pridetor.cls_dialog;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.Calendar;

import revamp.EPActivityBase;

public class cls_so_old
		extends EPActivityBase
		implements   View.OnClickListener,
		  			 AdapterView.OnItemSelectedListener,
		  			 AdapterView.OnItemClickListener,
		  			 TabHost.OnTabChangeListener,
		  			 android.view.View.OnFocusChangeListener
{
	//Menu
	private cls_topmenu TopMenu;
	//Passed values and state
	private String 			strCustCode,
							strContCode,
							strVisitID,
							strTxnStatus,
							strTxnNo,
							strCustName,
							strContName,
							strBackDate,
							strMode,
							strSalesAreaCode,
							strPriceChangeInd = "P",
							strGST;
	private Calendar      	calDateIn;
	/**
	 * Default scale for normal and small screens. It changes only for large and xlarge.
	 */
	private float 	  	  	fscale = 1;
	//DataTable
	private cls_datatable 	dtSOSumm =  new cls_datatable(),
							dtSOHdrDisc =  new cls_datatable(),
							dtSOHDR =  new cls_datatable();;

	private cls_datagrid 	dgSOSumm;
	/**
	 * Static, so the tab host is shared by every instance of this activity and reassigned on each
	 * onCreate.
	 */
	public  static TabHost tabHost;
	protected Spinner 		spnPrdUOM;
	protected Spinner spnSLoc;
	protected Spinner spnLineType;
	protected Spinner spnPackage;
	protected ArrayAdapter<Object> adapterPrdUOM;
	protected EditText txtTxnNo;
	private cls_edit_text txtCustomPrdCode;
	protected EditText txtPrdCode;
	protected EditText txtPrdName;
	protected EditText txtPrice;
	protected EditText txtQty;
	protected EditText txtAmt;
	protected EditText txtCustName;
	protected TextView txtBonus;
	protected EditText txtRemarks;
    protected  EditText txtPONo;
	protected EditText txtTtlOrdQty;
	protected EditText txtTtlFOCQty;
	protected EditText txtTtlAmt;
	protected EditText txtTtlDisc;
	protected EditText txtTtlGSTAmt;
	protected EditText txtOrdNet;
	protected EditText txtNet;
	protected EditText txtOrdType;



	protected Button btnPrdCode;
	protected Button btnSOEAN;
	protected Button btnLineDisc;
	protected Button btnPrice;
	protected Button btnDlvry;
	protected Button btnPayTerm;
	protected Button btnHdrDisc;
	protected Button btnHdrRemakrs;
	protected cls_edit_text txtEANNo;
	protected EditText etEAN;
	private Button btnStklvl;


	protected TextView lblOrdType;

	private String strPrdExc;
	protected EditText txtPerson;
	protected EditText txtContractNo;

	//Spinner item holding a display text and a value
	public class Object {
		private String mText;
		private String mValue;

		public Object(String text, String value) {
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

		public void setText(String mText) {
			this.mText = mText;
		}

		/**
		 * Returning the text makes spinners show mText while code reads the code through
		 * getValue().
		 */
		@Override
		public String toString() {
			return mText;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_txn_so_old);
		// Fixed portrait orientation, so the screen-size scaling below is the only layout
		// adaptation.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try {
			/*Top Menu - Start*/
			this.TopMenu = new cls_topmenu(this);
			this.TopMenu.setTitle(getString(R.string.tmnu_salesorder_title));

			cls_menu.cls_menu_item mnuHelp;
			mnuHelp = this.TopMenu.newMenuItem(R.drawable.ic_menu_help);

			this.TopMenu.addMenuItem(mnuHelp, cls_menu.RIGHT);

			//Once all items are added, call create method in cls_topmenu
			this.TopMenu.create();

			mnuHelp.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {mnuHelpOnClick(v);}
			});
			/*Top Menu - End*/

			//Forms control
			this.calDateIn = Calendar.getInstance();

			// get passed value - start
			Intent myLocalIntent = getIntent();
			Bundle myBundle = myLocalIntent.getExtras();
			if (myBundle !=  null)
			{
				//Get passed data
				this.strCustCode = myBundle.getString("Cust_Code");
				this.strCustName = myBundle.getString("Cust_Name");
				this.strContCode = myBundle.getString("Cont_Code");
				this.strContName = myBundle.getString("Cont_Name");
				this.strVisitID = myBundle.getString("Visit_ID");
				this.strTxnStatus = myBundle.getString("txn_status");
				this.strBackDate = myBundle.getString("back_date");
				this.strMode = myBundle.getString("Mode");
				this.strTxnNo = myBundle.getString("Txn_No");
				this.strSalesAreaCode = myBundle.getString("Sales_Area_Code");
				this.strGST = myBundle.getString("GST");

			}

			// Only an empty GST extra becomes "0". A missing extra or missing bundle leaves strGST
			// null.
			if ("".equals(this.strGST))
			{
				this.strGST = "0";
			}

			// get passed value - end

			//EAN
			this.txtEANNo = (cls_edit_text) findViewById(R.id.txn_so_txt_ean);

			cls_edit_text.cls_button btnEAN;
			btnEAN = txtEANNo.newButton(R.drawable.ic_menu_search);

			this.txtEANNo.add(btnEAN, 0);

			this.etEAN = this.txtEANNo.getEditText();
			this.etEAN.setHint(R.string.txn_so_txt_ean);

			this.etEAN.setOnClickListener(this);
			btnEAN.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadPrdByBarcode(etEAN.getText().toString());

				}
			});

			//Set up menu
			SetupMenu();

			//Inisialise object	
			this.txtOrdType = (EditText) findViewById(R.id.txn_so_txt_ord_type);
			this.lblOrdType = (TextView) findViewById(R.id.txn_so_lbl_ord_type);

			this.spnPrdUOM = (Spinner) findViewById(R.id.txn_so_ddl_uom);
			this.spnPrdUOM.setOnItemSelectedListener(this);

			this.spnSLoc = (Spinner) findViewById(R.id.txn_so_ddl_sloc);
			this.spnSLoc.setOnItemSelectedListener(this);
			
			this.spnLineType = (Spinner) findViewById(R.id.txn_so_ddl_line_type);
			this.spnLineType.setOnItemSelectedListener(this);


			tabHost = (TabHost) findViewById( R.id.tabhostSO);

			this.btnPrdCode = (Button) findViewById(R.id.txn_so_btn_prd_code);
			this.btnPrdCode.setOnClickListener(this);

			cls_edit_text.cls_button btnPrdSearch;

			this.txtCustomPrdCode = (cls_edit_text) findViewById(R.id.txn_so_txt_prd_code);
			btnPrdSearch = this.txtCustomPrdCode.newButton(R.drawable.ic_menu_search);
			this.txtCustomPrdCode.add(btnPrdSearch, 0);

			this.txtPrdCode = this.txtCustomPrdCode.getEditText();
			this.txtPrdCode.setOnClickListener(this);

			btnPrdSearch.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LoadPrdByCode(txtPrdCode.getText().toString());

				}
			});



			this.btnLineDisc = (Button) findViewById(R.id.txn_so_btn_line_discount);
			this.btnLineDisc.setOnClickListener(this);

			this.btnPrice = (Button) findViewById(R.id.txn_so_btn_change_price);
			this.btnPrice.setOnClickListener(this);


			this.btnStklvl = (Button) findViewById(R.id.frm_txn_so_btnStkLvl);
			this.btnStklvl.setOnClickListener(this);

			this.spnPackage = (Spinner) findViewById(R.id.txn_so_spn_package);
	        ArrayAdapter<CharSequence> adapter;
	        adapter = ArrayAdapter.createFromResource(this, 
		                R.array.txn_so_pkg_array, 
		                R.layout.frm_spinner_text );

		     adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		     this.spnPackage.setAdapter(adapter);
		     this.spnPackage.setOnItemSelectedListener(this);
							
			this.txtPrdName = (EditText) findViewById(R.id.txn_so_txt_prd_desc);
			this.txtPrice = (EditText) findViewById(R.id.txn_so_txt_price);
			// set money value filter on the price
			InputFilter filter = new MoneyValueFilter();
			this.txtPrice.setFilters(new InputFilter[] { filter });
			this.txtQty = (EditText) findViewById(R.id.txn_so_txt_qty);
			this.txtAmt = (EditText) findViewById(R.id.txn_so_txt_amt);
			this.txtNet = (EditText) findViewById(R.id.txn_so_txt_net);
			this.txtBonus = (TextView) findViewById(R.id.txn_so_lbl_bonus2);
			this.txtPrice.setOnClickListener(this);

			this.btnSOEAN = (Button) findViewById(R.id.txn_so_btn_ean);
			this.btnSOEAN.setOnClickListener(this);

			this.txtPrice.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				// Price watcher. It runs only while a product code is set and the price field is
				// enabled. That keeps the programmatic price changes on read-only transactions
				// from recalculating.
				public void afterTextChanged(Editable s) {
					//Variable
					Double dblUnitPrice;
					Double dblQty;
					Double dblAmt;

					if (!txtPrdCode.getText().toString().equals("") && txtPrice.isEnabled()) {

						//Retrieve price and qty - start
						String strPrice = txtPrice.getText().toString().replace(",", "");
						String strQty = txtQty.getText().toString();

						// An empty or "0" quantity, or an empty price, returns without touching
						// the amount, so a stale amount can remain.
						if (strQty.equals("") || strQty.equals("0")) {
							return;
						} else if (strPrice.equals("")) {
							return;
						}

						if(!IsDouble(strPrice)) {
							txtAmt.setText("0.00");
						}else if(strPrice.equals("0.00")) {
							txtAmt.setText("0.00");
						}
						else if (strPrice != null && strPrice.compareTo("") != 0 &&
								strQty != null && strQty.compareTo("") != 0) {
							dblUnitPrice = Double.parseDouble(strPrice);
							dblQty = Double.parseDouble(strQty);

							//Calculate Amount
							dblAmt = dblUnitPrice * dblQty;

							txtAmt.setText(cls_format.formatCurrency(dblAmt).toString());
							// Net is set equal to the gross amount here. Line discounts are not
							// applied on this path.
							txtNet.setText(cls_format.formatCurrency(dblAmt).toString());
						}
					}
				}
			});
			// Quantity watcher. It needs a product code and a non-empty UOM adapter before it does
			// anything. Empty quantity, "0" or empty price return early and leave the old amount
			// in place.
			this.txtQty.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}
				 public void afterTextChanged(Editable s) {
					//Variable
					Double dblUnitPrice;
					Double dblQty;
					Double dblAmt;

					if (!txtPrdCode.getText().toString().equals("")) {
						if (!adapterPrdUOM.isEmpty()) {
							String strPrice = txtPrice.getText().toString();
							String strQty = txtQty.getText().toString();

							if (strQty.equals("0") || strQty.equals("")) {
								return;
							}
							else if(strPrice.equals("")) {
								return;
							}

								if (strQty != null && strQty.compareTo("") != 0) {
									// Pricing is looked up again unless strPriceChangeInd is "C".
									// It starts as "P", so only a "C" keeps the current price
									// field as typed.
									if(!strPriceChangeInd.equals("C")) {
										CheckPricing(txtPrdCode.getText().toString(), ((Object) spnPrdUOM.getSelectedItem()).getText(), strQty, "No");
									}
									strPrice = txtPrice.getText().toString();
								}


							// Check the setting of default line type code
							LoadLineTypeInd(((Object)spnLineType.getSelectedItem()).getValue(), "N");

							// The price is read again after CheckPricing and LoadLineTypeInd, so
							// the amount uses whatever the price field holds after those calls.
							strPrice = txtPrice.getText().toString();
							if(!IsDouble(strPrice)) {
								txtAmt.setText("0.00");
							}else if(strPrice.equals("0.00")) {
								txtAmt.setText("0.00");
							}
							else if (strPrice != null && strPrice.compareTo("") != 0 &&
									strQty != null && strQty.compareTo("") != 0) {
								// Commas are stripped before parsing. For example, "1,250.50" ×
								// qty 2 gives 2501.0, which is passed to formatCurrency.
								dblUnitPrice = Double.parseDouble(strPrice.replace(",", ""));
								dblQty = Double.parseDouble(strQty);

								dblAmt = dblUnitPrice * dblQty;

								txtAmt.setText(cls_format.formatCurrency(dblAmt).toString());
								// Unlike the price watcher, the net value here comes from
								// ItemCalculateNetValue, not a copy of the amount.
								ItemCalculateNetValue();

							}
					}

				}
			}});
				
		    this.txtQty.setOnFocusChangeListener(this);
		    this.txtQty.setOnClickListener(this);

			this.txtTxnNo = (EditText) findViewById(R.id.txn_so_txt_txn_no);
			this.txtCustName = (EditText) findViewById(R.id.txn_so_txt_cust_name);
			this.txtCustName.setText(strCustName);
			this.txtRemarks = (EditText) findViewById(R.id.txn_so_txt_remarks);
			this.txtRemarks.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// ENTER is consumed so the field never gets a newline. Other keys fall through
					// to normal handling.
					if( keyCode == KeyEvent.KEYCODE_ENTER ){ return true; } return false;
				}
			});
			this.txtTtlOrdQty = (EditText) findViewById(R.id.txn_so_txt_ttl_ord_qty);
			this.txtTtlFOCQty = (EditText) findViewById(R.id.txn_so_txt_ttl_foc_qty);
			this.txtTtlAmt = (EditText) findViewById(R.id.txn_so_txt_ttl_amt);
			this.txtTtlDisc = (EditText) findViewById(R.id.txn_so_txt_ttl_disc);
			this.txtTtlGSTAmt = (EditText) findViewById(R.id.txn_so_txt_gsc_amt);
			this.txtOrdNet = (EditText) findViewById(R.id.txn_so_txt_hdr_net);
			this.txtPONo = (EditText) findViewById(R.id.txn_so_txt_po);
			this.txtPONo.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Same ENTER suppression as remarks, keeping the PO number on one line.
					if( keyCode == KeyEvent.KEYCODE_ENTER ){ return true; } return false;
				}
			});

			this.txtPerson = (EditText) findViewById(R.id.txn_so_txt_Person);
			this.txtContractNo = (EditText) findViewById(R.id.txn_so_txt_contract_number);

			this.btnDlvry = (Button) findViewById(R.id.txn_so_btn_dlvry);
			this.btnDlvry.setOnClickListener(this);

			this.btnPayTerm = (Button) findViewById(R.id.txn_so_btn_pay_term);
			this.btnPayTerm.setOnClickListener(this);

			this.btnHdrDisc = (Button) findViewById(R.id.txn_so_btn_hdr_disc);
			this.btnHdrDisc.setOnClickListener(this);

			this.btnHdrRemakrs = (Button) findViewById(R.id.txn_so_btn_hdr_remarks) ;
			this.btnHdrRemakrs.setOnClickListener(this);

			//Setup Tab Host
			tabHost.setup();
			
			//Create Tab
			newTab("Item", getResources().getDrawable(R.drawable.so_product), R.id.tabItem);
			newTab("Packaging", getResources().getDrawable(R.drawable.so_product), R.id.tabProduct);
			newTab("Order", getResources().getDrawable(R.drawable.so_summary), R.id.tabOrder);
			newTab("Summary", getResources().getDrawable(R.drawable.so_report), R.id.tabSummary);			

			tabHost.setOnTabChangedListener(this);
			// Tab indices follow newTab order: 0 Item, 1 Packaging, 2 Order, 3 Summary.
			tabHost.setCurrentTab(0);
		
			//Assign data with column name - start
			this.dtSOHDR.addAllColumns(new String[]{"txn_no","txn_status","cust_code","cont_code","cont_name","sales_area_code","salesrep_code"
										,"shipto_code","shipto_date","visit_id","txn_date_in","txn_date_out","act_txn_date"
										,"po_no","ttl_ord_amt","disc_amt","pay_amt","remarks","print_count","urgent_flag"
										,"add_1","add_2","add_3","add_4","city","postcode","route_code","gst_amt"
										,"pay_term_code","pay_term_name","pay_date","cust_disc_mode","cust_disc_amt"
										,"signature","partial_dlvy","txn_timestamp","err_date","err_flag","err_desc"
										,"inv_ind", "desc_ind","ord_type","ord_reason","ord_person","contract_no"});
			
			//Summary Column Name
			this.dtSOSumm.addAllColumns(new String[]{"I","FOC","line_no","prd_code","prd_name","qty","uom_code","amt"
										,"net_price","disc_amt","disc_type","ord_type","foc_type","list_price","list_price_ind","ean_no"
										,"batch_no","foc_qty","foc_ind","foc_uom","pkg_code","pkg_qty","pkg_type","disc_reason"
										,"line_type_code","line_type_name","dg_grp_ind","foc_reason_code","list_price_ind","ext_foc_ind","prd_reason_code","prd_reason_name"
										,"line_type_ind","txn_timestamp","sloc"});
			
			//Discount Column Name
			this.dtSOHdrDisc.addAllColumns(new String[]{"I","disc_code","disc_type","disc_amt","disc_cond","reason_code","reason_name"}); 
		
			// Tables are cleared after the column definitions, so they start empty but keep their
			// schema before loading or binding.
			this.dtSOSumm.clear();
			this.dtSOHdrDisc.clear();
			
			//Screen resolution - start
			Configuration config = getResources().getConfiguration();
	        // Screen size class picks a width scale: 1 normal, 1.5 large, 2 xlarge. For example,
	        // prd_name 250 becomes 375 on large and 500 on xlarge. Tab padding grows from 0 to 55
	        // or 65 with it.
	        int size = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

	        if (size == Configuration.SCREENLAYOUT_SIZE_LARGE)
	        {
	        	fscale = (float)1.5;
	        	tabHost.setPadding(0, 55, 0, 0);
	        }
	        if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE)
	        {
	        	fscale = 2;
	        	tabHost.setPadding(0, 65, 0, 0);
	        }
	        
			//Summary - start
			this.dgSOSumm =  (cls_datagrid) findViewById(R.id.txn_so_summ);
			// Column styles must follow the fscale calculation above, because widths are computed
			// once here.
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_i), "I",(float) 20 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_f), "FOC",(float) 20 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_no), "line_no",(float) 26 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_name), "prd_name",(float) 250 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_qty), "qty",(float) 40 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_uom), "uom_code",(float) 50 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_amt), "amt",(float) 60 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_net_price), "net_price",(float) 60 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_disc_amt), "disc_amt",(float) 100 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_disc_type), "disc_type",(float) 100 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_order_type), "ord_type",(float) 0 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_sto_loc), "sloc",(float) 100 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_type), "foc_type",(float) 0 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_lst_price), "list_price",(float) 60 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_ean_no), "ean_no",(float) 0 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_batch_no), "batch_no",(float) 100 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_ind), "foc_ind",(float) 100 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_uom), "foc_uom",(float) 100 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type), "line_type_name",(float) 100 *fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_pkg_code), "pkg_code",(float) 100 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_pkg_qty), "pkg_qty",(float) 100 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_pkg_type), "pkg_type",(float) 50 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type_code), "line_type_code",(float) 100 * fscale);
			// This width and line_type_ind's 0 are not multiplied by fscale, so they stay fixed
			// across screen sizes.
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_dg_grp_ind), "dg_grp_ind", 70);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_reason_code), "foc_reason_code",(float) 100 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_lst_price_ind), "list_price_ind",(float) 100 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_ex_foc_ind), "ext_foc_ind",(float) 100 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_reason_code), "prd_reason_code",(float) 150 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_reason_name), "prd_reason_name",(float) 150 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type_ind), "line_type_ind", 0);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_code), "prd_code",(float) 120 * fscale);
			// The grid is bound to dtSOSumm, so later rows added to that table show after a
			// refresh.
			this.dgSOSumm.setDataSource(this.dtSOSumm);
			this.dgSOSumm.refresh();
			//Summary - end

			//Enable controls by setup setting
			if (cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1"))
				this.btnLineDisc.setEnabled(true);
			else
				this.btnLineDisc.setEnabled(false);
			
			if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1"))
				this.spnLineType.setEnabled(true);
			else
				this.spnLineType.setEnabled(false);
			
			if (cls_variable.retrieveSetupSettingValue("txn_so_price_ovr").equals("1"))
				this.btnPrice.setEnabled(true);
			else
				this.btnPrice.setEnabled(false);
			
			if (cls_variable.retrieveSetupSettingValue("txn_so_pay_term").equals("1"))
				this.btnPayTerm.setEnabled(true);
			else
				this.btnPayTerm.setEnabled(false);
			
			if (cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1"))
				this.btnHdrDisc.setEnabled(true);
			else
				this.btnHdrDisc.setEnabled(false);
			
			// Header remarks are enabled if any one of the three settings is "1".
			if (cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind").equals("1") || 
					cls_variable.retrieveSetupSettingValue("txn_so_undated_inv").equals("1") || 
					cls_variable.retrieveSetupSettingValue("txn_so_print_prd_eng").equals("1"))
				this.btnHdrRemakrs.setEnabled(true);
			else
				this.btnHdrRemakrs.setEnabled(false);

			//Hide the keyboard
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// matches() takes a regex, but "N" only matches the exact string "N". When the Mode
			// extra is absent strMode is null, this throws, and the catch at the end reports it,
			// skipping all later setup.
			if (this.strMode.matches("N")) {				
				//Set up on item click
				//Summary
				this.dgSOSumm.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {

						LvOnItemClick(parent, view, position, id);
					}

				});
				
				
				//Summary item long click
				this.dgSOSumm.setLvOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
												   int position, long id) {

						return LvOnItemLongClick(parent, view, position, id);

					}
				});
				
				
				//Generate txn number
				GetTxnNo();
				
				// The transaction number is generated before the proposed order is loaded, and the
				// pull matrix runs only for new orders.
				LoadSOProposeOrder(this.strCustCode);
				
				//Pull matrix
				if (cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1"))
					PullMatrix();
				
			}else{
				
				//Load header
				LoadSOHdr(this.strTxnNo);

				//Load detail
				LoadSODtl(this.strTxnNo);
				
				//Load header discount
				LoadSOHdrDisc(this.strTxnNo);
			
				//Set up on item click			
				this.dgSOSumm.setLvOnItemClickListener(new AdapterView.OnItemClickListener() {
	
			        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			        	LvOnItemClick(parent, view, position, id);
			        }
	
			  	});
								
				//Summary item long click
				//If status not K then no need action
				if(this.strTxnStatus.matches("K"))
					this.dgSOSumm.setLvOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
						public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
							return LvOnItemLongClick(parent, view, position, id);
						}
	  				});
				 			
			}//If mode


			//Get default minimum order value for customize order type
			GetMinValueandCustType();

			//Get customer payment term
			GetCustPayTerm();


			//Check from call setting to enable/disable the storage location from list
			if (cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1"))
			{
				spnSLoc.setEnabled(true);
			}else{
				spnSLoc.setEnabled(false);
			}
			
			//Hide the ord type when the borrow functionality is not enabled
			if (!cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind").equals("1"))
			{
				// Label and field are hidden together, so the layout collapses when borrow is off.
				txtOrdType.setVisibility(View.GONE);
				lblOrdType.setVisibility(View.GONE);
			}
			//check blocked account
			if (cls_variable.retrieveLockSettingValue("account_blocked").equals("1"))
			{
				//bind customer block indicator
				String strCustBlockInd =  CustomerBlockInd();

				// Each block indicator is null-checked. A null result shows no dialog.
				if (strCustBlockInd != null && strCustBlockInd.equals("Y")){

					AlertDialog alert_confirm = ShowCustomerBlockConfirmDialogBox();
					alert_confirm.show();

				}

				//bind cheque block indicator
				String strChequeBlockInd =  ChequeBlockInd();

				// Only the cheque indicator value "R3" raises the cheque dialog. Both dialogs can
				// appear one after the other.
				if ((strChequeBlockInd !=null) && (strChequeBlockInd.equals("R3"))){

					AlertDialog alert_confirm = ShowChequeBlockConfirmDialogBox();
					alert_confirm.show();
				} 
			}

			//Product exclusive check setting
			if (cls_variable.retrieveLockSetting("txn_so_prd_exc_check"))
			{
				// strPrdExc is set only when this lock setting holds. Otherwise it stays null.
				this.strPrdExc = "0";
			}

			//Show the order tab when there are items
			if (dtSOSumm.getRowSize() > 0)
			{
				// Index 2 is the Order tab. It opens when the loaded or proposed order already has
				// lines.
				tabHost.setCurrentTab(2);
			}

			//Edit mode of a transaction not in status K is read only
			if(this.strMode.equals("E") && !this.strTxnStatus.equals("K"))
			{
				//Disable editing
				this.txtPrdCode.setEnabled(false);
				this.txtQty.setEnabled(false);
				this.txtPrice.setEnabled(false);
				this.spnPrdUOM.setEnabled(false);
				this.spnLineType.setEnabled(false);
				this.spnSLoc.setEnabled(false);
				this.btnPrdCode.setEnabled(false);
				this.btnPrice.setEnabled(false);
				this.btnLineDisc.setEnabled(false);
				this.txtPONo.setEnabled(false);
				this.txtRemarks.setEnabled(false);
			}

			//Stock level handling and edit dialog
			initStkLvl();
			initEditDialog();

		}catch (Exception ex) {
			cls_dialog.Err(this, "cls_so.onCreate:" + ex.getMessage());
		}
	}

}
