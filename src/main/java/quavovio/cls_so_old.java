/*
 * Drives the Android screen for entering a new sales order for one customer or reopening a saved
 * one, keeping every order line as a row of dtSOSumm, which the summary grid dgSOSumm displays,
 * and header discounts in dtSOHdrDisc. A product entered on the Item tab is priced by CheckPricing
 * through four fallback tiers and added by AddProductAndBonus together with any free line its
 * bonus earns, tied to it through foc_ind and dg_grp_ind. Child screens answer through
 * onActivityResult, often handing back a whole replacement line table, and tab changes decide
 * which bottom-menu items show and when CalculateTotal and CalculateHeaderDiscount refresh the
 * totals. Saving builds one header row in dtSOHDR and passes all three tables to cls_txn_so, while
 * a separate stock-level dialog fetches stock for the current product over SOAP in a background
 * task.
 */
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
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.WindowManager;
import beldetix.cls_variable;
import pridetor.cls_dialog;
import obvitia.cls_format;
import android.content.DialogInterface;
import android.widget.Toast;
import app.EchoPlusApp;
import beldetix.cls_gen_txn_no;
import ralnoria.cls_txn_so;
import android.app.Activity;
import java.util.HashMap;
import torsarel.cls_txn_barcode;
import torsarel.cls_txn_multiple_prd;
import android.graphics.drawable.Drawable;
import dalravel.cls_cust_dtl_general;
import valnerex.cls_mst_product;
import solmevo.cls_txn_history_old;
import dramerio.cls_db;
import android.widget.CompoundButton;
import java.text.SimpleDateFormat;
import java.util.Date;
import torsarel.cls_txn_multiple_prd_list;
import ralnoria.cls_txn_daily_txn_summ;
import datastructure.DailyTxnSummDataItem;
import src_help.cls_help;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import cyroza.cls_comsvr;
import ralnoria.cls_txn_prd;
import bradelio.cls_read_xml;
import java.io.FileNotFoundException;
import java.io.IOException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * A single instance is the listener for many views: onClick dispatches on the clicked view's id,
 * onItemSelected and onItemClick compare the parent with known spinners and lists, onTabChanged
 * reacts to the tab tag and onFocusChange handles only the quantity box. A new view wired to this
 * activity as its listener needs a matching branch in the dispatching method, or its events are
 * ignored.
 */
public class cls_so_old  extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener, TabHost.OnTabChangeListener , View.OnFocusChangeListener {
	
	/**
	 * Multiplier for the summary grid's column widths: 1 on normal screens, 1.5 on large and 2 on
	 * extra-large, as onCreate decides from the screen layout size before the columns are styled.
	 */
	private float fscale = 1f;
	
    /**
     * Customer name from the intent extras, shown in txtCustName and passed to the customer detail
     * screen; it is also saved and restored with the instance state.
     */
    private String strCustName;
    //Passed values and state
    // P=Pricelist C=Change Price
    private String strCustCode, strCustPayTerm;
    /**
     * Grid position of the row last tapped in LvOnItemClick; it indexes dtSOSumm directly, so it
     * only points at the same row while the rows keep their order.
     */
    private Integer selected_row;
    /**
     * "C" when the unit price was changed manually, "P" otherwise.
     */
    private String strPriceChangeInd = "P";
    /**
     * Manual-price flag of the edit dialog with the same "C" and "P" meaning as strPriceChangeInd;
     * getRecordEdit loads it from the row's list_price_ind, AddProductAndBonusEdit writes it back,
     * and while it is "C" the edit watchers skip CheckPricing.
     */
    private String strPriceChangeEditInd = "";
	/**
	 * Plant and storage-location spinners inside the stock-level dialog; choosing a plant reloads
	 * the locations, and DownloadStock reads the values of both selections.
	 */
	private Spinner spnPlant, spnStkSloc;
	/**
	 * Stock-level dialog built once by initStkLvl and reopened by the stock button;
	 * DownloadOperation hides it when a download finishes.
	 */
	private Dialog stklvldialog;
	/**
	 * Bottom menu built by SetupMenu; items are placed there once and later code only shows or
	 * hides them.
	 */
	protected cls_menu Menu;
	//Menu
	private cls_topmenu TopMenu;
	/**
	 * Bottom-menu items. Which of them are placed on the menu depends on mode and status in
	 * SetupMenu, and onTabChanged shows or hides the tab-dependent ones, checking each of those
	 * for null first.
	 */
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
    /**
     * List dialog built in SetupMenu offering customer details, product details and transaction
     * history; the info menu item shows it and ActionDialogOnClick acts on the chosen position.
     */
    protected AlertDialog ActionDialog;
	/**
	 * Labels of ActionDialog in the order that ActionDialogOnClick maps to positions 0, 1 and 2.
	 */
	private CharSequence[] ActionList;
    /**
     * Static, so it holds the host of the most recently created instance of this screen; onCreate
     * assigns it before any tab code runs.
     */
    public static TabHost tabHost;
    /**
     * Opens the multiple-product list screen, whose answer comes back under request code 1.
     */
    protected Button btnPrdCode;
    //SO Summary Dialogbox
    /* Following variables are for Add / Update / Delete
     * On SO Edit Page
     */
    protected EditText txtPrice, txtQty, txtNet, txtPrdCode, txtPrdName, txtOrdNet, txtAmt, txtSOEditQty, txtSOEditAmt;
    /**
     * Bonus offer texts: txtBonus on the Item tab is written by DisplayBonus, tvSOEditBonus in the
     * edit dialog by DisplaySOEditBonus.
     */
    protected TextView txtBonus, tvSOEditBonus;
    /**
     * The txtTtl fields and txtOrdNet sit on the Summary tab and are rewritten by CalculateTotal
     * and then CalculateHeaderDiscount; the txtSOEdit fields belong to the line edit dialog and
     * are bound in initEditDialog, so they stay null until onCreate reaches that call.
     */
    protected EditText txtTtlAmt, txtTtlDisc, txtTtlGSTAmt, txtTtlFOCQty, txtTtlOrdQty, txtSOEditNet, txtSOEditPrdCode, txtSOEditPrdName;
    protected EditText txtSOEditPrice;
    /**
     * Value box of the line discount dialog; it is looked up again each time a discount dialog is
     * created, so it refers to the latest one.
     */
    protected EditText txtDiscountValue;
    /**
     * Transaction number box: GetTxnNo fills it for a new order, LoadSOHdr for a saved one, and
     * SaveSOTxn generates a number when it is empty.
     */
    protected EditText txtTxnNo;
    /**
     * Inner edit box of txtEANNo; the search button attached to txtEANNo looks up whatever is
     * typed here.
     */
    protected EditText etEAN;
    /**
     * Date box of the pay term dialog, bound again each time that dialog opens;
     * UpdateExpiryDateLabel writes the picked date into it.
     */
    protected EditText txtPayTermDate;
    /**
     * Index in dtSOSumm of the row loaded into the edit dialog; AddProductAndBonusEdit writes the
     * edited values back to this index, so the table has to keep its order while the dialog is
     * open.
     */
    protected int intEditRowSelected;
    /**
     * Package list on the Packaging tab, filled by LoadPackageHdr; its clicks reach onItemClick.
     */
    protected ListView lstPkgList;
    /**
     * Apart from spnPackage, which holds plain texts, these spinners hold items of the inner
     * Object type, so code casts getSelectedItem to Object to read the text or the value.
     */
    protected Spinner spnReason, spnPrdUOM, spnLineType, spnSLoc, spnPackage, spnLineDiscReason, spnSOEditLineType, spnSOEditSLoc, spnSOEditUOM;
    /**
     * Barcode input with an attached search button, from which onCreate takes the inner edit box.
     */
    protected cls_edit_text txtEANNo;
    /**
     * Buttons of the Item tab, the header area and the edit dialog; btnSOEditLineDisc opens the
     * edit variant of the line discount dialog.
     */
    protected Button btnLineDisc, btnHdrDisc, btnHdrRemakrs, btnSOEAN, btnDlvry, btnPrice, btnSOEditLineDisc;
    /**
     * Header text fields saved as po_no, remarks and contract_no; LoadSOTRADtl overwrites txtPONo
     * with a linked return number.
     */
    protected EditText txtPONo, txtRemarks, txtContractNo;
    /**
     * txtOrdType shows the order type returned by the remarks screen and is hidden with its label
     * unless the borrow setting is on.
     */
    protected EditText txtCustName, txtOrdType;
    protected TextView lblOrdType;
    /**
     * Pay term box of the pay term dialog, showing the header pay term code.
     */
    protected EditText txtPayTerm;
    protected Button btnPayTerm;
    /**
     * Pay term dialog, recreated on every press of the pay term button; its OK and Cancel only
     * hide it.
     */
    protected Dialog dlgPayTerm;
    // Line discount dialog controls
    protected Dialog dlgSOReason, dlgLineDisc, dlgSOSumm;
    /**
     * List inside the pay term dialog, filled by LoadPayTermList; its clicks set the header pay
     * term in onItemClick.
     */
    protected ListView lstPayTerm;
    /**
     * Grid that displays dtSOSumm; whenever dtSOSumm is replaced by another table it must be
     * rebound with setDataSource, or the grid keeps showing the old one.
     */
    private cls_datagrid dgSOSumm;
    /**
     * Radio pair choosing between a pay term code and an explicit pay date.
     */
    protected RadioButton rdoPayTermTerm, rdoPayTermDate;
    // Control
    protected RadioButton rdoDiscPercentage, rdoDiscValue;
    /**
     * Ordering person, saved in the header as ord_person.
     */
    protected EditText txtPerson;
    //DataTable
    /*
     * Database - for SO summary
     */
    private cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Header discount rows with disc_type "P" for percent or "V" for value; replaced by the header
     * discount screen's result and read by CalculateHeaderDiscount.
     */
    private cls_datatable dtSOHdrDisc = new cls_datatable();
    /**
     * Holds the single header row built by SaveSOTxn just before saving.
     */
    private cls_datatable dtSOHDR = new cls_datatable();
	/**
	 * Title of the edit dialog, set by getRecordEdit to "(UOM) name - code" for the loaded row.
	 */
	private TextView txtEditTitle;
    /**
     * Snapshots: the pay term code and name from before the dialog opened, so Cancel can restore
     * them, and the edited row's discount type, discount amount, line type and UOM as loaded,
     * which btnSOEditOKOnClick compares with the new choices.
     */
    private String strHdrPayTermCodeTmp, strHdrPayTermNameTmp, strSOEditDiscType, strSOEditDiscAmt, strSOEditLineTypetmp, strSOEditUOMtmp;
    /**
     * Header values loaded from a saved order by LoadSOHdr; strContCode and strContName also come
     * from the intent and go into the saved header.
     */
    private String strCreatedDate, strContCode, strContName, strSalesrepCode, strSalesAreaCode;
    /**
     * strProduct holds "code - name" for each line for the edit dialog's autocomplete; the pay
     * term arrays are filled in cursor order by LoadPayTermList and read by position in
     * SwitchPayTermAdapter.
     */
    private String[] strProduct,strPayTermListCode, strPayTermListName, strPayTermListProxDateMonth, strPayTermListProxDateDay, strPayTermListDatePay;
    /**
     * Minimum net order value for this customer; it stays 0.0 when none is set, so the check in
     * mnuSaveOnClick then refuses no net of zero or more.
     */
    private Double dMinValue = 0.0;
    /**
     * List behind the line discount reason spinner; several lookup methods replace it with a new
     * empty list, which leaves an adapter built earlier on its old list.
     */
    private List<Object> mObjectLineDiscReason = null;
    protected ArrayAdapter<Object> adapterLineDisc;
    /**
     * UOM list behind adapterPrdUOM; each item's text is the UOM code and its value the UOM price,
     * and clearing the list after an add empties the adapter as well.
     */
    private List<Object> mObjectUOM = null;
    protected ArrayAdapter<Object> adapterPrdUOM;
    /**
     * Line type list shared by the Item tab and the edit dialog; LoadLineType and
     * LoadSOEditLineType each replace it together with adapterLineType.
     */
    private List<Object> mObjectLieType = null;
    protected ArrayAdapter<Object> adapterLineType;
    /**
     * Storage locations, with an empty first item whose value "0" stands for no location.
     */
    private List<Object> mObjectSLoc = null;
    protected ArrayAdapter<Object> adapterSLoc;
    /**
     * Reasons offered when a product outside the customer's matrix is added.
     */
    private List<Object> mObjectReason = null;
    protected ArrayAdapter<Object> adapterReason;
    /**
     * Adapters of the stock dialog's plant and location spinners; DownloadStock reads the selected
     * items' values through them.
     */
    protected ArrayAdapter<ObjectClass> adapterPlant;
    protected ArrayAdapter<ObjectClass> adapterStkSLoc;
    /**
     * Package arrays filled by LoadPackageHdr in cursor order and read by position in
     * SwitchAdapter; strPkgCode also gives the adapter its item count.
     */
    protected String [] strPkgCode = null;
    protected String [] strPkgName = null;
    protected String [] strPeriodFrom = null;
    protected String [] strPeriodTo = null;
    protected String [] strMinQty = null;
    protected String [] strFOCQty = null;
    protected String [] strPackageType = null;
    protected String [] strPackageAmt = null;
    /**
     * Transaction state from the intent or the saved header. Status "K" keeps a saved order
     * editable, and "P", "C", "S" and "X" let the back key close the screen without a prompt;
     * strBackDate, when longer than one character, replaces the transaction dates on save.
     */
    private String strTxnStatus, strTxnNo, strDateIn, strDateOut, strBackDate, strVisitID, strCustTypeCode;
    /**
     * Days of the customer's own pay term, found in LoadPayTermList; a pay date further ahead than
     * this is refused by the pay term dialog.
     */
    private int intCustPayTerm;
    /**
     * Header pay term: type "Date" or "Term", code, name and pay date, saved as pay_term_code,
     * pay_term_name and pay_date.
     */
    private String strHdrPayTermCode = "", strHdrPayTermName = "", strHdrPayTermType = "", strHdrPayTermDate = "";
    /**
     * Calendar behind the pay date picker; it keeps the last picked date, so the picker reopens on
     * it.
     */
    protected Calendar expiryDateCalendar = Calendar.getInstance();
    protected Calendar editExpiryDateCalendar = Calendar.getInstance();
    /**
     * Moment the screen opened; saved as txn_date_in when no back date applies.
     */
    private Calendar calDateIn;
    /**
     * Delivery details returned by the delivery screen under request code 4; partial delivery
     * starts as "Y", and an empty value is saved as "N".
     */
    private String strShipToCode = "", strShipToName= "", strAdd1 = "", strAdd2 = "", strAdd3 = "", strAdd4 = "", strCity = "", strPostCode = "", strPartialDlvy = "Y", strDlvryDate = "";
    /**
     * Route code and urgent flag saved in the header; strGST is a percentage from the intent that
     * CalculateTotal takes off the net.
     */
    private String strUrgentFlat = "", strRouteCode = "", strPayTermCode = "", strPayTermName = "", strPayDate = "", strGST;
    /**
     * Customer discount fields loaded with a saved order, and the invoice, description and order
     * type indicators returned by the remarks screen.
     */
    private String strCustDiscMode  = "", strCustDiscAmt = "", strInvInd = "", strDescInd = "", strOrdType = "";
    /**
     * Pending line discount for the next line added on the Item tab: type "P" percent, "V" value
     * or "" none, the value text and the reason text, reset after each add. strCustMatchPayTerm is
     * non-empty only when the customer's pay term was found in the pay term list, which turns on
     * the pay date checks.
     */
    private String strOrdReason = "", strDiscReason ="", strDiscType = "", strDiscValue = "0.00",strCustMatchPayTerm = "";
    /**
     * Request codes for child screens; onActivityResult switches on the same numbers written as
     * literals.
     */
    private final int IPC_ID = 1, IFIXPKG_ID = 2, ISELPKG_ID = 10, HDRDISC_ID = 3, Add_ID = 4, HDRRMKS = 5, BARCODE_ID = 6, BARCODE_ID2 = 7, RET_ID = 8, MULTIPLE_PRD_ID = 9;
    private final String strClassName = "cls_so.";
    /**
     * 0 until getRecordEdit has finished loading a row and 1 after; the edit UOM selection handler
     * only reprices while it is 0.
     */
    private int intFirstTimeEdit = 0;
    /**
     * strMode "N" marks a new order and any other value a saved one opened for editing.
     * strReturnTxnNo is the linked return transaction, empty when none; strReturnPrdGrp remembers
     * the product group last returned by the product list; the reason fields go with the next line
     * added.
     */
    private String strMode, strReturnTxnNo = "", strReturnPrdGrp="", strReasonCode = "", strReasonName= "";
    /**
     * Row number of the last normal line added by AddProduct, or the group of the row last opened
     * for editing; AddFOCProduct stores it in dg_grp_ind so a free line shares its parent's group.
     */
    private int intRowNo = 0;
    /**
     * Default ship-to code, set by LoadShipToAddress only when the customer has exactly one
     * ship-to.
     */
    private String strDefaultShipto = "";
    /**
     * Ship-to count from LoadShipToAddress, deciding on save whether a ship-to must be chosen.
     */
    private int intShiptoCode = 0;
    /**
     * Exclusion argument for the product lookups: "%" by default, "0" when the exclusion check
     * lock setting is on.
     */
    private String strPrdExc = "%";
    private Thread tdBackground = null;
    /**
     * Stock text written by the background download and shown on the stock button; it starts as
     * "0".
     */
    private String strStockLevel="0", strPlant="", strStkLvlSloc = "";
    /**
     * Progress dialog of a stock download; the refresh button starts a new download only while
     * this is null, and the completion paths set it back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Cursor field shared by LoadPlant and LoadStorageLocation, each of which closes it in
     * finally.
     */
    private Cursor cur = null;
    /**
     * Items of the edit dialog's product spinner, one per line in table order, so a spinner
     * position is also a dtSOSumm index.
     */
    private List<editPrd> mPrd = new ArrayList<editPrd>();
	private ArrayAdapter<editPrd> mAdapter;
    private AsyncTask<String, Void, String> mTask;
    private Spinner spnEditPrd;
    private cls_txn_grtn objGrtn;
    private cls_edit_text txtCustomPrdCode;
    /**
     * Autocomplete product box of the edit dialog, offered the strProduct texts by
     * populateEditActv.
     */
    AutoCompleteTextView actvEditPrd;
    private Button btnRefresh;
    private  Button btnStklvl;

    /**
     * Manual price toggle inside the edit dialog.
     */
    private Button btnEditPrice;

    /**
     * Adapter of the package list, replaced by every LoadPackageHdr call.
     */
    private SwitchAdapter sa;


