/*
 * Builds and runs the product entry parts of two list screens: sales order lines kept in
 * cls_so_new.dtSOSumm, and DRC lines (shelf, store, proposal, batch, expiry) kept in
 * cls_drc_new.dtDtl. It also offers static lookups that turn database cursors into spinner lists,
 * including goods-return UOM and barcode helpers. A footer lets the user pick a "code - name"
 * product, then a UOM and a quantity, and then add a row to the shared static table; row adapters
 * draw that table and write each edit back into it. Prices and bonus lines come from tiered
 * lookups (customer, price group, customer group, standard), and CalculateTotal re-sums dtSOSumm
 * into the order header after changes. A stock-level dialog runs a SOAP download on a worker
 * thread and reports back through Handlers. The selected UOM, price, discount and bonus values
 * live in fields shared by the footers, dialogs and adapters, so the init methods must run before
 * any listener reads them.
 */
package alretec;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import dramerio.cls_datatable;

import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_grtn_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import torsarel.Agency;
import torsarel.LineType;
import torsarel.ObjectClass;
import torsarel.ProductGroupPrd;
import torsarel.UOMFilter;
import torsarel.Warehouse;
import android.util.Log;
import android.widget.AdapterView;
import app.EchoPlusApp;
import cor_Utils.cls_Utils;
import cyroza.cls_comsvr;
import cyroza.cls_properties;
import pridetor.cls_dialog;
import ralnoria.cls_txn_prd;
import bradelio.cls_read_xml;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.kobjects.base64.Base64;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;
import quavovio.cls_so_new;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import beldetix.cls_variable;
import quavovio.cls_so_package;
import android.widget.RadioButton;
import dramerio.cls_db;
import ralnoria.cls_txn_so;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import almerex.cls_drc_new;
import android.widget.LinearLayout;
import almerex.IFCItem;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class cls_product {
	/**
	 * These fields are static, so every cls_product instance shares the product boxes set by the
	 * latest initFooterViewDRC call (acTxtPrd) and initFooterViewSO call (acTxtPrdSO). A second
	 * screen built from this class replaces the views that the first screen's listeners read.
	 */
	private static AutoCompleteTextView acTxtPrd;
	private static AutoCompleteTextView acTxtPrdGrtn;
	private static AutoCompleteTextView acTxtAddedPrdDrc;
	private static AutoCompleteTextView acTxtPrdSO;
	private static AutoCompleteTextView acTxtHeaderPrdSO;
	private static AutoCompleteTextView acTxtHeaderPrdGrtn;
	/**
	 * Worker thread started by ThreadDownloadStock for the stock level request; the no-Wi-Fi
	 * branch of that worker sets it back to null.
	 */
	private Thread tdBackground = null;
    /**
     * The list that refreshAddedListViewSO and refreshAddedListViewDRC actually redraw. It is
     * taken from the first non-null list those methods receive and is not replaced later, so
     * passing a different ListView afterwards still refreshes this one.
     */
    private ListView lvPrdSummTmp;
    /**
     * List that initFooterViewSO or initFooterViewDRC attaches the footer to; the add and delete
     * handlers pass it back into the refresh methods.
     */
    private ListView lvPrdSumm;
	private Spinner spnPlant; 
	private EditText txtPrdListQty;
	private Button btnStkLvlRefresh;
	private TextView txtHeaderTotal;
	private Button btnFooterSOSloc;
	private EditText txtFooterOpenBal;
	private EditText txtFooterQty;
	private EditText txtFooterShelf;
	private EditText txtFooterStore;
	private EditText txtFooterProp;
	private EditText txtFooterA3M;
	private EditText txtFooterLQty;
	private EditText txtFooterBatch;
	private Button btnSOFooterPackage;
	private Spinner spnSummUOm;
	private ImageButton btnAdd;
	private Button btnGrtnAddedListPrice;
	private Button btnExpiry;
	protected Dialog dlgPayTerm;
	protected ListView lstPayTerm;
	/**
	 * Progress dialog of the stock download. The Refresh button starts a new download only while
	 * this is null, and the two handlers and the no-connection path set it back to null when they
	 * close it.
	 */
	private ProgressDialog progressDialog;
	private View vTmp;
	
	private Spinner spnFooterGrtnLineType;
	private Spinner spnFooterGrtnReason;
	private Button btnFooterGrtnListPrice;
	private EditText txtFooterGrtnQty;
	private EditText txtFooterGrtnTotalAmt;
	private EditText txtFooterGrtnBatch;
	private EditText txtFooterGrtnRemarks;
	private EditText txtFooterGrtnListPrice;
	
	private Spinner spnFooterSOLineType;
	private EditText txtFooterSOTotalAmt;
	private EditText txtFooterSOBonus;
	private EditText txtFooterSOQty;
	private Button btnFooterSOStkLvl;
	private Button btnFooterSOListPrice;
	
	/**
	 * Created in the constructor. The refresh methods take the DB they are given only when this is
	 * null, so the constructor's instance stays in use for CheckStockAllocation, GetPrdGrpInfo and
	 * editDrcProducts.
	 */
	private cls_txn_drc_new drcDB;       // for DRC module
	private cls_txn_grtn_new grtnDB;     // for Goods Return module
	private cls_txn_so_new soDB; 		 // for Sales Order module
	
	/**
	 * Autocomplete entries in the form "code - name", rebuilt by initAutocompletePrdListSO or
	 * initAutocompletePrdListDRC. Later substring calls split on the " - " separator to get the
	 * product code.
	 */
	private String strProductList[];
	/**
	 * Product group entries in the form "code - name", collected by BindPrdGrp for the DRC search
	 * box. It stays null until the first group is bound.
	 */
	private String[] strPrdGrp;
	private String strPrdCodeSelected;
	private String strPrdNameSelected;
    private Context ctx;
    private Activity act;
    /**
     * Text that the worker thread parses from the downloaded stock payload, with every "/ 0"
     * removed before the success handler runs.
     */
    private String strStockLevel = "0";
    /**
     * Product code for the stock level request. A stock level button sets it to the text before "
     * - ", and the Refresh button proceeds only when it is not empty.
     */
    private String strPrdCodeSelectedStkLvl;
    protected ArrayAdapter<ProductGroupPrd> adapterPrdGrpPrd;
    protected ArrayAdapter<Warehouse> adapterWhs;
    private ArrayAdapter<ObjectClass> adapterStkLvlSloc;
    private Spinner spnStkLvlSLoc;
	private ArrayAdapter<LineType> adapterLineType;
	private List<RtnLineType> mObjectRtnLineType = null;
	private ArrayAdapter<RtnLineType> adapterRtnLineType;	
	private List<RtnReason> mObjectRtnReason = null;
	private ArrayAdapter<RtnReason> adapterRtnReason;	
	private Dialog lisPriceDialog;
    /**
     * Created on the first initStorageLocationDialog call and reused afterwards, so its list and
     * item listener come from that first call.
     */
    private Dialog slocDialog;
    /**
     * Built once by initStkLvlDialog; later calls only reload the plants and show the dialog
     * again.
     */
    private Dialog stkLvlDialog;
	private int intCustPayTerm;
	private String[] strPayTermListCode;	private String[] strPayTermListName;
	private String[] strPayTermListDatePay;
	private String[] strPayTermListProxDateDay;
	private String[] strPayTermListProxDateMonth;
	private String strCustCode = "";
	private String strICO = "";
	private String strAMS = "";
	private String strCustTypeCode = "";
	private String strSalesAreaCode = "";
    /**
     * Quantity still free for allocation, as computed by CheckStockAllocation: qty minus used_qty,
     * or 99999 when no allocation row exists. It is appended to the insufficient-stock warning
     * text.
     */
    private int intStkAllo = 0;
    
    protected ArrayAdapter<Agency> adapterAgency;
    private ArrayAdapter<UOMFilter> adapterUOM;	
    
    private boolean isInfoShown = false;
    /**
     * Set by the DRC row focus listeners. intFocusNumber is the row number read from the "n)"
     * label; intFocusField is 1 for shelf, 2 for store and 3 for propose.
     */
    private int intFocusField = 0;
    private int intFocusNumber = 0;
	private ArrayAdapter<ObjectClass> adapterPlant;
	
	/**
	 * UOM code and price string of the UOM last chosen in a footer spinner. The DRC Add button
	 * requires a UOM here and clears both after adding; quickRemoveSummaryData matches rows on
	 * this UOM.
	 */
	private String strQuickSelectedUOM = "";
	private String strQuickSelectedPrice = "";
	protected ArrayAdapter<ObjectClass> adapterSLoc;
	private String strPrdGrpCode = "";
	private String strPrdGrpName = "";
	/**
	 * Storage location names loaded when slocDialog is first built; the dialog's item listener
	 * indexes this array by list position.
	 */
	private String[] strSloc = null;
	private String strSelectedSloc = "";
	/**
	 * Opening balance from the last LoadUOMInfoDRC call. CalculateStkTrfStkTk derives intStkTk and
	 * intStkTrf from it, and those two values are written into DRC rows.
	 */
	private Integer intOpnBal = 0;
	private Integer intStkTk = 0;
	private Integer intStkTrf = 0;
	/**
	 * Line discount chosen in the discount dialog for the footer line: reason text, type "P"
	 * (percent) or "V" (value), and the formatted amount. The footer quantity and line type
	 * listeners apply it, quick add stores it in the new row, and clearFooterContentSO resets it
	 * to blank, blank and "0.00".
	 */
	private String strDiscReason = "";
	private String strDiscType = "";
	private String strDiscValue = "0.0";
	
	private String strGrtnLineTypeCode = "";
	private String strGrtnLineTypeName = "";
	private String strGrtnReasonCode = "";
	private String strGrtnReasonName = "";
	
	private EditText footerlineDiscountValue;
	private EditText txtFooterLineDiscountAmt;
	/**
	 * Set to "C" when the user types a list price. While it is "C", the footer quantity watcher
	 * keeps that price instead of calling CheckPricing. A UOM change or a footer clear empties it,
	 * and quick add stores it as list_price_ind.
	 */
	private String strPriceChangeInd = "";
	private DatePickerDialog datedialog;
	private String strCustMatchPayTerm = "";
	
	/**
	 * True when setup setting txn_so_sloc is "1"; it decides whether the sloc buttons in the
	 * footer and in the rows can take focus.
	 */
	private boolean blnSlocOnOff = false;
	private cls_format format = new cls_format();
	/**
	 * Bonus product code, name, UOM and free quantity chosen by the last checkFOCPrd call that
	 * found a scheme. checkFOCPrd does not clear these when nothing matches, so they keep the
	 * previous match until the next one. AddFOCProduct and quick add read them.
	 */
	public String  strFOCPrdCode = "";
	public String  strFOCPrdName = "";
	public String  strFOCPrdUOM = "";
	public String  strFOCQty = "";
	public String strInd = "";

	// Closes the progress dialog once the stock download has finished
	Handler DownloadStock = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cls_product.this.progressDialog.closeOptionsMenu();
			cls_product.this.progressDialog.hide();
			cls_product.this.progressDialog.cancel();
			cls_product.this.progressDialog.dismiss();
			if (cls_product.this.progressDialog != null) {
				cls_product.this.progressDialog = null;
			}
		}
	};

	// Closes the progress dialog and reports the failed download
	Handler DownbloadFailedprogressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cls_product.this.progressDialog.hide();
			cls_product.this.progressDialog.cancel();
			cls_product.this.progressDialog.dismiss();
			if (cls_product.this.progressDialog != null) {
				cls_product.this.progressDialog = null;
			}
			cls_product.this.DownloadFailed();
		}
	};

	/**
	 * Only replaces the dialog text with the no-connection message; the worker thread then sleeps
	 * 2000 ms and cancels and dismisses the dialog itself.
	 */
	Handler progressHandlerInternetFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			cls_product.this.progressDialog.setMessage(cls_product.this.ctx.getString(R.string.strInternetFailed));
		}
	};

	/**
	 * Returns null for any button passed in.
	 */
	public EditText getQtyField(Button btn){
		return null; 
	}
	
	/**
	 * Replaces the customer code used by the add buttons, the bonus and price lookups, and the DRC
	 * history and stock queries.
	 */
	public void setCustCode(String strCustCode){
		this.strCustCode = strCustCode;
	}
	/**
	 * Sales area passed to the CheckPricing price queries.
	 */
	public void setSalesAreaCode(String strSalesAreaCode){
		this.strSalesAreaCode = strSalesAreaCode;
	} 
    /**
     * Creates drcDB and soDB up front. An empty customer code makes the sales order add buttons
     * show an error instead of adding rows.
     */
    public cls_product(Context ctx, Activity act, String strCustCode){
		super();
    	this.ctx = ctx;
    	this.act = act;
		this.strCustCode = strCustCode;
		this.drcDB  = new cls_txn_drc_new();
		this.soDB  = new cls_txn_so_new();
	}
    /**
     * Text/value pair for a return reason; toString returns the text, which is what an
     * ArrayAdapter displays in a spinner.
     */
    public class RtnReason {  
    	 
    	private String mText;  
    	private String mValue;  
    	  
    	public RtnReason(String Text, String Value) {  
    	    mText = Text;  
    	    mValue = Value;  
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
    	  
    	@Override  
    	public String toString() {  
    	    return mText;  
    	}
	} 
	
    /**
     * Same text/value pair for return line types, displayed by its text.
     */
    public class RtnLineType {  

    	private String mText;  
    	private String mValue;  
    	  
    	public RtnLineType(String Text, String Value) {  
    	    mText = Text;  
    	    mValue = Value;  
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
    	  
    	@Override  
    	public String toString() {  
    	    return mText;  
    	}
	}
	
    /**
     * Reads the product's UOM rows into UOMFilter items. Each item's text is the trimmed uom_code
     * and its value is lowest_price read as a float and turned into a string, so 12.5 gives
     * "12.5". Spinners later read the UOM with getText and the price with getValue. On an
     * exception the method returns the items gathered so far, and finally closes the cursor.
     */
    public static List<UOMFilter> LoadPrdUom(cls_txn_drc_new DB, String strPrdCode) {
		Cursor cur = null;
		List<UOMFilter> mInfoFilter = new ArrayList<UOMFilter>();
		try {
			cur = DB.RetrievePrdUom(strPrdCode);		
			// The getCount guard makes an empty cursor give an empty list.
			if (cur.getCount() > 0)
			{
				if (cur.moveToFirst())
				{
					while (!cur.isAfterLast())
					{								
						mInfoFilter.add(new UOMFilter(cur.getString(cur.getColumnIndexOrThrow("uom_code")).trim(), String.valueOf(cur.getFloat(cur.getColumnIndexOrThrow("lowest_price")))));
				        cur.moveToNext();
					}				
				}
			}
		} catch (Exception e) {
			return mInfoFilter;
		}
		finally
        {
        	cur.close();
        }
		return mInfoFilter;
	}
	/**
	 * Returns product groups for the given filters: an "All" entry first, then one ProductGroupPrd
	 * per row built from column 1 and column 0. Any exception returns null instead of a list, so
	 * callers must handle null. The cursor is closed in finally when it was opened.
	 */
	public static List<ProductGroupPrd> LoadProductGroup(Context ctx, String strAgency, String strFilter, String strCustCode, String strContCode, String strCGCode, String strSalesOrgCode, String strDistChannel){
		Cursor cur = null;
		Integer intsqlrtn = 0;
		List<ProductGroupPrd> mPrdGrpFilter;
		try {
			mPrdGrpFilter = new ArrayList<ProductGroupPrd>();
			cls_txn_so_new objSO = new cls_txn_so_new();
			cur = objSO.ProductGroup(ctx, strAgency, strFilter, strCustCode, strContCode, strCGCode, strSalesOrgCode, strDistChannel);
			
			// Added before the rows are read, so a successful result has "All" at index 0 and at
			// least that one entry.
			mPrdGrpFilter.add(new ProductGroupPrd("All","All"));
			
			for (cur.moveToFirst();!cur.isAfterLast(); cur.moveToNext()){
				mPrdGrpFilter.add(new ProductGroupPrd(cur.getString(1),cur.getString(0)));
			}		
			
		} catch (Exception e) {
			return null;
		}
		finally{
			if(cur!=null)cur.close();
		}
		return mPrdGrpFilter;
	}	
	
	/**
	 * Same as LoadProductGroup, with the warehouse code as an extra filter; returns null on an
	 * exception.
	 */
	public static List<ProductGroupPrd> LoadProductGroupByWarehouse(Context ctx, String strAgency, String strFilter, String strCustCode, String strContCode, String strCGCode, String strWarehouseCode, String strSalesOrgCode, String strDistChannel){
		Cursor cur = null;
		Integer intsqlrtn = 0;
		List<ProductGroupPrd> mPrdGrpFilter;
		try {
			mPrdGrpFilter = new ArrayList<ProductGroupPrd>();
			cls_txn_so_new objSO = new cls_txn_so_new();
			cur = objSO.ProductGroupByWarehouse(ctx, strAgency, strFilter, strCustCode, strContCode, strCGCode, strWarehouseCode, strSalesOrgCode, strDistChannel);
			
			mPrdGrpFilter.add(new ProductGroupPrd("All","All"));
			
			for (cur.moveToFirst();!cur.isAfterLast(); cur.moveToNext()){
				mPrdGrpFilter.add(new ProductGroupPrd(cur.getString(1),cur.getString(0)));
			}		
			
		} catch (Exception e) {
			return null;
		}
		finally{
			cur.close();
		}
		return mPrdGrpFilter;
	}	
	/**
	 * Builds the agency list: "All" first, then one Agency per row from column 1 and column 0.
	 * Returns null when anything in the try throws.
	 */
	public static List<Agency> LoadAgency(Context context){
		Cursor cur = null;
		List<Agency> mAgency;
		try {
			mAgency = new ArrayList<Agency>();
			cls_txn_so_new objSO = new cls_txn_so_new();
			cur = objSO.ProductAgency(context);
			cur.moveToFirst();
            mAgency.add(new Agency("All","All"));
            
            while (!cur.isAfterLast()) {
            	mAgency.add(new Agency(cur.getString(1),cur.getString(0)));
                cur.moveToNext();                
            }
		} catch (Exception e) {
			return null;
		}
		finally{
			cur.close();
		}
		return mAgency;
	}
	
	/**
	 * Agency list for one warehouse, read through the static ProductAgencyByWarehouseSel query. It
	 * has the same "All" first entry and returns null on an exception.
	 */
	public static List<Agency> LoadAgencyByWarehouse(Context context, String strWarehouseCode){
		Cursor cur = null;
		List<Agency> mAgency;
		try {
			mAgency = new ArrayList<Agency>();
			cur = cls_txn_so_new.ProductAgencyByWarehouseSel(context, strWarehouseCode);
			cur.moveToFirst();
            mAgency.add(new Agency("All","All"));
            
            while (!cur.isAfterLast()) {
            	mAgency.add(new Agency(cur.getString(1),cur.getString(0)));
                cur.moveToNext();                
            }
		} catch (Exception e) {
			return null;
		}
		finally{
			cur.close();
		}
		return mAgency;
	}	
	/**
	 * Warehouse list. "All" is added before the query runs, then one Warehouse per row from column
	 * 1 and column 0; returns null on an exception.
	 */
	public static List<Warehouse> LoadWarehouse(Context context){
		Cursor cur = null;
		List<Warehouse> mWarehouse;
		try {
			mWarehouse = new ArrayList<Warehouse>();
			cls_txn_so_new objSO = new cls_txn_so_new();			
		
			mWarehouse.add(new Warehouse("All","All"));
			cur = objSO.Warehouse(context);
			cur.moveToFirst();

            while (!cur.isAfterLast()) {
            	mWarehouse.add(new Warehouse(cur.getString(1),cur.getString(0)));
                cur.moveToNext();                
            }
		} catch (Exception e) {
			return null;
		}
		finally{
			cur.close();
		}
		return mWarehouse;
	}	

	/**
	 * Removes every row whose prd_code is strPrdCode and whose uom_code is the UOM last picked in
	 * a footer spinner. dtTmp is the same object as dt, not a copy, so the caller's table changes
	 * in place and is also returned. An empty code removes nothing; exceptions are printed and the
	 * table is returned as it is.
	 */
	public cls_datatable quickRemoveSummaryData(cls_datatable dt, String strPrdCode){
		cls_datatable dtTmp = dt;
		try{
			if (strPrdCode.length() > 0){
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("prd_code", strPrdCode);
				condition.put("uom_code", strQuickSelectedUOM);
				cls_datatable.cls_datarow[] drow = dtTmp.select(condition);
				if (drow.length > 0){
					for (int i=0; i<=drow.length - 1; i++){
						dtTmp.remove(drow[i]);
					}
				}		
			}
		}catch(Exception e){
			e.printStackTrace();
		}   
		return dtTmp;	
	}
	/**
	 * Same removal as quickRemoveSummaryData, but the UOM is matched on the column named "uom"
	 * rather than "uom_code".
	 */
	public cls_datatable quickRemoveGrtnSummaryData(cls_datatable dt, String strPrdCode){
		cls_datatable dtTmp = dt;
		try{
			if (strPrdCode.length() > 0){
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("prd_code", strPrdCode);
				condition.put("uom", strQuickSelectedUOM);
				cls_datatable.cls_datarow[] drow = dtTmp.select(condition);
				if (drow.length > 0){
					for (int i=0; i<=drow.length - 1; i++){
						dtTmp.remove(drow[i]);
					}
				}		
			}
		}catch(Exception e){
			e.printStackTrace();
		}   
		return dtTmp;	
	}
	
	/**
	 * Resets the DRC footer fields and expiry label, hides the keyboard and empties the UOM
	 * spinner. The keyboard is hidden before the spinner and batch field are reset, so an
	 * exception there (caught below) leaves those two unchanged.
	 */
	private void clearFooterContent(){
		try {

		    acTxtPrd.setText("");        
			txtFooterShelf.setText("");
			txtFooterStore.setText("");				
			txtFooterProp.setText("");
			txtFooterOpenBal.setText("");
			txtFooterA3M.setText("");
			txtFooterLQty.setText("");
			
			btnExpiry.setText(R.string.txn_drc_ExpDate);
 
			act.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager inputManager=(InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			
			ArrayAdapter<UOMFilter> adapter = new ArrayAdapter<UOMFilter>(ctx,
					android.R.layout.simple_list_item_1, new ArrayList<UOMFilter>());
			spnSummUOm.setAdapter(adapter);

			txtFooterBatch.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Builds autocomplete strings of the form "code - name (XY)". The first letter in brackets is
	 * Y when isPromotion is "1" and the second is Y when mustSell is "1"; each is N otherwise. For
	 * example, code A1, name "Soap ", isPromotion 1 and mustSell 0 give "A1 - Soap (YN)".
	 * strPrdExc is passed through to the query, and a null cursor gives an empty list.
	 */
	public static ArrayList<String> initAutocompletePrdArrayList(Context ctx, String strPrdExc){
		ArrayList<String> list = new ArrayList<String>();
		cls_txn_so_new soDB = new cls_txn_so_new();
		Cursor cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(ctx, "All", "All","All",0, strPrdExc,"","", "", "");
		String arrayData = "";
		int i = 0;
		
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {		
					// Overwritten by one of the branches below; a null name gives "code - " with
					// nothing after the separator.
					arrayData = cur.getString(0) + " - " + cur.getString(1);
					if (cur.getString(1) != null){
						arrayData = cur.getString(0) + " - " +  cur.getString(1).trim();
					}else{
						arrayData = cur.getString(0) + " - " ;
					}				
					
					if (cur.getString(cur.getColumnIndex("isPromotion")).equalsIgnoreCase("1")){
						arrayData += " (Y"; 
					}else{
						arrayData += " (N";
					}
					
					if (cur.getString(cur.getColumnIndex("mustSell")).equalsIgnoreCase("1")){
						arrayData += "Y)";
					}else{
						arrayData += "N)";
					}
	
					list.add(arrayData);
					cur.moveToNext();
					i++;
				}
			}
	        cur.close();
		}
		return list;
	}
	/**
	 * Fills strProductList with "code - name" for every product row and binds it to the sales
	 * order footer box. The array is sized from getCount, so each row fills exactly one slot. The
	 * footer listeners split on the " - " separator to get the product code.
	 */
	private void initAutocompletePrdListSO(String strPrdExc){
		new cls_txn_so_new();
		Cursor cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(act, "All", "All","All",0,strPrdExc,"","", "", "");
		strProductList = new String[cur.getCount()] ;
		int i = 0;
		cur.moveToFirst();
			while (!cur.isAfterLast()) {				
				strProductList[i] = cur.getString(0) + " - " + cur.getString(1);	
				cur.moveToNext();
				i++;
			}			
		cur.close();	
 				    
		ArrayAdapter<String> adapterPrd = new ArrayAdapter<String>
				(ctx, R.layout.frm_action_search_list_item, R.id.frm_action_search_list_item_txt1, strProductList);
		if (acTxtPrdSO != null)acTxtPrdSO.setAdapter(adapterPrd);
	}
    
    /**
     * Builds a new price-entry dialog on every call. OK writes the entered price to btnPrice and
     * marks strPriceChangeInd "C". When a quantity is given, it also recomputes total and net from
     * the new price. With addedProductFlag, it writes those values into the matching dtSOSumm row
     * and re-totals the order. An empty quantity string only updates the button.
     */
    private void initListPriceDialog(final String strPrdCode, final String uomCode, final String strListPrice, final Button btnPrice, final EditText editTotalAmt, final EditText editNetAmt, 
    		final String quantity, final String discValue, final String discType,final String lineTypeCode, final boolean addedProductFlag){
    	lisPriceDialog = new Dialog(act, R.style.dialog);
	    lisPriceDialog.setContentView(R.layout.frm_txn_so_land_list_price);
	    final EditText txtListPrice = (EditText)lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_txtListPrice);
	    Button btnOK = (Button)lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_btnOK);
	    btnOK.setOnClickListener(
		      new Button.OnClickListener(){  public void onClick(View v) 
			  {
				 
			    // The button text and the "C" flag are set before the empty check below. An empty
			    // entry therefore also blanks the button and marks the price as changed while the
			    // warning is shown.
			    String strPrice = txtListPrice.getText().toString().trim();
			    btnPrice.setText(strPrice);

                strPriceChangeInd = "C";
			    if(strPrice != null && strPrice.length() > 0) {


                    // Text that contains a comma is kept as typed; a plain number is parsed and
                    // formatted as currency.
                    if(strPrice.contains(","))
                    {
                        btnPrice.setText(strPrice);
                    }
                    else
                    {
                        btnPrice.setText(cls_format.formatCurrency(Double.valueOf(Double.parseDouble(strPrice))));
                    }
			       
			    	//Invoice Page Interaction...
			    	if("".equals(quantity))
			    	{
			    		lisPriceDialog.dismiss();
			    		return;
			    	}
			    	Double dbTotal = 0.0;
			    	cls_txn_so_new objSO = new cls_txn_so_new();
			    	// Line types whose indicator is "0" carry no amount, so both fields get the
			    	// default amount instead of a computed one.
			    	String strInd = objSO.LineTypeInd(ctx,lineTypeCode);
			    	if (strInd.equals("0"))
			    	{
			    		editTotalAmt.setText(cls_Utils.setDefaultAmount());
				        editNetAmt.setText(cls_Utils.setDefaultAmount());
			    	}else{
			    		Double dbPrice = Double.valueOf(strPrice.replace(",", "")); 
			    		Double dbQty = Double.valueOf(quantity);    		
			    		// The total is quantity times price; for example, quantity "3" and price
			    		// "1,250.00" give 3750. The net then subtracts the discount: type "P" with
			    		// 10 gives 3375, type "V" with 100 gives 3650, and any other type leaves
			    		// 3750.
			    		dbTotal = (dbQty * dbPrice);      		
				        editTotalAmt.setText(cls_format.formatCurrency(dbTotal));
				        Double dDiscValue = Double.parseDouble(discValue.replace(",", ""));
				    	if ("P".equals(discType))
				    	{
				    		double dNetPrice = dbTotal - (dbTotal * (dDiscValue/100));
				    		editNetAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
				    		
				    	}else if("V".equals(discType)){
				    		double dNetPrice = dbTotal - dDiscValue;
				    		editNetAmt.setText(cls_format.formatCurrency(dNetPrice).toString());
				    		
				    	}else{
				    		editNetAmt.setText(cls_format.formatCurrency(dbTotal).toString());
				    	}
			    	}
			    	//////in case of list price change, update the summary dtSOSumm///////////
			    	
			    	if(addedProductFlag)
			    	{
			    		// The net is read back from the field just set, with commas removed. The
			    		// row is found by product, UOM and an empty ord_type, so bonus rows
			    		// (ord_type TANN) are not touched; only the first match is updated.
			    		Double netAmt = Double.parseDouble(editNetAmt.getText().toString().replace(",", ""));
			    		HashMap<String, String> condition = new HashMap<String, String>();
			    		condition.put("prd_code", strPrdCode);
                        condition.put("uom_code", uomCode);
                        condition.put("ord_type", "");
			    		 
			    		cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);
			    		if (drow.length > 0) {
				             drow[0].set("net_price", cls_format.formatCurrency(netAmt));
				             drow[0].set("amt", cls_format.formatCurrency(dbTotal));
				             drow[0].set("list_price",btnPrice.getText().toString());
                            drow[0].set("list_price_ind",strPriceChangeInd);


                        }
			    	}
                    // Re-sums the whole order so the header totals show the new price.
                    CalculateTotal();
			    
			   
			    lisPriceDialog.dismiss();
			    
			   }else{
			   	cls_dialog.Warning(act, "Please input value for price.");
			   }
			    
			  }

              

            }
		     
		     );
	    
	    Button btnCancel = (Button)lisPriceDialog.findViewById(R.id.frm_txn_so_land_list_price_btnCancel);
        btnCancel.setOnClickListener(new Button.OnClickListener(){     
				 public void onClick(View v) {			     
					lisPriceDialog.dismiss();
				 }
		     }
		  );
        // The field is prefilled only with a real price. An empty string or the price button's
        // placeholder label leaves the field empty.
        if(strListPrice != null && strListPrice.length()>0 && !strListPrice.equals(act.getString(R.string.prd_dtl_listprice)))
	    	txtListPrice.setText(strListPrice);
	    else
	    	txtListPrice.setText("");
	    lisPriceDialog.show();
    }
    
    /**
     * Shows a list of storage locations for the plant and writes the picked one onto btn. The
     * dialog, its list and its item listener are built only while slocDialog is null. Later calls
     * reshow that same dialog, so a pick then writes to the button given on the first call.
     */
    private void initStorageLocationDialog(String strPlant, final Button btn)
    {
    	cls_txn_prd objPRD = new cls_txn_prd();
    	int cnt = 0, intLinePosition = 0;
    	if(slocDialog == null)
    	{
    		slocDialog = new Dialog(act, R.style.dialog);
        	slocDialog.setContentView(R.layout.frm_txn_so_land_sloc);
        	ListView lst = (ListView)slocDialog.findViewById(R.id.frm_txn_so_land_sloc);
        	Cursor cur = objPRD.GetStorageLocation(ctx, strPlant,
        			EchoPlusApp.getDBInstance());
    		if(cur.getCount()>0)
    		{
    			strSloc = new String[cur.getCount()];
    			if(cur.moveToFirst()){
	        		// Copies each sloc value into strSloc. intLinePosition ends at the last index,
	        		// so the list scrolls to its last entry; three rows give position 2.
	        		do
	        		{    //Loading the stock level sloc TextView.
	        			intLinePosition = cnt;
	        			strSloc[cnt] = cur.getString(cur.getColumnIndex("sloc"));
	        			cnt++;
	        			cur.moveToNext();
	        		}while(cur.isAfterLast() == false);
    			}
    	    }
    		if(strSloc != null && strSloc.length > 0)
    		{
    			ArrayAdapter<String> adapterStkSLoc = new ArrayAdapter<String>(
    					act,android.R.layout.simple_list_item_1, strSloc);
    			lst.setAdapter(adapterStkSLoc);

    			lst.setOnItemClickListener(new AdapterView.OnItemClickListener(){
    				public void onItemClick(
    						AdapterView<?> arg0, View arg1, int arg2,long arg3)
    				{
    					btn.setText(strSloc[arg2]);
    					slocDialog.dismiss();
    				}

    			});
    			lst.setSelection(intLinePosition);
    		}
    		// Shown even when the query found no locations; in that case the list has no adapter.
    		slocDialog.show();
    	}else{
			if(!slocDialog.isShowing())
			{
				// The cursor is queried again, but its rows are not read into the list, which
				// keeps the entries from the first build.
				Cursor cur = objPRD.GetStorageLocation(act, strPlant,
	        			EchoPlusApp.getDBInstance());
	    		if(cur.getCount()>0)
	    		{
	    			if(cur.moveToFirst()){
		        		do
		        		{
		        			cur.moveToNext();
		        		}while(cur.isAfterLast());
	    			}
	    	    }

				slocDialog.show();
			}
		}
    }

	/**
	 * Loads the line types with ind 'S' and sales_ind '0', each as LineType(name, code). An error
	 * or an empty result gives an empty list.
	 */
	public static ArrayList<LineType> loadFOCLineType()
    {

    	Cursor cur = null;
    	ArrayList<LineType> lineTypeList = new ArrayList<LineType>();
		try {
			cur = EchoPlusApp.getDBInstance().query("SELECT line_type_code,line_type_name FROM TBL_MST_LINE_TYPE WHERE ind = 'S'  and sales_ind = '0' ORDER BY sales_ind DESC");

			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					while (cur.isAfterLast() == false) {
						lineTypeList.add(new LineType(cur.getString(1),cur.getString(0)));
						cur.moveToNext();
					}
				}
			}
			if(cur!=null)
				cur.close();

		} catch (Exception err) {
			if(cur!=null)
				cur.close();
		}

		return lineTypeList;

    }

    /**
     * Loads line types for the sales order spinners, each as LineType(column 1, column 0). An
     * empty result gives a single "." entry so the spinner is not empty; an error returns whatever
     * was added before it.
     */
    public static ArrayList<LineType> LoadLineType(Context context)
    {
    	Cursor cur = null;
    	ArrayList<LineType> lineTypeList = new ArrayList<LineType>();
		try {
			cls_txn_so_new objSO = new cls_txn_so_new();
			cur = objSO.LineType(context);

			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					while (cur.isAfterLast() == false) {
						lineTypeList.add(new LineType(cur.getString(1),cur.getString(0)));
						cur.moveToNext();
					}
				}
			}else
			{
				lineTypeList.add(new LineType(".","."));
			}
			if(cur!=null)
				cur.close();

		} catch (Exception err) {
			if(cur!=null)
				cur.close();
	    }

		return lineTypeList;
     }

    /**
     * Loads line types for one product, each built from columns 1, 2 and 0. An empty result gives
     * one LineType("SALES", "."). The cursor is closed in finally, and the catch skips it if it is
     * already closed.
     */
    public static ArrayList<LineType> DMSLineTypeList(Context context,String PrdCode)
    {

    	Cursor cur = null;
    	ArrayList<LineType> lineTypeList = new ArrayList<LineType>();
		try {
			cls_txn_so_new objSO = new cls_txn_so_new();
			cur = objSO.LineType(context,PrdCode);

			if (cur.getCount() > 0) {
				if (cur.moveToFirst()) {
					while (cur.isAfterLast() == false) {
						lineTypeList.add(new LineType(cur.getString(1),cur.getString(2),cur.getString(0)));
						cur.moveToNext();
					}
				}
			}else
			{
				lineTypeList.add(new LineType("SALES","."));
			}
		} catch (Exception err) {
			if(cur!=null && !cur.isClosed())
				cur.close();

	    }
		finally
		{
			if(cur!=null && !cur.isClosed())
				cur.close();

		}
		return lineTypeList;
    }

    /**
     * Fills spnPlant with the product plants as ObjectClass(column 1, column 0). It is called each
     * time the stock level dialog opens. Setting the adapter selects the first plant, which can
     * fire the plant listener that reloads the storage locations. Any exception is swallowed and
     * the previous adapter stays.
     */
    private void LoadPlant(){
      	try
      	{
      		 List<ObjectClass> mPlant = new ArrayList<ObjectClass>();
       		 
      		 cls_txn_prd objPRD = new cls_txn_prd();
       		 Cursor cur = objPRD.GetProductPlant(act, EchoPlusApp.getDBInstance());
       		 for(cur.moveToFirst();!cur.isAfterLast(); cur.moveToNext()) {
 				mPlant.add(new ObjectClass(cur.getString(1),cur.getString(0)));
       		 }
       		 cur.close();
       		 adapterPlant = new ArrayAdapter<ObjectClass>(act,R.layout.frm_spinner_text,mPlant);
       		 adapterPlant.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
       		 spnPlant.setAdapter(adapterPlant); 
     
    		}
    		catch (Exception e)
    		{
    			
    		}
    }

    
    
