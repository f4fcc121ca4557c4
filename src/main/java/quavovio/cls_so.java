/*
 * Holds the state of an order-entry screen: transaction and customer header fields, line entry,
 * discount and pay-term values, package arrays, delivery details, and the views and adapters that
 * show them. Small text/value classes feed the spinners and lists, so each shows a label while
 * keeping a code. The constructor builds three Handlers that a download of a stock level reports
 * to, so the progress dialog and the stock button change on the handler's thread. A date-picker
 * listener writes the chosen date into expiryDateCalendar and refreshes its label.
 */
package quavovio;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;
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

import dramerio.cls_datatable;
import dramerio.cls_db;

import cor_indexable_listview.IndexableListView;

import ep_next.com.R;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import revamp.EPActivityBase;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.TabHost.OnTabChangeListener;
import beldetix.cls_variable;
import pridetor.cls_dialog;
import obvitia.cls_format;
import android.content.DialogInterface;
import android.widget.Toast;
import beldetix.cls_gen_txn_no;
import ralnoria.cls_txn_so;
import java.util.HashMap;
import torsarel.cls_txn_barcode;
import torsarel.cls_txn_multiple_prd;
import android.graphics.drawable.Drawable;
import dalravel.cls_cust_dtl_general;
import valnerex.cls_mst_product;
import solmevo.cls_txn_history;
import android.text.InputFilter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import ralnoria.cls_txn_daily_txn_summ;
import datastructure.DailyTxnSummDataItem;
import src_help.cls_help;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import cyroza.cls_comsvr;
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
import android.view.Menu;
import android.widget.CompoundButton;
import java.text.SimpleDateFormat;
import java.util.Date;
import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.SectionIndexer;
import android.os.AsyncTask;

/**
 * Implements the click, item-selection, item-click, tab-change and focus listener interfaces, so
 * this one activity can be registered as the callback for all of its views.
 */
public class cls_so extends EPActivityBase implements  View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        AdapterView.OnItemClickListener,TabHost.OnTabChangeListener,View.OnFocusChangeListener {

    /**
     * The Handlers are created here with the no-argument constructor, which binds each one to the
     * Looper of the thread that constructs the activity, so their handleMessage bodies run on that
     * thread.
     */
    public cls_so() {
        // closes the progress dialog and shows the downloaded stock level
        DownloadStock = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The button text is the stock-level label followed by strStockLevel; as that
                // field starts as "0", a message sent before any value is stored shows the label
                // plus 0.
                btnStklvl.setText(getString(R.string.prd_stk_lvl) + strStockLevel);
                progressDialog.closeOptionsMenu();
                progressDialog.hide();
                progressDialog.cancel();
                progressDialog.dismiss();
                // Clearing the field means the next download must create a new ProgressDialog, and
                // each handler here expects progressDialog to be non-null when it runs.
                if (progressDialog != null) {
                    progressDialog = null;
                }
            }
        };
        // Only the dialog's message changes to the internet-failed text; the dialog stays up until
        // another message or call closes it.
        progressHandlerInternetFailed = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                progressDialog.setMessage(getString(R.string.strInternetFailed));
            }
        };
        // The dialog is closed and the field cleared before DownloadFailed runs, so that method is
        // reached with no progress dialog showing.
        DownbloadFailedprogressHandler = new Handler() {
            @Override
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
    }

    //declare data
    /**
     * Reassigned to a new connection by each product lookup and closed in that lookup's finally
     * block.
     */
    /**
     * Shared by every loader and by SaveSOTxn; each one replaces it with a freshly opened
     * connection, so only the most recent one is held here.
     */
    /**
     * Replaced with a new cls_db by each loading method, opened there and closed in its finally
     * block, so it only ever refers to the most recent connection.
     */
    /**
     * Each loader assigns a new connection here, opens it and closes it in its own finally block,
     * so the field never holds a connection open between calls.
     */
    /**
     * Each method replaces this with a fresh cls_db, opens it and closes it in its own finally
     * block.
     */
    /**
     * Replaced by a new cls_db on every bonus call and closed in that call's finally block, so it
     * holds no open connection between calls.
     */
    // DB
    /**
     * Shared database handle; each loader replaces it with a new instance, opens it and closes it
     * in its finally block, so two loaders must not overlap.
     */
    /**
     * Replaced by a new cls_db and opened at the start of each Load method, then closed in that
     * method's finally block, so no connection stays open between loads.
     */
    private cls_db DB;
    /**
     * Multiplier for grid column widths: 1 by default, 1.5 on large screens and 2 on extra-large
     * screens, set in onCreate before the columns are styled.
     */
    private float fscale = 1;
    /**
     * onKeyDown compares this with P, C, S and X, and LoadPayTermList compares it with K. A null
     * value would throw in onKeyDown before any comparison.
     */
    /**
     * LoadPayTermList treats "E" as edit mode.
     */
    /**
     * Both are read by SetupMenu to choose between the view-only menu and the editing menu.
     */
    /**
     * strMode and strTxnStatus gate deletion in mnuDeleteOnClick, which only allows it in mode "N"
     * or status "K".
     */
    /**
     * "N" selects the new-record save path; any other value takes the edit path.
     */
    /**
     * A value longer than one character replaces both header transaction dates at save.
     */
    /**
     * These hold header values that LoadSOHdr reads from the saved order; strCustCode is also the
     * key used when clearing proposed orders.
     */
    /**
     * Customer code passed to every bonus query in both methods; it must hold the current customer
     * before either runs.
     */
    /**
     * strCustCode is passed to every bonus query. strSOEditLineTypetmp holds the line type as
     * it was before the edit, and both temp fields are cleared at the end of every
     * AddProductAndBonusEdit call. strSOEditDiscType and strSOEditDiscAmt are copied into the
     * edited row.
     */
    // Customer
    /**
     * Customer type code, set by GetMinValueandCustType and passed to the customer-specific and
     * customer-group price queries.
     */
    /**
     * The value E marks edit mode, which ShowTxnHist checks when leaving the screen.
     */
    /**
     * strMode and strTxnStatus together lock the pay term dialog: when the mode is "E" and the
     * status is anything but "K", every control in it is disabled. strTxnStatus is also passed on
     * to each sub-screen.
     */
    private String strTxnNo, strSalesrepCode, strSalesAreaCode, strMode,
            strCustCode, strCustName, strContCode, strContName,
            strTxnStatus,  strGST, strCustTypeCode,strCustPayTerm,strBackDate;
    private String strVisitID;
    //declare datatable
    /**
     * Line table shown in the grid; its columns are added in onCreate and it is bound with
     * setDataSource, so its row count decides whether the Order tab opens first.
     */
    /**
     * The row columns read here are I (deletion mark), FOC, foc_ind, foc_uom, pkg_code, line_no,
     * prd_code, uom_code and line_type_code. The whole table goes into the Bundle on save.
     */
    /**
     * Holds every order line, keyed by column name; column "I" is "*" on ticked rows, and an empty
     * "FOC" marks an ordinary, non-free line.
     */
    /**
     * Order lines shown in dgSOSumm; sorted by line_no and saved with the header, then cleared
     * after save, exit or dialog actions.
     */
    /**
     * Rows shown in dgSOSumm. Both LoadSODtl and LoadSOTRADtl append to this table, so loading
     * both puts ordinary lines and return lines in one list.
     */
    /**
     * Summary rows of the order. Bonus lines sit in this same table and are told apart by the
     * value "F" in their "FOC" column.
     */
    /**
     * Rows of the order; dgSOSumm shows them and is refreshed after every add, and CalculateTotal
     * sums all of them.
     */
    //Edit Details
    private cls_datatable dtSOSumm = new cls_datatable();
    /**
     * Header discount rows with code, type, amount, condition and reason; columns are defined in
     * onCreate before any load runs.
     */
    /**
     * Cleared together with dtSOSumm when the back key is pressed in one of the statuses P, C, S
     * or X.
     */
    /**
     * Rows carry disc_type and disc_amt and are replaced as a whole when request 3 returns.
     */
    /**
     * Sent unchanged under the extra "HeaderDisc" to the header discount screen.
     */
    private cls_datatable dtSOHdrDisc = new cls_datatable();
    private cls_datatable dtSOHDR = new cls_datatable();
    /**
     * Shows dtSOSumm; whenever a child activity returns a new table, the grid is given it as its
     * source and refreshed.
     */
    /**
     * Grid over dtSOSumm, which must be refreshed after rows are added to the table.
     */
    /**
     * Grid that displays dtSOSumm. It is refreshed after the edited row has been written so
     * the new values show.
     */
    // Datagrid
    private cls_datagrid dgSOSumm;


    //declare layout control
    /**
     * Summary boxes written by CalculateTotal; txtTtlAmt is also read back by UpdateDailyTxnSumm
     * as the order total, so its formatted text must stay parseable once commas are removed.
     */
    // Product
    // Edit line
    /**
     * Edit-line boxes, filled instead of the entry boxes when CheckPricing or LoadLineTypeInd is
     * called in edit mode.
     */
    protected EditText etEAN, txtQty, txtOrdType, txtOrdNet, txtCustName, txtContractNo,
            txtTtlFOCQty, txtTtlAmt, txtTtlGSTAmt, txtTtlOrdQty,txtTtlDisc,txtRemarks,
            txtSOEditPrdCode,txtSOEditPrdName,txtSOEditQty,txtSOEditPrice,txtSOEditAmt,txtSOEditNet,
            txtPerson,txtPONo,txtDiscountValue,txtTxnNo,txtPayTerm,txtPayTermDate,txtPrdCode,txtPrdName,txtNet;
    protected TextView lblOrdType;


    protected Button btnSOEAN, btnZero,btnOne, btnTwo, btnThree, btnFour, btnFive,
            btnSix, btnSeven, btnEight, btnNine, btnDot, btnBack,btnPrdCode;
    private Button btnStklvl, btnRefresh,btnEditPrice;
    protected Button btnSOEditLineDisc;

    protected RadioButton rdoDiscValue,rdoDiscPercentage,rdoPayTermTerm,rdoPayTermDate;

    /**
     * Unit price text for the new line; it may hold thousands separators, so commas are stripped
     * before every parse.
     */
    // Amount
    private EditText etAmt,etCustomChangePrice;
    protected   cls_edit_text txtEANNo;
    protected cls_edit_text   txtPrice,txtAmt;
    private cls_edit_text etCustomPrice, txtCustomPrdCode;
    private cls_edit_text.cls_button  btnCustomPrice, btnNet ;
    protected   ListView lstPkgList,lstPayTerm;

    protected AlertDialog ActionDialog;
    private CharSequence[] ActionList;
    /**
     * Recreated on every press of the net-amount button, so the discount controls below always
     * point into the newest dialog.
     */
    /**
     * Dialog and controls are created again each time the pay term menu item is chosen, so these
     * fields refer to the latest dialog.
     */
    protected Dialog dlgSOReason,dlgSOSumm,dlgLineDisc,dlgPayTerm;
    private Dialog stklvldialog;
    /**
     * Static, so every instance of this class shares one TabHost and the most recently assigned
     * one wins.
     */
    /**
     * Static, so it holds the TabHost of the most recently created instance and can be reached
     * without a reference to the activity.
     */
    /**
     * Static, so it is shared by every instance of this class; each successful product selection
     * switches it to tab 0.
     */
    /**
     * Static, so every instance shares it; mnuSaveOnClick switches it to tab 2 before reading the
     * order net.
     */
    /**
     * Static, so it is shared by every instance of the screen; onTabChanged reads its current tab
     * tag on each change.
     */
    /**
     * Static so the action bar listener can switch it; it must be assigned before any tab is
     * selected.
     */
    public static TabHost tabHost;
    //EDIT SO
    private Spinner spnEditPrd, spnPrdGrp, spnStkSloc, spnPlant, spnAgency, spnwhs;
    //spinner
    // Spinner
    protected Spinner spnSOEditLineType, spnPackage,spnReason,spnPrdUOM, spnSOEditUOM,spnLineDiscReason,spnLineType,spnSLoc,spnSOEditSLoc;

    /**
     * Hold the line type, UOM, discount type and discount amount apart from the line itself while
     * a line is being edited.
     */
    /**
     * btnSOEditOKOnClick compares these with the current spinner selections and runs the duplicate
     * check only when one of them differs.
     */
    /**
     * "P" marks a percentage discount on the edited line and "V" a fixed value; any other content
     * means no discount is applied in CalculatePriceEdit.
     */
    /**
     * Discount amount for the edited line, stored as a currency-formatted string by
     * btnSOEditDiscOKOnClick.
     */
    /**
     * Copied from the selected row by getRecordEdit: the discount type ("P" or "V"), the discount
     * amount, and the row's UOM and line-type codes.
     */
    /**
     * Discount mode of the edited line: "P" treats strSOEditDiscAmt as a percentage and "V" as a
     * flat value, e.g. amount 200 with "P" and "10" nets 180, with "V" and "15" nets 185.
     */
    private String strSOEditLineTypetmp, strSOEditUOMtmp, strSOEditDiscType, strSOEditDiscAmt;


    /**
     * Cursor shared by LoadPlant and LoadStorageLocation, each of which reassigns it and closes it
     * in its finally block.
     */
    /**
     * Used only by initMnuPrd; LoadProductList declares its own local cursor with the same name.
     */
    private Cursor cur;
    /**
     * Both lists start empty rather than null, so code can add to them at once.
     */
    private ArrayList<String> aryPrd = new ArrayList<String>(), itemPrdDesc = new ArrayList<String>();
    /**
     * Starts false and is set true only by initPrdList when the lock setting is on. While it is
     * false, every product list load passes "%" as the agency.
     */
    private boolean prd_list_agency_filter=false;
    /**
     * mPrd holds editPrd pairs, and mAdapter is typed to show them; each entry displays its text
     * through toString.
     */
    /**
     * Edit-spinner items, rebuilt by populateEditSpinner in the same order as the rows of
     * dtSOSumm, so a spinner position is also a row index.
     */
    private List<editPrd> mPrd = new ArrayList<editPrd>();
    private ArrayAdapter<editPrd> mAdapter;
    /**
     * Size of the detail scroll view captured just before it is collapsed to 0x0, used to restore
     * it on the next toggle.
     */
    private int LayoutWidth = 0;
    private int LayoutHeight = 0;
    /**
     * Product group code to select again when LoadProductGroup rebuilds the spinner; it is
     * compared with the prd_grp_code column of each cursor row.
     */
    private String strPrevPrdGrp = "";


    /**
     * Display strings "code - name", one per summary row in row order, used as the autocomplete
     * source.
     */
    private  String[] strProductList,strProduct;
    /**
     * These arrays are hidden inside onActivityResult by local strings of the same names.
     */
    /**
     * Rebuilt on every LoadProductList call, sized to the cursor count. strPrdPrice holds the
     * formatted currency text rather than the raw price.
     */
    protected  String[] strPrdCode,strPrdDesc,strPrdPrice,strStkLvl;
    private ProgressDialog progressDialog;

    /**
     * Platform menu items that are also toggled by tab: Add on the Item tab, Delete on the Order
     * tab.
     */
    MenuItem mnuItemAdd, mnuItemDelete;
    /**
     * Minimum order net checked on save; at 0.00 any non-negative net passes.
     */
    /**
     * Stays 0.0 unless GetMinValueandCustType finds a non-empty minimum value for the customer.
     */
    private Double dMinValue = 0.0;
    /**
     * Index into dtSOSumm of the row being edited. Every write-back in AddProductAndBonusEdit
     * targets this row, so it must point at a valid row before the call.
     */
    /**
     * Index of the summary row last loaded by getRecordEdit; populateEditSpinner restores the
     * spinner to it after a rebuild.
     */
    protected int intEditRowSelected;
    /**
     * Position of the grid row most recently tapped, written by LvOnItemClick.
     */
    private Integer selected_row;
    /**
     * A label/code pair: toString returns the label, so an ArrayAdapter shows mText while getValue
     * gives the code behind the selected item. Being static, it holds no reference to the
     * activity.
     */
    /**
     * Display text and code for one product group; "All" uses the same string for both.
     */
    /**
     * Same text and value pair shape as Agency, kept as a separate type for product group choices.
     */
    public static class ProductGroup {

        private String mText;
        private String mValue;

        public ProductGroup(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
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
     * Same label/code shape as ProductGroup, kept as its own type for the agency adapter.
     */
    /**
     * Display text and code for one agency; its value is the agency argument for both the product
     * list and LoadProductGroup.
     */
    /**
     * Text and value pair whose toString() returns the text, so an ArrayAdapter shows the label
     * while getValue() carries the code.
     */
    public static class Agency {

        private String mText;
        private String mValue;

        public Agency(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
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
     * Same label/code shape, used by adapterWhs; toString supplies the text an adapter displays.
     */
    /**
     * Display text and code for one warehouse; the spinner shows the text and the product list
     * filter uses the value.
     */
    /**
     * Same text and value pair shape as Agency, used for warehouse choices.
     */
    public static class Warehouse {

        private String mText;
        private String mValue;

        public Warehouse(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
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
     * Each adapter shows its items through their toString, which returns the display text and not
     * the code.
     */
    protected ArrayAdapter<Warehouse> adapterWhs;
    protected ArrayAdapter<ProductGroup> adapterPrdGrp;
    protected ArrayAdapter<Agency> adapterAgency;
    /**
     * All these adapters share the ObjectClass item type, so one getValue call reads the code of
     * any selected entry.
     */
    /**
     * Read with isEmpty by the quantity watcher and the product search handler, so it must be
     * assigned before either runs with a product code present.
     */
    /**
     * When this adapter is empty, the edit duplicate check leaves line_type_code out of its match
     * condition.
     */
    /**
     * The UOM choices for the current product; request 1 checks whether it is empty to decide
     * whether a product can be entered further.
     */
    /**
     * Each item pairs a unit-of-measure label (text) with a unit price string (value) that is
     * parsed as a double; the edit-line UOM branch of onItemSelected also reads its items from
     * this adapter.
     */
    /**
     * Its emptiness is checked before re-pricing on lock, because the selected UOM item is read from
     * the spinner it fills.
     */
    /**
     * Checked with isEmpty() right after LoadProductUOM. Line type, storage location and quantity
     * reset only happen when it holds at least one entry.
     */
    protected ArrayAdapter<ObjectClass> adapterReason,adapterPlant, adapterLineType, adapterLineDisc, adapterPrdUOM,adapterStkSLoc, adapterSLoc;
    /**
     * A non-static inner class, unlike the three above: each instance keeps a reference to its
     * enclosing cls_so and can only be built through an instance of it.
     */
    /**
     * Pairs a display text with a value for spinner adapters. toString returns the text, so an
     * ArrayAdapter shows the text while code reads getValue or getText from the selected item; the
     * quantity watcher uses getText of the UOM item and getValue of the line type item.
     */
    /**
     * Pairs display text with a code for the spinners. toString returns the text, which is what an
     * ArrayAdapter shows. The edit handler reads getText for the unit and getValue for the line
     * type.
     */
    /**
     * Pairs a display text with a code; toString returns the text, so an ArrayAdapter shows the
     * text. The UOM spinner's text is used as the UOM code, while the line-type and reason
     * spinners use the value.
     */
    /**
     * Spinner item that pairs a display text with a stored code; ArrayAdapter renders it through
     * toString, so the spinner shows mText while getValue gives the code.
     */
    /**
     * Text/value pair for spinner adapters: toString returns the text, so ArrayAdapter shows it
     * while the value carries a code or a price.
     */
    /**
     * Spinner item pairing display text with a stored value; toString returns the text, so an
     * adapter shows the text while getValue gives the value.
     */
    /**
     * Spinner item that pairs a display label with a stored code. The edit method reads getValue
     * for the code columns and getText for the line type name.
     */
    // Spinner item holding a display text and a value
    /**
     * Spinner item that pairs a display text with a code. toString returns the text, so
     * ArrayAdapter shows mText, while getValue gives the code passed to the database and the SOAP
     * request.
     */
    /**
     * Text/value pair used as spinner items; toString returns the text so spinners show it, while
     * the UOM is read through getText and the line type through getValue.
     */
    /**
     * Non-static, so each instance needs an enclosing cls_so; these pairs fill adapterPrdUOM,
     * which shows getText() through toString().
     */
    public class ObjectClass {

        private String mText;
        private String mValue;

        public ObjectClass(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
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
     * Same label/code pair as ObjectClass, also an inner class tied to the enclosing instance;
     * used for the product list behind mAdapter.
     */
    /**
     * Same text/value pair for the edit-product spinner, where the value is the row's prd_code.
     */
    /**
     * One more text and value pair whose toString() gives the text; like ObjectClass it is an
     * inner class tied to a cls_so instance.
     */
    public class editPrd {

        private String mText;
        private String mValue;

        public editPrd(String Text, String Value) {
            mText = Text;
            mValue = Value;
        }

        public String getValue() {
            return mValue;
        }

        public void setValue(String mValue) {
            this.mValue = mValue;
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
     * These lists start null and are only usable after being assigned, so readers must check them
     * or run after they are filled.
     */
    private List<ObjectClass> mObjectLineDiscReason = null;
    /**
     * The UOM and line-type lists back the entry spinners and are cleared after each add or
     * rejected product code.
     */
    private List<ObjectClass> mObjectUOM = null;
    private List<ObjectClass> mObjectLieType = null;
    private List<ObjectClass> mObjectSLoc = null;
    private List<ObjectClass> mObjectReason = null;

    private ArrayAdapter<String> adapterPrd;
    /**
     * Every discount and order field starts empty except strDiscValue, which starts at "0.00", so
     * a header with no discount still carries a numeric value.
     */
    /**
     * Last entered line discount, prefilled into the discount dialog each time it opens; it starts
     * at "0.00" and an empty type, so the dialog first shows percentage with a zero value.
     */
    /**
     * "P" means a percentage discount and "V" a fixed amount; any other value leaves the amount
     * unchanged.
     */
    /**
     * Discount chosen for the new line through the dialog; strDiscValue starts at "0.00" until a
     * discount is accepted.
     */
    // Line Discount
    /**
     * Discount copied into each new product line; CalculateTotal treats it as a percentage of the
     * line amount when the type is P and as a flat amount otherwise, so the default 0.00 adds
     * nothing.
     */
    /**
     * getRecordEdit declares a local with this same name, so loading a row never changes this
     * field.
     */
    /**
     * These four indicators are sent to the remarks screen under inv_ind, desc_ind, ord_type and
     * ord_reason.
     */
    private String strCustDiscMode = "", strCustDiscAmt = "", strInvInd = "", strDescInd = "", strOrdType = "", strOrdReason = "", strDiscReason = "", strDiscType = "", strDiscValue = "0.00";

    /**
     * Descriptions in cursor order. They back ProductSwitchAdapter and its section index, so index
     * i here matches index i in strPrdCode.
     */
    private ArrayList<String> alPrdDesc;
    /**
     * The header pay-term fields start empty; the two Tmp fields below have no initial value and
     * stay null until assigned.
     */
    /**
     * Header payment term, kept as code, name, type and date; choosing a term from lstPayTerm sets
     * the type to "Term" and clears the date.
     */
    /**
     * Header pay term. After OK the type is "Date" or "Term"; the date is the typed text, parsed
     * as yyyy-MM-dd, and choosing Date clears the code.
     */
    private String strHdrPayTermCode = "";
    private String strHdrPayTermName = "";
    private String strHdrPayTermType = "";
    private String strHdrPayTermDate = "";
    /**
     * Copy of the code and name taken when the dialog opens; Cancel writes it back.
     */
    private String strHdrPayTermCodeTmp;
    private String strHdrPayTermNameTmp;

    /**
     * Stays "" when no payment-term row matches strCustPayTerm.
     */
    private String strCustMatchPayTerm ="";
    /**
     * Parallel arrays: the same index in each gives one pay term's code, name, day and month
     * values and pay date.
     */
    /**
     * Parallel arrays: index i in each holds one column of the cursor's i-th row.
     */
    /**
     * Parallel pay-term columns; SwitchPayTermAdapter takes its row count from strPayTermListCode
     * and indexes the rest by the same position.
     */
    private String[] strPayTermListCode,strPayTermListName,
            strPayTermListProxDateDay,strPayTermListProxDateMonth,
            strPayTermListDatePay;

    /**
     * Taken from column 2 of the payment-term row whose column 0 matches strCustPayTerm.
     */
    /**
     * Largest number of days ahead a pay term date may lie; it is checked only while
     * strCustMatchPayTerm is non-empty.
     */
    private int intCustPayTerm;
    /**
     * Parallel package arrays, null until loaded; index i across all of them describes one
     * package, including its period, minimum quantity and FOC quantity.
     */
    // --- End: ObjectClass ---//
    /**
     * Parallel arrays filled by LoadPackageHdr, one slot per package row, so index i in every
     * array describes the same package.
     */
    /**
     * Parallel package columns read by SwitchAdapter at the same index. They stay null until
     * filled, and SwitchAdapter's row count comes from strPkgCode, so every other array must be at
     * least that long.
     */
    protected  String[] strPkgCode = null;
    protected   String[] strPkgName = null;
    protected   String[] strPeriodFrom = null;
    protected   String[] strPeriodTo = null;
    protected   String[] strMinQty = null;
    //Value
    /**
     * Shadowed inside AddProductAndBonusEdit by a local String of the same name, so every
     * read or write there uses the local, not this array.
     */
    protected   String[] strFOCQty =null;
    protected   String[] strPackageType = null;
    protected   String[] strPackageTypeCode = null;
    protected   String[] strPackageAmt = null;
    /**
     * Discount fields for the line being entered; they are copied into new rows and reset to "",
     * "", "0.00" after each add.
     */
    /**
     * Delivery details sent to cls_so_add. strPostCode travels under the key "PO_BOX".
     */
    private    String strShipToCode ="";
    private   String strShipToName ="";
    private   String strAdd1 ="";
    private   String strAdd2 ="";
    private  String strAdd3 ="";
    private   String strAdd4 ="";
    private   String strCity ="";
    private     String strPostCode ="";
    /**
     * Partial delivery starts as "Y", while the other delivery fields start empty.
     */
    /**
     * Only this ship-to field starts non-empty, so an order with no ship-to chosen keeps partial
     * delivery as Y.
     */
    /**
     * Defaults to "Y"; SaveSOTxn writes "N" if it has been emptied.
     */
    /**
     * Partial delivery defaults to "Y" until LoadSOHdr overwrites it from the stored header.
     */
    /**
     * Partial delivery flag, "Y" until changed.
     */
    private   String strPartialDlvy ="Y";
    private  String strDlvryDate ="";
    private   String strUrgentFlat ="";
    private   String strRouteCode ="";
    /**
     * Used as txn_date_in when no back date is set.
     */
    private Calendar calDateIn;
    //Layout
    protected TextView txtBonus,tvSOEditBonus;
    /**
     * Edit-line UOM selection recalculates the price only while this is 0.
     */
    /**
     * Read by LoadLineTypeInd in edit mode; it starts at 0 like any int field.
     */
    /**
     * Set to 1 once getRecordEdit has loaded a row into the edit fields.
     */
    private int intFirstTimeEdit = 0;
    /**
     * Both calendars take the current date and time when the object is built; the pay-term date
     * listener below overwrites only the year, month and day of expiryDateCalendar.
     */
    /**
     * UpdateExpiryDateLabel formats this calendar into txtPayTermDate.
     */
    /**
     * Supplies the starting year, month and day of the pay term date picker.
     */
    protected Calendar expiryDateCalendar = Calendar.getInstance();
    protected Calendar editExpiryDateCalendar = Calendar.getInstance();
    private final String
            strClassName = "cls_so.";

    protected   Button btnLinearLine;

    /**
     * strPrdExc is passed unchanged to both product lookups in cls_txn_so; strReturnTxnNo keeps
     * the transaction number chosen under request 8.
     */
    /**
     * Return transaction linked to this order; lines carrying it in pkg_code are removed when the
     * linkage is cleared.
     */
    /**
     * Holds the first non-empty package code that LoadSODtl meets. It is only assigned while it
     * still matches the empty string.
     */
    private String strReturnTxnNo ="";
    /**
     * Reason code and name copied unchanged into each product row that AddProduct creates; free
     * lines get blanks instead.
     */
    private String strReasonCode ="";
    private String strReasonName ="";
    /**
     * Row number of the latest product line, set by AddProduct and reused by AddFOCProduct as
     * dg_grp_ind, so free lines join whichever product was added last.
     */
    //Row no saved
    private int intRowNo =0;

    private String strDefaultShipto ="";
    /**
     * Compared in mnuSaveOnClick: above 1 the user must pick a ship-to, and exactly 1 falls back
     * to strDefaultShipto.
     */
    /**
     * Holds the number of ship-to rows found for the customer, not a code.
     */
    private int intShiptoCode = 0;
    /**
     * Set to "0" in onCreate only when the lock setting txn_so_prd_exc_check is on; otherwise it
     * stays null.
     */
    /**
     * Passed unchanged as the last argument of both product queries.
     */
    private String strPrdExc = "%";

    AutoCompleteTextView actvEditPrd;
    private AutoCompleteTextView actPrdSearch;
    /**
     * When this is "C", the quantity watcher skips CheckPricing, so a price typed by hand is not
     * replaced on quantity change; any other value lets re-pricing run.
     */
    /**
     * "C" or "" keeps the current new-line price when recalculating; any other value makes
     * CalculatePrice call CheckPricing first.
     */
    /**
     * Price mode for the entry line, stored on each row as list_price_ind; when it is C,
     * LoadLineTypeInd keeps the typed price instead of recalculating it.
     */
    /**
     * Pricing indicator checked when the price field is locked again; CheckPricing runs on that path
     * only while it is not "C".
     */
    private String strPriceChangeInd = "P";
    /**
     * Edit-line counterpart of strPriceChangeInd; only "C" skips the CheckPricing call in
     * CalculatePriceEdit.
     */
    /**
     * Copied unchanged into the edited row's "list_price_ind" column.
     */
    /**
     * Edit-line counterpart of strPriceChangeInd; C likewise stops LoadLineTypeInd from calling
     * CalculatePriceEdit.
     */
    /**
     * Holds the row's list_price_ind; the value "C" unlocks the price field and marks the price
     * button with "(C)".
     */
    /**
     * Holds "C" while the price field is unlocked for manual entry and "P" after it is locked; it
     * starts empty, so the quantity watcher re-prices until the button is first used.
     */
    private String strPriceChangeEditInd = "";
    /**
     * Filled by LoadProductList; its adapter's getView reads strPrdCode, strPrdDesc, strPrdPrice
     * and strStkLvl by row position rather than reading its own items.
     */
    private  IndexableListView lvProduct;

    /**
     * Request identifiers; they are all different (ISELPKG_ID sits out of sequence at 10), and
     * they must stay unique so code keyed on them can tell each case apart.
     */
    private final int IPC_ID = 1;
    private final int IFIXPKG_ID = 2;
    private final int ISELPKG_ID = 10;
    private final int HDRDISC_ID = 3;
    private final int Add_ID = 4;
    private final int HDRRMKS = 5;
    private final int BARCODE_ID = 6;
    private final int BARCODE_ID2 = 7;
    private final int RET_ID = 8;
    private final int MULTIPLE_PRD_ID = 9;

    /**
     * Starts null; no background thread exists until one is assigned.
     */
    private Thread tdBackground=null;
    /**
     * The stock value DownloadStock shows on btnStklvl; it starts at "0" until a download stores
     * another value.
     */
    /**
     * Stock text parsed from the downloaded data, with every "/ 0" removed, ready for the
     * DownloadStock handler.
     */
    /**
     * Written by doInBackground and read by onPostExecute; it keeps its previous value when the
     * download returns nothing or fails.
     */
    private String strStockLevel = "0" ;
    private SwitchAdapter sa;

    /**
     * Package-private and assigned only in the constructor above.
     */
    Handler DownloadStock;
    /**
     * Receives an empty message from doInBackground when isInternetOn reports no connection.
     */
    Handler progressHandlerInternetFailed;
    Handler DownbloadFailedprogressHandler;


    //Menu
    protected   cls_menu Menu;

    protected cls_menu.cls_menu_item mnuEdit;
    protected cls_menu.cls_menu_item mnuDelete;
    protected cls_menu.cls_menu_item mnuSave;
    protected cls_menu.cls_menu_item mnuRet;
    protected cls_menu.cls_menu_item mnuAdd;
    protected cls_menu.cls_menu_item mnuCancel;
    protected cls_menu.cls_menu_item mnuReset;
    protected cls_menu.cls_menu_item mnuInfo;
    /**
     * Menu entries whose visibility onTabChanged switches by tab; each one may be null, so every
     * use is null-checked there.
     */
    protected cls_menu.cls_menu_item mnuPullMatrix;
    protected cls_menu.cls_menu_item mnuUnTick;
    protected cls_menu.cls_menu_item mnuTick;

    /**
     * Although named for pay terms, it writes the picked date into expiryDateCalendar and then
     * refreshes the expiry label.
     */
    protected DatePickerDialog.OnDateSetListener DatePicerPayTerm = new DatePickerDialog.OnDateSetListener() 
    		
    		{

        @Override
        public void onDateSet(DatePicker view, int year,
                              int monthOfYear, int dayOfMonth) {
            try {
                expiryDateCalendar.set(Calendar.YEAR, year);
                // DatePicker passes a zero-based month, the same convention Calendar.MONTH uses,
                // so no offset is needed; picking March passes 2, which Calendar reads as March.
                expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // UpdateExpiryDateLabel can throw ParseException; the catch only prints the trace,
                // so on failure the calendar already holds the new date but the label keeps its
                // old text.
                UpdateExpiryDateLabel();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };


    /*
     * Sets up a landscape sales order entry screen. It reads customer, visit and transaction values
     * from the launching intent, wires the product, price, quantity and discount inputs, and builds
     * four tabs. It defines the columns of the header, line and header-discount tables and binds the
     * line table to a grid. In mode "N" it gets a transaction number and loads proposed lines;
     * otherwise it loads the header, lines and header discounts of strTxnNo. Text watchers on price
     * and quantity recompute the line amount as unit price times quantity, and setup and lock settings
     * then enable or hide controls and may raise block dialogs.
     */
    /*
     * The activity is its own listener for clicks, spinner selections, list item clicks, tab changes
     * and focus changes. Its widget fields are looked up in onCreate, so they are null until onCreate
     * has run.
     */



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is fixed before the layout is inflated, so the landscape layout is the one
        // used.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        setContentView(R.layout.frm_txn_so);

        try {
            // Captures the moment the screen opened.
            this.calDateIn = Calendar.getInstance();

            final Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();
            // Without extras every value below stays null, including strMode and strTxnStatus,
            // which the mode checks later read.
            if (myBundle != null) {
                this.strCustCode = myBundle.getString("cust_code");
                this.strCustName = myBundle.getString("cust_name");
                this.strContCode = myBundle.getString("cont_code");
                this.strContName = myBundle.getString("cont_name");
                this.strVisitID = myBundle.getString("VISIT_ID");
                strTxnStatus = myBundle.getString("txn_status");
                this.strBackDate = myBundle.getString("back_date");
                this.strMode = myBundle.getString("mode");
                this.strTxnNo = myBundle.getString("Txn_No");
                this.strSalesAreaCode = myBundle.getString("sales_area_code");
                this.strGST = myBundle.getString("gst");
            }
            // An empty GST value becomes "0"; a null value is left as it is.
            if("".equals(strGST))
            {
                strGST = "0";
            }

            // The barcode field wraps an EditText with a search button at index 0; pressing it
            // loads the product for whatever barcode text is currently entered.
            txtEANNo = (cls_edit_text) findViewById(R.id.txn_so_txt_ean);
            cls_edit_text.cls_button btnEan = txtEANNo.newButton(R.drawable.ic_menu_search);
            txtEANNo.add(btnEan, 0);
            etEAN = txtEANNo.getEditText();
            etEAN.setHint(R.string.txn_so_txt_ean);
            etEAN.setOnClickListener(this);
            btnEan.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadPrdByBarcode(etEAN.getText().toString());
                }
            });

            btnLinearLine = (Button) findViewById(R.id.btnLinearLine);
            btnLinearLine.setOnClickListener(this);

            txtOrdType = (EditText) findViewById(R.id.txn_so_txt_ord_type);
            lblOrdType = (TextView) findViewById(R.id.txn_so_lbl_ord_type);

            spnPrdUOM = (Spinner) findViewById(R.id.txn_so_ddl_uom);
            spnPrdUOM.setOnItemSelectedListener(this);

            spnSLoc = (Spinner) findViewById(R.id.txn_so_ddl_sloc);
            spnSLoc.setOnItemSelectedListener(this);

            spnLineType = (Spinner) findViewById(R.id.txn_so_ddl_line_type);
            spnLineType.setOnItemSelectedListener(this);

            tabHost = (TabHost) findViewById(R.id.tabhostSO);

            // Same pattern as the barcode field: the search button passes the typed product code
            // to LoadPrdByCode.
            txtCustomPrdCode = (cls_edit_text) findViewById(R.id.txn_so_txt_prd_code);
            cls_edit_text.cls_button btnSearch = txtCustomPrdCode.newButton(R.drawable.ic_menu_search); //create a new button
            txtCustomPrdCode.add(btnSearch, 0);
            txtPrdCode = txtCustomPrdCode.getEditText();
            txtPrdCode.setOnClickListener(this);
            btnSearch.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    LoadPrdByCode(txtPrdCode.getText().toString());
                }
            });

            spnPackage = (Spinner) findViewById(R.id.txn_so_spn_package);
            // Package choices come from a fixed string array resource rather than from a table.
            ArrayAdapter<CharSequence> adapterPkg = ArrayAdapter.createFromResource(this, R.array.txn_so_pkg_array, R.layout.frm_spinner_text);
            adapterPkg.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spnPackage.setAdapter(adapterPkg);
            spnPackage.setOnItemSelectedListener(this);
            txtPrdName = (EditText) findViewById(R.id.txn_so_txt_prd_desc);

            txtPrice = (cls_edit_text) findViewById(R.id.txn_so_txt_price);
            btnCustomPrice = txtPrice.newButton(R.drawable.edit_out); //create a new button
            txtPrice.add(btnCustomPrice, 0);
            etCustomChangePrice = txtPrice.getEditText();
            // The price field starts disabled; only the edit button below turns it on.
            // MoneyValueFilter limits what can be typed, and the same filter type is used for the
            // discount value.
            etCustomChangePrice.setEnabled(false);
            etCustomChangePrice.setOnClickListener(this);

            MoneyValueFilter mvf = new MoneyValueFilter();
            etCustomChangePrice.setFilters(new MoneyValueFilter[]{mvf});

            // Enables the price field, makes it focusable by touch, moves focus to it and asks for
            // the soft keyboard so a custom price can be typed at once.
            btnCustomPrice.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    etCustomChangePrice.setEnabled(true);
                    etCustomChangePrice.setFocusable(true);
                    etCustomChangePrice.setCursorVisible(true);
                    etCustomChangePrice.setFocusableInTouchMode(true);
                    etCustomChangePrice.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(etCustomChangePrice, InputMethodManager.SHOW_IMPLICIT);
                }
            });

            txtQty = (EditText) findViewById(R.id.txn_so_txt_qty);

            txtAmt = (cls_edit_text) findViewById(R.id.txn_so_txt_line_amt);
            txtNet = (EditText) findViewById(R.id.txn_so_txt_net);

            btnNet = txtAmt.newButton(R.drawable.edit_out); //create a new button
            txtAmt.add(btnNet, 0);
            etAmt = txtAmt.getEditText();
            btnNet.setOnClickListener(this);
            // This listener is the one that stays on btnNet, because it is set after the line
            // above. Each press builds a new discount dialog from frm_txn_so_line_disc.
            btnNet.setOnClickListener(new OnClickListener() {


                public void onClick(View v) {
                    dlgLineDisc = new Dialog(cls_so.this);
                    dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
                    dlgLineDisc.setTitle("Please enter the discount");
                    dlgLineDisc.show();

                    // The dialog is shown before its views are looked up, and each press rebinds
                    // these fields to the new dialog's controls.
                    rdoDiscPercentage = (RadioButton)dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_percentage);
                    // Percentage is the default; the stored discount type below can switch it to
                    // value.
                    rdoDiscPercentage.setChecked(true);

                    rdoDiscValue = (RadioButton)dlgLineDisc.findViewById(R.id.txn_so_line_disc_rdo_value);
                    txtDiscountValue = (EditText)dlgLineDisc.findViewById(R.id.txn_so_line_disc_txt_value);
                    MoneyValueFilter mvf = new MoneyValueFilter();
                    // Same money filter as the price field, so discount input follows the same
                    // format rules.
                    txtDiscountValue.setFilters(new MoneyValueFilter[]{mvf});

                    spnLineDiscReason = (Spinner)dlgLineDisc.findViewById(R.id.txn_so_line_disc_spn_reason);
                    // LoadReason runs after spnLineDiscReason is bound, because it fills that
                    // spinner.
                    LoadReason();

                    Button btnOK = (Button)dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_ok);
                    // OK and Cancel only forward to btnOKOnClick and btnCancelOnClick, which
                    // receive the pressed view.
                    btnOK.setOnClickListener(new OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            btnOKOnClick(v);
                        }});

                    Button btnCancel = (Button)dlgLineDisc.findViewById(R.id.txn_so_line_disc_btn_cancel);
                    btnCancel.setOnClickListener(new OnClickListener(){

                        @Override
                        public void onClick(View v) {
                            btnCancelOnClick(v);
                        }});

                    // Restores the last chosen discount type: "P" checks percentage and "V" checks
                    // value; an empty type leaves the percentage default.
                    if(strDiscType != ""){
                        if(strDiscType== "P")
                            rdoDiscPercentage.setChecked(true);
                        if(strDiscType== "V")
                            rdoDiscValue.setChecked(true);
                    }

                    // Prefills the last discount value, so reopening the dialog shows the previous
                    // entry.
                    if(strDiscValue != "")
                        txtDiscountValue.setText(strDiscValue);



                }
            });
            txtBonus = (TextView) findViewById(R.id.txn_so_lbl_bonus2);


            txtPrice.setOnClickListener(this);
            btnSOEAN = (Button) findViewById(R.id.txn_so_btn_ean);
            btnSOEAN.setOnClickListener(this);
            // Recomputes the line amount whenever the price text changes, but only while a product
            // code is entered and the price control is enabled.
            etCustomChangePrice.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (txtPrdCode.getText().toString().equals("") == false) {
                        if (txtPrice.isEnabled()) {
                            String strPrice = etCustomChangePrice.getText().toString();
                            // Thousands separators are removed first, so a price such as
                            // "1,250.00" parses as 1250.00.
                            strPrice = strPrice.replace(",", "");
                            String strQty = txtQty.getText().toString();
                            // No amount is computed while quantity is empty or exactly "0", or
                            // while the price is empty; the amount field keeps its old value.
                            if (strQty.equals("") || strQty.equals("0")) {
                                return;
                            }
                            if(strPrice.equals("")){
                                return;
                            }
                            // Text that is not a number sets the amount to "0.00" instead of
                            // parsing.
                            if(IsDouble(strPrice) == false){
                                etAmt.setText("0.00");
                            }else  if (strPrice.equals("0.00")) {          //if price is zero, the amount is zero
                                etAmt.setText("0.00");

                            }
                            else if((strPrice == null) || (strPrice.compareTo("") == 0) || (strQty == null) || (strQty.compareTo("") == 0))
                            {
                            }
                            else
                            {
                                // Example: price "12.50" and quantity "4" give 12.5 × 4 = 50.0,
                                // which formatCurrency turns into the amount text; the same text
                                // is written to the net field, with no discount applied here.
                                Double dblUnitPrice, dblQty, dblAmt;
                                dblUnitPrice = Double.parseDouble(strPrice);
                                dblQty = Double.parseDouble(strQty);
                                dblAmt = dblUnitPrice * dblQty;
                                etAmt.setText(cls_format.formatCurrency(dblAmt).toString());

                                txtNet.setText(cls_format.formatCurrency(dblAmt).toString());
                            }

                        }
                    }
                }

            });
            // Recomputes the line when quantity changes, but only with a product code entered and
            // at least one UOM loaded.
            txtQty.addTextChangedListener(new TextWatcher() {
                public void afterTextChanged(Editable s) {
                    if (txtPrdCode.getText().toString().equals("") == false) {
                        if (adapterPrdUOM.isEmpty() == false) {
                            String strPrice = etCustomChangePrice.getText().toString();
                            String strQty = txtQty.getText().toString();
                            // Quantity empty or "0", or an empty price, stops the watcher before
                            // pricing. The search handler sets quantity to "0" on purpose, so
                            // selecting a product does not trigger re-pricing.
                            if (strQty.equals("") || strQty.equals("0")) {
                                return;
                            } else if(strPrice.equals("")){
                                return;
                            }else if ((strQty == null) || (strQty.compareTo("") == 0)) {
                            } else {
                                // Unless the price was changed by hand ("C"), the line is
                                // re-priced for the product code, the selected UOM text and the
                                // new quantity, with the flag "No".
                                if (strPriceChangeInd.equals("C") == false) {
                                    CheckPricing(txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), strQty, "No");
                                }
                                strPrice = etCustomChangePrice.getText().toString();

                            }
                            // Runs for every quantity that gets past the early returns, using the
                            // selected line type value and the flag "N".
                            LoadLineTypeInd(((ObjectClass) spnLineType.getSelectedItem()).getValue(), "N");
                            // The price is read again after the pricing and line type calls, so
                            // the amount uses whatever the price field holds at this point.
                            strPrice = etCustomChangePrice.getText().toString();
                            if(IsDouble(strPrice) == false){
                                etAmt.setText("0.00");
                            }else if (strPrice.equals("0.00")) {
                                etAmt.setText("0.00");
                            } else if((strPrice == null) || (strPrice.compareTo("") == 0) || (strQty == null) || (strQty.compareTo("") == 0))
                            {
                            }
                            else
                            {
                                // Example: price "10.00" and quantity "3" give 30.0, which is
                                // formatted into the amount field; ItemCalculateNetValue then
                                // works out the net value instead of copying the amount as the
                                // price watcher does.
                                Double dblUnitPrice, dblQty, dblAmt;
                                strPrice = strPrice.replace(",", "");
                                dblUnitPrice = Double.parseDouble(strPrice);
                                dblQty = Double.parseDouble(strQty);
                                dblAmt = dblUnitPrice * dblQty;
                                etAmt.setText(cls_format.formatCurrency(dblAmt).toString());
                                ItemCalculateNetValue();
                            }

                        }
                    }
                }

                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }
            });
            // Focus changes and clicks on quantity are routed to this activity's onFocusChange and
            // onClick.
            txtQty.setOnFocusChangeListener(this);
            txtQty.setOnClickListener(this);

            txtTxnNo = (EditText) findViewById(R.id.txn_so_txt_txn_no);

            txtCustName = (EditText) findViewById(R.id.txn_so_txt_cust_name);
            // Shows the customer name passed in the intent extras.
            txtCustName.setText(strCustName);

            txtRemarks = (EditText) findViewById(R.id.txn_so_txt_remarks);
            // Returning true for Enter consumes the key, so it is never handled by the remarks
            // field.
            txtRemarks.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) return true;     // Swallow the Enter key
                    return false;
                }
            });


            // Order totals fields: ordered quantity, free quantity, amount, discount, GST amount
            // and header net.
            txtTtlOrdQty = (EditText) findViewById(R.id.txn_so_txt_ttl_ord_qty);
            txtTtlFOCQty = (EditText) findViewById(R.id.txn_so_txt_ttl_foc_qty);
            txtTtlAmt = (EditText) findViewById(R.id.txn_so_txt_ttl_amt);
            txtTtlDisc = (EditText) findViewById(R.id.txn_so_txt_ttl_disc);
            txtTtlGSTAmt = (EditText) findViewById(R.id.txn_so_txt_gsc_amt);
            txtOrdNet = (EditText) findViewById(R.id.txn_so_txt_hdr_net);

            txtPONo = (EditText) findViewById(R.id.txn_so_txt_po);
            // As with remarks, Enter is consumed so it never reaches the PO number field.
            txtPONo.setOnKeyListener(new OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER) return true;     // Swallow the Enter key
                    return false;
                }
            });

            txtPerson = (EditText) findViewById(R.id.txn_so_txt_Person);

            txtContractNo = (EditText) findViewById(R.id.txn_so_txt_contract_number);

