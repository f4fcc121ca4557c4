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

public class cls_product {
	private static AutoCompleteTextView acTxtPrd;
	private static AutoCompleteTextView acTxtPrdGrtn;
	private static AutoCompleteTextView acTxtAddedPrdDrc;
	private static AutoCompleteTextView acTxtPrdSO;
	private static AutoCompleteTextView acTxtHeaderPrdSO;
	private static AutoCompleteTextView acTxtHeaderPrdGrtn;
	private Thread tdBackground = null;
    private ListView lvPrdSummTmp;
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
	
	private cls_txn_drc_new drcDB;       // for DRC module
	private cls_txn_grtn_new grtnDB;     // for Goods Return module
	private cls_txn_so_new soDB; 		 // for Sales Order module
	
	private String strProductList[];
	private String[] strPrdGrp;
	private String strPrdCodeSelected;
	private String strPrdNameSelected;
    private Context ctx;
    private Activity act;
    private String strStockLevel = "0";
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
    private Dialog slocDialog;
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
    private int intStkAllo = 0;
    
    protected ArrayAdapter<Agency> adapterAgency;
    private ArrayAdapter<UOMFilter> adapterUOM;	
    
    private boolean isInfoShown = false;
    private int intFocusField = 0;
    private int intFocusNumber = 0;
	private ArrayAdapter<ObjectClass> adapterPlant;
	
	private String strQuickSelectedUOM = "";
	private String strQuickSelectedPrice = "";
	protected ArrayAdapter<ObjectClass> adapterSLoc;
	private String strPrdGrpCode = "";
	private String strPrdGrpName = "";
	private String[] strSloc = null;
	private String strSelectedSloc = "";
	private Integer intOpnBal = 0;
	private Integer intStkTk = 0;
	private Integer intStkTrf = 0;
	private String strDiscReason = "";
	private String strDiscType = "";
	private String strDiscValue = "0.0";
	
	private String strGrtnLineTypeCode = "";
	private String strGrtnLineTypeName = "";
	private String strGrtnReasonCode = "";
	private String strGrtnReasonName = "";
	
	private EditText footerlineDiscountValue;
	private EditText txtFooterLineDiscountAmt;
	private String strPriceChangeInd = "";
	private DatePickerDialog datedialog;
	private String strCustMatchPayTerm = "";
	
	private boolean blnSlocOnOff = false;
	private cls_format format = new cls_format();
	public String  strFOCPrdCode = "";
	public String  strFOCPrdName = "";
	public String  strFOCPrdUOM = "";
	public String  strFOCQty = "";
	public String strInd = "";

