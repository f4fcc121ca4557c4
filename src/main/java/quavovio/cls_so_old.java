package quavovio;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;
import pridetor.data_grid.cls_datagrid;
import pridetor.edit_text.cls_edit_text;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;
import ralnoria.cls_txn_grtn;

import ep_next.com.R;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import revamp.EPActivityBase;

public class cls_so_old  extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener , View.OnFocusChangeListener {
	
	private float fscale = 1f;
	
    private String strCustName;
    private String strCustCode, strCustPayTerm;
    private Integer selected_row;
    /**
     * Price change indicator; it starts as "P" and the edit indicator starts empty.
     */
    private String strPriceChangeInd = "P";
    private String strPriceChangeEditInd = "";
	private Spinner spnPlant, spnStkSloc;
	private Dialog stklvldialog;
	protected cls_menu Menu;
	private cls_topmenu TopMenu;
	protected cls_menu.cls_menu_item mnuSave, mnuRet;
	protected cls_menu.cls_menu_item mnuCancel;
    protected cls_menu.cls_menu_item mnuInfo;
    protected cls_menu.cls_menu_item mnuAdd;
    protected cls_menu.cls_menu_item mnuEdit;
    protected cls_menu.cls_menu_item mnuDelete;
    protected cls_menu.cls_menu_item mnuReset;
    protected cls_menu.cls_menu_item mnuPullMatrix;
    protected cls_menu.cls_menu_item mnuTick;
    protected cls_menu.cls_menu_item mnuUnTick;
    protected AlertDialog ActionDialog;
	private CharSequence[] ActionList;
    public static TabHost tabHost;
    protected Button btnPrdCode;
    protected EditText txtPrice, txtQty, txtNet, txtPrdCode, txtPrdName, txtOrdNet, txtAmt, txtSOEditQty, txtSOEditAmt;
    protected TextView txtBonus, tvSOEditBonus;
    protected EditText txtTtlAmt, txtTtlDisc, txtTtlGSTAmt, txtTtlFOCQty, txtTtlOrdQty, txtSOEditNet, txtSOEditPrdCode, txtSOEditPrdName;
    protected EditText txtSOEditPrice;
    protected EditText txtDiscountValue;
    protected EditText txtTxnNo;
    protected EditText etEAN;
    protected EditText txtPayTermDate;
    protected int intEditRowSelected;
    protected ListView lstPkgList;
    protected Spinner spnReason, spnPrdUOM, spnLineType, spnSLoc, spnPackage, spnLineDiscReason, spnSOEditLineType, spnSOEditSLoc, spnSOEditUOM;
    protected cls_edit_text txtEANNo;
    protected Button btnLineDisc, btnHdrDisc, btnHdrRemakrs, btnSOEAN, btnDlvry, btnPrice, btnSOEditLineDisc;
    protected EditText txtPONo, txtRemarks, txtContractNo;
    protected EditText txtCustName, txtOrdType;
    protected TextView lblOrdType;
    protected EditText txtPayTerm;
    protected Button btnPayTerm;
    protected Dialog dlgPayTerm;
    protected Dialog dlgSOReason, dlgLineDisc, dlgSOSumm;
    protected ListView lstPayTerm;
    private cls_datagrid dgSOSumm;
    protected RadioButton rdoPayTermTerm, rdoPayTermDate;
    protected RadioButton rdoDiscPercentage, rdoDiscValue;
    protected EditText txtPerson;
    private cls_datatable dtSOSumm = new cls_datatable();
    private cls_datatable dtSOHdrDisc = new cls_datatable();
    private cls_datatable dtSOHDR = new cls_datatable();
	private TextView txtEditTitle;
    private String strHdrPayTermCodeTmp, strHdrPayTermNameTmp, strSOEditDiscType, strSOEditDiscAmt, strSOEditLineTypetmp, strSOEditUOMtmp;
    private String strCreatedDate, strContCode, strContName, strSalesrepCode, strSalesAreaCode;
    private String[] strProduct,strPayTermListCode, strPayTermListName, strPayTermListProxDateMonth, strPayTermListProxDateDay, strPayTermListDatePay;
    private Double dMinValue = 0.0;
    private List<Object> mObjectLineDiscReason = null;
    protected ArrayAdapter<Object> adapterLineDisc;
    private List<Object> mObjectUOM = null;
    protected ArrayAdapter<Object> adapterPrdUOM;
    private List<Object> mObjectLieType = null;
    protected ArrayAdapter<Object> adapterLineType;
    private List<Object> mObjectSLoc = null;
    protected ArrayAdapter<Object> adapterSLoc;
    private List<Object> mObjectReason = null;
    protected ArrayAdapter<Object> adapterReason;
    protected ArrayAdapter<ObjectClass> adapterPlant;
    protected ArrayAdapter<ObjectClass> adapterStkSLoc;
    protected String [] strPkgCode = null;
    protected String [] strPkgName = null;
    protected String [] strPeriodFrom = null;
    protected String [] strPeriodTo = null;
    protected String [] strMinQty = null;
    protected String [] strFOCQty = null;
    protected String [] strPackageType = null;
    protected String [] strPackageAmt = null;
    private String strTxnStatus, strTxnNo, strDateIn, strDateOut, strBackDate, strVisitID, strCustTypeCode;
    private int intCustPayTerm;
    private String strHdrPayTermCode = "", strHdrPayTermName = "", strHdrPayTermType = "", strHdrPayTermDate = "";
    protected Calendar expiryDateCalendar = Calendar.getInstance();
    protected Calendar editExpiryDateCalendar = Calendar.getInstance();
    private Calendar calDateIn;
    /**
     * Partial delivery defaults to "Y"; the ship-to and address fields start empty rather than
     * null.
     */
    private String strShipToCode = "", strShipToName= "", strAdd1 = "", strAdd2 = "", strAdd3 = "", strAdd4 = "", strCity = "", strPostCode = "", strPartialDlvy = "Y", strDlvryDate = "";
    private String strUrgentFlat = "", strRouteCode = "", strPayTermCode = "", strPayTermName = "", strPayDate = "", strGST;
    private String strCustDiscMode  = "", strCustDiscAmt = "", strInvInd = "", strDescInd = "", strOrdType = "";
    /**
     * The discount value starts as "0.00", so it is never null before a discount is entered.
     */
    private String strOrdReason = "", strDiscReason ="", strDiscType = "", strDiscValue = "0.00",strCustMatchPayTerm = "";
    /**
     * These ids must stay distinct from each other, because each one tells apart a separate dialog
     * or returned result.
     */
    private final int IPC_ID = 1, IFIXPKG_ID = 2, ISELPKG_ID = 10, HDRDISC_ID = 3, Add_ID = 4, HDRRMKS = 5, BARCODE_ID = 6, BARCODE_ID2 = 7, RET_ID = 8, MULTIPLE_PRD_ID = 9;
    private final String strClassName = "cls_so.";
    private int intFirstTimeEdit = 0;
    private String strMode, strReturnTxnNo = "", strReturnPrdGrp="", strReasonCode = "", strReasonName= "";
    private int intRowNo = 0;
    private String strDefaultShipto = "";
    private int intShiptoCode = 0;
    private String strPrdExc = "%";
    /**
     * Holds at most one background thread reference; starting a new download replaces it.
     */
    private Thread tdBackground = null;
    private String strStockLevel="0", strPlant="", strStkLvlSloc = "";
    private ProgressDialog progressDialog;
    private Cursor cur = null;
    /**
     * Backing list for mAdapter. Changes to this list must be followed by a notify on the adapter
     * on the UI thread.
     */
    private List<editPrd> mPrd = new ArrayList<editPrd>();
	private ArrayAdapter<editPrd> mAdapter;
    private AsyncTask<String, Void, String> mTask;
    private Spinner spnEditPrd;
    private cls_txn_grtn objGrtn;
    private cls_edit_text txtCustomPrdCode;
    AutoCompleteTextView actvEditPrd;
    private Button btnRefresh;
    private  Button btnStklvl;