//Tab
            tabHost.setup();
            // Tabs get indexes in the order added: Item 0, Packaging 1, Order 2, Header 3. Later
            // code selects 2 when lines exist and 0 after a product search.
            newTab("Item", getResources().getDrawable(R.drawable.so_product), R.id.tabItem);

            newTab("Packaging", getResources().getDrawable(R.drawable.so_product), R.id.tabProduct);

            newTab("Order", getResources().getDrawable(R.drawable.so_summary), R.id.tabOrder);

            newTab("Header", getResources().getDrawable(R.drawable.so_report), R.id.tabSummary);

            tabHost.setOnTabChangedListener(this);

            // Opens on the Item tab; this is changed to Order further down if lines have been
            // loaded.
            tabHost.setCurrentTab(0);

            // Header table columns; these names are the keys used to read and write header values.
            dtSOHDR.addAllColumns(new String[]{"txn_no", "txn_status", "cust_code", "cont_code", "cont_name"
                    , "sales_area_code", "salesrep_code", "shipto_code", "shipto_date", "visit_id"
                    , "txn_date_in", "txn_date_out", "act_txn_date", "po_no", "ttl_ord_amt"
                    , "disc_amt", "pay_amt", "remarks", "print_count", "urgent_flag", "add_1"
                    , "add_2", "add_3", "add_4", "city", "postcode", "route_code", "gst_amt"
                    , "pay_term_code", "pay_term_name", "pay_date", "cust_disc_mode", "cust_disc_amt"
                    , "signature", "partial_dlvy", "txn_timestamp", "err_date", "err_flag", "err_desc"
                    , "inv_ind", "desc_ind","ord_type","ord_reason", "ord_person", "contract_no"});



            // Line table columns; the grid styles below refer to these names, so a column shown in
            // the grid has to be listed here.
            dtSOSumm.addAllColumns(new String[]{"I", "FOC", "line_no", "prd_code", "prd_name"
                    , "qty", "uom_code", "amt", "net_price", "disc_amt"
                    , "disc_type", "ord_type", "foc_type", "list_price", "list_price_ind"
                    , "ean_no", "batch_no", "foc_qty", "foc_ind", "foc_uom"
                    , "pkg_code", "pkg_qty", "pkg_type", "disc_reason", "line_type_code"
                    , "line_type_name", "dg_grp_ind", "foc_reason_code", "list_price_ind"
                    , "ext_foc_ind", "prd_reason_code", "prd_reason_name", "line_type_ind"
                    , "txn_timestamp", "sloc"});

            //Header discount

            dtSOHdrDisc.addAllColumns(new String[]{"I", "disc_code", "disc_type", "disc_amt", "disc_cond"
                    ,"reason_code","reason_name"});

            // Both tables start with no rows before any load or proposal fills them.
            dtSOSumm.clear();
            dtSOHdrDisc.clear();