	// Closes the progress dialog once the stock download has finished
	Handler DownloadStock = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that owns this Handler once the stock download posts a message;
			// it assumes progressDialog is still set when the message arrives.
			cls_product.this.progressDialog.closeOptionsMenu();
			cls_product.this.progressDialog.hide();
			cls_product.this.progressDialog.cancel();
			cls_product.this.progressDialog.dismiss();
			// Clearing the field after dismissing it means the next download must create a new
			// progress dialog instead of reusing this one.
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
			// Failure is reported only after the progress dialog is gone, so the failure UI is not
			// covered by it.
			cls_product.this.DownloadFailed();
		}
	};

	Handler progressHandlerInternetFailed = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the message text changes; the dialog stays open until one of the other two
			// handlers closes it.
			cls_product.this.progressDialog.setMessage(cls_product.this.ctx.getString(R.string.strInternetFailed));
		}
	};

	/**
	 * Always returns null, whatever button is passed.
	 */
	public EditText getQtyField(Button btn){
		return null; 
	}
	
	public void setCustCode(String strCustCode){
		this.strCustCode = strCustCode;
	}
	public void setSalesAreaCode(String strSalesAreaCode){
		this.strSalesAreaCode = strSalesAreaCode;
	} 
    /**
     * Only the DRC and Sales Order helpers are created here; grtnDB stays null unless it is set
     * somewhere else.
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
     * Holds a return reason for a spinner. toString returns the display text, so an ArrayAdapter
     * shows mText while mValue keeps the code.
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
     * Holds a return line type for a spinner. As with RtnReason, toString supplies the text the
     * adapter shows.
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
     * Builds one UOMFilter for each UOM row of the product, with the trimmed uom_code and
     * lowest_price as a float string, e.g. 12.5 becomes "12.5".
     */
    public static List<UOMFilter> LoadPrdUom(cls_txn_drc_new DB, String strPrdCode) {
		Cursor cur = null;
		List<UOMFilter> mInfoFilter = new ArrayList<UOMFilter>();
		try {
			cur = DB.RetrievePrdUom(strPrdCode);		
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
			// On any exception the rows read so far are returned, not null; the finally block
			// still closes the cursor.
			return mInfoFilter;
		}
		finally
        {
        	cur.close();
        }
		return mInfoFilter;
	}
	/**
	 * The list always starts with an "All" entry, so a real group is never at index 0. Column 1 is
	 * passed first and column 0 second.
	 */
	public static List<ProductGroupPrd> LoadProductGroup(Context ctx, String strAgency, String strFilter, String strCustCode, String strContCode, String strCGCode, String strSalesOrgCode, String strDistChannel){
		Cursor cur = null;
		Integer intsqlrtn = 0;
		List<ProductGroupPrd> mPrdGrpFilter;
		try {
			mPrdGrpFilter = new ArrayList<ProductGroupPrd>();
			cls_txn_so_new objSO = new cls_txn_so_new();
			cur = objSO.ProductGroup(ctx, strAgency, strFilter, strCustCode, strContCode, strCGCode, strSalesOrgCode, strDistChannel);
			
			mPrdGrpFilter.add(new ProductGroupPrd("All","All"));
			
			for (cur.moveToFirst();!cur.isAfterLast(); cur.moveToNext()){
				mPrdGrpFilter.add(new ProductGroupPrd(cur.getString(1),cur.getString(0)));
			}		
			
		} catch (Exception e) {
			// Unlike LoadPrdUom, a failure gives null rather than an empty list, so callers must
			// check for null.
			return null;
		}
		finally{
			if(cur!=null)cur.close();
		}
		return mPrdGrpFilter;
	}	
	
	/**
	 * Same as LoadProductGroup, but the query is also limited to strWarehouseCode. It returns null
	 * on failure.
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
	 * The "All" entry goes first, then one Agency for each row, with column 1 passed before column
	 * 0. It returns null on failure.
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
	 * Same as LoadAgency, but filtered by warehouse through the static selector on cls_txn_so_new.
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
	 * "All" is added before the query runs, so it stays first even when there are no rows. It
	 * returns null on failure.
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
	 * Removes the summary rows that match both the product code and strQuickSelectedUOM, so other
	 * UOM lines of the same product are kept. The table is changed in place and the same object is
	 * returned.
	 */
	public cls_datatable quickRemoveSummaryData(cls_datatable dt, String strPrdCode){
		cls_datatable dtTmp = dt;
		try{
			// An empty product code leaves the table untouched.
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
	 * Same as quickRemoveSummaryData, but the goods return table names its UOM column "uom"
	 * instead of "uom_code".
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
	 * Resets the footer fields after a line is added. Any exception is only printed, so a failure
	 * part way through can leave some fields filled.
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
 
			// Keeps the soft keyboard hidden when the window next gains focus; the next call hides
			// it if it is open now.
			act.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			InputMethodManager inputManager=(InputMethodManager)ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
			
			// An empty adapter clears the UOM spinner, so a UOM from the previous product cannot
			// stay selected.
			ArrayAdapter<UOMFilter> adapter = new ArrayAdapter<UOMFilter>(ctx,
					android.R.layout.simple_list_item_1, new ArrayList<UOMFilter>());
			spnSummUOm.setAdapter(adapter);

			txtFooterBatch.setText("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}	
	/**
	 * Builds autocomplete labels as "code - name (PM)". P is the promotion flag and M the
	 * must-sell flag, each Y or N. Example: code A100, name Soap, promotion 1, mustSell 0 gives
	 * "A100 - Soap (YN)".
	 */
	public static ArrayList<String> initAutocompletePrdArrayList(Context ctx, String strPrdExc){
		ArrayList<String> list = new ArrayList<String>();
		cls_txn_so_new soDB = new cls_txn_so_new();
		// "All" for each filter and 0 ask for the unfiltered product list; strPrdExc is passed
		// through to the query.
		Cursor cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(ctx, "All", "All","All",0, strPrdExc,"","", "", "");
		String arrayData = "";
		int i = 0;
		
		if (cur != null) {
			if (cur.getCount() > 0) {
				cur.moveToFirst();
				while (!cur.isAfterLast()) {		
					arrayData = cur.getString(0) + " - " + cur.getString(1);
					// A null name leaves only the code and the separator, e.g. "A100 -  (NN)".
					if (cur.getString(1) != null){
						arrayData = cur.getString(0) + " - " +  cur.getString(1).trim();
					}else{
						arrayData = cur.getString(0) + " - " ;
					}				
					
					// Only "1" in any letter case counts as yes; any other value gives N.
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
	        // The cursor is closed only when it is not null; a null cursor gives an empty list.
	        cur.close();
		}
		return list;
	}
	/**
	 * Fills strProductList with "code - name" labels, without the flags, and attaches them to the
	 * Sales Order product box.
	 */
	private void initAutocompletePrdListSO(String strPrdExc){
		new cls_txn_so_new();
		Cursor cur = cls_txn_so_new.ProductListByAgencyPrdGrpWarehouse(act, "All", "All","All",0,strPrdExc,"","", "", "");
		// The array is sized to the row count, so it matches the rows read below exactly.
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
		// The adapter is built even when the Sales Order field is not set, but it is attached only
		// when the field exists.
		if (acTxtPrdSO != null)acTxtPrdSO.setAdapter(adapterPrd);
	}	

}