    private Button btnEditPrice;

    private SwitchAdapter sa;


	/**
	 * Inside this activity the name Object refers to this type, not java.lang.Object, so every
	 * List<Object> and ArrayAdapter<Object> here holds text/value pairs. toString returns the
	 * text, which is what an ArrayAdapter shows in a spinner row, while getValue carries the code
	 * behind it.
	 */
	public class Object {
	    private String mText;
	    private String mValue;

	    public Object(String text, String value) {
    		mText = text;
    		mValue = value;
    	}

    	public String getValue()
    	{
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

		public String toString() {
    		return mText;
    	}
	}

	/**
	 * Same text/value pair as Object, but static, so it can be created without an activity
	 * instance. It backs the plant and stock storage location adapters.
	 */
	public static class  ObjectClass {
		private String mText;
		private String mValue;

		public ObjectClass(String text, String value) {
			mText = text;
			mValue = value;
		}

		public String getValue()
		{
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

		public String toString() {
			return mText;
		}
	}

    /**
     * Text/value pair for the edit-product list. toString returns the text, so adapters display
     * the text and the value stays hidden.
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

        public void setText(String mText) {
            this.mText = mText;
        }

        public String toString() {
            return mText;
        }
    }
    
	/**
	 * Receives the date picked for the payment term and writes it into expiryDateCalendar before
	 * the label is refreshed.
	 */
	protected DatePickerDialog.OnDateSetListener DatePicerPayTerm = new  DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	try{
        		// Year, month and day are set separately so the calendar's time of day stays as it
        		// was.
        		expiryDateCalendar.set(Calendar.YEAR, year);
                // DatePicker months are zero-based, the same as Calendar.MONTH, so the value is
                // stored without an offset: a pick in March arrives as 2.
                expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                // The label is built from expiryDateCalendar, so it must run after all three
                // fields are set. It can throw ParseException, which is only printed here, leaving
                // the label unchanged.
                UpdateExpiryDateLabel();
        	}catch(ParseException e)
			{
        		e.printStackTrace();
			}
        }
    };