	/**
	 * Inside this activity the name Object refers to this type, not java.lang.Object, so every
	 * List<Object> and ArrayAdapter<Object> here holds text/value pairs. toString returns the
	 * text, which is what an ArrayAdapter shows in a spinner row, while getValue carries the code
	 * behind it.
	 */
	//Spinner item holding a display text and a value
	/**
	 * Spinner item pairing a display text with a stored code; toString returns the text so the
	 * spinner shows it. Inside this activity this name shadows java.lang.Object.
	 */
	// Spinner item holding a display text and a value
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
	 * Text and value pair used by the stock dialog's plant and location spinners. Unlike the inner
	 * Object type it is static and does not shadow java.lang.Object; toString supplies the spinner
	 * text, and DownloadStock reads mValue directly.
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
     * Item of the edit dialog's product spinner: text "name(code)" for display and the product
     * code as value. getRecordEdit works from the selected position, not from this value.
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
	 * Picker callback for the pay date. The picked year, month and day go into expiryDateCalendar,
	 * then UpdateExpiryDateLabel formats them into the date box and strPayDate; the pay term
	 * dialog's OK later reads the box, not the calendar.
	 */
	protected DatePickerDialog.OnDateSetListener DatePicerPayTerm = new  DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	try{
        		expiryDateCalendar.set(Calendar.YEAR, year);
                expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                UpdateExpiryDateLabel();
        	}catch(ParseException e)
			{
        		e.printStackTrace();
			}
        }
    };

    // Shows the downloaded stock level and closes the progress dialog
    Handler DownloadStock = new Handler() {
		
		// Shows the downloaded stock after the stock label text and closes the progress dialog.
		// The handler is created while the activity is constructed, so this runs on that thread
		// rather than on a download thread.
		@Override
		public void handleMessage(Message msg) {
			btnStklvl.setText(getString(R.string.prd_stk_lvl) + strStockLevel);
			progressDialog.closeOptionsMenu();
			progressDialog.hide();
			progressDialog.cancel();
			progressDialog.dismiss();
			if (progressDialog != null) {
				progressDialog = null;
			}
		}
	};

	/**
	 * Switches the progress message to the no-connection text; the sender closes the dialog
	 * itself.
	 */
	Handler progressHandlerInternetFailed = new Handler() {
        public void handleMessage(Message msg) {
        	progressDialog.setMessage(getString(R.string.strInternetFailed));
        }
    };
    
    /**
     * Closes the progress dialog, forgets it so the next refresh can start a new download, and
     * tells the user the download failed.
     */
    Handler DownbloadFailedprogressHandler = new Handler() {
        public void handleMessage(Message msg) {
        	progressDialog.hide();
        	 progressDialog.cancel();
            	progressDialog.dismiss();
            	if (progressDialog != null) {
            		progressDialog = null;
            	}
            DownloadFailed();
        }
    };



	/**
	 * Builds the screen in a fixed order: menus, views and listeners, tabs, table columns, grid
	 * columns, setup-driven enabling, then either a new order (number, proposed lines, matrix) or
	 * a saved one (header, lines, header discounts), then the customer checks and finally the
	 * stock and edit dialogs. Later steps rely on earlier ones; loading saved lines, for example,
	 * needs the grid bound and the columns defined first.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.frm_txn_so_old);
		// The screen stays in portrait whatever the device orientation.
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
			// Without extras every passed value stays null; SetupMenu and the mode checks below
			// call methods on strMode and strTxnStatus, so callers have to pass Mode and
			// txn_status.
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

			// An empty GST becomes "0"; a missing one stays null here and CalculateTotal turns it
			// into "0" later.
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
			// Looks up whatever is typed in the barcode box, the same path a scanned code takes.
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

			// Choosing a UOM shows its price, or reprices the current quantity, in onItemSelected.
			this.spnPrdUOM = (Spinner) findViewById(R.id.txn_so_ddl_uom);
			this.spnPrdUOM.setOnItemSelectedListener(this);

			// onItemSelected has no branch for this spinner; its value is only read when the line
			// is added.
			this.spnSLoc = (Spinner) findViewById(R.id.txn_so_ddl_sloc);
			this.spnSLoc.setOnItemSelectedListener(this);
			
			// A line type change reruns LoadLineTypeInd, which zeroes the price for a line type
			// whose indicator is "0".
			this.spnLineType = (Spinner) findViewById(R.id.txn_so_ddl_line_type);
			this.spnLineType.setOnItemSelectedListener(this);


			tabHost = (TabHost) findViewById( R.id.tabhostSO);

			this.btnPrdCode = (Button) findViewById(R.id.txn_so_btn_prd_code);
			this.btnPrdCode.setOnClickListener(this);

			cls_edit_text.cls_button btnPrdSearch;

			this.txtCustomPrdCode = (cls_edit_text) findViewById(R.id.txn_so_txt_prd_code);
			btnPrdSearch = this.txtCustomPrdCode.newButton(R.drawable.ic_menu_search);
			this.txtCustomPrdCode.add(btnPrdSearch, 0);

			// The product code is the inner edit box; empty text means no product is loaded, which
			// most Item tab handlers check first.
			this.txtPrdCode = this.txtCustomPrdCode.getEditText();
			this.txtPrdCode.setOnClickListener(this);

			// The search button looks up the typed code, which may match one product, several (a
			// picker opens) or none.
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

			// Package type filter: a selection text ending in "Selective" or "Fixed" loads that
			// type in onItemSelected, anything else loads all types.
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
			// Tapping the price clears a "0.00" so a new price can be typed.
			this.txtPrice.setOnClickListener(this);

			// Starts an external barcode scanner; its result arrives under request code 6.
			this.btnSOEAN = (Button) findViewById(R.id.txn_so_btn_ean);
			this.btnSOEAN.setOnClickListener(this);

			// Recomputes amount and net while a manual price is typed. It acts only when a product
			// is loaded and the price box is enabled, which the change-price toggle controls, so
			// prices CheckPricing writes into the disabled box do not come back through here.
			// Example: price "1,250.00" with quantity "3" gives 3750.00 for both amount and net;
			// the pending line discount is not applied here.
			this.txtPrice.addTextChangedListener(new TextWatcher() {
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				public void afterTextChanged(Editable s) {
					//Variable
					Double dblUnitPrice;
					Double dblQty;
					Double dblAmt;

					if (!txtPrdCode.getText().toString().equals("") && txtPrice.isEnabled()) {

						//Retrieve price and qty - start
						String strPrice = txtPrice.getText().toString().replace(",", "");
						String strQty = txtQty.getText().toString();

						// An empty or zero quantity leaves amount and net as they are.
						if (strQty.equals("") || strQty.equals("0")) {
							return;
						} else if (strPrice.equals("")) {
							return;
						}

						// A price that does not parse, such as a lone ".", shows a zero amount and
						// leaves the net untouched.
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
							txtNet.setText(cls_format.formatCurrency(dblAmt).toString());
						}
					}
				}
			});
			// Reprices the line whenever the quantity changes: CheckPricing picks the tier price
			// for the new quantity unless the price was changed manually, LoadLineTypeInd zeroes
			// the price for a line type with indicator "0", and amount and net are rebuilt, the
			// net through ItemCalculateNetValue so the pending line discount applies. Example:
			// quantity "4" at "12.50" with a pending 10 percent discount gives amount 50.00 and
			// net 45.00.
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
						// The UOM adapter exists once a product has been loaded; with no UOMs
						// nothing is priced.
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
									if(!strPriceChangeInd.equals("C")) {
										// Writes the tier price for this quantity into the price
										// box.
										CheckPricing(txtPrdCode.getText().toString(), ((Object) spnPrdUOM.getSelectedItem()).getText(), strQty, "No");
									}
									strPrice = txtPrice.getText().toString();
								}


							// Check the setting of default line type code
							LoadLineTypeInd(((Object)spnLineType.getSelectedItem()).getValue(), "N");

							// Read again because LoadLineTypeInd may have zeroed or repriced it.
							strPrice = txtPrice.getText().toString();
							if(!IsDouble(strPrice)) {
								txtAmt.setText("0.00");
							}else if(strPrice.equals("0.00")) {
								txtAmt.setText("0.00");
							}
							else if (strPrice != null && strPrice.compareTo("") != 0 &&
									strQty != null && strQty.compareTo("") != 0) {
								// Commas are stripped because formatted prices can carry thousands
								// separators.
								dblUnitPrice = Double.parseDouble(strPrice.replace(",", ""));
								dblQty = Double.parseDouble(strQty);

								dblAmt = dblUnitPrice * dblQty;

								txtAmt.setText(cls_format.formatCurrency(dblAmt).toString());
								ItemCalculateNetValue();

							}
					}

				}
			}});
				
		    // Focus handling clears a zero quantity when the box gains focus.
		    this.txtQty.setOnFocusChangeListener(this);
		    this.txtQty.setOnClickListener(this);

			this.txtTxnNo = (EditText) findViewById(R.id.txn_so_txt_txn_no);
			this.txtCustName = (EditText) findViewById(R.id.txn_so_txt_cust_name);
			this.txtCustName.setText(strCustName);
			this.txtRemarks = (EditText) findViewById(R.id.txn_so_txt_remarks);
			// Consumes Enter so the remarks stay on one line.
			this.txtRemarks.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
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
			// Consumes Enter so the PO number stays on one line.
			this.txtPONo.setOnKeyListener(new View.OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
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
			// Tabs are added in the order Item, Packaging, Order, Summary, giving indices 0 to 3
			// for setCurrentTab; the names are also the tags onTabChanged compares.
			newTab("Order", getResources().getDrawable(R.drawable.so_summary), R.id.tabOrder);
			newTab("Summary", getResources().getDrawable(R.drawable.so_report), R.id.tabSummary);			

			tabHost.setOnTabChangedListener(this);
			// Starts on Item; the Order tab is chosen further down only when lines exist.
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
		
			// Both tables start empty; rows then come from the proposed order and matrix for a new
			// order, or from the saved lines and header discounts for an existing one.
			this.dtSOSumm.clear();
			this.dtSOHdrDisc.clear();
			
			//Screen resolution - start
			Configuration config = getResources().getConfiguration();
	        // Screen size class, used to widen grid columns and the tab padding on large and
	        // extra-large screens.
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
			// Each width is multiplied by fscale, so on a large screen the 250 product name column
			// becomes 375; a width of 0, as for ord_type, foc_type, ean_no and line_type_ind,
			// keeps the column's data in the table without giving it room in the grid.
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
			// This width is not multiplied by fscale, so it stays 70 on every screen size.
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_dg_grp_ind), "dg_grp_ind", 70);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_reason_code), "foc_reason_code",(float) 100 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_lst_price_ind), "list_price_ind",(float) 100 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_ex_foc_ind), "ext_foc_ind",(float) 100 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_reason_code), "prd_reason_code",(float) 150 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_reason_name), "prd_reason_name",(float) 150 * fscale);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type_ind), "line_type_ind", 0);
			this.dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_code), "prd_code",(float) 120 * fscale);
			// Binds the grid to the current table; code that later replaces dtSOSumm must bind
			// again.
			this.dgSOSumm.setDataSource(this.dtSOSumm);
			this.dgSOSumm.refresh();
			//Summary - end

			//Enable controls by setup setting
			if (cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1"))
				this.btnLineDisc.setEnabled(true);
			else
				this.btnLineDisc.setEnabled(false);
			
			// Each of these setup flags enables its control only when its value is exactly "1";
			// any other value, including empty, disables it.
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
			
			// The remarks screen is reachable when any of the borrow, undated invoice or
			// print-in-English flags is on.
			if (cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind").equals("1") || 
					cls_variable.retrieveSetupSettingValue("txn_so_undated_inv").equals("1") || 
					cls_variable.retrieveSetupSettingValue("txn_so_print_prd_eng").equals("1"))
				this.btnHdrRemakrs.setEnabled(true);
			else
				this.btnHdrRemakrs.setEnabled(false);

			//Hide the keyboard
			this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

			// A new order wires both short and long clicks on the grid; a saved order wires the
			// long click, which opens the edit dialog, only while its status is "K".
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
				
				// Proposed lines are loaded before the matrix, and the matrix step only skips
				// products already present with an empty line type; proposed lines carry line type
				// ".", so a proposed product can be added again by the matrix.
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
				txtOrdType.setVisibility(View.GONE);
				lblOrdType.setVisibility(View.GONE);
			}
			//check blocked account
			if (cls_variable.retrieveLockSettingValue("account_blocked").equals("1"))
			{
				//bind customer block indicator
				String strCustBlockInd =  CustomerBlockInd();

				// A customer-block indicator "Y" shows a warning whose No button closes the
				// screen.
				if (strCustBlockInd != null && strCustBlockInd.equals("Y")){

					AlertDialog alert_confirm = ShowCustomerBlockConfirmDialogBox();
					alert_confirm.show();

				}

				//bind cheque block indicator
				String strChequeBlockInd =  ChequeBlockInd();

				// A cheque-block indicator equal to "R3" shows the same kind of warning.
				if ((strChequeBlockInd !=null) && (strChequeBlockInd.equals("R3"))){

					AlertDialog alert_confirm = ShowChequeBlockConfirmDialogBox();
					alert_confirm.show();
				} 
			}

			//Product exclusive check setting
			if (cls_variable.retrieveLockSetting("txn_so_prd_exc_check"))
			{
				// With the exclusion lock on, product lookups receive "0" instead of "%".
				this.strPrdExc = "0";
			}

			//Show the order tab when there are items
			if (dtSOSumm.getRowSize() > 0)
			{
				// Opens on the Order tab when the new or loaded order already has lines.
				tabHost.setCurrentTab(2);
			}

			//Edit mode of a transaction not in status K is read only
			if(this.strMode.equals("E") && !this.strTxnStatus.equals("K"))
			{
				//Disable editing
				this.txtPrdCode.setEnabled(false);
				// SetupMenu gave this case only the info menu item, so with these inputs disabled
				// the saved order can be viewed but not changed.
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
			// Builds the line edit dialog that LvOnItemLongClick shows; the text fields and
			// spinners of that dialog exist only after this call.
			initEditDialog();

		}catch (Exception ex) {
			// An exception anywhere above skips the rest of the setup, including the stock and
			// edit dialogs, and is only reported in an error dialog.
			cls_dialog.Err(this, "cls_so.onCreate:" + ex.getMessage());
		}
	}



    /**
     * Keeps the passed values and the line table across recreation, under lower-case keys distinct
     * from the intent keys. Header discounts, delivery details, pay term and the line being
     * entered are not saved.
     */
    public void onSaveInstanceState(Bundle savedInstanceState){
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name", strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name", strContName);
        savedInstanceState.putString("visit_id", strVisitID);
        savedInstanceState.putString("txn_status", strTxnStatus);
        savedInstanceState.putString("mode", strMode);
        savedInstanceState.putString("txn_no", strTxnNo);
        savedInstanceState.putString("sales_area_code", strSalesAreaCode);
        savedInstanceState.putString("gst", strGST);

        savedInstanceState.putSerializable("DataTable", dtSOSumm);
    }


    /**
     * Runs after onCreate has rebuilt the screen from the intent, so the restored table replaces
     * whatever onCreate loaded, such as proposed order lines, and is rebound to the grid.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
        // Restore UI state from the savedInstanceState.
        if (savedInstanceState != null) {

            strCustCode = savedInstanceState.getString("cust_code");
            strCustName = savedInstanceState.getString("cust_name");
            strContCode = savedInstanceState.getString("cont_code");
            strContName = savedInstanceState.getString("cont_name");
            strVisitID = savedInstanceState.getString("visit_id");
            strTxnStatus = savedInstanceState.getString("txn_status");
            strMode = savedInstanceState.getString("mode");
            strTxnNo = savedInstanceState.getString("txn_no");
            strSalesAreaCode = savedInstanceState.getString("sales_area_code");
            strGST = savedInstanceState.getString("gst");

            dtSOSumm = (cls_datatable) savedInstanceState.getSerializable("DataTable");
            dgSOSumm.setDataSource(dtSOSumm);
        }
    }


    protected void onResume(){
        super.onResume();
    }


    /**
     * Applies the pending line discount to the Item tab amount. Example: amount 200.00 with type
     * "P" and value 10 gives a net of 180.00; type "V" with value 15 gives 185.00; any other type
     * copies the amount.
     */
    private void ItemCalculateNetValue() {
        Double dDiscValue = 0.0;
        Double dNet = 0.0, dNetPrice = 0.0;

        dDiscValue = Double.parseDouble(strDiscValue.toString().replace(",", ""));
        dNet = Double.parseDouble(txtAmt.getText().toString().replace(",", ""));

        if (strDiscType.equals("P")) {
            dNetPrice = dNet - (dNet * (dDiscValue / 100));
            txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else if (strDiscType.equals("V")) {
            dNetPrice = dNet - dDiscValue;
            txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else {
            txtNet.setText(cls_format.formatCurrency(dNet).toString());
        }
    }


    private void RefreshLine() {
        int i = 1;
        cls_datatable.cls_datarow dr;
        for (cls_datatable.cls_datarow drow2: dtSOSumm.getAllRows()) {
            dr = drow2;
            dr.set("line_no", String.valueOf(i));
            i = i + 1;
        }
        dgSOSumm.refresh();
    }


    /**
     * Same calculation for the edit dialog's amount, but it reads the shared strDiscType and
     * strDiscValue rather than the row's strSOEditDiscType and strSOEditDiscAmt.
     */
    private void ItemCalculateNetValueEDIT() {
        Double dDiscValue = 0.0;
        Double dNet = 0.0, dNetPrice = 0.0;

        dDiscValue = Double.parseDouble(strDiscValue.toString().replace(",", ""));
        dNet = Double.parseDouble(txtSOEditAmt.getText().toString().replace(",", ""));

        if (strDiscType.equals("P")) {
            dNetPrice = dNet - (dNet * (dDiscValue / 100));
            txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else if (strDiscType.equals("V")) {
            dNetPrice = dNet - dDiscValue;
            txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else {
            txtSOEditNet.setText(cls_format.formatCurrency(dNet).toString());
        }
    }


    /**
     * Yes keeps the screen open and No closes it; the dialog is built here and shown by the
     * caller.
     */
    private AlertDialog ShowCustomerBlockConfirmDialogBox() {
        AlertDialog ShowConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strCustBlock)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Continue with existing operation
                            }
                        })
                .setNeutralButton(getString(R.string.cls_so_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Close Form
                                CloseForm();
                            }
                        })
                .create();
        return ShowConfirmDialogBox;
    }


    /**
     * Same choice for a blocked cheque: Yes continues, No closes the screen.
     */
    private AlertDialog ShowChequeBlockConfirmDialogBox() {
        AlertDialog ShowConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strChequeBlock)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Continue with existing operation
                            }
                        })
                .setNeutralButton(getString(R.string.cls_so_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                //Close Form
                                CloseForm();
                            }
                        })
                .create();
        return ShowConfirmDialogBox;
    }

    private void CloseForm() {
        this.finish();
    }


    /**
     * Toggles the delete tick of the tapped row and carries it to related rows: the free line
     * whose product and UOM match the row's foc_ind and foc_uom, and every row with the same
     * pkg_code, so a package or a linked return is ticked as a whole. Free lines cannot be ticked
     * while the delete-FOC setup value is "0".
     */
    public void LvOnItemClick(AdapterView<?> adapter, View view, int position, long arg3) {
        selected_row = position;
        // A row already ticked is unticked together with its related rows.
        if (dtSOSumm.getRow(selected_row).get("I").contains("*")) {
            if (dtSOSumm.getRow(selected_row).get("FOC").contains("F") && cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                cls_dialog.Info(cls_so_old.this, "Cannot select FOC to delete.");
            }
            else {
                dtSOSumm.getRow(selected_row).set("I", "");
                String strFOCPrdCode = dtSOSumm.getRow(selected_row).get("foc_ind").toString();
                String strFOCPrdUOM = dtSOSumm.getRow(selected_row).get("foc_uom").toString();
                String strLineTypeCode = dtSOSumm.getRow(selected_row).get("line_type_code").toString();

                // remove foc
                java.util.HashMap<String, String> conditionFOC = new java.util.HashMap<String, String>();
                conditionFOC.put("prd_code", strFOCPrdCode);
                conditionFOC.put("uom_code", strFOCPrdUOM);
                conditionFOC.put("FOC", "F");
                cls_datatable.cls_datarow[] drFOC = dtSOSumm.select(conditionFOC);
                for (cls_datatable.cls_datarow drRow: drFOC) {
                    drRow.set("I", "");
                }

                //remove pkg
                String strPackageCode = dtSOSumm.getRow(selected_row).get("pkg_code").toString();
                // Return lines keep the return number in pkg_code, so they are grouped here just
                // like package lines.
                if (!strPackageCode.equals("")) {
                    java.util.HashMap<String, String> conditionPkg = new java.util.HashMap<String, String>();
                    conditionPkg.put("pkg_code", strPackageCode);
                    cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);
                    for (cls_datatable.cls_datarow drRow: drPkg) {
                        drRow.set("I", "");
                    }
                }
            }
        } else {
            if (dtSOSumm.getRow(selected_row).get("FOC").contains("F") && cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                cls_dialog.Info(cls_so_old.this, "Cannot select FOC to delete.");
            } else {
                dtSOSumm.getRow(selected_row).set("I", "*");
                String strFOCPrdCode = dtSOSumm.getRow(selected_row).get("foc_ind").toString();
                String strFOCPrdUOM = dtSOSumm.getRow(selected_row).get("foc_uom").toString();
                String strLineTypeCode = dtSOSumm.getRow(selected_row).get("line_type_code").toString();

                java.util.HashMap<String, String> conditionFOC = new java.util.HashMap<String, String>();
                conditionFOC.put("prd_code", strFOCPrdCode);
                conditionFOC.put("uom_code", strFOCPrdUOM);
                conditionFOC.put("FOC", "F");
                cls_datatable.cls_datarow[] drFOC = dtSOSumm.select(conditionFOC);
                // Unlike the untick branch, related free lines are ticked only when the row names
                // a bonus product.
                if (!strFOCPrdCode.equals("")) {
                    for (cls_datatable.cls_datarow drRow: drFOC) {
                        drRow.set("I", "*");
                    }
                }

                //remove pkg
                String strPackageCode = dtSOSumm.getRow(selected_row).get("pkg_code").toString();
                if (!strPackageCode.equals("")) {
                    java.util.HashMap<String, String> conditionPkg = new java.util.HashMap<String, String>();
                    conditionPkg.put("pkg_code", strPackageCode);
                    cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);
                    if (!strPackageCode.equals("")) {
                        for (cls_datatable.cls_datarow drRow: drPkg) {
                            drRow.set("I", "*");
                        }
                    }
                }
            }
        }

        // Redraws so the tick column shows the change.
        dgSOSumm.refresh();
    }


    /**
     * Formats the picked date as a short date into both the pay date box and strPayDate.
     */
    private void UpdateExpiryDateLabel() throws ParseException {
        String strProxDate = "";
        strProxDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
        strPayDate = strProxDate;
        txtPayTermDate.setText(strProxDate);
    }


    /**
     * Back closes the screen directly for statuses P, C, S and X after clearing both tables; any
     * other status, including that of a new order, asks first, and returning false without calling
     * super leaves the decision to the dialog.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((strTxnStatus.matches("P") || strTxnStatus.matches("C") || strTxnStatus.matches("S") || strTxnStatus.matches("X"))) {
                if (strTxnStatus.matches("P") || strTxnStatus.matches("S")) {
                    dtSOSumm.clear();
                    dtSOHdrDisc.clear();
                }
                if (strTxnStatus.matches("C") || strTxnStatus.matches("X")) {
                    dtSOSumm.clear();
                    dtSOHdrDisc.clear();
                }
            } else {
                AlertDialog alert_exit = ShowExitConfirmDialogBox();
                alert_exit.show();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Loads the tapped row into the edit dialog. The dialog is shown before its spinners and text
     * inputs are filled, so those views must exist once show() has run. Any failure is reported in
     * a dialog instead of crashing. A refused row or a package row opens no dialog. Returning true
     * stops the short click from also firing.
     */
    public boolean LvOnItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
        if (position != AdapterView.INVALID_POSITION) {
            try {
                if (getRecordEdit(position)) {
                    dlgSOSumm.show();
                    // The spinner's selection listener can reload the row through getRecordEdit.
                    populateEditSpinner();
                    populateEditActv();
                }
            } catch (Exception ex) {
                cls_dialog.Err(this, "cls_so.LvOnItemLongClick:" + ex.getMessage());
            }
        }
        return true;
    }


    /**
     * Loads every pay term into parallel arrays and finds the customer's own term. Column 0 is
     * what the header later stores as the pay term code and column 1 as its name, whatever the
     * array names say; column 2 is the day count. A row whose column 0 matches strCustPayTerm,
     * tested as a regular expression by String.matches, sets intCustPayTerm, strCustMatchPayTerm
     * and the dialog's pay term box.
     */
    private void LoadPayTermList() {
        try {
            cls_txn_so objSO = new cls_txn_so();
            Cursor cur = objSO.PayTerm(this, EchoPlusApp.getDBInstance());
            strPayTermListName = new String[cur.getCount()];
            strPayTermListCode = new String[cur.getCount()];
            strPayTermListDatePay = new String[cur.getCount()];
            strPayTermListProxDateMonth = new String[cur.getCount()];
            strPayTermListProxDateDay = new String[cur.getCount()];

            lstPayTerm = (ListView) dlgPayTerm.findViewById(R.id.txn_so_pay_term_list);

            int i = 0;
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                strPayTermListName[i] = cur.getString(0);
                strPayTermListCode[i] = cur.getString(1);
                strPayTermListDatePay[i] = cur.getString(2);
                strPayTermListProxDateMonth[i] = cur.getString(3);
                strPayTermListProxDateDay[i] = cur.getString(4);

                //set customer payment term
                if (strCustPayTerm != null && !strCustPayTerm.matches("")) {
                    if (cur.getString(0).matches(strCustPayTerm)) {
                        intCustPayTerm = Integer.parseInt(cur.getString(2));
                        strCustMatchPayTerm = cur.getString(0);
                        txtPayTerm.setText(cur.getString(0));
                        strHdrPayTermCodeTmp = cur.getString(0);
                        strHdrPayTermNameTmp = cur.getString(1);
                    }
                }
                i++;
            }

            // The adapter takes its item count from the code array; getView reads all five arrays
            // at the same position.
            lstPayTerm.setAdapter(new cls_so_old.SwitchPayTermAdapter(this));
            lstPayTerm.setItemsCanFocus(false);
            lstPayTerm.setOnItemClickListener(this);
            cur.close();
            // A saved order outside status "K" gets a list that cannot be clicked.
            if (strMode.equals("E") && !strTxnStatus.equals("K")) {
                lstPayTerm.setEnabled(false);
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadPayTermList:" + e.getMessage());
        }
    }


    /**
     * Validates the edit dialog and writes it back. If UOM or line type changed, another normal
     * line with the product, new UOM and new line type blocks the update; UOM is compared by text
     * and line type by value. Editing the only line to a zero amount is refused, and an empty or
     * zero quantity shows a message. Otherwise AddProductAndBonusEdit updates the row and its
     * bonus line, and the lines are sorted and renumbered.
     */
    private void btnSOEditOKOnClick(View v) {
        if (!strSOEditUOMtmp.equals(((Object) spnSOEditUOM.getSelectedItem()).getText().trim()) ||
                !strSOEditLineTypetmp.equals(((cls_so_old.Object) spnSOEditLineType.getSelectedItem()).getValue().trim())) {
            java.util.HashMap<String, String> condition = new java.util.HashMap<String, String>();
            condition.put("prd_code", txtSOEditPrdCode.getText().toString());
            condition.put("uom_code", ((cls_so_old.Object) spnSOEditUOM.getSelectedItem()).getText());
            if (!adapterLineType.isEmpty())
                condition.put("line_type_code", ((cls_so_old.Object) spnSOEditLineType.getSelectedItem()).getValue());
            condition.put("FOC", "");

            cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
            if(dr.length >= 1){
                cls_dialog.Info(cls_so_old.this, getString(R.string.txn_so_product_selected));
                return;
            }
        }

        // Applies only when the edited row is the order's single line.
        if (dtSOSumm.getRowSize() == 1 && txtSOEditAmt.getText().toString().equals("0.00")) {
            cls_dialog.Info(cls_so_old.this, getString(R.string.txn_so_first_line_free_goods));
            return;
        }
        if (txtSOEditQty.getText().toString().equals("0")) {
            cls_dialog.Info(cls_so_old.this, getString(R.string.strKeyInQuantity));
            txtSOEditQty.setFocusable(true);
        } else if (txtSOEditQty.getText().toString().equals("")) {
            cls_dialog.Info(cls_so_old.this, getString(R.string.strKeyInQuantity));
            txtSOEditQty.setFocusable(true);
        } else {
            AddProductAndBonusEdit(txtSOEditPrdCode.getText().toString(), ((cls_so_old.Object) spnSOEditUOM.getSelectedItem()).getText(), txtSOEditQty.getText().toString());
            dgSOSumm.SortByASC("line_no");
            RefreshLine();
        }
        // The toast follows both the quantity message and a successful update; the dialog stays
        // open either way.
        Toast toast = Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT);
        toast.show();
    }


    /**
     * Closes the edit dialog without writing anything back to the row.
     */
    private void btnSOEditCancelOnClick(View v) {
        try {
            dlgSOSumm.dismiss();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks cls_gen_txn_no for the next "SO" number; SaveSOTxn moves that counter on only after a
     * new order is saved.
     */
    private void GetTxnNo() {
        try {
            txtTxnNo.setText(cls_gen_txn_no.GenTxnNo("SO"));
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.btnSOEditCancelOnClick:" + ex.getMessage());
        }
    }

	/**
	 * Routes each child screen's answer by request code. Several screens return a whole
	 * replacement line table under SOSumm, which replaces dtSOSumm and is rebound to the grid;
	 * others return header values or a single product that is then loaded into the Item tab.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			switch (requestCode) {
				case 1:
					//Return from product LOV, update selected product or the summary grid
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturnedData = data.getExtras();
						String strPrdCode = myReturnedData.getString("Prd_Code");
						String strPrdDesc = myReturnedData.getString("Prd_Desc");
						strReturnPrdGrp = myReturnedData.getString("Prd_Grp_Code");
						// The product list returns either one product code or, with no code, a
						// replacement line table.
						if (strPrdCode != null) {
							txtPrdCode.setText(strPrdCode);
							txtPrdName.setText(strPrdDesc);
							// UOMs load first, because an empty UOM list means the product cannot
							// be ordered, and then line type, quantity and location are left
							// alone.
							LoadProductUOM(strPrdCode);
							if (!this.adapterPrdUOM.isEmpty()) {
								LoadLineType();
								// Setting "0" fires the quantity watcher, which returns at once
								// for a zero quantity.
								txtQty.setText("0");
								LoadSLoc(strPrdCode);
								txtNet.setText("0");
							}
							tabHost.setCurrentTab(0);
						} else {
							dtSOSumm = (cls_datatable) myReturnedData.getSerializable("SOSumm");
							dgSOSumm.setDataSource(dtSOSumm);
							dgSOSumm.refresh();
						}
					}
					break;
				case 2:
					//Return with updated order summary, refresh the grid
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturnedData = data.getExtras();
						dtSOSumm = (cls_datatable) myReturnedData.getSerializable("SOSumm");
						dgSOSumm.setDataSource(dtSOSumm);
						dgSOSumm.refresh();
					}
					break;
				case 3:
					//Return from header discount, update the labels
					if (resultCode == Activity.RESULT_OK) {
						Bundle myHdrDisc = data.getExtras();
						// CalculateTotal rebuilds the totals from the lines before
						// CalculateHeaderDiscount subtracts the header discounts; in the other
						// order the discount would land on stale totals and then be overwritten.
						dtSOHdrDisc = (cls_datatable) myHdrDisc.getSerializable("HeaderDisc");
						CalculateTotal();
						CalculateHeaderDiscount();
					}
					break;
				case 4:
					//Return from ship-to and delivery details
					if (resultCode == Activity.RESULT_OK) {
						Bundle myHdrRmks = data.getExtras();
						strShipToCode = myHdrRmks.getString("Ship_To_Code");
						strShipToName = myHdrRmks.getString("Ship_To_Name");
						strAdd1 = myHdrRmks.getString("Add1");
						strAdd2 = myHdrRmks.getString("Add2");
						strAdd3 = myHdrRmks.getString("Add3");
						strAdd4 = myHdrRmks.getString("Add4");
						// The delivery screen uses the keys Street and PO_BOX for what is saved as
						// city and postcode.
						strCity = myHdrRmks.getString("Street");
						strPostCode = myHdrRmks.getString("PO_BOX");
						strPartialDlvy = myHdrRmks.getString("Partial_Dlvry");
						strDlvryDate = myHdrRmks.getString("dlvy_date");
					}
					break;
				case 5:
					//Return from remarks and order type
					if (resultCode == Activity.RESULT_OK) {
						Bundle myHdrRmks = data.getExtras();
						strInvInd = myHdrRmks.getString("inv_ind");
						strDescInd = myHdrRmks.getString("desc_ind");
						strOrdType = myHdrRmks.getString("ord_type");
						strOrdReason = myHdrRmks.getString("ord_reason");
						txtOrdType.setText(strOrdType);
					}
					break;
				case 6:
					//Barcode scan process
					//Retrieve the scanned barcode from barcode scanner and search for corresponding product
					if (resultCode == Activity.RESULT_OK) {
						// The scanner returns its text under SCAN_RESULT.
						String strEANCode = data.getStringExtra("SCAN_RESULT");
						LoadPrdByBarcode(strEANCode);
					}
					break;
				case 7:
					//Return from barcode product selection, load the selected product
					Bundle myBarcode = data.getExtras();
					// The barcode picker returns the chosen product code, which goes through the
					// normal code lookup.
					LoadPrdByCode(myBarcode.getString("Prd_Code"));
					break;
				case 8:
					//Update the return transaction number from searched return listing
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturn = data.getExtras();
						strReturnTxnNo = myReturn.getString("txn_no");
						// Return lines are loaded first, then the return is marked as linked with
						// flag "R"; clearing the link later passes an empty flag.
						LoadSOTRADtl(strReturnTxnNo);
						UpdateRetLinkage(strReturnTxnNo, "R");
					}
					break;
				case 9:
					//Return from multiple product selection, load the selected product
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturnedData = data.getExtras();
						String strReturnPrdCode = myReturnedData.getString("Prd_Code");
						String strReturnPrdCodName = myReturnedData.getString("Prd_Name");
						txtPrdName.setText(strReturnPrdCodName);
						// Here the line type list loads before the UOMs, the reverse of the order
						// used for request code 1.
						LoadLineType();
						LoadProductUOM(strReturnPrdCode);
						txtQty.setText("0");
						LoadSLoc(strReturnPrdCode);
						tabHost.setCurrentTab(0);
						dgSOSumm.setDataSource(dtSOSumm);
						dgSOSumm.refresh();
					}
					break;
				case 10:
					//Return with updated order summary, refresh the grid
					if (resultCode == Activity.RESULT_OK) {
						Bundle myReturnedData = data.getExtras();
						dtSOSumm = (cls_datatable) myReturnedData.getSerializable("SOSumm");
						dgSOSumm.setDataSource(dtSOSumm);
						dgSOSumm.refresh();
					}
					break;
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.onActivityResult:" + ex.getMessage());
		}
	}
	/**
	 * Applies header discounts on top of CalculateTotal's figures: value discounts first, floored
	 * at zero, then the summed percentage of what remains. Example: net 1,000.00 with a value
	 * discount of 100 and a percentage of 10 gives 900.00, then 90.00 off, a net of 810.00, and
	 * 190.00 added to the total discount. It adds to the shown totals, so each call has to follow
	 * a fresh CalculateTotal.
	 */
	private void CalculateHeaderDiscount() {
		try {
			double dPercentage = 0;
			double dValue = 0;
			double dNet;
			double dTtlDisc = 0;
			double dTtlHdrDisc = 0;
			String strDiscType;
			for (int i = 0; i < dtSOHdrDisc.getRowSize(); i++) {
				strDiscType = dtSOHdrDisc.getRow(i).get("disc_type").trim();
				if (strDiscType.equals("P")) {
					dPercentage += Double.parseDouble(dtSOHdrDisc.getRow(i).get("disc_amt").replace(",", ""));
				} else if (strDiscType.equals("V")) {
					dValue += Double.parseDouble(dtSOHdrDisc.getRow(i).get("disc_amt").replace(",", ""));
				}
			}
			if (!txtOrdNet.getText().toString().equals("")) {
				dNet = Double.parseDouble(txtOrdNet.getText().toString().replace(",", ""));
				// A value discount larger than the net leaves a net of zero, and then no
				// percentage is taken.
				if (dNet >= dValue) {
					dNet -= dValue;
				} else {
					dNet = 0;
				}
				//Apply the percentage discount on the remaining net amount
				if (dNet > 0) {
					dTtlHdrDisc = (dNet * (dPercentage / 100));
					dNet -= dTtlHdrDisc;
				}
				if (!txtTtlDisc.getText().toString().equals("")) {
					dTtlDisc = Double.parseDouble(txtTtlDisc.getText().toString().replace(",", ""));
				}
				dTtlDisc += (dValue + dTtlHdrDisc);
				txtTtlDisc.setText(cls_format.formatCurrency(dTtlDisc).toString());
				txtOrdNet.setText(cls_format.formatCurrency(dNet).toString());
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.CalculateHeaderDiscount:" + ex.getMessage());
		}
	}
	/**
	 * Looks up a barcode: one match loads the product into the Item tab, several open the barcode
	 * picker with the cursor handed over through a static field (request code 7), and none clears
	 * the entry and warns. When the exclusion lock is on, an excluded product is refused before
	 * anything is loaded.
	 */
	private void LoadPrdByBarcode(String strBarcode) {
		try {
			Cursor curByBarcode;
			cls_txn_so objSO = new cls_txn_so();
			curByBarcode = objSO.RetrievePrdByBarcode(this, strBarcode, strPrdExc, EchoPlusApp.getDBInstance());
			etEAN.setText(strBarcode);

			// Exactly one product matched, so the loop body runs once.
			if (curByBarcode.getCount() == 1) {
				for (curByBarcode.moveToFirst(); !(curByBarcode.isAfterLast()); curByBarcode.moveToNext()) {
					if(cls_variable.retrieveLockSetting("txn_so_prd_exc_check")) {
						if (curByBarcode.getString(curByBarcode.getColumnIndex("exc_ind")).equals("1")) {
							cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
							txtPrdCode.setText("");
							txtPrdCode.setText("");
							txtPrdName.setText("");
							return;
						}
					}
					// Only a non-empty code and name replace what is shown.
					if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")) != null && curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")).compareTo("") != 0) {
						txtPrdCode.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")));
					}
					if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")) != null && curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")).compareTo("") != 0) {
						txtPrdName.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")));
					}
				}
				// Resets the line: line types, UOMs with their bonus text, quantity "0" and
				// locations, then back to the Item tab.
				LoadLineType();
				LoadProductUOM(txtPrdCode.getText().toString());
				txtQty.setText("0");
				LoadSLoc(txtPrdCode.getText().toString());
				tabHost.setCurrentTab(0);

			} else if (curByBarcode.getCount() > 1) {
				Intent i = new Intent(cls_so_old.this, cls_txn_barcode.class);
				// The picker reads this static cursor, so it is not closed here.
				cls_txn_barcode.curBarcode = curByBarcode;
				this.startActivityForResult(i, 7);

			} else {
				etEAN.setText("");
				txtPrdCode.setText("");
				txtPrdName.setText("");
			}

			// Warns after clearing when nothing matched.
			if (curByBarcode.getCount() < 1) {
				cls_dialog.Warning(this, getString(R.string.strUnknownBarcode));
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.LoadPrdByBarcode:" + ex.getMessage());
		}
	}

	/**
	 * Same lookup by product code; several matches open the multiple-product picker with the typed
	 * code passed through a static field, and its choice comes back under request code 9.
	 */
	private void LoadPrdByCode(String strPrdCode) {
		try {
			Cursor curByPrd;
			cls_txn_so objSO = new cls_txn_so();
			curByPrd = objSO.RetrievePrdByPrd(this, strPrdCode, strPrdExc, EchoPlusApp.getDBInstance());
			txtPrdCode.setText(strPrdCode);

			if (curByPrd.getCount() == 1) {
				for (curByPrd.moveToFirst(); !(curByPrd.isAfterLast()); curByPrd.moveToNext()) {
					if(cls_variable.retrieveLockSetting("txn_so_prd_exc_check")) {
						if (curByPrd.getString(curByPrd.getColumnIndex("exc_ind")).equals("1")) {
							cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
							txtPrdCode.setText("");
							txtPrdCode.setText("");
							txtPrdName.setText("");
							return;
						}
					}
					if (curByPrd.getString(curByPrd.getColumnIndex("prd_code")) != null && curByPrd.getString(curByPrd.getColumnIndex("prd_code")).compareTo("") != 0) {
						txtPrdCode.setText(curByPrd.getString(curByPrd.getColumnIndex("prd_code")));
					}
					if (curByPrd.getString(curByPrd.getColumnIndex("prd_name")) != null && curByPrd.getString(curByPrd.getColumnIndex("prd_name")).compareTo("") != 0) {
						txtPrdName.setText(curByPrd.getString(curByPrd.getColumnIndex("prd_name")));
					}
				}
				LoadLineType();
				LoadProductUOM(txtPrdCode.getText().toString());
				txtQty.setText("0");
				LoadSLoc(txtPrdCode.getText().toString());
				tabHost.setCurrentTab(0);

			} else if (curByPrd.getCount() > 1) {
				Intent i = new Intent(cls_so_old.this, cls_txn_multiple_prd.class);
				cls_txn_multiple_prd.strMultiplePrdCode = strPrdCode;
				this.startActivityForResult(i, 9);

			} else {
				txtPrdCode.setText("");
				txtPrdCode.setText("");
				txtPrdName.setText("");
			}

			if (curByPrd.getCount() < 1) {
				cls_dialog.Warning(this, getString(R.string.strUnknownPrdCode));
			}
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.LoadPrdByPrd:" + ex.getMessage());
		}
	}
	/**
	 * Creates every menu item and the action dialog, then places items by mode: a saved order
	 * outside status "K" gets only the info item, while a new or "K" order gets add, tick, untick,
	 * delete and return on the left and pull matrix, save and info on the right. Tab-dependent
	 * items start hidden for onTabChanged to show; the edit and reset items are created but never
	 * placed on the menu.
	 */
	public void SetupMenu() throws Exception {
		mnuAdd = (Menu = new cls_menu(cls_so_old.this)).newMenuItem(R.drawable.btn_btm_add);
		mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
		mnuReset = Menu.newMenuItem(R.drawable.btn_btm_clear);
		mnuEdit = Menu.newMenuItem(R.drawable.btn_btm_edit);
		mnuDelete = Menu.newMenuItem(R.drawable.btn_btm_delete);
		mnuInfo = Menu.newMenuItem(R.drawable.btn_btm_info);
		mnuTick = Menu.newMenuItem(R.drawable.btn_btm_tick);
		mnuUnTick = Menu.newMenuItem(R.drawable.btn_btm_untick);
		mnuRet = Menu.newMenuItem(R.drawable.btn_btm_ret);
		mnuPullMatrix = Menu.newMenuItem(R.drawable.btn_btm_add);

		List<String> actions = new ArrayList<String>();
		actions.add(getString(R.string.txn_mss_cust_dtl));
		actions.add(getString(R.string.txn_mss_prd));
		actions.add(getString(R.string.txn_mss_txn_hist));
		ActionList = actions.toArray(new CharSequence[actions.size()]);

		ActionList = actions.toArray(new CharSequence[actions.size()]);
		AlertDialog.Builder builder = new AlertDialog.Builder(cls_so_old.this);
		builder.setTitle(getString(R.string.txn_mss_action_view));
		// Item positions 0, 1 and 2 of the list go to ActionDialogOnClick unchanged.
		builder.setItems(ActionList, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int position) {
				ActionDialogOnClick(position);
			}
		});

		ActionDialog = builder.create();

		mnuInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuInfoOnClick(v);
			}
		});

		mnuAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuAddOnClick(v);
			}
		});

		mnuSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuSaveOnClick(v);
			}
		});

		mnuReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuResetOnClick(v);
			}
		});

		mnuEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuEditOnClick(v);
			}
		});

		mnuDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuDeleteOnClick(v);
			}
		});

		mnuTick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuTickOnClick(v);
			}
		});

		mnuUnTick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuUnTickOnClick(v);
			}
		});

		mnuRet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuRetOnClick(v);
			}
		});

		mnuPullMatrix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mnuPullMatrixOnClick(v);
			}
		});

		if ((strMode.equals("N") || strTxnStatus.equals("K")) == false) {
			Menu.addMenuItem(mnuInfo, cls_menu.RIGHT);

		} else {
			Menu.addMenuItem(mnuAdd);
			Menu.addMenuItem(mnuTick);
			Menu.addMenuItem(mnuUnTick);
			Menu.addMenuItem(mnuDelete);
			Menu.addMenuItem(mnuRet);
			Menu.addMenuItem(mnuPullMatrix, cls_menu.RIGHT);
			Menu.addMenuItem(mnuSave, cls_menu.RIGHT);
			Menu.addMenuItem(mnuInfo, cls_menu.RIGHT);

			mnuPullMatrix.hide();
			mnuDelete.hide();
			mnuRet.hide();
			mnuTick.hide();
			mnuUnTick.hide();
			mnuRet.hide();
		}
		// Called after all items are placed, as cls_menu builds its layout from them.
		Menu.create();
	}

	private void mnuPullMatrixOnClick(View v) {
		PullMatrix();
	}

	/**
	 * Adds one zero-quantity line for each product of the customer's matrix that is not already a
	 * normal line with the same UOM and an empty line type. Cursor columns 0 to 3 give code, name,
	 * UOM and price. New lines take the pending line discount and are left without a line_no.
	 */
	private void PullMatrix() {
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor cur = objSO.rtrvProductMatrix(cls_so_old.this, strCustCode, EchoPlusApp.getDBInstance());
			String strPrdCode, strPrdUOMCode, strPrdUOMPrice, strPrdName;
			cls_datatable.cls_datarow dr;
			int i = 0;
			for (cur.moveToFirst(); !(cur.isAfterLast()); cur.moveToNext()) {
				strPrdCode = cur.getString(0);
				strPrdName = cur.getString(1);
				strPrdUOMCode = cur.getString(2);
				strPrdUOMPrice = cur.getString(3);

				HashMap<String, String> condition = new HashMap<String, String>();
				condition.put("prd_code", strPrdCode);
				condition.put("uom_code", strPrdUOMCode);
				condition.put("line_type_code", "");
				condition.put("FOC", "");

				cls_datatable.cls_datarow[] drCount = dtSOSumm.select(condition);
				if (drCount.length > 0) {
					// A product already in the order is skipped; the rest of the matrix is still added.
					continue;
				} else {
					dr = dtSOSumm.newRow();
					dr.set("prd_code", strPrdCode);
					dr.set("prd_name", strPrdName);
					dr.set("qty", "0");
					dr.set("uom_code", strPrdUOMCode);
					dr.set("sloc", "");
					dr.set("list_price", strPrdUOMPrice);
					dr.set("list_price_ind", "");
					dr.set("amt", "0.00");
					dr.set("net_price", "0.00");
					dr.set("line_type_code", "");
					dr.set("line_type_name", "");
					dr.set("I", "");
					dr.set("FOC", "");
					dr.set("disc_amt", strDiscValue);
					dr.set("disc_type", strDiscType);
					dr.set("ord_type", "");
					dr.set("foc_type", "");
					dr.set("ean_no", "");
					dr.set("batch_no", "");
					dr.set("foc_qty", "0");
					dr.set("foc_ind", "");
					dr.set("foc_uom", "");
					dr.set("pkg_code", "");
					dr.set("pkg_qty", "");
					dr.set("pkg_type", "");
					dr.set("dg_grp_ind", "");
					dr.set("foc_reason_code", "");
					dr.set("ext_foc_ind", "");
					dr.set("prd_reason_code", "");
					dr.set("prd_reason_name", "");
					dr.set("line_type_ind", "");
					dr.set("disc_reason", strDiscReason);

					dtSOSumm.add(dr);
				}
				i++;
			}
			dgSOSumm.refresh();
		} catch (Exception ex) {
			cls_dialog.Err(cls_so_old.this, "cls_so.PullMatrix:" + ex.getMessage());
		}
	}


    /**
     * Shows the customer, product and history choices built in SetupMenu.
     */
    private void mnuInfoOnClick(View v) {
        ActionDialog.show();
    }


    /**
     * Opens the chosen action: position 0 the customer details, 1 the product details for the code
     * on the Item tab, anything else the customer's transaction history. Request codes 2 and 1 are
     * the numbers onActivityResult also uses for order summary and product list answers.
     */
    private void ActionDialogOnClick(int intSelectedItem) {

        if (intSelectedItem == 0) {
            Intent i = new Intent(this, cls_cust_dtl_general.class);
            Bundle rptData = new Bundle();
            rptData.putString("Cust_Code", strCustCode);
            rptData.putString("Cust_Name", strCustName);
            i.putExtras(rptData);
            startActivityForResult(i, 0);
        } else if (intSelectedItem == 1) {
            Intent i = new Intent(this, cls_mst_product.class);
            Bundle rptData = new Bundle();
            rptData.putString("prd_code", txtPrdCode.getText().toString());
            rptData.putString("prev_prd", "1");
            i.putExtras(rptData);
            startActivityForResult(i, 2);
        } else {
            Intent i = new Intent(this, cls_txn_history_old.class);
            Bundle rptData = new Bundle();
            rptData.putString("txn_type", "1");
            rptData.putString("cust_code", strCustCode);
            i.putExtras(rptData);
            startActivityForResult(i, 1);
        }
    }




        /**
         * With lines present, swaps the edit item for an enabled delete item.
         */
        private void mnuEditOnClick(View v) {
        if (dtSOSumm.getRowSize() == 0) {
            cls_dialog.Info(this, getString(R.string.NoRecordsEdit));
        } else {
            mnuEdit.hide();
            mnuDelete.show();
            mnuDelete.enable();
        }
    }

    /**
     * Ticks every line for deletion and swaps the tick item for untick.
     */
    private void mnuTickOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                for (cls_datatable.cls_datarow row : dtSOSumm.getAllRows()) {
                    row.set("I", "*");
                }
                dgSOSumm.setDataSource(dtSOSumm);
                dgSOSumm.refresh();
                if (mnuTick != null) mnuTick.hide();
                if (mnuUnTick != null) mnuUnTick.show();
            }
        } catch (Exception ex) {

            cls_dialog.Err(this, "cls_so.mnuTickOnClick:" + ex.getMessage());
        }
    }

    /**
     * Clears every tick and swaps back to the tick item.
     */
    private void mnuUnTickOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                for (cls_datatable.cls_datarow row : dtSOSumm.getAllRows()) {
                    row.set("I", "");
                }

                dgSOSumm.setDataSource(dtSOSumm);
                dgSOSumm.refresh();
                if (mnuTick != null) mnuTick.show();
                if (mnuUnTick != null) mnuUnTick.hide();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuUnTickOnClick:" + ex.getMessage());
        }
    }

    /**
     * With no linked return, opens the return search for this customer under request code 8; with
     * one linked, asks whether to clear it first.
     */
    private void mnuRetOnClick(View v) {
        if (strReturnTxnNo.matches("")) {
            Intent i = new Intent(this, cls_so_ret.class);
            // The return search reads the customer code from this static field rather than from
            // the intent.
            cls_so_ret.CustCode = strCustCode;
            startActivityForResult(i, 8);
        } else {
            objGrtn = new cls_txn_grtn(this);

            AlertDialog alert_ClearRet = ShowClearRetDialogBox();
            alert_ClearRet.show();
        }
    }


    /**
     * Deletion needs at least one line and is offered only for a new order or status "K"; ticked
     * lines are removed once the user confirms.
     */
    private void mnuDeleteOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                if (strTxnStatus.matches("K") || strMode.matches("N")) {
                    AlertDialog alert_delete = ShowDeleteDialogBox();
                    alert_delete.show();
                }
            } else {
                cls_dialog.Info(this, getString(R.string.strNoRowSelected));
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuDeleteOnClick:" + ex.getMessage());
        }
    }


    /**
     * On YES removes every ticked line. For a ticked free line it first marks with ext_foc_ind "D"
     * each row whose foc_ind contains the free product's code and whose UOM contains its UOM; the
     * remaining lines are then sorted and renumbered.
     */
    private AlertDialog ShowDeleteDialogBox() throws Exception {

        AlertDialog myQuittingDialogBox = new AlertDialog.Builder(this)
                .setTitle("Warning")
                .setMessage(R.string.strConfirmDeleteRow)
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HashMap<String, String> condition = new HashMap<String, String>();
                        condition.put("I", "*");
                        cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
                        for (cls_datatable.cls_datarow drRow : dr) {
                            if(drRow.get("FOC").contains("F"))
                            {
                                // Mark the free goods lines tied to this product and UOM as deleted
                                String strDelFocPrdCode = drRow.get("prd_code").toString();
                                String strDelFocUOMCode = drRow.get("uom_code").toString();
                                for(int i=0;i<=dtSOSumm.getRowSize()-1;i++){
                                    if(dtSOSumm.getRow(i).get("foc_ind").contains(strDelFocPrdCode) & dtSOSumm.getRow(i).get("uom_code").contains(strDelFocUOMCode)){
                                        cls_datatable.cls_datarow EditRow = dtSOSumm.getRow(i);
                                        EditRow.set("ext_foc_ind", "D");
                                        dtSOSumm.update(EditRow);
                                        Toast.makeText(cls_so_old.this,"FOC "+strDelFocPrdCode+" deleted",20).show();
                                    }
                                }
                            }
                            dtSOSumm.remove(drRow);
                        }
                        dgSOSumm.SortByASC("line_no");
                        RefreshLine();
                        dgSOSumm.refresh();
                    }
                })
                .setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                })
                .create();
        return myQuittingDialogBox;
    }


    /**
     * The tab name serves as its tag, its label and the key onTabChanged compares.
     */
    protected void newTab(String sTabName, Drawable sTabIcon, int iReferenceId) {
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(sTabName).setIndicator(sTabName, sTabIcon).setContent(iReferenceId);
        tabHost.addTab(tabSpec);
    }


    /**
     * Adds the Item tab line after a chain of checks: a product and its UOMs must be loaded, the
     * quantity must be non-zero, a zero-amount first line is refused unless the first-line free
     * goods setting allows it, the code must exist, and the same product, UOM and line type must
     * not already be a normal line. When the pull matrix setting is on and the product is outside
     * the customer's matrix, a reason is asked for first. After the add the entry fields and
     * pending discount are reset.
     */
    private void mnuAddOnClick(View v) {

        try {
            if (txtPrdCode.getText().toString().equals("")) return; // Product Code not available
            if (adapterPrdUOM.isEmpty()) {
                // Product UOM not available
                cls_dialog.Info(this,getString(R.string.strNoUOMMaintain) );
                return;
            }

            if (txtQty.getText().toString().equals("0") || txtQty.getText().toString().equals("")) {
                cls_dialog.Info(this,getString(R.string.strKeyInQuantity) );
                txtQty.setFocusable(true);
                return;
            }
            // Example: with the setting empty or "0", an empty order and an amount of "0.00", the
            // line is refused.
            if( (cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("") ||
                    cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("0")) &&
                    dtSOSumm.getRowSize() == 0 && txtAmt.getText().toString().equals("0.00")) {
                cls_dialog.Info(this,getText(R.string.txn_so_first_line_free_goods).toString());
            } else if (!IsValidPrdCode()) {
                // An unknown code resets the whole entry, including the pending discount.
                cls_dialog.Warning(this, getString(R.string.strInValidPrdCode) + txtPrdCode.getText().toString());
                txtPrdCode.setText("");
                txtPrdName.setText("");
                txtQty.setText("0");
                txtPrdCode.setText("");
                txtAmt.setText("");
                txtNet.setText("");
                txtPrice.setText("");
                txtBonus.setText("");
                strDiscReason = "";
                strDiscType = "";
                strDiscValue = "0.00";
                strPriceChangeInd = "";

                // Clearing the lists also empties their adapters, so the handlers treat the entry
                // as having no product.
                mObjectUOM.clear();
                mObjectLieType.clear();
            } else {
                // Reject a product and UOM (and line type) already in the summary as a normal line

                HashMap<String, String> condition = new HashMap<String, String>();
                condition.put("prd_code", txtPrdCode.getText().toString().trim());
                condition.put("uom_code", ((Object) spnPrdUOM.getSelectedItem()).getText().trim());

                // The line type joins the duplicate key only when line types exist.
                if (!adapterLineType.isEmpty()) {
                    condition.put("line_type_code", ((Object) spnLineType.getSelectedItem()).getValue().trim());
                }
                condition.put("FOC", "");
                cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
                if (dr.length > 0) {
                    cls_dialog.Info(this, getText(R.string.txn_so_product_selected).toString());
                } else {

                    // Pull matrix free item for the same line; a product outside the matrix needs a reason
                    cls_txn_so objSO = new cls_txn_so();
                    // True when the matrix setting is off or the product and UOM are in this
                    // customer's matrix.
                    Boolean bln = !cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1")
                            || objSO.IsProductMatrix(this,strCustCode, txtPrdCode.getText().toString(),((Object) spnPrdUOM.getSelectedItem()).getText(), EchoPlusApp.getDBInstance());

                    if(!bln)
                    {

                        dlgSOReason = new Dialog(this, R.style.dialog);
                        dlgSOReason.setContentView(R.layout.frm_txn_so_reason);
                        dlgSOReason.show();

                        spnReason = (Spinner) dlgSOReason.findViewById(R.id.txn_so_ddl_reason);
                        mObjectReason = new ArrayList<Object>();
                        cls_txn_so objSO1 = new cls_txn_so();
                        Cursor cur = objSO1.rtrvReason(this, EchoPlusApp.getDBInstance());
                        cur.moveToFirst();
                        while (cur.isAfterLast() == false) {
                            // Reason text comes from column 1 and its code from column 0.
                            mObjectReason.add(new Object(cur.getString(1), cur.getString(0)));
                            cur.moveToNext();
                        }
                        adapterReason = new ArrayAdapter<Object>(this, R.layout.frm_spinner_text, mObjectReason);
                        adapterReason.setDropDownViewResource(
                                android.R.layout.simple_dropdown_item_1line);
                        spnReason.setAdapter(adapterReason);

                        Button btnOK = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_ok);
                        Button btnCancel = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_cancel);
                        btnOK.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                // An empty spinner is allowed and stores empty reason fields.
                                if(spnReason.getSelectedItem() != null){
                                    strReasonCode = ((Object) spnReason.getSelectedItem()).getValue();
                                    strReasonName = ((Object) spnReason.getSelectedItem()).getText();
                                }else{
                                    strReasonCode = "";
                                    strReasonName = "";
                                }

                                dlgSOReason.hide();
                                dlgSOReason.dismiss();
                                // The reason dialog is discarded, so the next add builds a fresh
                                // one.
                                dlgSOReason = null;

                                // Add product
                                AddProductAndBonus(txtPrdCode.getText().toString(),
                                        ((Object) spnPrdUOM.getSelectedItem()).getText(),
                                        txtQty.getText().toString(), false);

                                txtPrdCode.setText("");
                                txtPrdName.setText("");
                                txtQty.setText("0");
                                txtPrdCode.setText("");
                                txtAmt.setText("");
                                txtNet.setText("");
                                txtPrice.setText("");
                                txtBonus.setText("");
                                strDiscReason = "";
                                strDiscType = "";
                                strDiscValue = "0.00";
                                strPriceChangeInd = "";
                                // Back to price-list mode for the next line; the reason is cleared
                                // so it does not follow later lines.
                                strPriceChangeInd = "P";
                                strReasonCode = "";
                                strReasonName = "";
                                btnPrice.setText(btnPrice.getText().toString().replace("(C)",""));

                                mObjectUOM.clear();
                                mObjectLieType.clear();

                                // Tells the spinners that their lists are now empty.
                                adapterPrdUOM.notifyDataSetChanged();
                                adapterLineType.notifyDataSetChanged();
                                txtPrice.setEnabled(false);
                            }
                        });

                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                dlgSOReason.cancel();
                            }
                        });
                    }else{

                        AddProductAndBonus(txtPrdCode.getText().toString(),
                                ((Object) spnPrdUOM.getSelectedItem()).getText(),
                                txtQty.getText().toString(), false);

                        txtPrdCode.setText("");
                        txtPrdName.setText("");
                        txtQty.setText("0");
                        txtPrdCode.setText("");
                        txtAmt.setText("");
                        txtNet.setText("");
                        txtPrice.setText("");
                        txtBonus.setText("");
                        strDiscReason = "";
                        strDiscType = "";
                        strDiscValue = "0.00";
                        strPriceChangeInd = "";
                        strPriceChangeInd = "P";
                        btnPrice.setText(btnPrice.getText().toString().replace("(C)",""));

                        mObjectUOM.clear();
                        mObjectLieType.clear();

                        adapterPrdUOM.notifyDataSetChanged();
                        adapterLineType.notifyDataSetChanged();
                        txtPrice.setEnabled(false);
                    }
                }
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuAddOnClick:" + ex.getMessage());
        } finally {
            // Runs on every exit, so the price box is disabled even when a check returned early.
            txtPrice.setEnabled(false);
        }
    }


    /**
     * Checks the order before showing the save dialog. Switching to the Summary tab recalculates
     * the totals through onTabChanged, but setCurrentTab only fires that when another tab was
     * showing. An empty net, no lines, a net below the customer's minimum, or a missing ship-to
     * while the delivery check is on stop the save.
     */
    private void mnuSaveOnClick(View v) {
        try {
            tabHost.setCurrentTab(3);
            if (txtOrdNet.getText().toString().equals("")) {
                return;
            }


            if (dtSOSumm.getRowSize() == 0) {
                cls_dialog.Warning(this, getString(R.string.strNoDataSave));
                return;
            }

            /* If Order value is less thn minimum net Value show Error Message */
            Double dNet = Double.parseDouble(txtOrdNet.getText().toString().replace(",", ""));
            // Example: a minimum of 500 and a net of 450.0 shows both values and stops.
            if (dMinValue > dNet) {
                cls_dialog.Info(this, getString(R.string.strSONetValue) + " " + dNet + " " + getString(R.string.strLessThanMinValue) + " " + dMinValue);
                return;
            }

            if(cls_variable.retrieveSetupSettingValue("txn_so_dlvy_check").equals("1"))
            {
                LoadShipToAddress();

                // With several ship-to addresses one must have been chosen; with exactly one it is
                // used when none was chosen.
                if(intShiptoCode > 1)
                {

                    if(strShipToCode.equals("") || strShipToCode == null)
                    {
                        cls_dialog.Info(this, getString(R.string.cls_so_select_shipto));
                        return;
                    }
                }
                else if(intShiptoCode == 1)
                {

                    if(strShipToCode.equals("") || strShipToCode == null)
                    {
                        strShipToCode = strDefaultShipto;
                    }
                }
            }


            AlertDialog alert_save = ShowSaveConfirmDialogBox();
            alert_save.show();

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuSaveOnClick:" + ex.getMessage());
        }
    }



    private AlertDialog ShowSaveConfirmDialogBox() {
        AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strConfirmSave)
                .setPositiveButton(getString(R.string.cls_so_confirm), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Only the confirm path updates the daily transaction summary, once it
                        // saved with status "P". The KIV path saves with "K" and leaves the
                        // summary alone.
                        // The line and discount tables are cleared, and the screen closed, only
                        // when SaveSOTxn saved.
                        if (SaveSOTxn("P")) {
                            UpdateDailyTxnSumm();
                            dtSOSumm.clear();
                            dtSOHdrDisc.clear();
                            ClearSOProposeOrder();
                            ShowTxnHist();
                        }
                    }
                }).setNeutralButton(getString(R.string.cls_so_kiv), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (SaveSOTxn("K")) {
                            dtSOSumm.clear();
                            dtSOHdrDisc.clear();
                            ClearSOProposeOrder();
                            ShowTxnHist();
                        }
                    }
                }).setNegativeButton(getString(R.string.cls_so_back), new DialogInterface.OnClickListener() {
                    // Back only closes the dialog, leaving the order as it is.
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        return saveConfirmDialogBox;
    }

    /**
     * Saves the order with status strKiv and returns whether it was stored. It builds one header
     * row from the screen and header fields, puts it alone in dtSOHDR, sorts the lines by line_no
     * and calls SaveSOHdr for a new order or saveSOHdr_EDIT for a saved one. On success it clears
     * the lines and finishes the activity, so the caller's own clean-up runs on a closing screen;
     * on failure it returns false and the tables stay as they are.
     */
    private boolean SaveSOTxn(String strKiv) {
        boolean blnSaved = false;
        cls_txn_so objSO = new cls_txn_so();
        cls_db DB = EchoPlusApp.getDBInstance();
        cls_datatable.cls_datarow dr;

        if (txtTxnNo.getText().toString() == null || txtTxnNo.getText().toString().compareTo("") == 0) {
            // An empty number gets a freshly generated one.
            GetTxnNo();
        }

        if (dtSOSumm.getRowSize() == 0) {
            cls_dialog.Warning(this, getString(R.string.strNoDataSave));
        } else {
            if (dtSOSumm.getRowSize() > 0) {
                Calendar calDateOut = Calendar.getInstance();

                // One header row is built from the screen fields and the header state, then
                // put in dtSOHDR in place of any row an earlier failed save left there, as the
                // save reads row 0.
                dr = dtSOHDR.newRow();
                dr.set("txn_no", txtTxnNo.getText().toString());
                dr.set("txn_status", strKiv);
                dr.set("cust_code", strCustCode);
                dr.set("cont_code", strContCode);
                dr.set("cont_name", strContName);
                dr.set("sales_area_code", cls_variable.getSalesAreaCode());
                dr.set("salesrep_code", cls_variable.getSalesmanCode());
                dr.set("visit_id", strVisitID);
                if (strBackDate == null)
                    strBackDate = "";

                // A back date counts only when longer than one character; it then replaces both
                // txn_date_in and txn_date_out, while act_txn_date stays the real save time.
                if (strBackDate.length() > 1) {
                    dr.set("txn_date_out", strBackDate);
                    dr.set("txn_date_in", strBackDate);
                    dr.set("act_txn_date", cls_format.formatLongDate(calDateOut));
                } else {
                    dr.set("txn_date_out", cls_format.formatLongDate(calDateOut));
                    dr.set("txn_date_in", cls_format.formatLongDate(calDateIn));
                    dr.set("act_txn_date", cls_format.formatLongDate(calDateOut));
                }
                dr.set("po_no", txtPONo.getText().toString());
                dr.set("ttl_ord_amt", txtTtlAmt.getText().toString());
                dr.set("disc_amt", txtTtlDisc.getText().toString());
                dr.set("pay_amt", txtOrdNet.getText().toString());
                dr.set("remarks", txtRemarks.getText().toString());
                dr.set("gst_amt", txtTtlGSTAmt.getText().toString());
                dr.set("txn_timestamp", cls_format.formatLongDate(calDateOut));
                dr.set("shipto_code", strShipToCode);
                // Default Delivery Date
                if (strDlvryDate.equals("") || strDlvryDate == null) {
                    // Without a delivery date the setup day count is added to today, so "2" gives
                    // the day after tomorrow; an empty count means today.
                    String strDlvryDateNo = cls_variable.retrieveSetupSettingValue("dlvy_date_no");
                    if (strDlvryDateNo.equals("")) {
                        strDlvryDateNo = "0";
                    }
                    Calendar calDlvryDate = Calendar.getInstance();
                    calDlvryDate.add(Calendar.DATE, Integer.parseInt(strDlvryDateNo));
                    strDlvryDate = cls_format.formatShortDate(calDlvryDate);
                }
                dr.set("shipto_date", strDlvryDate);
                dr.set("urgent_flag", strUrgentFlat);
                dr.set("add_1", strAdd1);
                dr.set("add_2", strAdd2);
                dr.set("add_3", strAdd3);
                dr.set("add_4", strAdd4);
                dr.set("city", strCity);
                dr.set("postcode", strPostCode);
                dr.set("route_code", strRouteCode);
                dr.set("pay_term_code", strHdrPayTermCode);
                dr.set("pay_term_name", strHdrPayTermName);
                dr.set("pay_date", strHdrPayTermDate);
                dr.set("cust_disc_mode", strCustDiscMode);
                dr.set("cust_disc_amt", strCustDiscAmt);
                // An empty partial delivery value is saved as "N".
                if (strPartialDlvy.equals("")) {
                    dr.set("partial_dlvy", "N");
                } else {
                    dr.set("partial_dlvy", strPartialDlvy);
                }
                dr.set("inv_ind", strInvInd);
                dr.set("desc_ind", strDescInd);
                dr.set("ord_type", strOrdType);
                dr.set("ord_reason", strOrdReason);
                dr.set("ord_person", txtPerson.getText().toString());
                dr.set("contract_no", txtContractNo.getText().toString());
                // Cleared first so a header row left by an earlier failed save is not sent again.
                dtSOHDR.clear();
                dtSOHDR.add(dr);

                try {
                    if (strMode.matches("N")) {
                        // Sorted so the lines are saved in display order.
                        dgSOSumm.SortByASC("line_no");

                        if (objSO.SaveSOHdr(DB, dtSOHDR, dtSOSumm, dtSOHdrDisc)) {
                            // Moves the number counter on only after a successful new save.
                            cls_gen_txn_no.UpdateTxnNo("SO");

                            cls_gen_txn_no.isTxnSaved = true;
                            blnSaved = true;
                            cls_dialog.Info(this, getString(R.string.strTransactionHasBeenSave));

                            dtSOSumm.clear();

                            if (strMode.matches("E")) {
                                setResult(RESULT_OK);
                            }

                            finish();
                        } else {
                            cls_dialog.Err(this, getString(R.string.cls_so_save_success) + "\n" + getString(R.string.cls_so_pls_check_admin));
                        }
                    } else {
                        dgSOSumm.SortByASC("line_no");

                        if (objSO.saveSOHdr_EDIT(DB, dtSOHDR, dtSOSumm, dtSOHdrDisc, strKiv)) {
                            blnSaved = true;

                            cls_dialog.Info(this, getString(R.string.strTransactionHasBeenUpdate));
                            dtSOSumm.clear();

                            if (strMode.matches("E")) {
                                setResult(RESULT_OK);
                            }

                            finish();
                        }
                    }
                } catch (Exception ex) {
                    cls_dialog.Err(this, "cls_so.SaveSOTxn:" + ex.getMessage());
                }
            }
        }
        return blnSaved;
    }

    /**
     * Shows the edit item again and enables it.
     */
    private void mnuResetOnClick(View v) {
        mnuEdit.show();
        mnuEdit.enable();
    }

    /**
     * Yes clears both tables and closes the screen; Cancel keeps editing.
     */
    private AlertDialog ShowExitConfirmDialogBox() {
        AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strConfirmExit)
                .setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dtSOSumm.clear();
                        dtSOHdrDisc.clear();
                        finish();
                    }
                }).setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        return exitConfirmDialogBox;
    }

    /**
     * Yes removes the lines of the linked return, found by its number in pkg_code, marks the
     * return unlinked, forgets it and reopens the return search for another choice.
     */
    private AlertDialog ShowClearRetDialogBox() {
        AlertDialog exitClearRetDialogBox = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.cls_so_warning))
                .setMessage(R.string.strConfirmClearRetLinkage)
                .setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HashMap<String, String> condition = new HashMap<String, String>();
                        condition.put("pkg_code", strReturnTxnNo);
                        cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

                        for (cls_datatable.cls_datarow drRow : dr) {
                            dtSOSumm.remove(drRow);
                        }
                        dgSOSumm.refresh();

                        UpdateRetLinkage(strReturnTxnNo, "");
                        strReturnTxnNo = "";

                        Intent i = new Intent(cls_so_old.this, cls_so_ret.class);
                        cls_so_ret.CustCode = strCustCode;
                        startActivityForResult(i, 8);
                    }
                }).setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();

        return exitClearRetDialogBox;
    }

    /**
     * Loads package headers of type "S", "F" or "%" for all into the package arrays and gives the
     * list a new SwitchAdapter. Cursor columns 0 to 4 give code, name, period start, minimum and
     * free quantity; column 5 "F" shows as Fixed and anything else as Selective, the texts
     * onItemClick and getRecordEdit test.
     */
    private void LoadPackageHdr(String strPkgType) {
        try {
            cls_txn_so objSO = new cls_txn_so();
            Cursor cur = objSO.PackageHeader(this, EchoPlusApp.getDBInstance(), strPkgType);
            strPkgCode = new String[cur.getCount()];
            strPkgName = new String[cur.getCount()];
            strPeriodFrom = new String[cur.getCount()];
            strMinQty = new String[cur.getCount()];
            strFOCQty = new String[cur.getCount()];
            strPackageType = new String[cur.getCount()];
            strPackageAmt = new String[cur.getCount()];

            lstPkgList = (ListView) findViewById(R.id.txn_so_pkg_list);

            int i = 0;
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                strPkgCode[i] = cur.getString(0);
                strPkgName[i] = cur.getString(1);
                strPeriodFrom[i] = cur.getString(2);
                strMinQty[i] = cur.getString(3);
                strFOCQty[i] = cur.getString(4);

                if (cur.getString(5).equals("F")) {
                    strPackageType[i] = "Fixed";
                } else {
                    strPackageType[i] = "Selective";
                }
                cur.moveToNext();
                i++;
            }
            sa = new SwitchAdapter(this);
            lstPkgList.setAdapter(sa);
            lstPkgList.setItemsCanFocus(false);
            lstPkgList.setOnItemClickListener(this);

            cur.close();
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadPackageHdr:" + e.getMessage());
        }
    }

    /**
     * Shows an error dialog; SwitchAdapter reports its failures through this.
     */
    private void Error(String strError) {
        cls_dialog.Err(this, strError);
    }

    /**
     * Loads the product's UOMs into the edit dialog and selects the row's UOM by matching its
     * text; with no match the first UOM stays selected. The bonus text is then shown for that UOM
     * with "9999" passed as the purchase quantity.
     */
    private void LoadSOEditProductUOM(String strPrdCode, String strUOM) {
        Cursor cur = null;

        try {
            int intLinePosition = 0;

            // The edit spinner gets its own list and adapter, so the main screen's mObjectUOM and
            // adapterPrdUOM keep the UOMs of the product being entered there.
            List<Object> lstSOEditUOM = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.ProductUOM(this, strPrdCode, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                lstSOEditUOM.add(new Object(cur.getString(0), cur.getString(1)));

                if (cur.getString(0).equals(strUOM)) {
                    intLinePosition = cur.getPosition();
                }

                cur.moveToNext();
            }

            ArrayAdapter<Object> adapterSOEditUOM = new ArrayAdapter(this, R.layout.frm_spinner_text, lstSOEditUOM);
            adapterSOEditUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditUOM.setAdapter(adapterSOEditUOM);
            spnSOEditUOM.setSelection(intLinePosition);

            DisplaySOEditBonus(strPrdCode, ((Object) spnSOEditUOM.getSelectedItem()).getText(), "9999");

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditProductUOM:" + e.getMessage());
        } finally {
            cur.close();
        }
    }

    /**
     * Loads storage locations into the edit dialog and selects the row's location; without a match
     * position 0, the empty entry, stays selected. It replaces the shared mObjectSLoc and
     * adapterSLoc, while the Item tab's spinner keeps the adapter it already has.
     */
    private void LoadSOEditSLoc(String strPrdCode, String strSLoc) {
        Cursor cur = null;

        try {
            int intLinePosition = 0;

            mObjectSLoc = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.SLoc(this, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            // Empty first entry, so matching positions are shifted by one
            mObjectSLoc.add(new Object("", "0"));
            while (!cur.isAfterLast()) {
                mObjectSLoc.add(new Object(cur.getString(1), cur.getString(0)));

                if (cur.getString(0).equals(strSLoc)) {
                    intLinePosition = cur.getPosition() + 1;
                }

                cur.moveToNext();
            }

            adapterSLoc = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectSLoc);
            adapterSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditSLoc.setAdapter(adapterSLoc);
            spnSOEditSLoc.setSelection(intLinePosition);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditSLoc:" + e.getMessage());
        } finally {
            cur.close();
        }
    }

    /**
     * Loads storage locations for the Item tab with the empty "0" entry selected, which AddProduct
     * saves as no location.
     */
    private void LoadSLoc(String strPrdCode) {
        Cursor cur = null;

        try {
            mObjectSLoc = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.SLoc(this, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            mObjectSLoc.add(new Object("", "0"));
            while (!cur.isAfterLast()) {
                mObjectSLoc.add(new Object(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }

            adapterSLoc = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectSLoc);
            adapterSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSLoc.setAdapter(adapterSLoc);
            spnSLoc.setSelection(0);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSLoc:" + e.getMessage());
        } finally {
            cur.close();
        }
    }

    /**
     * Loads the product's UOMs for the Item tab: the item text is the UOM code from column 0 and
     * the value the UOM price from column 1, which onItemSelected parses as a number. The first
     * UOM is selected and its bonus offers shown.
     */
    private void LoadProductUOM(String strPrdCode) {
        Cursor cur = null;

        try {
            mObjectUOM = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.ProductUOM(this, strPrdCode, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                mObjectUOM.add(new Object(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }

            adapterPrdUOM = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectUOM);
            adapterPrdUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnPrdUOM.setAdapter(adapterPrdUOM);
            spnPrdUOM.setSelection(0);

            if (!adapterPrdUOM.isEmpty()) {
                DisplayBonus(txtPrdCode.getText().toString(), ((Object) spnPrdUOM.getSelectedItem()).getText(), "9999");
            }

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadProductUOM:" + e.getMessage());
        } finally {
            cur.close();
        }
    }

    //region LoadReason
    private void LoadReason() {
        // Loads line discount reasons of type "D" with the text from column 0; the discount OK
        // handlers save that text as the reason.
        Cursor cur = null;

        try {
            mObjectLineDiscReason = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.DiscountReason(this, "D", EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                mObjectLineDiscReason.add(new Object(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }

            adapterLineDisc = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectLineDiscReason);
            adapterLineDisc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnLineDiscReason.setAdapter(adapterLineDisc);
            spnLineDiscReason.setSelection(0);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadReason" + e.getMessage());
        } finally {
            cur.close();
        }
    }
    //endregion

    //region LoadSOEditLineType
    private void LoadSOEditLineType(String strLineType) {
        // Loads line types for the edit dialog and selects the row's code; with no line types a
        // "." item keeps the spinner non-empty. It replaces the shared mObjectLieType and
        // adapterLineType, so after an edit those fields refer to the edit dialog's list.
        Cursor cur = null;
        int intLineType = 0;

        try {
            mObjectLieType = new ArrayList<Object>();

            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.LineType(this, EchoPlusApp.getDBInstance());

            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                mObjectLieType.add(new Object(cur.getString(1), cur.getString(0)));

                if (cur.getString(0).equals(strLineType)) {
                    intLineType = cur.getPosition();
                }
                cur.moveToNext();
            }

            if (cur.getCount() == 0) {
                mObjectLieType.add(new Object(".", "."));
            }

            adapterLineType = new ArrayAdapter(this, R.layout.frm_spinner_text, mObjectLieType);
            adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditLineType.setAdapter(adapterLineType);
            spnSOEditLineType.setSelection(intLineType);
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditLineType:" + e.getMessage());
        } finally {
            cur.close();
        }
    }


    // region :: Class :: onNothingSelected
    @Override
    public void onNothingSelected(AdapterView<?> parent) { }
    // endregion
    // region :: Class :: LoadLineType
    private void LoadLineType() {
        // Loads line types for the Item tab, selecting the one whose code is "."; when none exist
        // a "." item is added so casts of the selection never meet an empty spinner.
        Cursor cur = null;

        try {
            int intPosition = 0;
            mObjectLieType = new ArrayList<Object>();
            cls_txn_so objSO = new cls_txn_so();
            cur = objSO.LineType(this, EchoPlusApp.getDBInstance());
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                mObjectLieType
                  .add(new Object(cur.getString(1), cur.getString(0)));

                //Set default selection value on Spinner
                if (cur.getString(0).equals(".")) {
                    intPosition = cur.getPosition();
                }

                cur.moveToNext();
            }
            if (cur.getCount() == 0) {
                mObjectLieType.add(new Object(".", "."));
            }

            // Fill the combo box by passing our configured adapter
            adapterLineType =
            new ArrayAdapter<Object>(this,
                                     R.layout.frm_spinner_text,
                                     mObjectLieType); //selected item will look like a spinner set from XML
            // Set drop down view resource
            adapterLineType
            .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnLineType.setAdapter(adapterLineType);
            spnLineType.setSelection(intPosition);
        }
        catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadLineType:" + e.getMessage());
        }
        finally {
            cur.close();
        }
    }
    // endregion
    // region :: Class :: onItemSelected
    @Override
    public void onItemSelected(AdapterView<?> parent,
                               View view,
                               int position,
                               long id) {
        // Dispatches by the spinner that changed. For a UOM change with an empty or "0" quantity,
        // the UOM's price value, such as "12.5", is shown as 12.50; with a quantity the line is
        // repriced through CalculatePrice.
        try {
            //Show price for the UOM on selection of new UOM before entering qty
            if (parent == spnPrdUOM) {
                if (!txtPrdCode.getText().toString().equals("")) {
                    Object itemPrdUOM = (Object) adapterPrdUOM.getItem
                    (position);
                    Double dbUOMPrice = Double.parseDouble(itemPrdUOM.mValue);


                    if (txtQty.getText().toString().equals("") ||txtQty.getText().toString().equals("0") ) {
                        txtPrice.setText(cls_format
                                                   .formatCurrency(dbUOMPrice));
                    }
                    else {
                        CalculatePrice(itemPrdUOM.mValue);
                    }
                }
            }
            //Show the new price on selection of related UOM
            if (parent == spnSOEditUOM) {
                // Acts only while no row has finished loading into the edit dialog.
                if (intFirstTimeEdit == 0) {
                    if (!txtSOEditPrdCode.getText().toString().equals("")) {
                        Object itemSOEditUOM =
                        (Object) spnSOEditUOM.getItemAtPosition(position);

                        if (txtSOEditQty.getText().toString().equals("") ||
                            txtSOEditQty.getText().toString().equals("0")) {
                            txtSOEditPrice.setText(cls_format
                                                         .formatCurrency(Double.parseDouble(itemSOEditUOM.mValue)));
                        }
                        else {
                            CalculatePriceEdit();
                        }
                    }
                }
            }

            //Change the Line Type UI
            if (parent == spnLineType) {
                if (!txtPrdCode.getText().toString().equals("")) {
                    Object objLineTypeInd =
                    (Object) spnLineType.getSelectedItem();
                    // Applies the new line type to the Item tab, zeroing or repricing the line.
                    LoadLineTypeInd(objLineTypeInd.getValue(), "N");
                }
            }
            //Check whether the line type is discount/bonus
            if (parent == spnSOEditLineType) {
                Object objLineTypeInd =
                    (Object) spnSOEditLineType.getSelectedItem();
                // Applies the new line type to the edit dialog in the same way.
                LoadLineTypeInd(objLineTypeInd.getValue(), "Y");

            }
            //Load the package selection (Selective and Fixed Items)
            if (parent == spnPackage) {
                // Matches the end of the package filter text; each branch replaces the package
                // adapter and then notifies it.
                if (spnPackage.getSelectedItem().toString().endsWith("Selective"))
                {
                    LoadPackageHdr("S");
                    sa.notifyDataSetChanged();
                }
                else if (spnPackage.getSelectedItem().toString().endsWith("Fixed")) {
                    LoadPackageHdr("F");
                    sa.notifyDataSetChanged();
                }
                else {
                    LoadPackageHdr("%");
                    sa.notifyDataSetChanged();
                }
            }
        }
        catch (Exception e) {
            cls_dialog.Err(this, "cls_so.onItemSelected:" + e.getMessage());
        }
    }
    // endregion
    public void ErrorMessage(String strMessage) {
        //Description  : Used to Display the Error Message
        cls_dialog.Err(this, strMessage);
    }// End Message
    public void InformationMessage(String strMessage) {
        //Description  : Used to Display the Information Message
        cls_dialog.Info(this, strMessage);

    }// End Message
    // region :: Class :: CalculatePrice
    private void CalculatePrice(String strUOMPrice) throws Exception {
        // Reprices the Item tab line from its quantity: CheckPricing runs unless the price is
        // manual ("C") or the flag was cleared to "" by an invalid product, then amount and net
        // both become quantity times price. Example: quantity 4 at "1,250.00" gives 5000.00.
        double dTotal;
        //Description   : To Calculate the Amount and Net while entering
        //                the Qty
        //If there is no Qty, no total updated
        if (txtQty.getText().toString().equals("")
            || txtQty.getText().toString().equals("0")) {
            return;
        }
        //Get the price based on the quantity if the user has
        //not modified the price
        if (!strPriceChangeInd.equals("C") &&
            !strPriceChangeInd.equals("")) {
            CheckPricing(txtPrdCode.getText().toString(),
                         ((Object) spnPrdUOM.getSelectedItem()).getText(),
                         txtQty.getText().toString(), "No");
        }
        //Multiply the Qty and Price
        dTotal =
        Double.parseDouble(txtQty.getText().toString()) * Double.parseDouble
        (txtPrice.getText().toString().replace(",",
                                                                 ""));
                         
        txtAmt
        .setText(cls_format.formatCurrency(dTotal).toString());

        //set Net as Amount
        txtNet
        .setText(cls_format
                                         .formatCurrency(dTotal).toString());
    }
    // endregion
    // region :: Class :: CalculatePriceEdit
    private void CalculatePriceEdit() throws Exception {
        //Description   : To modify the amount and the net value while modifying the quantity
        try {
            // Reprices the edit dialog: the price is reset to the UOM's base price from the
            // spinner value, CheckPricing replaces it with a tier price unless the price is
            // manual, and amount and net follow, the net with the row's own discount. Example:
            // amount 200.00 with "P" and "5.00" gives 190.00. The bonus text is refreshed at the
            // end.
            double dTotal;

            if (txtSOEditQty.getText().toString().equals("") ||
                txtSOEditQty.getText().toString().equals("0")) {
                return;
            }

            Object itemSOEditUOM = (Object)spnSOEditUOM.getSelectedItem();

            //Update the price based on that UOM
            String strValue = itemSOEditUOM.getValue();

            if (!strValue.equals("")) {

                txtSOEditPrice.setText(cls_format.formatCurrency(Double.parseDouble(strValue)));
                //Get the price based on the quantity if the user has
                //not modified the price
                if (!strPriceChangeEditInd.equals("C")) {
                    CheckPricing(txtSOEditPrdCode.getText().toString(),
                             ((Object) spnSOEditUOM.getSelectedItem()).getText(),
                             txtSOEditQty.getText().toString(), "Yes");
                }
                //Multiply the Qty and Price
                dTotal =
                Double.parseDouble(txtSOEditQty.getText().toString()) *
                Double.parseDouble(txtSOEditPrice.getText().toString().replace(",", ""));

                txtSOEditAmt.setText(cls_format.formatCurrency(dTotal).toString());
                //set Net as Amount, before applying any discount
                txtSOEditNet.setText(cls_format.formatCurrency(dTotal).toString());

                //Check Discount
                if (strSOEditDiscType.equals("P")) {
                    //Discount based Percentage
                    double dNetPrice =
                        dTotal - (Double.parseDouble(strSOEditDiscAmt) / 100) * dTotal;
                    txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
                } else if (strSOEditDiscType.equals("V")) {
                    //Discount based Value
                    double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                    double dNetPrice = dTotal - dDiscValue;
                    txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
                }
                //Get the related bonus item for the product and UOM
                DisplaySOEditBonus(txtSOEditPrdCode.getText()
                        .toString(),
                                    ((Object) spnSOEditUOM.getSelectedItem())
                                                .getText(),
                                    "9999");
            }

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.CalculatePriceEdit:" + e.getMessage());
        }

    }

    /*
     * Sales order screen. Handles the button and item clicks, and opens the line
     * discount, pay term, delivery, remarks and product selection dialogs and
     * screens.
     */


	@Override
	public void onClick(View v) {
		// Dispatches clicks by view id; views without a case do nothing, and any exception is
		// reported instead of thrown.
		try {
			switch (v.getId()) {
				case R.id.txn_so_btn_change_price: {
					// Toggle between the price list and a changed price
					if (txtPrice.isEnabled() == true) {
						strPriceChangeInd = "P";
						btnPrice.setText((btnPrice.getText().toString().replace("(C)", "")));
						txtPrice.setEnabled(false);

						if (!txtPrdCode.getText().toString().equals("") && !adapterPrdUOM.isEmpty()) {
							String strPrice = txtPrice.getText().toString();
							String strQty = txtQty.getText().toString();
							if (!strQty.equals("") && !strQty.equals("0")) {
								if (!strPrice.equals("")) {

									if (strQty != null && strQty.compareTo("") != 0) {
										if (strPriceChangeInd.equals("C") == false)
											CheckPricing(txtPrdCode.getText().toString(), ((cls_so_old.Object) spnPrdUOM.getSelectedItem()).getText(), strQty, "No");
										txtPrice.getText().toString();
									}

									// Load Line Type
									LoadLineTypeInd(((cls_so_old.Object) spnLineType.getSelectedItem()).getValue(), "N");

									// Calculate the Amount
									String strPrice1 = txtPrice.getText().toString();

									if (IsDouble(strPrice1) == false) {
										txtAmt.setText("0.00");
										return;
									}

									if (strPrice1.equals("0.00") == true) {
										txtAmt.setText("0.00");
										return;
									}

									if (strPrice1 != null && strPrice1.compareTo("") != 0) {
										if (strQty != null && strQty.compareTo("") != 0) {
											Double dblUnitPrice = Double.parseDouble(strPrice1.replace(",", ""));
											Double dblQty = Double.parseDouble(strQty);

											Double dblAmt = dblUnitPrice * dblQty;

											txtAmt.setText(cls_format.formatCurrency(dblAmt).toString());

											ItemCalculateNetValue();
										}
									}
								}
							}
						}
					} else {
						// Switches to manual pricing: the label gets "(C)" and the price box
						// opens, after which the price watcher recomputes as the user types.
						strPriceChangeInd = "C";
						btnPrice.setText(btnPrice.getText().toString() + "(C)");
						txtPrice.setEnabled(true);
					}

					break;
				}

				// Opens the product list with the current line table, so the list can answer with
				// one product or a replacement table under request code 1.
				case R.id.txn_so_btn_prd_code: {
					Intent i = new Intent(this, cls_txn_multiple_prd_list.class);
					Bundle rptData = new Bundle();
					rptData.putString("Prd_Grp_Code", strReturnPrdGrp);
					rptData.putString("Request_Code", "SO");

					rptData.putString("Cust_Code", strCustCode);
					rptData.putString("Sales_Area_Code", strSalesAreaCode);
					rptData.putString("Cust_Type_Code", strCustTypeCode);

					i.putExtras(rptData);

					i.putExtra("SOSumm", dtSOSumm);

					startActivityForResult(i, 1);

					break;
				}

				// The header discount screen gets the current discounts and status and returns a
				// replacement table under request code 3.
				case R.id.txn_so_btn_hdr_disc: {
					Intent Intent = new Intent(this, cls_so_hdr_disc_old.class);
					Intent.putExtra("HeaderDisc", dtSOHdrDisc);
					Intent.putExtra("txn_status", strTxnStatus);

					startActivityForResult(Intent, 3);

					break;
				}

				// Sends the current delivery details so the delivery screen starts from them; its
				// answer arrives under request code 4.
				case R.id.txn_so_btn_dlvry: {
					Bundle Data = new Bundle();
					Data.putString("Cust_Code", strCustCode);
					Data.putString("Ship_To_Code", strShipToCode);
					Data.putString("Ship_To_Name", strShipToName);
					Data.putString("Add1", strAdd1);
					Data.putString("Add2", strAdd2);
					Data.putString("Add3", strAdd3);
					Data.putString("Add4", strAdd4);
					Data.putString("Street", strCity);
					Data.putString("PO_BOX", strPostCode);

					Data.putString("Partial_Dlvry", strPartialDlvy);
					Data.putString("dlvy_date", strDlvryDate);
					Data.putString("txn_status", strTxnStatus);

					Intent IntentAdd = new Intent(this, cls_so_add_old.class);
					Bundle txnBundle = new Bundle();
					IntentAdd.putExtras(txnBundle);
					IntentAdd.putExtras(Data);
					startActivityForResult(IntentAdd, 4);

					break;
				}

				// The remarks screen edits the indicators and order type and returns them under
				// request code 5.
				case R.id.txn_so_btn_hdr_remarks: {
					Bundle myHdrRemarks = new Bundle();
					myHdrRemarks.putString("inv_ind", strInvInd);
					myHdrRemarks.putString("desc_ind", strDescInd);
					myHdrRemarks.putString("ord_type", strOrdType);
					myHdrRemarks.putString("ord_reason", strOrdReason);
					myHdrRemarks.putString("txn_status", strTxnStatus);

					Intent IntentHhrRmks = new Intent(this, cls_so_rmks.class);
					Bundle txnBundleRmks = new Bundle();
					IntentHhrRmks.putExtras(txnBundleRmks);
					IntentHhrRmks.putExtras(myHdrRemarks);
					startActivityForResult(IntentHhrRmks, 5);

					break;
				}

				case R.id.txn_so_txt_price: {
					// Clears a zero price so a new one can be typed.
					if ((txtPrice.getText()).toString().equals("0.00")) {
						(txtPrice).setText("");
					}
					break;
				}

				case R.id.txn_so_txt_qty: {
					if (txtQty.getText().toString().equals("") == true) {
						return;
					}
					// Clears a zero quantity so a new one can be typed.
					if (Integer.parseInt(txtQty.getText().toString()) == 0) {
						(txtQty).setText("");
					}
					break;
				}

				// Line Discount
				case R.id.txn_so_edit_btn_line_discount: {
					// Line discount dialog for the row in the edit dialog; it starts from the
					// row's own discount, and its OK changes only the edit dialog's figures until
					// the row is saved.
					dlgLineDisc = new Dialog(this);
					dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
					dlgLineDisc.setTitle("Please enter the discount");
					dlgLineDisc.show();

					// Control
					rdoDiscPercentage = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
					rdoDiscPercentage.setChecked(true);
					rdoDiscValue = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);

					txtDiscountValue = (EditText) dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);
					// Check the Edit text
					cls_so_old.MoneyValueFilter filterEdit = new cls_so_old.MoneyValueFilter();
					// Same two-decimal limit as the price boxes.
					txtDiscountValue.setFilters(new MoneyValueFilter[] { filterEdit });

					spnLineDiscReason = (Spinner) dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);
					// Must follow the spinner lookup, as LoadReason fills spnLineDiscReason.
					LoadReason();

					// DisplayData
					if (strSOEditDiscType.equals("P")) {
						rdoDiscPercentage.setChecked(true);
						txtDiscountValue.setText(strSOEditDiscAmt);
					} else if (strSOEditDiscType.equals("V")) {
						rdoDiscValue.setChecked(true);
						txtDiscountValue.setText(strSOEditDiscAmt);
					}

					Button btnSOEditLineDiscOK = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
					btnSOEditLineDiscOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnSOEditDiscOKOnClick(v);

						}
					});

					Button btnSOEditLineDiscCancel = (Button) dlgLineDisc
							.findViewById(R.id.txn_so_line_disc_btn_cancel);
					btnSOEditLineDiscCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnCancelOnClick(v);

						}
					});

					if (strDiscType != "") {
						if (strDiscType == "P") {
							rdoDiscPercentage.setChecked(true);
						}

						if (strDiscType == "V") {
							rdoDiscValue.setChecked(true);
						}
					}

					if (strDiscValue != "" && strSOEditDiscType.equals("")) {
						// The last discount value goes to the dialog's value box, and only for a line
						// without a discount of its own; the line's net stays as it is until OK.
						txtDiscountValue.setText(strDiscValue);
					}
					break;
				}

				case R.id.txn_so_btn_line_discount: {
					// Line discount dialog for the line being entered; its OK sets the pending
					// discount that AddProduct stores with the next line.
					dlgLineDisc = new Dialog(this);
					dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
					dlgLineDisc.setTitle("Please enter the discount");
					dlgLineDisc.show();

					// Control
					rdoDiscPercentage = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
					rdoDiscPercentage.setChecked(true);
					rdoDiscValue = (RadioButton) dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);

					txtDiscountValue = (EditText) dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);
					// Check the Edit text
					cls_so_old.MoneyValueFilter filter = new cls_so_old.MoneyValueFilter();
					txtDiscountValue.setFilters(new MoneyValueFilter[] { filter });

					spnLineDiscReason = (Spinner) dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);
					LoadReason();

					Button btnOK = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
					btnOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnOKOnClick(v);

						}
					});

					Button btnCancel = (Button) dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_cancel);
					btnCancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							btnCancelOnClick(v);

						}
					});

					if (strDiscType != "") {
						if (strDiscType == "P") {
							rdoDiscPercentage.setChecked(true);
						}
						if (strDiscType == "V") {
							rdoDiscValue.setChecked(true);
						}
					}

					// The last pending value is shown again, so a discount entered earlier can be
					// checked before the line is added.
					if (strDiscValue != "") {
						txtDiscountValue.setText(strDiscValue);
					}
					break;
				}

				case R.id.txn_so_btn_pay_term: {
					try {
						// Snapshot taken so Cancel can restore the code and name.
						strHdrPayTermCodeTmp = strHdrPayTermCode;
						strHdrPayTermNameTmp = strHdrPayTermName;
						// A new dialog each time, so its views and listeners are bound again
						// below.
						dlgPayTerm = new Dialog(this, R.style.dialog);
						dlgPayTerm.setContentView(R.layout.frm_txn_so_pay_term_old);
						dlgPayTerm.show();
						dlgPayTerm.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

						// Controls
						txtPayTermDate = (EditText) dlgPayTerm.findViewById(R.id.txn_so_pay_term_txt_date);
						rdoPayTermDate = (RadioButton) dlgPayTerm.findViewById(R.id.rdoDate);
						rdoPayTermTerm = (RadioButton) dlgPayTerm.findViewById(R.id.rdoTerm);
						txtPayTerm = (EditText) dlgPayTerm.findViewById(R.id.txn_so_pay_term_txt);

						// Each radio clears the other and forces itself on; the layout's RadioGroup
						// keeps the pair a single choice. A checked
						// radio cannot be unchecked by these listeners.
						rdoPayTermDate.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								if (rdoPayTermTerm.isChecked() == true) {
									rdoPayTermTerm.setChecked(false);
								}

								rdoPayTermDate.setChecked(true);
							}
						});

						rdoPayTermTerm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

							@Override
							public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

								if (rdoPayTermDate.isChecked() == true) {
									rdoPayTermDate.setChecked(false);
								}
								rdoPayTermTerm.setChecked(true);

							}
						});

						// Must follow the lookups above, since it writes the customer's term into
						// txtPayTerm and binds the list inside this dialog.
						LoadPayTermList();

						// Restores the previous choice: a stored date checks the date radio, a
						// stored code fills the box, and a stored type of "Date" or "Term" decides
						// which radio ends up checked.
						if (!strHdrPayTermDate.equals("")) {
							txtPayTermDate.setText(strHdrPayTermDate);
							rdoPayTermDate.setChecked(true);
						}

						if (!strHdrPayTermCode.equals("")) {
							txtPayTerm.setText(strHdrPayTermCode);
							strHdrPayTermCodeTmp = strHdrPayTermCode;
							strHdrPayTermNameTmp = strHdrPayTermName;
						}

						final Button btnDate = (Button) dlgPayTerm.findViewById(R.id.txn_so_pay_term_btn_date);

						if (strHdrPayTermType != null) {
							if (strHdrPayTermType.equals("Date")) {
								rdoPayTermDate.setChecked(true);
								txtPayTermDate.setText(strHdrPayTermDate);
							}

							if (strHdrPayTermType.equals("Term")) {
								txtPayTerm.setText(strHdrPayTermCode);
								rdoPayTermTerm.setChecked(true);
							}
						} else {
							if (!strHdrPayTermCode.equals("")) {
								txtPayTerm.setText(strHdrPayTermCode);
								rdoPayTermTerm.setChecked(true);
							}
						}
						btnDate.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// The picker opens on the date last picked, or on today the first
								// time.
								new DatePickerDialog(cls_so_old.this, DatePicerPayTerm,
										expiryDateCalendar.get(Calendar.YEAR),
										expiryDateCalendar.get(Calendar.MONTH),
										expiryDateCalendar.get(Calendar.DAY_OF_MONTH)).show();
							}
						});

						// Unless the pay date setup value is "1", only pay terms can be chosen.
						if (cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1") == false) {
							btnDate.setVisibility(View.GONE);
							rdoPayTermDate.setEnabled(false);
							rdoPayTermTerm.setChecked(true);
						}

						Button btnOK = (Button) dlgPayTerm.findViewById(R.id.txn_so_pay_term_btn_ok);
						btnOK.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								try {
									// Date choice: the date must be set and parse as yyyy-MM-dd.
									// When the customer's own term was found, the date must lie
									// ahead of now and at most intCustPayTerm whole days away.
									// Example: with a 30-day term a date 45.5 days ahead counts as
									// 45 days and is refused, and today's date is refused because
									// its midnight has already passed.
									if (rdoPayTermDate.isChecked() == true) {
										strHdrPayTermType = "Date";
										strHdrPayTermDate = txtPayTermDate.getText().toString();
										strHdrPayTermCode = "";

										if (txtPayTermDate.getText().toString().matches("")) {
											InformationMessage("Please select pay term date!");
											return;
										}

										SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
										Date dDate = sdfDate.parse(strHdrPayTermDate);
										long dSelectedDate = dDate.getTime();
										long ltoday = (new Date()).getTime();

										if ((dSelectedDate - ltoday) > 0 && !strCustMatchPayTerm.matches("")) {
											if (((dSelectedDate - ltoday) / (1000 * 60 * 60 * 24)) > intCustPayTerm) {
												InformationMessage("Pay Term date cannot larger than " + intCustPayTerm + " days.");
												return;
											}
										} else {
											if (!strCustMatchPayTerm.matches("")) {
												InformationMessage("Invalid pay term date!");
												return;
											}
										}

										// Only hidden, so the values stay until the next press
										// builds a new dialog.
										dlgPayTerm.hide();

									} else if (rdoPayTermTerm.isChecked() == true) {
										// Term choice keeps the code and name set by the last list
										// click.
										strHdrPayTermType = "Term";
										dlgPayTerm.hide();
									} else {
										InformationMessage("Please select the PayTerm");
									}
								} catch (Exception e) {
									ErrorMessage(e.getMessage());
								}

							}
						});
						Button btnCancel = (Button) dlgPayTerm.findViewById(R.id.txn_so_pay_term_btn_cancel);
						btnCancel.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// Cancel restores only the code and name.
								strHdrPayTermCode = strHdrPayTermCodeTmp;
								strHdrPayTermName = strHdrPayTermNameTmp;
								dlgPayTerm.hide();
							}
						});

						// A saved order outside status "K" shows the dialog read-only.
						if (strMode.equals("E") && !strTxnStatus.equals("K")) {
							txtPayTermDate.setEnabled(false);
							rdoPayTermTerm.setEnabled(false);
							rdoPayTermDate.setEnabled(false);
							txtPayTerm.setEnabled(false);
							btnDate.setEnabled(false);
							btnOK.setEnabled(false);
							btnCancel.setEnabled(false);
						}
					} catch (Exception e) {
						cls_dialog.Err(this, e.getMessage());
					}
					break;
				}

				case R.id.frm_txn_so_btnStkLvl: {
					try {
						// Reuses the dialog built by initStkLvl.
						stklvldialog.show();
					} catch (Exception e) {
						cls_dialog.Err(this, getResources().getString(R.string.strNoBarcode));
					}
					break;
				}
				case R.id.txn_so_btn_ean: {
					try {
						// External scanner intent; when nothing can handle it the error message is
						// shown.
						Intent intent = new Intent("com.google.zxing.client.android.SCAN");
						intent.putExtra("com.google.zxing.client.android.SCAN_MODE", "QR_CODE_MODE");
						startActivityForResult(intent, 6);
					} catch (Exception e) {
						cls_dialog.Err(this, getResources().getString(R.string.strNoBarcode));
					}
					break;
				}
			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.onClick:" + e.getMessage());
		}
	}
 
	
	/**
	 * Customer's pay term in days; 0 when the lookup fails, after an error message.
	 */
	private int LoadCustomerPayTerms()
	{
		int intPayTerm = 0;;
		
		try 
		{
			cls_txn_so objSO = new cls_txn_so();
			intPayTerm = objSO.CustomerPayTermDays(cls_so_old.this , EchoPlusApp.getDBInstance() , strCustCode);
		} 
		catch (Exception e) 
		{
			cls_dialog.Err(cls_so_old.this , "cls_so.LoadCustomerPayTerms:" + e.getMessage());
		}
		
		return intPayTerm;
	}
	
	/**
	 * Days of the given pay term; 0 when the lookup fails.
	 */
	private int LoadPayTermDays(String strPayTermCode)
	{
		int intPayTerm = 0;;
		
		try 
		{
			cls_txn_so objSO = new cls_txn_so();
			intPayTerm = objSO.PayTermDays(cls_so_old.this , EchoPlusApp.getDBInstance() , strPayTermCode);
		} 
		catch (Exception e) 
		{
			cls_dialog.Err(cls_so_old.this , "cls_so.LoadPayTermDays:" + e.getMessage());
		}
		
		return intPayTerm;
	}
	
	/**
	 * Validates the edit dialog's line discount against the row amount and shows the new net. A
	 * percentage must be below 100 and a value below the amount; example: amount 300.00 with 20
	 * percent gives 240.00, while a value of 300 is refused. The row's discount fields are written
	 * only when the edit is saved, but the shared strDiscType, and for a value strDiscValue,
	 * change now.
	 */
	private void btnSOEditDiscOKOnClick(View v)
	{
		if (txtDiscountValue.getText().toString().equals(""))
		{
			// An empty value counts as no discount.
			txtDiscountValue.setText("0");
		}
		
		if (rdoDiscPercentage.isChecked())
		{	
		//To check if the discount percentage is more than 100
			double dNet = Double.parseDouble(txtSOEditAmt.getText().toString().replace(",", ""));
			double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
			if(
					dDiscValue < 100
			)
			{
				double dNetPrice;
				strDiscReason = ((cls_so_old.Object)spnLineDiscReason.getSelectedItem()).getText();
				strDiscType = "P";
				
				strSOEditDiscType = "P";	
			
				strSOEditDiscAmt = cls_format.formatCurrency(dDiscValue).toString();
				
				dNetPrice = dNet - ((dDiscValue / 100) * dNet);
		    	txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
				
			}
			
			else
			{
				
				cls_dialog.Info(cls_so_old.this , getString(R.string.txn_so_disc_percentage_more_than_100));
				return;
			}
			
		}
		else
		{	
		//To check if the discount value is larger than the net price. If true, discount cannot be accepted.
			double dNet = Double.parseDouble(txtSOEditAmt.getText().toString().replace(",", ""));
			double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
			if(
					dDiscValue < dNet
			)
			{
				double dNetPrice;
				strDiscReason = ((cls_so_old.Object)spnLineDiscReason.getSelectedItem()).getText();
				strDiscType = "V";
				strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
				
				strSOEditDiscType = "V";
				strSOEditDiscAmt = cls_format.formatCurrency(dDiscValue).toString();
			
				dNetPrice =  dNet - dDiscValue;
		    	txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
		    	
			}
			
			else
			{
				cls_dialog.Info(cls_so_old.this , getString(R.string.txn_so_disc_value_more_than_net_price));
				return;
			}
			
		}
		
		dlgLineDisc.hide();
	}
	
	/*Requirement:
	 *To accommodate any value/percentage discount from user.
	 *If the amount in percentage exceeds 100, then it's invalid.
	 *If amount is not in percentage but value discount, then the net price after discount reduces accordingly.
	 *In case net price after discount goes below zero, then discount amount is also not valid.
	 */
	
	private void btnOKOnClick(View v)
	{
		// Sets the pending line discount for the line being entered. A percentage must be below
		// 100 and a value below the current amount; example: amount 80.00 with a value of 80 is
		// refused, while 79.99 leaves a net of 0.01. With an empty amount nothing is stored and
		// the dialog still closes.
		if (txtDiscountValue.getText().toString().equals(""))
		{
			txtDiscountValue.setText("0");
		}
		
		if (rdoDiscPercentage.isChecked())
		{	//To check if the discount percentage is more than 100
			if(!(txtAmt.getText().toString().matches("")))
			{
				double dNetPrice;
				double dNet = Double.parseDouble(txtAmt.getText().toString().replace(",", ""));
				double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
				if(
						dDiscValue < 100
				)
				{
					strDiscReason = ((cls_so_old.Object)spnLineDiscReason.getSelectedItem()).getText();
					strDiscType = "P";
					strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
					dNetPrice = dNet - ((dDiscValue / 100) * dNet);
			    	txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
					
				}
				
				else
				{
					
					cls_dialog.Info(cls_so_old.this , getString(R.string.txn_so_disc_percentage_more_than_100));
					return;
				}
			}
		}
		else
		{	//To check if the discount value is larger than the net price. If true, discount cannot be accepted.
			if(!(txtAmt.getText().toString().matches("")))
			{
				double dNetPrice;
				double dNet = Double.parseDouble(txtAmt.getText().toString().replace(",", ""));
				double dDiscValue = Double.parseDouble(txtDiscountValue.getText().toString());
				if(
						dDiscValue < dNet
				)
				{
					strDiscReason = ((cls_so_old.Object)spnLineDiscReason.getSelectedItem()).getText();
					strDiscType = "V";
					strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
					dNetPrice =  dNet - dDiscValue;
			    	txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
			    	
				}
				
				else
				{
					cls_dialog.Info(cls_so_old.this , getString(R.string.txn_so_disc_value_more_than_net_price));
					return;
				}
			}
		}
		
		dlgLineDisc.hide();
	}
	
	/**
	 * Hides the discount dialog without changing any discount.
	 */
	private void btnCancelOnClick(View v)
	{
		dlgLineDisc.hide();
	}

	/**
	 * Handles clicks in the package list and the pay term list, told apart by parent.
	 */
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{    
		try {
			// A package already in the order cannot be picked again; otherwise the row's texts
			// open the selective screen (request code 10) or the fixed screen (request code 2),
			// both given the current lines.
			if (parent == lstPkgList)
			{
				TextView tvPkgCode = (TextView) view.findViewById(R.id.so_tv_pkg_code);
				TextView tvPkgDesc = (TextView) view.findViewById(R.id.so_tv_pkg_desc);
				TextView tvPeriodFrom = (TextView) view.findViewById(R.id.so_tv_pkg_period);
				TextView tvPeriodTo = (TextView) view.findViewById(R.id.so_tv_pkg_to);
				TextView tvMinQty = (TextView) view.findViewById(R.id.so_tv_pkg_min_qty);
				TextView tvFOC = (TextView) view.findViewById(R.id.so_tv_pkg_foc);
				TextView tvPkgType = (TextView) view.findViewById(R.id.so_tv_pkg_type);
				
				HashMap<String, String> condition = new HashMap<>();
				condition.put("pkg_code", tvPkgCode.getText().toString());
				
				cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
				
				if (dr.length == 0)
				{
					Bundle rptData = new Bundle();
					rptData.putString("Pkg_Code", tvPkgCode.getText().toString());
					rptData.putString("Pkg_Desc", tvPkgDesc.getText().toString());
					rptData.putString("Period_From", tvPeriodFrom.getText().toString());
					rptData.putString("Period_To", tvPeriodTo.getText().toString());
					rptData.putString("Min_Qty", tvMinQty.getText().toString());
					rptData.putString("Foc", tvFOC.getText().toString());
					rptData.putString("Edit", "N");
					
					if (tvPkgType.getText().toString().trim().equals("Selective"))
					{
						Intent i = new Intent(this, cls_so_pkg_sel_old.class);
						
						Bundle txnBundle = new Bundle();
	
						i.putExtras(txnBundle);
						i.putExtras(rptData);
						i.putExtra("SOSumm",dtSOSumm);
						
						startActivityForResult(i, 10);					
					}
					else
					{
						Intent i = new Intent(this, cls_so_pkg_fix_old.class);
						
						Bundle txnBundle = new Bundle();
	
						i.putExtras(txnBundle);
						i.putExtras(rptData);
						i.putExtra("SOSumm",dtSOSumm);
						
						startActivityForResult(i, 2);	
						
					}
				}	
				else
				{
					cls_dialog.Info(cls_so_old.this, getString(R.string.txn_so_packaging_selected));
				}
			}	
				
			// A pay term from the list that passes the day check sets the header type to "Term"
			// and always clears any pay date set earlier.
			if (parent == lstPayTerm)
			{
					// Assign the selected pay term to the Text box
					TextView tvPayTermCode = (TextView) view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
					TextView tvPayTermName = (TextView) view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
					
					// Check to see if the pay term has been defined in the setup
					// If it has been defined, then check for the pay term days.
					// if it is higher than the customer pay term days, then it is invalid.		
					if (cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1"))
					{			
						int intPayTermDays = LoadPayTermDays(tvPayTermName.getText().toString());		
		
						// Both day counts come from fresh database lookups, and either one reads
						// as 0 when its lookup throws. A pay term longer than the customer's own
						// pay term days is refused here, before the type, code, name, radio
						// buttons, text box or stored date change.
						if (intPayTermDays > LoadCustomerPayTerms())
						{
							InformationMessage(getString(R.string.cls_so_err_msg) + " " + strCustPayTerm);
							return;
						}
				
						if (rdoPayTermDate.isChecked())
						{
							rdoPayTermDate.setChecked(false);
						}
						
						rdoPayTermTerm.setChecked(true);
					}
					
					strHdrPayTermType = "Term";
					// The label ids are crossed relative to the arrays: text under the code label
					// is stored as the name and text under the name label as the code, so column 0
					// of the pay term query becomes the header code.
					strHdrPayTermName = tvPayTermCode.getText().toString();
					strHdrPayTermCode = tvPayTermName.getText().toString();
					txtPayTerm.setText(strHdrPayTermCode);
					txtPayTermDate.setText("");
					strHdrPayTermDate = "";
					strPayDate = "";
			}
			
		} catch (Exception e) {
			cls_dialog.Err(cls_so_old.this , "cls_so.onItemClick:" + e.getMessage());
		}
	}
	
	/**
	 * Updates the bottom menu and totals for the new tab. Every tab first hides pull matrix, edit,
	 * delete, tick, untick and return, and Add shows only on Item. Order then shows tick and
	 * delete, pull matrix when its setting is on, and return when lines exist and the return link
	 * setting is on; Summary recalculates the totals and the header discount.
	 */
	public void onTabChanged(String tabId) 
	{	
		if (tabHost.getCurrentTabTag() == "Item")
		{
			if (mnuPullMatrix != null)
			{
				mnuPullMatrix.hide();
			}
			
			if (mnuAdd != null)
			{
				mnuAdd.show();
			}
			
			if (mnuEdit != null)
			{
				mnuEdit.hide();
			}
			
			if (mnuDelete != null)
			{
				mnuDelete.hide();
			}
			
			if (mnuTick != null)
			{
				mnuTick.hide();
			}
			
			if (mnuUnTick != null)
			{
				mnuUnTick.hide();
			}
			
			if (mnuRet != null)
			{
				mnuRet.hide();
			}
		}
		else
		{
			if (mnuPullMatrix != null)
			{
				mnuPullMatrix.hide();
			}
			
			if (mnuAdd != null)
			{
				mnuAdd.hide();
			}
			
			if (mnuEdit != null)
			{
				mnuEdit.hide();
			}
			
			if (mnuDelete != null)
			{
				mnuDelete.hide();
			}
			
			if (mnuTick != null)
			{
				mnuTick.hide();
			}
			
			if (mnuUnTick != null)
			{
				mnuUnTick.hide();
			}
			
			if (mnuRet != null)
			{
				mnuRet.hide();
			}
		}
		
		if (tabHost.getCurrentTabTag() == "Order")		
		{
			if (mnuPullMatrix != null && cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1"))
			{
				mnuPullMatrix.show();
			}
			
			if (mnuTick != null)
			{
				mnuTick.show();
			}
			
			if (mnuDelete != null)
			{
				mnuDelete.show();
			}
			
			if (mnuUnTick != null)
			{
				mnuUnTick.hide();
			}

			if (dtSOSumm.getRowSize() > 0)
			{
				if (cls_variable.retrieveSetupSettingValue("txn_so_ret_link").equals("1"))
				{
					if (mnuRet != null)
					{
						mnuRet.show();
					}
					
				}
			}

			// Redraws the grid in case rows changed while another tab was showing.
			dgSOSumm.refresh();
		}
		
		if (tabHost.getCurrentTabTag() == "Summary")
		{	
			CalculateTotal();
			CalculateHeaderDiscount();			

		}
	}	
	
	/**
	 * Copies the saved header into the screen and header fields. One header row is expected; the
	 * pay term type is not stored, so the pay term dialog later restores the choice from the code
	 * and date.
	 */
	private void LoadSOHdr(String strTxnNo)
	{
		try 
		{
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSOHdr(EchoPlusApp.getDBInstance() , strTxnNo);
			
			csr.moveToFirst();

			while(!csr.isAfterLast())
			{
				for (int j = 0; j<csr.getCount();j++)
				{
					txtTxnNo.setText(csr.getString(csr.getColumnIndex("txn_no")));
					strCustCode = csr.getString(csr.getColumnIndex("cust_code"));
					txtCustName.setText(csr.getString(csr.getColumnIndex("cust_name")));
					strCreatedDate = csr.getString(csr.getColumnIndex("txn_timestamp"));
					strDateIn = csr.getString(csr.getColumnIndex("txn_date_in"));
					strDateOut = csr.getString(csr.getColumnIndex("txn_date_out"));
					strVisitID = csr.getString(csr.getColumnIndex("visit_id"));
					strSalesrepCode = csr.getString(csr.getColumnIndex("salesrep_code"));
					strSalesAreaCode = csr.getString(csr.getColumnIndex("sales_area_code"));
					strContCode = csr.getString(csr.getColumnIndex("cont_code"));
					strContName = csr.getString(csr.getColumnIndex("cont_name"));
					txtPONo.setText(csr.getString(csr.getColumnIndex("po_no")));
					txtTtlAmt.setText(csr.getString(csr.getColumnIndex("ttl_ord_amt")));
					txtTtlDisc.setText(csr.getString(csr.getColumnIndex("disc_amt")));
					txtOrdNet.setText(csr.getString(csr.getColumnIndex("pay_amt")));
					txtRemarks.setText(csr.getString(csr.getColumnIndex("remarks")));
					txtTtlGSTAmt.setText(csr.getString(csr.getColumnIndex("gst_amt")));
					strUrgentFlat = csr.getString(csr.getColumnIndex("urgent_flag"));
					
					strShipToCode = csr.getString(csr.getColumnIndex("shipto_code"));
					strDlvryDate = csr.getString(csr.getColumnIndex("shipto_date"));
					strAdd1 = csr.getString(csr.getColumnIndex("add_1"));
					strAdd2 = csr.getString(csr.getColumnIndex("add_2"));
					strAdd3 = csr.getString(csr.getColumnIndex("add_3"));
					strAdd4 = csr.getString(csr.getColumnIndex("add_4"));
					strCity = csr.getString(csr.getColumnIndex("city"));
					strPostCode = csr.getString(csr.getColumnIndex("postcode"));
					strRouteCode = csr.getString(csr.getColumnIndex("route_code"));
					
					strHdrPayTermCode = csr.getString(csr.getColumnIndex("pay_term_code"));
					strHdrPayTermName = csr.getString(csr.getColumnIndex("pay_term_name"));
					strHdrPayTermDate = csr.getString(csr.getColumnIndex("pay_date"));		
					
					strCustDiscMode = csr.getString(csr.getColumnIndex("cust_disc_mode"));
					strCustDiscAmt = csr.getString(csr.getColumnIndex("cust_disc_amt"));
					
					strPartialDlvy = csr.getString(csr.getColumnIndex("partial_dlvy"));
					strInvInd = csr.getString(csr.getColumnIndex("inv_ind"));
		            strDescInd = csr.getString(csr.getColumnIndex("desc_ind"));
		            strOrdType = csr.getString(csr.getColumnIndex("ord_type")); 
					txtPerson.setText(csr.getString(csr.getColumnIndex("ord_person")));
					txtContractNo.setText(csr.getString(csr.getColumnIndex("contract_no")));
				}	
				csr.moveToNext();
			}
			
		} 
		catch (Exception e) 
		{
			cls_dialog.Err(cls_so_old.this , "cls_so.LoadSOHdr:" + e.getMessage());
		}
	}
	
	/**
	 * Called after a successful save in either save mode.
	 */
	private void ClearSOProposeOrder()
	{
		try 
		{
			cls_txn_so objSO = new cls_txn_so();
			objSO.ClearProposeOrder(cls_so_old.this , strCustCode , EchoPlusApp.getDBInstance());
		} 
		catch (Exception e) 
		{
			cls_dialog.Err(cls_so_old.this , "cls_so.ClearSOProposeOrder:" + e.getMessage());
		}
	}

    // Sales order screen: loads sales order lines, returns and header discounts into the grid
    // and displays the bonus text for the edited product.



	private void LoadSOProposeOrder(String strCustCode) {
		// Prefills the new order with the customer's proposed lines. When the exclusion lock value
		// is "1", only products whose exc_ind is "0" become lines. Each line gets line_no and
		// dg_grp_ind of the current row count plus one and line type "."; net_price keeps the raw
		// product while amt is formatted, so quantity "3" at "2.50" stores net_price 7.5.
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvProposeOrder(this, strCustCode,
					EchoPlusApp.getDBInstance());
			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				// loop SO screen datatable
				cls_datatable.cls_datarow dr = dtSOSumm.newRow();

				// Check Product Exclusion
				String strCheckProductExclusion = cls_variable
						.retrieveLockSettingValue("txn_so_prd_exc_check");

				if (strCheckProductExclusion.equals("1")) {
					Cursor csrExcInd = objSO.rtrvProductExcInd(this, csr
							.getString(csr.getColumnIndex("prd_code")).trim(),
							EchoPlusApp.getDBInstance());

					csrExcInd.moveToFirst();

					String strExclusion = csrExcInd.getString(csrExcInd
							.getColumnIndex("exc_ind"));

					if (strExclusion.equals("0")) {
						dr.set("I", "");
						dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
						dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")).trim());
						dr.set("prd_name",csr.getString(csr.getColumnIndex("prd_name")));
						dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")).trim());
						dr.set("qty", csr.getString(csr.getColumnIndex("proposed_ord_qty")));
						dr.set("list_price",csr.getString(csr.getColumnIndex("uom_price")));
						Double dQty = Double.parseDouble(csr.getString(csr.getColumnIndex("proposed_ord_qty")));
						Double dPrice = Double.parseDouble(csr.getString(csr.getColumnIndex("uom_price")));
						dr.set("net_price", String.valueOf(dQty * dPrice));
						dr.set("amt", cls_format.formatCurrency(dQty * dPrice).toString());
						dr.set("ord_type","");
						dr.set("foc_qty","");
						dr.set("disc_amt","0");
						dr.set("disc_amt","0");
						dr.set("batch_no","");
						dr.set("foc_ind","");
						dr.set("ext_foc_ind", "");
						dr.set("foc_uom","");
						dr.set("disc_type","");
						dr.set("disc_reason","");
						dr.set("ean_no","");
                        dr.set("line_type_name", ".");
                        dr.set("line_type_code", ".");
                        dr.set("list_price_ind","");
						dr.set("pkg_code", "");
						dr.set("pkg_qty", "");
						dr.set("pkg_type", "");
						dr.set("prd_reason_code", "");
						dr.set("prd_reason_name", "");
						dr.set("txn_timestamp", "");
						dr.set("dg_grp_ind", String.valueOf(dtSOSumm
								.getRowSize() + 1));
						dr.set("FOC", "");
						dr.set("sloc", "");

						dtSOSumm.add(dr);
					}

				} else {
					dr.set("I", "");
					dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")).trim());
					dr.set("prd_name",csr.getString(csr.getColumnIndex("prd_name")));
					dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")).trim());
					dr.set("qty", csr.getString(csr.getColumnIndex("proposed_ord_qty")));
					dr.set("list_price",csr.getString(csr.getColumnIndex("uom_price")));
					Double dQty = Double.parseDouble(csr.getString(csr.getColumnIndex("proposed_ord_qty")));
					Double dPrice = Double.parseDouble(csr.getString(csr.getColumnIndex("uom_price")));
					dr.set("net_price", String.valueOf(dQty * dPrice));
					dr.set("amt", cls_format.formatCurrency(dQty * dPrice).toString());
					dr.set("ord_type","");
					dr.set("foc_qty","");
					dr.set("disc_amt","0");
					dr.set("disc_amt","0");
					dr.set("batch_no","");
					dr.set("foc_ind","");
					dr.set("ext_foc_ind", "");
					dr.set("foc_uom","");
					dr.set("disc_type","");
					dr.set("disc_reason","");
					dr.set("ean_no","");
					dr.set("line_type_name", ".");
					dr.set("line_type_code", ".");
					dr.set("list_price_ind","");
					dr.set("pkg_code", "");
					dr.set("pkg_qty", "");
					dr.set("pkg_type", "");
					dr.set("prd_reason_code", "");
					dr.set("prd_reason_name", "");
					dr.set("txn_timestamp", "");
					dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize() + 1));
					dr.set("FOC", "");
					dr.set("sloc", "");

					dtSOSumm.add(dr);
				}

				//loop BONUS screen datatable
                String strCheckBonusSetting = cls_variable
                        .retrieveLockSettingValue("txn_so_bonuscheck");
                // With the bonus check on, AddProductAndBonus adds any free line without adding
                // the normal line again. During onCreate the line type spinner has no items yet,
                // so no indicator is found and the free line is added whenever an offer applies;
                // its group comes from intRowNo, not from this row.
                if (strCheckBonusSetting.equals("1")) {
                    AddProductAndBonus(
                            csr.getString(csr.getColumnIndex("prd_code")),
                            csr.getString(csr.getColumnIndex("uom_code")),
                            csr.getString(csr.getColumnIndex("proposed_ord_qty")),
                            true);
                }

				dgSOSumm.refresh();
				
				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSOProposeOrder:" + e.getMessage());
		}
	}

	/**
	 * Loads the saved lines in stored order, numbering them after any lines already present. The
	 * first non-empty package_code is taken as the linked return number.
	 */
	private void LoadSODtl(String strTxnNo) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSODtl(EchoPlusApp.getDBInstance(),
					strTxnNo);

			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				// loop SO screen datatable
				cls_datatable.cls_datarow dr = dtSOSumm.newRow();
				for (int j = 0; j < csr.getCount(); j++) {
					dr.set("I", "");
					dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					dr.set("ord_type", csr.getString(csr.getColumnIndex("ord_type")));
					dr.set("qty", csr.getString(csr.getColumnIndex("qty")));
					dr.set("foc_qty", csr.getString(csr.getColumnIndex("foc_qty")));
					dr.set("list_price", csr.getString(csr.getColumnIndex("list_price")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("net_price", csr.getString(csr.getColumnIndex("net_price")));
					dr.set("amt", csr.getString(csr.getColumnIndex("amt")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("batch_no", csr.getString(csr.getColumnIndex("batch_no")));
					dr.set("foc_ind", csr.getString(csr.getColumnIndex("foc_ind")));
					dr.set("ext_foc_ind", csr.getString(csr.getColumnIndex("ext_foc_ind")));
					dr.set("foc_uom", csr.getString(csr.getColumnIndex("foc_uom")));
					dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
					dr.set("disc_reason", csr.getString(csr.getColumnIndex("disc_reason")));
					dr.set("ean_no", csr.getString(csr.getColumnIndex("ean_no")));
					dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					dr.set("line_type_name",csr.getString(csr.getColumnIndex("line_type")));
					dr.set("line_type_code", csr.getString(csr.getColumnIndex("line_type_code")));
					dr.set("list_price_ind",csr.getString(csr.getColumnIndex("list_price_ind")));
					dr.set("pkg_code", csr.getString(csr
							.getColumnIndex("package_code")));
					
					if(csr.getString(csr.getColumnIndex("package_code"))
							.compareTo("") > 0 & strReturnTxnNo.matches("")) {
						strReturnTxnNo = csr.getString(csr
								.getColumnIndex("package_code")).toString();
					}
					
					dr.set("pkg_qty", csr.getString(csr
							.getColumnIndex("package_qty")));
					dr.set("pkg_type", csr.getString(csr
							.getColumnIndex("package_type")));
					dr.set("prd_reason_code", csr.getString(csr
							.getColumnIndex("prd_reason_code")));
					dr.set("prd_reason_name", csr.getString(csr
							.getColumnIndex("prd_reason_name")));
					dr.set("txn_timestamp", csr.getString(csr
							.getColumnIndex("txn_timestamp")));
					dr.set("dg_grp_ind", csr.getString(csr
							.getColumnIndex("dg_grp_ind")));
					dr.set("FOC", csr.getString(csr
							.getColumnIndex("foc")));
					dr.set("sloc", csr.getString(csr.getColumnIndex("sloc")));
				}

				// One row per cursor position; the inner loop writes the same values again for
				// each repetition.
				dtSOSumm.add(dr);
				dgSOSumm.refresh();
				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSODtl:" + e.getMessage());
		}
	}

	/**
	 * Adds the lines of a linked return as "RET" lines with line type "GR", zero amounts and the
	 * return number in pkg_code, which ticking and clearing the link use to find them; the return
	 * number also goes into the PO number box. No line_no is set.
	 */
	private void LoadSOTRADtl(String strTxnNo) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSORetDtl(EchoPlusApp.getDBInstance(),
					strTxnNo);

			txtPONo.setText(strTxnNo);

			csr.moveToFirst();
			while (csr.isAfterLast() == false) {

				cls_datatable.cls_datarow dr = dtSOSumm.newRow();
				for (int j = 0; j < csr.getCount(); j++) {

					// Check Matching Line
					HashMap<String, String> condition = new HashMap<String, String>();
					condition.put("prd_code", csr.getString(csr
							.getColumnIndex("prd_code")));
					condition.put("uom_code", csr.getString(csr
							.getColumnIndex("uom_code")));
					condition.put("pkg_code", csr.getString(csr
							.getColumnIndex("txn_no")));
					condition.put("ord_type", "RET");
					dtSOSumm.select(condition);

						dr.set("I", "");
						dr.set("prd_code", csr.getString(csr
								.getColumnIndex("prd_code")));
						dr.set("prd_name", csr.getString(csr
								.getColumnIndex("prd_name")));
						dr.set("ord_type", "RET");
						dr.set("qty", csr.getString(csr.getColumnIndex("ret_qty")));
						dr.set("uom_code", csr.getString(csr
								.getColumnIndex("uom_code")));
						dr.set("sloc", "");
						dr.set("list_price", csr.getString(csr
								.getColumnIndex("list_price")));
					dr.set("list_price_ind", csr.getString(csr
							.getColumnIndex("list_price_ind")));
						dr.set("amt", "0.00");
						dr.set("net_price", "0.00");

					dr.set("line_type_code", "GR");
					dr.set("line_type_name", "GR");
					dr.set("I", "");

						dr.set("FOC", "");

						dr.set("disc_amt", "");
						dr.set("disc_type", "");
					dr.set("ord_type", "RET");
					dr.set("foc_type", "");
					dr.set("ean_no", "");
					dr.set("batch_no", "");
					dr.set("foc_qty", "0");
					dr.set("foc_ind", "");
					dr.set("foc_uom", "");
						dr.set("pkg_code", csr.getString(csr
								.getColumnIndex("txn_no")));
						dr.set("pkg_qty", "0");
						dr.set("pkg_type", "");
						dr.set("dg_grp_ind", "");
						dr.set("foc_reason_code", "");
						dr.set("ext_foc_ind", "");
						dr.set("prd_reason_code", "");
						dr.set("prd_reason_name", "");
						dr.set("line_type_ind", "");
						dr.set("disc_reason", "");
				}

				dtSOSumm.add(dr);
				dgSOSumm.refresh();
				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSORetDtl:" + e.getMessage());
		}
	}

	/**
	 * Loads the saved header discounts; disc_cond and reason_name are left unset.
	 */
	private void LoadSOHdrDisc(String strTxnNo) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSOHdrDisc(EchoPlusApp
					.getDBInstance(), strTxnNo);

			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				// loop SO screen datatable
				cls_datatable.cls_datarow dr = dtSOHdrDisc.newRow();
				for (int j = 0; j < csr.getCount(); j++) {

					dr.set("I", "");
					dr.set("disc_code", csr.getString(csr
							.getColumnIndex("disc_code")));
					dr.set("disc_type", csr.getString(csr
							.getColumnIndex("disc_type")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("reason_code", csr.getString(csr
							.getColumnIndex("reason_code")));

				}

				dtSOHdrDisc.add(dr);
				csr.moveToNext();
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSOHdrDisc:" + e.getMessage());
		}
	}

	/**
	 * Builds the bonus offer text for the edit dialog, trying customer-specific offers first.
	 * Price group, customer group and standard offers are tried in turn only while nothing was
	 * found and the custom bonus lock is off. Each offer reads as purchase(min)+free,
	 * comma-separated, so offers of 10 with minimum 10 giving 1 and 20 with minimum 20 giving 3
	 * read "10(10)+1,20(20)+3".
	 */
	private void DisplaySOEditBonus(String strPrdCode, String strUOM,
									String strPuchaseQty) {
		cls_txn_so objSO = new cls_txn_so();
		Cursor csr;
		StringBuilder sbBonus = new StringBuilder();
		int intCount = 0;
		Boolean blnBonusGoOut = false;
		cls_db DB = EchoPlusApp.getDBInstance();
		try {
			// By Cust(Spec Price)
			csr = objSO.rtrvDisplayCustSpec(DB,
					strCustCode, strPrdCode,
					strUOM, strPuchaseQty);

			csr.moveToFirst();
			while (csr.isAfterLast() == false) {
				if (sbBonus.length() == 0) {
					sbBonus.append(csr.getString(csr
							.getColumnIndex("purchase_qty")));
					sbBonus.append("("
							+ csr.getString(csr.getColumnIndex("min_qty"))
							+ ")+");
					sbBonus.append(csr.getString(csr
							.getColumnIndex("foc_qty")));
				} else {
					sbBonus.append(","
							+ csr.getString(csr
							.getColumnIndex("purchase_qty")));
					sbBonus.append("("
							+ csr.getString(csr
							.getColumnIndex("min_qty")) + ")+");
					sbBonus.append(csr.getString(csr
							.getColumnIndex("foc_qty")));
				}

				intCount++;
				csr.moveToNext();
			}

			// By Price Group
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
				blnBonusGoOut = true;

			if (intCount == 0 & blnBonusGoOut == false) {
				csr = objSO.rtrvDisplayPriceGrpBonus(DB,
						strCustCode, strPrdCode,
						strUOM, strPuchaseQty);

				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (sbBonus.length() == 0) {
						sbBonus.append(csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr.getColumnIndex("min_qty"))
								+ ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					} else {
						sbBonus.append(","
								+ csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					}

					intCount++;
					csr.moveToNext();
				}
			}

			// By Cust Group
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
				blnBonusGoOut = true;

			if (intCount == 0 & blnBonusGoOut == false) {
				csr = objSO.rtrvDisplayCustGrpBonus(DB,
						strCustCode, strPrdCode, strUOM,
						strPuchaseQty);

				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (sbBonus.length() == 0) {
						sbBonus.append(csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					} else {
						sbBonus.append(","
								+ csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					}

					intCount++;
					csr.moveToNext();
				}
			}

			// standard bonus setup
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1"))
				blnBonusGoOut = true;

			if (intCount == 0 & blnBonusGoOut == false) {
				csr = objSO.rtrvDisplayStdBonus(DB,
						strCustCode, strPrdCode, strUOM,
						strPuchaseQty);

				csr.moveToFirst();
				while (csr.isAfterLast() == false) {
					if (sbBonus.length() == 0) {
						sbBonus.append(csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					} else {
						sbBonus.append(","
								+ csr.getString(csr
								.getColumnIndex("purchase_qty")));
						sbBonus.append("("
								+ csr.getString(csr
								.getColumnIndex("min_qty")) + ")+");
						sbBonus.append(csr.getString(csr
								.getColumnIndex("foc_qty")));
					}

					intCount++;
					csr.moveToNext();
				}
			}

			// Cleared first, so an empty result leaves the label blank.
			tvSOEditBonus.setText("");
			if (sbBonus.length() > 0) {
				Toast.makeText(this,
						getString(R.string.txn_so_bonus) + "\n" + sbBonus.toString(),
						Toast.LENGTH_SHORT).show();
			}
			tvSOEditBonus.setText(sbBonus.toString());
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.DisplaySOEditBonus:" + e.getMessage());
		}
	}

    /*
     * Sales order screen: looks up and shows bonus offers for a product, and adds
     * the free-of-charge product that a purchase qualifies for.
     */



    //Bonus
    private void DisplayBonus(String strPrdCode, String strUOM, String strPuchaseQty){
        // Same four-tier bonus text as DisplaySOEditBonus, written to the Item tab's bonus label
        // and shown briefly as a toast.
        int intCount = 0;
        Boolean blnBonusGoOut = false;

        cls_txn_so objSO = new cls_txn_so();
        StringBuilder sbBonus = new StringBuilder();
        cls_db DB = EchoPlusApp.getDBInstance();
        try{
            Cursor csr = objSO.rtrvDisplayCustSpec(DB, strCustCode, strPrdCode, strUOM,
                    strPuchaseQty);
            csr.moveToFirst();

            while(!csr.isAfterLast()){
                if (sbBonus.length()==0){
                    sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
                    sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))+")+");
                    sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
                }else{
                    sbBonus.append(","+csr.getString(csr.getColumnIndex("purchase_qty")));
                    sbBonus.append("(" +csr.getString(csr.getColumnIndex("min_qty"))+")+");
                    sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
                }

                intCount = intCount +1;
                csr.moveToNext();
            }


            if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                blnBonusGoOut = true;
            }

            if (intCount == 0 && blnBonusGoOut == false) { //No bonus from Customer, FOC from Cust Price Grp

                Cursor csr2 = objSO.rtrvDisplayPriceGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);

                csr2.moveToFirst();

                while (!csr2.isAfterLast()) {
                    if (sbBonus.length() == 0) {
                        sbBonus.append(csr2.getString(csr2.getColumnIndex("purchase_qty")));
                        sbBonus.append("("+csr2.getString(csr2.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr2.getString(csr2.getColumnIndex("foc_qty")));
                    } else {
                        sbBonus.append("," +csr2.getString(csr2.getColumnIndex("purchase_qty")));
                        sbBonus.append("(" +csr2.getString(csr2.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr2.getString(csr2.getColumnIndex("foc_qty")));
                    }
                    intCount = intCount + 1;
                    csr2.moveToNext();
                }
            }

            if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                blnBonusGoOut = true;
            }

            //No bonus from Customer, No FOC from Pdt Price Grp, FOC from Cust Grp
            if (intCount == 0 && blnBonusGoOut == false) {

                Cursor csr3 = objSO.rtrvDisplayCustGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                csr3.moveToFirst();
                while (!csr3.isAfterLast()) {
                    if (sbBonus.length() == 0) {
                        sbBonus.append(csr3.getString(csr3.getColumnIndex("purchase_qty")));
                        sbBonus.append("("+csr3.getString(csr3.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr3.getString(csr3.getColumnIndex("foc_qty")));
                    } else {
                        sbBonus.append("," +csr3.getString(csr3.getColumnIndex("purchase_qty")));
                        sbBonus.append("(" +csr3.getString(csr3.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr3.getString(csr3.getColumnIndex("foc_qty")));
                    }
                    intCount = intCount + 1;
                    csr3.moveToNext();
                }
            }

            if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                blnBonusGoOut = true;
            }

            //No bonus from Customer, Price Grp or Cust Grp, fall back to standard bonus
            if (intCount == 0 && blnBonusGoOut == false) {
                Cursor csr4 = objSO.rtrvDisplayStdBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                csr4.moveToFirst();
                while (!csr4.isAfterLast()) {
                    if (sbBonus.length() == 0) {
                        sbBonus.append(csr4.getString(csr4.getColumnIndex("purchase_qty")));
                        sbBonus.append("("+csr4.getString(csr4.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr4.getString(csr4.getColumnIndex("foc_qty")));
                    } else {
                        sbBonus.append("," +csr4.getString(csr4.getColumnIndex("purchase_qty")));
                        sbBonus.append("("+csr4.getString(csr4.getColumnIndex("min_qty"))+")+");
                        sbBonus.append(csr4.getString(csr4.getColumnIndex("foc_qty")));
                    }
                    intCount = intCount + 1;
                    csr4.moveToNext();
                }
            }
            txtBonus.setText("");

            if(sbBonus.length() != 0) {
                Toast.makeText(this, getString(R.string.txn_so_bonus) + "\n" +sbBonus.toString(), Toast.LENGTH_SHORT).show();

            }
            txtBonus.setText(sbBonus.toString());


        } catch (Exception e) {
            cls_dialog.Err(this,"cls_so.DisplayBonus:" + e.getMessage());
        }

    }

    /**
     * Adds the Item tab line and the free line its bonus earns. With the bonus check lock on, the
     * first tier with offers supplies one: the first offer sets the gap between purchase and
     * minimum quantity, and a later offer replaces it when its own gap is smaller than that first
     * gap. Example: buying 25, offers with minimums 10 and 20 give gaps 15 and 5, so the second
     * wins. blnProposeOrd true skips the normal line for proposed orders.
     */
    private void AddProductAndBonus(String strPrdCode, String strUOM,String strPuchaseQty, boolean blnProposeOrd){
        cls_so_old.Object objItem;
        int intCount = 0;
        int intAverage = 0;
        int intPurchaseQty = 0;
        int intFOCPurchaseQty = 0;
        int intMaxFOC = 0;

        int intMinQty = 0;
        String strFOCPrdCode= "";
        String strFOCPrdName= "";
        String strFOCPrdUOM= "";
        String strFOCQty= "";
        String strInd ="";
        Boolean blnGetTreshold = false;
        int intFOCQty = 0;
        Boolean blnBonusGoOut = false;

        cls_txn_so objSO = new cls_txn_so();
        cls_db DB = EchoPlusApp.getDBInstance();
        intPurchaseQty = Integer.parseInt(strPuchaseQty);
        try {

            if(cls_variable.retrieveLockSettingValue("txn_so_bonuscheck").equals("1")) {

                Cursor csr1 = objSO.rtrvCustSpec(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);

                csr1.moveToFirst();
                while (!csr1.isAfterLast()) {
                    if (csr1.isFirst()) {
                        blnGetTreshold = true;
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
                        if (intAverage > intPurchaseQty - intMinQty) {
                            strFOCPrdCode = csr1.getString(csr1.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr1.getString(csr1.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr1.getString(csr1.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr1.getString(csr1.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr1.getString(csr1.getColumnIndex("max_foc_qty")));
                        }
                    }
                    intCount = intCount + 1;
                    csr1.moveToNext();
                }

                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                    blnBonusGoOut = true;
                }
                if(intCount == 0 && blnBonusGoOut == false){ //No bonus from Customer, start get from Cust Price Grp
                    Cursor csr2 = objSO.rtrvPriceGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                    csr2.moveToFirst();
                    while (!csr2.isAfterLast()) {
                        if (csr2.isFirst()) {
                            blnGetTreshold = true;
                            strFOCPrdCode = csr2.getString(csr2.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr2.getString(csr2.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr2.getString(csr2.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr2.getString(csr2.getColumnIndex("max_foc_qty")));
                            intMinQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("min_qty")));
                            intAverage = intPurchaseQty - intMinQty;
                        } else {
                            intMinQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("min_qty")));
                            if(intAverage > intPurchaseQty - intMinQty)
                            {
                                strFOCPrdCode = csr2.getString(csr2.getColumnIndex("foc_prd_code"));
                                strFOCPrdName = csr2.getString(csr2.getColumnIndex("prd_name"));
                                intFOCPurchaseQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("purchase_qty")));
                                intFOCQty = Integer.parseInt(csr2.getString(csr2.getColumnIndex("foc_qty")));
                                strFOCPrdUOM = csr2.getString(csr2.getColumnIndex("foc_prd_uom"));
                                intMaxFOC = Integer.parseInt(csr2.getString(csr2.getColumnIndex("max_foc_qty")));
                            }
                        }
                        intCount = intCount + 1;
                        csr2.moveToNext();
                    }
                }

                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                    blnBonusGoOut = true;
                }
                //No bonus from Customer, No FOC from Pdt Price Grp, get from Cust Grp
                if (intCount == 0 && blnBonusGoOut == false) {
                    Cursor csr3 = objSO.rtrvCustGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                    csr3.moveToFirst();
                    while (!csr3.isAfterLast()) {
                        if (csr3.isFirst()) {
                            blnGetTreshold = true;
                            strFOCPrdCode = csr3.getString(csr3.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr3.getString(csr3.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr3.getString(csr3.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr3.getString(csr3.getColumnIndex("max_foc_qty")));
                            intMinQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("min_qty")));
                            intAverage = intPurchaseQty - intMinQty;
                        } else {
                            intMinQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("min_qty")));
                            if(intAverage > intPurchaseQty - intMinQty)
                            {
                                strFOCPrdCode = csr3.getString(csr3.getColumnIndex("foc_prd_code"));
                                strFOCPrdName = csr3.getString(csr3.getColumnIndex("prd_name"));
                                intFOCPurchaseQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("purchase_qty")));
                                intFOCQty = Integer.parseInt(csr3.getString(csr3.getColumnIndex("foc_qty")));
                                strFOCPrdUOM = csr3.getString(csr3.getColumnIndex("foc_prd_uom"));
                                intMaxFOC = Integer.parseInt(csr3.getString(csr3.getColumnIndex("max_foc_qty")));
                            }
                        }
                        intCount = intCount + 1;
                        csr3.moveToNext();
                    }
                }

                if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
                    blnBonusGoOut = true;
                }
                //No bonus from Customer, Price Grp or Cust Grp, fall back to standard bonus
                if (intCount == 0 && blnBonusGoOut == false) {
                    Cursor csr4 = objSO.rtrvStdBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
                    csr4.moveToFirst();

                    while (!csr4.isAfterLast()) {
                        if (csr4.isFirst()) {
                            blnGetTreshold = true;
                            strFOCPrdCode = csr4.getString(csr4.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csr4.getString(csr4.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csr4.getString(csr4.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csr4.getString(csr4.getColumnIndex("max_foc_qty")));
                            intMinQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("min_qty")));
                            intAverage = intPurchaseQty - intMinQty;
                        } else {
                            intMinQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("min_qty")));
                            if(intAverage > intPurchaseQty - intMinQty)
                            {
                                strFOCPrdCode = csr4.getString(csr4.getColumnIndex("foc_prd_code"));
                                strFOCPrdName = csr4.getString(csr4.getColumnIndex("prd_name"));
                                intFOCPurchaseQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("purchase_qty")));
                                intFOCQty = Integer.parseInt(csr4.getString(csr4.getColumnIndex("foc_qty")));
                                strFOCPrdUOM = csr4.getString(csr4.getColumnIndex("foc_prd_uom"));
                                intMaxFOC = Integer.parseInt(csr4.getString(csr4.getColumnIndex("max_foc_qty")));
                            }
                        }
                        intCount = intCount + 1;
                        csr4.moveToNext();
                    }
                }
            }
            // Free quantity is whole multiples of the offer's purchase quantity times its free
            // quantity, capped at the maximum. Example: buying 25 on buy 10 get 1 gives 2; buying
            // 70 gives 7, cut to a maximum of 5.
            if(intCount>0){

                intFOCQty = (intPurchaseQty / intFOCPurchaseQty) * intFOCQty;

                if (intFOCQty > intMaxFOC){
                    intFOCQty = intMaxFOC;
                }
                strFOCQty =String.valueOf(intFOCQty);
            }
            // Without an offer the quantity text stays the empty literal and becomes "0".
            if(strFOCQty == ""){
                strFOCQty = "0";
            }
            if(blnProposeOrd == false) {
                // The new line records the bonus product and its UOM in foc_ind and foc_uom even
                // when no offer was found, in which case both are empty.
                AddProduct(strFOCPrdCode,strFOCPrdUOM,strFOCQty,intCount);
            }

            if(spnLineType.getSelectedItem()!=null) {
                objItem = (cls_so_old.Object) spnLineType.getSelectedItem();
                strInd = objSO.LineTypeInd(this,DB,objItem.getValue());
            }
            // A line type with indicator "0" gets no free line; an empty indicator, as when no
            // line type is selected, still does.
            if (!strInd.equals("0")) {
                if (intCount < 1) {
                } else {
                    AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, strPrdCode);
                }
            }
        } catch (Exception e) {
            cls_dialog.Err(this,"cls_so.AddProductAndBonus:" + e.getMessage());
        }
    }

	
	/**
	 * Writes the edit dialog back to row intEditRowSelected and reconciles its free line. The
	 * bonus offer and free quantity are chosen as in AddProductAndBonus. With an offer and a line
	 * type whose indicator is not "0", existing free lines for that product and UOM get the new
	 * quantity or a free line is added; with indicator "0" and a changed line type, linked free
	 * lines are removed. Without an offer, the free line named by the row's foc_ind and foc_uom is
	 * removed.
	 */
	private void AddProductAndBonusEdit(String strPrdCode, String strUOM,
			String strPuchaseQty) {

		cls_txn_so objSO = new cls_txn_so();
		int intCount = 0;
		Cursor csrBonus;
		String strFOCPrdCode = "";
		String strFOCPrdName = "";
		String strFOCPrdUOM = "";
		String strFOCQty = "";
		int intAverage = 0;
		int intPurchaseQty = Integer.parseInt(strPuchaseQty);
		int intFOCQty = 0;
		int intFOCPurchaseQty = 0;
		int intMaxFOC = 0;
		Boolean blnBonusGoOut = false;
		cls_db DB = EchoPlusApp.getDBInstance();

		try {

			/*
			 * Step 1: Check Customer Specific Bonus
			 */
			if (cls_variable.retrieveLockSettingValue("txn_so_bonuscheck")
					.equals("1")) {
				csrBonus = objSO.rtrvCustSpec(DB, strCustCode, strPrdCode,
						strUOM, strPuchaseQty);
				
				csrBonus.moveToFirst();
				
				while (!csrBonus.isAfterLast()) {

					if (csrBonus.isFirst() == true) {

						strFOCPrdCode = csrBonus.getString(csrBonus
								.getColumnIndex("foc_prd_code"));

						strFOCPrdName = csrBonus.getString(csrBonus
								.getColumnIndex("prd_name"));

						intFOCPurchaseQty = Integer.parseInt(csrBonus
								.getString(csrBonus
										.getColumnIndex("purchase_qty")));

						intFOCQty = Integer.parseInt(csrBonus
								.getString(csrBonus.getColumnIndex("foc_qty")));

						strFOCPrdUOM = csrBonus.getString(csrBonus
								.getColumnIndex("foc_prd_uom"));

						intMaxFOC = Integer.parseInt(csrBonus
								.getString(csrBonus
										.getColumnIndex("max_foc_qty")));

						intAverage = intPurchaseQty
								- Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("min_qty")));
					} else {
						
						if (intAverage > intPurchaseQty
								- Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("min_qty")))) {
							
							strFOCPrdCode = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_code"));

							strFOCPrdName = csrBonus.getString(csrBonus
									.getColumnIndex("prd_name"));

							intFOCPurchaseQty = Integer
									.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("purchase_qty")));

							intFOCQty = Integer.parseInt(csrBonus.getString(csrBonus
									.getColumnIndex("foc_qty")));

							strFOCPrdUOM = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_uom"));

							intMaxFOC = Integer.parseInt(csrBonus
									.getString(csrBonus.getColumnIndex("max_foc_qty")));
						}
					}

					intCount++;
					csrBonus.moveToNext();
				}

				/*
				 * Step 2: Check Price Group Bonus
				 */
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus")
						.equals("1")) {
					blnBonusGoOut = true;
				}
				if (intCount == 0 && !blnBonusGoOut) {
					csrBonus = objSO.rtrvPriceGrpBonus(DB, strCustCode, strPrdCode,
							strUOM, strPuchaseQty);
					csrBonus.moveToFirst();
					while (!csrBonus.isAfterLast()) {
						if (csrBonus.isFirst() == true) {

							strFOCPrdCode = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_code"));

							strFOCPrdName = csrBonus.getString(csrBonus
									.getColumnIndex("prd_name"));

							intFOCPurchaseQty = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("purchase_qty")));

							intFOCQty = Integer.parseInt(csrBonus
									.getString(csrBonus.getColumnIndex("foc_qty")));

							strFOCPrdUOM = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_uom"));

							intMaxFOC = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("max_foc_qty")));

							intAverage = intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")));
						} else {
							if (intAverage > intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")))) {
								strFOCPrdCode = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_code"));

								strFOCPrdName = csrBonus.getString(csrBonus
										.getColumnIndex("prd_name"));

								intFOCPurchaseQty = Integer
										.parseInt(csrBonus.getString(csrBonus
												.getColumnIndex("purchase_qty")));

								intFOCQty = Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("foc_qty")));

								strFOCPrdUOM = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_uom"));

								intMaxFOC = Integer.parseInt(csrBonus
										.getString(csrBonus.getColumnIndex("max_foc_qty")));

							}
						}

						intCount++;
						csrBonus.moveToNext();
					}

				}
				/*
				 * Step 3: Check Customer Group Bonus
				 */
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus")
						.equals("1")) {
					blnBonusGoOut = true;
				}
				if (intCount == 0 && !blnBonusGoOut) {
					csrBonus = objSO.rtrvCustGrpBonus(DB, strCustCode, strPrdCode,
							strUOM, strPuchaseQty);
					csrBonus.moveToFirst();
					while (!csrBonus.isAfterLast()) {
						if (csrBonus.isFirst() == true) {

							strFOCPrdCode = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_code"));

							strFOCPrdName = csrBonus.getString(csrBonus
									.getColumnIndex("prd_name"));

							intFOCPurchaseQty = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("purchase_qty")));

							intFOCQty = Integer.parseInt(csrBonus
									.getString(csrBonus.getColumnIndex("foc_qty")));

							strFOCPrdUOM = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_uom"));

							intMaxFOC = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("max_foc_qty")));

							intAverage = intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")));
						} else {
							if (intAverage > intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")))) {
								strFOCPrdCode = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_code"));

								strFOCPrdName = csrBonus.getString(csrBonus
										.getColumnIndex("prd_name"));

								intFOCPurchaseQty = Integer
										.parseInt(csrBonus.getString(csrBonus
												.getColumnIndex("purchase_qty")));

								intFOCQty = Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("foc_qty")));

								strFOCPrdUOM = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_uom"));

								intMaxFOC = Integer.parseInt(csrBonus
										.getString(csrBonus.getColumnIndex("max_foc_qty")));
							}
						}

						intCount++;
						csrBonus.moveToNext();
					}

				}
				/*
				 * Step 4: Check Standard Bonus
				 */
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus")
						.equals("1")) {
					blnBonusGoOut = true;
				}
				if (intCount == 0 && !blnBonusGoOut) {
					csrBonus = objSO.rtrvStdBonus(DB, strCustCode, strPrdCode,
							strUOM, strPuchaseQty);
					csrBonus.moveToFirst();
					while (!csrBonus.isAfterLast()) {
						if (csrBonus.isFirst() == true) {

							strFOCPrdCode = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_code"));

							strFOCPrdName = csrBonus.getString(csrBonus
									.getColumnIndex("prd_name"));

							intFOCPurchaseQty = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("purchase_qty")));

							intFOCQty = Integer.parseInt(csrBonus
									.getString(csrBonus.getColumnIndex("foc_qty")));

							strFOCPrdUOM = csrBonus.getString(csrBonus
									.getColumnIndex("foc_prd_uom"));

							intMaxFOC = Integer.parseInt(csrBonus
									.getString(csrBonus
											.getColumnIndex("max_foc_qty")));

							intAverage = intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")));
						} else {
							if (intAverage > intPurchaseQty
									- Integer.parseInt(csrBonus.getString(csrBonus
											.getColumnIndex("min_qty")))) {
								strFOCPrdCode = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_code"));

								strFOCPrdName = csrBonus.getString(csrBonus
										.getColumnIndex("prd_name"));

								intFOCPurchaseQty = Integer
										.parseInt(csrBonus.getString(csrBonus
												.getColumnIndex("purchase_qty")));

								intFOCQty = Integer.parseInt(csrBonus.getString(csrBonus
										.getColumnIndex("foc_qty")));

								strFOCPrdUOM = csrBonus.getString(csrBonus
										.getColumnIndex("foc_prd_uom"));

								intMaxFOC = Integer.parseInt(csrBonus
										.getString(csrBonus.getColumnIndex("max_foc_qty")));
							}
						}

						intCount++;
						csrBonus.moveToNext();
					}
				}
			}

			int intQty;
			if (intCount > 0) {
				intQty = intPurchaseQty / intFOCPurchaseQty * intFOCQty;
				if (intQty > intMaxFOC) {
					intQty = intMaxFOC;
					strFOCQty = String.valueOf(intQty);
				} else {
					strFOCQty = String.valueOf(intQty);
				}
			}
			if (strFOCQty == "") {
				strFOCQty = "0";
			}

			// The edited quantity, price, amount, net, location, UOM, line type and discount
			// overwrite the row; foc_ind and foc_uom keep their old values.
			dtSOSumm.getRow(intEditRowSelected).set("qty",
							txtSOEditQty.getText().toString());
			dtSOSumm.getRow(intEditRowSelected).set("list_price",
							txtSOEditPrice.getText().toString());
			dtSOSumm.getRow(intEditRowSelected).set("net_price",
							txtSOEditNet.getText().toString());
			dtSOSumm.getRow(intEditRowSelected).set("amt",
							txtSOEditAmt.getText().toString());
			dtSOSumm.getRow(intEditRowSelected).set("sloc", 
							(spnSOEditSLoc.getSelectedItem() != null) ? ((Object) spnSOEditSLoc
									.getSelectedItem()).getValue() : "");
			dtSOSumm.getRow(intEditRowSelected).set("uom_code", strUOM);
			dtSOSumm.getRow(intEditRowSelected).set("line_type_code",
							(spnSOEditLineType.getSelectedItem() != null) ? ((Object) spnSOEditLineType
									.getSelectedItem()).getValue() : "");
			dtSOSumm.getRow(intEditRowSelected).set("line_type_name",
							(spnSOEditLineType.getSelectedItem() != null) ? ((Object) spnSOEditLineType
									.getSelectedItem()).getText() : "");
			dtSOSumm.getRow(intEditRowSelected).set("disc_amt",
							strSOEditDiscAmt);


			dtSOSumm.getRow(intEditRowSelected).set("list_price_ind",
					strPriceChangeEditInd);

			dtSOSumm.getRow(intEditRowSelected).set("disc_type",
					strSOEditDiscType);


			dgSOSumm.refresh();

			if (intCount > 0) {

				HashMap<String, String> h1 = new HashMap<String, String>();
				h1.put("prd_code", strFOCPrdCode);
				h1.put("uom_code", strFOCPrdUOM);
				h1.put("FOC", "F");

				cls_datatable.cls_datarow[] dr = dtSOSumm.select(h1);
				
				// Check Bonus Line is Allowed
				String strInd = "";
				
				if((spnSOEditLineType.getSelectedItem() != null)){
					strInd = objSO.LineTypeInd(this, DB,
							((Object) spnSOEditLineType.getSelectedItem())
									.getValue());
				}
				
				if(!strInd.equals("0")){
					if (dr.length > 0) {
						for (cls_datatable.cls_datarow row : dr) {
							row.set("qty", strFOCQty);
						}
					} else {
						// A free line added here takes its group from intRowNo, which
						// getRecordEdit set from the edited row.
						AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM,
								strFOCQty, strPrdCode);
					}
				}
				else
				{
					if(! strSOEditLineTypetmp.equals(((Object) spnSOEditLineType
							.getSelectedItem()).getValue()) ){
						for (int i=0;i<=dtSOSumm.getRowSize()-1; i++){
							if(!strFOCPrdCode.matches("") && !strFOCPrdUOM.matches("")){
								if(dtSOSumm.getRow(i).get("foc_ind").contains(strFOCPrdCode) & dtSOSumm.getRow(i).get("uom_code").contains(strFOCPrdUOM) & dtSOSumm.getRow(i).get("FOC").matches("F")){
									dtSOSumm.remove(i);
								}
							}
						}
					}
					
				}
			} else {
				// No bonus applies any more: drop the FOC line linked to the edited row
				String strOldFOCPrdCode = dtSOSumm.getRow(intEditRowSelected).get("foc_ind");
				String strOldFOCPrdUOM = dtSOSumm.getRow(intEditRowSelected).get("foc_uom");
				for (int i=0;i<=dtSOSumm.getRowSize()-1; i++){
					if(!strOldFOCPrdCode.matches("") && !strOldFOCPrdUOM.matches("")){
						if(dtSOSumm.getRow(i).get("prd_code").contains(strOldFOCPrdCode) & dtSOSumm.getRow(i).get("uom_code").contains(strOldFOCPrdUOM) & dtSOSumm.getRow(i).get("FOC").matches("F")){
							dtSOSumm.remove(i);
						}
					}
				}
			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.AddProductAndBonusEdit:"
					+ e.getMessage());
		} finally {

			// Snapshots are cleared on every exit, so the next edit compares against freshly
			// loaded values.
			strSOEditUOMtmp = "";
			strSOEditLineTypetmp = "";
			
		}
	}


	/**
	 * Appends the line entered on the Item tab as a normal line. A location value of "0" is saved
	 * as no location, the manual price flag and pending discount go with it, and foc_ind and
	 * foc_uom name the bonus product so LvOnItemClick and the edit path can find its free line.
	 * dg_grp_ind and intRowNo both get the new row's number, so AddFOCProduct called next puts the
	 * free line in the same group.
	 */
	public void AddProduct(String strFOCPrdCode, String strFOCPrdUOM,
						   String strFOCQty, int intFOCCount) {
		try {
			cls_datatable.cls_datarow dr = dtSOSumm.newRow();
			dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
			dr.set("prd_code", txtPrdCode.getText().toString());
			dr.set("prd_name", txtPrdName.getText().toString());

			dr.set("qty", txtQty.getText().toString());
			dr.set("uom_code",((Object)spnPrdUOM.getSelectedItem()).getText());
			if (spnSLoc.getSelectedItem() == null ||((Object) spnSLoc.getSelectedItem()).getValue().matches("0")){
				dr.set("sloc","");
			} else {
				dr.set("sloc", ((Object) spnSLoc.getSelectedItem()).getValue());
			}

			dr.set("list_price", txtPrice.getText().toString());
			dr.set("list_price_ind", this.strPriceChangeInd);
			dr.set("amt", txtAmt.getText().toString());
			dr.set("net_price", txtNet.getText().toString());
			dr.set("line_type_code", ((Object) spnLineType.getSelectedItem())
					.getValue());
			dr.set("line_type_name", ((Object) spnLineType.getSelectedItem())
					.getText());
			dr.set("I", "");
			dr.set("FOC", "");
			dr.set("disc_amt", this.strDiscValue);
			dr.set("disc_type", this.strDiscType);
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

			// remember the row number so that the FOC lines added after it share its group
			dr.set("dg_grp_ind",  Integer.toString(this.intRowNo = dr.getRowNo()));

			dr.set("foc_reason_code", "");
			dr.set("ext_foc_ind", "");
			dr.set("line_type_ind", "");
			dr.set("disc_reason", this.strDiscReason);
			dr.set("prd_reason_code", strReasonCode);
			dr.set("prd_reason_name", strReasonName);

			dtSOSumm.add(dr);
			dgSOSumm.refresh();

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.AddProduct:" + e.getMessage());
		}

	}

	/**
	 * Appends a free line for a bonus: prices and discount are zero, FOC is "F", ord_type "TANN",
	 * foc_ind holds the parent product code and dg_grp_ind the parent's group from intRowNo, so
	 * AddProduct or getRecordEdit must have set intRowNo first.
	 */
	public void AddFOCProduct(String strPrdCode, String strPrdName,
							  String strUOM, String strQty, String strParentPrdCode) {
		try {
			cls_datatable.cls_datarow dr = dtSOSumm.newRow();
			dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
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
			dr.set("foc_uom", "");
			dr.set("pkg_code", "");
			dr.set("pkg_qty", "");
			dr.set("pkg_type", "");
			dr.set("dg_grp_ind",  Integer.toString(this.intRowNo));

			dr.set("foc_reason_code","");
			dr.set("list_price_ind","");
			dr.set("ext_foc_ind","");
			dr.set("prd_reason_code","");
			dr.set("prd_reason_name","");
			dr.set("line_type_ind", "");
			dr.set("disc_reason", "");
			dr.set("sloc","");
			dtSOSumm.add(dr);
			dgSOSumm.refresh();
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.AddFOCProduct" + e.getMessage());
		}

	}

	/**
	 * Recomputes the Summary tab from every line. Each line's type indicator is looked up; normal
	 * lines whose indicator is not "0" add to the order quantity, while free lines and indicator
	 * "0" lines add to the free quantity. Amounts and net prices are summed, and a percentage
	 * discount counts as that share of the line amount. Example: a line of 200.00 with "P" and "5"
	 * adds 10.00 to the discount.
	 */
	private void CalculateTotal() {
		final String DISC_AMT = "disc_amt";
		int dQty = 0;
		double dFocQty = 0;
		double dAmt = 0;
		double dNet = 0;
		double dDisc = 0;

		try {
			for (int i = 0; i <= dtSOSumm.getRowSize() - 1; i++) {
				cls_txn_so objSO = new cls_txn_so();
				String strInd = objSO.LineTypeInd(this, EchoPlusApp
						.getDBInstance(), dtSOSumm.getRow(i).get("line_type_code")
						.toString());

				if (dtSOSumm.getRow(i).get("FOC").toString().equals("F") == false
						&& strInd.equals("0") == false) {
					dQty += Integer.parseInt(dtSOSumm.getRow(i).get("qty")
							.toString());
				}
				// A FOC row whose line type indicator is also "0" is added to the FOC total once.
				if (dtSOSumm.getRow(i).get("FOC").toString().equals("F"))
				{
					dFocQty += Double.parseDouble(dtSOSumm.getRow(i).get("qty")
							.toString());
				}

				// lines whose line type indicator is "0" count as FOC quantity, not order quantity
				else if (strInd.equals("0")) {
					dFocQty += Double.parseDouble(dtSOSumm.getRow(i).get("qty")
							.toString());
				}

				if (dtSOSumm.getRow(i).get("amt").toString() != null
						&& dtSOSumm.getRow(i).get("amt").toString().compareTo(
						"") != 0) {
					dAmt += Double.parseDouble(dtSOSumm.getRow(i).get("amt")
							.toString().replace(",", ""));
				}

				if (dtSOSumm.getRow(i).get("net_price").toString() != null
						&& dtSOSumm.getRow(i).get("net_price").toString()
						.compareTo("") != 0) {
					dNet += Double.parseDouble(dtSOSumm.getRow(i).get(
							"net_price").toString().replace(",", ""));
				}
				// a percentage discount is applied to the line amount
				if (dtSOSumm.getRow(i).get(DISC_AMT).toString() != null
						&& dtSOSumm.getRow(i).get(DISC_AMT).toString()
						.compareTo("") != 0) {
					if (dtSOSumm.getRow(i).get("disc_type").toString().equals("P")) {
						dDisc += (Double.parseDouble(dtSOSumm.getRow(i).get(DISC_AMT).toString().replace(",", ""))/100.00) * Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",", ""));
					} else {
						dDisc += Double.parseDouble(dtSOSumm.getRow(i).get(DISC_AMT).toString().replace(",", ""));
					}
				}
			}

			txtTtlOrdQty.setText(String.valueOf(dQty));
			txtTtlFOCQty.setText(String.valueOf(dFocQty));
			txtTtlAmt.setText(cls_format.formatCurrency(dAmt).toString());
			txtTtlDisc.setText(cls_format.formatCurrency(dDisc).toString());

			if (strGST == null) {
				strGST = "0";
			}

			txtTtlGSTAmt.setText(cls_format
					.formatCurrency(Double.parseDouble(strGST)).toString());

			Double dGST = 0.0;

			// A positive GST percentage is taken off the summed net. Example: net 1,000.00 with
			// GST "6" shows 940.00; the GST box shows the percentage value itself formatted as an
			// amount.
			if (Double.parseDouble(strGST) > 0.0) {
				dGST = dNet
						- dNet
						* (Double.parseDouble(strGST) / 100);
				txtOrdNet.setText(cls_format.formatCurrency(dGST)
						.toString());
			} else {
				txtOrdNet.setText(cls_format.formatCurrency(dNet).toString());
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.CalculateTotal:" + e.getMessage());
		}

	}

	/**
	 * Finds the unit price for a product, UOM and quantity and writes it into the edit dialog's
	 * price when strEdit is "Yes", otherwise into the Item tab's price. Tiers are tried in order
	 * (customer-specific, price group, customer group, standard), stopping at the first with rows;
	 * within a tier a later row wins when its gap between quantity and minimum is smaller than the
	 * first row's. Example: quantity 12 with minimum 1 at 10.00 and minimum 10 at 9.00 gives 9.00.
	 * No rows leave 0.00.
	 */
	private void CheckPricing(String strPrdCode, String strUOMCode,
							  String strPurchaseQty, String strEdit) {
		int intMinQty = 0;
		int intCount = 0;
		String strPrice = "0.00";
		// least difference between purchase qty and min qty found so far
		int intAverage = 0;
		int intPurchaseQty = Integer.parseInt(strPurchaseQty);

		cls_txn_so objSO = new cls_txn_so();

		cls_db DB = EchoPlusApp.getDBInstance();

		try {
			// Check Cust-Spec-Price
			// Cursor for recordset return

			Cursor csr = objSO.rtrvCustSpecPrice(DB, this.strCustCode,
					strPrdCode, strUOMCode, this.strSalesAreaCode,
					this.strCustTypeCode, strPurchaseQty);

			csr.moveToFirst();

			while (csr.isAfterLast() == false) {
				// for the first record, the difference is "automatically" least
				if (csr.isFirst() == true) {
					intMinQty = Integer.parseInt(csr.getString(csr
							.getColumnIndex("min_qty")));
					intAverage = intPurchaseQty - intMinQty;
					strPrice = csr.getString(csr.getColumnIndex("list_price"));

				} else {
					intMinQty = Integer.parseInt(csr.getString(csr
							.getColumnIndex("min_qty")));
					if (intAverage > intPurchaseQty - intMinQty) {
						strPrice = csr.getString(csr.getColumnIndex("list_price"));
					}
				}

				intCount = intCount + 1;
				csr.moveToNext();
			}
			if (intCount == 0) {
				// Check Price-Grp-Price
				csr = objSO.rtrvPriceGrpPrice(DB, this.strCustCode, strPrdCode,
						strUOMCode, this.strSalesAreaCode, strPurchaseQty);

				csr.moveToFirst();

				while (csr.isAfterLast() == false) {
					if (csr.isFirst() == true) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));

					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						if (intAverage > intPurchaseQty - intMinQty) {
							strPrice = csr.getString(csr
									.getColumnIndex("list_price"));

						}
					}

					intCount = intCount + 1;
					csr.moveToNext();
				}
			}
			if (intCount == 0) {
				// Check Cust-Grp-Price
				csr = objSO.rtrvCustGrpPrice(DB, this.strCustCode, strPrdCode,
						strUOMCode, this.strSalesAreaCode, this.strCustTypeCode,
						strPurchaseQty);

				csr.moveToFirst();

				while (csr.isAfterLast() == false) {
					if (csr.isFirst() == true) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));

					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));

						if (intAverage > intPurchaseQty - intMinQty) {
							strPrice = csr.getString(csr
									.getColumnIndex("list_price"));

						}
					}

					intCount = intCount + 1;
					csr.moveToNext();
				}
			}
			if (intCount == 0) {

				// Check Standard Price
				csr = objSO.rtrvStandardPrice(DB, this.strCustCode, strPrdCode,
						strUOMCode, this.strSalesAreaCode, strPurchaseQty);

				csr.moveToFirst();

				while (csr.isAfterLast() == false) {
					if (csr.isFirst() == true) {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));
						intAverage = intPurchaseQty - intMinQty;
						strPrice = csr.getString(csr
								.getColumnIndex("list_price"));

					} else {
						intMinQty = Integer.parseInt(csr.getString(csr
								.getColumnIndex("min_qty")));

						if (intAverage > intPurchaseQty - intMinQty) {
							strPrice = csr.getString(csr
									.getColumnIndex("list_price"));

						}
					}

					intCount = intCount + 1;
					csr.moveToNext();
				}
			}
			if (strEdit == "Yes") {
				txtSOEditPrice.setText(cls_format.formatCurrency(Double
						.parseDouble(strPrice)));
			} else {
				txtPrice.setText(cls_format.formatCurrency(Double
						.parseDouble(strPrice)));
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.CheckPricing:" + e.getMessage());
		}

	}

	/**
	 * Closes the screen after a save, reporting success to the caller when a saved order was being
	 * edited.
	 */
	public void ShowTxnHist() {
		if (strMode.matches("E")) {
			this.setResult(RESULT_OK);
		}
		finish();

	}

	/**
	 * Applies the selected line type. Indicator "0" zeroes price, amount and net; otherwise the
	 * line is repriced through CalculatePriceEdit for the edit dialog ("Y") or CalculatePrice for
	 * the Item tab, unless its price is manual. In the edit path the recalculation runs the same
	 * whether or not intFirstTimeEdit is 0.
	 */
	private void LoadLineTypeInd(String strLineTypeCode, String strEdit) {
		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();

			String strInd = objSO.LineTypeInd(this, EchoPlusApp
					.getDBInstance(), strLineTypeCode);
			if (strEdit.equals("Y")) {
				if (strInd.equals("0")) {
					txtSOEditPrice.setText("0.00");
					txtSOEditAmt.setText("0.00");
					txtSOEditNet.setText("0.00");
				} else if (intFirstTimeEdit == 0) {

					// a manually changed price is not recalculated
					if (!strPriceChangeEditInd.equals("C")) {
						CalculatePriceEdit();
					}
				} else {
					intFirstTimeEdit = 1;

					if (!strPriceChangeEditInd.equals("C")) {
						CalculatePriceEdit();
					}
				}
			} else {
				if (strInd.equals("0")) {
					txtPrice.setText("0.00");
					txtAmt.setText("0.00");
					txtNet.setText("0.00");
				} else {
					if (!strPriceChangeInd.equals("C") && spnPrdUOM.getSelectedItem() != null) {
						CalculatePrice(((Object) spnPrdUOM.getSelectedItem()).getValue());

					}
				}

			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadLineTypeInd:" + e.getMessage());
		}

	}
	/**
	 * Cheque block indicator for the customer; empty on failure, which shows no warning.
	 */
	private String ChequeBlockInd() {
		String strCustBlockInd = "";
		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();
			strCustBlockInd = objSO.ChequeBlock(this, this.strCustCode,
					EchoPlusApp.getDBInstance());
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.CustomerBlockInd:" + e.getMessage());
		}
		return strCustBlockInd;
	}

	/**
	 * Customer block indicator; empty on failure, which shows no warning.
	 */
	private String CustomerBlockInd() {
		String strCustBlockInd = "";
		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();
			strCustBlockInd = objSO.CustomerBlock(this, this.strCustCode,
					EchoPlusApp.getDBInstance());
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.CustomerBlockInd:" + e.getMessage());
		}
		return strCustBlockInd;
	}

	/**
	 * Reads the customer's minimum order value, kept only when the text is non-empty, and the
	 * customer type code that CheckPricing and the product list use.
	 */
	private void GetMinValueandCustType() {
		String strMinValue;
		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();


			strMinValue = objSO.MinValue(this, this.strCustCode, EchoPlusApp
					.getDBInstance());
			if (strMinValue != null&&!strMinValue.matches("")) {
				// if strMinValue is "EMPTY" or null, DO NOT assign to
				// dMinValue/Double
				dMinValue = Double.parseDouble(objSO.MinValue(this,
						this.strCustCode, EchoPlusApp.getDBInstance()));
			}

			strCustTypeCode = objSO.CustTypeCode(this, this.strCustCode,
					EchoPlusApp.getDBInstance());
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadLineTypeInd:" + e.getMessage());
		}

	}
	/**
	 * Reads the customer's pay term code, which LoadPayTermList looks for in the pay term list.
	 */
	private void GetCustPayTerm()
	{

		try {
			mObjectLineDiscReason = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();


			this.strCustPayTerm = objSO.CustPayTerm(this, this.strCustCode,
					EchoPlusApp.getDBInstance());


		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.GetCustPayTerm:" + e.getMessage());
		}

	}

	/**
	 * Only the quantity box is handled: gaining focus clears a quantity of 0, and an empty box is
	 * left as it is.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {
			case R.id.txn_so_txt_qty:

				if (txtQty.getText().toString().equals(""))
					break;

				if (hasFocus == true) {
					if (Integer.parseInt(txtQty.getText().toString()) == 0) {
						txtQty.setText("");
					}
				} else {
					if (this.txtQty.getText().toString().length() <= 0) {
						txtQty.setText("0");
					}
				}
				break;

		}
	}

	/**
	 * True when the typed code exists; a failed lookup is reported and still returns true.
	 */
	private Boolean IsValidPrdCode() {
		Boolean bolFlag = true;
		Cursor cur = null;
		try {
			mObjectSLoc = new ArrayList<Object>();

			cls_txn_so objSO = new cls_txn_so();

			cur = objSO.IsValidPrdByCode(this, EchoPlusApp
					.getDBInstance(), txtPrdCode.getText().toString());
			if (cur.getCount() > 0) {
				bolFlag = true;
			} else {
				bolFlag = false;
			}

		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSLoc:" + e.getMessage());
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return bolFlag;
	}

	/**
	 * Opens help on the sales order topic.
	 */
	private void mnuHelpOnClick(View v) {
		Intent i = new Intent(this, cls_help.class); // help menu
		Bundle rptData = new Bundle();
		rptData.putString("topic_name",
				this.getString(R.string.txn_time_in_so));

		i.putExtras(rptData);
		startActivityForResult(i, 0);


	}

	/**
	 * Marks a return as linked ("R") or unlinked ("").
	 */
	private void UpdateRetLinkage(String strTxnNo, String strFlag) {
		try {
			cls_txn_so objSO = new cls_txn_so();
			objSO.UpdateRetLinkage(EchoPlusApp.getDBInstance(), strTxnNo,
					strFlag);
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.UpdateRetLinkage:" + e.getMessage());
		}
	}

	// Transaction Daily Summary

	private void UpdateDailyTxnSumm() {
		// Adds this order to today's sales order summary: an existing entry gets one more order
		// and this order's gross total added, otherwise a new entry starts at one order. Example:
		// an entry with 2 orders and 500.0 plus a total of 120.00 becomes 3 orders and 620.0. The
		// total comes from txtTtlAmt, the amount before discounts.
		DailyTxnSummDataItem data;
		String strSysDate = cls_format.formatShortDate(Calendar
				.getInstance());
		Double dblTtlAmt = 0.0;
		dblTtlAmt = Double.parseDouble(txtTtlAmt.getText().toString()
				.replace(",", ""));

		data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("SO", strSysDate);

		try {
			if (data != null) {
				dblTtlAmt += data.getAmount();
				cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strSysDate, data
						.getNumber() + 1, dblTtlAmt.toString(), "SO", data
						.getId());
			} else {
				cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strSysDate, "1", dblTtlAmt
						.toString(), "SO");
			}

		} catch (Exception e) {
			cls_dialog.Err(this, e.getMessage());
		}
	}

    /**
     * True when the text parses as a double; text with thousands separators such as "1,250.00"
     * does not.
     */
    private boolean IsDouble(String strInput) {
        try {
            Double.parseDouble(strInput);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }
    /**
     * Counts the customer's ship-to addresses into intShiptoCode and, when there is exactly one,
     * keeps its code as the default. With no rows the loop never runs, so the previous count
     * stays.
     */
    private void LoadShipToAddress() {
        try {
            cls_txn_so objSO = new cls_txn_so();
            Cursor cur = objSO.ShipToName(this, EchoPlusApp.getDBInstance(),
                    strCustCode);
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                intShiptoCode = cur.getCount();
                if (cur.getCount() == 1) {
                    strDefaultShipto = cur.getString(0);
                }
                cur.moveToNext();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so_add.LoadShipToName:" + ex.getMessage());
        }
    }

    /**
     * Builds the stock-level dialog once. Choosing a plant reloads its locations. Refresh needs a
     * product on the Item tab and non-empty plant and location lists; it then starts a
     * DownloadOperation behind a new progress dialog, or only shows the existing dialog if one is
     * still set.
     */
    private void initStkLvl() {
        try {
            stklvldialog = new Dialog(this, R.style.dialog);
            stklvldialog.setContentView(R.layout.frm_txn_so_stklvl);
            btnRefresh = (Button) stklvldialog
                    .findViewById(R.id.frm_txn_so_btnRefresh);
            spnStkSloc = (Spinner) stklvldialog
                    .findViewById(R.id.frm_txn_so_stklvl_spnsloc);
            spnPlant = (Spinner) stklvldialog.findViewById(R.id.frm_txn_so_stklvl_spnplant);
            spnPlant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    if (((ObjectClass) spnPlant.getSelectedItem()).getValue() != null)
                        LoadStorageLocation(((ObjectClass) spnPlant.getSelectedItem()).getValue());
                }
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    if (CheckNull(txtPrdCode.getText().toString().trim()).equals(""))
                    {
                        cls_dialog.Info(cls_so_old.this, "Please select product.");
                    }
                    else {
                        if (spnPlant.getCount() > 0
                                && spnStkSloc.getCount() > 0) {
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(
                                        cls_so_old.this);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage(getString(R.string.dl_msg_downloading));
                                progressDialog
                                        .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.show();
                                mTask = new DownloadOperation()
                                        .execute("");
                            } else {
                                progressDialog.show();
                            }
                        }
                    }
                }
            });
            LoadPlant();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void ThreadDownloadStock() {
        try {

            tdBackground = new Thread(new Runnable() {
                public void run() {
                    try {
                        if (isInternetOn() == true) {

                            cls_comsvr objComSvr = new cls_comsvr();
                            byte[] byteStock = DownloadStock();
                            if (byteStock != null && byteStock.length > 0) {
                                strStockLevel = objComSvr
                                        .GetXMLStockData(byteStock);
                                strStockLevel = strStockLevel.replace("/ 0", "");
                                DownloadStock.sendMessage(DownloadStock
                                        .obtainMessage());
                            }
                        } else {
                            progressHandlerInternetFailed
                                    .sendMessage(progressHandlerInternetFailed
                                            .obtainMessage());
                            Thread.sleep(2000);
                            progressDialog.cancel();
                            progressDialog.dismiss();
                            progressDialog = null;
                            tdBackground.stop();
                            tdBackground = null;
                            System.gc();
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();

                        DownbloadFailedprogressHandler
                                .sendMessage(DownbloadFailedprogressHandler
                                        .obtainMessage());
                    } catch (IOException e) {
                        e.printStackTrace();

                        DownbloadFailedprogressHandler
                                .sendMessage(DownbloadFailedprogressHandler
                                        .obtainMessage());
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();

                        DownbloadFailedprogressHandler
                                .sendMessage(DownbloadFailedprogressHandler
                                        .obtainMessage());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }

            });
        } catch (Exception ex) {
            ex.printStackTrace();
            cls_dialog.Err(this, "LoadDownloadTable:" + ex.getMessage());

        }
    }

    /**
     * True when network types 0 or 1 report connected or connecting.
     */
    public final boolean isInternetOn() {
        ConnectivityManager connec =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        connec.getActiveNetworkInfo();
        if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED ||
                connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED) {
            return true;
        } else if (
                connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED ||
                        connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED) {
            return false;
        } else {
            return false;
        }

    }

    /**
     * Asks the stock web service for one product's stock in the selected plant and storage
     * location, sending the product code as both ends of the range together with the sales rep
     * code, mobile id and password from cls_read_xml. The response text is base64-decoded into the
     * bytes the caller parses; an empty response or any error returns null.
     */
    public byte[] DownloadStock() {

        byte[] mBytes = null;
        new cls_read_xml();
        try {
            SoapObject request = new SoapObject("http://tempuri.org/", "DownloadStock");
            request.addProperty("strSalesrepCode", cls_read_xml.SalesrepCode());
            request.addProperty("strUserMobileCode", cls_read_xml.MobileID());
            request.addProperty("strUserPassword", cls_read_xml.Pwd());
            ObjectClass objPlant = (ObjectClass) adapterPlant
                    .getItem(spnPlant.getSelectedItemPosition());
            ObjectClass objWHS = (ObjectClass) adapterStkSLoc
                    .getItem(spnStkSloc.getSelectedItemPosition());
            request.addProperty("strPlantCode", objPlant.mValue);
            request.addProperty("strStrLocCode", objWHS.mValue);
            request.addProperty("strPrdGrpCode", "");
            request.addProperty("strPrdGrp4Code","");
            request.addProperty("strPrdCodeFrom", txtPrdCode.getText().toString().trim());
            request.addProperty("strPrdCodeTo", txtPrdCode.getText().toString().trim());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            HttpTransportSE androidHttpTransport = new HttpTransportSE(
                    cls_read_xml.AuthURL(), 1800000);

            androidHttpTransport.call("http://tempuri.org/DownloadStock",
                    envelope);

            if (envelope.getResponse().toString().length() > 0)
                return mBytes = org.kobjects.base64.Base64
                        .decode(envelope.getResponse().toString());
            else
                return mBytes;
        } catch (java.lang.OutOfMemoryError e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        }

        return mBytes;
    }

    public void DownloadFailed() {
        cls_dialog.Info(this, getString(R.string.strDownloadFailed));
    }

    /**
     * Plant items take their text from column 1 and their value from column 0.
     */
    public void LoadPlant() {
        try {
            List<ObjectClass> mPlant = new ArrayList<ObjectClass>();
            cls_txn_prd objPRD = new cls_txn_prd();

            cur = objPRD.GetProductPlant(this, EchoPlusApp.getDBInstance());
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                mPlant.add(new ObjectClass(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }
            adapterPlant = new ArrayAdapter<ObjectClass>(this,
                    R.layout.frm_spinner_text, mPlant);
            adapterPlant.setDropDownViewResource(
                    android.R.layout.simple_dropdown_item_1line);
            spnPlant.setAdapter(adapterPlant);
        } catch (Exception ex) {
            cls_dialog.Err(this, ex.getMessage());
        } finally {
            cur.close();
        }
    }

    /**
     * Storage locations use column 0 as both text and value.
     */
    public void LoadStorageLocation(String strPlant) {
        try {
            List<ObjectClass> mSloc = new ArrayList<ObjectClass>();
            cls_txn_prd objPRD = new cls_txn_prd();

            cur = objPRD.GetStorageLocation(this, strPlant,
                    EchoPlusApp.getDBInstance());
            cur.moveToFirst();
            while (cur.isAfterLast() == false) {
                mSloc.add(new ObjectClass(cur.getString(0), cur.getString(0)));
                cur.moveToNext();
            }
            adapterStkSLoc = new ArrayAdapter<ObjectClass>(this,
                    R.layout.frm_spinner_text, mSloc);
            adapterStkSLoc.setDropDownViewResource(
                    android.R.layout.simple_dropdown_item_1line);
            spnStkSloc.setAdapter(adapterStkSLoc);

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_Product_Detail.LoadStorageLocation:"
                    + ex.getMessage());
        } finally {
            cur.close();
        }
    }
    /**
     * Fills the edit dialog's product spinner and strProduct with one entry per line in table
     * order, so positions match dtSOSumm rows, and selects the row being edited.
     */
    private void populateEditSpinner() {
        mPrd.clear();
        if (dtSOSumm.getRowSize() > 0){
            strProduct = new String[dtSOSumm.getRowSize()];
            for (int i = 0; i < dtSOSumm.getRowSize(); i++) {
                strProduct[i] = dtSOSumm.getRow(i).get("prd_code") + " - "
                        + dtSOSumm.getRow(i).get("prd_name");
                editPrd editProduct=new editPrd(dtSOSumm.getRow(i).get("prd_name") +"(" + dtSOSumm.getRow(i).get("prd_code") +")",dtSOSumm.getRow(i).get("prd_code"));
                mPrd.add(editProduct);
            }
        }
        mAdapter = new ArrayAdapter<editPrd>(this, R.layout.frm_spinner_text, mPrd);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEditPrd.setAdapter(mAdapter);
        spnEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,int position, long arg3) {
                getRecordEdit(position);
            }
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spnEditPrd.setSelection(intEditRowSelected);
    }
    /**
     * Offers the strProduct texts as suggestions; a chosen suggestion's position is used as a row
     * index and loads that row.
     */
    private void populateEditActv() {
        if (strProduct.length > 0){
            actvEditPrd.setAdapter(new ArrayAdapter<String>(this,
                    android.R.layout.simple_dropdown_item_1line, strProduct));
            actvEditPrd
                    .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        public void onItemSelected(AdapterView<?> arg0,View arg1, int position, long arg3) {
                            getRecordEdit(position);
                            spnEditPrd.setSelection(position);
                        }
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });
            actvEditPrd
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
                            getRecordEdit(position);
                        }
                    });
        }
    }
    // Get Record For Editing
    private boolean getRecordEdit(int position) {
        // Loads row position into the edit dialog and reports whether the dialog should open. Free
        // lines, while the delete-FOC setup value is "0", and return lines are refused with a
        // message; package lines open their package screen under request code 2 instead. Other
        // lines fill the dialog and its spinners, and the shown net then has the row's discount
        // applied. Example: net_price 200.00 with "V" and "20" shows 180.00.
        try {
            intEditRowSelected = position;
            String strFOC = dtSOSumm.getRow(position).get("FOC").toString();
            String strPrdCode = dtSOSumm.getRow(position).get("prd_code").toString();
            String strPrdName = dtSOSumm.getRow(position).get("prd_name").toString();
            String strQty = dtSOSumm.getRow(position).get("qty").toString();
            String strListPrice = dtSOSumm.getRow(position).get("list_price").toString();
            String strNetPrice = dtSOSumm.getRow(position).get("net_price").toString();
            String strAmt = dtSOSumm.getRow(position).get("amt").toString();
            String strPkgCode = dtSOSumm.getRow(position).get("pkg_code").toString();
            String strPkgAQty= dtSOSumm.getRow(position).get("pkg_qty").toString();
            String strPkgType= dtSOSumm.getRow(position).get("pkg_type").toString();
            String strLineType=dtSOSumm.getRow(position).get("line_type_code").toString();
            String strOrdType = dtSOSumm.getRow(position).get("ord_type").toString();
            String strUOMCode = dtSOSumm.getRow(position).get("uom_code").toString();
            String strSLoc = dtSOSumm.getRow(position).get("sloc").toString();
            dtSOSumm.getRow(position).get("net_price").toString();
            // Keeps the row's group, so a free line added during the edit joins it.
            if (!dtSOSumm.getRow(position).get("dg_grp_ind").toString().equals(""))
                intRowNo = Integer.parseInt(dtSOSumm.getRow(position).get("dg_grp_ind").toString());
            strPriceChangeEditInd = dtSOSumm.getRow(position).get("list_price_ind").toString();
            strSOEditDiscType = dtSOSumm.getRow(position).get("disc_type").toString();
            strSOEditDiscAmt = dtSOSumm.getRow(position).get("disc_amt").toString();
            strSOEditUOMtmp = dtSOSumm.getRow(position).get("uom_code");
            strSOEditLineTypetmp = dtSOSumm.getRow(position).get("line_type_code");
            if (cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0") && strFOC.equals("F")) {
                cls_dialog.Info(this,getString(R.string.FOCRecordsEdit));
                return false;
            }
            else if (strOrdType.equals("RET")) {
                cls_dialog.Info(this,getString(R.string.RETRecordsEdit));
                return false;
            }
            else if (strPkgType.equals("Selective")) {
                Bundle rptData = new Bundle();
                rptData.putString("Pkg_Code",strPkgCode);
                rptData.putString("Edit","Y");

                Intent i = new Intent(this, cls_so_pkg_sel.class);
                Bundle txnBundle = new Bundle();
                i.putExtras(txnBundle);
                i.putExtras(rptData);
                i.putExtra("SOSumm", dtSOSumm);
                startActivityForResult(i, 2);
                return false;
            }
            else if (strPkgType.equals("Fixed")) {
                Bundle rptData = new Bundle();
                rptData.putString("Pkg_Code",strPkgCode);
                rptData.putString("Pkg_Qty",strPkgAQty);
                rptData.putString("Edit","Y");
                Intent i = new Intent(this, cls_so_pkg_fix.class);
                Bundle txnBundle = new Bundle();
                i.putExtras(txnBundle);
                i.putExtras(rptData);
                i.putExtra("SOSumm", dtSOSumm);
                startActivityForResult(i, 2);
                return false;
            }
            else {
                txtEditTitle.setText(
                        "("+strUOMCode+") "+strPrdName+" - "+ strPrdCode);
                txtSOEditPrdCode.setText(strPrdCode);
                txtSOEditPrdName.setText(strPrdName);
                txtSOEditAmt.setText(strAmt);
                txtSOEditNet.setText(strNetPrice);
                LoadSOEditProductUOM(strPrdCode,strUOMCode);
                LoadSOEditSLoc(strPrdCode,strSLoc);
                LoadSOEditLineType(strLineType);
                txtSOEditQty.setText(strQty);
                if (strPriceChangeEditInd.equals("C")) {
                    txtSOEditPrice.setEnabled(true);
                    btnEditPrice.setText(getString(R.string.txn_so_btn_change_price)+"(C)");
                }
                if (cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1"))
                    btnSOEditLineDisc.setEnabled(true);
                else
                    btnSOEditLineDisc.setEnabled(false);
                if (cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1"))
                    spnSOEditLineType.setEnabled(true);
                else
                    spnSOEditLineType.setEnabled(false);
            }
            // Apply the line discount to the displayed net price
            if (strSOEditDiscType.equals("P")){
                double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                double dNet = Double.parseDouble(strNetPrice.replace(",", ""));
                double dNetPrice = dNet - ((dDiscValue/ 100) * dNet);
                txtSOEditNet.setText((cls_format.formatCurrency(dNetPrice)).toString());
            }
            else if (strSOEditDiscType.equals("V")){
                double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                double dNet = Double.parseDouble(strNetPrice.replace(",", ""));
                double dNetPrice =  dNet - dDiscValue;
                txtSOEditNet.setText((cls_format.formatCurrency(dNetPrice)).toString());
            }
            if (!strPkgType.equals("Fixed") && !strPkgType.equals("Selective"))
                { txtSOEditPrice.setText(strListPrice); }
            // Marks the row as loaded, which turns off the edit UOM handler's repricing.
            intFirstTimeEdit = 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


	/**
	 * Row view for the pay term list showing name, code, net days and the two prox-date values
	 * from the arrays; it inflates a new row on each call.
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
			String strSwitchItem1 = strPayTermListName[position];
			String strSwitchItem2 = strPayTermListCode[position];
			String strSwitchItem3 = " " + strPayTermListDatePay[position];
			String strSwitchItem4 = " " + strPayTermListProxDateMonth[position];
			String strSwitchItem5 = " " + strPayTermListProxDateDay[position];

			View row = inflater.inflate(R.layout.frm_txn_so_pay_term_list_item,null);
			TextView label = (TextView) row.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);
			label.setText(strSwitchItem1);
			label = (TextView) row.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
			label.setText(strSwitchItem2);
			label = (TextView) row.findViewById(R.id.txn_so_pay_term_net_days_to_pay);
			label.setText(strSwitchItem3);
			label = (TextView) row.findViewById(R.id.txn_so_pay_term_prox_date_month);
			label.setText(strSwitchItem4);
			label = (TextView) row.findViewById(R.id.txn_so_pay_term_prox_date_day);
			label.setText(strSwitchItem5);

			return row;
		}
	}

	/**
	 * Input filter for money boxes: unsigned decimal digits with at most digits places after the
	 * point, 2 unless setDigits changes it. Example: in "12.3" another digit is accepted, in
	 * "12.34" it is refused; typing a point into "1234" is accepted after the second digit and
	 * refused after the first.
	 */
	public class MoneyValueFilter extends DigitsKeyListener {

		private int digits = 2;

		public MoneyValueFilter() {
			super(false, true);
		}

		public void setDigits(int d) {
			digits = d;
		}

		@Override
		public CharSequence filter(CharSequence source, int start, int end,
									Spanned dest, int dstart, int dend) {

			// The base filter drops characters other than digits and one point; its result, if
			// any, replaces the source.
			CharSequence out = super.filter(source, start, end, dest, dstart,
					dend);

			// if changed, replace the source
			if (out != null) {
				source = out;
				start = 0;
				end = out.length();
			}

			int len = end - start;

			// if deleting, source is empty
			// and deleting can't break anything
			if (len == 0) {
				// A deletion inserts nothing, so it cannot add decimal places.
				return source;
			}

			int dlen = dest.length();

			// Find the position of the decimal .
			for (int i = 0; i < dstart; i++) {
				if (dest.charAt(i) == '.') {
					// being here means, that a number has
					// been inserted after the dot
					// check if the amount of digits is right
					return (dlen - (i + 1) + len > digits) ? ""
							: new SpannableStringBuilder(source, start, end);

				}
			}

			for (int i = start; i < end; ++i) {
				if (source.charAt(i) == '.') {
					// being here means, dot has been inserted
					// check if the amount of digits is right
					if ((dlen - dend) + (end - (i + 1)) > digits)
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
	 * Builds the line edit dialog once and wires its views. The UOM, location and line type
	 * spinners report to this activity's onItemSelected; the price box starts disabled behind the
	 * money filter; the price and quantity watchers recompute amount and net; the price toggle
	 * switches manual pricing; Update and Cancel save or dismiss.
	 */
	private void initEditDialog(){
		dlgSOSumm = new Dialog(cls_so_old.this, R.style.dialog);
		dlgSOSumm.setCancelable(true);
		dlgSOSumm.setContentView(R.layout.frm_txn_so_edit_old);

		txtEditTitle = (TextView) dlgSOSumm
				.findViewById(R.id.frm_txn_so_edit_header);
		btnEditPrice = (Button) dlgSOSumm
				.findViewById(R.id.txn_so_btn_change_price);
		actvEditPrd = (AutoCompleteTextView) dlgSOSumm
				.findViewById(R.id.actvOrdEditProduct);
		spnEditPrd = (Spinner) dlgSOSumm.findViewById(R.id.spnOrdEditProduct);
		this.txtSOEditPrdCode = (EditText) dlgSOSumm
				.findViewById(R.id.txn_so_txt_prd_code);
		this.txtSOEditPrdName = (EditText) dlgSOSumm
				.findViewById(R.id.txn_so_txt_prd_desc);
		spnSOEditUOM = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_uom);
		spnSOEditUOM.setOnItemSelectedListener(this);
		spnSOEditSLoc = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_sloc);
		spnSOEditSLoc.setOnItemSelectedListener(this);
		spnSOEditLineType = (Spinner) dlgSOSumm
				.findViewById(R.id.txn_so_ddl_line_type);
		spnSOEditLineType.setOnItemSelectedListener(this);
		this.txtSOEditPrice = (EditText) dlgSOSumm
				.findViewById(R.id.txn_so_txt_price);
		MoneyValueFilter filter = new MoneyValueFilter();

		txtSOEditPrice.setFilters(new MoneyValueFilter[] { filter });
		txtSOEditPrice.setEnabled(false);
		txtSOEditAmt = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_amt);
		txtSOEditNet = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_net);
		tvSOEditBonus = (TextView) dlgSOSumm
				.findViewById(R.id.txn_so_lbl_bonus2);
		btnSOEditLineDisc = (Button) dlgSOSumm
				.findViewById(R.id.txn_so_edit_btn_line_discount);
		btnSOEditLineDisc.setOnClickListener(this);
		txtSOEditQty = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_qty);

		txtSOEditPrice.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

			}
		});

		txtSOEditQty.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		// Recomputes the edit amount and net from a typed price while a quantity is set; the row's
		// discount is not applied here.
		txtSOEditPrice.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			public void afterTextChanged(Editable s) {
				try {

					String strEditQty = txtSOEditQty.getText().toString();
					if (strEditQty.equals("") || strEditQty.equals("0")) {
						return;
					}
					String strPrice = txtSOEditPrice.getText().toString()
							.replace(",", "");
					String strQty = txtSOEditQty.getText().toString();

					if (strPrice.equals("")) {
						return;
					}
					if(!IsDouble(strPrice)) {
						txtAmt.setText("0.00");
					} else {
						if (strPrice.equals("0.00")) {
							txtAmt.setText("0.00");
						} else {
							if ((strPrice != null && strPrice.compareTo("") != 0)
									&& (strQty != null && strQty.compareTo("") != 0)) {

								Double dblUnitPrice = Double
										.parseDouble(txtSOEditPrice.getText()
												.toString().replace(",", ""));
								Double dblQty = Double.parseDouble(strQty);
								Double dblAmt = dblUnitPrice * dblQty;
								txtSOEditAmt.setText(cls_format.formatCurrency(
										dblAmt).toString());
								txtSOEditNet.setText(cls_format.formatCurrency(
										dblAmt).toString());


							}
						}
					}
				} catch (Exception ex) {
					ErrorMessage("cls_so.txtSOEditPrice.addTextChangedListener.afterTextChanged:"
							+ ex.getMessage());
				}
			}

		});

		// Reprices the edit line for a new quantity unless the price is manual, applies the line
		// type, then rebuilds amount and net with the row's own discount. Example: 3 at 40.00 with
		// "P" and "10" gives amount 120.00 and net 108.00.
		txtSOEditQty.addTextChangedListener(new TextWatcher() {

			public void beforeTextChanged(CharSequence s, int start, int count,
											int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
										int count) {
			}

			public void afterTextChanged(Editable s) {
				try {

					String strEditQty = txtSOEditQty.getText().toString();
					if (strEditQty.equals("") || strEditQty.equals("0")) {
						return;
					}
					if ((strEditQty != null && strEditQty
							.compareTo("") != 0)
							&& (!strPriceChangeEditInd.equals("C"))) {
						CheckPricing(
								txtSOEditPrdCode.getText().toString(),
								((Object) spnSOEditUOM.getSelectedItem()).getText(),
								strEditQty, "Yes");
					}
					LoadLineTypeInd(((Object) spnSOEditLineType.getSelectedItem())
							.getValue(), "Y");

					String strPrice = txtSOEditPrice.getText().toString();
					String strQty = txtSOEditQty.getText().toString();

					if (strPrice.equals("")) {
						return;
					}
					if (!IsDouble(strPrice)) {
						txtAmt.setText("0.00");
					} else {
						if (strPrice.equals("0.00")) {
							txtAmt.setText("0.00");
						} else {
							if ((strPrice != null && strPrice.compareTo("") != 0)
									&& (strQty != null && strQty.compareTo("") != 0)) {

								Double dblUnitPrice = Double
										.parseDouble(txtSOEditPrice.getText()
												.toString().replace(",", ""));
								Double dblQty = Double.parseDouble(strQty);
								Double dblAmt = dblUnitPrice * dblQty;
								txtSOEditAmt.setText(cls_format.formatCurrency(
										dblAmt).toString());
								txtSOEditNet.setText(cls_format.formatCurrency(
										dblAmt).toString());
								if (strSOEditDiscType.equals("P")) {
									double dDiscValue = Double
											.parseDouble(strSOEditDiscAmt);
									double dNetPrice = dblAmt
											- (dblAmt * (dDiscValue / 100));
									txtSOEditNet
											.setText(cls_format.formatCurrency(
													dNetPrice).toString());
								} else if (strSOEditDiscType.equals("V")) {
									double dDiscValue = Double
											.parseDouble(strSOEditDiscAmt);
									double dNetPrice = dblAmt - dDiscValue;
									txtSOEditNet
											.setText(cls_format.formatCurrency(
													dNetPrice).toString());
								}

							}
						}
					}
				} catch (Exception ex) {
					ErrorMessage("cls_so.txtSOEditQty.addTextChangedListener.afterTextChanged:"
							+ ex.getMessage());
				}
			}
		});

		// Toggles manual pricing in the edit dialog. Turning it off sets "P", closes the box and
		// reprices for the current quantity, with the net from ItemCalculateNetValueEDIT; turning
		// it on sets "C" and opens the box. The label text is built from the Item tab's price
		// button.
		btnEditPrice.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (txtSOEditPrice.isEnabled()) {
					strPriceChangeEditInd = "P";
					btnEditPrice.setText(btnPrice.getText().toString()
							.replace("(C)", ""));

					txtSOEditPrice.setEnabled(false);

					// recalculate only once a product code and its UOM list are available
					if (txtSOEditPrdCode.getText().toString().equals("")) {
						return;
					}
					if (spnSOEditUOM.getAdapter().isEmpty()) {
						return;
					}

					String strPrice = txtSOEditPrice.getText().toString();
					String strQty = txtSOEditQty.getText().toString();

					if (strQty.equals("") || strQty.equals("0")) {
						return;
					}
					if (strPrice.equals("")) {
						return;
					}

					if ((strQty != null && strQty.compareTo("") != 0)) {
						if (!strPriceChangeInd.equals("C")) {
							CheckPricing(
									txtSOEditPrdCode.getText()
											.toString(),
									((Object) spnSOEditUOM.getSelectedItem()).getText(),
									strQty, "Yes");
						}
						String strSelEditPrice = txtSOEditPrice.getText()
								.toString();
					}
					LoadLineTypeInd(((Object) spnSOEditLineType.getSelectedItem())
							.getValue(), "Y");

					strPrice = txtSOEditPrice.getText().toString();

					if (!IsDouble(strPrice)) {
						txtSOEditAmt.setText("0.00");
					} else {
						if (strPrice.equals("0.00")) {
							txtSOEditAmt.setText("0.00");
						} else {
							if ((strPrice != null && strPrice.compareTo("") != 0)
									&& (strQty != null && strQty.compareTo("") != 0)) {

								Double dblUnitPrice = Double.parseDouble(strPrice
										.replace(",", ""));
								Double dblQty = Double.parseDouble(strQty);
								Double dblAmt = dblUnitPrice * dblQty;
								txtSOEditAmt.setText(cls_format.formatCurrency(
										dblAmt).toString());
								ItemCalculateNetValueEDIT();
							}
						}
					}
				} else {
					strPriceChangeEditInd = "C";
					btnEditPrice.setText(btnPrice.getText().toString()
							+ "(C)");

					txtSOEditPrice.setEnabled(true);
				}
			}
		});

		// Saves the edit through btnSOEditOKOnClick.
		Button btnUpdate = (Button) dlgSOSumm
				.findViewById(R.id.txn_so_edit_ok);
		btnUpdate.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnSOEditOKOnClick(v);
			}
		});

		Button btnCancel = (Button) dlgSOSumm
				.findViewById(R.id.txn_so_edit_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				btnSOEditCancelOnClick(v);
			}
		});

	}

	/**
	 * Returns the text, or an empty string for null or the literal "null".
	 */
	private String CheckNull(String strInput) {
		String strResult = "";

		if ((strInput != null) && (strInput.equals("null") == false)
				&& (strInput.equals(null) == false))
			strResult = strInput;

		return strResult;
	}

	/**
	 * Row view for the package list: reuses a recycled row when given one and fills code,
	 * description, period start, minimum, free quantity and type from the arrays.
	 */
	private class SwitchAdapter extends ArrayAdapter<String> {
		Activity context;

		SwitchAdapter(Activity context) {
			super(context,
					android.R.layout.simple_expandable_list_item_1,
					strPkgCode);
			this.context = context;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String strSwitchItem1 = strPkgCode[position];
			String strSwitchItem2 = strPkgName[position];
			String strSwitchItem3 = " "+strPeriodFrom[position];
			String strSwitchItem5 = " "+strMinQty[position];
			String strSwitchItem6 = " "+strFOCQty[position];
			String strSwitchItem7 = " "+strPackageType[position];
			String strSwitchItem8 = " "+strPackageAmt[position] ;
			if (convertView != null) {
				try {
					TextView label = (TextView) convertView.findViewById(R.id.so_tv_pkg_code);
					label.setText(strSwitchItem1);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_desc);
					label.setText(strSwitchItem2);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_period);
					label.setText(strSwitchItem3);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_min_qty);
					label.setText(strSwitchItem5);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_foc);
					label.setText(strSwitchItem6);
					label = (TextView) convertView.findViewById(R.id.so_tv_pkg_type);
					label.setText(strSwitchItem7);
					return convertView;
				} catch (Exception ex) {
					Error("cls_so.getView:" + ex.getMessage());
				}
			} else {
				try {
					LayoutInflater inflater = context.getLayoutInflater();
					View row = inflater.inflate(
							R.layout.frm_txn_so_pkg_list_item, null);
					TextView label = (TextView) row.findViewById(R.id.so_tv_pkg_code);
					label.setText(strSwitchItem1);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_desc);
					label.setText(strSwitchItem2);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_period);
					label.setText(strSwitchItem3);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_min_qty);
					label.setText(strSwitchItem5);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_foc);
					label.setText(strSwitchItem6);
					label = (TextView) row.findViewById(R.id.so_tv_pkg_type);
					label.setText(strSwitchItem7);
					return row;
				} catch (Exception ex) {
					Error("cls_so.getView:" + ex.getMessage());
				}
			}

			return convertView;
		}
	}

	private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable t) throws T {
		throw (T) t;
	}


	// Downloads the stock level in the background and shows it on the stock button.
	private class DownloadOperation extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
		}

		/**
		 * Runs off the main thread: when connected, downloads the product's stock and parses it
		 * into strStockLevel; download and parse errors notify the failed-download handler, and
		 * strStockLevel keeps its previous text.
		 */
		@Override
		protected String doInBackground(String... params) {
			try {
				if (isInternetOn()) {
					cls_comsvr objComSvr = new cls_comsvr();
					byte[] byteStock = DownloadStock();
					if (byteStock != null && byteStock.length > 0) {
						strStockLevel = objComSvr.GetXMLStockData(byteStock);
						strStockLevel = strStockLevel.replace("/ 0", "");
					}
				}

				else {
					// With no connection the failure handler is notified and the progress dialog
					// is closed here, so nothing is parsed; onPostExecute releases it after the
					// handler has used it.
					progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed
							.obtainMessage());
					progressDialog.cancel();
					progressDialog.dismiss();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler
						.obtainMessage());
			} catch (IOException e) {
				e.printStackTrace();
				DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler
						.obtainMessage());
			} catch (XmlPullParserException e) {
				e.printStackTrace();
				DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler
						.obtainMessage());
			}
			return "";
		}

		@Override
		protected void onProgressUpdate(Void... values) {

		}

		/**
		 * Back on the main thread: shows the stock text alone on the stock button, closes and
		 * forgets the progress dialog so the next refresh starts a new task, and hides the stock
		 * dialog; any error here is ignored.
		 */
		@Override
		protected void onPostExecute(String result) {
			try {
				btnStklvl.setText(strStockLevel.trim());

				progressDialog.closeOptionsMenu();
				progressDialog.hide();
				progressDialog.cancel();
				progressDialog.dismiss();
				if (progressDialog != null) {
					progressDialog = null;
				}

				stklvldialog.hide();

			} catch (Exception e) {
			}
		}
	}
}