//Data Grid
            Configuration config = getResources().getConfiguration();
            // Masking screenLayout leaves only the size class, which picks fscale: 1.5 for large
            // and 2 for extra-large screens.
            int intScreenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (intScreenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                fscale = (float) 1.5;
            }

            if (intScreenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                fscale = 2;
            }
            dgSOSumm = (cls_datagrid) findViewById(R.id.txn_so_summ);
            // Widths are base values times fscale; on a large screen prd_name gets 250 × 1.5 =
            // 375. ord_type, foc_type and ean_no get a width of 0, while dg_grp_ind (70) and
            // line_type_ind (0) use fixed widths that ignore fscale.
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_i), "I", fscale * 20);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_f), "FOC", fscale * 20);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_no), "line_no", fscale * 26);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_name), "prd_name", fscale * 250);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_qty), "qty", fscale * 65);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_uom), "uom_code", fscale * 50);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_amt), "amt", fscale * 65);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_net_price), "net_price", fscale * 70);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_disc_amt), "disc_amt", fscale * 150);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_disc_type), "disc_type", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_order_type), "ord_type", fscale * 0);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_sto_loc), "sloc", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_type), "foc_type", fscale * 0);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_lst_price), "list_price", fscale * 60);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_ean_no), "ean_no", fscale * 0);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_batch_no), "batch_no", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_ind), "foc_ind", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_uom), "foc_uom", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type), "line_type_name", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_pkg_code), "pkg_code", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_pkg_qty), "pkg_qty", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_pkg_type), "pkg_type", fscale * 50);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type_code), "line_type_code", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_dg_grp_ind), "dg_grp_ind", 70);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_foc_reason_code), "foc_reason_code", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_lst_price_ind), "list_price_ind", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_ex_foc_ind), "ext_foc_ind", fscale * 100);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_reason_code), "prd_reason_code", fscale * 150);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_reason_name), "prd_reason_name", fscale * 150);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_line_type_ind), "line_type_ind", 0);
            dgSOSumm.addColumnStyle(getString(R.string.cls_so_prd_code), "prd_code", fscale * 120);

            // The grid is bound to dtSOSumm only after all column styles are added, then refreshed
            // to draw the empty table.
            dgSOSumm.setDataSource(dtSOSumm);
            dgSOSumm.refresh();
            // Setup value "1" enables the line type spinner; any other value disables it.
            String strSO = cls_variable.retrieveSetupSettingValue("txn_so_line_type");
            if (strSO.equals("1"))
                spnLineType.setEnabled(true);
            else
                spnLineType.setEnabled(false);
            // Keeps the soft keyboard hidden when the screen opens.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            // matches treats "N" as a pattern, so only a mode of exactly "N" counts as a new
            // order.
            if (strMode.matches("N")) {
                dgSOSumm.setLvOnItemClickListener(
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int arg2, long arg3) {
                                LvOnItemClick(arg0, arg1, arg2, arg3);
                            }
                        }
                );
                dgSOSumm.setLvOnItemLongClickListener(
                        new OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                           int arg2, long arg3) {
                                return LvOnItemLongClick(arg0, arg1, arg2, arg3);
                            }
                        }
                );
                // The transaction number is fetched before proposed lines are loaded for the
                // customer; the matrix pull runs only when setting txn_so_pull_matrix is "1".
                GetTxnNo();
                LoadSOProposeOrder(strCustCode);
                if ((cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1"))) {
                    PullMatrix();
                }

            } else {

                // Header, lines and header discounts are all loaded for the same transaction
                // number from the intent.
                LoadSOHdr(strTxnNo);
                LoadSODtl(strTxnNo);
                LoadSOHdrDisc(strTxnNo);

                dgSOSumm.setLvOnItemClickListener(
                        new OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> arg0, View arg1,
                                                    int arg2, long arg3) {
                                LvOnItemClick(arg0, arg1, arg2, arg3);
                            }
                        }
                );           // Long click only when the transaction status is K
                // Status must be exactly "K" for the long-click listener to be attached.
                if (strTxnStatus.matches("K")) {
                    dgSOSumm.setLvOnItemLongClickListener(
                            new OnItemLongClickListener() {
                            @Override
                            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                                   int arg2, long arg3) {
                                return LvOnItemLongClick(arg0, arg1, arg2, arg3);
                                }
                            }
                    );
                }
            }
            // Runs in both modes, after the lines are loaded.
            GetMinValueandCustType();
            GetCustPayTerm();
            String strSloc = cls_variable.retrieveSetupSettingValue("txn_so_sloc");

            // Setup value "1" enables the storage location spinner; any other value disables it.
            if (strSloc.equals("1"))
                spnSLoc.setEnabled(true);
            else
                spnSLoc.setEnabled(false);

            String strBorrow = cls_variable.retrieveSetupSettingValue("txn_so_borrow_ind");
            // Unless setting txn_so_borrow_ind is "1", the order type field and its label are
            // removed from the layout.
            if(strBorrow.equals("1")==false)
            {
                txtOrdType.setVisibility(View.GONE);
                lblOrdType.setVisibility(View.GONE);
            }

            String strBlock = cls_variable.retrieveLockSettingValue("account_blocked");
            // Block checks run only when the lock setting account_blocked is "1"; a null indicator
            // is skipped, "Y" shows the customer block dialog and "R3" shows the cheque block
            // dialog.
            if (strBlock.equals("1")) {
                String strBlockInd = CustomerBlockInd();
                if(strBlockInd!=null) {
                    if (strBlockInd.equals("Y")) {
                        AlertDialog alert_confirm = ShowCustomerBlockConfirmDialogBox();
                        alert_confirm.show();
                    }
                }

                String strCheqInd = ChequeBlockInd();
                if(strCheqInd!=null) {
                    if (strCheqInd.equals("R3")) {
                        AlertDialog alert_confirm = ShowChequeBlockConfirmDialogBox();
                        alert_confirm.show();
                    }
                }
            }

            if(cls_variable.retrieveLockSetting("txn_so_prd_exc_check")==true){
                strPrdExc = "0";
            }

            // With at least one loaded or proposed line, the screen opens on the Order tab (index
            // 2).
            if (dtSOSumm.getRowSize() > 0) {
                tabHost.setCurrentTab(2);
            }

            // In mode "E" with a status other than "K", the line entry controls, PO number and
            // remarks are disabled.
            if(strMode.equals("E") && !strTxnStatus.equals("K"))
            {
                txtPrdCode.setEnabled(false);
                txtQty.setEnabled(false);
                txtPrice.setEnabled(false);
                spnPrdUOM.setEnabled(false);
                spnLineType.setEnabled(false);
                spnSLoc.setEnabled(false);
                btnSearch.setEnabled(false);
                txtPONo.setEnabled(false);
                txtRemarks.setEnabled(false);
            }

            // These init calls run after the mode checks, so they see the enabled state set above.
            initStkLvl();
            initEditDialog();
            initPrdList();
            initTabs();

            // Suggestions are expected as "code-desc"; the text is split on "-", with part 0 as
            // product code and part 1 as description. Example: "A100-Milk" gives code "A100" and
            // description "Milk".
            actPrdSearch = (AutoCompleteTextView)findViewById(R.id.frm_action_search_actSearch);
            actPrdSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    String str = (String)adapterView.getItemAtPosition(position);
                    String[] splitArray = str.split("-");
                    String strPrdCode = splitArray[0].toString();
                    String strPrdDesc = splitArray[1].toString();
                    if(strPrdCode != null)
                    {
                        txtPrdCode.setText(strPrdCode);
                        txtPrdName.setText(strPrdDesc);
                        // Product UOMs load first; only when at least one UOM exists are line
                        // type, quantity "0", storage locations and net "0" set. Switching to the
                        // Item tab happens either way.
                        LoadProductUOM(strPrdCode);
                        if(adapterPrdUOM.isEmpty() == false){
                            LoadLineType();
                            txtQty.setText("0");
                            LoadSLoc(strPrdCode);
                            txtNet.setText("0");
                        }
                        tabHost.setCurrentTab(0);
                    }
                }
            });



            // The product menu is set up last, after the search box is wired.
            initMnuPrd();
        } catch (Exception ex) {
            // Any exception aborts the rest of setup and is shown in an error dialog with its
            // message, prefixed by "cls_so.onCreate:".
            cls_dialog.Err(this, "cls_so.onCreate:" + ex.getMessage());
        }

    }

    /*
     * Runs an order-entry screen whose order lines live in the table dtSOSumm and are shown through
     * the grid dgSOSumm. Tapping a line toggles a deletion mark in column "I", and the mark spreads to
     * linked free-goods lines and to every line of the same package. Long-pressing a line opens an
     * edit dialog whose OK handler checks for duplicates, free goods on the first line and quantity
     * before rewriting the line and renumbering the table. Payment terms are read from the database
     * into parallel arrays, and the customer's term is preselected. Header strings and the line table
     * are saved to, and restored from, the instance-state Bundle.
     */
    /*
     * One activity handles clicks, spinner selections, list clicks, tab changes and focus changes, so
     * its handlers share the fields below, above all dtSOSumm, selected_row and the discount strings.
     */



    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("cust_code", strCustCode);
        savedInstanceState.putString("cust_name",strCustName);
        savedInstanceState.putString("cont_code", strContCode);
        savedInstanceState.putString("cont_name",strContName);
        savedInstanceState.putString("visit_id",strVisitID);
        savedInstanceState.putString("txn_status",strTxnStatus);
        savedInstanceState.putString("mode",strMode);
        savedInstanceState.putString("txn_no",strTxnNo);
        savedInstanceState.putString("sales_area_code", strSalesAreaCode);
        savedInstanceState.putString("gst", strGST);

        // The line table is stored whole under "DataTable", so it goes through Java serialization.
        savedInstanceState.putSerializable("DataTable",dtSOSumm);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null) {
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

            // This replaces the table reference, so the grid is rebound on the next line to the
            // restored object and no longer shows the old one.
            dtSOSumm = (cls_datatable) savedInstanceState.getSerializable("DataTable");
            dgSOSumm.setDataSource(dtSOSumm);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Strips thousands separators and applies the discount to the amount in etAmt. For example, an
     * amount of "1,000.00" with P and 10 gives 1000 - 100 = 900, and with V and 50 gives 950. An
     * empty or non-numeric amount makes Double.parseDouble throw.
     */
    private void ItemCalculateNetValue() {
        Double dDiscValue = Double.parseDouble(strDiscValue.toString().replace(",", ""));
        Double dNet = Double.parseDouble(etAmt.getText().toString().replace(",", ""));
        if (strDiscType.equals("P")) {
            double dNetPrice = dNet - (dNet * (dDiscValue / 100));
            txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else if (strDiscType.equals("V")) {
            double dNetPrice = dNet - dDiscValue;
            txtNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else {
            txtNet.setText(cls_format.formatCurrency(dNet).toString(
            ));
        }
    }

    /**
     * Rewrites line_no as 1..n in the table's row order, so rows numbered 1, 3, 4 become 1, 2, 3,
     * and then redraws the grid.
     */
    private void RefreshLine() {
        int i = 1;
        for (cls_datatable.cls_datarow dr : dtSOSumm.getAllRows()) {
            dr.set("line_no", String.valueOf(i));
            i = i + 1;
        }
        dgSOSumm.refresh();
    }

    /**
     * Same discount formula as ItemCalculateNetValue, but it reads the edit dialog's amount and
     * writes to its net field.
     */
    private void ItemCalculateNetValueEDIT() {
        Double dDiscValue = Double.parseDouble(strDiscValue.toString().replace(",", ""));
        Double dNet = Double.parseDouble(txtSOEditAmt.getText().toString().replace(",", ""));
        if (strDiscType.equals("P")) {
            double dNetPrice = dNet - (dNet * (dDiscValue / 100));
            txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else if (strDiscType.equals("V")) {
            double dNetPrice = dNet - dDiscValue;
            txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
        } else {
            txtSOEditNet.setText(cls_format.formatCurrency(dNet).toString());
        }
    }

    /**
     * The Yes button has an empty handler, so it only closes the dialog and the screen stays open.
     * No finishes the activity through CloseForm.
     */
    private AlertDialog ShowCustomerBlockConfirmDialogBox() {
        AlertDialog ShowConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(
                        getString(R.string.cls_so_warning))
                .setMessage(
                        R.string.strCustBlock)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .setNeutralButton(getString(R.string.cls_so_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CloseForm();

                            }
                        }).create();
        return ShowConfirmDialogBox;
    }

    /**
     * Same Yes/No behaviour as the customer warning, but with the cheque message.
     */
    private AlertDialog ShowChequeBlockConfirmDialogBox() {
        AlertDialog ShowConfirmDialogBox = new AlertDialog.Builder(this)
                .setTitle(
                        getString(R.string.cls_so_warning))
                .setMessage(
                        R.string.strChequeBlock)
                .setPositiveButton(getString(R.string.cls_so_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {

                            }
                        })
                .setNeutralButton(getString(R.string.cls_so_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CloseForm();

                            }
                        }).create();
        return ShowConfirmDialogBox;
    }


    private void CloseForm() {
        finish();
    }

    /**
     * Toggles the "I" mark on the tapped row: a row containing "*" is cleared and any other row is
     * set to "*". When setting txn_so_delete_foc is "0", rows whose FOC contains "F" are refused
     * in both directions. After a change, free-goods rows matching this row's foc_ind and foc_uom,
     * and all rows with the same pkg_code, receive the same mark.
     */
    public void LvOnItemClick(AdapterView<?> arg0, View view, int position, long id) {
        selected_row = position;

        if (dtSOSumm.getRow(selected_row).get("I").contains("*")) {
            // an FOC line cannot be marked for deletion unless the setup allows it
            if (dtSOSumm.getRow(selected_row).get("FOC").contains("F") && cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                cls_dialog.Info(cls_so.this, "Cannot select FOC to delete.");
            } else {
                dtSOSumm.getRow(selected_row).set("I", "");

                // foc_ind and foc_uom hold the product code and unit of the free-goods line linked
                // to this row, and they are used as its prd_code and uom_code.
                String strFOCPrdCode = dtSOSumm.getRow(selected_row).get("foc_ind").toString();
                String strFOCPrdUOM = dtSOSumm.getRow(selected_row).get("foc_uom").toString();
                dtSOSumm.getRow(selected_row).get("line_type_code").toString();


                // The match requires FOC "F", so only free-goods lines are affected and a paid
                // line with the same product and unit is left alone.
                HashMap<String, String> condition = new HashMap<String, String>();
                condition.put("prd_code", strFOCPrdCode);
                condition.put("uom_code", strFOCPrdUOM);
                condition.put("FOC", "F");
                cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

                for (cls_datatable.cls_datarow drRow : dr) {
                    drRow.set("I", "");
                }

                // The selected row carries this pkg_code too, so it is cleared again along with
                // every other line in its package.
                String strPackageCode = dtSOSumm.getRow(selected_row).get("pkg_code").toString();
                if (!strPackageCode.equals("")) {
                    HashMap<String, String> conditionPkg = new HashMap<String, String>();
                    conditionPkg.put("pkg_code", strPackageCode);
                    cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);

                    for (cls_datatable.cls_datarow drRow : drPkg) {
                        drRow.set("I", "");
                    }

                }
            }
        } else {
            if (dtSOSumm.getRow(selected_row).get("FOC").contains("F") && cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0")) {
                // an FOC line cannot be marked for deletion unless the setup allows it
                cls_dialog.Info(cls_so.this, "Cannot select FOC to delete.");
            } else {
                // Marking this row first means the cascades below only need to cover the lines
                // linked to it.
                dtSOSumm.getRow(selected_row).set("I", "*");

                String strFOCPrdCode = dtSOSumm.getRow(selected_row).get("foc_ind").toString();
                String strFOCPrdUOM = dtSOSumm.getRow(selected_row).get("foc_uom").toString();
                dtSOSumm.getRow(selected_row).get("line_type_code").toString();

                HashMap<String, String> condition = new HashMap<String, String>();
                condition.put("prd_code", strFOCPrdCode);
                condition.put("uom_code", strFOCPrdUOM);
                condition.put("FOC", "F");
                cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);
                // With no linked free-goods code, no free-goods rows are marked.
                if (!strFOCPrdCode.equals("")) {
                    for (cls_datatable.cls_datarow drRow : dr) {
                        drRow.set("I", "*");
                    }
                }

                // Marking one package line marks the whole package, so package lines are never
                // left partly marked by this handler.
                String strPackageCode = dtSOSumm.getRow(selected_row).get("pkg_code").toString();
                if (!strPackageCode.equals("")) {
                    HashMap<String, String> conditionPkg = new HashMap<String, String>();
                    conditionPkg.put("pkg_code", strPackageCode);
                    cls_datatable.cls_datarow[] drPkg = dtSOSumm.select(conditionPkg);
                    if (!strPackageCode.equals("")) {
                        for (cls_datatable.cls_datarow drRow : drPkg) {
                            drRow.set("I", "*");
                        }
                    }
                }
            }
        }
        // Redraws the grid so the changed marks show.
        dgSOSumm.refresh();
    }

    /**
     * formatShortDate is declared to throw ParseException, so callers of this method must handle
     * it.
     */
    private void UpdateExpiryDateLabel() throws ParseException {
        String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
        txtPayTermDate.setText(strToDate);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (!strTxnStatus.matches("P") && !strTxnStatus.matches("C") && !strTxnStatus.matches("S") && !strTxnStatus.matches("X")) {
                AlertDialog alert_exit = ShowExitConfirmDialogBox();
                alert_exit.show();
                return false;
            } else {
                if (strTxnStatus.matches("P") || strTxnStatus.matches("S")) {
                    dtSOSumm.clear();
                    dtSOHdrDisc.clear();
                }
                if (strTxnStatus.matches("C") || strTxnStatus.matches("X")) {
                    dtSOSumm.clear();
                    dtSOHdrDisc.clear();
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the edit dialog from the pressed row, shows it, and only then fills its spinners and
     * auto-complete fields; a refused row or a package row opens no dialog. Any failure is reported
     * in an error dialog. Returning true consumes the long press.
     */
    public boolean LvOnItemLongClick(AdapterView<?> arg0, View v, int position, long id) {
        try {
            if (position != -1 && getRecordEdit(position)) {
                dlgSOSumm.show();
                populateEditSpinner();
                populateEditActv();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LvOnItemLongClick:" + ex.getMessage());
        }
        return true;
    }

    /**
     * Opens the database, reads the payment terms, and sizes the five arrays to the cursor's row
     * count before filling them row by row. The local cur hides the field of the same name. In
     * edit mode the list is disabled unless the status is K.
     */
    private void LoadPayTermList() {
        try {
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            Cursor cur = objSO.PayTerm(this, DB);
            strPayTermListName = new String[cur.getCount()];
            strPayTermListCode = new String[cur.getCount()];
            strPayTermListDatePay = new String[cur.getCount()];
            strPayTermListProxDateMonth = new String[cur.getCount()];
            strPayTermListProxDateDay = new String[cur.getCount()];

            lstPayTerm = (ListView) dlgPayTerm.findViewById(R.id.txn_so_pay_term_list);
            cur.moveToFirst();
            int i = 0;
            while (!cur.isAfterLast()) {
                strPayTermListName[i] = cur.getString(0);
                strPayTermListCode[i] = cur.getString(1);
                strPayTermListDatePay[i] = cur.getString(2);
                strPayTermListProxDateMonth[i] = cur.getString(3);
                strPayTermListProxDateDay[i] = cur.getString(4);

                // A null or empty customer term skips matching, so nothing is preselected and
                // strCustMatchPayTerm stays "".
                if (strCustPayTerm != null && !strCustPayTerm.matches("")) {
                    // matches treats strCustPayTerm as a regular expression against the whole of
                    // column 0. If several rows match, the last one wins.
                    if (cur.getString(0).matches(strCustPayTerm)) {
                        // A non-numeric column 2 throws here, and the catch below reports it.
                        intCustPayTerm = Integer.parseInt(cur.getString(2));
                        strCustMatchPayTerm = cur.getString(0);

                        txtPayTerm.setText(cur.getString(0));
                        strHdrPayTermCodeTmp = cur.getString(0);
                        strHdrPayTermNameTmp = cur.getString(1);
                    }
                }
                cur.moveToNext();
                i++;
            }

            lstPayTerm.setAdapter(new SwitchPayTermAdapter(this));
            lstPayTerm.setItemsCanFocus(false);

            lstPayTerm.setOnItemClickListener(this);
            cur.close();
            if (strMode.equals("E")) {
                if (!strTxnStatus.equals("K")) {
                    lstPayTerm.setEnabled(false);
                }
            }
        } catch (Exception e) {
            cls_dialog.Err(cls_so.this, "cls_so.LoadPayTermList:" + e.getMessage());
            return;
        }
        finally {
            // Runs after the return in the catch block as well, so the database is closed on both
            // paths.
            DB.close();
        }
    }

    /**
     * The duplicate check runs only when the unit or line type differs from its value when the
     * dialog opened. It looks for a non-free line with the same product, unit and, when line types
     * exist, the same line type. The toast at the end is shown on every path except the two early
     * returns, including after the quantity messages.
     */
    private void btnSOEditOKOnClick(View v) {
        if (!strSOEditUOMtmp.equals(((ObjectClass) spnSOEditUOM.getSelectedItem()).getText().trim()) ||
                !strSOEditLineTypetmp.equals(((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue().trim())) {
            HashMap<String, String> condition = new HashMap<String, String>();
            condition.put("prd_code", txtSOEditPrdCode.getText().toString());
            condition.put("uom_code", ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText());
            // only match on line type when line types are available
            if (!adapterLineType.isEmpty()) {
                condition.put("line_type_code", ((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue());
            }
            // FOC "" limits the match to paid lines, so a free-goods line of the same product does
            // not count as a duplicate.
            condition.put("FOC", "");

            cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

            if (dr.length >= 1) {
                cls_dialog.Info(cls_so.this, getString(R.string.txn_so_product_selected));
                return;
            }
        }

        // no free goods on the first line item
        if (dtSOSumm.getRowSize() == 1 && txtSOEditAmt.getText().toString().equals("0.00")) {
            cls_dialog.Info(cls_so.this, getString(R.string.txn_so_first_line_free_goods));
            return;
        }
        // Quantity is checked as text, so only exactly "0" or an empty field is refused here.
        if (txtSOEditQty.getText().toString().equals("0")) {
            cls_dialog.Info(cls_so.this, getString(R.string.strKeyInQuantity));
            txtSOEditQty.setFocusable(true);
        } else if (txtSOEditQty.getText().toString().equals("")) {
            cls_dialog.Info(cls_so.this, getString(R.string.strKeyInQuantity));
            txtSOEditQty.setFocusable(true);
        } else {
            // After the line is rewritten, the grid is sorted by line_no and RefreshLine renumbers
            // the table and redraws the grid.
            AddProductAndBonusEdit(txtSOEditPrdCode.getText().toString(), ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(), txtSOEditQty.getText().toString());
            dgSOSumm.SortByASC("line_no");
            RefreshLine();
        }
        Toast.makeText(getApplicationContext(), "Updated", Toast.LENGTH_SHORT).show();
    }

    /**
     * Any failure while dismissing is only printed to the stack trace, and the user sees nothing.
     */
    private void btnSOEditCancelOnClick(View v){
        try {
            dlgSOSumm.dismiss();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Fills txtTxnNo with a number from cls_gen_txn_no for "SO". Any failure is reported in an
     * error dialog.
     */
    private void GetTxnNo(){
        try {
            txtTxnNo.setText(cls_gen_txn_no.GenTxnNo("SO"));
        }
        catch (Exception ex){
            cls_dialog.Err(cls_so.this, "cls_so.btnSOEditCancelOnClick:" + ex.getMessage());
        }
    }

    /*
     * A sales order entry screen that gathers order lines and header data from the activities it
     * starts and keeps the order totals and product entry fields in step with what they return.
     * onActivityResult is the hub: each request code puts a returned grid, header discount list,
     * ship-to block, header remarks or chosen product into the shared fields dtSOSumm, dtSOHdrDisc,
     * the strShipTo/strAdd fields and the product EditTexts. Product lookups by barcode or by code
     * open their own cls_db, fill the product fields when exactly one row matches, and hand off to a
     * chooser activity when several match; that activity answers through request 7 or 9.
     * CalculateHeaderDiscount reads the net and discount totals that CalculateTotal has just written,
     * so it must run after it. SetupMenu reads strMode and strTxnStatus, so both must be set before it
     * is called.
     */


    /**
     * Handles the result returned by a started activity
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        Bundle myReturnedData;
        String strPrdCode, strPrdDesc, strPrdGrpCode;

        super.onActivityResult(requestCode, resultCode, data);
        try{
            // Each request code matches the startActivityForResult call that launched the child; 7
            // comes from LoadPrdByBarcode and 9 from LoadPrdByCode when more than one product
            // matches.
            switch(requestCode){
                case 1:
                    if(resultCode == RESULT_OK){
                        // retrieve return data
                        myReturnedData = data.getExtras();
                        strPrdCode = myReturnedData.getString("Prd_Code");
                        strPrdDesc = myReturnedData.getString("Prd_Desc");
                        strPrdGrpCode = myReturnedData.getString("Prd_Grp_Code");
                        // A Prd_Code extra means a single product was picked; without it the child
                        // returned a whole summary table in SOSumm instead.
                        if(strPrdCode != null){
                            this.txtPrdCode.setText(strPrdCode);
                            this.txtPrdName.setText(strPrdDesc);
                            LoadProductUOM(strPrdCode);
                            // Line type, quantity, storage location and net are filled only when
                            // the product has at least one UOM; the tab still switches to 0 either
                            // way.
                            if(!this.adapterPrdUOM.isEmpty()){
                                LoadLineType();
                                this.txtQty.setText("0");
                                this.LoadSLoc(strPrdCode);
                                this.txtNet.setText("0");
                            }
                            tabHost.setCurrentTab(0);
                        }else{
                            // detail
                            dtSOSumm = (cls_datatable)myReturnedData.getSerializable("SOSumm");
                            dgSOSumm.setDataSource(dtSOSumm);
                            dgSOSumm.refresh();
                        }
                    }
                    break;
                case 2:
                    if(resultCode == RESULT_OK){

                        // retrieve return data
                        myReturnedData = data.getExtras();

                        dtSOSumm = (cls_datatable)myReturnedData.getSerializable("SOSumm");
                        dgSOSumm.setDataSource(dtSOSumm);
                        dgSOSumm.refresh();
                    }
                    break;
                case 3: //header discount
                    if(resultCode == RESULT_OK){

                        // The whole header discount list is replaced, then totals are recomputed
                        // before the header discount so CalculateHeaderDiscount starts from fresh
                        // line totals.
                        dtSOHdrDisc = (cls_datatable)data.getExtras().getSerializable("HeaderDisc");
                        // recalculate
                        this.CalculateTotal();
                        this.CalculateHeaderDiscount();
                    }
                    break;
                case 4: //shipto
                    if(resultCode == RESULT_OK){
                        myReturnedData = data.getExtras();
                        // ship to
                        this.strShipToCode = myReturnedData.getString("Ship_To_Code");
                        this.strShipToName = myReturnedData.getString("Ship_To_Name");
                        this.strAdd1 = myReturnedData.getString("Add1");
                        this.strAdd2 = myReturnedData.getString("Add2");
                        this.strAdd3 = myReturnedData.getString("Add3");
                        this.strAdd4 = myReturnedData.getString("Add4");
                        this.strCity = myReturnedData.getString("City");
                        this.strPostCode = myReturnedData.getString("PO_BOX");
                        this.strPartialDlvy = myReturnedData.getString("Partial_Dlvry");
                        this.strDlvryDate = myReturnedData.getString("dlvy_date");
                    }
                    break;
                case 5: //header remark
                    if(resultCode == RESULT_OK){
                        // header info
                        Bundle myHdrRmks = data.getExtras();
                        this.strInvInd = myHdrRmks.getString("inv_ind");
                        this.strDescInd = myHdrRmks.getString("desc_ind");
                        this.strOrdType = myHdrRmks.getString("ord_type");
                        this.strOrdReason = myHdrRmks.getString("ord_reason");
                        // Only the order type is shown on screen; the other header remark values
                        // stay in fields.
                        this.txtOrdType.setText(strOrdType);
                    }
                    break;
                case 6: //barcode scanner
                    if(resultCode == RESULT_OK){
                        // The scanner hands back its text in the SCAN_RESULT extra, which goes
                        // straight into the barcode lookup.
                        String strEANCode = data.getStringExtra("SCAN_RESULT");
                        // retrieve product by barcode
                        LoadPrdByBarcode(strEANCode);
                    }
                    break;
                case 7: //barcode scanner
                    // Returned by the chooser that LoadPrdByBarcode opens when a barcode matches
                    // several products; the chosen code goes through the code lookup.
                    Bundle myBarcode = data.getExtras();
                    LoadPrdByCode(myBarcode.getString("Prd_Code"));
                    break;

                case 8:
                    if(resultCode == RESULT_OK){
                        // retrieve return data
                        myReturnedData = data.getExtras();
                        strReturnTxnNo = myReturnedData.getString("txn_no");
                        // The returned transaction number is stored in strReturnTxnNo, its details
                        // are loaded, and the linkage is updated with R.
                        LoadSOTRADtl(strReturnTxnNo);
                        this.UpdateRetLinkage(strReturnTxnNo,"R");
                    }
                    break;
                case 9:
                    if(resultCode == RESULT_OK){
                        // retrieve return data
                        myReturnedData = data.getExtras();
                        // Returned by the chooser that LoadPrdByCode opens when a code matches
                        // several products.
                        String strReturnPrdCode = myReturnedData.getString("Prd_Code");
                        String strReturnPrdCodName =  myReturnedData.getString("Prd_Name");

                        this.txtPrdName.setText(strReturnPrdCodName);

                        // Mirrors the single-match path of the lookups: line type, UOM, quantity 0
                        // and storage location, then tab 0.
                        LoadLineType();
                        this.LoadProductUOM(strReturnPrdCode);
                        this.txtQty.setText("0");
                        this.LoadSLoc(strReturnPrdCode);
                        tabHost.setCurrentTab(0);

                        dgSOSumm.setDataSource(dtSOSumm);
                        dgSOSumm.refresh();
                    }
                    break;

                case 10:
                    if(resultCode == RESULT_OK){
                        // retrieve return data
                        myReturnedData = data.getExtras();

                        dtSOSumm = (cls_datatable)myReturnedData.getSerializable("SOSumm");
                        dgSOSumm.setDataSource(dtSOSumm);
                        dgSOSumm.refresh();
                    }
                    break;
            }
        }catch(Exception e){
            // Any failure in a branch, such as missing extras, is shown as an error dialog rather
            // than ending the activity.
            cls_dialog.Err(this,"cls_so.onActivityResult:" + e.getMessage());
        }
    }

    // calculate header discount
    private void CalculateHeaderDiscount(){
        // Accumulators for all header discount rows, split by kind.
        double dPercentage = 0.0;
        double dValue = 0.0;
        try{
            double dNet;
            // This local hides the field of the same name, so the field keeps its value here.
            String strDiscType ;
            // sum up the percentage and value discounts
            for (int i =0;i <  dtSOHdrDisc.getRowSize() ; i++){
                // Types are trimmed before comparing; rows whose type is neither P nor V add
                // nothing.
                strDiscType = dtSOHdrDisc.getRow(i).get("disc_type").trim();
                // percentage
                if (strDiscType.equals("P")){
                    // Grouping commas are stripped so text like 1,000.00 parses; several P rows
                    // add up, so 10 and 5 give 15 percent.
                    dPercentage += Double.parseDouble(dtSOHdrDisc.getRow(i).get("disc_amt").replace(",",""));
                }else if(strDiscType.equals("V")){
                    // value
                    dValue += Double.parseDouble(dtSOHdrDisc.getRow(i).get("disc_amt").replace(",",""));
                }
            }
            // With an empty order net field nothing is recalculated and both totals stay as they
            // are.
            if (! txtOrdNet.getText().toString().equals("")){
                // total net amt deduct by value discount first then calculate the percentage
                dNet = Double.parseDouble(txtOrdNet.getText().toString().replace(",",""));
                // all discount amount cannot exceed net amount
                if (dNet >= dValue  ){
                    dNet -= dValue;
                }else{
                    // A value discount larger than the net clamps the net to zero, which also
                    // skips the percentage step below.
                    dNet = 0.0;
                }

                // percentage applies to the amount left after the value discount
                double dTtlHdrDisc = 0.0;

                if (dNet > 0.0){
                    // calculate percentage discount
                    dTtlHdrDisc = dNet * (dPercentage / 100);
                    dNet -= dTtlHdrDisc;
                }
                // store result
                double dTtlDisc = 0.0;
                if (! txtTtlDisc.getText().toString().equals("")){
                    // The current total discount from the line summary is the base the header
                    // discounts are added to.
                    dTtlDisc = Double.parseDouble(txtTtlDisc.getText().toString().replace(",",""));
                }
                // disc = line sumary disc + value disc + percentage disc
                dTtlDisc = dTtlDisc + dValue + dTtlHdrDisc ;

                // Both fields are rewritten in currency format, which is why the parses above
                // strip commas.
                txtTtlDisc.setText(cls_format.formatCurrency(dTtlDisc).toString());
                txtOrdNet.setText(cls_format.formatCurrency(dNet).toString());
            }
        }catch(Exception e){
            cls_dialog.Err(this,"cls_so.CalculateHeaderDiscount:" + e.getMessage());
        }
    }

    /**
     * Looks up a scanned or typed barcode; the result count picks the path: one match fills the
     * product fields, several open a chooser, none clears the fields and warns.
     */
    private void LoadPrdByBarcode(String strBarcode) {
        try {
            Cursor curByBarcode;
            cls_txn_so objSO = new cls_txn_so();
            this.DB = new cls_db();
            this.DB.open();
            // The barcode entry field is set to the searched code before the result is examined.
            curByBarcode = objSO.RetrievePrdByBarcode(this, strBarcode, strPrdExc,this.DB);

            this.etEAN.setText(strBarcode);

            if (curByBarcode.getCount() == 1) {
                curByBarcode.moveToFirst();
                while (!curByBarcode.isAfterLast()) {
                    // When the exclusion check setting is on and the row is flagged with exc_ind
                    // 1, the product is rejected; the return still runs the finally block, so the
                    // connection is closed.
                    if (cls_variable.retrieveLockSetting("txn_so_prd_exc_check") &&
                            curByBarcode.getString(curByBarcode.getColumnIndex("exc_ind")).equals("1")) {
                        cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
                        this.txtPrdCode.setText("");
                        this.txtPrdCode.setText("");
                        this.txtPrdName.setText("");
                        return;
                    }

                    // Code and name are copied only when present and non-empty, leaving whatever
                    // the field already holds otherwise.
                    if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")) != null &&
                            curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")).compareTo("") != 0) {
                        txtPrdCode.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_code")));
                    }

                    if (curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")) != null &&
                            curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")).compareTo("") != 0) {

                        this.txtPrdName.setText(curByBarcode.getString(curByBarcode.getColumnIndex("prd_name")));
                    }
                    curByBarcode.moveToNext();
                }
                // The UOM and storage location are loaded from the code now shown in txtPrdCode,
                // which was filled from the matched row above.
                LoadLineType();
                this.LoadProductUOM(txtPrdCode.getText().toString());
                this.txtQty.setText("0");
                this.LoadSLoc(txtPrdCode.getText().toString());
                tabHost.setCurrentTab(0);
            } else if (curByBarcode.getCount() > 1) {
                Intent i = new Intent(this, cls_txn_barcode.class);
                // The cursor is handed to the chooser through a static field, and its choice comes
                // back as request 7.
                cls_txn_barcode.curBarcode = curByBarcode;
                startActivityForResult(i, 7);
            } else {
                this.etEAN.setText("");
                this.txtPrdCode.setText("");
                this.txtPrdName.setText("");
            }

            // The warning is tested separately from the branch above so that it shows after the
            // fields have been cleared.
            if (curByBarcode.getCount() < 1) {
                cls_dialog.Warning(this, getString(R.string.strUnknownBarcode));
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadPrdByBarcode:" + ex.getMessage());
        } finally {
            // Runs on every path, including the early exclusion return and any exception.
            this.DB.close();
        }
    }

    /**
     * Same flow as the barcode lookup but keyed on product code; a multi-row result goes to
     * cls_txn_multiple_prd and comes back as request 9.
     */
    private void LoadPrdByCode(String strPrdCode) {
        Cursor curByPrd;
        try {

            cls_txn_so objSO = new cls_txn_so();
            this.DB = new cls_db();
            this.DB.open();
            curByPrd = objSO.RetrievePrdByPrd(this, strPrdCode, strPrdExc, this.DB);
            // The searched code is shown at once, then replaced by the matched row's code when
            // there is exactly one match.
            txtPrdCode.setText(strPrdCode);
            if (curByPrd.getCount() == 1) {
                curByPrd.moveToFirst();
                while (!curByPrd.isAfterLast()) {

                    // Same exclusion rule as the barcode lookup: with the setting on, a row with
                    // exc_ind 1 clears the fields and stops before any UOM or line type is loaded.
                    if (cls_variable.retrieveLockSetting("txn_so_prd_exc_check") &&
                            curByPrd.getString(curByPrd.getColumnIndex("exc_ind")).equals("1")) {
                        cls_dialog.Warning(this, getString(R.string.strExclusionPrdCode));
                        this.txtPrdCode.setText("");
                        this.txtPrdCode.setText("");
                        this.txtPrdName.setText("");
                        return;
                    }

                    if (curByPrd.getString(curByPrd.getColumnIndex("prd_code")) != null &&
                            curByPrd.getString(curByPrd.getColumnIndex("prd_code")).compareTo("") != 0) {
                        txtPrdCode.setText(curByPrd.getString(curByPrd.getColumnIndex("prd_code")));
                    }

                    if (curByPrd.getString(curByPrd.getColumnIndex("prd_name")) != null &&
                            curByPrd.getString(curByPrd.getColumnIndex("prd_name")).compareTo("") != 0) {

                        this.txtPrdName.setText(curByPrd.getString(curByPrd.getColumnIndex("prd_name")));
                    }

                    curByPrd.moveToNext();
                }
                LoadLineType();
                this.LoadProductUOM(txtPrdCode.getText().toString());
                this.txtQty.setText("0");
                this.LoadSLoc(txtPrdCode.getText().toString());
                tabHost.setCurrentTab(0);
            } else if (curByPrd.getCount() > 1) {
                // The chooser reads the searched code from this static field instead of from the
                // intent.
                cls_txn_multiple_prd.strMultiplePrdCode = strPrdCode;

                Intent i = new Intent(this, cls_txn_multiple_prd.class);
                startActivityForResult(i, 9);
            } else {
                this.txtPrdCode.setText("");
                this.txtPrdCode.setText("");
                this.txtPrdName.setText("");
            }

            // Zero rows means the code is unknown; the fields were already cleared in the branch
            // above.
            if (curByPrd.getCount() < 1) {
                cls_dialog.Warning(this, getString(R.string.strUnknownPrdCode));
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadPrdByPrd:" + ex.getMessage());
        } finally {
            // Closes the connection opened at the top of this lookup on every path.
            this.DB.close();
        }
    }

    /**
     * Creates every menu button and the action list dialog, wires each button to its handler, then
     * adds buttons depending on mode and status; it needs strMode and strTxnStatus to be non-null.
     */
    public void SetupMenu() throws Exception {

        // Menu
        Menu = new cls_menu(this);
        mnuAdd = Menu.newMenuItem(R.drawable.btn_btm_add);
        mnuSave = Menu.newMenuItem(R.drawable.btn_btm_save);
        mnuReset =  Menu.newMenuItem(R.drawable.btn_btm_clear);
        mnuEdit = Menu.newMenuItem(R.drawable.btn_btm_edit);
        mnuDelete =  Menu.newMenuItem(R.drawable.btn_btm_delete);
        mnuInfo = Menu.newMenuItem(R.drawable.btn_btm_info);
        mnuTick = Menu.newMenuItem(R.drawable.btn_btm_tick);
        mnuUnTick = Menu.newMenuItem(R.drawable.btn_btm_untick);
        mnuRet = Menu.newMenuItem(R.drawable.btn_btm_ret);
        mnuPullMatrix = Menu.newMenuItem(R.drawable.btn_btm_add);

        // action view
        List<String> actions = new ArrayList<String>();
        // The order of these strings sets the positions 0 to 2 that ActionDialogOnClick receives.
        actions.add(getString(R.string.txn_mss_cust_dtl));
        actions.add(getString(R.string.txn_mss_prd));
        actions.add(getString(R.string.txn_mss_txn_hist));

        this.ActionList = actions.toArray(new CharSequence[actions.size()]);
        this.ActionList = actions.toArray(new CharSequence[actions.size()]);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.txn_mss_action_view));
        builder.setItems(ActionList, new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                ActionDialogOnClick(position);
            }
        });
        // The dialog is built once here and kept in ActionDialog so it can be shown later without
        // being rebuilt.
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

        // Any mode other than N with any status other than K gives a view-only screen with just
        // the info button; otherwise the full editing menu is added.
        if(!strMode.equals("N") && !strTxnStatus.equals("K")){
            Menu.addMenuItem(this.mnuInfo,cls_menu.RIGHT);
        }else {
            Menu.addMenuItem(mnuAdd);
            Menu.addMenuItem(mnuTick);
            Menu.addMenuItem(mnuUnTick);
            Menu.addMenuItem(mnuDelete);
            Menu.addMenuItem(mnuRet);
            Menu.addMenuItem(mnuPullMatrix,cls_menu.RIGHT);
            Menu.addMenuItem(mnuSave, cls_menu.RIGHT);
            Menu.addMenuItem(mnuInfo, cls_menu.RIGHT);

            // These editing buttons are added but start hidden, so they take their place in the
            // menu before being shown.
            mnuPullMatrix.hide();
            mnuDelete.hide();
            mnuRet.hide();
            mnuTick.hide();
            mnuUnTick.hide();
            mnuRet.hide();
        }
        // Must run after all items are added, since the menu is built from the items it holds at
        // this point.
        Menu.create();

    }
    /**
     * Click handler for the pull matrix button, which starts hidden in the editing menu.
     */
    private void mnuPullMatrixOnClick(View v){

        PullMatrix();

    }

    /*
     * Drives a sales-order entry screen for one customer. Order lines live in the in-memory table
     * dtSOSumm, which the dgSOSumm grid displays, and the menu handlers add, tick, untick and delete
     * rows in that table. Adding a product runs a chain of checks: UOM, quantity, first-line amount,
     * product validity and duplicate line. It then either adds the line directly or, when matrix
     * pulling is on and the product is outside the customer's matrix, first asks for a reason in a
     * dialog. PullMatrix seeds zero-quantity rows from the customer's product matrix. Saving checks
     * the order net against a minimum and, if enabled, the ship-to code before showing a confirmation
     * dialog.
     */
    /*
     * The activity registers itself as click, item-selected, item-click, tab-change and focus
     * listener, and the menu handlers shown are private methods that take the clicked View.
     */

    /**
     * Reads the customer's product matrix, where cursor columns 0 to 3 are product code, name, UOM
     * code and UOM price, and turns each entry into an order row.
     */
    private void PullMatrix() {
        cls_txn_so objSO;

        try {
            objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            Cursor cur = null;

            cur = objSO.rtrvProductMatrix(this, strCustCode, DB);

            cur.moveToFirst();
            int i = 0;
            while (!cur.isAfterLast()) {

                String strPrdCode, strPrdName, strPrdUOMCode, strPrdUOMPrice;

                strPrdCode = cur.getString(0);
                strPrdName = cur.getString(1);
                strPrdUOMCode = cur.getString(2);
                strPrdUOMPrice = cur.getString(3);

                // A matrix entry is looked up by product, UOM, blank line type and blank FOC, the
                // same key an ordinary added line has.
                HashMap<String, String> condition = new HashMap<String, String>();

                condition.put("prd_code", strPrdCode);
                condition.put("uom_code", strPrdUOMCode);
                condition.put("line_type_code", "");
                condition.put("FOC", "");

                cls_datatable.cls_datarow[] drCount = dtSOSumm.select(condition);

                if (drCount.length > 0) {
                  cur.moveToNext();
                  continue;
                }

                cls_datatable.cls_datarow dr;

                // New rows carry the matrix list price but quantity "0" and amount and net price
                // "0.00", so they add nothing to the order value until edited; the current
                // discount fields are copied in.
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
                cur.moveToNext();
                i++;
            }

            // The grid is refreshed once after the whole cursor has been walked.
            dgSOSumm.refresh();

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.PullMatrix:" + ex.getMessage());
            return;
        } finally {
            // The finally block closes the connection on every exit, including the error path.
            DB.close();
            DB = null;
        }
    }
    /**
     * Opens the action dialog, whose chosen position is handled by ActionDialogOnClick.
     */
    private void mnuInfoOnClick(View v)
    {
        ActionDialog.show();
    }
    /**
     * Position 0 opens the customer detail screen with code and name (request 0), position 1 opens
     * the product master (request 2), and any other position opens transaction history for
     * txn_type "1" and this customer (request 1); the request codes tell the returning results
     * apart.
     */
    private void ActionDialogOnClick(int position)
    {
        Intent i;
        switch (position)
        {
            case 0:
                i = new Intent(this, cls_cust_dtl_general.class);
                Bundle rptData = new Bundle();
                rptData.putString("Cust_Code", strCustCode);
                rptData.putString("Cust_Name", strCustName);
                i.putExtras(rptData);
                startActivityForResult(i, 0);
                break;

            case 1:
                i = new Intent(this, cls_mst_product.class);
                startActivityForResult(i, 2);
                break;

            default:
                i = new Intent(this, cls_txn_history.class);
                rptData= new Bundle();
                rptData.putString("txn_type", "1");
                rptData.putString("cust_code", strCustCode);
                i.putExtras(rptData);
                startActivityForResult(i, 1);
                break;
        }
    }
    /**
     * Switches the menu into delete mode by swapping Edit for an enabled Delete item; with no rows
     * it only shows a message and leaves the menu as it was.
     */
    private void mnuEditOnClick(View v)
    {
        if (dtSOSumm.getRowSize() == 0) {
            cls_dialog.Info(this, getString(R.string.NoRecordsEdit));
            return;
        }
        mnuEdit.hide();
        mnuDelete.show();
        mnuDelete.enable();
    }

    /**
     * Marks every row with "*" in column "I", the marker the delete dialog selects on, then swaps
     * the Tick item for UnTick; both items are null-checked before use.
     */
    private void mnuTickOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                for (cls_datatable.cls_datarow cls_datarow1 : dtSOSumm.getAllRows()) {
                    cls_datarow1.set("I", "*");
                }
                dgSOSumm.setDataSource(dtSOSumm);
                dgSOSumm.refresh();
                if (mnuTick !=null)
                mnuTick.hide();
                if (mnuUnTick !=null)
                mnuUnTick.show();
            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuTickOnClick:" + ex.getMessage());
        }
    }
    /**
     * Clears the "I" marker on every row and swaps UnTick back to Tick, the reverse of
     * mnuTickOnClick.
     */
    private void mnuUnTickOnClick(View v) {
        try {
            if (dtSOSumm.getRowSize() > 0) {
                for (cls_datatable.cls_datarow cls_datarow1 : dtSOSumm.getAllRows()) {
                    cls_datarow1.set("I", "");
                }
                dgSOSumm.setDataSource(dtSOSumm);
                dgSOSumm.refresh();
                if (mnuTick !=null)
                mnuTick.show();
                if (mnuUnTick !=null)
                mnuUnTick.hide();

            }
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuUnTickOnClick:" + ex.getMessage());
        }
    }

    private void mnuRetOnClick(View v)	{

        // matches("") is true only for an empty string, so the return screen opens only when no
        // return transaction is recorded; the customer is passed through the static
        // cls_so_ret.CustCode before the activity starts.
        if (strReturnTxnNo.matches(""))		{

            Intent i = new Intent(this, cls_so_ret.class);
            cls_so_ret.CustCode=strCustCode;
            startActivityForResult(i, 8);

        }	else	{

            AlertDialog alert_ClearRet = ShowClearRetDialogBox();
            alert_ClearRet.show();
        }
    }
    /**
     * Deletion needs rows and either status "K" or mode "N"; for example, with rows present, mode
     * "E" and status "A", nothing happens and no message is shown.
     */
    private void mnuDeleteOnClick(View v)
    {
        try
        {
            if (dtSOSumm.getRowSize() > 0)
            {
                if (strTxnStatus.matches("K") || strMode.matches("N")) {
                    AlertDialog alert_delete = ShowDeleteDialogBox();
                    alert_delete.show();
                }
            }
            else {
                cls_dialog.Info(this, getString(R.string.strNoRowSelected));
                return;
            }
        }catch(Exception ex)
        {
            cls_dialog.Err(this, "cls_so.mnuDeleteOnClick:"+ex.getMessage());
            return;
        }
    }

    /**
     * Builds the confirmation dialog; YES removes every row ticked with "*", and NO does nothing.
     */
    private AlertDialog ShowDeleteDialogBox() throws Exception
    {
        AlertDialog deleteDialogBox= new AlertDialog.Builder(this).setTitle("Warning")
                .setMessage(R.string.strConfirmDeleteRow)
                .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        HashMap<String, String> condition = new HashMap<String, String>();
                        condition.put("I", "*");
                        cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

                        for (cls_datatable.cls_datarow drRow : dr)
                        {
                            // For a ticked free-goods row (FOC containing "F"), every row whose
                            // foc_ind contains its product code and whose uom_code contains its
                            // UOM is marked ext_foc_ind "D" and kept, not removed.
                            if (drRow.get("FOC").contains("F")) {
                                String strDelFocPrdCode = drRow.get("prd_code").toString();
                                String strDelFocUOMCode = drRow.get("uom_code").toString();
                                for (int i = 0; i <= dtSOSumm.getRowSize()-1; i++) {
                                    if (dtSOSumm.getRow(i).get("foc_ind").contains(strDelFocPrdCode)  & dtSOSumm.getRow(i).get("uom_code").contains(strDelFocUOMCode)) {
                                        cls_datatable.cls_datarow EditRow = dtSOSumm.getRow(i);
                                        EditRow.set("ext_foc_ind", "D");
                                        dtSOSumm.update(EditRow);
                                        Toast.makeText(cls_so.this, "FOC "+strDelFocPrdCode +" deleted", 20).show();

                                    }

                                }

                            }
                                    // The ticked row itself is always removed, free-goods or not.
                                    dtSOSumm.remove(drRow);
                        }
                        // Rows are sorted by line_no before RefreshLine and the grid refresh run.
                        dgSOSumm.SortByASC("line_no");
                        RefreshLine();
                        dgSOSumm.refresh();
                    }
                }).setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Click Cancel Button
                    }
                }).create();
        return deleteDialogBox;
    }

    /**
     * Uses strTitle as both the tab tag and its indicator label, with intcnt as the content view
     * id.
     */
    protected void newTab(String strTitle, Drawable drawable, int intcnt) {
        TabHost.TabSpec ts = tabHost.newTabSpec(strTitle);
        ts.setIndicator(strTitle, drawable);
        ts.setContent(intcnt);
        tabHost.addTab(ts);

    }

    /**
     * Checks run in order, and each failure returns early: UOMs exist, quantity given, first line
     * not free, valid product code, no duplicate line.
     */
    private void mnuAddOnClick(View v) {

        try {
            if (adapterPrdUOM.isEmpty()==true) {
                cls_dialog.Info(this, getString(R.string.strNoUOMMaintain));
                return;
            }
            // The comparison is on text, so only exactly "0" or empty is rejected; "00" passes
            // this check.
            if (txtQty.getText().toString().equals("0") ||txtQty.getText().toString().equals("")) {
                txtQty.setError(getString(R.string.strKeyInQuantity));
                txtQty.setFocusable(true);
                return;
            }

           // A first line with amount "0.00" is rejected here whatever the setting; the check
           // below repeats it when txn_so_first_line_free_goods is blank or "0".
           if(dtSOSumm.getRowSize()==0)
            {
                if(etAmt.getText().toString().equals("0.00")) {
                    cls_dialog.Info(this, getString(R.string.txn_so_first_line_free_goods));
                    return;
                }

            }
            if((cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("") || cls_variable.retrieveSetupSettingValue("txn_so_first_line_free_goods").equals("0") )&& dtSOSumm.getRowSize()==0)
            {
                EditText etAmt=txtAmt.getEditText();
                if(etAmt.getText().toString().equals("0.00"))
                {
                    cls_dialog.Info(this, getString(R.string.txn_so_first_line_free_goods));
                    return;
                }
            }

            // An unknown product code clears the whole entry form and discount state, so the user
            // starts the line again.
            if (IsValidPrdCode()==false) {
                cls_dialog.Warning(this, getString(R.string.strInValidPrdCode) + txtPrdCode.getText().toString());
                actPrdSearch.setText(""); txtPrdCode.setText(""); txtPrdName.setText(""); txtQty.setText("0");
                txtPrdCode.setText("");
                etAmt.setText("");
                txtNet.setText("");
                etCustomChangePrice.setText("");
                txtBonus.setText("");
                strDiscReason="";
                strDiscType="";
                strDiscValue="0.00";
                strPriceChangeInd ="";
                mObjectUOM.clear();
                mObjectLieType.clear();
                return;
            }
            // The duplicate key is product, UOM text and blank FOC, plus the selected line-type
            // value only when line types are loaded.
            HashMap<String, String> condition = new HashMap<String, String>();

            condition.put("prd_code", txtPrdCode.getText().toString().trim());
            condition.put("uom_code", ((ObjectClass) spnPrdUOM.getSelectedItem()).getText().trim());
            if(adapterLineType.isEmpty()==false)
              condition.put("line_type_code", ((ObjectClass) spnLineType.getSelectedItem()).getValue().trim());
            condition.put("FOC", "");

            cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

            if (dr.length > 0) {
                cls_dialog.Info(this, getString(R.string.txn_so_product_selected));
                return;
            }
            else
            {
                // A fresh connection is opened for the matrix lookup.
                DB = new cls_db();
                DB.open();
                cls_txn_so objSO = new cls_txn_so();
                // Products outside the customer's matrix need a reason before they are added
                if(cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1") && objSO.IsProductMatrix(this, strCustCode, txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(),DB)==false)
                {
                    dlgSOReason = new Dialog(this, R.style.dialog);
                    dlgSOReason.setContentView(R.layout.frm_txn_so_reason);

                    dlgSOReason.show();

                    spnReason = (Spinner) dlgSOReason.findViewById(R.id.txn_so_ddl_reason);
                    mObjectReason = new ArrayList<ObjectClass>();

                    objSO = new cls_txn_so();
                    DB = new cls_db();
                    DB.open();
                    Cursor cur = null;

                   cur = objSO.rtrvReason(this,DB);

                    cur.moveToFirst();

                    while (!cur.isAfterLast()) {
                        // Reason cursor column 1 is the shown text and column 0 the code.
                        mObjectReason.add(new ObjectClass(cur.getString(1), cur.getString(0)));
                        cur.moveToNext();
                    }
                    adapterReason = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectReason);
                    adapterReason.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    spnReason.setAdapter(adapterReason);

                    Button btnOK = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_ok);
                    Button btnCancel = (Button) dlgSOReason.findViewById(R.id.txn_so_btn_cancel);

                    btnOK.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // With no reason selected, the line is still added, with an empty
                            // reason code and name.
                            if (spnReason.getSelectedItem() != null) {

                                strReasonCode = ((ObjectClass) spnReason.getSelectedItem()).getValue();
                                strReasonName = ((ObjectClass) spnReason.getSelectedItem()).getText();

                            } else {
                                strReasonCode = "";
                                strReasonName = "";
                            }

                            dlgSOReason.hide();
                            dlgSOReason.dismiss();
                            dlgSOReason = null;

                            // The reason is held in strReasonCode and strReasonName while
                            // AddProductAndBonus runs, and cleared right after, together with the
                            // entry form.
                            AddProductAndBonus(txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), txtQty.getText().toString(), false);

                            actPrdSearch.setText("");
                            txtPrdCode.setText("");
                            txtPrdName.setText("");
                            txtQty.setText("0");
                            txtQty.setError(null);
                            txtPrdCode.setText("");
                            etAmt.setText("");
                            txtNet.setText("");
                            etCustomChangePrice.setText("");
                            txtBonus.setText("");
                            strDiscReason="";
                            strDiscType="";
                            strDiscValue="0.00";
                            strPriceChangeInd ="";
                            strPriceChangeInd = "P";
                            strReasonCode =  "";
                            strReasonName =  "";
                            mObjectUOM.clear();
                            mObjectLieType.clear();
                            adapterPrdUOM.notifyDataSetChanged();
                            adapterLineType.notifyDataSetChanged();
                            txtPrice.setEnabled(false);
                        }
                    });

                    // Cancel only closes the dialog; the entry form keeps its values, so the user
                    // can retry.
                    btnCancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            dlgSOReason.cancel();
                        }
                    });
                } else {
                    // Taken when matrix pulling is off or the product is in the matrix; the line
                    // is added with no reason, and the form is reset.
                    AddProductAndBonus(txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), txtQty.getText().toString(), false);
                    actPrdSearch.setText("");
                    txtPrdCode.setText("");
                    txtPrdName.setText("");
                    txtQty.setText("0");
                    txtPrdCode.setText("");
                    etAmt.setText("");
                    txtNet.setText("");
                    etCustomChangePrice.setText("");
                    txtBonus.setText("");
                    strDiscReason="";
                    strDiscType="";
                    strDiscValue="0.00";
                    strPriceChangeInd ="";
                    strPriceChangeInd = "P";
                    mObjectUOM.clear();
                    mObjectLieType.clear();
                    adapterPrdUOM.notifyDataSetChanged();
                    adapterLineType.notifyDataSetChanged();
                    txtPrice.setEnabled(false);

                }
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuAddOnClick:" + ex.getMessage());
            return;

        } finally {
            // Runs on every exit, including validation returns, so the price field is always left
            // disabled.
            txtPrice.setEnabled(false);
        }
    }
    /**
     * Switches to tab 2 first; an empty order net there makes the save return with no message.
     */
    private void mnuSaveOnClick(View v) {

        try {

            tabHost.setCurrentTab(2);
            if(txtOrdNet.getText().toString().equals(""))
            {
                return;

            }        else if (dtSOSumm.getRowSize() == 0) {

                cls_dialog.Warning(this, getString(R.string.strNoDataSave));
                return;
            }

            // Thousands separators are stripped before parsing, for example "1,250.50" becomes
            // 1250.50, which is then compared with dMinValue.
            Double dNet=Double.parseDouble(txtOrdNet.getText().toString().replace(",", ""));
            if (dMinValue > dNet)
            {
                cls_dialog.Info(this, getString(R.string.strSONetValue)+" "+dNet +" "+getString(R.string.strLessThanMinValue)+" "+dMinValue);
                return;
            }
            // With txn_so_dlvy_check "1", LoadShipToAddress sets intShiptoCode and
            // strDefaultShipto before the ship-to rules apply.
            if(cls_variable.retrieveSetupSettingValue("txn_so_dlvy_check").equals("1")) {
                LoadShipToAddress();
                if (intShiptoCode > 1) {
                    if (strShipToCode.equals("") || strShipToCode == null) {
                        cls_dialog.Info(this, getString(R.string.cls_so_select_shipto));
                        return;
                    }
                } else if (intShiptoCode == 1) {
                    if (strShipToCode.equals("") || strShipToCode == null) {
                        strShipToCode = strDefaultShipto;
                    }
                }
            }

            // The save only goes on through the confirmation dialog built here.
            AlertDialog alert_save = ShowSaveConfirmDialogBox();
            alert_save.show();

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.mnuSaveOnClick:" + ex.getMessage());
        }
    }

    /*
     * Sales order entry screen: order lines live in dtSOSumm, header discounts in dtSOHdrDisc, and a
     * single header row is built into dtSOHDR only at save time. The confirm, KIV and exit dialogs
     * drive the flow; the first two both end in SaveSOTxn, which passes the header and both tables to
     * cls_txn_so in new or edit mode and then finishes the activity on success. Each loader opens its
     * own cls_db into the shared DB field, reads a cursor from cls_txn_so, turns the rows into
     * ObjectClass items for a spinner, and closes the DB in finally. The package list is held in
     * parallel arrays, all indexed by the same cursor row.
     */
    /*
     * Sales Order
     */


    /**
     * Confirm posts with status "P" and, once it saved, runs UpdateDailyTxnSumm; KIV saves with
     * "K" and skips that summary update, and Back only closes the dialog. A failed save leaves the
     * lines and the screen as they were.
     */
    private AlertDialog ShowSaveConfirmDialogBox() {// ---save dialog---//
        AlertDialog saveConfirmDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_so_warning)).setMessage(R.string.strConfirmSave).setPositiveButton(getString(R.string.cls_so_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // Runs only when SaveSOTxn saved the order, after it called finish().
                if (SaveSOTxn("P")) {
                    UpdateDailyTxnSumm();
                    dtSOSumm.clear();
                    dtSOHdrDisc.clear();
                    ClearSOProposeOrder();
                    ShowTxnHist();
                }

            }
        })

                .setNeutralButton(getString(R.string.cls_so_kiv), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (SaveSOTxn("K")) {
                            dtSOSumm.clear();
                            dtSOHdrDisc.clear();
                            ClearSOProposeOrder();
                            ShowTxnHist();
                        }
                    }
                })

                .setNegativeButton(getString(R.string.cls_so_back), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        return saveConfirmDialogBox;
    }

    /**
     * Status is stored as txn_status. Any exception inside the try, including a null strMode, is
     * shown as an error dialog rather than rethrown.
     */
    private boolean SaveSOTxn(String strKiv) {
        boolean blnSaved = false;
        cls_txn_so objSO = new cls_txn_so();
        DB = new cls_db();
        DB.open();

        // An empty transaction number marks a new record, so GetTxnNo runs before the header row
        // reads txtTxnNo below.
        if (txtTxnNo.getText().toString() == null || txtTxnNo.getText().toString().compareTo("") == 0) {//new record
            GetTxnNo();
        }

        if (dtSOSumm.getRowSize() == 0)//---nothing to save if no rows---//
        {
            cls_dialog.Warning(this, getString(R.string.strNoDataSave));
        } else if (dtSOSumm.getRowSize() > 0)
        {

            Calendar calDateOut = Calendar.getInstance();

            // The header row is built from on-screen totals and cached header fields, then added
            // to dtSOHDR before either save path runs.
            cls_datatable.cls_datarow dr = dtSOHDR.newRow();
            dr.set("txn_no", txtTxnNo.getText().toString());
            dr.set("txn_status", strKiv);//---"P" posted, "K" KIV---//
            dr.set("cust_code", strCustCode);
            dr.set("cont_code", strContCode);
            dr.set("cont_name", strContName);
            dr.set("sales_area_code", cls_variable.getSalesAreaCode());
            dr.set("salesrep_code", cls_variable.getSalesmanCode());
            dr.set("visit_id", strVisitID);

            if (strBackDate == null) {
                strBackDate = "";
            }

            // With a back date, both dates take it while act_txn_date keeps the real time; with
            // strBackDate "", date out is now and date in comes from calDateIn.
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

            // With no delivery date, today plus the "dlvy_date_no" setting in days is used; a
            // blank setting counts as 0, and a setting of "3" gives today + 3. A non-numeric
            // setting makes parseInt throw here, outside the try below.
            if (strDlvryDate.equals("") || strDlvryDate == null) {
                String strDlvryDateNo = cls_variable.retrieveSetupSettingValue("dlvy_date_no");
                if (strDlvryDateNo.equals("")) {
                    strDlvryDateNo = "0";
                }
                Calendar calDlvryDate = Calendar.getInstance();
                calDlvryDate.add(Calendar.DATE, Integer.parseInt(strDlvryDateNo));
                strDlvryDate = cls_format.formatShortDate(calDlvryDate);
            }

            dr.set("shipto_date", strDlvryDate);
            dr.set("urgent_flag", strUrgentFlat);//---hdr urgent---//
            dr.set("add_1", strAdd1);
            dr.set("add_2", strAdd2);
            dr.set("add_3", strAdd3);
            dr.set("add_4", strAdd4);
            dr.set("city", strCity);
            dr.set("postcode", strPostCode);
            dr.set("route_code", strRouteCode);//---hdr route---//
            dr.set("pay_term_code", strHdrPayTermCode);
            dr.set("pay_term_name", strHdrPayTermName);
            dr.set("pay_date", strHdrPayTermDate);
            dr.set("cust_disc_mode", strCustDiscMode);
            dr.set("cust_disc_amt", strCustDiscAmt);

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

            // The save reads row 0, so a row left by an earlier failed save goes first.
            dtSOHDR.clear();
            dtSOHDR.add(dr);

            try {
                // matches tests the whole string as a pattern, so only exactly "N" takes the
                // new-record path.
                if (strMode.matches("N"))//---new---//
                {
                    // Lines are sorted by line_no before they are written, so they are stored in
                    // line order.
                    dgSOSumm.SortByASC("line_no");//---sort list according to line number---//

                    if (objSO.SaveSOHdr(DB, dtSOHDR, dtSOSumm, dtSOHdrDisc))//---true when saved---//
                    {
                        // The SO number sequence is advanced only after a successful save, so a
                        // failed save leaves the number unused.
                        cls_gen_txn_no.UpdateTxnNo("SO");
                        cls_gen_txn_no.isTxnSaved = true;//---turn ON the flag---//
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
                } else//---edit---//
                {
                    dgSOSumm.SortByASC("line_no");//---sort list according to line number---//

                    // The edit save also receives the status, so a KIV order can later be posted
                    // through this path.
                    if (objSO.saveSOHdr_EDIT(DB, dtSOHDR, dtSOSumm, dtSOHdrDisc, strKiv)) {
                        blnSaved = true;
                        cls_dialog.Info(this, getString(R.string.strTransactionHasBeenUpdate));
                        dtSOSumm.clear();

                        if (strMode.matches("E")) {//---edit---//
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                }
            } catch (Exception ex) {
                cls_dialog.Err(this, "cls_so.SaveSOTxn:" + ex.getMessage());
            }
        }
        return blnSaved;
    }

    /**
     * Makes the edit menu item visible and usable again.
     */
    private void mnuResetOnClick(View v) {
        mnuEdit.show();
        mnuEdit.enable();
    }

    /**
     * Yes discards the lines and header discounts held in memory, then closes the screen without
     * saving; Cancel leaves everything as it is.
     */
    private AlertDialog ShowExitConfirmDialogBox() {// ---exit dialog---//
        AlertDialog exitConfirmDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_so_warning)).setMessage(R.string.strConfirmExit).setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                dtSOSumm.clear();
                dtSOHdrDisc.clear();
                finish();
            }
        })

                .setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
        return exitConfirmDialogBox;
    }

    /**
     * Yes removes every line whose pkg_code equals the linked return number, clears the linkage,
     * and reopens the return picker so another return can be chosen.
     */
    private AlertDialog ShowClearRetDialogBox() {// ---clear return linkage dialog---//
        AlertDialog exitClearRetDialogBox = new AlertDialog.Builder(this).setTitle(getString(R.string.cls_so_warning)).setMessage(R.string.strConfirmClearRetLinkage).setPositiveButton(getString(R.string.cls_so_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                HashMap<String, String> condition = new HashMap<String, String>();
                // Return lines are matched through the pkg_code column, using the return
                // transaction number as the key.
                condition.put("pkg_code", strReturnTxnNo);
                cls_datatable.cls_datarow[] dr = dtSOSumm.select(condition);

                for (cls_datatable.cls_datarow drRow : dr) {
                    dtSOSumm.remove(drRow);
                }

                dgSOSumm.refresh();
                // Called with the old number before strReturnTxnNo is reset on the next line,
                // because that value is the key being unlinked.
                UpdateRetLinkage(strReturnTxnNo, "");
                strReturnTxnNo = "";
                Intent i = new Intent(cls_so.this, cls_so_ret.class);
                // The customer is passed through a static field that is set before the activity
                // starts, not through the Intent; the result comes back with request code 8.
                cls_so_ret.CustCode = strCustCode;
                startActivityForResult(i, 8);
            }
        })

                .setNegativeButton(getString(R.string.cls_so_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                }).create();
        return exitClearRetDialogBox;
    }

    /**
     * Fills the parallel package arrays from the header cursor and binds the list to a new
     * SwitchAdapter. Item clicks come back to this activity's onItemClick.
     */
    private void LoadPackageHdr(String strPkgType) {
        try {
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            Cursor cur = objSO.PackageHeader(this, DB, strPkgType);

            // Every array is sized to the row count, so 3 rows give arrays of length 3 filled at i
            // = 0, 1, 2.
            strPkgCode = new String[cur.getCount()];
            strPkgName = new String[cur.getCount()];
            strPeriodFrom = new String[cur.getCount()];
            strMinQty = new String[cur.getCount()];
            strFOCQty = new String[cur.getCount()];
            strPackageType = new String[cur.getCount()];
            strPackageTypeCode = new String[cur.getCount()];
            strPackageAmt = new String[cur.getCount()];

            lstPkgList = (ListView) findViewById(R.id.txn_so_pkg_list);

            cur.moveToFirst();
            int i = 0;

            while (!cur.isAfterLast()) {
                strPkgCode[i] = cur.getString(0);
                strPkgName[i] = cur.getString(1);
                strPeriodFrom[i] = cur.getString(2);
                strMinQty[i] = cur.getString(3);
                strFOCQty[i] = cur.getString(4);
                strPackageTypeCode[i] = cur.getString(5);
                // Column 5 is "F" for Fixed; every other value, and any case other than exact "F",
                // is shown as Selective. A null in that column throws and ends up in the catch.
                if (cur.getString(5).equals("F")) {
                    strPackageType[i] = "Fixed";
                } else {
                    strPackageType[i] = "Selective";
                }

                cur.moveToNext();
                i++;
            }
            // The adapter is created only after the arrays are filled, so it sees the full set of
            // rows.
            sa = new SwitchAdapter(this);
            lstPkgList.setAdapter(sa);
            lstPkgList.setItemsCanFocus(false);
            lstPkgList.setOnItemClickListener(this);
            // The cursor is closed only on the success path, while the DB is closed in finally
            // either way.
            cur.close();
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadPackageHdr:" + e.getMessage());
        } finally {
            DB.close();
        }
    }

    private void Error(String strError) {
        cls_dialog.Err(this, strError);
    }

    /**
     * Rebuilds the edit UOM spinner for a product, preselects the UOM the line was saved with, and
     * refreshes the bonus display for that UOM.
     */
    private void LoadSOEditProductUOM(String strPrdCode, String strUOM) {
        Cursor cur = null;

        try {
            int intLinePosition = 0;
            // The edit spinner gets its own list and adapter, so the main screen's mObjectUOM and
            // adapterPrdUOM keep the UOMs of the product being entered there.
            List<ObjectClass> lstSOEditUOM = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.ProductUOM(this, strPrdCode, DB);

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                // Column 0 is the UOM shown and matched against strUOM; column 1 is kept as the
                // value.
                lstSOEditUOM.add(new ObjectClass(cur.getString(0), cur.getString(1)));

                if (cur.getString(0).equals(strUOM)) {
                    // Cursor position equals list index here because no blank item is inserted
                    // first; with no match, selection stays at 0.
                    intLinePosition = cur.getPosition();
                }
                cur.moveToNext();
            }

            ArrayAdapter<ObjectClass> adapterSOEditUOM = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, lstSOEditUOM);
            adapterSOEditUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditUOM.setAdapter(adapterSOEditUOM);
            spnSOEditUOM.setSelection(intLinePosition);

            // With no UOM rows, getSelectedItem returns null and the cast call throws, which is
            // reported as an error dialog.
            DisplaySOEditBonus(strPrdCode, ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(), "9999");

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditProductUOM:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Rebuilds the edit storage-location spinner and preselects the saved location.
     */
    private void LoadSOEditSLoc(String strPrdCode, String strSLoc) {
        Cursor cur = null;

        try {
            int intLinePosition = 0;
            mObjectSLoc = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.SLoc(this, DB);

            cur.moveToFirst();
            mObjectSLoc.add(new ObjectClass("", "0"));//---to set default, so user needs to manually decide sloc---//

            while (!cur.isAfterLast()) {
                // For storage locations, column 1 is the text shown and column 0 is the code, the
                // reverse of the UOM column order.
                mObjectSLoc.add(new ObjectClass(cur.getString(1), cur.getString(0)));

                if (cur.getString(0).equals(strSLoc)) {
                    // A match on cursor row 2, for example, selects spinner index 3.
                    intLinePosition = cur.getPosition() + 1;//---+1 due to the blank default entry---//
                }

                cur.moveToNext();
            }

            adapterSLoc = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectSLoc);
            adapterSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditSLoc.setAdapter(adapterSLoc);
            spnSOEditSLoc.setSelection(intLinePosition);
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditSLoc:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Fills the entry-line storage-location spinner and leaves the blank item with value "0"
     * selected.
     */
    private void LoadSLoc(String strPrdCode) {
        Cursor cur = null;

        try {
            mObjectSLoc = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.SLoc(this, DB);

            cur.moveToFirst();
            mObjectSLoc.add(new ObjectClass("", "0"));//---to set default, so user needs to manually decide sloc---//

            while (!cur.isAfterLast()) {
                mObjectSLoc.add(new ObjectClass(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }

            adapterSLoc = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_dropdown_item_1line, mObjectSLoc);
            adapterSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSLoc.setAdapter(adapterSLoc);
            spnSLoc.setSelection(0);
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSLoc:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Fills the entry-line UOM spinner, selects the first UOM, and shows bonus data for it.
     */
    private void LoadProductUOM(String strPrdCode) {
        Cursor cur = null;

        try {
            mObjectUOM = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.ProductUOM(this, strPrdCode, DB);

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mObjectUOM.add(new ObjectClass(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }

            adapterPrdUOM = new ArrayAdapter<ObjectClass>(this, android.R.layout.simple_dropdown_item_1line, mObjectUOM);
            adapterPrdUOM.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnPrdUOM.setAdapter(adapterPrdUOM);
            spnPrdUOM.setSelection(0);

            // The bonus lookup is skipped when the product has no UOM, because with no selected
            // item the cast call would throw. The product code is read from txtPrdCode, not from
            // strPrdCode.
            if (!adapterPrdUOM.isEmpty()) {
                DisplayBonus(txtPrdCode.getText().toString(), ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), "9999");
            }

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadProductUOM:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Loads only reasons of type "D" into the line discount spinner, with column 0 shown and
     * column 1 kept as the value, and selects the first one.
     */
    private void LoadReason() {
        Cursor cur = null;

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.DiscountReason(this, "D", DB);//---discount reasons---//

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mObjectLineDiscReason.add(new ObjectClass(cur.getString(0), cur.getString(1)));
                cur.moveToNext();
            }

            adapterLineDisc = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectLineDiscReason);
            adapterLineDisc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnLineDiscReason.setAdapter(adapterLineDisc);
            spnLineDiscReason.setSelection(0);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadReason" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Rebuilds the edit line-type spinner, with column 1 shown and column 0 as the code, and
     * preselects the saved type, falling back to 0 when nothing matches.
     */
    private void LoadSOEditLineType(String strLineType) {
        Cursor cur = null;
        int intLineType = 0;

        try {
            mObjectLieType = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.LineType(this, DB);

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mObjectLieType.add(new ObjectClass(cur.getString(1), cur.getString(0)));

                if (cur.getString(0).equals(strLineType)) {
                    intLineType = cur.getPosition();
                }

                cur.moveToNext();
            }
            // With no line types, a single "." item is added so the spinner still has an entry and
            // setSelection(0) has something to select.
            if (cur.getCount() == 0) {
                mObjectLieType.add(new ObjectClass(".", "."));
            }

            adapterLineType = new ArrayAdapter<ObjectClass>(this, R.layout.frm_spinner_text, mObjectLieType);
            adapterLineType.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnSOEditLineType.setAdapter(adapterLineType);
            spnSOEditLineType.setSelection(intLineType);//---the selection based on what we saved in db---//

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadSOEditLineType:" + e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /*
     * Runs a sales-order line entry screen: the user picks a product unit of measure, quantity, line
     * type, package filter and optional line discount, and the activity keeps unit price, amount and
     * net amount fields in step. New-line fields and edit-line fields (the txtSOEdit* group) follow
     * parallel paths: a spinner selection or button click recomputes amount as quantity times unit
     * price, then applies a percentage or value discount to get net. Discount choices live in the
     * strDisc* and strSOEditDisc* fields, which the discount dialog sets and the edit recalculation
     * reads back. Database lookups open a fresh cls_db per call and close it in a finally block.
     */
    /*
     * One activity object serves as the listener for clicks, spinner selections, tab changes and focus
     * changes, so each handler tells views apart by comparing the source view or its id.
     */


    /**
     * Rebuilds the line-type spinner from the cursor, taking column 1 as display text and column 0
     * as code, and preselects the row whose code is "."; if no row has that code, the first row
     * stays selected.
     */
    private void LoadLineType() {
        Cursor curAR = null;
        try {
            int intPosition = 0;
            mObjectLieType = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            curAR = objSO.LineType(this, DB);

            curAR.moveToFirst();

            while (!curAR.isAfterLast()) {
                mObjectLieType.add(new ObjectClass(curAR.getString(1), curAR
                        .getString(0)));
                // One list item is added per cursor row, so the cursor position equals the list
                // index used by setSelection.
                if (curAR.getString(0).equals(".")) {
                    intPosition = curAR.getPosition();
                }
                curAR.moveToNext();
            }
            // An empty result still gives the spinner one "." entry, so getSelectedItem on it
            // never returns null.
            if (curAR.getCount() == 0) {
                mObjectLieType.add(new ObjectClass(".", "."));
            }
            adapterLineType = new ArrayAdapter<ObjectClass>(this,
                    android.R.layout.simple_dropdown_item_1line,
                    mObjectLieType);

            adapterLineType
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnLineType.setAdapter(adapterLineType);
            spnLineType.setSelection(intPosition);

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadLineType:" + e.getMessage());
        } finally {
            // Runs after errors as well, so the cursor and the connection are released whichever
            // way the load ends.
            curAR.close();

            DB.close();
        }
    }

    /**
     * Each if tests a different spinner and none return early, so exactly one branch matches the
     * parent that fired; any exception is shown as an error dialog instead of propagating.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        try {
            // Only reacts once a product code is entered. Example: a UOM value of "12.5" with an
            // empty quantity shows the formatted 12.5 as the price; with quantity 4 the amount is
            // recomputed through CalculatePrice instead.
            if (parent == spnPrdUOM && !txtPrdCode.getText().toString().equals(""))
            {
                ObjectClass object = (ObjectClass) adapterPrdUOM.getItem(position);
                Double dbUOMPrice = Double.parseDouble(object.mValue);

                if (txtQty.getText().toString().equals("") || txtQty.getText().toString().equals("0")) {
                    etCustomChangePrice.setText(cls_format.formatCurrency(dbUOMPrice));
                }
                else
                    CalculatePrice(object.mValue);
            }
            if (parent == spnSOEditUOM)
            {
                // Edit-line UOM changes are ignored while intFirstTimeEdit is non-zero, so the
                // stored price is not overwritten then.
                if (intFirstTimeEdit == 0 && !txtSOEditPrdCode.getText().toString().equals(""))
                {
                    ObjectClass objSOEditUOM = (ObjectClass) spnSOEditUOM
                            .getItemAtPosition(position);
                    if (txtSOEditQty.getText().toString().equals("") || txtSOEditQty.getText().toString().equals("0"))
                    {
                        txtSOEditPrice.setText(cls_format.formatCurrency(Double.parseDouble(objSOEditUOM.mValue)));
                    }
                    else
                        CalculatePriceEdit();
                }
            }
            if (parent == spnLineType
                    && !txtPrdCode.getText().toString().equals(""))
            {
                // "N" selects the new-line fields for LoadLineTypeInd, while the edit branch below
                // passes "Y".
                LoadLineTypeInd(
                        ((ObjectClass) spnLineType.getSelectedItem()).getValue(),
                        "N");
            }
            if (parent == spnSOEditLineType)
            {
                LoadLineTypeInd(
                        ((ObjectClass) spnSOEditLineType.getSelectedItem())
                                .getValue(), "Y");
            }

            // The package filter is chosen from the suffix of the selected text: "Selective" gives
            // "S", "Fixed" gives "F", and anything else gives "%", after which the adapter is told
            // its data changed.
            if (parent == spnPackage) {
                if (spnPackage.getSelectedItem().toString().endsWith("Selective")) {
                    LoadPackageHdr("S");
                    sa.notifyDataSetChanged();
                } else if (spnPackage.getSelectedItem().toString()
                        .endsWith("Fixed")) {
                    LoadPackageHdr("F");
                    sa.notifyDataSetChanged();
                } else {
                    LoadPackageHdr("%");
                    sa.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.onItemSelected:" + e.getMessage());
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    public void ErrorMessage(String strMessage) {
        cls_dialog.Err(this, strMessage);
    }

    public void InformationMessage(String strMessage) {
        cls_dialog.Info(this, strMessage);
    }

    /**
     * Sets amount and net to quantity times the unit price on screen, with no discount applied
     * here. Example: quantity 3 and price "1,250.00" give 3750 in both fields. An empty or "0"
     * quantity leaves both fields untouched; a quantity such as "00" passes the check and yields
     * 0.
     */
    private void CalculatePrice(String strUOMPrice) throws Exception {
        if (txtQty.getText().toString().equals("") || txtQty.getText().toString().equals("0"))
        {
            return;
        }

        // A custom-changed price is kept; otherwise the pricing is looked up again
        if (strPriceChangeInd.equals("C") || strPriceChangeInd.equals(""))
        {
        } else {
            // Runs before the price is read below, so any price CheckPricing writes into the price
            // field is the one multiplied.
            CheckPricing(txtPrdCode.getText().toString(),
                    ((ObjectClass) spnPrdUOM.getSelectedItem()).getText(), txtQty
                            .getText().toString(), "No");
        }

        // A non-numeric quantity or price makes parseDouble throw; the exception reaches the
        // caller's catch, which shows it as an error.
        double dTotal = Double.parseDouble(txtQty.getText().toString())
                * Double.parseDouble(etCustomChangePrice.getText().toString().replace(",", ""));

        etAmt.setText(cls_format.formatCurrency(dTotal).toString());

        txtNet.setText(cls_format.formatCurrency(dTotal).toString());
    }

    /**
     * Resets the edit price from the selected UOM's value, optionally reprices it, then recomputes
     * amount and net. Example: quantity 2 at 50.00 gives 100.00; a stored "P" discount of 10 gives
     * net 90.00 and a "V" discount of 15 gives 85.00. Errors are caught and shown here rather than
     * passed on.
     */
    private void CalculatePriceEdit() throws Exception {
        try {

            if (txtSOEditQty.getText().toString().equals("") || txtSOEditQty.getText().toString().equals("0"))
            {

                return;
            }

            String strValue = ((ObjectClass) spnSOEditUOM.getSelectedItem()).getValue();
            // A UOM with an empty price value leaves every edit field unchanged.
            if (!strValue.equals("")) {
                txtSOEditPrice.setText(cls_format.formatCurrency(Double
                        .parseDouble(strValue)));

                if (strPriceChangeEditInd.equals("C")) {
                } else {
                    CheckPricing(
                            txtSOEditPrdCode.getText().toString(),
                            ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(),
                            txtSOEditQty.getText().toString(), "Yes");
                }

                // Reads the price back from the field after CheckPricing, so a repriced value is
                // used.
                double dTotal = Double.parseDouble(txtSOEditQty.getText()
                        .toString())
                        * Double.parseDouble(txtSOEditPrice.getText().toString().replace(",", ""));

                txtSOEditAmt.setText(cls_format.formatCurrency(dTotal)
                        .toString());
                txtSOEditNet.setText(cls_format.formatCurrency(dTotal)
                        .toString());

                // Net starts equal to the amount and is replaced only when a discount type is
                // stored.
                if (strSOEditDiscType.equals("P")) {
                    double dNetPrice = dTotal
                            - ((Double.parseDouble(strSOEditDiscAmt) / 100) * dTotal);
                    txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice)
                            .toString());
                } else if (strSOEditDiscType.equals("V")) {
                    double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                    double dNetPrice = dTotal - dDiscValue;
                    txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice)
                            .toString());
                }

                // Bonus display is refreshed after net is recomputed, using the same product and
                // UOM as the pricing.
                DisplaySOEditBonus(txtSOEditPrdCode.getText().toString(),
                        ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(),
                        "9999");
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.CalculatePriceEdit:" + e.getMessage());
        }

    }

    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                // If no app handles the scan action, startActivityForResult throws and the
                // no-barcode message is shown; a scan result arrives through the activity-result
                // callback with the same request code.
                case R.id.txn_so_btn_ean:
                    try {
                        Intent intent = new Intent(
                                "com.google.zxing.client.android.SCAN");
                        intent.putExtra("com.google.zxing.client.android.SCAN_MODE",
                                "QR_CODE_MODE");
                        startActivityForResult(intent, 6); // 6 is value for intent
                    } catch (Exception e) {
                        cls_dialog.Err(this,
                                getResources().getString(R.string.strNoBarcode));
                    }
                    break;

                // While the price field is enabled, a press switches to looked-up pricing: the
                // field is disabled, the line is repriced and the amount and net are recomputed.
                // While it is disabled, a press only marks the price as custom ("C").
                case R.id.txn_so_btn_change_price:
                    if (txtPrice.isEnabled() == true) {
                        strPriceChangeInd = "P";
                        txtPrice.setEnabled(false);
                        if (txtPrdCode.getText().toString().equals("") == false
                                && adapterPrdUOM.isEmpty() == false) {
                            String strPrice = etCustomChangePrice.getText()
                                    .toString();
                            String strQty = txtQty.getText().toString();

                            // An empty or zero quantity or an empty price stops here, with the
                            // field already disabled and the indicator already "P".
                            if (strQty.equals("") || strQty.equals("0")
                                    || strPrice.equals("")) {
                                return;
                            }
                            else {
                                if (strPrice == null
                                        || strPrice.compareTo("") == 0) {
                                    return;
                                }
                                if (strQty == null || strQty.compareTo("") == 0) {
                                    return;
                                }

                                if (strPriceChangeInd.equals("C")) {

                                }
                                else
                                    CheckPricing(txtPrdCode.getText()
                                                    .toString(),
                                            ((ObjectClass) spnPrdUOM
                                                    .getSelectedItem())
                                                    .getText(),
                                            strQty, "No");

                                // Reread because CheckPricing may have written a new price into
                                // the field.
                                strPrice = etCustomChangePrice.getText()
                                        .toString();
                            }

                            // The line-type indicator is reloaded before the price is read again,
                            // so any change it makes to the price is picked up.
                            LoadLineTypeInd(
                                    ((ObjectClass) spnLineType
                                            .getSelectedItem()).getValue(),
                                    "N");

                            strPrice = etCustomChangePrice.getText()
                                    .toString();
                            // Non-numeric price text zeroes the amount instead of letting
                            // parseDouble throw.
                            if (!IsDouble(strPrice)) {

                                etAmt.setText("0.00");
                                return;
                            }

                            if (strPrice.equals("0.00")) {
                                etAmt.setText("0.00");
                                return;
                            }

                            if (strPrice == null || strPrice.compareTo("") == 0) {
                                return;
                            }

                            if (strQty == null || strQty.compareTo("") == 0) {
                                return;
                            }

                            // Example: price "1,000.00" and quantity "2" give 2000.00 in the
                            // amount field; ItemCalculateNetValue then runs against this new
                            // amount.
                            Double dblUnitPrice = Double.parseDouble(strPrice
                                    .replace(",", ""));
                            Double dblQty = Double.parseDouble(strQty);
                            Double dblAmt = dblUnitPrice * dblQty;
                            etAmt.setText(cls_format.formatCurrency(dblAmt)
                                    .toString());

                            ItemCalculateNetValue();

                        }
                    } else {
                        strPriceChangeInd = "C";
                    }

                    break;
                // Every press builds a new dialog and rebinds the radio, value and reason fields
                // to its views, so the OK handler always reads the dialog currently shown.
                // Percentage is checked by default, then overridden by any discount already stored
                // for the edited line.
                case R.id.txn_so_edit_btn_line_discount: {
                    dlgLineDisc = new Dialog(this);
                    dlgLineDisc.setContentView(R.layout.frm_txn_so_line_disc);
                    dlgLineDisc.setTitle("Please enter the discount");
                    dlgLineDisc.show();

                    rdoDiscPercentage = (RadioButton) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_rdo_percentage);
                    rdoDiscPercentage.setChecked(true);
                    rdoDiscValue = (RadioButton) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_rdo_value);
                    txtDiscountValue = (EditText) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_txt_value);
                    MoneyValueFilter filterEdit = new MoneyValueFilter();
                    // Input into the discount value goes through MoneyValueFilter.
                    txtDiscountValue.setFilters(new InputFilter[] { filterEdit });

                    // The reason spinner is assigned before LoadReason runs.
                    spnLineDiscReason = (Spinner) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_spn_reason);
                    LoadReason();
                    if (strSOEditDiscType.equals("P")) {
                        rdoDiscPercentage.setChecked(true);
                        txtDiscountValue.setText(strSOEditDiscAmt);
                    } else if (strSOEditDiscType.equals("V")) {
                        rdoDiscValue.setChecked(true);
                        txtDiscountValue.setText(strSOEditDiscAmt);
                    }
                    Button btnSOEditLineDiscOK = (Button) dlgLineDisc
                            .findViewById(R.id.txn_so_line_disc_btn_ok);
                    // OK hides the dialog only when btnSOEditDiscOKOnClick accepts the discount; a
                    // rejected value leaves the dialog open.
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

                    // Runs after the edit-line preselection, so a non-empty strDiscType decides
                    // which radio button ends up checked.
                    if (strDiscType != "") {
                        if (strDiscType == "P")
                            rdoDiscPercentage.setChecked(true);
                        if (strDiscType == "V")
                            rdoDiscValue.setChecked(true);
                    }
                    // The last discount value goes to the dialog's value box, and only for a line
                    // without a discount of its own; the line's net stays as it is until OK.
                    if (strDiscValue != "" && strSOEditDiscType.equals("")) {
                        txtDiscountValue.setText(strDiscValue);
                    }
                    break;
                }
                // Collapses the detail scroll view to 0x0 after saving its size, or restores the
                // saved size when it is already collapsed; before the first collapse the saved
                // size is 0x0.
                case R.id.btnLinearLine:
                    // Collapse the detail panel, or restore it to its saved size
                    ScrollView svDetail = (ScrollView) findViewById(R.id.ItemDetail);

                    if (svDetail.getWidth() != 0) {
                        LayoutWidth = svDetail.getWidth();
                        LayoutHeight = svDetail.getHeight();
                        LinearLayout.LayoutParams layoutDetail = new LinearLayout.LayoutParams(
                                0, 0);
                        svDetail.setLayoutParams(layoutDetail);
                        btnLinearLine.setText("<");
                    } else {
                        LinearLayout.LayoutParams layoutDetail = new LinearLayout.LayoutParams(
                                LayoutWidth, LayoutHeight);
                        svDetail.setLayoutParams(layoutDetail);
                        btnLinearLine.setText(">");
                    }

                    // The line panel is given fixed params of its current measured size after the
                    // detail panel changes.
                    LinearLayout LLLine = (LinearLayout) findViewById(R.id.ItemLine);
                    LinearLayout.LayoutParams layoutLine = new LinearLayout.LayoutParams(
                            LLLine.getWidth(), LLLine.getHeight());
                    LLLine.setLayoutParams(layoutLine);
                    return;
                // Clicking the price field clears a "0.00" placeholder so typing starts from an
                // empty field.
                case R.id.txn_so_txt_price:

                    if (etCustomChangePrice.getText().toString().equals("0.00")) {
                        etCustomChangePrice.setText("");
                    }
                    return;
                // A "0" quantity is cleared for typing; non-integer text makes parseInt throw,
                // which the outer catch shows as an error.
                case R.id.txn_so_txt_qty:
                    if (txtQty.getText().toString().equals("")) {
                        return;
                    }
                    if (Integer.parseInt(txtQty.getText().toString()) == 0) {
                        txtQty.setText("");
                    }
                    break;
            }

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_so.onClick:" + e.getMessage());
        }
    }

    /**
     * Looks up the payment-term days for strCustCode; on any error it shows a message and returns
     * 0.
     */
    private int LoadCustomerPayTerms()
    {
        int intPayTerm = 0;

        try
        {
            DB = new cls_db();
            DB.open();
            cls_txn_so objSO = new cls_txn_so();
            intPayTerm = objSO.CustomerPayTermDays(this, DB, strCustCode);

            return intPayTerm;
        }
        catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadCustomerPayTerms:" + e.getMessage());
            return intPayTerm;
        }
        finally
        {
            DB.close();
        }
    }

    /**
     * Same lookup pattern as LoadCustomerPayTerms, keyed by a payment-term code instead of the
     * customer; returns 0 on error.
     */
    private int LoadPayTermDays(String strPayTermCode){
        int intPayTerm = 0;
        try
        {
            DB = new cls_db();
            DB.open();
            cls_txn_so objSO = new cls_txn_so();
            intPayTerm = objSO.PayTermDays(this, DB, strPayTermCode);

            return intPayTerm;
        }
        catch (Exception e) {
            cls_dialog.Err(this, "cls_so.LoadPayTermDays:" + e.getMessage());
            return intPayTerm;
        }
        finally
        {
            DB.close();
        }
    }


    /**
     * Applies the dialog's discount to the edited line's amount. An empty value counts as 0. A
     * percentage must be below 100: amount 200.00 at 15 gives net 170.00. A fixed value must be
     * below the amount: 200.00 less 50 gives 150.00. Rejection shows a message and keeps the
     * dialog open.
     */
    private void btnSOEditDiscOKOnClick(View v) {
        if (txtDiscountValue.getText().toString().equals("")) {
            txtDiscountValue.setText("0");
        }

        if (rdoDiscPercentage.isChecked()) {
            // The amount field holds formatted currency, so commas are removed before parsing.
            double dNet = Double.parseDouble(txtSOEditAmt.getText().toString()
                    .replace(",", ""));
            double dDiscValue = Double.parseDouble(txtDiscountValue.getText()
                    .toString());
            if (dDiscValue < 100) {
                strDiscReason = ((ObjectClass) spnLineDiscReason
                        .getSelectedItem()).getText();
                // The percentage path updates type and reason but leaves strDiscValue unchanged;
                // only the value path below also stores it.
                strDiscType = "P";
                strSOEditDiscType = "P";
                strSOEditDiscAmt = cls_format.formatCurrency(dDiscValue)
                        .toString();
                double dNetPrice = dNet - ((dDiscValue / 100) * dNet);
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice)
                        .toString());
            } else {
                cls_dialog
                        .Info(this,
                                getString(R.string.txn_so_disc_percentage_more_than_100));
                return;
            }

        } else {
            double dNet = Double.parseDouble(txtSOEditAmt.getText().toString()
                    .replace(",", ""));
            double dDiscValue = Double.parseDouble(txtDiscountValue.getText()
                    .toString());
            if (dDiscValue < dNet) {
                strDiscReason = ((ObjectClass) spnLineDiscReason
                        .getSelectedItem()).getText();
                strDiscType = "V";
                strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
                strSOEditDiscType = "V";
                strSOEditDiscAmt = cls_format.formatCurrency(dDiscValue)
                        .toString();
                double dNetPrice = dNet - dDiscValue;
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice)
                        .toString());
            } else {
                cls_dialog
                        .Info(this,
                                getString(R.string.txn_so_disc_value_more_than_net_price));
                return;
            }

        }

        // The dialog is hidden rather than dismissed; the next discount button press creates a
        // fresh one.
        dlgLineDisc.hide();

    }

    /**
     * New-line version of the discount check: the base is the amount in etAmt and the result goes
     * to txtNet. Example: amount 500.00 with a 10 percent discount gives 450.00. An empty amount
     * skips the calculation but still hides the dialog.
     */
    private void btnOKOnClick(View v) {
        if (txtDiscountValue.getText().toString().equals("")) {
            txtDiscountValue.setText("0");
        }
        if (rdoDiscPercentage.isChecked()) {
            if (!etAmt.getText().toString()
                    .matches("")) {
                double dNet = Double.parseDouble(etAmt.getText()
                        .toString().replace(",", ""));
                double dDiscValue = Double.parseDouble(txtDiscountValue.getText()
                        .toString());
                if (dDiscValue < 100) {
                    strDiscReason = ((ObjectClass) spnLineDiscReason
                            .getSelectedItem()).getText();
                    strDiscType = "P";
                    strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
                    double dNetPrice = dNet - ((dDiscValue / 100) * dNet);
                    txtNet.setText(cls_format.formatCurrency(
                            dNetPrice).toString());
                } else {
                    cls_dialog
                            .Info(this,
                                    getString(R.string.txn_so_disc_percentage_more_than_100));

                    return;
                }

            }
        } else {
            if (!etAmt.getText().toString()
                    .matches("")) {
                double dNet = Double.parseDouble(etAmt.getText()
                        .toString().replace(",", ""));
                double dDiscValue = Double.parseDouble(txtDiscountValue.getText()
                        .toString());
                if (dDiscValue < dNet) {
                    strDiscReason = ((ObjectClass) spnLineDiscReason
                            .getSelectedItem()).getText();
                    strDiscType = "V";
                    strDiscValue = cls_format.formatCurrency(dDiscValue).toString();
                    double dNetPrice = dNet - dDiscValue;
                    txtNet.setText(cls_format.formatCurrency(
                            dNetPrice).toString());
                } else {
                    cls_dialog
                            .Info(this,
                                    getString(R.string.txn_so_disc_value_more_than_net_price));
                    return;
                }
            }
        }

        dlgLineDisc.hide();

    }

    /**
     * Closes the dialog without changing any stored discount or net value.
     */
    private void btnCancelOnClick(View v) {
        dlgLineDisc.hide();
    }

    /*
     * Runs a tabbed sales-order screen whose order lines live in the in-memory table dtSOSumm, which
     * the grid dgSOSumm displays. LoadSOHdr copies a saved order header from the database into the
     * text fields and the header string fields. LoadSOProposeOrder turns proposed-order rows for a
     * customer into new lines in that same table. Tapping a packaging row opens a package activity
     * that receives dtSOSumm. Tapping a payment-term row sets the header term. onTabChanged shows or
     * hides menu items for each tab and recomputes totals when the Order or Header tab is shown.
     */
    /*
     * The activity registers itself for clicks, item selection, tab changes and focus changes, so
     * every list and the tab host send events to the handlers in this class.
     */


    /**
     * Handles taps on two lists: a packaging row starts a package-entry activity unless that
     * package already has a line, and a payment-term row sets the header term, subject to the
     * customer's limit when the setting is on. Any exception is shown in an error dialog prefixed
     * with the method name.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            if (parent == lstPkgList) {
                //Adding Packaging Details
                TextView tvPkgCode = (TextView) view.findViewById(R.id.so_tv_pkg_code);
                TextView tvPkgDesc = (TextView) view.findViewById(R.id.so_tv_pkg_desc);
                TextView tvPeriodFrom = (TextView) view.findViewById(R.id.so_tv_pkg_period);
                TextView tvPeriodTo = (TextView) view.findViewById(R.id.so_tv_pkg_to);
                TextView tvMinQty = (TextView) view.findViewById(R.id.so_tv_pkg_min_qty);
                TextView tvFOC = (TextView) view.findViewById(R.id.so_tv_pkg_foc);
                TextView tvPkgType = (TextView) view.findViewById(R.id.so_tv_pkg_type);


                //Check duplicate
                HashMap<String, String> dtCond = new HashMap<>();
                // Duplicate check: select the lines of dtSOSumm whose pkg_code equals the tapped
                // package, so each package can be added only once per order.
                dtCond.put("pkg_code", tvPkgCode.getText().toString());

                cls_datatable.cls_datarow[] dr = dtSOSumm.select(dtCond);
                if (dr.length==0) {
                    // The row's package fields go to the next activity as strings, with Edit set
                    // to "N" to mark a new entry rather than a change.
                    Bundle rptData = new Bundle();

                    rptData.putString("Pkg_Code", tvPkgCode.getText().toString());
                    rptData.putString("Pkg_Desc", tvPkgDesc.getText().toString());
                    rptData.putString("Period_From", tvPeriodFrom.getText().toString());
                    rptData.putString("Period_To", tvPeriodTo.getText().toString());
                    rptData.putString("Min_Qty", tvMinQty.getText().toString());
                    rptData.putString("Foc", tvFOC.getText().toString());
                    rptData.putString("Package_type", strPackageTypeCode[position]);
                    rptData.putString("Edit", "N");

                    // A package type of "Selective", after trimming, opens cls_so_pkg_sel with
                    // request code 10; any other type opens cls_so_pkg_fix with request code 2.
                    // Both receive the current lines as the "SOSumm" extra.
                    if(tvPkgType.getText().toString().trim().equals("Selective")){
                        Intent i = new Intent(this, cls_so_pkg_sel.class);
                        Bundle txnBundle = new Bundle();
                        i.putExtras(txnBundle);
                        i.putExtras(rptData);
                        i.putExtra("SOSumm", dtSOSumm);
                        startActivityForResult(i, 10);
                    }else{
                        Intent i = new Intent(this, cls_so_pkg_fix.class);
                        Bundle txnBundle = new Bundle();
                        i.putExtras(txnBundle);
                        i.putExtras(rptData);
                        i.putExtra("SOSumm", dtSOSumm);
                        startActivityForResult(i, 2);
                    }
                }else{
                    // The package already has a line, so only an information message is shown and
                    // no activity starts.
                    cls_dialog.Info(this, getString(R.string.txn_so_packaging_selected));
                }
            }
            // This is a separate if rather than else, but a tap comes from one list only, so at
            // most one branch runs.
            if(parent==lstPayTerm){
                //Selected Pay Term Code
                TextView tvPayTermCode = (TextView) view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_code);
                TextView tvPayTermName = (TextView) view.findViewById(R.id.txn_so_pay_term_lbl_pay_term_name);

                //Pay Term Option "Yes"
                if(cls_variable.retrieveSetupSettingValue("so_pay_term").equals("1"))
                {
                    // When the "so_pay_term" setup value is "1", the chosen term is checked
                    // against the customer's limit: for example, 60 from LoadPayTermDays against
                    // 30 from LoadCustomerPayTerms is rejected.
                    int intPayTermDays = LoadPayTermDays(tvPayTermName.getText().toString());
                    int intCustPayTermID = LoadCustomerPayTerms();

                    if( intPayTermDays > intCustPayTermID )
                    {
                        // On rejection the method returns before the type, code, name or
                        // txtPayTerm is set, so the earlier choice stays as it was.
                        InformationMessage(getString(R.string.cls_so_err_msg) + " " + strCustPayTerm);
                        return;
                    }

                    // The two radio buttons are kept mutually exclusive by hand: Date is cleared
                    // and Term is checked.
                    if(rdoPayTermDate.isChecked()){
                        rdoPayTermDate.setChecked(false);
                    }
                    rdoPayTermTerm.setChecked(true);
                }

                strHdrPayTermType = "Term";
                strHdrPayTermName = tvPayTermCode.getText().toString();
                strHdrPayTermCode = tvPayTermName.getText().toString();

                // Choosing a term and choosing a date exclude each other, so the date field and
                // strHdrPayTermDate are cleared here.
                txtPayTerm.setText(strHdrPayTermCode);
                txtPayTermDate.setText("");
                strHdrPayTermDate = "";
            }
        }catch(Exception e){
            cls_dialog.Err(this, "cls_so.onItemClick:" + e.getMessage());
        }
    }

    /**
     * Sets menu visibility for the newly shown tab by comparing its tag with "Item", "Packaging",
     * "Order" and "Header". The first if/else first leaves every custom menu entry hidden except
     * Add on the Item tab, and the later blocks then turn on the entries for their own tab.
     */
    @Override
    public void onTabChanged(String s) {
        if (tabHost.getCurrentTabTag() == "Item") {
            // Menu
            if (mnuPullMatrix != null) {
                mnuPullMatrix.hide();
            }
            if (mnuAdd != null) {
                mnuAdd.show();
            }
            if (mnuEdit != null) {
                mnuEdit.hide();
            }
            if (mnuDelete != null) {
                mnuDelete.hide();
            }
            if (mnuTick != null) {
                mnuTick.hide();
            }
            if (mnuUnTick != null) {
                mnuUnTick.hide();
            }
            if (mnuRet != null) {
                mnuRet.hide();
            }

            if(mnuItemAdd != null){
                mnuItemAdd.setVisible(true);
            }
            if(mnuItemDelete != null){
                mnuItemDelete.setVisible(false);
            }
        }
        else {// not in Item tab
            if (mnuPullMatrix != null) {
                mnuPullMatrix.hide();
            }
            if (mnuAdd != null) {
                mnuAdd.hide();
            }
            if (mnuEdit != null) {
                mnuEdit.hide();
            }
            if (mnuDelete != null) {
                mnuDelete.hide();
            }
            if (mnuTick != null) {
                mnuTick.hide();
            }
            if (mnuUnTick != null) {
                mnuUnTick.hide();
            }
            if (mnuRet != null) {
                mnuRet.hide();
            }
        }

        // On the Packaging tab the Add item is hidden as well, on top of the hiding done by the
        // else branch.
        if (tabHost.getCurrentTabTag() == "Packaging") {
            //Disable menu in packaging tab
            mnuItemAdd.setVisible(false);
        }

        // On the Order tab, Pull Matrix appears only when setting "txn_so_pull_matrix" is "1".
        // Tick and Delete are shown, and Untick stays hidden.
        if (tabHost.getCurrentTabTag() == "Order") {
            // Menu
            if (mnuPullMatrix != null) {
                if(cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1")) {
                    mnuPullMatrix.show();
                }
            }
            if (mnuTick != null) {
                mnuTick.show();
            }
            if (mnuDelete != null) {
                mnuDelete.show();
            }
            if (mnuUnTick != null) {
                mnuUnTick.hide();
            }
            // The return link needs at least one order line and setting "txn_so_ret_link" set to
            // "1"; with an empty table it stays hidden.
            if(dtSOSumm.getRowSize() > 0 && cls_variable.retrieveSetupSettingValue("txn_so_ret_link").equals("1") ) {
                if (mnuRet != null) {
                    mnuRet.show();
                }
            }

            if(mnuItemAdd != null){
                mnuItemAdd.setVisible(false);
            }
            if(mnuItemDelete != null){
                mnuItemDelete.setVisible(true);
            }

            // The grid is refreshed before totals are recalculated, so it shows lines that were
            // added while another tab was open. CalculateTotal always runs before
            // CalculateHeaderDiscount.
            dgSOSumm.refresh();
            CalculateTotal();
            CalculateHeaderDiscount();
        }

        // Showing the Header tab recomputes the same totals so the header amounts match the
        // current lines.
        if (tabHost.getCurrentTabTag() == "Header") {
            CalculateTotal();
            CalculateHeaderDiscount();
        }
    }

    /**
     * Reads the header of order strTxnNo through cls_txn_so.rtrvSOHdr. Column values go into the
     * text fields (number, customer, PO, amounts, remarks, person, contract) and into the string
     * fields (customer, visit, rep, area, contact, ship-to address, route, pay term, discount and
     * indicator values).
     */
    private void LoadSOHdr(String strTxnNo) {
        try {
            DB = new cls_db();
            DB.open();

            cls_txn_so objSO = new cls_txn_so();
            Cursor csrSOHdr =  objSO.rtrvSOHdr(DB, strTxnNo);

            // The cursor is walked from the first row; if several rows come back, each one
            // overwrites the fields, so the last row's values remain. With no rows, nothing is
            // changed.
            csrSOHdr.moveToFirst();
            while(!csrSOHdr.isAfterLast()){
                // For each row, the inner loop repeats the same copy getCount() times without
                // moving the cursor, so every pass writes the same values.
                for (int i = 0; i < csrSOHdr.getCount(); i++)
                {
                    txtTxnNo.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("txn_no")));
                    strCustCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("cust_code"));
                    txtCustName.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("cust_name")));
                    strVisitID = csrSOHdr.getString(csrSOHdr.getColumnIndex("visit_id"));
                    strSalesrepCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("salesrep_code"));
                    strSalesAreaCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("sales_area_code"));
                    strContCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("cont_code"));
                    strContName = csrSOHdr.getString(csrSOHdr.getColumnIndex("cont_name"));
                    txtPONo.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("po_no")));

                    txtTtlAmt.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("ttl_ord_amt")));
                    txtTtlDisc.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("disc_amt")));
                    txtOrdNet.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("pay_amt")));
                    txtRemarks.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("remarks")));
                    txtTtlGSTAmt.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("gst_amt")));

                    // Delivery data is kept only in fields: urgent flag, ship-to code, ship-to
                    // date as the delivery date, four address lines, city, postcode and route.
                    strUrgentFlat = csrSOHdr.getString(csrSOHdr.getColumnIndex("urgent_flag"));
                    strShipToCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("shipto_code"));
                    strDlvryDate = csrSOHdr.getString(csrSOHdr.getColumnIndex("shipto_date"));
                    strAdd1 = csrSOHdr.getString(csrSOHdr.getColumnIndex("add_1"));
                    strAdd2 = csrSOHdr.getString(csrSOHdr.getColumnIndex("add_2"));
                    strAdd3 = csrSOHdr.getString(csrSOHdr.getColumnIndex("add_3"));
                    strAdd4 = csrSOHdr.getString(csrSOHdr.getColumnIndex("add_4"));
                    strCity = csrSOHdr.getString(csrSOHdr.getColumnIndex("city"));
                    strPostCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("postcode"));
                    strRouteCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("route_code"));

                    // The stored pay term replaces any earlier choice, including its date, so a
                    // saved order brings back its date or term choice.
                    strHdrPayTermCode = csrSOHdr.getString(csrSOHdr.getColumnIndex("pay_term_code"));
                    strHdrPayTermName = csrSOHdr.getString(csrSOHdr.getColumnIndex("pay_term_name"));
                    strHdrPayTermDate = csrSOHdr.getString(csrSOHdr.getColumnIndex("pay_date"));

                    strCustDiscMode = csrSOHdr.getString(csrSOHdr.getColumnIndex("cust_disc_mode"));
                    strCustDiscAmt = csrSOHdr.getString(csrSOHdr.getColumnIndex("cust_disc_amt"));
                    strPartialDlvy = csrSOHdr.getString(csrSOHdr.getColumnIndex("partial_dlvy"));
                    strInvInd = csrSOHdr.getString(csrSOHdr.getColumnIndex("inv_ind"));
                    strDescInd = csrSOHdr.getString(csrSOHdr.getColumnIndex("desc_ind"));
                    strOrdType = csrSOHdr.getString(csrSOHdr.getColumnIndex("ord_type"));

                    txtPerson.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("ord_person")));
                    txtContractNo.setText(csrSOHdr.getString(csrSOHdr.getColumnIndex("contract_no")));
                }
                csrSOHdr.moveToNext();
            }
        }catch(Exception e){
            cls_dialog.Err(this, "cls_so.LoadSOHdr:" + e.getMessage());
        }
        finally
        {
            // The connection is closed whether or not reading failed; an exception is reported
            // through cls_dialog.Err.
            DB.close();
        }
    }

    // Clear propose order from previous transaction
    private void ClearSOProposeOrder() {
        try {
            DB = new cls_db();
            DB.open();

            cls_txn_so objSO = new cls_txn_so();
            // Clears proposed orders for the current strCustCode, so LoadSOHdr or another setter
            // must have set that field first.
            objSO.ClearProposeOrder(this, strCustCode, DB);

        }catch(Exception e){
            cls_dialog.Err(this, "cls_so.ClearSOProposeOrder:" + e.getMessage());
        }
        finally
        {
            DB.close();
        }
    }

    // Load propose order
    private void LoadSOProposeOrder(String strCustCode){
        // Adds one line to dtSOSumm for each proposed-order row of the given customer, fills in
        // default values, and optionally adds bonus lines. The grid is refreshed after each row.
        try {
            DB = new cls_db();
            DB.open();

            cls_txn_so objSO = new cls_txn_so();
            Cursor csrPO = objSO.rtrvProposeOrder(this, strCustCode, DB);

            cls_datatable.cls_datarow dr;
            csrPO.moveToFirst();
            while(csrPO.isAfterLast()==false){
                // A row object is created for every cursor row, but it is added to the table only
                // in the branches below.
                dr = dtSOSumm.newRow();

                // The shared connection is reopened if it has been closed during an earlier pass
                // of the loop, because the product lookup below uses DB.
                if(!DB.isOpen()){
                    DB.open();
                }

                //check productexceptional indicator for deleted product
                if(cls_variable.retrieveLockSettingValue("txn_so_prd_exc_check").equals("1"))
                {
                    // With lock setting "txn_so_prd_exc_check" at "1", a product is added only
                    // when its exc_ind is "0"; other products are skipped silently.
                    Cursor csrPrdExcInd = objSO.rtrvProductExcInd(this, csrPO.getString(csrPO.getColumnIndex("prd_code")).trim(), DB);
                    csrPrdExcInd.moveToFirst();
                    if(csrPrdExcInd.getString(csrPrdExcInd.getColumnIndex("exc_ind")).equals("0"))
                    {
                        dr.set("I", "");
                        // Line numbers are the table size plus one before adding, so the first
                        // line gets 1 and the third gets 3. dg_grp_ind uses the same value.
                        dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
                        dr.set("prd_code", csrPO.getString(csrPO.getColumnIndex("prd_code")).trim());
                        dr.set("prd_name", csrPO.getString(csrPO.getColumnIndex("prd_name")));
                        dr.set("uom_code", csrPO.getString(csrPO.getColumnIndex("uom_code")).trim());
                        dr.set("qty", csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")));
                        dr.set("list_price", csrPO.getString(csrPO.getColumnIndex("uom_price")));

                        // Quantity and price are parsed as doubles; a non-numeric value throws,
                        // which ends the whole load, and rows already added stay in the table.
                        Double dQty = Double.parseDouble(csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")));
                        Double dPrice = Double.parseDouble(csrPO.getString(csrPO.getColumnIndex("uom_price")));
                        // Both net_price and amt hold quantity times unit price: 3 × 2.5 stores
                        // net_price "7.5", and amt is the same product passed through
                        // cls_format.formatCurrency.
                        dr.set("net_price", String.valueOf(dQty*dPrice));
                        dr.set("amt", cls_format.formatCurrency(Double.valueOf(dQty*dPrice)).toString());

                        // Every other column gets an empty or zero default, with "." for the line
                        // type, so later code finds every key present in each row.
                        dr.set("ord_type", "");
                        dr.set("foc_qty", "");
                        dr.set("disc_amt", "0");
                        dr.set("disc_amt", "0");
                        dr.set("batch_no", "");
                        dr.set("foc_ind", "");
                        dr.set("ext_foc_ind", "");
                        dr.set("foc_uom", "");
                        dr.set("disc_type", "");
                        dr.set("disc_reason", "");
                        dr.set("ean_no", "");
                        dr.set("line_type_name", ".");
                        dr.set("line_type_code", ".");
                        dr.set("list_price_ind", "");
                        dr.set("pkg_code", "");
                        dr.set("pkg_qty", "");
                        dr.set("pkg_type", "");
                        dr.set("prd_reason_code", "");
                        dr.set("prd_reason_name", "");
                        dr.set("txn_timestamp", "");
                        dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1));
                        dr.set("FOC", "");
                        dr.set("sloc", "");

                        dtSOSumm.add(dr);
                    }
                }
                else
                {
                    // With the exception check turned off, every proposed row is added with the
                    // same defaults as in the branch above.
                    dr.set("I", "");
                    dr.set("line_no", String.valueOf(dtSOSumm.getRowSize()+1));
                    dr.set("prd_code", csrPO.getString(csrPO.getColumnIndex("prd_code")).trim());
                    dr.set("prd_name", csrPO.getString(csrPO.getColumnIndex("prd_name")));
                    dr.set("uom_code", csrPO.getString(csrPO.getColumnIndex("uom_code")).trim());
                    dr.set("qty", csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")));
                    dr.set("list_price", csrPO.getString(csrPO.getColumnIndex("uom_price")));

                    Double dQty = Double.parseDouble(csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")));
                    Double dPrice = Double.parseDouble(csrPO.getString(csrPO.getColumnIndex("uom_price")));
                    dr.set("net_price", String.valueOf(dQty*dPrice));
                    dr.set("amt", cls_format.formatCurrency(Double.valueOf(dQty*dPrice)).toString());

                    dr.set("ord_type", "");
                    dr.set("foc_qty", "");
                    dr.set("disc_amt", "0");
                    dr.set("disc_amt", "0");
                    dr.set("batch_no", "");
                    dr.set("foc_ind", "");
                    dr.set("ext_foc_ind", "");
                    dr.set("foc_uom", "");
                    dr.set("disc_type", "");
                    dr.set("disc_reason", "");
                    dr.set("ean_no", "");
                    dr.set("line_type_name", ".");
                    dr.set("line_type_code", ".");
                    dr.set("list_price_ind", "");
                    dr.set("pkg_code", "");
                    dr.set("pkg_qty", "");
                    dr.set("pkg_type", "");
                    dr.set("prd_reason_code", "");
                    dr.set("prd_reason_name", "");
                    dr.set("txn_timestamp", "");
                    dr.set("dg_grp_ind", String.valueOf(dtSOSumm.getRowSize()+1));
                    dr.set("FOC", "");
                    dr.set("sloc", "");

                    dtSOSumm.add(dr);
                }

                //addProductAndBonus
                if(cls_variable.retrieveLockSettingValue("txn_so_bonuscheck").equals("1") )
                {
                    AddProductAndBonus(
                            csrPO.getString(csrPO.getColumnIndex("prd_code")), csrPO.getString(csrPO.getColumnIndex("uom_code")), csrPO.getString(csrPO.getColumnIndex("proposed_ord_qty")), true
                    );
                }

                // The grid is refreshed once per cursor row, so it shows the lines added so far.
                dgSOSumm.refresh();

                csrPO.moveToNext();
            }
        }
        catch (Exception e) {
            // Any failure stops the loop and shows an error dialog; the finally block then closes
            // the connection.
            cls_dialog.Err(this, "cls_so.LoadSOProposeOrder:" + e.getMessage());
        }
        finally{
            DB.close();
        }
    }

    /*
     * Loads a stored sales order into in-memory tables so it can be edited, and shows which bonus
     * applies to a product. LoadSODtl copies order lines from the database into dtSOSumm and refreshes
     * the grid dgSOSumm after each row. LoadSOTRADtl appends the return lines of a given transaction
     * to the same table, and LoadSOHdrDisc fills dtSOHdrDisc with header discounts. Each method puts a
     * new cls_db into the shared DB field and closes it in finally, so the calls must not overlap.
     * DisplaySOEditBonus reads the bonus tiers in priority order and shows the result in tvSOEditBonus
     * and in a toast.
     */


	/**
	 * Appends one dtSOSumm row for each detail row of the transaction, copying the values by
	 * column name. Any exception stops the load and is shown in a dialog; it is not thrown to the
	 * caller.
	 */
	private void LoadSODtl(String strTxnNo) {
		try {
			DB = new cls_db();
			DB.open();
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSODtl(DB, strTxnNo);
			csr.moveToFirst();
			for (; !csr.isAfterLast(); csr.moveToNext()) {
				cls_datatable.cls_datarow dr = dtSOSumm.newRow();
				for (int i = 0; i < csr.getCount(); i++) {
					dr.set("I", "");
					// The number comes from the table size before add runs. With 3 rows already
					// loaded the new row gets line_no 4, and the first row loaded gets 1.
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
					// Some names differ between cursor and row here: the cursor's line_type goes
					// into line_type_name, package_code goes into pkg_code and foc goes into FOC.
					dr.set("line_type_name", csr.getString(csr.getColumnIndex("line_type")));
					dr.set("line_type_code", csr.getString(csr.getColumnIndex("line_type_code")));
					dr.set("list_price_ind", csr.getString(csr.getColumnIndex("list_price_ind")));
					dr.set("pkg_code", csr.getString(csr.getColumnIndex("package_code")));
					// compareTo("") > 0 is true for any non-empty string, so hasPkg means the line
					// carries a package code.
					boolean hasPkg = csr.getString(csr.getColumnIndex("package_code")).compareTo("") > 0;
					// The single & evaluates both sides, so strReturnTxnNo is read on every line.
					// Once it holds a code, later package codes leave it unchanged.
					if (hasPkg & strReturnTxnNo.matches("")) {
						strReturnTxnNo = csr.getString(csr.getColumnIndex("package_code")).toString();
					}
					dr.set("pkg_qty", csr.getString(csr.getColumnIndex("package_qty")));
					dr.set("pkg_type", csr.getString(csr.getColumnIndex("package_type")));
					dr.set("prd_reason_code", csr.getString(csr.getColumnIndex("prd_reason_code")));
					dr.set("prd_reason_name", csr.getString(csr.getColumnIndex("prd_reason_name")));
					dr.set("txn_timestamp", csr.getString(csr.getColumnIndex("txn_timestamp")));
					dr.set("dg_grp_ind", csr.getString(csr.getColumnIndex("dg_grp_ind")));
					dr.set("FOC", csr.getString(csr.getColumnIndex("foc")));
					dr.set("sloc", csr.getString(csr.getColumnIndex("sloc")));
				}
				dtSOSumm.add(dr);
				// Refreshing inside the loop redraws the grid once for each row loaded.
				dgSOSumm.refresh();
			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSODtl:" + e.getMessage());
		} finally {
			// Runs on success and on failure, so the connection is released even when a column
			// lookup throws.
			DB.close();
		}
	}

	/**
	 * Loads the return lines of strTxnNo as extra dtSOSumm rows and shows that transaction number
	 * in txtPONo.
	 */
	private void LoadSOTRADtl(String strTxnNo) {
		try {
			DB = new cls_db();
			DB.open();
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSORetDtl(DB, strTxnNo);
			txtPONo.setText(strTxnNo);
			csr.moveToFirst();
			for (; !csr.isAfterLast(); csr.moveToNext()) {
				cls_datatable.cls_datarow dr = dtSOSumm.newRow();
				for (int i = 0; i < csr.getCount(); i++) {
					HashMap<String, String> qryParam = new HashMap<String, String>();
					qryParam.put("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					qryParam.put("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					qryParam.put("pkg_code", csr.getString(csr.getColumnIndex("txn_no")));
					qryParam.put("ord_type", "RET");
					dtSOSumm.select(qryParam);
					dr.set("I", "");
					dr.set("prd_code", csr.getString(csr.getColumnIndex("prd_code")));
					dr.set("prd_name", csr.getString(csr.getColumnIndex("prd_name")));
					// Return lines carry order type RET and line type GR. Their amount and net
					// price are fixed at 0.00 and their FOC and package quantities at 0.
					dr.set("ord_type", "RET");
					dr.set("qty", csr.getString(csr.getColumnIndex("ret_qty")));
					dr.set("uom_code", csr.getString(csr.getColumnIndex("uom_code")));
					dr.set("sloc", "");
					dr.set("list_price", csr.getString(csr.getColumnIndex("list_price")));
					dr.set("list_price_ind", csr.getString(csr.getColumnIndex("list_price_ind")));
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
					// The source transaction number is stored as pkg_code, which ties each return
					// line to the transaction it came from.
					dr.set("pkg_code", csr.getString(csr.getColumnIndex("txn_no")));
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
			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSORetDtl:" + e.getMessage());
		} finally {
			DB.close();
		}
	}

	/**
	 * Fills dtSOHdrDisc with the order's header discounts. No grid is refreshed, because this
	 * method binds the table to no view.
	 */
	private void LoadSOHdrDisc(String strTxnNo) {
		try {
			DB = new cls_db();
			DB.open();
			cls_txn_so objSO = new cls_txn_so();
			Cursor csr = objSO.rtrvSOHdrDisc(DB, strTxnNo);
			csr.moveToFirst();
			for (; !csr.isAfterLast(); csr.moveToNext()) {
				cls_datatable.cls_datarow dr = dtSOHdrDisc.newRow();
				for (int i = 0; i < csr.getCount(); i++) {
					dr.set("I", "");
					dr.set("disc_code", csr.getString(csr.getColumnIndex("disc_code")));
					dr.set("disc_type", csr.getString(csr.getColumnIndex("disc_type")));
					dr.set("disc_amt", csr.getString(csr.getColumnIndex("disc_amt")));
					dr.set("disc_cond", csr.getString(csr.getColumnIndex("cond_type")));
					dr.set("reason_code", csr.getString(csr.getColumnIndex("reason_code")));
				}
				dtSOHdrDisc.add(dr);
			}
		} catch (Exception e) {
			cls_dialog.Err(this, "cls_so.LoadSOHdrDisc:" + e.getMessage());
		} finally {
			DB.close();
		}
	}

	/**
	 * Tiers are tried in this order: customer special, price group, customer group, standard. A
	 * later tier is read only while no earlier tier returned a row and the lock setting
	 * txn_so_custom_bonus is not 1. With the setting at 1, only the customer special tier is read.
	 * Each row is rendered as purchase_qty(min_qty)+foc_qty and entries are joined by commas, so
	 * rows 10,5,1 and 20,10,3 give 10(5)+1,20(10)+3.
	 */
	private void DisplaySOEditBonus(String strPrdCode, String strUOM,
									String strPuchaseQty) {
		cls_txn_so objSO = new cls_txn_so();
		Cursor csr;
		int intCount = 0;
		StringBuilder sbBonus = new StringBuilder();
		Boolean blnBonusGoOut = false;
		try {
			/** Customer Special Bonus (Most High Priority) */
			DB = new cls_db();
			DB.open();

			csr = objSO.rtrvDisplayCustSpec(DB, strCustCode, strPrdCode,
					strUOM, strPuchaseQty);
			csr.moveToFirst();
			for (; !csr.isAfterLast(); csr.moveToNext()) {
				// The first entry gets no leading comma; every later entry is prefixed with one.
				if (sbBonus.length() == 0) {
					sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
					sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
							+ ")+");
					sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
				} else {
					sbBonus.append(","
							+ csr.getString(csr.getColumnIndex("purchase_qty")));
					sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
							+ ")+");
					sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
				}
				intCount++;
			}
			// This check runs right after the first tier, so the value 1 blocks all three fallback
			// tiers. The later checks repeat the same read.
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}
			/** Price Group Bonus */
			if (intCount == 0 & !blnBonusGoOut) {
				// intCount stays zero only when every cursor so far was empty, so this test agrees
				// with it. The csr variable is then reused for the next tier's query.
				if (csr.getCount() == 0) {
					csr = objSO.rtrvDisplayPriceGrpBonus(DB, strCustCode,
							strPrdCode, strUOM, strPuchaseQty);
					csr.moveToFirst();
					for (; !csr.isAfterLast(); csr.moveToNext()) {
						if (sbBonus.length() == 0) {
							sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						} else {
							sbBonus.append(","
									+ csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						}
						intCount++;
					}
				}
			}
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}
			/** Customer Group Bonus */
			if (intCount == 0 & !blnBonusGoOut) {
				if (csr.getCount() == 0) {
					csr = objSO.rtrvDisplayCustGrpBonus(DB, strCustCode,
							strPrdCode, strUOM, strPuchaseQty);
					csr.moveToFirst();
					for (; !csr.isAfterLast(); csr.moveToNext()) {
						if (sbBonus.length() == 0) {
							sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						} else {
							sbBonus.append(","
									+ csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						}
						intCount++;
					}
				}
			}
			/* Standard Bonus */
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}
			if (intCount == 0 & !blnBonusGoOut) {
				if (csr.getCount() == 0) {
					csr = objSO.rtrvDisplayStdBonus(DB, strCustCode,
							strPrdCode, strUOM, strPuchaseQty);
					csr.moveToFirst();
					for (; !csr.isAfterLast(); csr.moveToNext()) {
						if (sbBonus.length() == 0) {
							sbBonus.append(csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						} else {
							sbBonus.append(","
									+ csr.getString(csr.getColumnIndex("purchase_qty")));
							sbBonus.append("(" + csr.getString(csr.getColumnIndex("min_qty"))
									+ ")+");
							sbBonus.append(csr.getString(csr.getColumnIndex("foc_qty")));
						}
						intCount++;
					}
				}
			}
			// The view is cleared and then set from the builder. When no tier returned a row, the
			// view stays blank and no toast appears.
			tvSOEditBonus.setText("");
			if (sbBonus.length() != 0) {
				Toast.makeText(cls_so.this,
						getString(R.string.txn_so_bonus) + "\n"
								+ sbBonus.toString(), Toast.LENGTH_SHORT)
						.show();
			}
			tvSOEditBonus.setText(sbBonus.toString());
		} catch (Exception e) {
			// The message prefix names this method, so the dialog shows which loader failed.
			cls_dialog.Err(this, "cls_so.DisplaySOEditBonus:" + e.getMessage());
		} finally {
			DB.close();
		}
	}

    /*
     * Looks up bonus (free-of-charge) schemes for a product on a sales order, then either shows them
     * as text or works out the free quantity to add. Both methods put a new cls_db into the shared DB
     * field, open it and close it in finally. They query cls_txn_so in a fixed fallback order:
     * customer-specific, price group, customer group, standard. The search stops at the first tier
     * that returns rows, or after the customer-specific tier when lock setting txn_so_custom_bonus is
     * "1". DisplayBonus lists every matching row, while AddProductAndBonus picks one row, computes the
     * free quantity and hands it to AddProduct and AddFOCProduct.
     */


	/**
	 * Builds one line per bonus row in the form purchase_qty(min_qty)+foc_qty. Rows come from the
	 * first tier that yields any, and the text is shown in txtBonus and in a toast.
	 */
	private void DisplayBonus(String strPrdCode,String strUOM,String strPuchaseQty){
		cls_txn_so objSO = new cls_txn_so();
		StringBuilder sbBonus = new StringBuilder();
		Cursor cur;
		int intCount = 0;
		Boolean blnBonusGoOut = false;

		try{
			DB = new cls_db();
			DB.open();

			//checks for customer specific
			cur = objSO.rtrvDisplayCustSpec(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
			// On an empty cursor moveToFirst leaves isAfterLast true, so the loop body never runs
			// and intCount stays 0.
			cur.moveToFirst();
			while(cur.isAfterLast() == false)				{
				// Only rows after the first get a leading comma: rows (10,5,1) and (20,10,3) give
				// "10(5)+1,20(10)+3".
				if(sbBonus.length() == 0){
					sbBonus.append(cur.getString((cur.getColumnIndex("purchase_qty"))));
					sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
					sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
				}else{
					sbBonus.append(","+cur.getString((cur.getColumnIndex("purchase_qty"))));
					sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
					sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
				}

				intCount++;
				cur.moveToNext();
			}
			// Read only after the customer-specific query, so that tier is always searched and the
			// setting can only block the later fallback tiers.
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}

			//checks for price group
			if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
				cur = objSO.rtrvDisplayPriceGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					if(sbBonus.length() == 0){
						sbBonus.append(cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}else{
						sbBonus.append(","+cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}

					intCount++;
					cur.moveToNext();
				}

			}
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}

			//checks for cust grp
			if(intCount == 0 && blnBonusGoOut == false &&  cur.getCount() == 0){
				cur = objSO.rtrvDisplayCustGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					if(sbBonus.length() == 0){
						sbBonus.append(cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}else{
						sbBonus.append(","+cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}

					intCount++;
					cur.moveToNext();
				}

			}
			if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
				blnBonusGoOut = true;
			}

			//checks for std
			if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
				cur = objSO.rtrvDisplayStdBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					if(sbBonus.length() == 0){
						sbBonus.append(cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}else{
						sbBonus.append(","+cur.getString((cur.getColumnIndex("purchase_qty"))));
						sbBonus.append("("+cur.getString((cur.getColumnIndex("min_qty")))+")"+"+");
						sbBonus.append(cur.getString((cur.getColumnIndex("foc_qty"))));
					}

					intCount++;
					cur.moveToNext();
				}
			}

			//Display Message Bonus
			txtBonus.setText("");
			// An empty result shows no toast, but txtBonus is still overwritten with the empty
			// text below.
			if (!sbBonus.toString().equals(""))	{
				Toast.makeText(this, getString(R.string.txn_so_bonus)+"\n"+sbBonus.toString(), Toast.LENGTH_SHORT).show();
			}
			txtBonus.setText(sbBonus.toString());
		}catch(Exception e){
			// Any failure, including a missing column or a query error, is reported through
			// cls_dialog rather than thrown, and finally still closes DB.
			cls_dialog.Err(this,"cls_so.DisplayBonus:" + e.getMessage());
		}finally{
			DB.close();
		}
	}

	/**
	 * Finds one bonus scheme for the purchase and computes the free quantity. When blnProposeOrd
	 * is false it adds the product through AddProduct; it then adds a free-goods line unless the
	 * selected line type's indicator is "0".
	 */
	private void AddProductAndBonus(String strPrdCode,String strUOM,String strPuchaseQty,boolean blnProposeOrd){
		cls_txn_so objSO = new cls_txn_so();
		Cursor cur;
		int intCount = 0;
		String strFOCPrdCode = "" ,strFOCPrdName = "",strFOCPrdUOM = "",strFOCQty = "",strInd = "";
		// strPuchaseQty must be an integer string; it is parsed before the try, so a
		// NumberFormatException here reaches the caller instead of the error dialog.
		int intAverage = 0,intPurchaseQty = Integer.parseInt(strPuchaseQty);
		int  intFOCQty = 0, intFOCPurchaseQty = 0,intMaxFOC =0;
		Boolean blnReached = false,blnBonusGoOut = false;
		int intMinQty = 0;

		try{
			DB = new cls_db();
			DB.open();

			// The tier search runs only when txn_so_bonuscheck is "1"; otherwise intCount stays 0,
			// no free line is added and AddProduct receives empty codes with quantity "0".
			String strBonusOnOff = cls_variable.retrieveLockSettingValue("txn_so_bonuscheck");
			if(strBonusOnOff.equals("1")){
				//checks for customer specific
				cur = objSO.rtrvCustSpec(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
				cur.moveToFirst();
				while (cur.isAfterLast() == false) {
					// The first row sets the baseline gap intAverage = purchase - min_qty, and a
					// later row replaces the choice when its gap is smaller. intAverage is never
					// updated afterwards, so every later row is compared with the first row's gap
					// and the last such row wins. For a purchase of 25 with min_qty 5, 10, 8, the
					// gaps are 20, 15 and 17, and the row with min_qty 8 is kept.
					if(cur.isFirst()){
						blnReached = true;
						strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
						strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
						// The numeric columns are parsed with parseInt, so a null or non-numeric
						// value throws and ends the method through the error dialog.
						intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
						intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
						strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
						intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));

						intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));
						intAverage = intPurchaseQty - intMinQty;
					}else{
						intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));

						if(intAverage > intPurchaseQty - intMinQty){
							strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
							strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
							intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
							intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
							strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));
						}
					}
					intCount++;
					cur.moveToNext();
				}

				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
					blnBonusGoOut = true;
				}
				//checks for price group
				if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
					cur = objSO.rtrvPriceGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						if(cur.isFirst()){
							blnReached = true;
							strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
							strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
							intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
							intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
							strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));

							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));
							intAverage = intPurchaseQty - intMinQty;
						}else{
							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));

							if(intAverage > intPurchaseQty - intMinQty){
								strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
								strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
								intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
								intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
								strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
								intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));
							}
						}
						intCount++;
						cur.moveToNext();
					}

				}
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
					blnBonusGoOut = true;
				}
				//checks for cust grp
				if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
					cur = objSO.rtrvCustGrpBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						if(cur.isFirst()){
							blnReached = true;
							strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
							strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
							intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
							intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
							strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));

							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));
							intAverage = intPurchaseQty - intMinQty;
						}else{
							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));

							if(intAverage > intPurchaseQty - intMinQty){
								strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
								strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
								intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
								intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
								strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
								intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));
							}
						}
						intCount++;
						cur.moveToNext();
					}
				}
				if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")){
					blnBonusGoOut = true;
				}
				//checks for std
				if(intCount == 0 && blnBonusGoOut == false && cur.getCount() == 0){
					cur = objSO.rtrvStdBonus(DB, strCustCode, strPrdCode, strUOM, strPuchaseQty);
					cur.moveToFirst();
					while (cur.isAfterLast() == false) {
						if(cur.isFirst()){
							blnReached = true;
							strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
							strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
							intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
							intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
							strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
							intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));

							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));
							intAverage = intPurchaseQty - intMinQty;
						}else{
							intMinQty = Integer.parseInt(cur.getString((cur.getColumnIndex("min_qty"))));

							if(intAverage > intPurchaseQty - intMinQty){
								strFOCPrdCode = cur.getString((cur.getColumnIndex("foc_prd_code")));
								strFOCPrdName = cur.getString((cur.getColumnIndex("prd_name")));
								intFOCPurchaseQty = Integer.parseInt(cur.getString((cur.getColumnIndex("purchase_qty"))));
								intFOCQty = Integer.parseInt(cur.getString((cur.getColumnIndex("foc_qty"))));
								strFOCPrdUOM = cur.getString((cur.getColumnIndex("foc_prd_uom")));
								intMaxFOC = Integer.parseInt(cur.getString((cur.getColumnIndex("max_foc_qty"))));
							}
						}

						intCount++;
						cur.moveToNext();
					}
				}
			}

			// Free quantity is whole multiples of the scheme's purchase_qty times foc_qty, capped
			// at max_foc_qty. For a purchase of 25 with scheme 10+3 and cap 5, 25/10 = 2 and 2*3 =
			// 6, so the result is capped to 5. A purchase_qty of 0 throws ArithmeticException,
			// which goes to the error dialog.
			if( intCount > 0 ){
				//re-update the free product quantity
				int intTemp = (intPurchaseQty/intFOCPurchaseQty)*intFOCQty;
				if(intTemp > intMaxFOC){
					intTemp = intMaxFOC;
					strFOCQty = String.valueOf(intTemp);
				}else{
					strFOCQty = String.valueOf(intTemp);
				}
			}
			// With no matching tier, strFOCQty is still its initial "" literal, so this identity
			// check matches and AddProduct gets "0".
			if(strFOCQty == ""){
				strFOCQty = "0";
			}
			if(!blnProposeOrd){
				// The row count is passed along so AddProduct receives how many scheme rows
				// matched, whatever product codes it was given.
				AddProduct(strFOCPrdCode, strFOCPrdUOM, strFOCQty,intCount);
			}
			// Without a selected line type strInd stays "", which is not "0", so the free line is
			// then added whenever a bonus was found.
			if((ObjectClass)spnLineType.getSelectedItem() != null)	{
				strInd = objSO.LineTypeInd(this, DB, ((ObjectClass)spnLineType.getSelectedItem()).getValue());
			}
			if(!strInd.equals("0")){
				if(intCount > 0){
					// The free line uses the product chosen by the tier search, not the ordered
					// product, and strPrdCode is passed to link it back to the ordered item.
					AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, strPrdCode);
				}
			}

		}catch(Exception e){
			// Reports any failure after the quantity parse through cls_dialog; DB is closed in
			// finally whether or not the products were added.
			cls_dialog.Err(this,"cls_so.AddProductAndBonus:" + e.getMessage());
		}finally{
			DB.close();
		}
	}

    /*
     * Re-applies the free-goods (FOC) bonus for one line of a sales-order summary after that line has
     * been edited, then writes the edited values back into the summary table. The customer code, the
     * selected row index and the edit widgets are held in fields, so the row index and widgets must be
     * set before AddProductAndBonusEdit runs. When the lock setting "txn_so_bonuscheck" is "1", bonus
     * tiers are looked up at four levels in turn: customer-specific, price group, customer group, then
     * standard. The chosen tier decides the bonus quantity, which updates, adds or removes the
     * matching "F" rows in dtSOSumm.
     */
    /*
     * Activity class that implements several UI listener interfaces. Only the bonus-and-edit logic and
     * its state are shown here.
     */



        /**
         * Works in three stages. It picks a bonus tier for the purchased quantity, writes the edit
         * widgets into row intEditRowSelected, then syncs the bonus rows. The variable i counts
         * tier rows read, so i greater than zero means a bonus applies. A failure anywhere ends in
         * an error dialog, and the database and temp fields are always tidied in finally.
         */
        private void AddProductAndBonusEdit(String prd_code, String uom_code, String purchase_qty) {
            try {
                String strFOCPrdCode = "";
                String strFOCPrdName = "";
                String strFOCPrdUOM = "";
                String strFOCQty = "";
                int i = 0;
                int intAverage = 0;
                // Throws NumberFormatException on a non-numeric or empty quantity, which lands in
                // the catch block before any row is changed.
                int intPurchaseQty = Integer.parseInt(purchase_qty);
                int intFOCPurchaseQty = 0;
                int intFOCQty = 0;
                String strBonusOnOff = "";
                int intMaxFOC = 0;
                Boolean blnBonusGoOut = false;
                cls_txn_so objSO = new cls_txn_so();
                // With this setting not "1", no lookup runs: i stays 0 and the method goes
                // straight to write-back and bonus-row removal.
                strBonusOnOff = cls_variable.retrieveLockSettingValue("txn_so_bonuscheck");
                if (strBonusOnOff.equals("1")) {
                    DB = new cls_db();
                    DB.open();
                    // Tier rows for this customer, product and UOM. The quantity is passed so the
                    // query can filter rows.
                    Cursor csrPriceBonus = objSO.rtrvCustSpec(DB, strCustCode, prd_code, uom_code, purchase_qty);
                    csrPriceBonus.moveToFirst();
                    // Picks one tier from the cursor. The first row sets the FOC fields and
                    // intAverage, the gap between the purchase quantity and its min_qty. A later
                    // row replaces the choice when its gap is smaller than intAverage, which is
                    // set only on the first row. Example: purchase 25 with min_qty rows 10, 20, 15
                    // gives a first gap of 15. Row 20 (gap 5) and then row 15 (gap 10) each beat
                    // 15, so the row with min_qty 15 is kept.
                    while (!csrPriceBonus.isAfterLast()) {
                        if (csrPriceBonus.isFirst()) {
                            strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                            strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                            intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                            intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                            strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                            intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                            int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                            intAverage = intPurchaseQty - intMinQty;
                        } else {
                            // Every numeric column goes through Integer.parseInt, so a null or
                            // non-numeric value in any of them aborts the whole method.
                            int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                            if (intAverage > (intPurchaseQty - intMinQty)) {
                                strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                            }

                        }
                        i = i + 1;
                        csrPriceBonus.moveToNext();
                    }

                    // With "txn_so_custom_bonus" set to "1", only the customer-specific tiers
                    // count, and the three fallback lookups below are all skipped.
                    if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                        blnBonusGoOut = true;
                    }

                    // No customer specific bonus: fall back to the price group bonus
                    if (i == 0 && !blnBonusGoOut) {
                        // Runs only when the previous lookup returned no rows. The cursor variable
                        // is then reassigned, so the next level checks this new cursor's count.
                        // The same reading logic is repeated for each level.
                        if (csrPriceBonus.getCount() == 0) {
                            csrPriceBonus = objSO.rtrvPriceGrpBonus(DB, strCustCode, prd_code, uom_code, purchase_qty);
                            csrPriceBonus.moveToFirst();
                            while (!csrPriceBonus.isAfterLast()) {
                                if (csrPriceBonus.isFirst()) {
                                    strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    }

                                }
                                i = i + 1;
                                csrPriceBonus.moveToNext();
                            }
                        }
                        ;
                    }

                    if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                        blnBonusGoOut = true;
                    }

                    // Second fallback: customer-group tiers, tried only when both
                    // customer-specific and price-group lookups came back empty.
                    if (i == 0 && !blnBonusGoOut) {
                        if (csrPriceBonus.getCount() == 0) {
                            csrPriceBonus = objSO.rtrvCustGrpBonus(DB, strCustCode, prd_code, uom_code, purchase_qty);
                            csrPriceBonus.moveToFirst();
                            while (!csrPriceBonus.isAfterLast()) {
                                if (csrPriceBonus.isFirst()) {
                                    strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    }

                                }
                                i = i + 1;
                                csrPriceBonus.moveToNext();
                            }
                        }
                        ;
                    }

                    if (cls_variable.retrieveLockSettingValue("txn_so_custom_bonus").equals("1")) {
                        blnBonusGoOut = true;
                    }

                    // Last fallback: standard tiers. If this also yields nothing, i stays 0 and
                    // any existing bonus row for the line is removed further down.
                    if (i == 0 && !blnBonusGoOut) {
                        if (csrPriceBonus.getCount() == 0) {
                            csrPriceBonus = objSO.rtrvStdBonus(DB, strCustCode, prd_code, uom_code, purchase_qty);
                            csrPriceBonus.moveToFirst();
                            while (!csrPriceBonus.isAfterLast()) {
                                if (csrPriceBonus.isFirst()) {
                                    strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                    strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                    intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                    intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                    strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                    intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    intAverage = intPurchaseQty - intMinQty;
                                } else {
                                    int intMinQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("min_qty")));
                                    if (intAverage > (intPurchaseQty - intMinQty)) {
                                        strFOCPrdCode = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_code"));
                                        strFOCPrdName = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("prd_name"));
                                        intFOCPurchaseQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("purchase_qty")));
                                        intFOCQty = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_qty")));
                                        strFOCPrdUOM = csrPriceBonus.getString(csrPriceBonus.getColumnIndex("foc_prd_uom"));
                                        intMaxFOC = Integer.parseInt(csrPriceBonus.getString(csrPriceBonus.getColumnIndex("max_foc_qty")));
                                    }

                                }
                                i = i + 1;
                                csrPriceBonus.moveToNext();
                            }
                        }
                        ;
                    }


                }

                // Integer division gives whole bonus multiples, capped at max_foc_qty. Example:
                // purchase 25, tier "2 free per 10", max 3 gives 25 / 10 * 2 = 4, and 4 is over 3,
                // so "3" is used.
                if (i > 0) {
                    //Calculate FOC Qty...
                    int intFOCQty1 = intPurchaseQty / intFOCPurchaseQty * intFOCQty;
                    if (intFOCQty1 > intMaxFOC) {
                        strFOCQty = String.valueOf(intMaxFOC);
                    } else {
                        strFOCQty = String.valueOf(intFOCQty1);
                    }
                }

                if (strFOCQty == "") {
                    strFOCQty = "0";
                }

                //Reflect change
                dtSOSumm.getRow(intEditRowSelected).set("qty", txtSOEditQty.getText().toString());
                // Edit widget texts are stored as typed, without parsing, so the row keeps
                // whatever strings the fields hold.
                dtSOSumm.getRow(intEditRowSelected).set("list_price", txtSOEditPrice.getText().toString());
                dtSOSumm.getRow(intEditRowSelected).set("net_price", txtSOEditNet.getText().toString());
                dtSOSumm.getRow(intEditRowSelected).set("amt", txtSOEditAmt.getText().toString());
                // With no spinner selection the column is set to an empty string rather than left
                // at its old value.
                if ((ObjectClass) spnSOEditSLoc.getSelectedItem() != null) {
                    dtSOSumm.getRow(intEditRowSelected).set("sloc", ((ObjectClass) spnSOEditSLoc.getSelectedItem()).getValue());
                } else {
                    dtSOSumm.getRow(intEditRowSelected).set("sloc", "");
                }
                // Uses the UOM passed in, not a spinner value, so the caller decides the row's
                // unit.
                dtSOSumm.getRow(intEditRowSelected).set("uom_code", uom_code);
                if ((ObjectClass) spnSOEditLineType.getSelectedItem() != null) {
                    dtSOSumm.getRow(intEditRowSelected).set("line_type_code", ((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue());
                } else {
                    dtSOSumm.getRow(intEditRowSelected).set("line_type_code", "");
                }
                // Name and code both come from the same line-type item, so the two columns always
                // match one selection.
                if ((ObjectClass) spnSOEditLineType.getSelectedItem() != null) {
                    dtSOSumm.getRow(intEditRowSelected).set("line_type_name", ((ObjectClass) spnSOEditLineType.getSelectedItem()).getText());
                } else {
                    dtSOSumm.getRow(intEditRowSelected).set("line_type_name", "");
                }
                // The discount and price-change values come from fields set outside this method
                // and are written as they stand.
                dtSOSumm.getRow(intEditRowSelected).set("disc_amt", strSOEditDiscAmt);
                dtSOSumm.getRow(intEditRowSelected).set("list_price_ind", strPriceChangeEditInd);
                dtSOSumm.getRow(intEditRowSelected).set("disc_type", strSOEditDiscType);
                // Runs before the bonus rows are changed, so grid changes after this point wait
                // for a later refresh.
                dgSOSumm.refresh();
                //Remove the bonus row if there is no eligible bonus prd.

                if (i <= 0) {
                    // With no tier found, the edited row's "foc_ind" and "foc_uom" identify its
                    // old bonus line.
                    String strFOCPrdCode1 = dtSOSumm.getRow(intEditRowSelected).get("foc_ind");
                    String strFOCPrdUOM1 = dtSOSumm.getRow(intEditRowSelected).get("foc_uom");
                    for (int ibnsRow = 0; ibnsRow <= dtSOSumm.getRowSize() - 1; ibnsRow++) {
                        // Because matches("") is true only for an empty string, removal happens
                        // only when both the product and UOM keys are non-empty. Rows then match
                        // by substring on prd_code and uom_code plus an exact "F" in FOC.
                        if (!strFOCPrdCode1.matches("") && !strFOCPrdUOM1.matches("")) {
                            if ((dtSOSumm.getRow(ibnsRow).get("prd_code").contains(strFOCPrdCode1) & (dtSOSumm.getRow(ibnsRow).get("uom_code").contains(strFOCPrdUOM1)) & (dtSOSumm.getRow(ibnsRow).get("FOC").matches("F")))) {
                                dtSOSumm.remove(ibnsRow);
                            }
                        }
                    }
                } else {
                    //Check if the product is available in Summary list.
                    HashMap<String, String> whereClause = new HashMap<String, String>();
                    // Looks for an existing bonus row for the chosen free product and unit, so its
                    // quantity is updated instead of a second row being added.
                    whereClause.put("prd_code", strFOCPrdCode);
                    whereClause.put("uom_code", strFOCPrdUOM);
                    whereClause.put("FOC", "F");

                    cls_datatable.cls_datarow[] dr = dtSOSumm.select(whereClause);
                    String strLineType = "";
                    // The line-type indicator decides whether this line carries a bonus at all. An
                    // empty selection yields "" and is treated like any value other than "0".
                    if ((ObjectClass) spnSOEditLineType.getSelectedItem() != null) {
                        strLineType = objSO.LineTypeInd(this, DB, ((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue());
                    } else {
                        strLineType = "";
                    }

                    if (!strLineType.equals("0")) {
                        // Every matching bonus row gets the newly calculated quantity. When none
                        // exists, the bonus details and the parent product code go to
                        // AddFOCProduct.
                        if (dr.length > 0) {
                            for(cls_datatable.cls_datarow drRow :dr)
                                drRow.set("qty",strFOCQty);
                        } else {
                            AddFOCProduct(strFOCPrdCode, strFOCPrdName, strFOCPrdUOM, strFOCQty, prd_code);
                        }
                    } else {
                        // This branch runs only when strLineType is "0", which needs a real
                        // spinner selection, so the cast and getValue here act on a selected item.
                        // Bonus rows are dropped only when the line type differs from the value
                        // held before the edit.
                        if (!strSOEditLineTypetmp.equals(((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue())) {
                            // Here rows match on "foc_ind" containing the free product code,
                            // unlike the removal above, which matches on "prd_code".
                            for (int ibnsRow = 0; ibnsRow <= dtSOSumm.getRowSize() - 1; ibnsRow++) {
                                if (!strFOCPrdCode.matches("") && !strFOCPrdUOM.matches("")) {
                                    if ((dtSOSumm.getRow(ibnsRow).get("foc_ind").contains(strFOCPrdCode) & (dtSOSumm.getRow(ibnsRow).get("uom_code").contains(strFOCPrdUOM)) & (dtSOSumm.getRow(ibnsRow).get("FOC").matches("F")))) {
                                        dtSOSumm.remove(ibnsRow);
                                    }
                                }
                            }
                        }
                    }
                }

            } catch (Exception e) {
                // The message is prefixed with the class and method name, so the dialog shows
                // where the failure came from.
                cls_dialog.Err(this, "cls_so.AddProductAndBonusEdit:" + e.getMessage());
            } finally {
                // DB is a field and is opened only when the bonus check is on, so it is closed
                // only if present and still open.
                if (DB != null && DB.isOpen()) {
                    DB.close();
                }
                // Cleared on success and failure alike, so the next edit must set the temp UOM and
                // line type again before calling this method.
                strSOEditUOMtmp = "";
                strSOEditLineTypetmp = "";
            }

    }

    /*
     * Builds a sales order on screen. Product lines and free-of-charge lines are added as rows to an
     * in-memory table that a data grid displays, and the quantity, free quantity, amount, discount and
     * net totals are recomputed from those rows. Unit prices come from a tiered lookup that tries the
     * customer-specific, price-group, customer-group and then standard price, and picks among quantity
     * breaks. Lookup helpers each open a fresh connection in the shared DB field, run one cls_txn_so
     * query and close it in a finally block. A product line must be added before its free lines,
     * because the free lines reuse the group number that AddProduct saves.
     */
    /*
     * Registers itself as the listener for clicks, spinner selections, list item clicks, tab changes
     * and focus changes, so widget events of every kind come back to this one instance.
     */


    /**
     * Copies the current entry widgets into a new order row and refreshes the grid; strFOCPrdCode
     * and strFOCPrdUOM are stored as foc_ind and foc_uom. If any step throws, for example because
     * no UOM or line type is selected, an error dialog is shown and no row is added.
     */
    public void AddProduct(String strFOCPrdCode, String strFOCPrdUOM, String strFOCQty, int intFOCCount) {
        try {
            cls_datatable.cls_datarow dr = dtSOSumm.newRow();
            // The line number is the current row count plus one, so with three rows already
            // present the new line gets 4.
            dr.set("line_no", String.valueOf(dtSOSumm.getRowSize() + 1));
            dr.set("prd_code", txtPrdCode.getText().toString());
            dr.set("prd_name", txtPrdName.getText().toString());
            dr.set("qty", txtQty.getText().toString());
            dr.set("uom_code", ((ObjectClass) spnPrdUOM.getSelectedItem()).getText());

            // When no storage location is selected, or the selected one has value 0, the location
            // is saved as blank.
            if (spnSLoc.getSelectedItem() == null || ((ObjectClass) spnSLoc.getSelectedItem()).getValue().matches("0"))
                dr.set("sloc", "");
            else
                dr.set("sloc", ((ObjectClass) spnSLoc.getSelectedItem()).getValue());

            // The stored price is whatever the custom price box holds: CheckPricing fills it, but
            // the user may have changed it.
            dr.set("list_price", etCustomChangePrice.getText().toString());
            dr.set("list_price_ind", strPriceChangeInd);
            dr.set("amt", etAmt.getText().toString());
            dr.set("net_price", txtNet.getText().toString());
            dr.set("line_type_code", ((ObjectClass) spnLineType.getSelectedItem()).getValue());
            dr.set("line_type_name", ((ObjectClass) spnLineType.getSelectedItem()).getText());
            dr.set("I", "");
            dr.set("FOC", "");
            dr.set("disc_amt", strDiscValue);
            dr.set("disc_type", strDiscType);
            dr.set("ord_type", "");
            dr.set("foc_type", "");
            dr.set("ean_no", "");
            dr.set("batch_no", "");
            dr.set("foc_qty", "0");
            dr.set("foc_ind", strFOCPrdCode); // FOC Product Primary Key Code
            dr.set("foc_uom", strFOCPrdUOM); // FOC Product UOM Code
            dr.set("pkg_code", "");
            dr.set("pkg_qty", "");
            dr.set("pkg_type", "");
            // Kept in the field so that free lines added next by AddFOCProduct carry the same
            // dg_grp_ind as this product.
            intRowNo = dr.getRowNo();
            dr.set("dg_grp_ind", Integer.toString(intRowNo));
            dr.set("foc_reason_code", "");
            dr.set("ext_foc_ind", "");

            dr.set("line_type_ind", "");
            dr.set("disc_reason", strDiscReason);

            dr.set("prd_reason_code", strReasonCode);
            dr.set("prd_reason_name", strReasonName);

            dtSOSumm.add(dr);
            dgSOSumm.refresh();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.AddProduct:" + ex.getMessage());
        } finally {
            DB.close();
        }
    }

    /**
     * Appends a zero-priced free line with order type TANN and links it to its parent product
     * through foc_ind. It takes dg_grp_ind from intRowNo, so it must follow the matching
     * AddProduct call.
     */
    public void AddFOCProduct(String strPrdCode, String strPrdName, String strUOM, String strQty, String strParentPrdCode) {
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
            // CalculateTotal adds rows marked F to the free quantity total, not to the ordered
            // quantity.
            dr.set("FOC", "F");  //Set to FOC
            dr.set("disc_amt", "0.00");
            dr.set("disc_type", "");
            dr.set("ord_type", "TANN");
            dr.set("foc_type", "");
            dr.set("ean_no", "");
            dr.set("batch_no", "");
            dr.set("foc_qty", "0");
            dr.set("foc_ind", strParentPrdCode); // FOC Product Primary Keycode
            dr.set("foc_uom", "");
            dr.set("pkg_code", "");
            dr.set("pkg_qty", "");
            dr.set("pkg_type", "");
            dr.set("dg_grp_ind", Integer.toString(intRowNo));
            dr.set("foc_reason_code", "");
            dr.set("list_price_ind", "");
            dr.set("ext_foc_ind", "");

            dr.set("prd_reason_code", "");
            dr.set("prd_reason_name", "");

            dr.set("line_type_ind", "");
            dr.set("disc_reason", "");

            dr.set("sloc", "");

            dtSOSumm.add(dr);
            dgSOSumm.refresh();
        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.AddFOCProduct" + ex.getMessage());
        } finally {
            DB.close();
        }
    }

    /**
     * Walks every order row and writes the totals into the summary boxes. A parse failure in any
     * row stops the pass before any box is written, so the boxes keep their earlier values and an
     * error dialog is shown.
     */
    private void CalculateTotal() {
        //local variable
        int dQty = 0;
        double dFocQty = 0;
        double dAmt = 0;
        double dNet = 0;
        double dDisc = 0;
        String strDiscKey = "disc_amt";

        try {
            for (int i = 0; i <= dtSOSumm.getRowSize() - 1; i++) {

                //get line type indicator
                cls_txn_so objSO = new cls_txn_so();
                // The line type indicator is fetched per row on its own short-lived connection; an
                // indicator of 0 keeps the row out of the ordered quantity.
                DB = new cls_db();
                DB.open();
                String strInd = objSO.LineTypeInd(this, DB, dtSOSumm.getRow(i).get("line_type_code").toString());
                DB.close();
                DB = null;

                // Ordered quantity counts only non-free rows whose indicator is not 0, and parses
                // qty as an integer, so a quantity such as 1.5 throws here.
                if (!dtSOSumm.getRow(i).get("FOC").toString().equals("F")) {
                    if (!strInd.equals("0")) //Not Include Inv
                        dQty += Integer.parseInt(dtSOSumm.getRow(i).get("qty").toString());
                }
                if (dtSOSumm.getRow(i).get("FOC").toString().equals("F"))
                    dFocQty += Double.parseDouble(dtSOSumm.getRow(i).get("qty").toString());

                // Rows whose line type indicator is 0 are added to the free quantity, the same way
                // F rows are, once per row.
                else if (strInd.equals("0"))
                    dFocQty += Double.parseDouble(dtSOSumm.getRow(i).get("qty").toString());

                // Commas are removed before parsing, so grouped text such as 1,250.00 reads as
                // 1250.00; empty amounts are skipped.
                if (dtSOSumm.getRow(i).get("amt").toString() != null &&
                        dtSOSumm.getRow(i).get("amt").toString().compareTo("") != 0)
                    dAmt += Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",", ""));

                if (dtSOSumm.getRow(i).get("net_price").toString() != null &&
                        dtSOSumm.getRow(i).get("net_price").toString().compareTo("") != 0)
                    dNet += Double.parseDouble(dtSOSumm.getRow(i).get("net_price").toString().replace(",", ""));

                if (dtSOSumm.getRow(i).get(strDiscKey).toString() != null &&
                        dtSOSumm.getRow(i).get(strDiscKey).toString().compareTo("") != 0) {
                    // Type P is a percentage of the line amount, so a discount of 10 on an amount
                    // of 200.00 adds 20.00; any other type adds the discount value as a flat
                    // amount.
                    if (dtSOSumm.getRow(i).get("disc_type").toString().equals("P")) {
                        dDisc += (Double.parseDouble(dtSOSumm.getRow(i).get(strDiscKey).toString().replace(",", "")) / 100) *
                                Double.parseDouble(dtSOSumm.getRow(i).get("amt").toString().replace(",", ""));
                    } else {
                        dDisc += (Double.parseDouble(dtSOSumm.getRow(i).get(strDiscKey).toString().replace(",", "")));
                    }
                }
            }

            txtTtlOrdQty.setText(String.valueOf(dQty));  //Total Order Qty
            txtTtlFOCQty.setText(String.valueOf(dFocQty)); // Total FOC Qty
            txtTtlAmt.setText(cls_format.formatCurrency(dAmt).toString());  // Get Total Amount
            txtTtlDisc.setText(cls_format.formatCurrency(dDisc).toString());

            // A missing GST rate is treated as 0, and the net box then shows the plain sum of net
            // prices.
            if (strGST == null)
                strGST = "0";
            txtTtlGSTAmt.setText(cls_format.formatCurrency(Double.parseDouble(strGST)).toString()); // Get GST Amount
            Double Net = 0.00;

            if (Double.parseDouble(strGST) > 0) {
                Net = dNet - (dNet * (Double.parseDouble(strGST) / 100));
                txtOrdNet.setText(cls_format.formatCurrency(Net).toString()); // Get Grand Total Amount
            } else {
                txtOrdNet.setText(cls_format.formatCurrency(dNet).toString()); // Get Grand Total Amount
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.CalculateTotal:" + ex.getMessage());
        }
    }

    /**
     * Looks up the price in four tiers: customer-specific, price group, customer group, then
     * standard. It moves to the next tier only while no earlier tier has returned a row, and if
     * none returns rows the price stays 0.00. The strEdit argument decides whether the result goes
     * to the edit-line price box or the entry price box.
     */
    private void CheckPricing(String strPrdCode, String strUOMCode, String strPurchaseQty, String strEdit) {
        int intCount = 0;
        String strPrice = "0.00";
        int intAverage = 0;
        // Parsed before the try block, so a non-integer quantity throws to the caller instead of
        // showing the error dialog.
        int intPurchaseQty = Integer.parseInt(strPurchaseQty);
        int intMinQty;

        cls_txn_so objSO = new cls_txn_so();

        try {
            DB = new cls_db();
            DB.open();

            Cursor csr = objSO.rtrvCustSpecPrice(DB, strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strCustTypeCode, strPurchaseQty);
            csr.moveToFirst();
            while (!csr.isAfterLast()) {
                // The first row sets the reference gap between the purchase quantity and its
                // min_qty. A later row replaces the price only when its own gap is smaller than
                // that first gap. For example, buying 10 with rows of min_qty 1 at 5.00 and
                // min_qty 6 at 4.50 gives gaps 9 and 4, so 4.50 is chosen.
                if (csr.isFirst()) {
                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                    intAverage = intPurchaseQty - intMinQty;
                    strPrice = csr.getString(csr.getColumnIndex("list_price"));
                } else {
                    intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                    if (intAverage > intPurchaseQty - intMinQty) {
                        strPrice = csr.getString(csr.getColumnIndex("list_price"));
                    }
                }
                intCount++;
                csr.moveToNext();
            }

            //if none matched, use price grp price
            if (intCount == 0) {
                // Applies the same break selection to the price-group rows; the new cursor
                // replaces csr.
                csr = objSO.rtrvPriceGrpPrice(DB, strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strPurchaseQty);
                csr.moveToFirst();
                while (!csr.isAfterLast()) {
                    if (csr.isFirst()) {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = csr.getString(csr.getColumnIndex("list_price"));
                    } else {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty) {
                            strPrice = csr.getString(csr.getColumnIndex("list_price"));
                        }
                    }
                    intCount++;
                    csr.moveToNext();
                }
            }

            //if none matched, use cust grp price
            if (intCount == 0) {
                // The customer-group tier also filters by customer type code, so
                // GetMinValueandCustType must have loaded strCustTypeCode first.
                csr = objSO.rtrvCustGrpPrice(DB, strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strCustTypeCode, strPurchaseQty);
                csr.moveToFirst();
                while (!csr.isAfterLast()) {
                    if (csr.isFirst()) {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = csr.getString(csr.getColumnIndex("list_price"));
                    } else {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty) {
                            strPrice = csr.getString(csr.getColumnIndex("list_price"));
                        }
                    }
                    intCount++;
                    csr.moveToNext();
                }
            }

            //if still none matched, use standard price
            if (intCount == 0) {
                // This is the last tier; if it also returns nothing, strPrice keeps its 0.00
                // default.
                csr = objSO.rtrvStandardPrice(DB, strCustCode, strPrdCode, strUOMCode, strSalesAreaCode, strPurchaseQty);
                csr.moveToFirst();
                while (!csr.isAfterLast()) {
                    if (csr.isFirst()) {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        intAverage = intPurchaseQty - intMinQty;
                        strPrice = csr.getString(csr.getColumnIndex("list_price"));
                    } else {
                        intMinQty = Integer.parseInt(csr.getString(csr.getColumnIndex("min_qty")));
                        if (intAverage > intPurchaseQty - intMinQty) {
                            strPrice = csr.getString(csr.getColumnIndex("list_price"));
                        }
                    }
                    intCount++;
                    csr.moveToNext();
                }
            }

            if(strEdit == "Yes") {
                txtSOEditPrice.setText(cls_format.formatCurrency(Double.parseDouble(strPrice)));
            }else{
                etCustomChangePrice.setText(cls_format.formatCurrency(Double.parseDouble(strPrice)));
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.CheckPricing:" + ex.getMessage());
        } finally {
            DB.close();
        }
    }


    /**
     * Closes the screen; in edit mode E it first sets RESULT_OK so the activity that started this
     * one receives a success result.
     */
    public void ShowTxnHist() {

        if (strMode.matches("E")) {
            setResult(RESULT_OK);
        }

        finish();
    }

    /**
     * Applies the chosen line type's indicator either to the edit-line boxes, when strEdit is Y,
     * or to the entry boxes. Indicator 0 zeroes the price, amount and net; otherwise the price is
     * recalculated unless the matching price indicator is C, which keeps a price the user typed.
     */
    private void LoadLineTypeInd(String strLineTypeCode,String strEdit) {
        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            String strInd = objSO.LineTypeInd(this, DB, strLineTypeCode);

            if(strEdit.equals("Y")) {
                if (strInd.equals("0")) {// No Include
                    txtSOEditPrice.setText("0.00");
                    txtSOEditAmt.setText("0.00");
                    txtSOEditNet.setText("0.00");

                }else{
                    if(intFirstTimeEdit == 0) {
                        if (!strPriceChangeEditInd.equals("C")) {
                            CalculatePriceEdit();
                        }
                    }else{
                        intFirstTimeEdit = 1;

                        if (!strPriceChangeEditInd.equals("C")) {
                            CalculatePriceEdit();
                        }
                    }
                }

            }else {
                if (strInd.equals("0")) {// No Include
                    etCustomChangePrice.setText("0.00");
                    etAmt.setText("0.00");
                    txtNet.setText("0.00");

                } else {
                    if (!strPriceChangeInd.equals("C")) {
                        // CalculatePrice is given the selected UOM value, so when no UOM is
                        // selected nothing is recalculated.
                        if (spnPrdUOM.getSelectedItem() != null)
                            CalculatePrice(((ObjectClass) spnPrdUOM.getSelectedItem()).getValue());
                    }

                }
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadLineTypeInd:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }
    }

    /**
     * Returns the cheque block indicator for strCustCode, or an empty string if the lookup throws.
     */
    private String ChequeBlockInd() {

        String strCustBlockInd = "";

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            strCustBlockInd = objSO.ChequeBlock(this, strCustCode, DB);


        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.CustomerBlockInd:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }

        return strCustBlockInd;
    }

    /**
     * Returns the customer block indicator for strCustCode, or an empty string if the lookup
     * throws.
     */
    private String CustomerBlockInd() {

        String strCustBlockInd = "";

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            strCustBlockInd = objSO.CustomerBlock(this, strCustCode, DB);


        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.CustomerBlockInd:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }

        return strCustBlockInd;
    }

    /**
     * Loads the customer's minimum value and type code. A null or empty minimum leaves dMinValue
     * unchanged, and the type code feeds the customer-specific and customer-group tiers of
     * CheckPricing.
     */
    private void GetMinValueandCustType() {

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            String strMinValue = objSO.MinValue(this, strCustCode, DB);
            if (strMinValue != null && !strMinValue.matches(""))
                dMinValue = Double.parseDouble(objSO.MinValue(this, strCustCode, DB));

            strCustTypeCode = objSO.CustTypeCode(this, strCustCode, DB);

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadLineTypeInd:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }
    }


    /**
     * Sets strCustPayTerm for strCustCode; if the lookup throws, the field keeps its previous
     * value and an error dialog is shown.
     */
    private void GetCustPayTerm() {

        try {
            mObjectLineDiscReason = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            strCustPayTerm = objSO.CustPayTerm(this, strCustCode, DB);

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.GetCustPayTerm:" + ex.getMessage());
        } finally {
            DB.close();
            DB = null;
        }
    }

    /**
     * For the quantity box, a 0 is cleared when the box gains focus so the user can type straight
     * away; a box that is already empty returns at once.
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        switch (v.getId()) {
            case R.id.txn_so_txt_qty:
                if (txtQty.getText().toString().equals("")) return;
                if (hasFocus) {
                    if (Integer.parseInt(txtQty.getText().toString()) == 0)
                        txtQty.setText("");
                } else {
                    if (txtQty.getText().toString().length() <= 0)
                        txtQty.setText("0");
                }
                break;
        }
    }

    /**
     * Opens the help screen on the sales-order time-in topic; a failure to start it is only
     * printed to the stack trace.
     */
    private void mnuHelpOnClick(View v) {
        try {
            Intent i = new Intent(this, cls_help.class);
            Bundle rptData = new Bundle();
            rptData.putString("topic_name", getString(R.string.txn_time_in_so));
            i.putExtras(rptData);
            startActivityForResult(i, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Passes the transaction number and flag to cls_txn_so.UpdateRetLinkage on a fresh connection;
     * errors are shown in a dialog.
     */
    private void UpdateRetLinkage(String strTxnNo, String strFlag){

        try {
            DB = new cls_db();
            DB.open();

            cls_txn_so objSO = new cls_txn_so();
            objSO.UpdateRetLinkage(DB, strTxnNo, strFlag);

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.UpdateRetLinkage:" + ex.getMessage());
        } finally {
            DB.close();
        }

    }

    /**
     * Adds this order to today's sales-order summary record. An existing record gets the order
     * total added to its amount and its count raised by one; otherwise a new record starts with a
     * count of 1. For example, 3 orders worth 500.00 plus a 120.00 order become 4 orders worth
     * 620.00.
     */
    private void UpdateDailyTxnSumm() {
        String strDate = cls_format.formatShortDate(Calendar.getInstance());
        Double dblTtlAmt = 0.00;
        // Parsed outside the try, so non-numeric total text throws to the caller instead of
        // showing a dialog.
        dblTtlAmt = Double.parseDouble(txtTtlAmt.getText().toString().replace(",", ""));

        DailyTxnSummDataItem data = cls_txn_daily_txn_summ.GetTxnDailyTxnSumm("SO", strDate);
        try {
            if (data != null) {
                dblTtlAmt = data.getAmount() + dblTtlAmt;
                cls_txn_daily_txn_summ.Update_TBL_TXN_DAILY_TXN_SUMM(strDate, data.getNumber() + 1, dblTtlAmt.toString(), "SO", data.getId());

            } else
                cls_txn_daily_txn_summ.Insert_TBL_TXN_DAILY_TXN_SUMM(strDate, "1", dblTtlAmt.toString(), "SO");

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        }

    }

    /**
     * Returns true when the code in the product box matches at least one product row, and false
     * when the returned cursor is empty.
     */
    private Boolean IsValidPrdCode() {
        Cursor cur = null;
        Boolean bolFlag = true;
        try {
            mObjectSLoc = new ArrayList<ObjectClass>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.IsValidPrdByCode(this, DB, txtPrdCode.getText().toString());
            if (cur.getCount() > 0) {
                bolFlag = true;
            } else {
                bolFlag = false;
            }

        } catch (Exception ex) {
            cls_dialog.Err(this, "cls_so.LoadSLoc:" + ex.getMessage());
        } finally {
            cur.close();
            DB.close();
        }

        return bolFlag;
    }

    /**
     * Reports whether the text parses as a double: null, empty text or text such as 12a give
     * false, while 1e3 gives true.
     */
    private boolean IsDouble(String strInput) {
        try {
            Double.parseDouble(strInput);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /*
     * Runs the sales-order screen's stock-level dialog and its order-line editor. Plant and
     * storage-location spinners are filled from the local database, and the chosen plant, location and
     * product code are sent in a SOAP request whose Base64 reply is decoded and parsed into stock text
     * on a background thread. That thread reports back through the Handler fields. The line editor
     * builds a spinner and an autocomplete list from the rows of dtSOSumm, and getRecordEdit loads the
     * chosen row into the edit fields or opens a package screen for package rows.
     */

    /**
     * Loads the customer's ship-to rows for strCustCode. A default ship-to is kept only when
     * exactly one row comes back.
     */
    private void LoadShipToAddress() {
        try{
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            Cursor cur = objSO.ShipToName(this,DB,strCustCode);
            cur.moveToFirst();
            while(!cur.isAfterLast()){
                // Stores the total row count, not a per-row value, so after the loop it is simply
                // the number of ship-to rows.
                intShiptoCode = cur.getCount();
                // With a single row its first column becomes the default; with two or more rows
                // strDefaultShipto is left unchanged.
                if(cur.getCount()==1){
                    strDefaultShipto = cur.getString(0);
                }
                cur.moveToNext();
            }
        }catch(Exception e){
            cls_dialog.Err(cls_so.this, "cls_so_add.LoadShipToName:"+e.getMessage());
        }finally{
            DB.close();
            DB=null;
        }
    }
    //Stock Level
    private void initStkLvl() {
        try {
            // Builds the stock-level dialog and wires its controls. LoadPlant runs last because it
            // needs spnPlant and the listener set up here.
            stklvldialog = new Dialog(this,R.style.dialog);
            stklvldialog.setContentView(R.layout.frm_txn_so_stklvl);

            btnRefresh = (Button) stklvldialog.findViewById(R.id.frm_txn_so_btnRefresh);
            spnStkSloc = (Spinner) stklvldialog.findViewById(R.id.frm_txn_so_stklvl_spnsloc);
            spnPlant = (Spinner) stklvldialog.findViewById(R.id.frm_txn_so_stklvl_spnplant);



            // Registered before LoadPlant sets the adapter, so the first plant selected also fills
            // the storage-location spinner.
            spnPlant.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                //Reload storage locations for the selected plant
                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2,			long arg3) {
                    if(((ObjectClass)spnPlant.getSelectedItem()).getValue() != null){
                        LoadStorageLocation(((ObjectClass)spnPlant.getSelectedItem()).getValue());
                    }
                }
                public void onNothingSelected(AdapterView<?> arg0) {}
            });

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                    // Refresh needs a non-empty product code and at least one plant and one
                    // storage location; when either spinner is empty the click does nothing and
                    // shows no message.
                    if(!CheckNull(txtPrdCode.getText().toString().trim()).equals("")){
                        if(spnPlant.getCount()>0 && spnStkSloc.getCount()>0){
                            // The progress dialog is built once and kept for reuse; the offline
                            // branch of the download thread sets it back to null so that it is
                            // built again next time.
                            if (progressDialog == null) {
                                progressDialog = new ProgressDialog(cls_so.this);
                                progressDialog.setCanceledOnTouchOutside(false);
                                progressDialog.setCancelable(false);
                                progressDialog.setMessage(getString(R.string.dl_msg_downloading));
                                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                progressDialog.show();
                            }else {
                                progressDialog.show();
                            }
                        }
                    }else{
                        cls_dialog.Info(cls_so.this, "Please select product.");
                    }
                }
            });
            LoadPlant();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    //Stock level end





    public byte[] DownloadStock() {
        byte[] byteStock=null;
        cls_read_xml  objXML = new cls_read_xml();
        try {
            final String SOAP_ACTION = "http://tempuri.org/DownloadStock";
            final String METHOD_NAME = "DownloadStock";
            final String NAMESPACE = "http://tempuri.org/";

            SoapObject request = new SoapObject(NAMESPACE, METHOD_NAME);
            request.addProperty("strSalesrepCode", objXML.SalesrepCode());
            request.addProperty("strUserMobileCode",objXML.MobileID());
            request.addProperty("strUserPassword", objXML.Pwd());
            // Takes the adapter items at the spinners' current positions; if nothing is selected
            // the position is -1, the lookup throws, and the method returns null.
            ObjectClass objPlant = adapterPlant.getItem(spnPlant.getSelectedItemPosition());
            ObjectClass objWHS = adapterStkSLoc.getItem(spnStkSloc.getSelectedItemPosition());
            request.addProperty("strPlantCode", objPlant.mValue);
            request.addProperty("strStrLocCode", objWHS.mValue);
            // Empty group filters leave the product range as the only filter.
            request.addProperty("strPrdGrpCode","");
            request.addProperty("strPrdGrp4Code", "");
            // The same code is sent as both ends of the range, so exactly one product is asked
            // for; for example "A1" gives From "A1" and To "A1".
            request.addProperty("strPrdCodeFrom", txtPrdCode.getText().toString().trim());
            request.addProperty("strPrdCodeTo", txtPrdCode.getText().toString().trim());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Uses .NET-style SOAP serialization, matching the tempuri.org namespace of the
            // service.
            envelope.dotNet = true;
            envelope.setOutputSoapObject(request);

            // The timeout is in milliseconds, so 1800000 allows a call to take up to 30 minutes.
            HttpTransportSE transportSE = new HttpTransportSE(objXML.AuthURL(),1800000);

            transportSE.call(SOAP_ACTION, envelope);
            String xml_response = envelope.getResponse().toString();
            // The reply is a Base64 string; an empty reply leaves byteStock null, the same as a
            // failure.
            if(xml_response.length()>0){
                byteStock = Base64.decode(xml_response);
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        }catch (Exception e) {
            e.printStackTrace();
            Log.i("DownloadMasterList", e.getMessage());
        }
        return byteStock;
    }



    /**
     * Builds the download thread but does not start it. The run method reports its outcome through
     * one of three Handlers, which must be assigned before it runs.
     */
    private void ThreadDownloadStock() {
        try {
            tdBackground = new Thread(new Runnable() {
                public void run() {
                    try {
                        if(isInternetOn()){
                            cls_comsvr objComSvr = new cls_comsvr();
                            byte[] byteStock =DownloadStock();
                            // A null or empty download sends no message to any handler, so the
                            // progress dialog stays open.
                            if(byteStock!=null && byteStock.length>0){
                                strStockLevel = objComSvr.GetXMLStockData(byteStock);
                                // Removes every "/ 0" in the parsed stock text before the handler
                                // shows it.
                                strStockLevel = strStockLevel.replace("/ 0","");
                                DownloadStock.sendMessage(DownloadStock.obtainMessage());
                            }
                        }else{
                            // Offline: notify the UI, wait two seconds so the message can be seen,
                            // then cancel and drop the progress dialog so the next Refresh builds
                            // a new one.
                            progressHandlerInternetFailed.sendMessage(progressHandlerInternetFailed.obtainMessage());
                            Thread.sleep(2000);
                            progressDialog.cancel();
                            progressDialog.dismiss();
                            progressDialog = null;
                            tdBackground.stop();
                            tdBackground = null;
                            System.gc();
                        }
                    }catch (FileNotFoundException e) {
                        e.printStackTrace();
                        DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());

                    }catch (IOException e) {
                        e.printStackTrace();
                        DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());
                    }catch (XmlPullParserException e) {
                        e.printStackTrace();
                        DownbloadFailedprogressHandler.sendMessage(DownbloadFailedprogressHandler.obtainMessage());

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            });
        }catch (Exception e) {
            e.printStackTrace();
            cls_dialog.Err(cls_so.this, "LoadDownloadTable:" + e.getMessage());
        }
    }


    /**
     * Checks network types 0 and 1 (mobile and Wi-Fi in ConnectivityManager). It returns true when
     * either is connected or connecting, and false in every other state.
     */
    public final boolean isInternetOn() {
        // get Connectivity Manager object to check connection
        ConnectivityManager connec   = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // Check for network connections
        if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTED              ||
                connec.getNetworkInfo(0).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTING ||
                connec.getNetworkInfo(1).getState() == NetworkInfo.State.CONNECTED )  {

            return true;

        }else if (connec.getNetworkInfo(0).getState() == NetworkInfo.State.DISCONNECTED  ||   connec.getNetworkInfo(1).getState() == NetworkInfo.State.DISCONNECTED  ) {

            return false;
        }

        // Suspended, unknown or other states fall through to here and also count as offline.
        return false;
    }


    /**
     * Shows the generic download-failed message.
     */
    public void DownloadFailed(){
        cls_dialog.Info(cls_so.this, getString(R.string.strDownloadFailed));
    }

    /**
     * Fills the plant spinner from the product-plant query: column 1 is the shown name and column
     * 0 the code.
     */
    public void LoadPlant() {
        try {
            List<ObjectClass> mPlant = new ArrayList<ObjectClass>();
            cls_txn_prd objPRD = new cls_txn_prd();
            DB = new cls_db();
            DB.open();
            cur = objPRD.GetProductPlant(this,DB);
            cur.moveToFirst();
            while(!cur.isAfterLast()){
                mPlant.add(new ObjectClass(cur.getString(1),cur.getString(0)));
                cur.moveToNext();
            }
            adapterPlant = new ArrayAdapter<ObjectClass>(this,R.layout.frm_spinner_text, mPlant);
            adapterPlant.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            // Setting the adapter selects the first plant, which fires the listener from
            // initStkLvl and loads that plant's storage locations.
            spnPlant.setAdapter(adapterPlant);

        }catch(Exception e){
            cls_dialog.Err(cls_so.this, e.getMessage());
        }finally{
            cur.close();
            DB.close();
        }
    }

    /**
     * Replaces the storage-location spinner contents with the locations for the given plant code.
     */
    public void LoadStorageLocation(String strPlant) {
        try {
            List<ObjectClass> mSloc = new ArrayList<ObjectClass>();
            cls_txn_prd objPRD = new cls_txn_prd();
            DB = new cls_db();
            DB.open();
            cur = objPRD.GetStorageLocation(this,strPlant,DB);
            cur.moveToFirst();
            while(!cur.isAfterLast()){
                // Locations have no separate name, so column 0 serves as both the shown text and
                // the value.
                mSloc.add(new ObjectClass(cur.getString(0),cur.getString(0)));
                cur.moveToNext();
            }
            adapterStkSLoc = new ArrayAdapter<ObjectClass>(this,R.layout.frm_spinner_text, mSloc);
            adapterStkSLoc.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            spnStkSloc.setAdapter(adapterStkSLoc);

        }catch(Exception e){
            cls_dialog.Err(cls_so.this, "cls_Product_Detail.LoadStorageLocation:"+e.getMessage());
        }finally{
            cur.close();
            DB.close();
        }
    }

    /**
     * Populate Spinner
     */
    private void populateEditSpinner(){
        // Cleared first so that repeated calls don't add the same rows again.
        mPrd.clear();
        if(dtSOSumm.getRowSize()>0){

            // Rebuilt only when rows exist; with no rows strProduct keeps its earlier array.
            strProduct = new String[dtSOSumm.getRowSize()];
            for(int iRow=0; iRow<dtSOSumm.getRowSize();iRow++){
                strProduct[iRow] = dtSOSumm.getRow(iRow).get("prd_code") + " - "+ dtSOSumm.getRow(iRow).get("prd_name");
                // Shown as "name(code)" with the code as value; for example prd_code "A1" and
                // prd_name "Soap" give the spinner text "Soap(A1)" and the autocomplete text "A1 -
                // Soap".
                editPrd editProduct = new editPrd(dtSOSumm.getRow(iRow).get("prd_name") + "(" + dtSOSumm.getRow(iRow).get("prd_code") + ")", dtSOSumm.getRow(iRow).get("prd_code"));
                mPrd.add(editProduct);
            }
        }

        mAdapter = new ArrayAdapter<editPrd>(this,R.layout.frm_spinner_text, mPrd);
        mAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spnEditPrd.setAdapter(mAdapter);
        // Any selection, including the one made by setSelection below, loads that row through
        // getRecordEdit.
        spnEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int position, long arg3) {
                getRecordEdit(position);
            }
            public void onNothingSelected(AdapterView<?> arg0) {}
        } );
        // Reselects the previously edited row; this fires the listener above and reloads that row
        // into the edit fields.
        spnEditPrd.setSelection(intEditRowSelected);
    }

    /**
     * Attaches strProduct to the autocomplete box when there is at least one entry.
     */
    private void populateEditActv(){
        if(strProduct.length>0){
            actvEditPrd.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, strProduct));
            // Passes the list position straight through as a row index and keeps the spinner in
            // step with it.
            actvEditPrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> arg0, View arg1,	int position, long arg3) {
                    getRecordEdit(position);
                    spnEditPrd.setSelection(position);
                }
                public void onNothingSelected(AdapterView<?> arg0) {}
            } );
            // Item clicks load the row but do not move the spinner.
            actvEditPrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> arg0, View arg1,	int position, long arg3) {
                    getRecordEdit(position);
                }
            } );
        }

    }
    /**
     * Loads summary row position into the edit fields, or sends package rows to their package
     * screen. It returns false when the row is refused (a free-of-charge row while the
     * txn_so_delete_foc setting is "0", or a "RET" order type) or sent to its package screen. Any
     * other exception is printed and the method still returns true.
     */
    @SuppressWarnings("static-access")
    private boolean getRecordEdit(int position) {
        String strFOC="";
        String strPrdCode="";
        String strPrdName="";
        String strQty="";
        String strListPrice="";
        String strNetPrice="";
        String strAmt="";
        String strPkgCode="";
        String strPkgAQty="";
        String strPkgType="";
        String strLineType="";
        String strOrdType="";
        String strUOMCode="";
        String strSLoc="";
        try {
            // Recorded before the row is read, so even a refused row becomes the selected row.
            intEditRowSelected = position;

            strFOC = dtSOSumm.getRow(position).get("FOC").toString();
            strPrdCode = dtSOSumm.getRow(position).get("prd_code").toString();
            strPrdName = dtSOSumm.getRow(position).get("prd_name").toString();
            strQty =  dtSOSumm.getRow(position).get("qty").toString();
            strListPrice =  dtSOSumm.getRow(position).get("list_price").toString();
            strNetPrice =   dtSOSumm.getRow(position).get("net_price").toString();
            strAmt =	   dtSOSumm.getRow(position).get("amt").toString();
            strPkgCode = dtSOSumm.getRow(position).get("pkg_code").toString();
            strPkgAQty = dtSOSumm.getRow(position).get("pkg_qty").toString();
            strPkgType =  dtSOSumm.getRow(position).get("pkg_type").toString();
            strLineType = dtSOSumm.getRow(position).get("line_type_code").toString();
            strOrdType = dtSOSumm.getRow(position).get("ord_type").toString();
            strUOMCode = dtSOSumm.getRow(position).get("uom_code").toString();
            strSLoc = dtSOSumm.getRow(position).get("sloc").toString();
            dtSOSumm.getRow(position).get("net_price").toString();
            // An empty dg_grp_ind leaves intRowNo at its previous value.
            if(!dtSOSumm.getRow(position).get("dg_grp_ind").toString().equals("")){
                intRowNo = Integer.parseInt(dtSOSumm.getRow(position).get("dg_grp_ind").toString());
            }
            strPriceChangeEditInd = dtSOSumm.getRow(position).get("list_price_ind").toString();
            strSOEditDiscType = dtSOSumm.getRow(position).get("disc_type").toString();
            strSOEditDiscAmt = dtSOSumm.getRow(position).get("disc_amt").toString();
            strSOEditUOMtmp = dtSOSumm.getRow(position).get("uom_code");
            strSOEditLineTypetmp = dtSOSumm.getRow(position).get("line_type_code");
            // Refusal happens after the discount and indicator fields have already been copied
            // from the row.
            if(cls_variable.retrieveSetupSettingValue("txn_so_delete_foc").equals("0") && strFOC.equals("F")){
                cls_dialog.Info(cls_so.this, getString(R.string.FOCRecordsEdit));
                return false;
            }else if(strOrdType.equals("RET")){
                cls_dialog.Info(cls_so.this, getString(R.string.RETRecordsEdit));
                return false;
            } else if(strPkgType.equals("Selective")){
                Bundle rptData = new Bundle();
                rptData.putString("Pkg_Code", strPkgCode);
                rptData.putString("Edit", "Y");
                Intent i = new Intent(this, cls_so_pkg_sel.class);
                Bundle txnBundle = new Bundle();
                i.putExtras(txnBundle);
                i.putExtras(rptData);
                i.putExtra("SOSumm", dtSOSumm);
                startActivityForResult(i,2);
                return false;
            }else if(strPkgType.equals("Fixed")){
                Bundle rptData = new Bundle();
                rptData.putString("Pkg_Code", strPkgCode);
                rptData.putString("Pkg_Qty", strPkgAQty);
                rptData.putString("Edit", "Y");
                Intent i = new Intent(this, cls_so_pkg_fix.class);
                Bundle txnBundle = new Bundle();
                i.putExtras(txnBundle);
                i.putExtras(rptData);
                i.putExtra("SOSumm", dtSOSumm);
                startActivityForResult(i,2);
                return false;
            }
            else{
                // Plain product lines fill the edit fields directly; UOM, storage location and
                // line type spinners are loaded with the row's current values as the choices to
                // select.
                txtSOEditPrdCode.setText(strPrdCode);
                txtSOEditPrdName.setText(strPrdName);
                txtSOEditAmt.setText(strAmt);
                txtSOEditNet.setText(strNetPrice);
                LoadSOEditProductUOM(strPrdCode,strUOMCode);
                LoadSOEditSLoc(strPrdCode,strSLoc);
                LoadSOEditLineType(strLineType);
                txtSOEditQty.setText(strQty);
                //List Price Control
                if(strPriceChangeEditInd.equals("C")){
                    txtSOEditPrice.setEnabled(true);
                    btnEditPrice.setText(getString(R.string.txn_so_btn_change_price) + "(C)");
                }
                // The line-discount button and the line-type spinner are on only when their setup
                // setting is "1".
                if(cls_variable.retrieveSetupSettingValue("txn_so_disc").equals("1")){
                    btnSOEditLineDisc.setEnabled(true);
                }else{
                    btnSOEditLineDisc.setEnabled(false);
                }
                if(cls_variable.retrieveSetupSettingValue("txn_so_line_type").equals("1")){
                    spnSOEditLineType.setEnabled(true);
                }else{
                    spnSOEditLineType.setEnabled(false);
                }
            }


            // "P" is a percentage off the net price, with commas removed before parsing; for
            // example net "1,200.00" with discount 10 gives 1200 − 0.10 × 1200 = 1080.
            if(strSOEditDiscType.equals("P")){
                double dDiscValue=Double.parseDouble(strSOEditDiscAmt);
                double dNet=Double.parseDouble(strNetPrice.replace(",", ""));
                double dNetPrice = dNet -(dDiscValue/100) * dNet;
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
            }else if(strSOEditDiscType.equals("V")){
                double dDiscValue=Double.parseDouble(strSOEditDiscAmt);
                double dNet=Double.parseDouble(strNetPrice.replace(",", ""));
                double dNetPrice = dNet - dDiscValue;
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
            }

            // Package rows never fill the list-price field.
            if(!strPkgType.equals("Fixed") && !strPkgType.equals("Selective")){
                txtSOEditPrice.setText(strListPrice);
            }
            intFirstTimeEdit = 1;

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after any caught exception too, so true does not mean the edit fields were
        // filled.
        return true;
    }

    /*
     * Builds and drives the dialog for editing one sales order line: it inflates the edit layout,
     * wires a numeric keypad that appends to the quantity field, and recalculates line amount and net
     * value whenever the price or quantity text changes. A quantity change first re-runs CheckPricing
     * unless manual pricing is active, then applies LoadLineTypeInd, then multiplies unit price by
     * quantity and applies the stored line discount. The edit-price button switches between manual
     * price entry ("C") and system pricing ("P"). initEditDialog dereferences the keypad button
     * fields, so they must be assigned before it runs.
     */
    /*
     * Registers itself as the item-selected listener for the UOM, storage location and line type
     * spinners and as the click listener for the line discount button.
     */


  private void initEditDialog() {
    //Edit Dialog
    {
      // Cancelable, so back dismisses the dialog without going through the OK handler.
      this.dlgSOSumm = new Dialog(this, R.style.dialog);
      this.dlgSOSumm.setCancelable(true);
      this.dlgSOSumm.setContentView(R.layout.frm_txn_so_edit);
      this.btnEditPrice = (Button) dlgSOSumm.findViewById(R.id.txn_so_btn_change_price);
      this.actvEditPrd = (AutoCompleteTextView) dlgSOSumm.findViewById(R.id.actvOrdEditProduct);
      this.spnEditPrd = (Spinner) dlgSOSumm.findViewById(R.id.spnOrdEditProduct);
      this.txtSOEditPrdCode = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_prd_code);
      this.txtSOEditPrdName = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_prd_desc);
      this.spnSOEditUOM = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_uom);
      this.spnSOEditUOM.setOnItemSelectedListener(this);
      this.spnSOEditSLoc = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_sloc);
      this.spnSOEditSLoc.setOnItemSelectedListener(this);
      this.spnSOEditLineType = (Spinner) dlgSOSumm.findViewById(R.id.txn_so_ddl_line_type);
      this.spnSOEditLineType.setOnItemSelectedListener(this);
      this.txtSOEditPrice = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_price);
      // The price field is filtered as a money value and starts disabled, so it can only be typed
      // into after the edit-price button unlocks it.
      MoneyValueFilter filter = new MoneyValueFilter();
      this.txtSOEditPrice.setFilters(new MoneyValueFilter[]{filter});
      this.txtSOEditPrice.setEnabled(false);
      this.txtSOEditAmt = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_amt);
      this.txtSOEditNet = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_net);
      this.tvSOEditBonus = (TextView) dlgSOSumm.findViewById(R.id.txn_so_lbl_bonus2);
      this.btnSOEditLineDisc = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_line_discount);
      this.btnSOEditLineDisc.setOnClickListener(this);
      this.txtSOEditQty = (EditText) dlgSOSumm.findViewById(R.id.txn_so_txt_qty);
      this.btnOne = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_1);
      this.btnTwo = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_2);
      this.btnThree = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_3);
      this.btnFour = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_4);
      this.btnFive = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_5);
      this.btnSix = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_6);
      this.btnSeven = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_7);
      this.btnEight = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_8);
      this.btnNine = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_9);
      this.btnZero = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_0);
      this.btnDot = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_dot);
      this.btnBack = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_btn_back);
      // Each keypad press rewrites the whole quantity text, which fires the quantity watcher, so
      // every digit re-prices and recalculates the line.
      this.btnOne.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "1");
        }
      });
      this.btnTwo.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "2");
        }
      });
      this.btnThree.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "3");
        }
      });
      this.btnFour.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "4");
        }
      });
      this.btnFive.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "5");
        }
      });
      this.btnSix.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "6");
        }
      });
      this.btnSeven.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "7");
        }
      });
      this.btnEight.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "8");
        }
      });
      this.btnNine.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "9");
        }
      });
      this.btnZero.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          txtSOEditQty.setText(txtSOEditQty.getText().toString() + "0");
        }
      });
      this.btnDot.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {

          // Only one decimal point is allowed: "12" becomes "12.", and a second press leaves it
          // unchanged.
          if (!txtSOEditQty.getText().toString().contains("."))
            txtSOEditQty.setText(txtSOEditQty.getText().toString() + ".");
        }
      });
      this.btnBack.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          // Drops the last character and does nothing on empty text; clearing to "" makes the
          // quantity watcher return early, so amounts keep their last values.
          if (txtSOEditQty.getText().length() > 0)
            txtSOEditQty.setText(txtSOEditQty.getText().toString()
                    .substring(0, txtSOEditQty.getText().length() - 1));
        }
      });

      txtSOEditPrice.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
        }
      });

      txtSOEditQty.setOnClickListener(new View.OnClickListener() {

        public void onClick(View v) {
        }
      });

      txtSOEditPrice.addTextChangedListener(new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        // Recalculates amount and net from the typed price, skipping empty or "0" quantity; net is
        // set equal to the amount here, with no discount applied.
        public void afterTextChanged(Editable s) {
          try {
            String strEditQty = txtSOEditQty.getText().toString();
            if (strEditQty.equals("") || strEditQty.equals("0"))
              return;

            // Commas are stripped so a grouped value such as "1,250.00" is checked and parsed as
            // 1250.0.
            String strPrice = txtSOEditPrice.getText().toString().replace(",", "");
            String strQty = txtSOEditQty.getText().toString();

            if (strPrice.equals(""))
              return;

            if (!IsDouble(strPrice))
              etAmt.setText("0.00");
            else if (strPrice.equals("0.00"))
              etAmt.setText("0.00");
            else if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0) {

              // E.g. price 12.50 and quantity 4 give 50.0, shown in both amount and net through
              // cls_format.formatCurrency.
              Double dblUnitPrice = Double.parseDouble(txtSOEditPrice.getText().toString().replace(",", ""));
              Double dblQty = Double.parseDouble(strQty);
              Double dblAmt = dblUnitPrice * dblQty;
              txtSOEditAmt.setText(cls_format.formatCurrency(dblAmt).toString());
              txtSOEditNet.setText(cls_format.formatCurrency(dblAmt).toString());
            }

          } catch (Exception ex) {
            // Parse failures and other exceptions are reported through ErrorMessage with the
            // handler's path rather than thrown out of the listener.
            ErrorMessage("cls_so.txtSOEditPrice.addTextChangedListener.afterTextChanged:" + ex.getMessage());
          }

        }
      });

      txtSOEditQty.addTextChangedListener(new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable s) {
          try {
            String strEditQty = txtSOEditQty.getText().toString();
            // Only the exact strings "" and "0" stop here; values such as "0." or "00" continue to
            // pricing.
            if (strEditQty.equals("") || strEditQty.equals("0"))
              return;

            // Looks up the price for the product code and selected UOM text with the given
            // quantity, but not while the price is in manual mode "C".
            if (strEditQty != null && strEditQty.compareTo("") != 0 && !strPriceChangeEditInd.equals("C")) {
              CheckPricing(txtSOEditPrdCode.getText().toString(), ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(), strEditQty, "Yes");
            }

            // Runs before the price is read, so the price used below reflects whatever these two
            // calls leave in the price field.
            LoadLineTypeInd(((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue(), "Y");

            String strPrice = txtSOEditPrice.getText().toString();
            String strQty = txtSOEditQty.getText().toString();

            if (strPrice.equals(""))
              return;

            if (!IsDouble(strPrice))
              etAmt.setText("0.00");
            else if (strPrice.equals("0.00"))
              etAmt.setText("0.00");
            else if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0) {

              Double dblUnitPrice = Double.parseDouble(txtSOEditPrice.getText().toString().replace(",", ""));
              Double dblQty = Double.parseDouble(strQty);
              Double dblAmt = dblUnitPrice * dblQty;
              txtSOEditAmt.setText(cls_format.formatCurrency(dblAmt).toString());
              txtSOEditNet.setText(cls_format.formatCurrency(dblAmt).toString());

              // Applies the line discount to the gross amount, overwriting the net just set; any
              // other discount type leaves net equal to the amount.
              if (strSOEditDiscType.equals("P")) {

                double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                double dNetPrice = dblAmt - (dblAmt * (dDiscValue / 100));
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());

              } else if (strSOEditDiscType.equals("V")) {

                double dDiscValue = Double.parseDouble(strSOEditDiscAmt);
                double dNetPrice = dblAmt - dDiscValue;
                txtSOEditNet.setText(cls_format.formatCurrency(dNetPrice).toString());
              }
            }

          } catch (Exception ex) {
            ErrorMessage("cls_so.txtSOEditQty.addTextChangedListener.afterTextChanged:" + ex.getMessage());
          }
        }
      });

      // Toggles manual price entry; locking it again re-prices the line
      this.btnEditPrice.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // An enabled field means manual entry is ending: the mode returns to "P", the field
          // locks, and the line is re-priced and recalculated.
          if (txtSOEditPrice.isEnabled()) {
            strPriceChangeEditInd = "P";
            txtSOEditPrice.setEnabled(false);

            //ORDER ITEM PRICE
            if (txtSOEditPrdCode.getText().toString().equals("") || spnSOEditUOM.getAdapter().isEmpty())
              return;

            String strPrice = txtSOEditPrice.getText().toString();
            String strQty = txtSOEditQty.getText().toString();

            // Empty or "0" quantity, or an empty price, leaves the amounts untouched after
            // locking.
            if (strQty.equals("") || strQty.equals("0") || strPrice.equals(""))
              return;

            if (strQty != null && strQty.compareTo("") != 0) {
              if (!strPriceChangeInd.equals("C")) {
                CheckPricing(txtSOEditPrdCode.getText().toString(), ((ObjectClass) spnSOEditUOM.getSelectedItem()).getText(), strQty, "Yes");
              }
              txtSOEditPrice.getText().toString();
            }
            // Line type is applied before the price is read again, so the amount uses the price as
            // it stands after pricing.
            LoadLineTypeInd(((ObjectClass) spnSOEditLineType.getSelectedItem()).getValue(), "Y");
            strPrice = txtSOEditPrice.getText().toString();

            if (!IsDouble(strPrice))
              txtSOEditAmt.setText("0.00");
            else if (strPrice.equals("0.00"))
              txtSOEditAmt.setText("0.00");
            else if (strPrice != null && strPrice.compareTo("") != 0 && strQty != null && strQty.compareTo("") != 0) {

              Double dblUnitPrice = Double.parseDouble(strPrice.replace(",", ""));
              Double dblQty = Double.parseDouble(strQty);
              Double dblAmt = dblUnitPrice * dblQty;

              txtSOEditAmt.setText(cls_format.formatCurrency(dblAmt).toString());
              // Net value is computed by ItemCalculateNetValueEDIT here instead of by the inline
              // discount arithmetic used in the quantity watcher.
              ItemCalculateNetValueEDIT();

            }
          } else {
            // Unlocking only switches to manual mode; nothing is recalculated until the price or
            // quantity text changes.
            strPriceChangeEditInd = "C";
            txtSOEditPrice.setEnabled(true);
          }
        }
      });

      // Saving the edited line is delegated entirely to btnSOEditOKOnClick.
      Button btnUpdate = (Button) dlgSOSumm.findViewById(R.id.txn_so_edit_ok);
      btnUpdate.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          btnSOEditOKOnClick(v);
        }
      });
    }
  }

  /**
   * Returns "" for null or the literal text "null" and the input otherwise, e.g. "null" gives ""
   * and "ABC" gives "ABC".
   */
  private String CheckNull(String str) {
    String strResult = "";
    if (str != null && !str.equals("null") && !str.equals(null)) {
      strResult = str;
    }
    return strResult;
  }

  /**
   * Keeps references to the add and delete items so they can be shown or hidden later; delete
   * starts hidden, and returning true displays the menu.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.txn_so_menu, menu);
    mnuItemAdd = menu.findItem(R.id.frm_mnu_add);
    mnuItemDelete = menu.findItem(R.id.frm_mnu_delete);
    mnuItemDelete.setVisible(false);
    return true;
  }

    /*
     * An activity for entering one transaction. Its options menu opens three sub-screens for remarks,
     * delivery details and header discount, passing the current header values in extras with request
     * codes 5, 4 and 3. It also builds a pay term dialog that edits the header pay term fields in
     * place. Warehouse, product group and optional agency spinners are filled from database cursors
     * through cls_txn_so. Each of them reloads the product list through LoadProductList whenever its
     * selection changes. Every selection handler reads all three spinners, so each spinner needs an
     * adapter before such an event is handled.
     */


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.frm_mnu_add:

                // Add, delete and save pass a null view to the same handlers that buttons would
                // use.
                mnuAddOnClick(null);
                return true;
            case R.id.frm_mnu_delete:

                mnuDeleteOnClick(null);
                return true;
            case R.id.frm_mnu_save:
                mnuSaveOnClick(null);
                return true;

            case R.id.txn_main_menu_addtional_info:
                Bundle myHdrRemarks = new Bundle();

                myHdrRemarks.putString("inv_ind", strInvInd);
                myHdrRemarks.putString("desc_ind", strDescInd);
                myHdrRemarks.putString("ord_type", strOrdType);
                myHdrRemarks.putString("ord_reason", strOrdReason);
                myHdrRemarks.putString("txn_status", strTxnStatus);

                // The empty txnBundle is merged first and adds no keys, so the screen receives
                // only the five values in myHdrRemarks.
                Intent IntentHhrRmks = new Intent(this, cls_so_rmks.class);

                Bundle txnBundleRmks = new Bundle();
                IntentHhrRmks.putExtras(txnBundleRmks);
                IntentHhrRmks.putExtras(myHdrRemarks);
                startActivityForResult(IntentHhrRmks, 5);
                return true;
            case R.id.txn_main_menu_delivery:

                // Every delivery field goes out, including the customer code and the status. That
                // lets the delivery screen decide whether editing is allowed.
                Bundle Data = new Bundle();
                Data.putString("Cust_Code", strCustCode);
                Data.putString("Ship_To_Code", strShipToCode);
                Data.putString("Ship_To_Name", strShipToName);
                Data.putString("Add1", strAdd1);
                Data.putString("Add2", strAdd2);
                Data.putString("Add3", strAdd3);
                Data.putString("Add4", strAdd4);
                Data.putString("City", strCity);
                Data.putString("PO_BOX", strPostCode);
                Data.putString("Partial_Dlvry", strPartialDlvy);
                Data.putString("Dlvry_Blk", "");
                Data.putString("dlvy_date", strDlvryDate);
                Data.putString("txn_status", strTxnStatus);

                Intent IntentAdd = new Intent(this, cls_so_add.class);

                Bundle txnBundle = new Bundle();
                IntentAdd.putExtras(txnBundle);
                IntentAdd.putExtras(Data);
                // Request code 4 marks the delivery screen's result.
                startActivityForResult(IntentAdd, 4);

                return true;
            case R.id.txn_main_menu_header_discount:
                Intent Intent1 = new Intent(this, cls_so_hdr_disc.class);
                Intent1.putExtra("HeaderDisc", dtSOHdrDisc);
                Intent1.putExtra("txn_status", strTxnStatus);
                // Request code 3 marks the header discount screen's result.
                startActivityForResult(Intent1, 3);
                return true;
            case R.id.txn_main_menu_payterm:
                try {
                    // Snapshot taken before any control can change the live code or name, so
                    // Cancel can restore them.
                    strHdrPayTermCodeTmp = strHdrPayTermCode;
                    strHdrPayTermNameTmp = strHdrPayTermName;

                    dlgPayTerm = new Dialog(this, R.style.dialog);
                    dlgPayTerm.setContentView(R.layout.frm_txn_so_pay_term);
                    dlgPayTerm.show();

                    // Keeps the soft keyboard hidden when the dialog opens; dates come from the
                    // picker.
                    dlgPayTerm.getWindow().setSoftInputMode(
                            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

                    txtPayTermDate = (EditText) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_txt_date);
                    rdoPayTermDate = (RadioButton) dlgPayTerm
                            .findViewById(R.id.rdoDate);
                    rdoPayTermTerm = (RadioButton) dlgPayTerm
                            .findViewById(R.id.rdoTerm);
                    txtPayTerm = (EditText) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_txt);

                    // When either radio changes, the other is cleared and this one is forced
                    // checked. The layout's RadioGroup keeps the pair a single choice.
                    rdoPayTermDate
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    if (rdoPayTermTerm.isChecked()) {
                                        rdoPayTermTerm.setChecked(false);
                                    }
                                    rdoPayTermDate.setChecked(true);
                                }
                            });

                    rdoPayTermTerm
                            .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(
                                        CompoundButton buttonView,
                                        boolean isChecked) {
                                    if (rdoPayTermDate.isChecked()) {
                                        rdoPayTermDate.setChecked(false);
                                    }
                                    rdoPayTermTerm.setChecked(true);
                                }
                            });

                    // Called before the saved values are written into the controls below.
                    LoadPayTermList();

                    // Earlier values are restored in order: first the date, then the code, then
                    // the type decides which radio ends up checked.
                    if (!strHdrPayTermDate.equals("")) {
                        txtPayTermDate.setText(strHdrPayTermDate);
                        rdoPayTermDate.setChecked(true);
                    }

                    if (!strHdrPayTermCode.equals("")) {
                        txtPayTerm.setText(strHdrPayTermCode);
                        strHdrPayTermCodeTmp = strHdrPayTermCode;
                        strHdrPayTermNameTmp = strHdrPayTermName;
                    }

                    Button btnDate = (Button) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_btn_date);

                    // When no type is stored but a code exists, the dialog falls back to Term. For
                    // example, a null type with code "C30" shows "C30" and checks Term.
                    if (strHdrPayTermType != null) {
                        if (strHdrPayTermType.equals("Date")) {
                            rdoPayTermDate.setChecked(true);
                            txtPayTermDate.setText(strHdrPayTermDate);
                        }

                        if (strHdrPayTermType.equals("Term")) {
                            txtPayTerm.setText(strHdrPayTermCode);
                            rdoPayTermTerm.setChecked(true);
                        }
                    } else if (!strHdrPayTermCode.equals("")) {
                        txtPayTerm.setText(strHdrPayTermCode);
                        rdoPayTermTerm.setChecked(true);
                    }

                    // The picker opens at expiryDateCalendar's date. The picked date is delivered
                    // to DatePicerPayTerm, which is assigned elsewhere in the class.
                    btnDate.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            new DatePickerDialog(cls_so.this, DatePicerPayTerm,
                                    expiryDateCalendar.get(Calendar.YEAR),
                                    expiryDateCalendar.get(Calendar.MONTH),
                                    expiryDateCalendar.get(Calendar.DAY_OF_MONTH))
                                    .show();
                        }
                    });

                    // Unless the setup value "so_pay_term" is exactly "1", the date option is
                    // hidden and disabled and Term is forced.
                    if (!cls_variable.retrieveSetupSettingValue("so_pay_term")
                            .equals("1")) {
                        btnDate.setVisibility(View.GONE);
                        rdoPayTermDate.setEnabled(false);
                        rdoPayTermTerm.setChecked(true);
                    }

                    Button btnOK = (Button) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_btn_ok);

                    // OK commits the dialog only when validation passes; on any rejection it
                    // returns and the dialog stays open.
                    btnOK.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            try {

                                if (rdoPayTermDate.isChecked()) {
                                    // Type, date and an empty code are written before the checks
                                    // run, so a rejected date still leaves these three fields
                                    // changed.
                                    strHdrPayTermType = "Date";
                                    strHdrPayTermDate = txtPayTermDate
                                            .getText().toString();
                                    strHdrPayTermCode = "";

                                    if (txtPayTermDate.getText().toString()
                                            .matches("")) {
                                        InformationMessage("Please select pay term date!");
                                        return;
                                    }

                                    // Text that is not in yyyy-MM-dd form makes parse throw, and
                                    // the catch below shows that message instead.
                                    SimpleDateFormat sdfDate = new SimpleDateFormat(
                                            "yyyy-MM-dd");
                                    Date dDate = sdfDate
                                            .parse(strHdrPayTermDate);
                                    long dSelectedDate = dDate.getTime();

                                    Date ldate = new Date();
                                    long ltoday = ldate.getTime();

                                    // With a customer pay term, the date must lie ahead and within that many days
                                    if (((dSelectedDate - ltoday) > 0)
                                            && !strCustMatchPayTerm
                                            .matches("")) {
                                        // Whole days are taken by integer division, so part-days
                                        // are dropped. For example, with intCustPayTerm 30, a date
                                        // 45 days ahead gives 45 > 30 and is rejected, and one
                                        // 30.9 days ahead gives 30 and passes.
                                        if (((dSelectedDate - ltoday) / 86400000) > intCustPayTerm) {
                                            InformationMessage("Pay Term date cannot larger than "
                                                    + intCustPayTerm + " days.");

                                            return;
                                        }
                                    } else if (!strCustMatchPayTerm.matches("")) {
                                        InformationMessage("Invalid pay term date!");
                                        return;
                                    }
                                    // hide keeps the dialog object instead of dismissing it; the
                                    // next menu choice builds a new one anyway.
                                    dlgPayTerm.hide();
                                } else if (rdoPayTermTerm.isChecked()) {
                                    // Term keeps whatever code is already in strHdrPayTermCode and
                                    // leaves the stored date untouched.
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

                    Button btnCancel = (Button) dlgPayTerm
                            .findViewById(R.id.txn_so_pay_term_btn_cancel);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Only the code and name are restored; the type and date set by an
                            // earlier OK remain.
                            strHdrPayTermCode = strHdrPayTermCodeTmp;
                            strHdrPayTermName = strHdrPayTermNameTmp;
                            dlgPayTerm.hide();
                        }
                    });

                    // In this locked state even OK and Cancel are disabled, so the dialog only
                    // shows the stored values.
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
                    // Any failure while building the dialog is reported in an error dialog, and
                    // the item still counts as handled.
                    cls_dialog.Err(this, e.getMessage());
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Finds the list and spinners first, since every Load method uses them. It then loads
     * warehouses, loads agencies only when the lock setting enables the filter, and finally loads
     * all product groups with "%". Any exception makes it return false.
     */
    private boolean initPrdList() {
        try {
            lvProduct = (IndexableListView) findViewById(R.id.frm_txn_so_lvPrd);
            spnPrdGrp = (Spinner) findViewById(R.id.frm_txn_so_spnPrdGrp);
            spnwhs = (Spinner) findViewById(R.id.frm_txn_so_spnWhs);
            spnAgency = (Spinner) findViewById(R.id.frm_txn_so_spnAgency);

            LoadWarehouse();
            if (cls_variable.retrieveLockSetting("prd_list_agency_filter")) {
                prd_list_agency_filter = true;
                LoadAgency();
            } else {
                spnAgency.setVisibility(View.GONE);
            }
            LoadProductGroup("%");

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds warehouse entries from the cursor, using column 1 as text and column 0 as code, then
     * appends "All" as the last entry.
     */
    public void LoadWarehouse() {
        Cursor cur = null;
        try {
            List<Warehouse> mWarehouseList = new ArrayList<Warehouse>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();
            cur = objSO.Warehouse(this, DB);
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mWarehouseList.add(new Warehouse(cur.getString((1)), cur
                        .getString(0)));
                cur.moveToNext();
            }
            // Entry for all warehouses
            mWarehouseList.add(new Warehouse("All", "All"));

            adapterWhs = new ArrayAdapter<Warehouse>(this,
                    android.R.layout.simple_list_item_1, mWarehouseList);

            adapterWhs
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnwhs.setAdapter(adapterWhs);
            // Any change of warehouse reloads the product list from the current agency, group and
            // warehouse values; the last argument is always 0 here.
            spnwhs.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    // The agency value is used only when the filter is on and the spinner has
                    // entries; otherwise "%" is sent.
                    if (prd_list_agency_filter && spnAgency.getCount() > 0) {
                        LoadProductList(((Agency) spnAgency.getSelectedItem())
                                        .getValue(),
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);
                    } else {
                        LoadProductList(
                                "%",
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally {
            // Runs after success or failure, so the cursor and connection are released in both
            // cases.
            cur.close();
            DB.close();
        }
    }

    /**
     * Rebuilds the product group spinner for the given agency code, or for every agency with "%".
     * It then selects the group saved in strPrevPrdGrp.
     */
    public void LoadProductGroup(String strAgency) {
        Cursor cur = null;
        // Starts at 0, so when no earlier group is saved or none matches, the first group is
        // selected.
        Integer intPrevPrdGrpCode = 0;
        try {
            List<ProductGroup> mPrdGrpFilterList = new ArrayList<ProductGroup>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.ProductGroup(this, DB, strAgency);
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mPrdGrpFilterList.add(new ProductGroup(cur.getString((1)), cur
                        .getString(0)));

                // Remember the position of the previously chosen product group
                if ((strPrevPrdGrp != null)
                        && (strPrevPrdGrp.compareTo("") != 0)) {
                    if ((cur.getString(cur
                            .getColumnIndex("prd_grp_code")))
                            .equals(strPrevPrdGrp)) {
                        // Entries are added in cursor order, with "All" appended only after the
                        // loop, so a cursor position equals the spinner index. For example, a
                        // match on the third row gives position 2 and selects the third entry.
                        intPrevPrdGrpCode = cur.getPosition();
                    }
                }

                cur.moveToNext();
            }
            // Entry for all product groups
            mPrdGrpFilterList.add(new ProductGroup("All", "All"));

            adapterPrdGrp = new ArrayAdapter<ProductGroup>(this,
                    android.R.layout.simple_list_item_1, mPrdGrpFilterList);
            adapterPrdGrp
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnPrdGrp.setAdapter(adapterPrdGrp);
            // Any change of product group reloads the product list with the same filter rule as
            // the warehouse spinner.
            spnPrdGrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                    if (prd_list_agency_filter && spnAgency.getCount() > 0) {
                        LoadProductList(((Agency) spnAgency.getSelectedItem())
                                        .getValue(),
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);
                    } else {
                        LoadProductList(
                                "%",
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            if (intPrevPrdGrpCode != null) {
                // Setting the selection can trigger the listener above, which reloads the product
                // list for the chosen group.
                spnPrdGrp.setSelection(intPrevPrdGrpCode.intValue());
            }

        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally {
            cur.close();
            DB.close();
        }
    }

    /**
     * Builds agency entries from the cursor, using column 1 as text and column 0 as code, then
     * appends "All" last. This runs only when the agency filter setting is on.
     */
    public void LoadAgency() {
        Cursor cur = null;
        try {
            List<Agency> mAgency = new ArrayList<Agency>();
            cls_txn_so objSO = new cls_txn_so();
            DB = new cls_db();
            DB.open();

            cur = objSO.ProductAgency(this, DB);
            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                mAgency.add(new Agency(cur.getString(1), cur.getString(0)));
                cur.moveToNext();
            }
            // Entry for all agencies
            mAgency.add(new Agency("All", "All"));

            adapterAgency = new ArrayAdapter<Agency>(this,
                    android.R.layout.simple_list_item_1, mAgency);
            adapterAgency
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnAgency.setAdapter(adapterAgency);
            // Changing the agency reloads the product list first. It then rebuilds the product
            // group spinner for that agency, which gets a new adapter and may have its selection
            // reset to the saved group.
            spnAgency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {

                    // The product list is loaded with the group that is still selected from the
                    // previous agency's list, before the group spinner is rebuilt.
                    if (prd_list_agency_filter && spnAgency.getCount() > 0) {
                        LoadProductList(((Agency) spnAgency.getSelectedItem())
                                        .getValue(),
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);

                        // For Product Group
                        LoadProductGroup(((Agency) spnAgency.getSelectedItem())
                                .getValue());
                    } else {
                        LoadProductList(
                                "%",
                                ((ProductGroup) spnPrdGrp.getSelectedItem())
                                        .getValue(),
                                ((Warehouse) spnwhs.getSelectedItem()).getValue(),
                                0);

                        // For Product Group
                        LoadProductGroup("%");
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
        } catch (Exception e) {
            cls_dialog.Err(this, e.getMessage());
        } finally {
            // Cursor and connection are closed whether the load succeeded or failed.
            cur.close();
            DB.close();
        }
    }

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
				// so only an exact "0" is shown red; a reused row takes the price's colour back.
				if ("0".equals(level.trim()))
					lblPrdStkLvl.setTextColor(-65536);
				else
					lblPrdStkLvl.setTextColor(lblPrdPrice.getTextColors());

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
					lblPrdStkLvl.setTextColor(-65536);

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

    /*
     * Fetches stock data on a background task, turns it into display text through cls_comsvr, and
     * shows that text on the stock-level button before closing the progress and stock dialogs. The
     * worker thread stores its result in strStockLevel, and onPostExecute later reads that field on
     * the UI thread. Handlers carry empty messages back to report a missing connection or a failed
     * download.
     */


    /*
     * Fetches the stock level in the background, shows it on the stock
     * button and closes the related dialogs.
     */
    private class DownloadOperation extends AsyncTask < String, Void, String > {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String...params) {

            // The three checked exceptions are all reported the same way, through
            // DownbloadFailedprogressHandler, and the task result is the empty string in every
            // case.
            try {
                // Download Stock
                if (isInternetOn()) {
                    cls_comsvr objComSvr = new cls_comsvr();

                    byte[] byteStock = DownloadStock();
                    // A null or empty byte array leaves strStockLevel unchanged instead of passing
                    // nothing to the parser.
                    if (byteStock != null && byteStock.length > 0) {
                        strStockLevel = objComSvr.GetXMLStockData(byteStock);
                        // Removes every "/ 0" substring, so "12 / 0" becomes "12 ", which the trim
                        // in onPostExecute reduces to "12".
                        strStockLevel = strStockLevel.replace("/ 0",
                                "");
                    }

                } else {
                    // The no-connection path signals the handler and then discards the progress
                    // dialog from the worker thread.
                    progressHandlerInternetFailed
                            .sendMessage(progressHandlerInternetFailed
                                    .obtainMessage());
                    progressDialog.cancel();
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            } catch (FileNotFoundException e) {
                // Error: File not found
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
            }

            // onPostExecute ignores this value and reads strStockLevel instead.
            return "";
        }

        @Override
        protected void onProgressUpdate(Void...values) {
        }

        @Override
        protected void onPostExecute(String result) {

            // Any exception here is ignored, and the closing steps after the failing call do not
            // run.
            try {
                btnStklvl.setText(strStockLevel.trim());
                progressDialog.closeOptionsMenu();
                progressDialog.hide();
                progressDialog.cancel();
                progressDialog.dismiss();
                if (progressDialog != null)
                    progressDialog = null;

                stklvldialog.hide();

            } catch (Exception e) {

            }
        }
    }
}