    // Shows the downloaded stock level and closes the progress dialog
    Handler DownloadStock = new Handler() {
		
		// The message carries no data. The stock level must already be stored in strStockLevel
		// before this message is sent, because that field is read here.
		@Override
		public void handleMessage(Message msg) {
			// Appends the raw level to the label; with no download result yet it shows the initial
			// "0".
			btnStklvl.setText(getString(R.string.prd_stk_lvl) + strStockLevel);
			progressDialog.closeOptionsMenu();
			progressDialog.hide();
			progressDialog.cancel();
			// progressDialog is cleared here, so the next stock download must create and show a
			// new dialog before any of these handlers run again.
			progressDialog.dismiss();
			if (progressDialog != null) {
				progressDialog = null;
			}
		}
	};

	/**
	 * Only changes the message text; the dialog stays open, so the failure handler below is still
	 * needed to close it.
	 */
	Handler progressHandlerInternetFailed = new Handler() {
        public void handleMessage(Message msg) {
        	progressDialog.setMessage(getString(R.string.strInternetFailed));
        }
    };
    
    /**
     * Closes the progress dialog first and then calls DownloadFailed, so whatever DownloadFailed
     * shows does not appear beneath a dialog that is still open.
     */
    Handler DownbloadFailedprogressHandler = new Handler() {
        public void handleMessage(Message msg) {
        	progressDialog.hide();
        	 progressDialog.cancel();
            	progressDialog.dismiss();
            	// After this line progressDialog is null, so DownloadFailed and any later handler
            	// must not use the old dialog.
            	if (progressDialog != null) {
            		progressDialog = null;
            	}
            DownloadFailed();
        }
    };


}