/**
 * Builds the stock level dialog on first use. Choosing a plant reloads the storage location
 * spinner for that plant, and Refresh starts the SOAP stock download for the selected product.
 * Later calls only reload the plants and show the same dialog again.
 */
private void initStkLvlDialog() {
	 
	try {
		if (stkLvlDialog == null) {
			stkLvlDialog = new Dialog(act, R.style.dialog);
			stkLvlDialog.setContentView(R.layout.frm_txn_so_land_stklvl);			
			btnStkLvlRefresh = (Button) stkLvlDialog	
					.findViewById(R.id.frm_txn_so_land_btnRefresh);
			spnStkLvlSLoc = (Spinner) stkLvlDialog
					.findViewById(R.id.frm_txn_so_land_stklvl_spnsloc);
			spnPlant = (Spinner) stkLvlDialog
					.findViewById(R.id.frm_txn_so_land_stklvl_spnplant);
             spnPlant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
	                @Override
					public void onItemSelected(AdapterView<?> arg0,View arg1, int arg2, long arg3) 
					{

	                	// Storage locations use column 0 as both text and value.
	                	if(((ObjectClass)spnPlant.getSelectedItem()).getValue()!=null) {
						     String strPlant = ((ObjectClass)spnPlant.getSelectedItem()).getValue();
	                	
						          cls_txn_prd objPRD = new cls_txn_prd();
	                	          List<ObjectClass> mSloc = new ArrayList<ObjectClass>();
						          Cursor cur = objPRD.GetStorageLocation(act, strPlant, EchoPlusApp.getDBInstance());

	                	          for(cur.moveToFirst();!cur.isAfterLast(); cur.moveToNext()) {
	                	        	   mSloc.add(new ObjectClass(cur.getString(0),cur.getString(0)));
	                	          }
	                	          adapterStkLvlSloc = new ArrayAdapter<ObjectClass>(act,R.layout.frm_spinner_text,mSloc);
	                	          adapterStkLvlSloc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
	                	          spnStkLvlSLoc.setAdapter(adapterStkLvlSloc);

	                	    }
					 }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) 
				{
				}
             });

			btnStkLvlRefresh.setOnClickListener(new Button.OnClickListener() {

					public void onClick(View arg0) {
					  // Needs a product code and at least one plant and one storage location,
					  // because DownloadStock reads the selected item of both spinners.
					  if (!strPrdCodeSelectedStkLvl.equals("")) {
						  if (spnPlant.getCount() > 0
								  && spnStkLvlSLoc.getCount() > 0) {

								// A null dialog means no download is running, so a new dialog is
								// created and the worker is started. Otherwise the running
								// download's dialog is shown again without starting another
								// download.
								if (progressDialog == null) {
									progressDialog = new ProgressDialog(act);
									progressDialog
											.setCanceledOnTouchOutside(false);
									progressDialog.setCancelable(false);
									progressDialog
									.setMessage(act.getString(R.string.dl_msg_downloading));
									progressDialog
											.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
									progressDialog.show();
									ThreadDownloadStock();
								} else {
									progressDialog.show();
								}
							}
						} else {
							cls_dialog.Info(act,
							"Please select product.");
						}
					}
			});

			LoadPlant();

			stkLvlDialog.show();
		} else {
			   LoadPlant();
			   stkLvlDialog.show();
		}
	}catch(Exception e)
		{
		  e.printStackTrace();
		}
	}
     
     
 /**
  * Runs the stock download on a new thread. With Wi-Fi, a non-empty response is parsed into
  * strStockLevel and the success handler closes the dialog; a null or empty response messages
  * neither handler. Without Wi-Fi, the no-connection text shows for two seconds and then the
  * worker closes the dialog. IO and XML errors go to the failure handler; an interrupt is only
  * printed.
  */
 private void ThreadDownloadStock() {
	 
	 
	 try{
		  tdBackground = new Thread(new Runnable() {
			  
			public void run() {
				try {
					if(EchoPlusApp.isWifiConnected()){	
						cls_comsvr objComSvr = new cls_comsvr();
						byte[] byteStock;
						byteStock = DownloadStock();
						if (byteStock != null && byteStock.length > 0) {
								strStockLevel = objComSvr.GetXMLStockData(byteStock);
								// Removes every "/ 0" from the parsed text; for example, "12 / 0"
								// becomes "12 ".
								strStockLevel = strStockLevel.replace("/ 0","");
								DownloadStock.sendMessage(DownloadStock.obtainMessage());	
						}
					}
					else {
						progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed.obtainMessage());
						Thread.sleep(2000L);
						progressDialog.cancel();
						progressDialog.dismiss();
						progressDialog = null;
						tdBackground = null;
						System.gc();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
				} catch (IOException e) {
					e.printStackTrace();
					DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
				} catch (XmlPullParserException e) {
					e.printStackTrace();
					DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());

				} catch(InterruptedException ex){
				     ex.printStackTrace();	
				}
			}
		});
	   tdBackground.start();
	 
	 }catch(Exception e)
	 {
	   e.printStackTrace();
	 }
 }

 /**
  * Calls the DownloadStock SOAP operation and returns the Base64-decoded response bytes. It
  * returns null when the response is null or when anything fails, including OutOfMemoryError.
  * User, mobile id and password come from cls_read_xml, and plant and storage location from the
  * two spinners. Both ends of the product range are cls_properties.SelectedprdID, not
  * strPrdCodeSelectedStkLvl.
  */
 public byte[] DownloadStock() {
	// Create request
	byte[] result = null;

	final String METHOD_NAME = "DownloadStock";

	cls_read_xml xr = new cls_read_xml();
	try {
		SoapObject request = new SoapObject("http://tempuri.org/", METHOD_NAME);
		request.addProperty("strSalesrepCode",xr.SalesrepCode());		
		request.addProperty("strUserMobileCode", xr.MobileID());
		request.addProperty("strUserPassword", xr.Pwd());
		// Reads the spinners' selected items from the worker thread. Both adapters must already
		// have been set by LoadPlant and the plant listener; otherwise the null adapter throws and
		// null is returned.
		ObjectClass objPlant = adapterPlant.getItem(spnPlant.getSelectedItemPosition());
        ObjectClass objWHS = adapterStkLvlSloc.getItem(spnStkLvlSLoc.getSelectedItemPosition());
        request.addProperty("strPlantCode",objPlant.getValue()); 
		request.addProperty("strStrLocCode", objWHS.getValue()); 
		request.addProperty("strPrdGrpCode", "");
		request.addProperty("strPrdGrp4Code", "");		
		request.addProperty("strPrdCodeFrom", cls_properties.SelectedprdID);
		request.addProperty("strPrdCodeTo", cls_properties.SelectedprdID);
		
		SoapSerializationEnvelope soapEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);//110
		soapEnvelope.dotNet = true;
		// The request object becomes the envelope body, and the response is read back from the
		// same envelope after the call.
		soapEnvelope.setOutputSoapObject(request);
		// The timeout of 1800000 ms is 30 minutes for the whole call.
		HttpTransportSE httpTransport = new HttpTransportSE(
				cls_read_xml.AuthURL(), 1800000);

		httpTransport.call("http://tempuri.org/" + METHOD_NAME, soapEnvelope);
		Object str = soapEnvelope.getResponse();

		if(str != null){
			// The service returns the payload as a Base64 string, which is decoded here into the
			// raw bytes that cls_comsvr.GetXMLStockData parses.
			result = Base64.decode(str.toString());
		}
		
		
	} catch (OutOfMemoryError e) {
		e.printStackTrace();
		Log.i("DownloadMasterList",e.getMessage());
		
	} catch (Exception e) {
		e.printStackTrace();
		Log.i("DownloadMasterList", e.getMessage());
	   
	}

	return result;
 }

 public void DownloadFailed(){
	 cls_dialog.Info(ctx,ctx.getString(R.string.strDownloadFailed));
 }

	/**
	 * Sets up the sales order footer: product search, UOM and line type spinners,
	 * quantity and amount fields, and the buttons that open the related dialogs.
	 */
	public void initFooterViewSO(final cls_txn_drc_new DB, String strPrdExc, ListView lst,ViewGroup header,ViewGroup footer )
	{
		try
		{
			// Stored so the footer listeners and the refresh methods redraw this list.
			lvPrdSumm = lst;
			
			/** Get variable SLOC **/ 
			if (cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1"))
				blnSlocOnOff = true;
			else
				blnSlocOnOff = false;
			
			/** Header Controls **/
			txtHeaderTotal = (TextView) act.findViewById(R.id.frm_txn_so_txtTotal);		
			acTxtHeaderPrdSO = (AutoCompleteTextView) act.findViewById(R.id.frm_txn_so_actAddedSearch);
			// onTextChanged filters only when the DRC search box exists and has text, and it then
			// runs the DRC filter on dtSOSumm. The sales order filtering itself happens in
			// beforeTextChanged below.
			acTxtHeaderPrdSO.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(acTxtAddedPrdDrc != null)
					{
						if(acTxtAddedPrdDrc.getText().length()>0)
						{
							FilterAddedProductList(cls_so_new.dtSOSumm, acTxtHeaderPrdSO.getText().toString().trim());
						}
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
					
					// Runs before the edit, so it sees the old text. At one character the list is
					// shown unfiltered; otherwise it is filtered by the old text. Typing "AB"
					// after "A" therefore shows all rows, and typing "ABC" after "AB" filters by
					// "AB".
					if(acTxtHeaderPrdSO != null && acTxtHeaderPrdSO.getText().length() == 1)
					{
						if(acTxtHeaderPrdSO.getText().length()>0)
						{
							FilterAddedProductListSO(cls_so_new.dtSOSumm, "");
						}
					}else if(acTxtHeaderPrdSO != null && acTxtHeaderPrdSO.getText().length()>0)
					{
						FilterAddedProductListSO(cls_so_new.dtSOSumm, acTxtHeaderPrdSO.getText().toString().trim());
					}
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			/** Footer Product selection **/
			acTxtPrdSO = (AutoCompleteTextView) footer.findViewById(R.id.frm_global_added_footer_so_actxtPrd);
			acTxtPrdSO.setOnItemClickListener(new OnItemClickListener() {
				
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					// load uom
					String prdCode = (acTxtPrdSO.getText().toString().substring(0,acTxtPrdSO.getText().toString().indexOf(" - ") ));
					// adapterUOM is a field, and the UOM spinner listener reads prices from it by
					// position, so it must be the adapter that is set on spnSummUOm just below.
					adapterUOM = new ArrayAdapter<UOMFilter>(ctx,
							android.R.layout.simple_list_item_1,
							LoadPrdUom(DB, prdCode));
					adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
					spnSummUOm.setAdapter(adapterUOM);
					
					// Auto Select Default UOM
					String defUOM = getDefaultUOM(act, soDB, prdCode);
					// With no single default UOM, the first entry is selected. Otherwise every
					// entry containing the default is selected in turn with no break, so the last
					// match wins: default "CS" with entries "CS" and "CS2" selects "CS2".
					if ("".equals(defUOM))
					{
						spnSummUOm.setSelection(0);
					}
					else
					{
						String mTemp;
						for (int i=0;i<adapterUOM.getCount();i++)
						{
							mTemp =  ((UOMFilter)adapterUOM.getItem(i)).mText;
							if (mTemp.contains(defUOM))
								spnSummUOm.setSelection(i);
						}
					}
				}
			});
			
			// reset uom spinner when product is blank.
			acTxtPrdSO.addTextChangedListener(new TextWatcher() {
				public void onTextChanged(CharSequence arg0, int arg1, int arg2,
						int arg3) {
					// Clearing the product empties the UOM spinner, so no stale UOM remains for
					// the Add button.
					if (arg0.length() == 0)
					{
						ArrayAdapter<UOMFilter> adapter = new ArrayAdapter<UOMFilter>(ctx,	android.R.layout.simple_list_item_1,new ArrayList<UOMFilter>());
						spnSummUOm.setAdapter(adapter);
					}
						
				}
				
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					
				}

				public void afterTextChanged(Editable arg0) {
						
				}
				
			});
			
			
			txtFooterLineDiscountAmt=(EditText) footer.findViewById(R.id.frm_so_footer_line_disc_amt);
			
			spnFooterSOLineType = (Spinner) footer.findViewById(R.id.frm_global_added_footer_so_spnLineType);
			// Final because the UOM listener below also resets the line type selection from this
			// list.
			final ArrayList<LineType> lineTypeList = LoadLineType(act);
			ArrayAdapter<LineType> adapterLineType=new ArrayAdapter<LineType>(act, 
					android.R.layout.simple_dropdown_item_1line, 
					lineTypeList);
			adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
			this.spnFooterSOLineType.setAdapter(adapterLineType);
			// Selects the position that indexOf returns for "." and falls back to the first entry
			// when it returns -1.
			int pos = lineTypeList.indexOf(".");
				
			if(pos!=-1)
			{
				spnFooterSOLineType.setSelection(pos);
			}
			else
			{
				spnFooterSOLineType.setSelection(0);
			}
			
			// Add button clicked
			btnAdd = (ImageButton) footer.findViewById(R.id.frm_global_added_footer_so_btnAdd);
			// Add requires a customer and a product text containing "-", as chosen entries do. It
			// appends a row built from the footer fields and the shared discount state, redraws
			// the list when the table has rows, and then clears the footer.
			btnAdd.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if ("".equals(strCustCode))
					{
						cls_dialog.Info(act, ctx.getString(R.string.txn_so_add_product_err));
						return ;
					}
					
					if (acTxtPrdSO.getText().toString().trim().length() > 0 ){
						
						if (acTxtPrdSO.getText().toString().contains("-"))
						{
							// quick add
							
							LineType data = (LineType) ((ArrayAdapter<LineType>)spnFooterSOLineType.getAdapter()).getItem(spnFooterSOLineType.getSelectedItemPosition());	
							String discountedAmount="";
							if(txtFooterLineDiscountAmt.getText()!=null)
								discountedAmount=txtFooterLineDiscountAmt.getText().toString();
							// quickAddSOSummaryData adds to cls_so_new.dtSOSumm itself and returns
							// the table it was given, so this assignment leaves the reference
							// unchanged.
							cls_so_new.dtSOSumm = quickAddSOSummaryData(cls_so_new.dtSOSumm, acTxtPrdSO.getText().toString().trim(),
									txtFooterSOQty.getText().toString().trim(), strQuickSelectedUOM, 
									btnFooterSOListPrice.getText().toString().trim(), txtFooterSOTotalAmt.getText().toString().trim(),data.getValue(), data.getText(), discountedAmount,
									strDiscReason,strDiscType,strDiscValue		);
							
							
							if (cls_so_new.dtSOSumm.getRowSize() > 0)
								refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
							
							clearFooterContentSO();

						}else{
								cls_dialog.Info(act, ctx.getString(R.string.txn_drc_add_prd_err));
						}
						
					}else{
						cls_dialog.Info(act, ctx.getString(R.string.txn_drc_select_prd_err));
					}
				}
			});
		
			// UOM selected
			spnSummUOm = (Spinner) footer.findViewById(R.id.frm_global_added_footer_so_spnUom);
			spnSummUOm.setOnItemSelectedListener(new OnItemSelectedListener() {
				
				// A new UOM invalidates the line. Quantity, amounts, bonus text and the manual
				// price flag are cleared, and the list price button shows this UOM's price
				// formatted by cls_format. The bonus schemes for the product and UOM are then
				// displayed, and the line type goes back to its default position.
				public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
					
					txtFooterSOQty.setText("");
					txtFooterSOTotalAmt.setText("");
					txtFooterSOBonus.setText("");
					txtFooterLineDiscountAmt.setText("");
					strPriceChangeInd = "";
					// Position arg2 indexes adapterUOM, which the product click set on this
					// spinner.
					strQuickSelectedUOM = adapterUOM.getItem(arg2).getText();
					strQuickSelectedPrice = adapterUOM.getItem(arg2).getValue();
					btnFooterSOListPrice.setText(cls_format.formatCurrency(Double.parseDouble(strQuickSelectedPrice)));
					String strPrdCode = acTxtPrdSO.getText().toString().substring(0, acTxtPrdSO.getText().toString().indexOf(" - "));
					
					DisplayBonus(strPrdCode,strQuickSelectedUOM,txtFooterSOQty.getText().toString().trim(), txtFooterSOBonus);
					int pos = lineTypeList.indexOf(".");
				
					if(pos!=-1)
					{
						spnFooterSOLineType.setSelection(pos);
					}
					else
					{
						spnFooterSOLineType.setSelection(0);
					}
					
				}
				
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			
			
			txtFooterSOQty = (EditText) footer.findViewById(R.id.frm_global_added_footer_so_txtQty);
			txtFooterSOQty.addTextChangedListener(new TextWatcher() {
				
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					// This method is called to notify you that, within s, the count characters beginning at start have just replaced old text that had length before.
				}
				
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					// This method is called to notify you that, within s, the count characters beginning at start are about to be replaced by new text with length after.
				}
				
				// Every edit that leaves a product, quantity and price recomputes the line. The
				// total is quantity times the current price, and the net applies the shared line
				// discount. An empty quantity or price resets both amounts to the default.
				public void afterTextChanged(Editable s) {
					// This method is called to notify you that, somewhere within s, the text has been changed.
					
					if (acTxtPrdSO.getText().toString().length() > 0){
						if (txtFooterSOQty.getText().toString().trim().length() > 0  && btnFooterSOListPrice.getText().toString().trim().length()>0)
						{
							
								Double dbPrice =0.0, dbQty=0.0, dbTotal=0.0 ;
								dbQty = Double.valueOf(txtFooterSOQty.getText().toString());
								String strPrdCode = acTxtPrdSO.getText().toString().substring(0, acTxtPrdSO.getText().toString().indexOf(" - "));
								String strPricing ;
								// While the flag is "C", the typed price is kept. Otherwise
								// CheckPricing gives the tier price for this quantity; it parses
								// the quantity with Integer.parseInt. An empty result leaves the
								// button's current price in use.
								if("C".equals(strPriceChangeInd)){
									//Used the changed price
									strPricing=btnFooterSOListPrice.getText().toString();
								}else{
									//Get the price for the quantity
									strPricing = CheckPricing(strPrdCode, strQuickSelectedUOM, txtFooterSOQty.getText().toString());
									if (strPricing!=null && strPricing.length()>0)
									{
										strPricing = strPricing.replace(",", "");
										btnFooterSOListPrice.setText(cls_format.formatCurrency(Double.parseDouble(strPricing)));
										
									}
								}
								
								//Get the current selected value for checking purpose							
								LineType data = (LineType) spnFooterSOLineType.getSelectedItem();
								cls_txn_so_new objSO = new cls_txn_so_new();
								
								// Line types with indicator "0" zero both amounts.
								if (objSO.LineTypeInd(ctx,data.getValue()).equals("0"))
								{
									txtFooterSOTotalAmt.setText(cls_Utils.setDefaultAmount());
									txtFooterLineDiscountAmt.setText(cls_Utils.setDefaultAmount());
								}
								else
								{
									// The price is read back from the button with commas removed.
									// For example, quantity 4 at "1,250.00" gives 5000; "P" 10
									// then leaves 4500 and "V" 100 leaves 4900.
									dbPrice = Double.valueOf(btnFooterSOListPrice.getText().toString().replace(",", ""));
									dbTotal = (dbQty * dbPrice);
									txtFooterSOTotalAmt.setText(cls_format.formatCurrency(dbTotal).toString());
									//Here we calculate the net line amount after discount.								
									Double dDiscValue = Double.parseDouble(strDiscValue.replace(",", ""));	
									double dNetPrice =0;
									if("P".equals(strDiscType))
									{
		
										dNetPrice = dbTotal - (dbTotal * (dDiscValue / 100));
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dNetPrice).toString()	);
									}
									else if("V".equals(strDiscType)){									
										dNetPrice = dbTotal - (dDiscValue);
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dNetPrice).toString());													
									}
									else
									{
										
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dbTotal).toString());
									}
									
									
								}					
								
								// The bonus text is refreshed for the new quantity.
								DisplayBonus(strPrdCode, strQuickSelectedUOM,txtFooterSOQty.getText().toString().trim(), txtFooterSOBonus);
						}
						else
						{
							txtFooterLineDiscountAmt.setText(cls_Utils.setDefaultAmount());
							txtFooterSOTotalAmt.setText(cls_Utils.setDefaultAmount());
						}
					}
					
				}
			});
			
			
			txtFooterSOTotalAmt = (EditText) footer.findViewById(R.id.frm_global_added_footer_so_txtTtlAmt);
			
			txtFooterSOBonus = (EditText) footer.findViewById(R.id.frm_so_added_footer_txtBonus);
			
			btnFooterSOStkLvl = (Button) footer.findViewById(R.id.frm_global_added_footer_so_btnStkLvl);
			btnFooterSOStkLvl.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					if (acTxtPrdSO.getText().toString().length() > 0){
						// Only the code part is kept; the stock dialog's Refresh button requires
						// it to be non-empty.
						strPrdCodeSelectedStkLvl = acTxtPrdSO.getText().toString().trim().substring(0, acTxtPrdSO.getText().toString().indexOf(" - "));
						initStkLvlDialog();
					}
				}
			});
			
			btnFooterSOSloc = (Button) footer.findViewById(R.id.frm_global_added_footer_so_btnSloc);
			btnFooterSOSloc.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// An empty plant is passed, so the location list comes from GetStorageLocation
					// called with "".
					initStorageLocationDialog("", btnFooterSOSloc);
				}
			});
			
			//Init the list price button for manual overwrite
			btnFooterSOListPrice = (Button) footer.findViewById(R.id.frm_global_added_footer_so_btnListPrice);
			
			//Manual price overwrite is enabled by the setup setting
			if (cls_variable.retrieveSetupSettingValue("txn_so_price_ovr").equals("1"))
				btnFooterSOListPrice.setEnabled(true);
			else
				btnFooterSOListPrice.setEnabled(false);
			
			// Opens the price dialog with empty product and UOM and addedProductFlag false. Only
			// the footer price, total and net fields change; dtSOSumm is not updated.
			btnFooterSOListPrice.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					LineType data = (LineType) spnFooterSOLineType.getSelectedItem(); //get latest linetype selected
					
					if (data != null)
					{						
						String lineTypeCode = data.getValue();
						initListPriceDialog("","",btnFooterSOListPrice.getText().toString().trim(),btnFooterSOListPrice,txtFooterSOTotalAmt,txtFooterLineDiscountAmt,txtFooterSOQty.getText().toString(),strDiscValue,strDiscType,lineTypeCode,false);
					}
				}
			});
			
			
			btnSOFooterPackage =  (Button) footer.findViewById(R.id.frm_global_added_footer_so_btnPackage);
			btnSOFooterPackage.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					// The package screen is started with request code 1004, so act's
					// onActivityResult can tell its result apart from others.
					if(!"".equals(strCustCode))
					{
						Intent IntentHhrRmks = new Intent(act, cls_so_package.class);
						act.startActivityForResult(IntentHhrRmks, 1004);						
						
					}
					else
					{
						cls_dialog.Info(ctx,"Please select customer to view package available.");
					}
				}
			});
			
			spnFooterSOLineType	.setOnItemSelectedListener(new OnItemSelectedListener() {
	
			    @Override
			    public void onItemSelected(AdapterView<?> arg0, View v, int arg2, long arg3) {	
			    	// Changing the line type recomputes the footer total and net from the current
			    	// quantity and list price; indicator "0" zeroes both. Here the total is
			    	// written with String.valueOf (3 × 10 gives "30.0"), while the net is
			    	// formatted with cls_format.
			    	try
			    	  {	
			    		ArrayAdapter<LineType> lineTypeAdapt = (ArrayAdapter<LineType>) arg0.getAdapter();
			        	LineType type =  lineTypeAdapt.getItem(arg2);
			        	
			        	cls_txn_so_new objSO = new cls_txn_so_new();
			        	
			        	//check product linetype could add to so or not
			        	if (objSO.LineTypeInd(ctx,type.getValue()).equals("0"))
						{
							txtFooterSOTotalAmt.setText(cls_Utils.setDefaultAmount());
							txtFooterLineDiscountAmt.setText(cls_Utils.setDefaultAmount());
						}
			        	else
			        	{
			        		if (txtFooterSOQty.getText() != null )
							{
								if (txtFooterSOQty.getText().length() > 0)
								{	
									Double dbQty = Double.valueOf(txtFooterSOQty.getText().toString());
									String listPrice = btnFooterSOListPrice.getText().toString().replace(",", "");
									Double dbPrice = Double.valueOf(listPrice);
									Double dbTotal = (dbQty * dbPrice);
								
									
									txtFooterSOTotalAmt.setText(String.valueOf(dbTotal));
									
									//Here we calculate the net line amount after discount.								
									Double dDiscValue = Double.parseDouble(strDiscValue.replace(",", ""));	
									double dNetPrice =0;
									if("P".equals(strDiscType))
									{
		
										dNetPrice = dbTotal - (dbTotal * (dDiscValue / 100));
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dNetPrice).toString());									
										
									}
									else if("V".equals(strDiscType)){									
										dNetPrice = dbTotal - (dDiscValue);
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dNetPrice).toString());												
									}
									else
									{									
										txtFooterLineDiscountAmt.setText(cls_format.formatCurrency(dbTotal).toString());
									}
								
								}
							}
			        	}
			        		
			      }
			    	catch(Exception e)
			   		{
			   			e.printStackTrace();
			   		}
			    }

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					
				}
	
			});
			
			// Loaded after the listeners are attached, with strPrdExc passed through to the
			// product query.
			initAutocompletePrdListSO(strPrdExc);
			
			// The footer is added before setAdapter below, because on older Android versions
			// ListView.addFooterView throws if an adapter is already set.
			lvPrdSumm.addFooterView(footer);
			
			
			// set the list adapter
			String[] str= {};
			// The empty array gives the adapter zero rows, so getView is not called with the null
			// table.
			lvPrdSumm.setAdapter(new AddedProductSwitchAdapterSO(act, str, null, DB));
	
			if (blnSlocOnOff == true)
				btnFooterSOSloc.setFocusable(true);
			else
				btnFooterSOSloc.setFocusable(false);
			
			//Enable the control only if the setup setting is on
			if (cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1"))
				btnFooterSOSloc.setEnabled(true);
			else
				btnFooterSOSloc.setEnabled(false);
				
			//Enable the control only if the setup setting is on
			if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1"))
				spnFooterSOLineType.setEnabled(true);
			else
				spnFooterSOLineType.setEnabled(false);
			
			//Initialize line disc value
			footerlineDiscountValue = (EditText) footer.findViewById(R.id.footer_line_disc_value);
			
			final ImageButton btnLineDisc = (ImageButton) footer.findViewById(R.id.frm_txn_so_footer_land_btnLineDisc);
			
			//Disable the control if the setup setting turns off Line Discount
			if (cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1"))
				btnLineDisc.setEnabled(true);
			else
				btnLineDisc.setEnabled(false);
			
			
			// Passes the footer line amount before discount as text. The dialog writes the net
			// into txtFooterLineDiscountAmt and the discount amount into footerlineDiscountValue.
			// With isAdded false it leaves dtSOSumm alone but keeps the chosen discount in the
			// shared fields for the next add.
			btnLineDisc.setOnClickListener(new OnClickListener() {				
				public void onClick(View arg0) {
					initLineDiscDialog("","",strDiscReason,strDiscType,strDiscValue,false,txtFooterLineDiscountAmt,footerlineDiscountValue,
							txtFooterSOTotalAmt.getText().toString());
				}
			});
						
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	/**
	 * Line Discount Dialog
	 */
	public void initLineDiscDialog(final String prdCode, final String uomCode, String discReasonParam, String DiscTypeParam,
								   String DiscValueParam, boolean isAdded, final EditText txtNetAmt,
								   final EditText discAmtEditText, final String amountBefDisc) {
		// Shows the line discount dialog. A percent discount needs a value under 100 and a
		// positive amount; a value discount needs a value below the amount. Results go to
		// txtNetAmt and discAmtEditText. With isAdded, the matching dtSOSumm row is updated, the
		// order is re-totalled and the shared discount fields are reset; otherwise those fields
		// keep the discount for the footer line.
		try {
			final Dialog dlgLineDisc = new Dialog(act);
			dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
			dlgLineDisc.setTitle("Please enter the discount");
			dlgLineDisc.show();

			final RadioButton rdoDiscPercentage = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
			final RadioButton rdoDiscValue = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);

			// Any type other than "P", including an empty one, preselects the value option.
			if("P".equals(DiscTypeParam)){
				rdoDiscPercentage.setChecked(true);
				rdoDiscValue.setChecked(false);
			}else{
				rdoDiscPercentage.setChecked(false);
				rdoDiscValue.setChecked(true);
			}

			final EditText txtDiscountValue = (EditText) dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);
			// Limits the discount entry to unsigned decimals with at most two digits after the
			// point.
			MoneyValueFilter filter = new MoneyValueFilter();
			txtDiscountValue.setFilters(new MoneyValueFilter[] { filter });

			if (DiscValueParam.isEmpty()){
				txtDiscountValue.setText(cls_Utils.setDefaultAmount());
			}else {
				txtDiscountValue.setText(DiscValueParam);
			}

			final Spinner spnLineDiscReason = (Spinner) dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);
			Cursor cur = null;
			try {
				List<ObjectClass> mObjectLineDiscReason = new ArrayList<ObjectClass>();
				// Reasons come from DiscountReason with type "D", each as ObjectClass(column 0,
				// column 1); the dialog stores the text of the selected item as the reason.
				cls_txn_so objSO = new cls_txn_so();
				cls_db DB = EchoPlusApp.getDBInstance();
				cur = objSO.DiscountReason(act, "D", DB);
				cur.moveToFirst();
				while (!cur.isAfterLast()) {
					mObjectLineDiscReason.add(new ObjectClass(cur.getString(0), cur.getString(1)));
					cur.moveToNext();
				}

				ArrayAdapter<ObjectClass> adapterLineDisc = new ArrayAdapter<ObjectClass>(act, R.layout.frm_spinner_text,
						mObjectLineDiscReason);
				adapterLineDisc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
				spnLineDiscReason.setAdapter(adapterLineDisc);
				spnLineDiscReason.setSelection(0);

				// Each reason whose text contains discReasonParam is selected in turn with no
				// break, so the last match wins. An empty reason matches every entry and leaves
				// the last one selected.
				for (int i = 0; i < adapterLineDisc.getCount(); i++) {
					if (adapterLineDisc.getItem(i).getText().contains(discReasonParam)) {
						spnLineDiscReason.setSelection(i);
					}
				}
			} catch (Exception error) {
				cls_dialog.Err(act, "cls_so_custom_dialogs:LoadReason" + error.getMessage());
			} finally {
				cur.close();
			}

			final Button btnOK = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
			btnOK.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An empty value is treated as "0" before it is parsed.
					if (txtDiscountValue.getText().toString().equals("")) {
						txtDiscountValue.setText("0");
					}

					if (rdoDiscPercentage.isChecked()) {
						if (!"".equals(amountBefDisc)) {
							// The amount before discount may carry thousands separators, which are
							// removed before parsing.
							double dItemNet = Double.parseDouble(amountBefDisc.replace(",", ""));
							double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());

							// For example, amount "200.00" with 10 gives a discount of 20 and a
							// net of 180. A value of 100 or more, or a zero amount, is refused
							// with a message and the dialog stays open.
							if (dDiscValue < 100 && dItemNet > 0) {
								Double discountValue = (dDiscValue / 100) * dItemNet;

								dItemNet = dItemNet - ((dDiscValue / 100) * dItemNet);
								txtNetAmt.setText(cls_format.formatCurrency(dItemNet).toString());

								strDiscReason = ((ObjectClass) spnLineDiscReason.getSelectedItem()).getText();
								strDiscType = "P";
								strDiscValue = cls_format.formatCurrency(dDiscValue).toString();

								discAmtEditText.setText(cls_format.formatCurrency(discountValue));

								// txtOrdNet is first set from txtTtlAmt minus the percentage of
								// the already reduced net, but CalculateTotal below rewrites it
								// from the table.
								if (isAdded) {
									double dNet = Double.parseDouble(cls_so_new.txtTtlAmt.getText().toString().replace(",", ""));
									double dNetPrice = dNet - ((dDiscValue / 100) * dItemNet);
									cls_so_new.txtOrdNet.setText(cls_format.formatCurrency(dNetPrice).toString());

									HashMap<String, String> condition = new HashMap<String, String>();
									condition.put("prd_code", prdCode);
									condition.put("uom_code", uomCode);
									condition.put("ord_type", "");
									// The row is matched by product, UOM and an empty ord_type, so
									// a bonus row for the same product is not changed.
									cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);
									if (drow.length > 0) {
										drow[0].set("net_price", cls_format.formatCurrency(dItemNet).toString());
										drow[0].set("disc_reason", strDiscReason);
										drow[0].set("disc_type", strDiscType);
										drow[0].set("disc_amt", strDiscValue);
									}

									CalculateTotal();
									// Reset after an added row is updated, so this discount does
									// not carry into the next footer line.
									strDiscReason = "";
									strDiscType = "";
									strDiscValue = "0.00";
								}
							} else {
								cls_dialog.Info(act, act.getString(R.string.txn_so_disc_percentage_more_than_100));
								return;
							}
						} else {
							cls_dialog.Info(act, "Please input quantity of item needed");
						}
					} else {
						if (!"".equals(amountBefDisc)) {
							double dItemNet = Double.parseDouble(amountBefDisc.replace(",", ""));
							double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());

							// The shared fields are assigned before the size check, so a refused
							// value discount still leaves them set to the new reason, "V" and the
							// typed value.
							strDiscReason = ((ObjectClass) spnLineDiscReason.getSelectedItem()).getText();
							strDiscType = "V";
							strDiscValue = cls_format.formatCurrency(dDiscValue).toString();

							// For example, amount 200 with value 50 gives a net of 150; a value of
							// 200 or more is refused and the dialog stays open.
							if (dDiscValue < dItemNet) {
								dItemNet = dItemNet - dDiscValue;
								txtNetAmt.setText(cls_format.formatCurrency(dItemNet).toString());
								discAmtEditText.setText(cls_format.formatCurrency(dDiscValue));

								if (isAdded) {
									double dNet = Double.parseDouble(cls_so_new.txtTtlAmt.getText().toString().replace(",", ""));
									double dNetPrice = dNet - dDiscValue;
									cls_so_new.txtOrdNet.setText(cls_format.formatCurrency(dNetPrice).toString());

									HashMap<String, String> condition = new HashMap<String, String>();
									condition.put("prd_code", prdCode);
									condition.put("uom_code", uomCode);
									condition.put("ord_type", "");
									cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);
									if (drow.length > 0) {
										drow[0].set("net_price", cls_format.formatCurrency(dItemNet).toString());
										drow[0].set("disc_reason", strDiscReason);
										drow[0].set("disc_type", strDiscType);
										drow[0].set("disc_amt", strDiscValue);
									}

									CalculateTotal();
									strDiscReason = "";
									strDiscType = "";
									strDiscValue = "0.00";
								}
							} else {
								cls_dialog.Info(act, act.getString(R.string.txn_so_disc_value_more_than_net_price));
								return;
							}
						} else {
							cls_dialog.Info(act, "Please input quantity of item needed");
						}
					}

					// Reached after a valid discount or after the missing-amount message; the two
					// refusal branches return first, so the dialog stays open for another entry.
					dlgLineDisc.dismiss();
				}
			});

			final Button btnCancel = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_cancel);
			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dlgLineDisc.dismiss();
				}
			});
		} catch (Throwable thrown) {
			// rethrow checked exceptions without declaring them
			throw sneakyRethrow(thrown);
		}
	}

	/**
	 * The unchecked cast lets a checked Throwable be thrown without declaring it; it returns
	 * RuntimeException so that a caller can write `throw sneakyRethrow(t)`.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
		throw (T) t;
	}

	/**
	 * Returns the product's default UOM code only when the query yields exactly one row; zero
	 * rows, several rows or an error give "".
	 */
	public static String getDefaultUOM(Context c, cls_txn_so_new DSE, String strProductCode) {
		try {
			Cursor res = DSE.DefaultProductUOM(c, strProductCode);
			if (res.getCount() == 1) {
				res.moveToFirst();
				return res.getString(res.getColumnIndex("uom_code"));
			} else {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Shows the sales order rows that match strCriteria. The copy is cleared to give an empty
	 * table to fill. Rows are selected by prd_code; when none match, prd_name is added to the same
	 * condition, so the second select needs both columns to match the criterion. No match or an
	 * empty criterion shows the whole table. Returns false only when something throws.
	 */
	public boolean FilterAddedProductListSO(cls_datatable dtPrd, String strCriteria) {
		try {
			cls_datatable dt = new cls_datatable();
			dt = dtPrd.copy();
			if (dt.getRowSize() > 0) {
				dt.clear();
			}
			if (strCriteria.length() > 0) {
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("prd_code", strCriteria);
				cls_datatable.cls_datarow[] rows = dtPrd.select(condition);
				if (!(rows.length >= 1)) {
					condition.put("prd_name", strCriteria);
					rows = dtPrd.select(condition);
				}

				if (rows.length > 0) {
					for (int i = 0; i < rows.length; i++) {
						dt.add(rows[i]);
					}
					refreshAddedListViewSO(dt, lvPrdSumm, null);
				} else {
					refreshAddedListViewSO(dtPrd, lvPrdSumm, null);
				}
			} else {
				refreshAddedListViewSO(dtPrd, lvPrdSumm, null);
			}
			acTxtHeaderPrdSO.requestFocus();
			return true;
		} catch (Exception e) {
			return false;
		}

	}

	/**
	 * Rebuilds the adapter over dtDtl and re-totals the order. The String array only sets the
	 * adapter's count to the table's row count; getView reads each row from the table. Setting
	 * null first detaches the old adapter before the new one is attached. A null DB keeps drcDB as
	 * it is.
	 */
	public  cls_datatable refreshAddedListViewSO(cls_datatable dtDtl, ListView lvdtl, cls_txn_drc_new DB) {
		try {
			if(lvPrdSummTmp == null){
				lvPrdSummTmp = lvdtl;
			}

			if(drcDB == null){
				drcDB = DB;
			}

			String[] str = new String[dtDtl.getRowSize()];

			if(lvPrdSummTmp != null){
				lvPrdSummTmp.setAdapter(null);
				lvPrdSummTmp.setAdapter(new AddedProductSwitchAdapterSO(act, str, dtDtl, drcDB));
			}

			CalculateTotal();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return dtDtl;
	}

	/**
	 * Appends one sales order line to cls_so_new.dtSOSumm unless a line with the same product,
	 * UOM, empty ord_type and empty package already exists. It then adds a bonus row when a scheme
	 * applies and the line type code is not "0". The product text is split at the first "-": "P100
	 * - Soap" gives code "P100" and name " Soap", keeping the leading space.
	 */
	public cls_datatable quickAddSOSummaryData(cls_datatable dt, String strPrdCode, String strQty, String strUOM, String strPrice, String strAmt,
			String strLineTypeCode, String strLineTypeName, String afterLineDiscAmt, String discReason, String discType, String discValue) {
		cls_datatable dtTmp = dt;
		try {
			String strCode = strPrdCode
					.substring(0, strPrdCode.toString().indexOf("-") - 1);
			String strName = strPrdCode.substring(
					strPrdCode.toString().indexOf("-") + 1,
					strPrdCode.toString().length());

			// Without a UOM nothing is added, but the header count and totals are still refreshed.
			if (strPrdCode.length() > 0 && !"".equals(strUOM)) {
				// search existing data in table, if exist, show warning
				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("prd_code", strCode);
				condition.put("uom_code", strUOM);
				// Empty ord_type and pkg_code limit the duplicate check to plain lines, so an
				// existing bonus or package line for the same product does not block the add.
				condition.put("ord_type", "");
				condition.put("pkg_code", "");
				cls_datatable.cls_datarow[] drow = dtTmp.select(condition);
				// A blank quantity becomes "0", which checkFOCPrd can parse.
				if (strQty.length() < 1) {
					strQty = "0";
				}

				if (drow.length > 0) {
					cls_dialog.Warning(act, act.getString(R.string.strDuplicateProduct));
					return dtTmp;
				}

				// initialize freegoods rows information
				checkFOCPrd(strCode,strUOM, strQty);

				cls_datatable.cls_datarow dr = dtTmp.newRow();
				// The line number is one more than the current row count (3 rows give "4"), and
				// numbers are not reassigned after deletes.
				dr.set("line_no", String.valueOf(dtTmp.getRowSize() + 1));
				dr.set("prd_code", strCode);
				dr.set("prd_name", strName);
				dr.set("qty", strQty);
				dr.set("uom_code", strUOM);
				dr.set("sloc", strSelectedSloc);
				dr.set("list_price", strPrice);
				dr.set("list_price_ind", strPriceChangeInd);
				dr.set("amt", strAmt);
				dr.set("net_price", afterLineDiscAmt);
				dr.set("line_type_code", strLineTypeCode);
				dr.set("line_type_name", strLineTypeName);
				dr.set("I", "");
				dr.set("FOC", "");
				dr.set("disc_amt", discValue);
				dr.set("disc_type", discType);
				dr.set("ord_type", "");
				dr.set("foc_type", "");
				dr.set("ean_no", "");
				dr.set("batch_no", "");
				dr.set("foc_qty", "0");
				dr.set("foc_ind", strFOCPrdCode);
				dr.set("foc_uom", strFOCPrdUOM);
				dr.set("pkg_code", "");
				dr.set("pkg_qty", "");
				dr.set("pkg_type", "");
				// dg_grp_ind takes the new row's getRowNo value.
				dr.set("dg_grp_ind", Integer.toString(dr.getRowNo()));
				dr.set("foc_reason_code", "");
				dr.set("ext_foc_ind", "");
				dr.set("line_type_ind", "");
				dr.set("disc_reason", discReason);
				dr.set("prd_reason_code", "");
				dr.set("prd_reason_name", "");

				// Added to cls_so_new.dtSOSumm directly, which is the table every caller passes as
				// dt.
				cls_so_new.dtSOSumm.add(dr);

				// Line type code "0" gets no bonus row. Otherwise checkFOCPrd runs again, and when
				// it finds a scheme, AddFOCProduct appends the free line after this one.
				if (!(strLineTypeCode.equals("0")))
				{
					if(checkFOCPrd(strCode,strUOM, strQty)) {
						AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, strCode, strUOM);
					}
				}
			}

			txtHeaderTotal.setText(String.valueOf(cls_so_new.dtSOSumm
					.getRowSize()));
			CalculateTotal();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dtTmp;
	}


	/**
	 * Appends a free line to dtSOSumm with zero prices, FOC "F" and ord_type "TANN". foc_ind and
	 * foc_uom hold the paying product's code and UOM, which is how BindBonus,
	 * checkAndRemoveOrUpdateFOC and quickRemoveSOSummaryData find this row. Exceptions are
	 * swallowed despite the throws clause.
	 */
	public void AddFOCProduct(String strPrdCode, String strPrdName, String strUOM, String strQty, String strParentPrdCode, String strParentPrdUOM) throws Exception{
		try{
			cls_datatable.cls_datarow dr = cls_so_new.dtSOSumm.newRow();
			dr.set("line_no", String.valueOf(cls_so_new.dtSOSumm.getRowSize() + 1));
			dr.set("prd_code", strPrdCode);
			dr.set("prd_name", strPrdName);
			dr.set("qty", strQty);
			dr.set("uom_code", strUOM);
			dr.set("list_price", "0.00");
			dr.set("amt", "0.00");
			dr.set("net_price", "0.00");
			dr.set("line_type_code", "");
			dr.set("line_type_name", "");
			dr.set("I", "");
			dr.set("FOC", "F");
			dr.set("disc_amt", "0.00");
			dr.set("disc_type", "");
			dr.set("ord_type", "TANN");
			dr.set("foc_type", "");
			dr.set("ean_no", "");
			dr.set("batch_no", "");
			dr.set("foc_qty", "0");
			dr.set("foc_ind", strParentPrdCode);
			dr.set("foc_uom", strParentPrdUOM);
			dr.set("pkg_code", "");
			dr.set("pkg_qty", "");
			dr.set("pkg_type", "");
			dr.set("dg_grp_ind", Integer.toString(1));
			dr.set("foc_reason_code", "");
			dr.set("list_price_ind", "");
			dr.set("ext_foc_ind", "");
			dr.set("prd_reason_code", "");
			dr.set("prd_reason_name", "");
			dr.set("line_type_ind", "");
			dr.set("disc_reason", "");
			dr.set("sloc", "");

			cls_so_new.dtSOSumm.add(dr);

		}catch (Exception e){

		}
	}

	/**
	 * Keeps the bonus row in step with a new quantity by re-running checkFOCPrd. With no scheme,
	 * every linked TANN row is removed; with a scheme but no row, one is added; with a row and a
	 * changed free quantity, the first row's qty is updated. For example, with scheme 5 paid + 1
	 * free, changing the quantity from 10 to 15 moves the free quantity from "2" to "3".
	 */
	private void checkAndRemoveOrUpdateFOC(String strPrdCode, String strUOMCode, String strQty, cls_txn_drc_new DB){
		try {
			HashMap<String,String> condition = new HashMap<String,String>();
			condition.put("foc_ind",strPrdCode);
			condition.put("foc_uom", strUOMCode);
			condition.put("ord_type","TANN");
			cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);

			// Saved before checkFOCPrd overwrites strFOCQty, so a change in the free quantity can
			// be detected.
			String previousFOCQty = strFOCQty;
			if(!checkFOCPrd(strPrdCode,strUOMCode,strQty)){
				if(drow.length > 0){
					for(int i = 0; i <= drow.length - 1; i++) {
						cls_so_new.dtSOSumm.remove(drow[i]);
						refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
					}
				}

			}else{
				if(drow.length == 0) {
					AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, strPrdCode, strUOMCode);
					refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
				} else {
					if(!"".equals(previousFOCQty) && !previousFOCQty.equals(strFOCQty)) {
						drow[0].set("qty",strFOCQty);

						refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fills a row's bonus fields from the first TANN row linked to the product code (the text
	 * before " - ") and UOM, or clears them when there is none. With an empty table nothing is
	 * changed.
	 */
	private void BindBonus(EditText txtFocPrd, EditText txtFocUom, EditText txtFocQty, String strPrdCode, String strUOMCode){
		if (cls_so_new.dtSOSumm.getRowSize() > 0) {
			HashMap<String, String> condition = new HashMap<String, String>();
			condition.put("foc_ind", strPrdCode.substring(0, strPrdCode.indexOf(" - ")));
			condition.put("foc_uom", strUOMCode);
			condition.put("ord_type", "TANN");
			cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);

			if (drow.length > 0) {
				txtFocPrd.setText(drow[0].get("prd_code").toString()
						+ " - "
						+ drow[0].get("prd_name").toString());

				txtFocUom.setText(drow[0].get("uom_code").toString());

				txtFocQty.setText(drow[0].get("qty").toString());
			} else {
				txtFocPrd.setText("");

				txtFocUom.setText("");

				txtFocQty.setText("");
			}
		}
	}

	/**
	 * Updates the row found by product, UOM, ord_type and package code with the edited values. The
	 * order is re-totalled even when no row matches.
	 */
	public void UpdateSOProducts(View v, String prdCode, String uom, String price, String lineTypeCode,
								 String amount, String quantity, String sloc, String netPrice,
								 String orderType,String packageCode) throws Exception{

		HashMap<String, String> condition = new HashMap<String, String>();
		condition.put("prd_code", prdCode);
		condition.put("uom_code", uom);
		condition.put("ord_type", orderType);
		condition.put("pkg_code", packageCode);
		cls_datatable.cls_datarow[] drow = cls_so_new.dtSOSumm.select(condition);

		if(drow.length > 0){
			drow[0].set("qty", quantity);
			drow[0].set("uom_code", uom);
			drow[0].set("list_price", price);
			drow[0].set("amt", amount);
			drow[0].set("line_type_code", lineTypeCode);
			drow[0].set("sloc", sloc);
			drow[0].set("net_price", netPrice);

			cls_so_new.dtSOSumm.update(drow[0]);
		}
		CalculateTotal();
	}

    /**
     * Clears the sales order footer, empties the UOM spinner, hides the keyboard and then resets
     * the shared discount fields. An exception while hiding the keyboard skips that reset.
     */
    private void clearFooterContentSO() {
        try{
        acTxtPrdSO.setText("");
        txtFooterSOQty.setText("");
        txtFooterSOTotalAmt.setText("");
        txtFooterSOBonus.setText("");
        footerlineDiscountValue.setText("");
        btnFooterSOListPrice.setText(act.getString(R.string.prd_dtl_listprice));
        txtFooterLineDiscountAmt.setText("");
        strPriceChangeInd = "";
        acTxtPrdSO.clearFocus();
        txtFooterSOQty.clearFocus();
        ArrayAdapter<UOMFilter> adapter = new ArrayAdapter<UOMFilter>(ctx,
                android.R.layout.simple_list_item_1,
                new ArrayList());
        spnSummUOm.setAdapter(adapter);

        act.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager inputManager = (InputMethodManager) this.ctx.getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

            strDiscReason = "";
            strDiscType = "";
            strDiscValue = "0.00";
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Removes every dtSOSumm row of the package. An empty code is ignored, because ordinary lines
     * carry an empty pkg_code and would all match.
     */
    public void deletePackageItemFromTable(String packageCode){
        if(!"".equals(packageCode)){
        HashMap<String, String> conditionPkg = new HashMap<>();
        conditionPkg.put("pkg_code", packageCode);
        cls_datatable.cls_datarow[] drPkg = cls_so_new.dtSOSumm.select(conditionPkg);
            if (drPkg.length > 0) {
                for (int i = 0; i <= drPkg.length - 1; i++) {
                    cls_so_new.dtSOSumm.remove(drPkg[i]);
                }
            }
        }
    }


    /**
     * Removes all rows of the product and UOM, whatever their ord_type or package, then every TANN
     * bonus row linked to them through foc_ind and foc_uom. Works on dt in place and returns it.
     */
    public cls_datatable quickRemoveSOSummaryData(cls_datatable dt, String strPrdCode, String strUOMCode) {

        cls_datatable dtTmp = dt;

        try {

            if (strPrdCode.length() > 0) {
                HashMap<String, String> condition = new HashMap<String, String>();

                //Master Item
                condition.put("prd_code", strPrdCode);
                condition.put("uom_code", strUOMCode);

                cls_datatable.cls_datarow[] drow = dtTmp.select(condition);

                if (drow.length > 0) {
                    for (int i = 0; i <= drow.length - 1; i++) {
                        dtTmp.remove(drow[i]);
                    }
                }
            }

            if (strPrdCode.length() > 0) {
                HashMap<String, String> condition = new HashMap<String, String>();

                //Bonus Item
                condition.put("foc_ind", strPrdCode);
                condition.put("foc_uom", strUOMCode);
                condition.put("ord_type", "TANN");

                cls_datatable.cls_datarow[] drow = dtTmp.select(condition);

                if (drow.length > 0) {
                    for (int i = 0; i <= drow.length - 1; i++) {
                        dtTmp.remove(drow[i]);
                    }
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }

        return dtTmp;
    }


    /**
     * Finds the bonus scheme for a purchase, stores its product, name, UOM and free quantity in
     * the strFOC fields, and returns true when a scheme row was found. Nothing is looked up unless
     * lock setting txn_so_bonuscheck is "1". Tiers are tried in the order customer, price group,
     * customer group, standard, each only while earlier tiers found no row and txn_so_custom_bonus
     * is not "1".
     */
    public boolean checkFOCPrd(String strPrdCode, String strUOM, String strPuchaseQty) {
        cls_txn_so_new objSO = new cls_txn_so_new();
        // The quantity is parsed before the try, so a non-integer value such as "1.5" throws
        // NumberFormatException to the caller instead of returning false.
        int intCount=0,intAverage=0,intPurchaseQty=Integer.parseInt(strPuchaseQty), intFOCQty=0,intFOCPurchaseQty=0
                                ,intMaxFOC =0,intMinQty;
        Boolean blnBonusRtrv = false,blnBonusGoOut =false;
        try{

            String strBonusOnOff = cls_variable.retrieveLockSettingValue("txn_so_bonuscheck");

            if (strBonusOnOff.equals("1")) {

                //Customer specific bonus
                String strCustCode = this.strCustCode;
                String strUOMCode = strUOM;
                Cursor csr = objSO.rtrvCustSpec(strCustCode, strPrdCode, strUOMCode, strPuchaseQty);
                csr.moveToFirst();
                while(!csr.isAfterLast()) {

                    // The first row sets the reference gap intAverage = quantity − min_qty. A
                    // later row replaces the choice when its gap is smaller than that first gap;
                    // intAverage itself is not updated. With quantity 20 and rows with min_qty 5,
                    // 10 and 8, both the 10 and the 8 rows replace the first, so the 8 row is
                    // chosen last.
                    if (csr.isFirst()) {


                        blnBonusRtrv = true;
                        strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                        strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                        intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                        intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                        strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                        intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                    } else {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        if (intAverage > (intPurchaseQty - intMinQty)) {
                            strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                        }
                    }
                    intCount++;
                    csr.moveToNext();
                }

                // With txn_so_custom_bonus "1", the later tiers are skipped; the setting is read
                // again before each tier.
                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                    blnBonusGoOut = true;
                }

                    // Price group tier, used only when the customer tier returned no rows.
                    if (intCount == 0 && !blnBonusGoOut) {        //Price Group bonus

                        if (csr.getCount() == 0) {
                            strCustCode = this.strCustCode;
                            strUOMCode = strUOM;
                            csr = objSO.rtrvPriceGrpBonus(strCustCode, strPrdCode, strUOMCode, strPuchaseQty);
                            csr.moveToFirst();
                            while (!csr.isAfterLast()) {


                                if (csr.isFirst()) {
                                    blnBonusRtrv = true;
                                    strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                                    }
                                }

                                intCount++;

                                csr.moveToNext();
                            }
                        }
                    }

                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                    blnBonusGoOut = true;
                }

                    if (intCount == 0 && !blnBonusGoOut) {//Customer group bonus

                        if (csr.getCount() == 0) {
                            strCustCode = this.strCustCode;
                            strUOMCode = strUOM;
                            csr = objSO.rtrvCustGrpBonus(strCustCode, strPrdCode, strUOMCode, strPuchaseQty);
                            csr.moveToFirst();
                            while (!csr.isAfterLast()) {

                                if (csr.isFirst()) {
                                    blnBonusRtrv = true;
                                    strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csr.getString(csr.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csr.getString(csr.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csr.getString(csr.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csr.getString(csr.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csr.getString(csr.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csr.getString(csr.getColumnIndex("max_foc_qty")));
                                    }
                                }

                                intCount++;

                                csr.moveToNext();
                            }
                        }
                    }

                    if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                        blnBonusGoOut = true;
                    }

                    //Standard bonus
                    if (intCount == 0 && !blnBonusGoOut) {

                        // The standard tier reads from its own cursor; csr still holds the
                        // customer group result checked above.
                        if (csr.getCount() == 0) {
                            strCustCode = this.strCustCode;
                            strUOMCode = strUOM;
                            Cursor csr1 = objSO.rtrvStdBonus(strCustCode, strPrdCode, strUOMCode, strPuchaseQty);
                            csr1.moveToFirst();

                            while (!csr1.isAfterLast()) {


                                if (csr1.isFirst()) {
                                    blnBonusRtrv = true;
                                    strFOCPrdCode = csr1.getString(csr1.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csr1.getString(csr1.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csr1.getString(csr1.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csr1.getString(csr1.getColumnIndex("max_foc_qty")));
                                    intMinQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    intMinQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csr1.getString(csr1.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csr1.getString(csr1.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csr1.getString(csr1.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csr1.getString(csr1.getColumnIndex("max_foc_qty")));
                                    }
                                }


                                intCount++;

                                csr1.moveToNext();
                            }
                        }
                    }
            }


                int intFOCQty1 =0;
                // When no scheme row was found, strFOCQty keeps its earlier value.
                if(intCount >0 )
                {
                    // The free quantity is foc_qty for each complete purchase_qty, capped at
                    // max_foc_qty. With purchase 10, free 1 and max 3, a quantity of 25 gives 2,
                    // and 45 gives 3 rather than 4. A purchase_qty of 0 throws
                    // ArithmeticException, which the catch turns into false.
                    int intScale = intPurchaseQty/intFOCPurchaseQty;
                    intFOCQty1 = intFOCQty * intScale;
                    if(intFOCQty1 >intMaxFOC)
                    {
                        intFOCQty1 = intMaxFOC;
                        strFOCQty = String.valueOf(intFOCQty1);
                    }else{
                        strFOCQty = String.valueOf(intFOCQty1);
                    }
                }



        }catch (Exception e)
        {return false;

        }

        if (intCount >0)
        {
            return true;
        }else{

            return false;
        }

    }

    /**
     * Writes every scheme of the first tier that has rows into txtBonus, as
     * purchase_qty(min_qty)+foc_qty separated by commas. For example, rows (10, 5, 1) and (20, 15,
     * 3) give "10(5)+1,20(15)+3". Null inputs become empty strings. The tier order and the
     * txn_so_custom_bonus cut-off are the same as in checkFOCPrd, and any exception returns with
     * the field left as it was.
     */
    private void DisplayBonus(String strPrdCode, String strUOM, String strPuchaseQty, EditText txtBonus)
    {
        cls_txn_so_new objSO = new cls_txn_so_new();
        int intCount = 0;
        Cursor pDR;
        StringBuilder sbBonus = new StringBuilder();
        Boolean blnBonusGloOut = false;
        if(strPrdCode == null)
        {
            strPrdCode = "";
        }
        if(strUOM == null)
        {
            strUOM = "";
        }
        if(strPuchaseQty == null)
        {
            strPuchaseQty = "";
        }
        try
        {
            //Customer specific bonus
            pDR = objSO.rtrvDisplayCustSpec(strCustCode, strPrdCode, strUOM, strPuchaseQty);
            pDR.moveToFirst();
            while(!pDR.isAfterLast())
            {
                // The first scheme is written without a leading comma, and later ones with one.
                if(sbBonus.length() == 0)
                {
                    sbBonus.append(pDR.getString(pDR.getColumnIndex("purchase_qty")));
                    sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                    sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                }
                else
                {
                    sbBonus.append("," + pDR.getString(pDR.getColumnIndex("purchase_qty")));
                    sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                    sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                }
                intCount = intCount + 1;
                pDR.moveToNext();
            }
            if(cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
            {
                blnBonusGloOut = true;
            }
            if(intCount == 0 && !blnBonusGloOut)
            {
                if(pDR.getCount() == 0)
                {
                    //PRICE GROUP BONUS
                    pDR = objSO.rtrvDisplayPriceGrpBonus(strCustCode, strPrdCode,strUOM,strPuchaseQty);
                    pDR.moveToFirst();
                    while(!pDR.isAfterLast())
                    {
                        if(sbBonus.length() == 0)
                        {
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        else
                        {
                            sbBonus.append("," + pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        intCount = intCount + 1;
                        pDR.moveToNext();
                    }
                }
            }
            if(cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
            {
                blnBonusGloOut = true;
            }
            if(intCount == 0 && !blnBonusGloOut)
            {
                if(pDR.getCount() == 0)
                {
                    //CUST GRP BONUS
                    pDR = objSO.rtrvDisplayCustGrpBonus(strCustCode, strPrdCode,strUOM,strPuchaseQty);
                    pDR.moveToFirst();
                    while(!pDR.isAfterLast())
                    {
                        //CustGrp
                        if(sbBonus.length() == 0)
                        {
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        else
                        {
                            sbBonus.append("," + pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        intCount = intCount + 1;
                        pDR.moveToNext();
                    }
                }
            }
            if(cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
            {
                blnBonusGloOut = true;
            }
            if(intCount == 0 && !blnBonusGloOut)
            {
                if(pDR.getCount() == 0)
                {
                    //STD BONUS
                    pDR = objSO.rtrvDisplayStdBonus(strCustCode, strPrdCode,strUOM,strPuchaseQty);
                    pDR.moveToFirst();
                    while(!pDR.isAfterLast())
                    {
                        if(sbBonus.length() == 0)
                        {
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        else
                        {
                            sbBonus.append("," + pDR.getString(pDR.getColumnIndex("purchase_qty")));
                            sbBonus.append("(" + pDR.getString(pDR.getColumnIndex("min_qty")) + ")+");
                            sbBonus.append(pDR.getString(pDR.getColumnIndex("foc_qty")));
                        }
                        intCount = intCount + 1;
                        pDR.moveToNext();
                    }
                }
            }
            if(sbBonus.toString() != "")
            {
                if (txtBonus != null)
                {
                    txtBonus.setText(sbBonus.toString());
                }
            }
            else
            {
                txtBonus.setText("");
            }
        }
        catch (Exception ex)
        {
            return;
        }
    }

    /**
     * Returns the customer's block indicator from the database, or "" when the lookup throws.
     */
    public static String CustomerBlockInd(cls_txn_so_new db, Context ctx, String strCustCode)
    {
        String strCustBlockInd = ""; //Block
        try {
            strCustBlockInd = db.CustomerBlock(ctx, strCustCode);
        }
        catch (Exception ex)
        {
        }
        return strCustBlockInd;
    }

    /**
     * Same as CustomerBlockInd, for the cheque block indicator.
     */
    public static String ChequeBlockInd(cls_txn_so_new db,Context ctx, String strCustCode)
    {
        String strCustBlockInd = ""; //Block
        try {
            strCustBlockInd = db.ChequeBlock(ctx, strCustCode);
        }
        catch (Exception ex)
        {
        }
        return strCustBlockInd;
    }

    /**
     * Returns the list price for the quantity from the first tier that has rows (customer, price
     * group, customer group, standard), or "" when none has rows or a query fails. Within a tier
     * it uses the same first-row gap rule as checkFOCPrd: quantity 20 with rows at min_qty 5, 10
     * and 8 ends with the 8 row's price.
     */
    private String CheckPricing(String strPrdCode, String strUOMCode, String strPurchaseQty)
    {
        int intCount = 0;
        String strPrice = "";
        int intMinQty, intAverage = 0, intPurchaseQty;
        cls_txn_so_new objSO = new cls_txn_so_new();
        // Parsed outside the try, so a non-integer quantity throws to the caller instead of
        // returning "".
        intPurchaseQty = Integer.parseInt(strPurchaseQty);
        try
        {
            //1.CUST
            Cursor pDR = objSO.rtrvCustSpecPrice(strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strCustTypeCode, strPurchaseQty);
            pDR.moveToFirst();
            while (!pDR.isAfterLast())
            {
                if (pDR.isFirst())
                {
                    intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                    intAverage = intPurchaseQty - intMinQty;
                    strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                }
                else
                {
                    intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                    if (intAverage > intPurchaseQty - intMinQty)
                    {
                        strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                    }
                }
                intCount = intCount + 1;
                pDR.moveToNext();
            }
            //2.Price Group
            if (intCount == 0)
            {
                pDR = objSO.rtrvPriceGrpPrice(strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strPurchaseQty);
                pDR.moveToFirst();
                while (!pDR.isAfterLast())
                {
                    if (pDR.isFirst())
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                    }
                    else
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty)
                        {
                            strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                        }
                    }
                    intCount = intCount + 1;
                    pDR.moveToNext();
                }
            }
            //3.Cust Group
            if (intCount == 0)
            {
                pDR = objSO.rtrvCustGrpPrice(strCustCode, strPrdCode, strUOMCode,strSalesAreaCode, strCustTypeCode,strPurchaseQty);
                pDR.moveToFirst();
                while (!pDR.isAfterLast())
                {
                    //CustGrp
                    if (pDR.isFirst())
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                    }
                    else
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty)
                        {
                            strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                        }
                    }
                    intCount = intCount + 1;
                    pDR.moveToNext();
                }
            }
            //4.STD
            if (intCount == 0)
            {
                pDR = objSO.rtrvStandardPrice(strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strPurchaseQty);
                pDR.moveToFirst();
                while (!pDR.isAfterLast())
                {
                    if (pDR.isFirst())
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                    }
                    else
                    {
                        intMinQty = Integer.parseInt(pDR.getString(pDR.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty)
                        {
                            strPrice = pDR.getString(pDR.getColumnIndex("list_price"));
                        }
                    }
                    intCount = intCount + 1;
                    pDR.moveToNext();
                }
            }
            return strPrice;
        }
        catch (Exception ex)
        {
            return "";
        }
    }

    /**
     * Recomputes the order header from cls_so_new.dtSOSumm and dtSOHdrDisc. Each row's quantity
     * goes to the FOC total when the row is FOC "F" or its line type indicator is "0", and to the
     * order total otherwise. amt, net_price and discounts count only for indicators other than
     * "0". Any exception is logged and the method returns before the header fields are written.
     */
    public void CalculateTotal()
    {
        int i = 0;
        int dQty = 0;
        double dFocQty = 0;
        double
                dAmt = 0,
                dNet = 0,
                dDisc = 0;

        // Total Calculation on Item Detail
        cls_datatable dtSOSumm = cls_so_new.dtSOSumm;
        try {
            // Loops over every row of the table, including bonus and package lines.
            for(i = 0; i<= dtSOSumm.getRowSize() - 1; i++)
            {
                cls_txn_so_new objSO = new cls_txn_so_new();
                String strInd = objSO.LineTypeInd(act, dtSOSumm.getRow(i).get("line_type_code").toString());
                if(!dtSOSumm.getRow(i).get("FOC").toString().equals("F") && !strInd.equals("0"))
                {
                    // The order quantity uses Integer.parseInt, so a row quantity such as "1.5"
                    // throws and stops the totals; the FOC total uses parseDouble.
                    dQty = dQty + Integer.parseInt(dtSOSumm.getRow(i).get("qty").toString());
                }
                // A row that is "F" or type "0" is added to the FOC total once.
                if(dtSOSumm.getRow(i).get("FOC").toString().equals("F"))
                {
                    dFocQty = dFocQty +  Double.parseDouble(dtSOSumm.getRow(i).get("qty").toString());
                }
                else if(strInd.equals("0"))
                {
                    dFocQty = dFocQty +  Double.parseDouble(dtSOSumm.getRow(i).get("qty").toString());
                }
                if(!strInd.equals("0") && dtSOSumm.getRow(i).get("amt") != null  && dtSOSumm.getRow(i).get("amt").toString().compareTo("") != 0)
                {
                    dAmt = dAmt + Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",", ""));
                }

                if(!strInd.equals("0") && (dtSOSumm.getRow(i).get("net_price") != null && dtSOSumm.getRow(i).get("net_price").toString().compareTo("") != 0))
                {
                    dNet = dNet + Double.parseDouble(dtSOSumm.getRow(i).get("net_price").toString().replace(",",""));
                }
                if(!strInd.equals("0") && (dtSOSumm.getRow(i).get("disc_amt") != null  && dtSOSumm.getRow(i).get("disc_amt").toString().compareTo("") != 0))
                {
                    // A "P" discount is that percent of the row amount, so 5 on "1,000.00" adds
                    // 50. Other types add disc_amt as a plain value.
                    if(dtSOSumm.getRow(i).get("disc_type").toString().equals("P"))
                    {
                        dDisc = dDisc +
                                ((Double.parseDouble(dtSOSumm.getRow(i).get("disc_amt").toString().replace(",", ""))/100) *
                                        Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",",""))) ;
                    }
                    else
                    {
                        dDisc = dDisc + Double.parseDouble(dtSOSumm.getRow(i).get("disc_amt").toString().replace(",", ""));
                    }
                }
            }

            //Calculate Hdr Disc
            for(i = 0; i<= cls_so_new.dtSOHdrDisc.getRowSize() - 1; i++)
            {
                // Header discounts apply in table order to the running net. Each row first
                // subtracts its value discount (the net drops to 0 if the value is larger), then
                // takes its percent of what remains. For example, net 1000 with rows V 100 then P
                // 10 becomes 900 and then 810, and the discount total grows by 190.
                double dDiscPer = 0,
                        dDiscAmt = 0,
                        dTtlHdrDisc = 0;
                String strDiscType = cls_so_new.dtSOHdrDisc.getRow(i).get("disc_type").trim();
                if (strDiscType.equals("P"))
                {
                    dDiscPer = dDiscPer + Double.parseDouble(cls_so_new.dtSOHdrDisc.getRow(i).get("disc_amt").replace(",",""));
                }
                else
                {
                    if (strDiscType.equals("V"))
                    {
                        dDiscAmt = dDiscAmt + Double.parseDouble(cls_so_new.dtSOHdrDisc.getRow(i).get("disc_amt").replace(",",""));
                    }
                }

                if (dNet >= dDiscAmt)
                    dNet = dNet - dDiscAmt;
                else
                    dNet = 0;

                if (dNet > 0)
                {
                    dTtlHdrDisc = dNet * (dDiscPer / 100);
                    dNet = dNet - dTtlHdrDisc;
                }

                dDisc = dDisc + dDiscAmt + dTtlHdrDisc;
            }

            // Quantities are written as plain numbers, and amounts through cls_format.
            cls_so_new.txtTtlOrdQty.setText(String.valueOf(dQty));

            cls_so_new.txtTtlFOCQty.setText(String.valueOf(dFocQty));

            cls_so_new.txtTtlAmt.setText(cls_format.formatCurrency(dAmt).toString());

            cls_so_new.txtTtlDisc.setText(cls_format.formatCurrency(dDisc).toString());

            // A null GST is stored back as "0" so the parses below succeed.
            if(cls_so_new.strGST == null)
            {
                cls_so_new.strGST = "0";
            }
            cls_so_new.txtTtlGSTAmt.setText(cls_format.formatCurrency(Double.parseDouble( cls_so_new.strGST )).toString());
            Double dOrdNet = 0.00;
            // With GST above 0, the order net is the net minus GST percent of it, so 810 at 6
            // gives 761.40; otherwise the net is shown unchanged.
            if(Double.parseDouble(cls_so_new.strGST) > 0)
            {
                dOrdNet = dNet - ((Double.parseDouble(cls_so_new.strGST) / 100) * dNet);
                cls_so_new.txtOrdNet.setText( cls_format.formatCurrency(dOrdNet).toString());
            }
            else
            {
                cls_so_new.txtOrdNet.setText(cls_format.formatCurrency(dNet).toString());
            }
        }
        catch (Exception ex)
        {
            Log.d("CalculateTotal", ex.toString());
            return;
        }
    }


    /**
     * Wires the DRC footer. Picking a product loads its UOMs; picking a UOM loads the opening
     * balance and stock history; Add validates and appends a row to cls_drc_new.dtDtl. The header
     * search box filters the added list, and the footer is attached to lst before its empty
     * adapter is set.
     */
    public void initFooterViewDRC(final cls_txn_drc_new DB, String strPrdExc
    ,ListView lst, ViewGroup vgAddedItemsHeader, ViewGroup vgAddedItemsFooter){

        try{

            lvPrdSumm = lst;

            //Footer
                btnAdd = (ImageButton)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_btnAdd);

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Needs product text and a picked UOM; strQuickSelectedUOM is set only by
                        // the UOM spinner listener.
                        if(acTxtPrd.getText().toString().trim().length() > 0 && strQuickSelectedUOM.length() > 0)
                        {

                            if (!(acTxtPrd.getText().toString().contains("-"))) {
                                cls_dialog.Info(act, ctx.getString(R.string.txn_drc_add_prd_err));
                                return;
                            }


                            // At least one of shelf and store must be filled.
                            // quickAddDrcSummaryData parses both with Integer.valueOf and parses
                            // propose with parseDouble, so leaving one of them empty throws
                            // NumberFormatException there, which is caught without adding the row.
                            if("".equals(txtFooterShelf.getText().toString()) && "".equals(txtFooterStore.getText().toString()))
                            {
                                cls_dialog.Info(act,  ctx.getString(R.string.txn_drc_add_store_shelf_val_err));
                                return;
                            }



                            // Reloads the opening balance, ico, ams and product group just before
                            // adding, so the row and CalculateStkTrfStkTk use current values.
                            LoadUOMInfoDRC(strQuickSelectedUOM, acTxtPrd, DB, txtFooterOpenBal);
                            GetPrdGrpInfo(acTxtPrd.getText().toString().substring(0,acTxtPrd.getText().toString().indexOf(" -")));

                            if(cls_Utils.getEditText(txtFooterShelf).length()>0 || cls_Utils.getEditText(txtFooterStore).length()>0){
                                cls_drc_new.dtDtl = quickAddDrcSummaryData(cls_drc_new.dtDtl,acTxtPrd.getText().toString()
                                        ,strQuickSelectedUOM,strQuickSelectedPrice, cls_Utils.getEditText(txtFooterShelf)
                                        , cls_Utils.getEditText(txtFooterStore), cls_Utils.getEditText(txtFooterProp)
                                        , cls_Utils.getEditText(txtFooterOpenBal), cls_Utils.getEditText(txtFooterBatch)
                                        , btnExpiry.getText().toString().trim(), cls_Utils.getEditText(txtFooterA3M)
                                ,cls_Utils.getEditText(txtFooterLQty), strPrdGrpCode, strPrdGrpName);

                                // Cleared so that the next Add needs a fresh UOM pick.
                                strQuickSelectedUOM = "";
                                strQuickSelectedPrice = "";

                                if(cls_drc_new.dtDtl.getRowSize()>0)
                                    refreshAddedListViewDRC(cls_drc_new.dtDtl,lvPrdSumm,DB);
                                else
                                    refreshAddedListViewDRC(cls_drc_new.dtDtl,lvPrdSumm,DB);

                                clearFooterContent();
                            }

                        }
                        else
                            cls_dialog.Info(act, ctx.getString(R.string.txn_drc_select_prd_err));
                    }//end of onClick
                });//end of onClickListener

            txtHeaderTotal = (TextView) act.findViewById(R.id.frm_txn_drc_txtTotal);

            acTxtAddedPrdDrc = (AutoCompleteTextView) act.findViewById(R.id.frm_txn_drc_actAddedSearch);

            acTxtAddedPrdDrc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Non-empty text filters dtDtl by product code or name; emptying the box
                    // redraws the full list.
                    if (acTxtAddedPrdDrc != null && acTxtAddedPrdDrc.getText().length() > 0) {
                        FilterAddedProductList(cls_drc_new.dtDtl, acTxtAddedPrdDrc.getText().toString().trim());
                    }
                    else
                    {
                        refreshAddedListViewDRC(cls_drc_new.dtDtl,lvPrdSumm,DB);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            txtFooterShelf = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtShelf);
            txtFooterStore = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtStore);
            txtFooterProp = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtProp);
            txtFooterOpenBal = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtOpenBal);
            txtFooterA3M = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtA3M);
            txtFooterLQty = (EditText) vgAddedItemsFooter.findViewById(R.id.frm_global_added_prd_footer_drc_txtLQty);
            txtFooterBatch = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtBatch);

            btnExpiry = (Button) vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_btnExpiry);

            //Set Expiry date
            btnExpiry.setOnClickListener(
                    new View.OnClickListener() {
                        // A button still showing the placeholder label opens the picker at today's
                        // date; otherwise the picker opens at the yyyy-MM-dd date shown on it. The
                        // button is handed to cls_drc_new.receiveView before the picker opens,
                        // with cls_drc_new.DatePickerExpiry as the callback.
                        public void onClick(View v) {
                            //To show current date in the datepicker
                            if (ctx.getResources().getString(R.string.txn_drc_ExpDate).equals(btnExpiry.getText())) {
                                cls_drc_new.receiveView(btnExpiry);

                                Date currentTime = new Date();
                                // Date.getYear counts from 1900 and getMonth from 0, which is the
                                // month base DatePickerDialog also uses, so only the year needs
                                // 1900 added.
                                int mYear = (currentTime.getYear()) + 1900;
                                int mMonth = currentTime.getMonth();
                                int mDay = currentTime.getDate();
                                datedialog = new DatePickerDialog(ctx, cls_drc_new.DatePickerExpiry, mYear, mMonth, mDay);
                                datedialog.show();

                                // Remembered for UpdateExpiry, which walks up the view tree from
                                // vTmp to the list row.
                                vTmp = v;
                            }
                            //to show selected date in the datepicker
                            else {
                                SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");

                                try {
                                        Date tmptxt = date.parse(btnExpiry.getText().toString());
                                        cls_drc_new.receiveView(btnExpiry);
                                        int mYear = (tmptxt.getYear()) + 1900;
                                        int mMonth = tmptxt.getMonth();
                                        int mDay = tmptxt.getDate();
                                        datedialog = new DatePickerDialog(ctx, cls_drc_new.DatePickerExpiry, mYear, mMonth, mDay);
                                        datedialog.show();

                                        vTmp = v;
                                    }
                                    catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
            );


            spnSummUOm = (Spinner)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_spnUom);

            acTxtPrd = (AutoCompleteTextView)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
            final TextWatcher tw1 = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence arg0, int start, int before, int count) {
                    // Clearing the product empties the UOM spinner.
                    if(arg0.length()==0){
                        ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(ctx, android.R.layout.simple_list_item_1,new ArrayList<UOMFilter>());
                        spnSummUOm.setAdapter(adapterUOM);
                    }
                }

                @Override
                public void afterTextChanged(Editable arg0) {
                }
            };
            acTxtPrd.addTextChangedListener(tw1);
            acTxtPrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    try{
                        // The code is the text before " - " and the name the text after it, so
                        // "P100 - Soap" gives "P100" and "Soap".
                        strPrdCodeSelected = acTxtPrd.getText().toString().substring(0,acTxtPrd.getText().toString().indexOf(" - "));
                        strPrdNameSelected = acTxtPrd.getText().toString().substring(acTxtPrd.getText().toString().indexOf(" - ") + 3
                                ,acTxtPrd.getText().toString().length());
                        final ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(ctx, android.R.layout.simple_list_item_1,LoadPrdUom(DB,strPrdCodeSelected));
                        adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                        // The listener is attached only when the product has UOMs; with none, the
                        // spinner keeps its previous adapter.
                        if(!adapterUOM.isEmpty()) {
                            spnSummUOm.setAdapter(adapterUOM);
                            spnSummUOm.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                @Override
                                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                                    // Records the UOM and its price for Add, then fills the
                                    // opening balance, 3-month average and last quantity for that
                                    // product and UOM.
                                    strQuickSelectedUOM = adapterUOM.getItem(position).getText();
                                    strQuickSelectedPrice = adapterUOM.getItem(position).getValue();
                                    LoadUOMInfoDRC(strQuickSelectedUOM, acTxtPrd, DB ,txtFooterOpenBal);

                                    LoadStkInfo(acTxtPrd,txtFooterA3M,txtFooterLQty,DB);
                                }

                                @Override
                                public void onNothingSelected(AdapterView<?> parent) {

                                }

                            });
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            txtFooterQty = (EditText)vgAddedItemsFooter.findViewById(R.id.frm_global_added_footer_drc_txtQty);
            txtFooterQty.addTextChangedListener((new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            }));

            //summ
            initAutocompletePrdListDRC(strPrdExc);
            // Added before setAdapter, for the same ListView ordering rule as the sales order
            // footer.
            lvPrdSumm.addFooterView(vgAddedItemsFooter);
            String[] prdList= new String[0];
            lvPrdSumm.setAdapter(new AddedProductSwitchAdapterDRC
                    (act, prdList
                            ,null
                            ,DB));


        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * DRC version of FilterAddedProductListSO. It selects rows by prd_code, then with prd_name
     * added to the same condition, and shows the whole table when nothing matches or the criterion
     * is empty. It refocuses the DRC search box and returns false only on an exception.
     */
    public boolean FilterAddedProductList(cls_datatable dtPrd, String strCriteria) {


        try {

            cls_datatable dtUOMFiltered = new cls_datatable();
            cls_datatable dtTmp = dtPrd.copy();
            if (dtTmp.getRowSize() > 0) {
                dtTmp.clear();
            }
            if (strCriteria.length() > 0) {

                HashMap<String, String> condition = new HashMap<String, String>();

                condition.put("prd_code", strCriteria);

                cls_datatable.cls_datarow[] rows = dtPrd.select(condition);

                if (rows.length < 1) {
                    condition.put("prd_name", strCriteria);
                    rows = dtPrd.select(condition);
                }

                if (rows.length > 0) {
                    for (int i = 0; i < rows.length; i++) {
                        dtTmp.add(rows[i]);
                    }
                    refreshAddedListViewDRC(dtTmp,lvPrdSumm,null);
                } else {
                    refreshAddedListViewDRC(dtPrd,lvPrdSumm,null);
                }
            } else {
                refreshAddedListViewDRC(dtPrd,lvPrdSumm,null);
            }

            acTxtAddedPrdDrc.requestFocus();


            return true;

        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Shows only the rows whose prd_grp matches strCriteria, or the whole table when none match or
     * the criterion is empty.
     */
    public boolean FilterAddedProductListByPrdGrp(cls_datatable dtPrd,String strCriteria){

        try {
            //create the copy of the original list in which filtered result will be populated.

            cls_datatable dtUOMFiltered = new cls_datatable();
            cls_datatable dtTmp = dtPrd.copy();
            if(dtTmp.getRowSize()>0){
                dtTmp.clear();
            }
            if(strCriteria.length()>0){

                HashMap<String,String> condition = new HashMap<String,String>();

                condition.put("prd_grp",strCriteria);

                cls_datatable.cls_datarow[] rows =  dtPrd.select(condition);

                if(rows.length>0){
                    for (int i=0;i<rows.length;i++){
                        dtTmp.add(rows[i]);
                    }
                    refreshAddedListViewDRC(dtTmp,lvPrdSumm,null);
                }
                else{
                    refreshAddedListViewDRC(dtPrd,lvPrdSumm,null);
                }
            }
            else{
                refreshAddedListViewDRC(dtPrd,lvPrdSumm,null);
            }

            acTxtAddedPrdDrc.requestFocus();


            return true;

        }
        catch (Exception e){

            return false;
        }

    }

    /**
     * Loads every product as "code - name" for the DRC footer box, binding the adapter only when
     * acTxtPrd has been found.
     */
    private void initAutocompletePrdListDRC(String strPrdExc) {
        Cursor cur = new cls_txn_so_new().ProductListByAgencyPrdGrpWarehouse(act,"All","All","All",0,strPrdExc,"","", "", "");

        strProductList = new String[cur.getCount()];
        int i=0;

        for(cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext())
        {
            strProductList[i] = cur.getString(0)+ " - " + cur.getString(1);
            i++;
        }
        cur.close();

        ArrayAdapter<String> adapterPrd = new ArrayAdapter<String>(ctx,
                R.layout.frm_action_search_list_item, R.id.frm_action_search_list_item_txt1,
                strProductList);

        if(acTxtPrd != null) {
            acTxtPrd.setAdapter(adapterPrd);
        }
    }

    /**
     * Stores the group code and name of the last row returned. No rows leaves the previous values
     * in strPrdGrpCode and strPrdGrpName.
     */
    private void GetPrdGrpInfo(String strPrdCode){

        try{
            Cursor cs = drcDB.RetrievePrdGrpInfo(strPrdCode);

            if(cs.getCount()>0) {
                if (cs.moveToFirst()) {
                    do {
                        strPrdGrpCode = cs.getString(cs.getColumnIndexOrThrow("prd_grp_code"));
                        strPrdGrpName = cs.getString(cs.getColumnIndexOrThrow("prd_grp_name"));
                    }
                    while (cs.moveToNext());
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads the customer's history for the product (the label text before " -") and the UOM:
     * opening balance into the field and intOpnBal, plus ams and ico. An empty open_bal_qty
     * becomes "0". No rows sets the field to "0" but keeps intOpnBal, strAMS and strICO from the
     * previous call. Only NumberFormatException and the IllegalArgumentException that
     * getColumnIndexOrThrow raises for a missing column are caught.
     */
    private void LoadUOMInfoDRC(String strUOM,TextView txtUOMInfoLabel,cls_txn_drc_new DB, EditText txtFooterOpenBal) {
        try {

            String strPrd = txtUOMInfoLabel.getText().toString().substring(0,txtUOMInfoLabel.getText().toString().indexOf(" -"));
            Cursor cs = DB.RetrieveUomInfoHist(strPrd,strCustCode, strUOM);

            if(cs.getCount()>0) {
                if (cs.moveToFirst()) {
                    do {
                        if(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")).equals("")){
                            txtFooterOpenBal.setText("0");
                            intOpnBal = 0;
                        }else {
                            txtFooterOpenBal.setText(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
                            intOpnBal = Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
                        }

                        if(cs.getString(cs.getColumnIndexOrThrow("ams"))!=null){
                            strAMS = cs.getString(cs.getColumnIndexOrThrow("ams"));
                        }
                        else{
                            strAMS = "";
                        }

                        if(cs.getString(cs.getColumnIndexOrThrow("ico"))!=null){
                            strICO = cs.getString(cs.getColumnIndexOrThrow("ico"));
                        }
                        else{
                            strICO = "";
                        }

                    }
                    while (cs.moveToNext());
                }
                cs.close();

            }else {
                txtFooterOpenBal.setText("0");
            }
        }
        catch(NumberFormatException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * Fills the 3-month average and last quantity for the product and customer, or "0" in both
     * when there is no history; errors are shown in a dialog.
     */
    private void LoadStkInfo(TextView txtUOMInfoLabel,EditText txtA3M,EditText txtLQty,cls_txn_drc_new DB){
        try {
            String strPrd = txtUOMInfoLabel.getText().toString().substring(0, txtUOMInfoLabel.getText().toString().indexOf(" -"));
            Cursor cs = DB.RetrievePrdStkInfo(strPrd,strCustCode.trim());
            if(cs.getCount()>0)
            {
                if (cs.moveToFirst()) {
                        do {
                            if (txtA3M != null) {
                                txtA3M.setText(cs.getString(cs.getColumnIndexOrThrow("avg_3_month_qty")));
                            }
                            if (txtLQty != null) {
                                txtLQty.setText(cs.getString(cs.getColumnIndexOrThrow("last_qty")));
                            }
                        }
                        while (cs.moveToNext());
                }
            }else{
                if (txtA3M != null)
                    txtA3M.setText("0");
                if (txtLQty != null)
                    txtLQty.setText("0");
            }

            cs.close();

        } catch (Exception e) {
            cls_dialog.Err(ctx, e.getMessage());
        }
    }

    //endregion

    public void editDrcProducts(View v) throws Exception{
        // Recomputes and saves a DRC row after a field edit. v is a field inside the row, and four
        // getParent steps reach the row layout holding the UOM spinner and all fields. The
        // proposal is opening balance minus (shelf plus store): 20, 5 and 3 give 12, with stock 8.
        // The row is saved only when CheckStockAllocation allows the proposal.
        try {
            LinearLayout tblrow = (LinearLayout) v.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();

            Spinner spnTmp = (Spinner) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
            adapterUOM = (ArrayAdapter<UOMFilter>) spnTmp.getAdapter();
            String strUOM = adapterUOM.getItem(spnTmp.getSelectedItemPosition()).getText();
            String strPrice = adapterUOM.getItem(spnTmp.getSelectedItemPosition()).getValue();
            EditText txtShelf = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtShelf);
            EditText txtStore = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtStore);
            EditText txtProp = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtProp);
            EditText txtOpenBal = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtOpenBal);
            EditText txtA3M = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtA3M);
            EditText txtLQty = (EditText) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtLQty);
            EditText txtBatch = (EditText)  tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtBatch);
            TextView label = (TextView) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
            Button btnExpiry = (Button)  tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_btnExpiry);
            final String strTmpPrdCode = label.getText().toString().substring(0, label.getText().toString().indexOf(" - "));

            LoadUOMInfoDRC(strUOM, label, drcDB, txtOpenBal);
            LoadStkInfo(label, txtA3M, txtLQty, drcDB);

            HashMap<String, String> condition = new HashMap<>();
            condition.put("prd_code", strTmpPrdCode);
            condition.put("uom", strUOM);

            cls_datatable.cls_datarow[] drow = cls_drc_new.dtDtl.select(condition);

            // Empty shelf or store become "0" so the integer parses below succeed.
            if (drow.length > 0) {
                if (txtShelf.getText().length() == 0)
                    txtShelf.setText("0");
                if (txtStore.getText().length() == 0)
                    txtStore.setText("0");

                final String strStock = String.valueOf(Integer.valueOf(txtShelf.getText().toString()).intValue() + Integer.valueOf(txtStore.getText().toString()).intValue());
                // The amount is computed from the propose text before the proposal is recalculated
                // below, so the saved amt uses the earlier proposal.
                Double dbAmt = Double.parseDouble(txtProp.getText().toString()) * Double.parseDouble(strPrice);

                int intShelf = 0;
                int intStore = 0;
                if (txtShelf.getText().toString().length() > 0) {
                    intShelf = Integer.parseInt(txtShelf.getText().toString());
                }
                if (txtStore.getText().toString().length() > 0) {
                    intStore = Integer.parseInt(txtStore.getText().toString());
                }
                int intTotal = Integer.parseInt(txtOpenBal.getText().toString()) - (intShelf + intStore);

                // A negative store is reset to 0 and the proposal left unchanged; otherwise a
                // negative balance gives a proposal of 0.
                if (intStore < 0) {
                    txtStore.setText("0");
                } else if (intTotal < 0) {
                    txtProp.setText("0");
                } else {

                    txtProp.setText(intTotal + "");
                }

                // Updates intStkTk and intStkTrf, which are written into the row below.
                CalculateStkTrfStkTk(txtShelf.getText().toString(), txtStore.getText().toString());

                if (CheckStockAllocation(strTmpPrdCode, strUOM, txtProp.getText().toString())) {
                    drow[0].set("uom", strUOM);
                    drow[0].set("price", strPrice);
                    drow[0].set("shelf", txtShelf.getText().toString());
                    drow[0].set("store", txtStore.getText().toString());
                    drow[0].set("propose", txtProp.getText().toString());
                    drow[0].set("stock", strStock);
                    drow[0].set("openbal", txtOpenBal.getText().toString());
                    drow[0].set("ico", strICO);
                    drow[0].set("amt", cls_format.formatCurrency(dbAmt).toString());
                    drow[0].set("batch", txtBatch.getText().toString());
                    drow[0].set("exp_date", btnExpiry.getText().toString());
                    drow[0].set("ams", strAMS);
                    drow[0].set("stktk", String.valueOf(intStkTk));
                    drow[0].set("stktrf", String.valueOf(intStkTrf));
                    drow[0].set("avg_3_month_qty", txtA3M.getText().toString());
                    drow[0].set("last_qty", txtLQty.getText().toString());

                    cls_drc_new.dtDtl.update(drow[0]);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Writes a picked expiry date into the DRC row of the button remembered in vTmp. Five
     * getParent steps from the button reach the row layout, whose UOM spinner and label identify
     * the dtDtl row.
     */
    public void UpdateExpiry(String strDate){
        try {

            LinearLayout tblrow = (LinearLayout) vTmp.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();
            tblrow = (LinearLayout) tblrow.getParent();

            Spinner spnTmp = (Spinner) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
            adapterUOM = (ArrayAdapter<UOMFilter>) spnTmp.getAdapter();
            String strUOM = adapterUOM.getItem(spnTmp.getSelectedItemPosition()).getText();
            String strPrice = adapterUOM.getItem(spnTmp.getSelectedItemPosition()).getValue();
            TextView label = (TextView) tblrow.findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
            final String strTmpPrdCode = label.getText().toString().substring(0,label.getText().toString().indexOf(" - "));

            HashMap<String, String> condition = new HashMap<>();
            condition.put("prd_code", strTmpPrdCode);
            condition.put("uom", strUOM);

            cls_datatable.cls_datarow[] drow = cls_drc_new.dtDtl.select(condition);

            if (drow.length > 0){
                drow[0].set("exp_date", strDate);
                cls_drc_new.dtDtl.update(drow[0]);
            }

        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Adds a DRC line unless the product and UOM are already present or the allocation check
     * fails. Stock is shelf plus store and amt is propose times price: shelf 4, store 6, propose
     * 10 and price 2.5 give stock "10" and amt 25. The code and name are split at the first "-" as
     * in the sales order add. A NumberFormatException from any parse skips the add.
     */
    public cls_datatable quickAddDrcSummaryData(cls_datatable dt, String strPrdCode, String strUOM, String strPrice, String strShelf, String strStore, String strProp, String strOpenBal, String strBatch, String strExpiry, String strA3M, String strLQty, String strPrdGrp, String strPrdGrpName){
        try{
            String strCode = strPrdCode.substring(0,strPrdCode.toString().indexOf("-")-1);
            String strPrdName = strPrdCode.substring(strPrdCode.toString().indexOf("-")+1, strPrdCode.toString().length());

            final String strStock = String.valueOf(Integer.valueOf(strShelf).intValue() + Integer.valueOf(strStore).intValue());
            Double dbAmt = Double.parseDouble(strProp) * Double.parseDouble(strPrice);

            // Stock take and transfer are computed from intOpnBal before the row is built.
            CalculateStkTrfStkTk(strShelf, strStore);

            if (strPrdCode.length() > 0 && !"".equals(strUOM)) {
                // A non-empty table is first checked for a duplicate product and UOM; an empty
                // table goes straight to the allocation check.
                if (dt.getRowSize() > 0) {
                    final HashMap<String, String> condition = new HashMap<>();
                    condition.put("prd_code", strCode);
                    condition.put("uom", strUOM);

                    final cls_datatable.cls_datarow[] drow = dt.select(condition);

                    // A duplicate shows a warning and leaves dt unchanged.
                    if (drow.length > 0) {
                        cls_dialog.Warning(act, act.getString(R.string.strDuplicateProduct));
                    } else {
                        if (CheckStockAllocation(strCode, strUOM, strProp)) {
                            cls_datatable.cls_datarow dr = dt.newRow();
                            dr.set("ind", "");
                            dr.set("line_no", String.valueOf(dt.getRowSize() + 1));
                            dr.set("prd_code", strCode);
                            dr.set("prd_name", strPrdName);
                            dr.set("uom", strUOM);
                            dr.set("price", strPrice);
                            dr.set("shelf", strShelf);
                            dr.set("store", strStore);
                            dr.set("propose", strProp);
                            dr.set("stock", strStock);
                            dr.set("openbal", strOpenBal);
                            dr.set("ico", strICO);
                            dr.set("prd_grp", strPrdGrp);
                            dr.set("amt", cls_format.formatCurrency(dbAmt).toString());
                            dr.set("batch", strBatch);
                            dr.set("exp_date", strExpiry);
                            dr.set("ams", strAMS);
                            dr.set("cart_id", "");
                            dr.set("stktk", String.valueOf(intStkTk));
                            dr.set("stktrf", String.valueOf(intStkTrf));
                            dr.set("prd_grp_name", strPrdGrpName);
                            dr.set("avg_3_month_qty", strA3M);
                            dr.set("last_qty", strLQty);

                            dt.add(dr);
                            // Adds the product's group to the DRC search suggestions.
                            BindPrdGrp(strPrdGrp,strPrdGrpName);
                        } else {
                            cls_dialog.Warning(ctx, ctx.getString(R.string.txn_drc_insufficient) + String.valueOf(intStkAllo));
                        }
                    }

                } else {
                    if (CheckStockAllocation(strCode, strUOM, strProp)) {
                        cls_datatable.cls_datarow dr = dt.newRow();
                        dr.set("ind", "");
                        dr.set("line_no", String.valueOf(dt.getRowSize() + 1));
                        dr.set("prd_code", strCode);
                        dr.set("prd_name", strPrdName);
                        dr.set("uom", strUOM);
                        dr.set("price", strPrice);
                        dr.set("shelf", strShelf);
                        dr.set("store", strStore);
                        dr.set("propose", strProp);
                        dr.set("stock", strStock);
                        dr.set("openbal", strOpenBal);
                        dr.set("ico", strICO);
                        dr.set("prd_grp", strPrdGrp);
                        dr.set("amt", cls_format.formatCurrency(dbAmt).toString());
                        dr.set("batch", strBatch);
                        dr.set("exp_date", strExpiry);
                        dr.set("ams", strAMS);
                        dr.set("cart_id", "");
                        dr.set("stktk", String.valueOf(intStkTk));
                        dr.set("stktrf", String.valueOf(intStkTrf));
                        dr.set("prd_grp_name", strPrdGrpName);
                        dr.set("avg_3_month_qty", strA3M);
                        dr.set("last_qty", strLQty);

                        dt.add(dr);
                        BindPrdGrp(strPrdGrp,strPrdGrpName);
                    } else {
                        cls_dialog.Warning(ctx, ctx.getString(R.string.txn_drc_insufficient) + String.valueOf(intStkAllo));
                    }
                }
            }
            // The count is read from cls_drc_new.dtDtl, the table that callers pass as dt.
            txtHeaderTotal.setText(String.valueOf(cls_drc_new.dtDtl.getRowSize()));
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * Removes every row of the product and UOM from dt in place and returns it; an empty code
     * removes nothing.
     */
    public cls_datatable quickRemoveDRCSummaryData(cls_datatable dt, String strPrdCode, String strUOM){
        try {
            if (strPrdCode.length() > 0) {
                HashMap<String, String> condition = new HashMap<>();
                condition.put("prd_code", strPrdCode);
                condition.put("uom", strUOM);

                cls_datatable.cls_datarow[] drow = dt.select(condition);

                if (drow.length > 0) {
                    for (int i = 0; i <= drow.length - 1; i++) {
                        dt.remove(drow[i]);
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dt;
    }

    /**
     * DRC version of refreshAddedListViewSO, without re-totalling. The list redrawn is
     * lvPrdSummTmp, which is not necessarily the one passed in.
     */
    public cls_datatable refreshAddedListViewDRC(cls_datatable dtDtl, ListView lvPrdSumm, cls_txn_drc_new DB) {
        try {
            if (lvPrdSummTmp == null) {
                lvPrdSummTmp = lvPrdSumm;
            }

            if (drcDB == null) {
                drcDB = DB;
            }

            String[] str = new String[dtDtl.getRowSize()];

            if (lvPrdSummTmp != null) {
                lvPrdSummTmp.setAdapter(null);
                lvPrdSummTmp.setAdapter(new AddedProductSwitchAdapterDRC(act, str, dtDtl, drcDB));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return dtDtl;
    }

    /*------PRIVATE--------*/
    private boolean CheckStockAllocation(String strPrdCode, String strUOM, String strProp){
        // Returns true when the remaining allocation covers the proposal. Remaining is qty minus
        // used_qty of the last row, so 50 and 30 give 20 and a proposal of 25 fails. No allocation
        // rows give 99999. A non-numeric proposal or a missing column gives false.
        boolean blnRet = false;

        try {
            Cursor cs = drcDB.CheckStockAllocation(strPrdCode, strUOM);

            if (cs.getCount() > 0) {
                if (cs.moveToFirst()) {
                    do {
                        intStkAllo = Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("qty")).toString())
                                - Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("used_qty")).toString());
                    } while (cs.moveToNext());

                }
            }
            else {
                intStkAllo = 99999;
            }

            if(intStkAllo >= Integer.parseInt(strProp)){
                blnRet = true;
            }

        }catch (NumberFormatException ex){
            blnRet = false;
        }
        catch (IllegalArgumentException ex){
            blnRet = false;
        }

        return blnRet;
    }

    /**
     * Stock take is opening balance minus (shelf plus store), floored at 0; stock transfer is how
     * far shelf plus store exceed the opening balance. Balance 20, shelf 5, store 3 give take 12
     * and transfer 0; balance 5, shelf 4, store 3 give take 0 and transfer 2. Null or empty inputs
     * count as 0, and intOpnBal comes from the last LoadUOMInfoDRC call.
     */
    private void CalculateStkTrfStkTk(String strShelf, String strStore){
        Integer intShelf = 0, intStore = 0, intTotalStock = 0;
        try {
            if (strShelf != null && strShelf.length() > 0){
                intShelf = Integer.parseInt(strShelf);
            }
            if (strStore != null && strStore.length() > 0){
                intStore = Integer.parseInt(strStore);
            }
            intStkTk = intOpnBal - (intShelf + intStore);
            if (intStkTk < 0) intStkTk = 0;
            if (intOpnBal < (intShelf + intStore)){
                intStkTrf = intShelf + intStore - intOpnBal;
            }
            else { intStkTrf = 0; }

        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Same arithmetic as CalculateStkTrfStkTk, but the arguments are not checked for null.
     */
    private void CalculateDatatableStkTrfStkTk(String strShelf, String strStore){
        Integer intShelf = 0, intStore = 0;
        try {
            if (strShelf.length() > 0){
                intShelf = Integer.parseInt(strShelf);
            }
            if (strStore.length() > 0){
                intStore = Integer.parseInt(strStore);
            }
            intStkTk = intOpnBal - (intShelf + intStore);
            if (intStkTk < 0) intStkTk = 0;
            if (intOpnBal < (intShelf + intStore)){
                intStkTrf = intShelf + intStore - intOpnBal;
            }
            else { intStkTrf = 0; }
        }catch (NumberFormatException ex){
            ex.printStackTrace();
        }
    }

    /**
     * Appends "code - name" to strPrdGrp unless an existing entry already contains the code, then
     * binds the array to the DRC search box. The check is a substring test, so with "G1 - Food"
     * present, a group coded "G" counts as present and is not added.
     */
    private void BindPrdGrp(String strPrdGrpCode, String strPrdGrpName){
        // An empty list still needs the first group added
        boolean blnProceed = true;
        String [] strTmp = new String[0];

        if (strPrdGrp == null){
            strPrdGrp = new String[0];
        }

        for(int i =0; i< strPrdGrp.length; i++){
            if(strPrdGrp[i].contains(strPrdGrpCode)){
                blnProceed = false;
                break;
            }else{
                blnProceed =  true;
            }
        }

        if(blnProceed){
            if(strPrdGrp == null){
                strPrdGrp = new String [0];
            }else{
                strTmp = strPrdGrp;
            }
            // Grows the array by one, copies the old entries from strTmp and puts the new group
            // last.
            strPrdGrp = new String[strPrdGrp.length + 1];

            for(int i =0; i< strPrdGrp.length; i++) {

                if (i == strPrdGrp.length - 1) {
                    strPrdGrp[i] = strPrdGrpCode + " - " + strPrdGrpName;
                } else {
                    strPrdGrp[i] = strTmp[i];
                }

            }
        }

        ArrayAdapter<String> adapterPrd = new ArrayAdapter<String>(ctx, R.layout.frm_action_search_list_item, R.id.frm_action_search_list_item_txt1, strPrdGrp);

        if(acTxtAddedPrdDrc!=null){
            acTxtAddedPrdDrc.setAdapter(adapterPrd);
        }
    }

    /*---------PUBLIC--------*/
    /*---------COMMON--------*/
    public static List<UOMFilter> loadGrtnPrdUom(cls_txn_grtn_new db, String strPrdCode){
        // Goods-return version of LoadPrdUom: the text is the trimmed uom_code and the value is
        // lowest_price as a string; an exception returns the items read so far.
        List<UOMFilter> mInfoFilter = new ArrayList<UOMFilter>();

        try
        {
            Cursor cs = db.RetrievePrdUom(strPrdCode);

            if (cs.getCount() > 0){
                if (cs.moveToFirst()){
                    while(!cs.isAfterLast())
                    {
                        mInfoFilter.add(new UOMFilter(cs.getString(cs.getColumnIndexOrThrow("uom_code")).trim(),
                                                      String.valueOf(cs.getFloat(cs.getColumnIndexOrThrow("lowest_price")))));
                        cs.moveToNext();
                    }
                }
            }

            return mInfoFilter;
        }
        catch(Exception ex)
        {
            return mInfoFilter;
        }
    }

    /**
     * Looks up products by barcode, with an empty second argument, and returns their trimmed code
     * and name; an error returns what was gathered so far.
     */
    public static ArrayList<IFCItem> loadPrdByEanCode(cls_txn_grtn_new db, String strPrdCode){
        ArrayList<IFCItem> strResult = new ArrayList<>();

        IFCItem rstItem;
        try{
            Cursor cursor = db.RetrievePrdByBarcode(strPrdCode,"");

            if (cursor.getCount() > 0){
                cursor.moveToFirst();

                while (cursor.isAfterLast() == false){
                    rstItem = new IFCItem();

                    rstItem.setPrdCode(cursor.getString(cursor.getColumnIndexOrThrow("prd_code")).trim());
                    rstItem.setPrdName(cursor.getString(cursor.getColumnIndexOrThrow("prd_name")).trim());

                    strResult.add(rstItem);

                    cursor.moveToNext();
                }
            }
            cursor.close();
        }catch (Exception ex){
            return strResult;
        }

        return strResult;
    }

    /**
     * Returns stk_level of the first row, "0" when no row exists and "" on an error.
     */
    public static String getPrdLvl(Context ctx, cls_txn_so_new db, String strProductCode){
        try{
            Cursor csr = db.rtrPrdLvl(ctx,strProductCode);

            if ((csr.getCount() >= 1)){
                csr.moveToFirst();
                String strStkLvl = csr.getString(csr.getColumnIndex("stk_level"));
                csr.close();
                return strStkLvl;
            }
            csr.close();
            return "0";
        }catch (Exception e){
            return "";
        }

    }

    /**
     * Adapter for the added sales order lines. Each row shows one dtSOSumm row with its UOM,
     * price, quantity, amounts, line type and discount; its listeners write edits back to dtSOSumm
     * and re-total the order.
     */
    public class AddedProductSwitchAdapterSO extends ArrayAdapter<String> {

        cls_datatable dtPrd;
        private Activity act;
        Spinner spnAddedLineType;
        cls_txn_drc_new DB;
        private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>(); //To track visibility of bonus products per item in the list

        /**
         * Written by the delete and quantity handlers of whichever row is being edited; shared by
         * all rows of the adapter.
         */
        String strUOM = "";
        String strPrice = "";

        public AddedProductSwitchAdapterSO(Activity act, String[] strPrdCode, cls_datatable dtPrd, cls_txn_drc_new DB) {
            super(act, android.R.layout.simple_list_item_1, strPrdCode);
            this.act = act;
            this.dtPrd = dtPrd;
            this.DB = DB;

            if (dtPrd != null){
                for (int i = 0; i < dtPrd.getRowSize();i++){
                    layoutVisibility.add(i, false);
                }
            }
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // Row views are reused when convertView is given, so every listener is attached again
            // here and captures this position's values; the final copies below exist for those
            // listeners.
            final cls_datatable.cls_datarow dr = dtPrd.getRow(position);
            EditText txtQty;
            EditText txtTtlAmt;
            EditText lineDiscountAmount;

            if (convertView == null) {
                LayoutInflater layoutInflater = (LayoutInflater) act
                        .getLayoutInflater();
                convertView = (LinearLayout) layoutInflater.inflate(
                        R.layout.frm_so_added_prd_list_item, null);
            }

            try {
                final String strPrdLabel = dr.get("prd_code") +" - " +dr.get("prd_name");
                final String strQty = dr.get("qty");
                final String strUomCode = dr.get("uom_code");
                final String  strSloc = dr.get("sloc");
                final String listPrice = dr.get("list_price");
                final String amt = dr.get("amt");
                final String strLineTypeCode = dr.get("line_type_code");
                final String strOrdType = dr.get("ord_type");
                dr.get("foc_qty");
                final String afterLineDiscAmt = dr.get("net_price");

                final String discType = dr.get("disc_type");
                final String packageCode = dr.get("pkg_code");

                final String foc = dr.get("FOC");
                final String listPriceInd = dr.get("list_price_ind");
                String tmpValue;
                // An empty discount amount is shown as "0.00" so the parses below succeed.
                if("".equals(dr.get("disc_amt")))
                {
                    tmpValue = "0.00";
                } else {
                    tmpValue = dr.get("disc_amt");
                }
                final String discValue = tmpValue;

                TextView lblNumber = (TextView)convertView.findViewById(R.id.frm_so_added_prd_list_item_txtNumber);
                SpannableString spanString = new SpannableString(Integer.toString(position + 1) + ")");
                spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
                lblNumber.setText(spanString);

                final LinearLayout lInfo1 = (LinearLayout) convertView.findViewById(R.id.frm_so_added_prd_list_item_dtl_info1);

                // Restores whether this row's bonus panel was open, because a recycled view keeps
                // the state of the row it last showed.
                if(layoutVisibility.get(position).booleanValue() == true)
                    lInfo1.setVisibility(View.VISIBLE);
                else
                    lInfo1.setVisibility(View.GONE);

                final EditText txtPrd = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtPrd);
                txtPrd.setText(strPrdLabel);
                txtPrd.setEnabled(false);

                final Spinner spnUom = (Spinner)convertView.findViewById(R.id.frm_so_added_prd_list_item_spnUom);

                // The UOM choices are reloaded from the database each time a row is bound.
                final ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(act, android.R.layout.simple_list_item_1,cls_product.LoadPrdUom(DB,dr.get("prd_code")));
                adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnUom.setAdapter(adapterUOM);
                spnUom.setEnabled(false);

                for(int i = 0; i < adapterUOM.getCount(); i++){
                    // Matching uses contains; the first entry containing the code is selected.
                    if(adapterUOM.getItem(i).mText.contains(strUomCode)){
                        spnUom.setSelection(i);
                        break;
                    }
                }

                ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnDelete);
                final ImageView freeItemIcon = (ImageView) convertView.findViewById(R.id.frm_so_added_prd_list_item_free_item_icon);


                final Button btnSOAddedListPrice = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnListPrice);

                //Price override setting (1) enables the list price button
                if(cls_variable.retrieveSetupSettingValue("txn_so_price_ovr").equals("1")){
                    btnSOAddedListPrice.setEnabled(true);
                } else
                    btnSOAddedListPrice.setEnabled(false);


                // Bonus rows show the default amount as their price, plus the free-item icon.
                // Priced rows format list_price unless it already contains a comma.
                if("TANN".equals(strOrdType))
                {
                    btnSOAddedListPrice.setText(cls_Utils.setDefaultAmount());
                    freeItemIcon.setVisibility(View.VISIBLE); //Display Free Item icon
                } else
                {
                    if (listPrice.contains(",")) {
                        btnSOAddedListPrice.setText(listPrice);
                    } else {
                        btnSOAddedListPrice.setText(cls_format.formatCurrency(Double.parseDouble(listPrice)));
                    }
                    freeItemIcon.setVisibility(View.GONE);
                }

                final Button btnSOAddedStklvl = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnStkLvl);
                final Button btnSOAddedSloc = (Button) convertView.findViewById(R.id.frm_so_added_prd_list_item_btnSloc);

                if(strSloc.length() > 0)
                {
                    btnSOAddedSloc.setText(strSloc);
                } else
                {
                    btnSOAddedSloc.setText("Sloc");
                }

                //Sloc toggle switches focus of the sloc button
                if(blnSlocOnOff){
                    btnSOAddedSloc.setFocusable(true);
                } else {
                    btnSOAddedSloc.setFocusable(false);
                }

                //Sloc enable or disable flag
                if(cls_variable.retrieveSetupSettingValue("txn_so_sloc").equals("1"))
                {
                    btnSOAddedSloc.setEnabled(true);
                } else
                    btnSOAddedSloc.setEnabled(false);

                txtQty = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtQty);
                txtQty.setText(strQty);
                // Package lines and bonus lines keep their quantity read-only.
                if(!"".equals(packageCode) || "TANN".equals(strOrdType))
                {
                    txtQty.setEnabled(false);
                } else
                {
                    //User can update quantity
                    txtQty.setEnabled(true);
                }

                txtTtlAmt = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txtTtlAmt);
                if(!amt.contains(",") && !"".equals(amt)) {
                    txtTtlAmt.setText(cls_format.formatCurrency(Double.parseDouble(amt)));
                }else {
                    txtTtlAmt.setText(amt);
                }

                lineDiscountAmount = (EditText) convertView.findViewById(R.id.line_disc_value);

                // For a "P" discount, the shown amount is amt times the percent, so "1,000.00" at
                // 5 shows 50 and an empty amt counts as 0. Otherwise disc_amt is shown as a plain
                // value.
                if("P".equals(discType))
                {
                    String prdAmt;
                    if(amt.contains(",")){
                        prdAmt = amt.replaceAll(",","");
                    }else if("".equals(amt)) {
                        prdAmt = "0.0";
                    } else {
                        prdAmt = amt;
                    }

                    Double amount = Double.valueOf(prdAmt);
                    amount = amount * (Double.valueOf(discValue)/100);
                    lineDiscountAmount.setText(cls_format.formatCurrency(amount));

                }else {
                    Double value = Double.valueOf(discValue.replaceAll(",", ""));
                    lineDiscountAmount.setText(cls_format.formatCurrency(value));
                }

                final EditText discountedAmountEditText = (EditText) convertView.findViewById(R.id.frm_so_added_line_disc_amt);
                discountedAmountEditText.setText(afterLineDiscAmt);

                Spinner spnAddedLineType = (Spinner) convertView.findViewById(R.id.frm_so_added_prd_list_item_spnLineType);
                ArrayList<LineType> lineTypeList = LoadLineType(act);
                ArrayAdapter<LineType> adapterLineType = new ArrayAdapter<LineType>(act,android.R.layout.simple_dropdown_item_1line, lineTypeList);

                adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnAddedLineType.setAdapter(adapterLineType);

                // Selects the first line type whose value contains the stored code; an empty code
                // matches the first entry.
                for(int i = 0; i < adapterLineType.getCount(); i++){
                    if(adapterLineType.getItem(i).getValue().toString().contains(strLineTypeCode)){
                        spnAddedLineType.setSelection(i);
                        break;
                    }
                }

                //Line type enable flag
                if(cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1"))
                {
                    spnAddedLineType.setEnabled(true);
                } else
                    spnAddedLineType.setEnabled(false);


                ImageButton btnLineDisc;
                btnLineDisc = (ImageButton) convertView.findViewById(R.id.frm_txn_so_added_land_btnLineDisc);

                //Line discount enable flag
                if(cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1"))
                {
                    btnLineDisc.setEnabled(true);
                } else
                    btnLineDisc.setEnabled(false);

                final String strOrdTypeCap = strOrdType;
                final EditText txtFocPrd = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txnBonusPrd);
                final EditText txtFocUom = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txnBonusUOM);
                final EditText txtFocQty = (EditText) convertView.findViewById(R.id.frm_so_added_prd_list_item_txnBonusQty);
                final String listPriceCap = listPrice;
                final Button btnListPriceCap = btnSOAddedListPrice;
                final EditText txtPrdCap = txtPrd;
                final EditText lineDiscountAmountCap = lineDiscountAmount;
                final EditText txtQtyCap = txtQty;
                final EditText txtTtlAmtCap = txtTtlAmt;
                final LinearLayout lInfoCap = lInfo1;
                final Spinner spnUomCap = spnUom;
                final String uomCodeCap = strUomCode;
                final String discValueCap = discValue;
                final String discTypeCap = discType;
                final EditText discountedAmountCap = discountedAmountEditText;
                final ArrayAdapter<UOMFilter> adapterUomCap = adapterUOM;
                final String packageCodeCap = packageCode;
                final cls_datatable.cls_datarow drCap = dr;
                View.OnClickListener onBonusClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try{
                            //Should not allow to access bonus page for package items and TANN items
                            if("".equals(packageCodeCap) && !"TANN".equals(strOrdTypeCap)){
                                String strPrdCodeTmp = txtPrdCap.getText().toString().trim();
                                String strUOMTmp = ((UOMFilter) adapterUomCap.getItem(spnUomCap.getSelectedItemPosition())).getText();

                                if(lInfoCap != null) {
                                    if(lInfoCap.getVisibility() == LinearLayout.GONE) {
                                            lInfoCap.setVisibility(LinearLayout.VISIBLE);
                                            layoutVisibility.set(position, true);

                                        BindBonus(txtFocPrd,txtFocUom,txtFocQty,strPrdCodeTmp,strUOMTmp);
                                    }else {
                                        lInfoCap.setVisibility(LinearLayout.GONE);
                                        layoutVisibility.set(position, false);
                                    }
                                }
                            }
                        }catch(Exception ex){
                        }
                    }
                };
                lblNumber.setOnClickListener(onBonusClick); //The underlined number label toggles the bonus section

                btnDelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String strPrdCode = "";
                        // A package line deletes the whole package after confirmation. Other lines
                        // are deleted by the product and UOM taken from the row's label and
                        // spinner.
                        if(!"".equals(packageCodeCap))
                        {
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {

                                    deletePackageItemFromTable(packageCodeCap);
                                    refreshAddedListViewSO(cls_so_new.dtSOSumm,lvPrdSumm,DB);
                                }
                            };

                            AlertDialog confirmDelete = new AlertDialog.Builder(ctx)
                                    .setTitle(ctx.getString(R.string.information))
                                    .setMessage("Confirm to delete package " +packageCodeCap +" items?")
                                    .setPositiveButton("OK", listener)
                                    .setNegativeButton("Cancel", null).create();
                            confirmDelete.show();
                        } else
                        {
                            if(txtPrdCap != null) { //When delete product from added list
                                strPrdCode = txtPrdCap.getText().toString().substring(0, txtPrdCap.getText().toString().indexOf(" - "));
                            }
                            strUOM = ((UOMFilter) adapterUomCap.getItem(spnUomCap.getSelectedItemPosition())).getText();

                            if(strPrdCode.length() > 0){
                                // A free line is removed on its own, only the first matching free
                                // row; setup setting txn_so_delete_foc "0" blocks this.
                                if("F".equals(foc))
                                {
                                    //FOC delete option
                                    if(cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")){
                                        cls_dialog.Info(ctx, "Cannot select FOC to delete.");
                                        return;
                                    } else {

                                        HashMap<String,String> condition = new HashMap<>();
                                        condition.put("prd_code",drCap.get("prd_code"));
                                        condition.put("uom_code",drCap.get("uom_code"));
                                        condition.put("FOC","F");
                                        cls_datatable.cls_datarow[] dr = cls_so_new.dtSOSumm.select(condition);
                                        if(dr.length > 0)
                                        {
                                            cls_so_new.dtSOSumm.remove(dr[0]);

                                            refreshAddedListViewSO(cls_so_new.dtSOSumm,lvPrdSumm,DB);
                                        }
                                    }
                                } else
                                {

                                    cls_so_new.dtSOSumm = quickRemoveSOSummaryData(cls_so_new.dtSOSumm,strPrdCode,strUOM); //To remove only selected product and UOM items

                                    refreshAddedListViewSO(cls_so_new.dtSOSumm,lvPrdSumm,DB);
                                    // The header count is updated after both the line and its
                                    // bonus rows are removed.
                                    txtHeaderTotal.setText(String.valueOf(cls_so_new.dtSOSumm.getRowSize()));
                                }
                            }
                        }
                    }
                });

                btnSOAddedStklvl.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if(txtPrdCap.getText().toString().length() > 0) {
                            // Passes the row's product code to the stock level dialog.
                            strPrdCodeSelectedStkLvl = txtPrdCap.getText().toString().trim().substring(0,txtPrdCap.getText().toString().indexOf(" - "));
                            initStkLvlDialog();
                        }
                    }
                });

                //List price override
                View.OnClickListener onListPriceClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if("".equals(packageCodeCap) && !"TANN".equals(strOrdTypeCap)) //Package items and TANN items cannot be changed
                        {
                            initListPriceDialog(drCap.get("prd_code"),drCap.get("uom_code"), btnListPriceCap.getText().toString().trim(),btnListPriceCap,txtTtlAmtCap,discountedAmountCap,drCap.get("qty"),discValueCap,discTypeCap,drCap.get("line_type_code"),true);
                        }
                    }
                };
                btnListPriceCap.setOnClickListener(onListPriceClick);

                final Button btnSlocCap= btnSOAddedSloc;
                btnSlocCap.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        initStorageLocationDialog("",btnSlocCap);
                    }
                });

                // Runs on every focus change, gaining or losing, because the flag is not checked.
                // It re-prices the line for the typed quantity, recomputes total and net,
                // re-totals, syncs the bonus row and saves through UpdateSOProducts.
                View.OnFocusChangeListener onQtyFocusChange = new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean b) {

                        if("".equals(packageCodeCap) && !"TANN".equals(strOrdTypeCap)) //Package items and TANN items cannot be changed
                        {
                            Double dbPrice = Double.valueOf(0);
                            Double dbTotal = Double.valueOf(0);

                            String strPrdCode = "";
                            String strPricing = "";

                            strPrice = "";


                            try{
                                // The UOM and price come from the row's own spinner; strPrice is
                                // an adapter field.
                                String strUOM = ((UOMFilter) adapterUomCap.getItem(spnUomCap.getSelectedItemPosition())).getText();
                                strPrice = ((UOMFilter) adapterUomCap.getItem(spnUomCap.getSelectedItemPosition())).getValue();


                                if((txtQtyCap.getText().toString().trim().length() > 0) && (btnListPriceCap.getText().toString().trim().length() > 0))
                                {
                                    strPrdCode = txtPrdCap.getText().toString().substring(0,txtPrdCap.getText().toString().indexOf(" - "));

                                    Double dbQty = Double.parseDouble(txtQtyCap.getText().toString());

                                    //List price indicator 'C' keeps the current list price
                                    if("C".equals(listPriceInd)) {
                                        strPricing = listPriceCap;
                                    }else{

                                        strPricing = CheckPricing(strPrdCode,strUOM,txtQtyCap.getText().toString());
                                        // When CheckPricing finds no tier price, the row's stored
                                        // list price is used.
                                        if("".equals(strPricing)) {
                                            strPricing = listPriceCap;
                                        }

                                        if(strPricing != null && strPricing.length() > 0) {
                                            if(!strPricing.contains(",")){
                                                strPricing = cls_format.formatCurrency(Double.parseDouble(strPricing));
                                            }
                                            btnListPriceCap.setText(strPricing);

                                        }
                                    }

                                    cls_txn_so_new objSO = new cls_txn_so_new();
                                    // Line types with indicator "0" zero both amounts.
                                    if(objSO.LineTypeInd(ctx, drCap.get("line_type_code")).equals("0"))
                                    {
                                        txtTtlAmtCap.setText(cls_Utils.setDefaultAmount());
                                        discountedAmountCap.setText(cls_Utils.setDefaultAmount());
                                    } else {
                                        dbQty = Double.parseDouble(txtQtyCap.getText().toString());
                                        dbPrice = Double.valueOf(btnListPriceCap.getText().toString().replace(",", ""));
                                        dbTotal = dbQty * dbPrice;

                                        txtTtlAmtCap.setText(cls_format.formatCurrency(dbTotal).toString());
                                        Double dDiscValue = Double.parseDouble(discValueCap.replace(",", ""));

                                        if("P".equals(discTypeCap))
                                        {
                                            double dNetPrice = dbTotal - (dbTotal * (dDiscValue/100));
                                            discountedAmountCap.setText(cls_format.formatCurrency(dNetPrice).toString());
                                        }else if("V".equals(discTypeCap))
                                        {
                                            double dNetPrice = dbTotal - (dDiscValue);
                                            discountedAmountCap.setText(cls_format.formatCurrency(dNetPrice).toString());
                                        }else{

                                            discountedAmountCap.setText(cls_format.formatCurrency(dbTotal).toString());
                                        }
                                    }

                                    CalculateTotal();
                                    // Adds, updates or removes the bonus line for the new
                                    // quantity.
                                    checkAndRemoveOrUpdateFOC(strPrdCode,strUOM,txtQtyCap.getText().toString(),DB);
                                }


                                // With a blank quantity or price, strPrdCode is still "", so no
                                // row matches and only the totals are recomputed.
                                UpdateSOProducts(v,strPrdCode,strUOM,strPricing,drCap.get("line_type_code"),txtTtlAmtCap.getText().toString(),txtQtyCap.getText().toString(),drCap.get("sloc"),discountedAmountCap.getText().toString(),strOrdTypeCap,packageCodeCap);
                            }catch(Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                };
                txtQtyCap.setOnFocusChangeListener(onQtyFocusChange);

                // Spinners report their initial selection after layout, so this can run when the
                // row is first drawn as well as on a user change. It saves the row with its stored
                // qty and list_price together with the selected line type.
                spnAddedLineType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    @SuppressWarnings("unchecked")
                    @Override
                    public void onItemSelected(AdapterView<?> arg0, View v, int arg2,
                                               long arg3) {

                        try{
                            ArrayAdapter<LineType> lineTypeAdapt = (ArrayAdapter<LineType>) arg0.getAdapter();
                            final LineType type = lineTypeAdapt.getItem(arg2);

                            cls_txn_so_new objSO = new cls_txn_so_new();
                            if(objSO.LineTypeInd(ctx, type.getValue()).equals("0"))
                            {
                                txtTtlAmtCap.setText(cls_Utils.setDefaultAmount());
                                discountedAmountCap.setText(cls_Utils.setDefaultAmount());
                            } else {
                                // A blank quantity throws here; the exception is caught below and
                                // the save is skipped.
                                Double dbQty = Double.valueOf(txtQtyCap.getText().toString());
                                Double dbPrice = Double.valueOf(btnListPriceCap.getText().toString().replace(",", ""));
                                Double dbTotal = dbQty * dbPrice;

                                txtTtlAmtCap.setText(cls_format.formatCurrency(dbTotal));

                                Double dDiscValue = Double.parseDouble(discValueCap.replace(",", ""));

                                if("P".equals(discTypeCap))
                                {
                                    double dNetPrice = dbTotal - (dbTotal * (dDiscValue/100));
                                    discountedAmountCap.setText(cls_format.formatCurrency(dNetPrice).toString());
                                }else if("V".equals(discTypeCap))
                                {
                                    double dNetPrice = dbTotal - (dDiscValue);
                                    discountedAmountCap.setText(cls_format.formatCurrency(dNetPrice).toString());
                                }else{

                                    discountedAmountCap.setText(cls_format.formatCurrency(dbTotal).toString());
                                }
                            }

                            UpdateSOProducts(v, drCap.get("prd_code"), drCap.get("uom_code"), drCap.get("list_price"), type.getValue(), txtTtlAmtCap.getText().toString(), drCap.get("qty"), drCap.get("sloc"), discountedAmountCap.getText().toString(),strOrdTypeCap, packageCodeCap);

                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> arg0) {

                    }
                });

                View.OnClickListener onLineDiscClick = new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        // Opens the discount dialog with the row's stored reason, type and amount
                        // and isAdded true, so the dialog updates this dtSOSumm row and re-totals.
                        initLineDiscDialog(drCap.get("prd_code"),uomCodeCap,drCap.get("disc_reason"),drCap.get("disc_type"),drCap.get("disc_amt"),true,discountedAmountCap,lineDiscountAmountCap, txtTtlAmtCap.getText().toString());

                    }
                };
                btnLineDisc.setOnClickListener(onLineDiscClick);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
  
  /**
   * Key listener for money input: unsigned, decimal point allowed, and at most digits places (2 by
   * default) after the point.
   */
  public static class MoneyValueFilter extends DigitsKeyListener 
  {
      private int digits = 2;
     
      public MoneyValueFilter() 
      {
          // The arguments false, true mean no sign and decimals allowed.
          super(false, true);
      }
     
      public void setDigits(int d) 
      {
          digits = d;
      }

      @Override
      public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) 
      {
          // The base class may strip characters, and its result becomes the text checked below.
          CharSequence out = super.filter(source, start, end, dest, dstart, dend);
                
          // if changed, replace the source
          if (out != null) 
          {
              source = out;
              start = 0;
              end = out.length();
          }
                
          int len = end - start;
                
          // if deleting, source is empty
          // and deleting can't break anything
          if (len == 0) 
          {
              return source;
          }
                
          int dlen = dest.length();
                
          // Find the position of the decimal . 
          for (int i = 0; i < dstart; i++) 
          {
              // A dot before the cursor means the new characters go after it. They are accepted
              // while the digits after the dot stay within the limit. With limit 2, "12.3" plus
              // "4" gives 4−3+1 = 2 and is accepted; "12.34" plus "5" gives 3 and is rejected.
              if (dest.charAt(i) == '.') 
              { 
              // being here means, that a number has
              // been inserted after the dot
              // check if the amount of digits is right
                  return (dlen-(i+1) + len > digits) ? 
                          "" :
                          new SpannableStringBuilder(source, start, end);
              }
          }
                
          // A typed dot is refused when more than the limit of digits would follow it; inserting
          // "." after the first digit of "1234" leaves 3 digits behind it.
          for (int i = start; i < end; ++i)
          {
              if (source.charAt(i) == '.') 
              { 
                  // being here means, dot has been inserted
                  // check if the amount of digits is right
                  if ((dlen-dend) + (end-(i+1)) > digits)
                      return "";  
                  else
                      break;
              }
          }
                
          // if the dot is after the inserted part,
          // nothing can break
          return new SpannableStringBuilder(source, start, end);
      } 
  }
  
  /**
   * Shows each line type as "value - text" in both the closed spinner and its dropdown.
   */
  public static class LineTypeArrayAdapter extends ArrayAdapter<LineType> 
  {
        public LineTypeArrayAdapter(Context context, int textViewResourceId, List<LineType> objects) 
        {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) 
        {
            LineType item = getItem(position);

            //use the default one or inflate else where
            View view = super.getView(position, convertView, parent);
            if(view != null)
            {
                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setText(item.getValue() + " - " + item.getText());
            }
            
            return view;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) 
        {
            // The dropdown row comes from super.getView, so it uses the closed-view layout rather
            // than a dropdown resource, and the cast expects that layout to be a TextView.
            LineType item = getItem(position);
            //Use super class to create the View
            TextView tv = (TextView)super.getView(position, convertView, parent);
            tv.setText(item.getValue() + " - " + item.getText());
            return tv;
        }
  }
  
	/**
	 * Adapter whose spinner rows show item.toString() in a disabled text view. The layout must
	 * contain android.R.id.text1; dropdown rows come from ArrayAdapter's default.
	 */
	public static class SpinnerDisabledAdapter <T>extends ArrayAdapter<T>
	{
		private int resLayoutId;
      private List<T> list;

      public SpinnerDisabledAdapter(Context context, int textViewResourceId, List<T> objects) 
      {
          super(context, textViewResourceId, objects);
          this.resLayoutId = textViewResourceId;
          this.list = objects;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) 
      {
          T item = list.get(position);

          if (convertView == null) 
          {
              LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
              convertView = inflater.inflate(resLayoutId, null);
          }

          TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
          
          tv.setEnabled(false);
         
          tv.setText(item.toString());
         
          return convertView;
      }
   }
   
   /**
    * UOM adapter showing each UOM's text. The text is enabled only when the adapter is built with
    * bEnableUom true; the three-argument constructor leaves it false.
    */
   public static class SpinnerDisabledUomAdapter extends ArrayAdapter<UOMFilter>
   {
         private int resLayoutId;
         private List<UOMFilter> list;
         private boolean bEnableUom = false;

         public SpinnerDisabledUomAdapter(Context context, int textViewResourceId, List<UOMFilter> objects) 
         {
             super(context, textViewResourceId, objects);
             this.resLayoutId = textViewResourceId;
             this.list = objects;
         }
  
         public SpinnerDisabledUomAdapter(Context context, int textViewResourceId, List<UOMFilter> objects, boolean bEnableUom) 
         {
                 super(context, textViewResourceId, objects);
                 this.resLayoutId = textViewResourceId;
                 this.list = objects;
                 this.bEnableUom = bEnableUom;
         }
  
         @Override
         public View getView(int position, View convertView, ViewGroup parent) 
         {
             UOMFilter item = list.get(position);

             if (convertView == null) 
             {
                 LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                 convertView = inflater.inflate(resLayoutId, null);
             }

             TextView tv = (TextView) convertView.findViewById(android.R.id.text1);
             
             tv.setEnabled(bEnableUom);
             
             tv.setText(item.getText());

             return convertView;
         }
   }
	
	/**
	 * Adapter for the added DRC lines. Each row shows one dtDtl row, and its field listeners write
	 * shelf, store, propose, batch and expiry changes back to cls_drc_new.dtDtl.
	 */
	public class AddedProductSwitchAdapterDRC extends ArrayAdapter<String>
   {
		private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>();
     
      TextView lblNumber;      

      EditText txtPrd;  
      EditText txtProp;
      EditText txtStore;
      EditText txtBatch;
      EditText txtShelf;
      EditText txtOpenBal;
      EditText txtA3M;
      EditText txtLQty;
    
      
      Spinner spnUom;

      String[] strPrdCode;
      String[] strPrdDesc;
      String[] strPrdPrice;
      String[] strStkLvl;
      
      ImageButton btnDelete;

      /**
       * Scratch values overwritten on every getView call. item4 and itemUOM are redeclared there
       * as final locals so that the listeners keep this row's values.
       */
      String item="";
      String item2="";
      String item3="";
      String item4="";
      String item5="";
      String item6="";
      String item7="";
      String item8="";
      String item9="";
      String itemUOM="";

      View vP=null, vP2=null, vP3=null, vP4=null;
      
      Activity act;
      
      String strUOM = "";
      String strPrice = "";
      cls_datatable dtPrd;
      cls_txn_drc_new DB;

      public AddedProductSwitchAdapterDRC(Activity act, String[] strPrdCode, cls_datatable dtPrd, cls_txn_drc_new DB)
      {
         super(act, android.R.layout.simple_list_item_1, strPrdCode);

         this.act = act;
         this.dtPrd = dtPrd;
         this.DB = DB;
         
         if (dtPrd != null)
         {
	        	for (int i = 0; i < dtPrd.getRowSize(); i++)
	        	{
	        		layoutVisibility.add(i,false); 	
	        	}
         }         
      }

      @Override
      public View getView(final int position, View convertView, ViewGroup parent)
      {
         View row = convertView;
         
         try
         {
         	// The row's values are read from the table at this position before the view is reused
         	// or inflated.
         	item = dtPrd.getRow(position).get("prd_code") + " - " + dtPrd.getRow(position).get("prd_name");         	
         	item2 = dtPrd.getRow(position).get("shelf");
         	item3 = dtPrd.getRow(position).get("store");
         	final String item4 = dtPrd.getRow(position).get("propose");
         	item5 = dtPrd.getRow(position).get("exp_date");
         	item6 = dtPrd.getRow(position).get("batch");
         	item7 = dtPrd.getRow(position).get("openbal");
         	item8 = dtPrd.getRow(position).get("avg_3_month_qty");
         	item9 = dtPrd.getRow(position).get("last_qty"); 
         	final String itemUOM = dtPrd.getRow(position).get("uom");
         	
            if (row == null)
            {
            	row = act.getLayoutInflater().inflate(R.layout.frm_global_added_prd_list_item_drc, null);
            }

            lblNumber = (TextView) row.findViewById(R.id.frm_global_added_prd_list_item_txtNumber);
            SpannableString spanString = new SpannableString(String.valueOf(position + 1) + ")");
            spanString.setSpan(new UnderlineSpan(), 0, spanString.length(), 0);
            lblNumber.setText(spanString);
            
            final LinearLayout lInfo1 = (LinearLayout) row.findViewById(R.id.frm_global_added_prd_list_item_drc_dtl_info1);
            final LinearLayout lInfo2 = (LinearLayout) row.findViewById(R.id.frm_global_added_prd_list_item_drc_dtl_info2);

            // Restores whether this row's detail panels were open.
            if (layoutVisibility.get(position) == true)
            {
            	lInfo1.setVisibility(View.VISIBLE);
            	lInfo2.setVisibility(View.VISIBLE);
            }
            else
            {
            	lInfo1.setVisibility(View.GONE);
            	lInfo2.setVisibility(View.GONE);
            }

            lblNumber.setOnClickListener(new View.OnClickListener() 
	        {
		        public void onClick(View v) 
		        { 
		        	try
		        	{
		        		if (lInfo1 != null && lInfo2 != null)
		        		{
		        			if (lInfo1.getVisibility() == View.GONE)
		        			{
		        				lInfo1.setVisibility(View.VISIBLE);
		        				lInfo2.setVisibility(View.VISIBLE);
		        			
		        				layoutVisibility.set(position, true);
		        			}
		        			else
		        			{
		        				lInfo1.setVisibility(View.GONE);
		        				lInfo2.setVisibility(View.GONE);
		        			
		        				layoutVisibility.set(position, false);
		        			}
		        		}
		        	}
		        	catch (Exception e) 
		        	{
		        	}
		        }
            });

            final Button btnExpiry = (Button)row.findViewById(R.id.frm_global_added_prd_list_item_drc_btnExpiry);
    				btnExpiry.setOnClickListener(new View.OnClickListener()
    				{
    					public void onClick(View v)
    					{
    						if(ctx.getResources().getString(R.string.txn_drc_ExpDate).equals(btnExpiry.getText()))
    						{
    							cls_drc_new.receiveView(btnExpiry);
    						
    				   		// Start the picker at today's date.
    				   		Date dt = new Date();
    			
    				   		int year = dt.getYear() + 1900;
    				   		int month = dt.getMonth();
    				   		int day = dt.getDate();
    						
    				   		// Show the Date Picker Dialog
    				   		datedialog = new DatePickerDialog(ctx, cls_drc_new.DatePickerExpiry, year, month, day);
    				   		datedialog.show(); 
    				   	
    				   		vTmp = v;
    						}
    						else
    						{
    							SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd"); 
    							Date dateObj = null;
    							try {
    								dateObj = date.parse(btnExpiry.getText().toString());
    							  cls_drc_new.receiveView(btnExpiry);
        				   		int year = dateObj.getYear() + 1900;
        				   		int month = dateObj.getMonth();
        				   		int day = dateObj.getDate();
        						
        				   		// Show the Date Picker Dialog
        				   		datedialog = new DatePickerDialog(ctx, cls_drc_new.DatePickerExpiry, year, month, day);
        				   		datedialog.show(); 
        				   	
        				   		vTmp = v;
    							} catch (ParseException e) {
    								e.printStackTrace();
    							}
    				   	   
    						}
    					}
    				});
            if (item5.length()>0)
    				{
    					btnExpiry.setText(item5);    					
    				}
    				else{
    					btnExpiry.setText(ctx.getResources().getString(R.string.txn_drc_ExpDate));    					
    				}
            
    				txtPrd = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
            txtPrd.setText(item);
            txtPrd.setEnabled(false);
         
            txtShelf = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtShelf);
            txtShelf.setText(item2); 
            
            // Runs on both gaining and losing focus. It records the field as 1 and recomputes the
            // row through editDrcProducts.
            txtShelf.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					try
		      	{
		      		intFocusNumber = Integer.parseInt(lblNumber.getText().toString().replace(")", ""));
		      		intFocusField = 1;  // Get the field number.
		      		editDrcProducts(v);
		      	}
		      	catch (Exception exp)
		      	{
		      	   exp.printStackTrace();
		      	}					
				}
            	
            });
        
            txtStore = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtStore);
            txtStore.setText(item3); 
            txtStore.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					try
		      	{
		      		intFocusNumber = Integer.parseInt(lblNumber.getText().toString().replace(")", ""));
		      		intFocusField = 2;  // Get the field number.
		      		editDrcProducts(v);
		      	}
		      	catch (Exception exp)
		      	{
		      	   exp.printStackTrace();
		      	}					
				}
            	
            });

            final EditText txtProp = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtProp);
            if("".equals(item4))
            {           	
            	txtProp.setText("0");       
            }
            else
            {
            	 txtProp.setText(item4);  
            }
            
            // Writes the typed proposal straight into the dtDtl row, without the allocation check
            // that editDrcProducts applies.
            txtProp.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					 
					try
		      	{
		      		intFocusNumber = Integer.parseInt(lblNumber.getText().toString().replace(")", ""));
		      		intFocusField = 3;  // Get the field number.
						HashMap<String, String> condition = new HashMap<String, String>(); 	
						condition.put("prd_code", dtPrd.getRow(position).get("prd_code"));
						condition.put("uom", dtPrd.getRow(position).get("uom"));
						
						cls_datatable.cls_datarow[] drow = cls_drc_new.dtDtl.select(condition);
												
						if(drow.length > 0)
	      		{
							drow[0].set("propose", txtProp.getText().toString());
							cls_drc_new.dtDtl.update(drow[0]);		
	      		}
		      	}
		      	catch (Exception exp)
		      	{
		      	   exp.printStackTrace();
		      	}
					
				}
            	
            });
        
            final EditText txtBatch = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtBatch);
            txtBatch.setText(item6);        
            txtBatch.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					 
					try
		      	{
		      		HashMap<String, String> condition = new HashMap<String, String>();   
		      		String prdCode = dtPrd.getRow(position).get("prd_code");


		      		condition.put("prd_code", prdCode);
		      		condition.put("uom", itemUOM);
		      		
		      		

							cls_datatable.cls_datarow [] drow = cls_drc_new.dtDtl.select(condition);
													
							// The batch is saved only when the row's stored proposal (item4)
							// passes the allocation check.
							if(drow.length > 0 && CheckStockAllocation(prdCode, itemUOM, item4))
		      		{
								drow[0].set("batch", txtBatch.getText().toString());
		      		
								cls_drc_new.dtDtl.update(drow[0]);		
		      		}
		      	}
		      	catch (Exception exp)
		      	{
		      		exp.printStackTrace();
		      	}
				}
          	
          });
        					        
				txtOpenBal = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtOpenBal);
        txtOpenBal.setText(item7);        
        txtOpenBal.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
				public void onFocusChange(View v, boolean hasFocus) 
				{
					 // Runs only on losing focus, after the opening balance has been edited.
					 if(!hasFocus)
				  		{
				  			try 
				  			{				  			
				  				editDrcProducts(v);							
								}
				  			catch (Exception e) 
				  			{
								e.printStackTrace();
							}
				  		}
					}
      	
      });
        
        txtA3M = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtA3M);
       	txtA3M.setText(item8);        
       	
       	txtLQty = (EditText) row.findViewById(R.id.frm_global_added_prd_list_item_drc_txtLQty);
        txtLQty.setText(item9);
                        
        spnUom = (Spinner) row.findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
        spnUom.setEnabled(false);
        
        final ArrayAdapter<UOMFilter> adapterUOM1 = new ArrayAdapter<UOMFilter> (act, android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(DB, dtPrd.getRow(position).get("prd_code")));
        adapterUOM1.setDropDownViewResource (android.R.layout.simple_dropdown_item_1line);
        
        spnUom.setAdapter(adapterUOM1);
        
        for (int i = 0; i < adapterUOM1.getCount(); i++)
        {
        	// Selects the first UOM whose text contains the stored uom.
        	if (adapterUOM1.getItem(i).mText.contains(itemUOM)) {
            	spnUom.setSelection(i);
            	break;
        	}
        }
      
        btnDelete = (ImageButton) row.findViewById(R.id.frm_global_added_prd_list_item_drc_btnDelete);  
        btnDelete.setOnClickListener(new View.OnClickListener() 
        {
					public void onClick(View v) 
					{
						 String strPrdCode = "";
						 // Walks up from the delete button: the product field is found under the
						 // second ancestor and the UOM spinner under the third. The code is the
						 // text before the first "-" minus one character, as in
						 // quickAddDrcSummaryData.
						 vP=((LinearLayout)v.getParent());
						 vP2 = ((LinearLayout)vP.getParent());
						 vP3 = ((LinearLayout)vP2.getParent());
						 txtPrd = (EditText) (vP2).findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
						 if(txtPrd != null)
							 strPrdCode = txtPrd.getText().toString().substring(0, txtPrd.getText().toString().indexOf("-") - 1);
						 
						 spnUom = (Spinner) (vP3).findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
						 strUOM = adapterUOM1.getItem(spnUom.getSelectedItemPosition()).getText();
						 
						 if(strPrdCode.length() > 0)
                     {
							 cls_drc_new.dtDtl = quickRemoveDRCSummaryData(cls_drc_new.dtDtl, strPrdCode, strUOM);		
							 refreshAddedListViewDRC(cls_drc_new.dtDtl, lvPrdSumm, DB);
							 txtHeaderTotal.setText(String.valueOf(cls_drc_new.dtDtl.getRowSize()));				
                     }				
					}
				});		
				return row;		
			}
			catch (Exception exp)
			{
				exp.printStackTrace();		
			}
			// Reached only when binding threw; the list then receives null for this row.
			return null;
		}
	}

    /**
     * Text/value pair for a product group spinner, displayed by its text.
     */
    public class SpnPrdGrpFilter
    {
        private String mText;
        private String mValue;

        public SpnPrdGrpFilter(String text, String value) {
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

        public void setText(String text) {
            mText = text;
        }

        @Override
        public String toString()
        {
            return mText;
        }
    }

    /**
     * Adapter for the sales order product picker. Each row shows a product and its UOMs with the
     * default preselected, plus an Add button that puts the product into dtSOSumm with quantity
     * "0".
     */
    public class ProductSwitchAdapterSO extends ArrayAdapter<String> {
        Button btnAdd;
        ImageButton btnIncrease, btnDecrease;
        TextView label;
        TextView label2;
        TextView label3;
        TextView label4;
        TextView label5;
        TextView label6;
        TextView label7;
        TextView label8;

        EditText txtQty;
        EditText txtBonus;
        EditText txtProp;
        EditText txtAmt;
        EditText txtA3M;
        EditText txtLQty;


        Spinner spnUOM;

        View.OnClickListener objClick;
        AdapterView.OnItemSelectedListener objSelected;

        private String[] objects;


        String[] strPrdCode;
        String[] strProp;
        String[] strQty;
        String[] strShelf;
        String[] strStore;
        String[] strPrdDesc;

        cls_txn_drc_new DB;


        public ProductSwitchAdapterSO(String[] producers, String[] strPrdDescRes,
                                         cls_txn_drc_new DBRes, String PrdGrpCode, String strPrdGrpNameRes) {
            super(act, android.R.layout.simple_list_item_1, producers);

            this.strPrdCode = producers;
            this.strPrdDesc = strPrdDescRes;
            this.DB = DBRes;
            this.objects = producers;
            // Constructing the adapter also sets the outer class's current product group code and
            // name.
            strPrdGrpCode = PrdGrpCode;
            strPrdGrpName = strPrdGrpNameRes;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;

            final String str1 = strPrdCode[position] + " - " + strPrdDesc[position];
            if (row == null)
            {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.frm_so_prd_list_item, null);
            }
            final String str = objects[position];

            // An empty product string leaves the row without UOMs, a label or an Add listener.
            if (str.length() > 0)
            {
                final ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(act,
                        android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(DB, strPrdCode[position]));
                adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnUOM = (Spinner) row.findViewById(R.id.frm_so_prd_list_item_spnUom);
                spnUOM.setAdapter(adapterUOM);

                String defUOM = cls_product.getDefaultUOM(act, soDB, strPrdCode[position]);

                if ("".equals(defUOM))
                {
                    spnUOM.setSelection(0);
                }
                else
                {
                    // Matches by substring and stops at the first entry whose text contains defUOM.
                    for(int i = 0; i < adapterUOM.getCount(); i++)
                    {
                        if(adapterUOM.getItem(i).mText.contains(defUOM))
                        {
                            spnUOM.setSelection(i);
                            break;
                        }
                    }
                }

                spnUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id)
                    {

                    }

                    public void onNothingSelected(AdapterView<?> arg0)
                    {
                    }
                });




                label = (TextView) row.findViewById(R.id.frm_so_prd_list_item_txtPrd);
                label.setText(str1);


                btnAdd = (Button) row.findViewById(R.id.frm_so_prd_list_item_btnAdd);
                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Adding requires a customer code.
                        if ("".equals(strCustCode))
                        {
                            cls_dialog.Info(act, ctx.getString(R.string.txn_so_add_product_err));
                            return ;
                        }

                        // the row's root layout sits three levels above the button
                        LinearLayout vwParentRow = (LinearLayout)v.getParent();
                        LinearLayout vwParentRo2 = (LinearLayout)vwParentRow.getParent();
                        LinearLayout vwParentRo3 = (LinearLayout)vwParentRo2.getParent();
                        spnUOM = (Spinner) vwParentRo3.findViewById(R.id.frm_so_prd_list_item_spnUom);

                        String strUOM = adapterUOM.getItem(spnUOM.getSelectedItemPosition()).getText();
                        String strPrice = adapterUOM.getItem(spnUOM.getSelectedItemPosition()).getValue();

                        label = (TextView) vwParentRo3.findViewById(R.id.frm_so_prd_list_item_txtPrd);

                        if (label.getText().toString().trim().length() > 0)
                        {
                            // Adds with quantity "0", the UOM's price, and blank amounts, line
                            // type and discount; quickAddSOSummaryData shows a warning for
                            // duplicates.
                            cls_so_new.dtSOSumm = quickAddSOSummaryData(cls_so_new.dtSOSumm, label.getText().toString().trim(), "0", strUOM, strPrice, "", "", "", "", "", "", "");

                            if (cls_so_new.dtSOSumm.getRowSize() > 0) {
                                refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
                            } else {
                                refreshAddedListViewSO(cls_so_new.dtSOSumm, lvPrdSumm, DB);
                            }
                        }

                    }
                });

            }

            return row;
        }
    }

    /**
     * Adapter for the DRC product picker. Each row has UOMs, stock fields, plus and minus buttons
     * for the quantity, and an Add button that appends a dtDtl row.
     */
    public class ProductSwitchAdapterDRC extends ArrayAdapter<String> {

        Button btnAdd;
        ImageButton btnIncrease, btnDecrease;


        EditText txtOpenBal;
        EditText txtShelf;
        EditText txtStore;
        EditText txtProp;
        EditText txtA3M;
        EditText txtLQty;
        TextView label;
        TextView label2;
        TextView label3;
        TextView label4;
        TextView label5;
        TextView label6;
        TextView label7;
        TextView label8;
        String strTranStatus;
        Spinner spnUOM;

        private String[] objects;

        String[] strPrdCode;
        String[] strProp;
        String[] strQty;
        String[] strShelf;
        String[] strStore;
        String[] strPrdDesc;

        View.OnClickListener objClick;
        AdapterView.OnItemSelectedListener objSelected;

        cls_txn_drc_new DB;


        public ProductSwitchAdapterDRC(String[] producers, String[] strPrdDescRes, cls_txn_drc_new DBRes, String PrdGrpCode, String strPrdGrpNameRes, String strTranStatus) {
            super(act, android.R.layout.simple_list_item_1, producers);
            this.strPrdCode = producers;
            this.strPrdDesc = strPrdDescRes;
            this.DB = DBRes;
            this.objects = producers;
            // Also sets the outer class's current product group, which Add passes into the new
            // row.
            strPrdGrpCode = PrdGrpCode;
            strPrdGrpName = strPrdGrpNameRes;
            this.strTranStatus = strTranStatus;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View row = convertView;

            final String str1 = strPrdCode[position] + " - " + strPrdDesc[position];
            if (row == null)
            {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.frm_drc_prd_list_item, null);
            }

            final String str = objects[position];
            if (str.length() > 0) {

                final ArrayAdapter<UOMFilter> adapterUOM = new ArrayAdapter<UOMFilter>(act, android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(DB, strPrdCode[position]));
                adapterUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                spnUOM = (Spinner) row.findViewById(R.id.frm_ifc_prd_list_item_spnUom);
                spnUOM.setAdapter(adapterUOM);

                spnUOM.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {

                    }

                    public void onNothingSelected(AdapterView<?> arg0) {
                    }
                });



                label = (TextView) row.findViewById(R.id.frm_ifc_prd_list_item_txtPrd);
                label.setText(str1);

                txtPrdListQty = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtQty);

                txtOpenBal = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtOpenBal);
                txtShelf = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtShelf);
                txtStore = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtStore);
                txtProp = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtProp);
                txtA3M = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtA3M);
                txtLQty = (EditText) row.findViewById(R.id.frm_ifc_prd_list_item_txtLQty);
                btnIncrease = (ImageButton) row.findViewById(R.id.frm_drc_prd_list_item_btnIncrease);
                btnIncrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout vwParentRow = (LinearLayout)v.getParent();
                        txtPrdListQty = (EditText) vwParentRow.findViewById(R.id.frm_ifc_prd_list_item_txtQty);

                        if (txtPrdListQty.getText().toString().length() > 0) {
                            // Plus adds one, so "5" becomes "6"; an empty field becomes "1".
                            int iCount = (Integer.parseInt(txtPrdListQty.getText().toString())) + 1;
                            txtPrdListQty.setText(String.valueOf(iCount));
                        } else {
                            txtPrdListQty.setText("1");
                        }
                    }
                });

                btnDecrease = (ImageButton) row.findViewById(R.id.frm_drc_prd_list_item_btnDecrease);

                btnDecrease.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LinearLayout vwParentRow = (LinearLayout)v.getParent();
                        txtPrdListQty = (EditText) vwParentRow.findViewById(R.id.frm_ifc_prd_list_item_txtQty);

                        if (txtPrdListQty.getText().toString().length() > 0) {
                            // Minus stops at 0: "0" stays "0", and an empty field becomes "0".
                            int iCount = (Integer.parseInt(txtPrdListQty.getText().toString())) - 1;

                            if(iCount < 0)
                            {
                                txtPrdListQty.setText("0");
                            }else
                            {
                                txtPrdListQty.setText(String.valueOf(iCount));
                            }


                        } else {
                            txtPrdListQty.setText("0");
                        }
                    }
                });


                btnAdd = (Button) row.findViewById(R.id.frm_ifc_prd_list_item_btnAdd);

                // Add is shown only for an empty transaction status or status "K".
                if(strTranStatus.isEmpty() == true || strTranStatus.equals("K")) {
                    btnAdd.setVisibility(View.VISIBLE);
                }
                else
                {
                    btnAdd.setVisibility(View.INVISIBLE);
                }

                btnAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // the row's root layout sits three levels above the button
                        LinearLayout vwParentRow = (LinearLayout)v.getParent();
                        LinearLayout vwParentRo2 = (LinearLayout)vwParentRow.getParent();
                        LinearLayout vwParentRo3 = (LinearLayout)vwParentRo2.getParent();

                        spnUOM = (Spinner) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_spnUom);
                        // The UOM and price are read from this row's adapter, at the position of
                        // the spinner found three levels up.
                        String strUOM = adapterUOM.getItem(spnUOM.getSelectedItemPosition()).getText();
                        String strPrice = adapterUOM.getItem(spnUOM.getSelectedItemPosition()).getValue();

                        txtShelf = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtShelf);
                        txtStore = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtStore);
                        txtProp = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtProp);
                        txtOpenBal = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtOpenBal);
                        txtA3M = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtA3M);
                        txtLQty = (EditText) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtLQty);

                        label = (TextView) vwParentRo3.findViewById(R.id.frm_ifc_prd_list_item_txtPrd);

                        // Loads the opening balance, ico, ams, 3-month average and last quantity
                        // before the add, so quickAddDrcSummaryData and CalculateStkTrfStkTk use
                        // this product's values.
                        LoadUOMInfoDRC(strUOM, label, DB, txtOpenBal);
                        LoadStkInfo(label, txtA3M, txtLQty, DB);

                     // Batch and expiry are passed as empty strings; the product group is the one
                     // this adapter was built with.
                     cls_drc_new.dtDtl = quickAddDrcSummaryData(cls_drc_new.dtDtl, label.getText().toString(), strUOM, strPrice,
                                cls_Utils.getEditText(txtShelf),
                                cls_Utils.getEditText(txtStore),
                                cls_Utils.getEditText(txtProp),
                                cls_Utils.getEditText(txtOpenBal),
                                "", "", cls_Utils.getEditText(txtA3M),
                                cls_Utils.getEditText(txtLQty), strPrdGrpCode, strPrdGrpName);

                        // A null DB keeps drcDB unchanged.
                        refreshAddedListViewDRC(cls_drc_new.dtDtl, lvPrdSumm, null);


                    }
                });

            }


            return row;

        }

    }	

}
