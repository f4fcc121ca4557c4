/*
 * Shows a route-filtered list of customers or contacts with a search box, visit and x-field
 * filters, and a side menu whose titles open detail views for the picked customer. Customer and
 * contact rows come from the host activity through the ICustomerCallbackListener stored in
 * onAttach. Every reload goes through loadCustomerList or loadContactList, chosen by the
 * viewOption field; both refill the dtCust table and rebuild the list adapter. A contact image
 * dialog pages through selectedContactList using an Integer tag on its page label as a 1-based
 * cursor, and saves changed images on Back or Visit. The host pushes changes back in through the
 * public onUpdate methods.
 */
package torsalio;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import cor_Utils.Contants;
import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import cyroza.cls_download;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_scripter;

import ralnoria.cls_mst_cust;

import obvitia.cls_format;

import bradelio.cls_read_xml;

import datastructure.ContactItem;

import ep_next.com.R;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import revamp.EPFragmentBase;

import dalravel.CustomerFactHistFragment;
import dalravel.CustomerIFCFragment;
import dalravel.CustomerInvoiceHistFragment;
import dalravel.CustomerMthGoodRetFragment;
import dalravel.CustomerMthSalesHistFragment;
import dalravel.CustomerOpenItemFragment;
import dalravel.CustomerOrderStatusFragment;
import dalravel.CustomerPreplanHistFragment;
import dalravel.CustomerPromotionFragment;
import dalravel.CustomerScoreCardDetails;
import dalravel.CustomerScoreCardFragment;

import torsarel.ObjectClass;

import dravelix.RtmSODBHelper;

/**
 * Serves as the item-click listener for three lists: the side menu, the customer list and the
 * dialog's contact list. It is also the click listener for most header, side-panel and dialog
 * buttons, and the gesture listener whose right-to-left fling reopens the list. Each callback
 * switches on the view id to tell its sources apart.
 */
public class CustomerFragment extends EPFragmentBase implements AdapterView.OnItemClickListener,
        View.OnClickListener, GestureDetector.OnGestureListener {

    /**
     * Holds the side menu of detail titles. List loads hide it, and picking a row after a list
     * load shows it again.
     */
    private LinearLayout leftPanelView;

    /**
     * Holds the list and the detail frame. Its layout weight is 1 when a list loads alone, and 0.7
     * beside the side menu once a row is picked.
     */
    private LinearLayout rightPanelView;

    /**
     * Titles shown in the side menu. updateRightPanelCustomerInfo compares the tapped title with
     * string resources to pick a detail view, so a title opens a view only when it matches one of
     * those strings exactly.
     */
    private ArrayList<String> customerInfoMenuList = new ArrayList<String>();
    /**
     * Routes for the spinner. Every list load passes the selected route's value to the host as the
     * route code.
     */
    private ArrayList<Route> routeList = new ArrayList<Route>();

    /**
     * When true, several things change: the side-menu button and both camera buttons are hidden,
     * typing in the search box reloads nothing, the action panel hides when a detail view opens,
     * and onUpdateCustomerInfoPanel opens a detail view at once.
     */
    private boolean isShowSelectedCustOnly = false;
    /**
     * When true, the dialog's contact detail button stays hidden.
     */
    private boolean contactLock = false;

    /**
     * Argument key for a route index. The spinner is set to that index plus one.
     */
    public static final String SELECTED_ROUTE = "SELECTED_ROUTE";

    public static final String ROUTE_LIST = "ROUTE_LIST";
    public static final String CUSTOMER_INFO_MENU_LIST = "CUSTOMER_INFO_MENU_LIST";
    /**
     * The two view modes. The value lives in viewOption and decides which loader, filter keys,
     * search flags, search hint and row content apply.
     */
    public static final int CUSTOMER_VIEW_LIST = 0;
    public static final int CONTACT_VIEW_LIST = 1;
    public static final String VIEW_OPTION = "VIEW_OPTION";

    /**
     * Visit filter codes. The current one is kept in visitFilter and passed unchanged to the host
     * with every list request.
     */
    private static final int SHOW_ALL = 0;
    private static final int VISITED_ONLY = 1;
    private static final int UNVISIT_ONLY = 2;
    private static final int DELIVERY_ONLY = 3;

    public static final String CONTACT_LOCK = "CONTACT_LOCK";
    /**
     * Starts as the customer view, but loadSettings overwrites it before any list loads.
     */
    private int viewOption = CUSTOMER_VIEW_LIST;

    /**
     * Code from the "new_cust_no" setting. When it is not empty, loadCustomerList puts a blank row
     * with this code first. The list adapter also hides empty x-field labels on rows whose code
     * matches it, ignoring case.
     */
    private String strNewCustCode = "";

    /**
     * When the "cust_xfield_lock" setting is "1", loadSettings leaves the six customer labels
     * below as they were, which is empty at first.
     */
    private boolean isXfieldLock = false;
    private String xField1Label = "";
    private String xField2Label = "";
    private String xField3Label = "";
    private String xField4Label = "";
    private String xField5Label = "";
    private String xField6Label = "";

    /**
     * The same lock for the six contact labels, read from "cont_xfield_lock".
     */
    private boolean isConstXField = false;
    private String constXField1 = "";
    private String constXField2 = "";
    private String constXField3 = "";
    private String constXField4 = "";
    private String constXField5 = "";
    private String constXField6 = "";


    /**
     * The current visit filter. It survives reloads, and loadCustomerFilter checks the matching
     * radio button after each load.
     */
    private int visitFilter = SHOW_ALL;

    private final static String CLASS_A = "A";
    private final static String CLASS_B = "B";
    private final static String CLASS_C = "C";
    private final static String CLASS_OTH = "OTH";

    /**
     * Bit flags for the class filter. ALL_CLASSES is 1 + 2 + 4 + 8 = 15, with every flag bit set.
     */
    private final static int CLASSA = 1;
    private final static int CLASSB = 2;
    private final static int CLASSC = 4;
    private final static int CLASSOTH = 8;
    private final static int ALL_CLASSES = CLASSA + CLASSB + CLASSC + CLASSOTH;

    /**
     * Bitmask of wanted classes, tested bit by bit in both loaders. For example, 9 (CLASSA plus
     * CLASSOTH) puts A into filterCustClass and A, B and C into notInCustClass.
     */
    private int classFilter = ALL_CLASSES;


    /**
     * Search flags for the customer view. When any is set, the typed text goes to the host only
     * under those x-field keys, not under name, code or phone.
     */
    private boolean isXField1Search = false;
    private boolean isXField2Search = false;
    private boolean isXField3Search = false;
    private boolean isXField4Search = false;
    private boolean isXField5Search = false;
    private boolean isXField6Search = false;

    /**
     * Search flags for the contact view. Both flag sets share the same six checkboxes, and
     * updateCustomerViewSelectionButton restores the set that belongs to the active view.
     */
    private boolean isContXField1Search = false;
    private boolean isContXField2Search = false;
    private boolean isContXField3Search = false;
    private boolean isContXField4Search = false;
    private boolean isContXField5Search = false;
    private boolean isContXField6Search = false;

    private ListView customerInfoPanelListView = null;
    private ListView customerListView = null;
    private Spinner spnRoute = null;
    private TextView headerTitle = null;
    private Button backButton = null;
    private Button detailButton = null;

    /**
     * Header inflated once and attached to the customer list. It holds the route spinner, search
     * box, view buttons, visit radio group and x-field checkboxes, so every lookup on it finds the
     * same views.
     */
    public View customerListViewHeader;

    /**
     * The six header checkboxes. Their listeners write to whichever flag set matches viewOption at
     * the moment of the click.
     */
    private CheckBox xField1Search;
    private CheckBox xField2Search;
    private CheckBox xField3Search;
    private CheckBox xField4Search;
    private CheckBox xField5Search;
    private CheckBox xField6Search;

    /**
     * Table shared by the loaders and filters. Each load replaces it with the host's result, so
     * the columns declared in onActivityCreated only describe it until the first load.
     */
    private cls_datatable dtCust = new cls_datatable();

    /**
     * The current customer. It is set by a row tap, by the host callbacks in onActivityCreated, by
     * onUpdateCustomerInfoPanel or by onUpdateCustImage. The dialog, the download link and the
     * detail button read it and need it non-null.
     */
    private CustomerInfoItem selectedCustomerInfoItem = null;
    /**
     * Contacts of the current customer, refilled by every loadCustInfo call. Dialog page numbers
     * index it from 1, so page p is element p - 1.
     */
    private List<ContactItem> selectedContactList = new ArrayList<ContactItem>();

    private ImageButton btnPrevious;
    private ImageButton btnNext;
    private Dialog contactImageDialog = null;
    private ImageView imgCustomerImg;
    private ImageView imgvCustDialog;

    private ListView lvCont;
    private TextView txtCustImagePage;
    private TextView txtCustImageCont;

    /**
     * Contacts whose image changed while the dialog was open, keyed by contact code. Back or Visit
     * writes each one to the image database and then clears the map.
     */
    private Map<String, ContactItem> updatedContactList = new HashMap<String, ContactItem>();

    /**
     * Debounce timer for the search box. A new one is made after each edit, and the pending one is
     * cancelled on the next edit or when the view is destroyed.
     */
    private Timer searchTimer;

    /**
     * Title of the last chosen menu item. The back button puts it back into the header when it
     * pops a detail page.
     */
    private String currentSelectedItemTitle = "";

    /**
     * The host activity, set in onAttach. Every data request and every notification from this
     * fragment goes through it.
     */
    private ICustomerCallbackListener callbackListener = null;
    private Button btnCustImageVisit;
    private Button btnContDetail;
    private boolean blnIsCustomer = true;
    private GestureDetector gestureDetector;
    /**
     * Set by loadCustomerList and by the two view buttons. Once true, tapping a list row brings
     * back the side menu at 0.7 weight.
     */
    private boolean blnHeaderClicked = false;

    /**
     * Argument and saved-state key for the show-selected-customer flag.
     */
    public static final String SHOW_SEL_CUST_INFO = "show_selected_customer";

    /**
     * Builds the screen once the activity exists. It reads the arguments, loads settings, builds
     * the menu and the dialog, attaches the header and a placeholder adapter, fills the route
     * spinner and wires every header control. The order matters: settings and flags must be read
     * before the dialog and the lists use them, and the header must be added before the first
     * adapter.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The header is inflated with no parent because addHeaderView below attaches it to the
        // list.
        LayoutInflater inflater2 = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        customerListViewHeader = inflater2.inflate(R.layout.customer_route_list_panel_header_filter,
                null);

        leftPanelView = (LinearLayout) getView().findViewById(R.id.customer_left_panel);
        rightPanelView = (LinearLayout) getView().findViewById(R.id.customer_right_panel);

        // The fragment must be created with an arguments bundle, because it is read here without a
        // null check.
        Bundle data = getArguments();
        customerInfoMenuList = data.getStringArrayList(CustomerFragment.CUSTOMER_INFO_MENU_LIST);
        routeList = data.getParcelableArrayList(CustomerFragment.ROUTE_LIST);

        isShowSelectedCustOnly = data.getBoolean(CustomerFragment.SHOW_SEL_CUST_INFO, false);
        // In selected-customer mode the side-menu button is hidden, so the list cannot be opened
        // from it.
        if (isShowSelectedCustOnly) {
            ImageView customerListBtn = (ImageView) getView().findViewById(R.id.customer_side_menu);
            customerListBtn.setVisibility(View.GONE);
        }

        // A missing route list becomes an empty one, so the spinner adapter below still gets a
        // list.
        if (routeList == null) {
            routeList = new ArrayList<Route>();
        }

        strNewCustCode = cls_variable.retrieveSetupSettingValue("new_cust_no");

        contactLock = data.getBoolean(CONTACT_LOCK, false);
        // -1 means no route index was given.
        int selectedRoute = data.getInt(CustomerFragment.SELECTED_ROUTE, -1);


        // Declares a column set so the table has a schema before the first load replaces it.
        dtCust.addAllColumns(new String[]{"ind", "priority_ind", "cust_class", "cont_class",
                "visit", "visit_month", "cust_name", "cust_code", "xfield_1", "xfield_2",
                "xfield_3", "xfield_4", "cont_name", "cont_code", "total_call", "tel_no",
                "speciality", "xfield_1", "xfield_1_id", "xfield_2", "xfield_2_id", "xfield_3",
                "xfield_3_id", "xfield_4", "xfield_4_id", "xfield_5", "xfield_5_id", "xfield_6",
                "xfield_6_id"});

        // The detector gets its touches from the root view below. Because onDown returns true, it
        // sees the whole gesture and onFling can fire.
        gestureDetector = new GestureDetector(getActivity(), this);

        getView().setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return gestureDetector.onTouchEvent(event);
            }
        });

        // loadSettings runs first because it sets viewOption and the labels.
        // initContactImageDialog needs isShowSelectedCustOnly and contactLock, which were read
        // from the arguments above.
        loadSettings();
        initCustomerLeftPanel();
        initContactImageDialog();

        customerListView = (ListView) getView().findViewById(R.id.customer_list_view);
        customerListView.setOnItemClickListener(this);
        // The header is added before the first setAdapter call, as older ListView versions
        // require.
        customerListView.addHeaderView(customerListViewHeader);
        customerListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                if (customerListView.getFirstVisiblePosition() == 0) {
                    View firstChild = customerListView.getChildAt(0);
                    int topY = 0;
                    if (firstChild != null) {
                        topY = firstChild.getTop();
                    }
                }
            }
        });
        // Puts a single "No Records found" row in place until a route is chosen. Its item is a
        // String, so onItemClick ignores taps on it.
        DisplayCustomer();

        spnRoute = (Spinner) customerListViewHeader.findViewById(R.id.spn_route);

        ArrayAdapter<Route> mAdapter = new ArrayAdapter<Route>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, routeList);
        mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnRoute.setAdapter(mAdapter);

        // Spinner positions are the route index plus one, so index 0 selects position 1. With no
        // index and at least two routes, position 1 is chosen. With fewer routes, the spinner
        // keeps its own default.
        if (selectedRoute != -1) {
            spnRoute.setSelection(selectedRoute + 1);
        } else {
            if (routeList.size() >= 2) {
                spnRoute.setSelection(1);
            }
        }

        // The listener is attached after the initial selection. The spinner still reports its
        // selection when laid out, and that triggers the first list load.
        spnRoute.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View itemView,
                                       int position, long id) {
                Route route = (Route) (parent.getAdapter()).getItem(position);
                AutoCompleteTextView autoTv = (AutoCompleteTextView) customerListViewHeader
                        .findViewById(R.id.autocomplete_customer);

                // Reloads the list for the new route in the current view and restyles the two view
                // buttons.
                updateCustomerViewSelectionButton(viewOption, route.getValue());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        final AutoCompleteTextView autoTv = (AutoCompleteTextView) customerListViewHeader
                .findViewById(R.id.autocomplete_customer);

        // This hint lasts until the first call to updateCustomerSearchHint replaces it.
        autoTv.setHint(R.string.mst_cust_custcode_or_custname);

        // reload the list shortly after the user stops typing
        autoTv.addTextChangedListener(new TextWatcher() {
            // Each keystroke cancels the pending reload, so only the last edit in a burst leads to
            // a reload.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchTimer != null)
                    searchTimer.cancel();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new Timer runs the reload 600 ms after the last edit. Its task runs on the
                // timer thread, so the work is posted to the UI thread.
                searchTimer = new Timer();
                searchTimer.schedule(new TimerTask() {
                    public void run() {
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // In selected-customer mode the search box never reloads the list.
                                if (isShowSelectedCustOnly) {
                                    return;
                                }
                                // With no selected route there is nothing to load.
                                Route route = (Route) spnRoute.getSelectedItem();
                                if (route == null) {
                                    return;
                                }
                                String routeCode = route.getValue();
                                // The loaders read the search text from the box themselves, so
                                // only the route code is passed here.
                                if (viewOption == CustomerFragment.CONTACT_VIEW_LIST) {
                                    loadContactList(routeCode);
                                } else {
                                    loadCustomerList(routeCode);
                                }

                                // Keeps focus on the search box after the list and the header
                                // filters were refreshed.
                                autoTv.requestFocus();
                            }
                        });
                    }
                }, 600);
            }
        });

        // Both view buttons and the filter button go to onClick, which switches on their ids.
        Button customerViewBtn = (Button) customerListViewHeader.findViewById(R.id.customer_view_btn);
        customerViewBtn.setOnClickListener(this);

        Button contactViewBtn = (Button) customerListViewHeader.findViewById(R.id.contact_view_btn);
        contactViewBtn.setOnClickListener(this);


        Button filterBtn = (Button) customerListViewHeader
                .findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(this);

        String strRtm = cls_variable.retrieveSetupSettingValue("rtm");
        // The delivery-only radio button is shown only when the "rtm" setting is "1" and
        // RtmSODBHelper reports the user as a delivery man.
        if ("1".equals(strRtm)) {
            if (RtmSODBHelper.isDeliveryMan()) {
                RadioButton rdoDelOnly = (RadioButton) customerListViewHeader.findViewById(R.id.filterDeliveryOnly);
                rdoDelOnly.setVisibility(View.VISIBLE);
            }
        }


        // The side-menu, call, message, profile image, download text and locate controls all route
        // to onClick.
        ImageView customerListBtn = (ImageView) getView().findViewById(R.id.customer_side_menu);
        customerListBtn.setOnClickListener(this);

        ImageView callButton = (ImageView) getView().findViewById(R.id.make_call);
        callButton.setOnClickListener(this);

        ImageView mssgButton = (ImageView) getView().findViewById(R.id.message);
        mssgButton.setOnClickListener(this);

        ImageView profileImage = (ImageView) getView().findViewById(R.id.profile_image);
        profileImage.setOnClickListener(this);

        TextView tvDlImg = (TextView) getView().findViewById(R.id.tv_dl_img);
        tvDlImg.setOnClickListener(this);

        ImageView locationButton = (ImageView) getView().findViewById(R.id.locate);
        locationButton.setOnClickListener(this);

        // If the host already has a current customer, the info panel is filled for it. That call
        // also sets selectedCustomerInfoItem and the visiting banner.
        CustomerInfoItem curCustomer = callbackListener.onGetCurrentCustomer();
        if (curCustomer != null) {
            selectedCustomerInfoItem = curCustomer;

            onUpdateCustomerInfoPanel(curCustomer.getCustCode(), curCustomer.getCustName(),
                    curCustomer.getContCode(),
                    curCustomer.getContName(), viewOption);

        }

        // A selected customer from the host overrides the current one. Its name and code are
        // shown, and the code becomes the tag that the menu, call, message and locate handlers
        // read.
        CustomerInfoItem selectedCustomer = callbackListener.onGetSelectedCustomer();
        if (selectedCustomer != null) {
            selectedCustomerInfoItem = selectedCustomer;
            TextView custName = (TextView) getView()
                    .findViewById(R.id.customer_name);
            custName.setText(selectedCustomerInfoItem.getCustName());

            TextView custCode = (TextView) getView()
                    .findViewById(R.id.customer_code);
            custCode.setText(selectedCustomerInfoItem.getCustCode());
            custCode.setTag(selectedCustomerInfoItem.getCustCode());

            loadCustInfo(selectedCustomerInfoItem, viewOption);
        }


        xField1Search = (CheckBox) customerListViewHeader.findViewById(R.id.chk_box_search_xfield1);
        // Each checkbox writes its state to the flag of the active view and refreshes the hint.
        // When a route is selected it also reloads the list, so the new search keys apply at once.
        xField1Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // First checkbox: it maps to key cust_xfield_1 or cont_xfield_1 in the filters and
                // to label index 0 in the hint.
                if (viewOption == CustomerFragment.CUSTOMER_VIEW_LIST) {
                    isXField1Search = xField1Search.isChecked();
                } else {
                    isContXField1Search = xField1Search.isChecked();
                }

                updateCustomerSearchHint();
                if (spnRoute.getSelectedItem() == null) {
                    return;
                }

				/* Reload the list with the new search fields */
                if (viewOption == CONTACT_VIEW_LIST) {
                    loadContactList(((Route) (spnRoute.getSelectedItem())).getValue());
                } else {
                    loadCustomerList(((Route) (spnRoute.getSelectedItem())).getValue());
                }
            }
        });


        // Second checkbox: it maps to keys cust_xfield_2 or cont_xfield_2 and to label index 1.
        xField2Search = (CheckBox) customerListViewHeader.findViewById(R.id.chk_box_search_xfield2);
        xField2Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewOption == CustomerFragment.CUSTOMER_VIEW_LIST) {
                    isXField2Search = xField2Search.isChecked();
                } else {
                    isContXField2Search = xField2Search.isChecked();
                }

                updateCustomerSearchHint();
                if (spnRoute.getSelectedItem() == null) {
                    return;
                }

				/* Reload the list with the new search fields */
                if (viewOption == CONTACT_VIEW_LIST) {
                    loadContactList(((Route) (spnRoute.getSelectedItem())).getValue());
                } else {
                    loadCustomerList(((Route) (spnRoute.getSelectedItem())).getValue());
                }
            }
        });

        // Third checkbox: it maps to keys cust_xfield_3 or cont_xfield_3 and to label index 2.
        xField3Search = (CheckBox) customerListViewHeader.findViewById(R.id.chk_box_search_xfield3);
        xField3Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewOption == CustomerFragment.CUSTOMER_VIEW_LIST) {
                    isXField3Search = xField3Search.isChecked();
                } else {
                    isContXField3Search = xField3Search.isChecked();
                }

                updateCustomerSearchHint();
                if (spnRoute.getSelectedItem() == null) {
                    return;
                }

				/* Reload the list with the new search fields */
                if (viewOption == CONTACT_VIEW_LIST) {
                    loadContactList(((Route) (spnRoute.getSelectedItem())).getValue());
                } else {
                    loadCustomerList(((Route) (spnRoute.getSelectedItem())).getValue());
                }
            }
        });

        // Fourth checkbox: it maps to keys cust_xfield_4 or cont_xfield_4 and to label index 3.
        xField4Search = (CheckBox) customerListViewHeader.findViewById(R.id.chk_box_search_xfield4);
        xField4Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewOption == CustomerFragment.CUSTOMER_VIEW_LIST) {
                    isXField4Search = xField4Search.isChecked();
                } else {
                    isContXField4Search = xField4Search.isChecked();
                }

                updateCustomerSearchHint();
                if (spnRoute.getSelectedItem() == null) {
                    return;
                }

				/* Reload the list with the new search fields */
                if (viewOption == CONTACT_VIEW_LIST) {
                    loadContactList(((Route) (spnRoute.getSelectedItem())).getValue());
                } else {
                    loadCustomerList(((Route) (spnRoute.getSelectedItem())).getValue());
                }
            }
        });

        // Fifth checkbox: it maps to keys cust_xfield_5 or cont_xfield_5 and to label index 4.
        xField5Search = (CheckBox) customerListViewHeader.findViewById(R.id.chk_box_search_xfield5);
        xField5Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewOption == CustomerFragment.CUSTOMER_VIEW_LIST) {
                    isXField5Search = xField5Search.isChecked();
                } else {
                    isContXField5Search = xField5Search.isChecked();
                }

                updateCustomerSearchHint();
                if (spnRoute.getSelectedItem() == null) {
                    return;
                }

				/* Reload the list with the new search fields */
                if (viewOption == CONTACT_VIEW_LIST) {
                    loadContactList(((Route) (spnRoute.getSelectedItem())).getValue());
                } else {
                    loadCustomerList(((Route) (spnRoute.getSelectedItem())).getValue());
                }
            }
        });

        // Sixth checkbox: it maps to keys cust_xfield_6 or cont_xfield_6 and to label index 5.
        xField6Search = (CheckBox) customerListViewHeader.findViewById(R.id.chk_box_search_xfield6);
        xField6Search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (viewOption == CustomerFragment.CUSTOMER_VIEW_LIST) {
                    isXField6Search = xField6Search.isChecked();
                } else {
                    isContXField6Search = xField6Search.isChecked();
                }

                updateCustomerSearchHint();
                if (spnRoute.getSelectedItem() == null) {
                    return;
                }

				/* Reload the list with the new search fields */
                if (viewOption == CONTACT_VIEW_LIST) {
                    loadContactList(((Route) (spnRoute.getSelectedItem())).getValue());
                } else {
                    loadCustomerList(((Route) (spnRoute.getSelectedItem())).getValue());
                }
            }
        });


        RadioGroup visitFilterGroup = (RadioGroup) customerListViewHeader
                .findViewById(R.id.visitFilter);
        // A change of visit filter reloads the list in the active view. loadCustomerFilter
        // re-checks the button matching visitFilter after each load. RadioGroup.check does nothing
        // when that id is already checked, so this listener does not fire again.
        visitFilterGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                final RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                final boolean isChecked = checkedRadioButton.isChecked();
                // Reads the selected route with no null check, so a route must be selected before
                // the filter changes.
                final String routeCode = ((Route) (spnRoute.getSelectedItem())).getValue();

                // Maps the checked button to a filter code. Any other id falls back to SHOW_ALL.
                if (checkedRadioButton.getId() == R.id.showall) {
                    visitFilter = SHOW_ALL;
                } else if (checkedRadioButton.getId() == R.id.visitedOnly) {
                    visitFilter = VISITED_ONLY;
                } else if (checkedRadioButton.getId() == R.id.unvisitOnly) {
                    visitFilter = UNVISIT_ONLY;
                } else if (checkedRadioButton.getId() == R.id.filterDeliveryOnly) {
                    visitFilter = DELIVERY_ONLY;
                } else {
                    visitFilter = SHOW_ALL;
                }

                if (viewOption == CONTACT_VIEW_LIST) {
                    loadContactList(routeCode);
                } else {
                    loadCustomerList(routeCode);
                }

            }
        });

    }


    /**
     * Replaces the list contents with one placeholder row. The header stays, because it belongs to
     * the list and not to the adapter.
     */
    public void DisplayCustomer() {

        List<String> modelList = new ArrayList<String>();
        modelList.add("No Records found");

        ArrayAdapter adapter = new ArrayAdapter(getActivity(), R.layout.norecordslbl, modelList);
        customerListView.setAdapter(adapter);
    }

    /**
     * Writes the menu list, the routes and the two flags under the same keys that
     * onActivityCreated reads from the arguments.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList(CustomerFragment.CUSTOMER_INFO_MENU_LIST, customerInfoMenuList);
        outState.putParcelableArrayList(CustomerFragment.ROUTE_LIST, routeList);
        outState.putBoolean(CustomerFragment.SHOW_SEL_CUST_INFO, isShowSelectedCustOnly);
        outState.putBoolean(CustomerFragment.CONTACT_LOCK, contactLock);
    }

    /**
     * The host activity must implement ICustomerCallbackListener. Any other activity makes
     * attachment fail with a ClassCastException naming that activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            callbackListener = (ICustomerCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(
                    activity.toString() + " must implement ICustomerCallbackListener");
        }
    }

    /**
     * Cancelling the timer stops a pending search reload from touching the destroyed view.
     * Dismissing the dialog closes its window together with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (searchTimer != null) {
            searchTimer.cancel();
        }
        if (contactImageDialog.isShowing()) {
            contactImageDialog.dismiss();
        }
    }

    /**
     * Inflated without a parent, so the layout_ attributes on the layout's root are not applied.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_layout, null);
        return view;
    }

    /**
     * Asks the host for rows in the selected route that match the typed text, and returns them. If
     * any customer x-field box is checked, only those x-field keys go into the condition map.
     * Otherwise the map gets name and code (or contact name, customer code and contact code) plus
     * phone. How the host combines the keys is up to it. When rows come back, an adapter is set
     * here, but loadCustomerList, the only caller, sets its own right afterwards.
     */
    private cls_datatable.cls_datarow [] filterCustomerList(String strFilter) {
        HashMap<String, String> condition = new HashMap<String, String>();

        boolean isChecked = isXField1Search | isXField2Search | isXField3Search |
                isXField4Search | isXField5Search | isXField6Search;
        // Example: the text " ab " with no boxes checked in the customer view gives cust_name
        // "AB", cust_code "AB" and tel_no "ab". The phone value is trimmed but not upper-cased.
        if(isChecked) {
            if (isXField1Search) {
                condition.put("cust_xfield_1", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isXField2Search) {
                condition.put("cust_xfield_2", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isXField3Search) {
                condition.put("cust_xfield_3", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isXField4Search) {
                condition.put("cust_xfield_4", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isXField5Search) {
                condition.put("cust_xfield_5", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isXField6Search) {
                condition.put("cust_xfield_6", strFilter.trim().toUpperCase(Locale.getDefault()));
            }
        } else {
            if (viewOption == CUSTOMER_VIEW_LIST) {
                condition.put("cust_name", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("cust_code", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("tel_no", strFilter.trim());
            } else {
                condition.put("cont_name", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("cust_code", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("cont_code", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("tel_no", strFilter.trim());
            }
        }

        // Reads the selected route without a null check.
        String routeCode = ((Route) (spnRoute.getSelectedItem())).getValue();

        // dtCust is replaced with the filtered rows, so any later read of dtCust sees only the
        // matches.
        dtCust = callbackListener.onGetCustomerFilteredList(routeCode, condition, visitFilter);

        ArrayList<CustomerInfoItem> list = new ArrayList<CustomerInfoItem>();

        if (dtCust.getRowSize() > 0) {
            for (cls_datatable.cls_datarow row : dtCust.getAllRows()) {
                String custName = row.get("cust_name");
                String custCode = row.get("cust_code");

                CustomerInfoItem infoItem = new CustomerInfoItem(custName, custCode);
                infoItem.setIndicator(row.get("ind"));
                infoItem.setPriorityInd(row.get("priority_ind"));
                // In the contact view the class comes from cont_class and the contact fields are
                // filled in. Otherwise the class comes from cust_class.
                if (viewOption == CONTACT_VIEW_LIST) {
                    infoItem.setContName(row.get("cont_name"));
                    infoItem.setContCode(row.get("cont_code"));
                    infoItem.setCustClass(row.get("cont_class"));
                    infoItem.setSpeciality(row.get("speciality"));
                } else {

                    infoItem.setCustClass(row.get("cust_class"));
                }

                infoItem.setLastVisit(row.get("last_visit"));
                infoItem.setLocalVisit(row.get("visit"));

                infoItem.setxField1(row.get("xfield_1"));
                infoItem.setxField2(row.get("xfield_2"));
                infoItem.setxField3(row.get("xfield_3"));
                infoItem.setxField4(row.get("xfield_4"));
                infoItem.setxField5(row.get("xfield_5"));
                infoItem.setxField6(row.get("xfield_6"));

                infoItem.setTotalCall(row.get("total_call"));
                infoItem.setTelNo(row.get("tel_no"));
                infoItem.setCustomerImgFilePath(row.get("file_path"));

                list.add(infoItem);
            }

            CustomerListAdapter adpt = new CustomerListAdapter(list, 2);
            customerListView.setAdapter(adpt);
        }
        // Returns the rows even when there are none, so the caller shows an empty list rather than
        // the unfiltered one.
        return dtCust.getAllDatoRows();
    }

    /**
     * Contact-view version of filterCustomerList. It follows the same condition rules, using the
     * contact flags and the cont_xfield keys. Its only caller is loadContactList.
     */
    private cls_datatable.cls_datarow [] filterCustomerContactList(String strFilter) {
        HashMap<String, String> condition = new HashMap<String, String>();

        boolean isChecked = isContXField1Search | isContXField2Search | isContXField3Search |
                isContXField4Search | isContXField5Search | isContXField6Search;
        if(isChecked) {
            if (isContXField1Search) {
                condition.put("cont_xfield_1", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isContXField2Search) {
                condition.put("cont_xfield_2", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isContXField3Search) {
                condition.put("cont_xfield_3", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isContXField4Search) {
                condition.put("cont_xfield_4", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isContXField5Search) {
                condition.put("cont_xfield_5", strFilter.trim().toUpperCase(Locale.getDefault()));
            }

            if (isContXField6Search) {
                condition.put("cont_xfield_6", strFilter.trim().toUpperCase(Locale.getDefault()));
            }
        } else{
            if (viewOption == CUSTOMER_VIEW_LIST) {
                condition.put("cust_name", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("cust_code", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("tel_no", strFilter.trim());
            } else {
                condition.put("cont_name", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("cust_code", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("cont_code", strFilter.trim().toUpperCase(Locale.getDefault()));
                condition.put("tel_no", strFilter.trim());
            }
        }

        String routeCode = ((Route) (spnRoute.getSelectedItem())).getValue();

        // Outside the contact view no request is made, and the rows that loadContactList just put
        // into dtCust are returned unchanged.
        if (viewOption == CONTACT_VIEW_LIST) {
            dtCust = callbackListener.onGetContactFilteredList(routeCode, condition, visitFilter);
        }

        ArrayList<CustomerInfoItem> list = new ArrayList<CustomerInfoItem>();

        // Rows become items and an adapter is set only when there are matches. loadContactList
        // then builds its own adapter from the returned rows.
        if (dtCust.getRowSize() > 0) {
            for (cls_datatable.cls_datarow row : dtCust.getAllRows()) {
                String custName = row.get("cust_name");
                String custCode = row.get("cust_code");

                CustomerInfoItem infoItem = new CustomerInfoItem(custName, custCode);
                infoItem.setIndicator(row.get("ind"));
                infoItem.setPriorityInd(row.get("priority_ind"));
                if (viewOption == CONTACT_VIEW_LIST) {
                    infoItem.setContName(row.get("cont_name"));
                    infoItem.setContCode(row.get("cont_code"));
                    infoItem.setCustClass(row.get("cont_class"));
                    infoItem.setSpeciality(row.get("speciality"));
                } else {

                    infoItem.setCustClass(row.get("cust_class"));
                }

                infoItem.setLastVisit(row.get("last_visit"));
                infoItem.setLocalVisit(row.get("visit"));

                infoItem.setxField1(row.get("xfield_1"));
                infoItem.setxField2(row.get("xfield_2"));
                infoItem.setxField3(row.get("xfield_3"));
                infoItem.setxField4(row.get("xfield_4"));

                infoItem.setTotalCall(row.get("total_call"));
                infoItem.setTelNo(row.get("tel_no"));
                infoItem.setxField5(row.get("xfield_5"));
                infoItem.setxField6(row.get("xfield_6"));
                infoItem.setCustomerImgFilePath(row.get("file_path"));

                list.add(infoItem);
            }

            CustomerListAdapter adpt = new CustomerListAdapter(list, 2);
            customerListView.setAdapter(adpt);
        }

        return dtCust.getAllDatoRows();
    }

    /**
     * Reads the view and label settings. Any "default_view" value other than "0", including none,
     * starts in the contact view. Each label set is read only when its lock setting is not "1".
     * The setting names come from the per-column keys when the x-field table has its first id
     * column, and from the "x_field_cont_" keys otherwise.
     */
    private void loadSettings() {
        String strDefaultView = cls_variable.retrieveSetupSettingValue("default_view");
        if ("0".equals(strDefaultView)) {
            viewOption = CUSTOMER_VIEW_LIST;
        } else {
            viewOption = CONTACT_VIEW_LIST;
        }

        isXfieldLock = "1".equals(cls_variable
                .retrieveSetupSettingValue("cust_xfield_lock"));
        if (!isXfieldLock) {
            // This column check decides which setting names hold the customer labels.
            if (cls_scripter.CheckColumnExist("TBL_MST_CUST_XFIELD",
                    "cust_xfield_id_1")) {
                xField1Label = cls_variable
                        .retrieveSetupSettingValue("cust_xfield_id_1");
                xField2Label = cls_variable
                        .retrieveSetupSettingValue("cust_xfield_id_2");
                xField3Label = cls_variable
                        .retrieveSetupSettingValue("cust_xfield_id_3");
                xField4Label = cls_variable
                        .retrieveSetupSettingValue("cust_xfield_id_4");
                xField5Label = cls_variable
                        .retrieveSetupSettingValue("cust_xfield_id_5");
                xField6Label = cls_variable
                        .retrieveSetupSettingValue("cust_xfield_id_6");
            } else {
                xField1Label = cls_variable.retrieveSetupSettingValue("x_field_cont_1");
                xField2Label = cls_variable.retrieveSetupSettingValue("x_field_cont_2");
                xField3Label = cls_variable.retrieveSetupSettingValue("x_field_cont_3");
                xField4Label = cls_variable.retrieveSetupSettingValue("x_field_cont_4");
                xField5Label = cls_variable.retrieveSetupSettingValue("x_field_cont_5");
                xField6Label = cls_variable.retrieveSetupSettingValue("x_field_cont_6");
            }
        }

        // Contact labels follow the same rules, using "cont_xfield_lock" and the contact x-field
        // table.
        isConstXField = "1".equals(cls_variable
                .retrieveSetupSettingValue("cont_xfield_lock"));
        if (!isConstXField) {
            if (cls_scripter.CheckColumnExist("TBL_MST_CONT_XFIELD",
                    "cont_xfield_id_1")) {
                constXField1 = cls_variable
                        .retrieveSetupSettingValue("cont_xfield_id_1");
                constXField2 = cls_variable
                        .retrieveSetupSettingValue("cont_xfield_id_2");
                constXField3 = cls_variable
                        .retrieveSetupSettingValue("cont_xfield_id_3");
                constXField4 = cls_variable
                        .retrieveSetupSettingValue("cont_xfield_id_4");
                constXField5 = cls_variable
                        .retrieveSetupSettingValue("cont_xfield_id_5");
                constXField6 = cls_variable
                        .retrieveSetupSettingValue("cont_xfield_id_6");
            } else {
                constXField1 = cls_variable.retrieveSetupSettingValue("x_field_cont_1");
                constXField2 = cls_variable.retrieveSetupSettingValue("x_field_cont_2");
                constXField3 = cls_variable.retrieveSetupSettingValue("x_field_cont_3");
                constXField4 = cls_variable.retrieveSetupSettingValue("x_field_cont_4");
                constXField5 = cls_variable.retrieveSetupSettingValue("x_field_cont_5");
                constXField6 = cls_variable.retrieveSetupSettingValue("x_field_cont_6");
            }
        }
    }


    /**
     * Binds the side menu to customerInfoMenuList. Taps reach onItemClick under the menu's id.
     */
    private void initCustomerLeftPanel() {
        customerInfoPanelListView = (ListView) getView().findViewById(R.id.customer_info_menu_list);
        MenuArrayAdapter customerInfoAdapter = new MenuArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1, customerInfoMenuList);
        customerInfoPanelListView.setAdapter(customerInfoAdapter);
        customerInfoPanelListView.setOnItemClickListener(this);
    }

    /**
     * Builds the contact image dialog once, wires its buttons to onClick and its contact list to
     * onItemClick. Any exception is printed and not rethrown.
     */
    private void initContactImageDialog() {
        try {
            contactImageDialog = new Dialog(getActivity(), R.style.dialog_new);
            contactImageDialog.setContentView(R.layout.frm_mst_menu_new_custimage);
            // Touches outside do not close it, so in normal use it closes through Back or Visit,
            // and both of those save changed images first.
            contactImageDialog.setCanceledOnTouchOutside(false);
            contactImageDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Back saves the customer image path and each changed contact image, clears
                    // the change map, then reloads the profile image for the contact on the
                    // current page. Returning true consumes the key, so the dialog's default
                    // cancel does not also run.
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                            // Back button pressed.
                            contactImageDialog.dismiss();
                            // For close dialog update CUST image path

                            String salesRepCode = cls_read_xml.SalesrepCode();

                            // Only a non-empty path is recorded. The sales rep code goes with each
                            // record.
                            if (!"".equals(selectedCustomerInfoItem.getCustomerImgFilePath())) {
                                // Record the customer image in the contact image database
                                EchoPlusApp
                                        .getInstance()
                                        .getContactImgDB()
                                        .addCustImage(salesRepCode,
                                                selectedCustomerInfoItem.getCustCode(),
                                                selectedCustomerInfoItem.getCustomerImgFilePath());

                            }


                            for (Map.Entry<String, ContactItem> entry : updatedContactList
                                    .entrySet()) {

                                ContactItem cont = entry.getValue();
                                // Record the updated contact image in the contact image database
                                EchoPlusApp.getInstance().getContactImgDB()
                                        .addImage(salesRepCode, cont);
                            }
                            updatedContactList.clear();

                            // The page tag is 1-based, so page 1 is element 0 of
                            // selectedContactList.
                            Integer curSelectedContact = (Integer) txtCustImagePage.getTag();
                            ContactItem contact = selectedContactList
                                    .get(curSelectedContact.intValue() - 1);
                            // A minimal item with only codes and names is enough for loadCustInfo.
                            // That call also refetches selectedContactList.
                            CustomerInfoItem infoItem = new CustomerInfoItem(
                                    contact.getStrCustName(), contact.getStrCustCode());
                            infoItem.setContCode(contact.getStrContactCode());
                            infoItem.setContName(contact.getStrContactName());
                            loadCustInfo(infoItem, viewOption);
                            return true;
                    }

                    return false;
                }

            });

            // The upper image shows the customer and the lower one shows the contact on the
            // current page. Both start with the placeholder.
            imgCustomerImg = (ImageView) contactImageDialog
                    .findViewById(R.id.main_cust_image);
            imgCustomerImg.setImageDrawable(getResources()
                    .getDrawable(R.drawable.noimage));

            ImageView cameraClick = (ImageView) contactImageDialog
                    .findViewById(R.id.camera_image);
            cameraClick.setOnClickListener(this);
            // Camera buttons are hidden in selected-customer mode, so no new images can be taken
            // there.
            if (isShowSelectedCustOnly)
                cameraClick.setVisibility(View.GONE);


            imgvCustDialog = (ImageView) contactImageDialog
                    .findViewById(R.id.frm_mst_menu_new_custImage_imgCustomer);
            imgvCustDialog.setImageDrawable(getResources().getDrawable(
                    R.drawable.noimage));

            lvCont = (ListView) contactImageDialog
                    .findViewById(R.id.frm_mst_menu_new_custimage_lstCont);
            // The list starts empty. Each opening through the profile image sets a fresh adapter
            // with the customer's contacts.
            lvCont.setAdapter(new ContactListAdapter(getActivity(),
                    R.layout.frm_custom_cont_list_view, new ArrayList<cls_cont_properties>()));
            lvCont.setOnItemClickListener(this);

            // The page label's tag holds the current 1-based page as an Integer. setContact, the
            // contact camera, Visit, contact detail and Back all read it, and the profile image
            // and contact list taps set it.
            txtCustImagePage = (TextView) contactImageDialog
                    .findViewById(R.id.frm_mst_menu_new_custimage_txtPage);
            txtCustImageCont = (TextView) contactImageDialog
                    .findViewById(R.id.frm_mst_menu_new_custimage_txtCont);
            btnCustImageVisit = (Button) contactImageDialog
                    .findViewById(R.id.frm_mst_menu_new_custimage_btnVisit);
            btnCustImageVisit.setOnClickListener(this);

            ImageView btnAddImg = (ImageView) contactImageDialog
                    .findViewById(R.id.contact_camera_image);
            // Adds an image for the contact on the current page, through onClick.
            btnAddImg.setOnClickListener(this);
            if (isShowSelectedCustOnly)
                btnAddImg.setVisibility(View.GONE);

            btnContDetail = (Button) contactImageDialog
                    .findViewById(R.id.frm_mst_menu_new_custimage_cont_detail);
            btnContDetail.setOnClickListener(this);
            if (contactLock)
                btnContDetail.setVisibility(View.GONE);

            // Previous and Next both go through setContact, which keeps the page inside the list.
            btnPrevious = (ImageButton) contactImageDialog
                    .findViewById(R.id.frm_mst_menu_new_custimage_btnPrevious);
            btnPrevious.setOnClickListener(this);

            btnNext = (ImageButton) contactImageDialog
                    .findViewById(R.id.frm_mst_menu_new_custimage_btnNext);
            btnNext.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the dialog one contact forward or back. The page stays put when the new page would be
     * 0 or past the end. With 3 contacts, Next on page 3 gives 4, and 4 - 1 >= 3 returns. Previous
     * on page 1 gives 0 and returns. Otherwise the label, the tag and the image are updated.
     */
    private void setContact(boolean isNext) {

        Integer curSelectedContact = (Integer) txtCustImagePage.getTag();
        if (isNext) {
            curSelectedContact = curSelectedContact + 1;
        } else {
            curSelectedContact = curSelectedContact - 1;
        }

        if ((curSelectedContact - 1 >= selectedContactList.size()) || (curSelectedContact == 0))
            return;

        txtCustImagePage.setTag(curSelectedContact);
        txtCustImagePage.setText(String.valueOf(curSelectedContact) + "/"
                + String.valueOf(selectedContactList.size()));

        ContactItem nextContact = selectedContactList.get(curSelectedContact - 1);

        String displayName = nextContact.getStrContactName() + " ("
                + nextContact.getStrContactCode() + ")";

        txtCustImageCont.setText(displayName);

        // A contact with a local image path shows that file scaled. Otherwise it shows the host's
        // stored image, or the placeholder when there is none.
        if (!nextContact.getStrImageFilePath().isEmpty()) {
            Bitmap bitmap = cls_Utils.scaleImage(nextContact.getStrImageFilePath());

            imgvCustDialog.setImageBitmap(bitmap);
        } else {
            Bitmap bitmap = callbackListener.onGetCustomerContactImage(
                    nextContact.getStrCustCode(), nextContact.getStrContactCode());
            if (bitmap != null) {
                imgvCustDialog.setImageBitmap(bitmap);
            } else {
                imgvCustDialog.setImageResource(R.drawable.noimage);
            }
        }

    }

    /**
     * Loads the customer list for a route. It widens the list panel, fetches rows from the host
     * with the visit filter, swaps in the searched rows when the box has text, puts the
     * new-customer row first, turns rows into items and refreshes the header filters. The adapter
     * reads viewOption, so this should run with the customer view set.
     */
    private void loadCustomerList(String routeCode) {
        blnHeaderClicked = true;
        // The side menu hides and the list panel takes the full width with weight 1.
        leftPanelView.setVisibility(View.GONE);
        LinearLayout.LayoutParams params_cust = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        rightPanelView.setLayoutParams(params_cust);

        // The old table is cleared before the host's new table replaces the field.
        dtCust.clear();
        dtCust = callbackListener.onGetCustomerList(routeCode, visitFilter);

        ArrayList<CustomerInfoItem> list = new ArrayList<CustomerInfoItem>();

        ArrayList<String> notInCustClass = new ArrayList<String>();

        // This runs only when some class bits are off. Each set bit adds its class, and CLASSOTH
        // adds A, B and C to notInCustClass.
        if (classFilter != ALL_CLASSES) {
            ArrayList<String> filterCustClass = new ArrayList<String>();
            if ((classFilter & CLASSA) == CLASSA)
                filterCustClass.add(CLASS_A);
            if ((classFilter & CLASSB) == CLASSB)
                filterCustClass.add(CLASS_B);
            if ((classFilter & CLASSC) == CLASSC)
                filterCustClass.add(CLASS_C);
            if ((classFilter & CLASSOTH) == CLASSOTH) {
                notInCustClass.add(CLASS_A);
                notInCustClass.add(CLASS_B);
                notInCustClass.add(CLASS_C);
            }
        }

        Calendar today = Calendar.getInstance();
        String strTodayDate = cls_format.formatShortDate(today.getTime());

        final AutoCompleteTextView autoTv = (AutoCompleteTextView) customerListViewHeader
                .findViewById(R.id.autocomplete_customer);

        cls_datatable.cls_datarow[] rows = null;

        // With search text present, filterCustomerList fetches again with conditions, and its rows
        // replace the full set.
        if (autoTv.getEditableText().length() > 0) {
            rows = filterCustomerList(autoTv.getEditableText().toString());
        } else
            rows = dtCust.getAllDatoRows();

        // A non-empty new-customer code adds a blank row first, so that row shows at the top even
        // during a search.
        if (strNewCustCode.compareTo("") != 0) {
            String custName = getString(R.string.mst_cust_new_cust);
            String custCode = strNewCustCode;
            // Every x-field and id is set to "" because the adapter trims them.
            CustomerInfoItem infoItem = new CustomerInfoItem(custName, custCode);
            infoItem.setIndicator("");
            infoItem.setPriorityInd("");
            infoItem.setCustClass("");
            infoItem.setLastVisit("");
            infoItem.setxField1("");
            infoItem.setxField2("");
            infoItem.setxField3("");
            infoItem.setxField4("");
            infoItem.setxField5("");
            infoItem.setxField6("");
            infoItem.setxField1_id("");
            infoItem.setxField2_id("");
            infoItem.setxField3_id("");
            infoItem.setxField4_id("");
            infoItem.setxField5_id("");
            infoItem.setxField6_id("");

            infoItem.setTotalCall("");
            infoItem.setTelNo("");

            list.add(infoItem);
        }

        for (cls_datatable.cls_datarow row : rows) {
            String custName = row.get("cust_name");
            String custCode = row.get("cust_code");

            CustomerInfoItem infoItem = new CustomerInfoItem(custName, custCode);
            infoItem.setIndicator(row.get("ind"));
            infoItem.setPriorityInd(row.get("priority_ind"));
            infoItem.setCustClass(row.get("cust_class"));
            infoItem.setLastVisit(row.get("last_visit"));
            infoItem.setLocalVisit(row.get("visit"));

            infoItem.setxField1(row.get("xfield_1"));
            infoItem.setxField2(row.get("xfield_2"));
            infoItem.setxField3(row.get("xfield_3"));
            infoItem.setxField4(row.get("xfield_4"));
            infoItem.setxField5(row.get("xfield_5"));
            infoItem.setxField6(row.get("xfield_6"));
            // The id columns carry the label the row shows beside each x-field value.
            infoItem.setxField1_id(row.get("xfield_1_id"));
            infoItem.setxField2_id(row.get("xfield_2_id"));
            infoItem.setxField3_id(row.get("xfield_3_id"));
            infoItem.setxField4_id(row.get("xfield_4_id"));
            infoItem.setxField5_id(row.get("xfield_5_id"));
            infoItem.setxField6_id(row.get("xfield_6_id"));

            infoItem.setTotalCall(row.get("total_call"));
            infoItem.setTelNo(row.get("tel_no"));
            infoItem.setCustomerImgFilePath(row.get("file_path"));
            list.add(infoItem);
        }

        // Mode 2 picks the customer-contact row layout and hides empty x-field labels on the
        // new-customer row.
        CustomerListAdapter adpt = new CustomerListAdapter(list, 2);
        customerListView.setAdapter(adpt);

        // Refreshes labels, the visit radio and checkbox visibility after every load.
        loadCustomerFilter(customerListViewHeader);
    }

    private void setViewStatus(ViewGroup vg1, int intStatus) {
        vg1.setVisibility(intStatus);
    }

    /**
     * Contact version of loadCustomerList. It follows the same steps with the host's contact rows
     * and the contact filter, but adds no new-customer row and leaves blnHeaderClicked unchanged.
     */
    private void loadContactList(String routeCode) {

        leftPanelView.setVisibility(View.GONE);
        // Width MATCH_PARENT with weight 1, where the customer path uses width 0 with weight 1.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        rightPanelView.setLayoutParams(param);

        dtCust.clear();
        dtCust = callbackListener.onGetContactList(routeCode, visitFilter);

        ArrayList<CustomerInfoItem> list = new ArrayList<CustomerInfoItem>();

        ArrayList<String> notInCustClass = new ArrayList<String>();

        if (classFilter != ALL_CLASSES) {
            ArrayList<String> filterCustClass = new ArrayList<String>();
            if ((classFilter & CLASSA) == CLASSA)
                filterCustClass.add(CLASS_A);
            if ((classFilter & CLASSB) == CLASSB)
                filterCustClass.add(CLASS_B);
            if ((classFilter & CLASSC) == CLASSC)
                filterCustClass.add(CLASS_C);
            if ((classFilter & CLASSOTH) == CLASSOTH) {
                notInCustClass.add(CLASS_A);
                notInCustClass.add(CLASS_B);
                notInCustClass.add(CLASS_C);
            }
        }

        Calendar today = Calendar.getInstance();
        String strTodayDate = cls_format.formatShortDate(today.getTime());

        final AutoCompleteTextView autoTv = (AutoCompleteTextView) customerListViewHeader
                .findViewById(R.id.autocomplete_customer);

        cls_datatable.cls_datarow[] rows = null;

        // With search text present, the rows from filterCustomerContactList replace the full set.
        if (autoTv.getEditableText().length() > 0) {
            rows = filterCustomerContactList(autoTv.getEditableText().toString());
        } else
            rows = dtCust.getAllDatoRows();

        for (cls_datatable.cls_datarow row : rows) {
            String strVisit = row.get("visit");
            String strClass = row.get("cont_class");
            String custName = row.get("cust_name");
            String custCode = row.get("cust_code");

            CustomerInfoItem infoItem = new CustomerInfoItem(custName, custCode);
            infoItem.setContName(row.get("cont_name"));
            infoItem.setContCode(row.get("cont_code"));
            infoItem.setIndicator(row.get("ind"));
            infoItem.setPriorityInd(row.get("priority_ind"));
            // In this list the class shown is the contact's class.
            infoItem.setCustClass(row.get("cont_class"));
            infoItem.setLastVisit(row.get("last_visit"));
            infoItem.setLocalVisit(row.get("visit"));
            infoItem.setTotalCall(row.get("total_call"));
            infoItem.setTelNo(row.get("tel_no"));
            infoItem.setxField1(row.get("xfield_1"));
            infoItem.setxField2(row.get("xfield_2"));
            infoItem.setxField3(row.get("xfield_3"));
            infoItem.setxField4(row.get("xfield_4"));
            infoItem.setSpeciality(row.get("speciality"));
            infoItem.setxField5(row.get("xfield_5"));
            infoItem.setxField6(row.get("xfield_6"));
            infoItem.setxField1_id(row.get("xfield_1_id"));
            infoItem.setxField2_id(row.get("xfield_2_id"));
            infoItem.setxField3_id(row.get("xfield_3_id"));
            infoItem.setxField4_id(row.get("xfield_4_id"));
            infoItem.setxField5_id(row.get("xfield_5_id"));
            infoItem.setxField6_id(row.get("xfield_6_id"));
            infoItem.setCustomerImgFilePath(row.get("file_path"));
            list.add(infoItem);
        }
        CustomerListAdapter adpt = new CustomerListAdapter(list, 2);
        customerListView.setAdapter(adpt);

        loadCustomerFilter(customerListViewHeader);
    }

    /**
     * Refreshes the profile image for custInfo and reloads selectedContactList from the host,
     * using the contact sort setting. In the contact view the contact image is used when the
     * customer has contacts; in the customer view the customer image is used. The download link
     * shows only when no bitmap was found but the current customer has an image path, so
     * selectedCustomerInfoItem must be set first.
     */
    private void loadCustInfo(CustomerInfoItem custInfo, int viewOption) {

        ImageView contactImage = (ImageView) getView().findViewById(R.id.profile_image);
        TextView tv = (TextView) getView().findViewById(R.id.tv_dl_img);
        
        selectedContactList = callbackListener.onGetCustomerContactList(custInfo.getCustCode(), custInfo.getCustName(), cls_variable.getContSortString());

        if (viewOption == CustomerFragment.CONTACT_VIEW_LIST) {
            if (selectedContactList.size() > 0) {
                Bitmap bitmap = callbackListener.onGetCustomerContactImage(custInfo.getCustCode(),
                        custInfo.getContCode());
                if (bitmap != null) {
                    contactImage.setImageBitmap(bitmap);
                    tv.setVisibility(View.GONE);
                } else {
                    contactImage.setImageResource(R.drawable.noimage);
                    if (!"".equals(selectedCustomerInfoItem.getCustomerImgFilePath())) {
                        tv.setVisibility(View.VISIBLE);
                    } else {
                        tv.setVisibility(View.GONE);
                    }
                }
            } else {
                contactImage.setImageResource(R.drawable.noimage);
                tv.setVisibility(View.GONE);
            }
        } else {
            // In the customer view only the customer image is fetched; contacts are still reloaded
            // above.
            Bitmap bitmap = callbackListener.onGetCustomerImage(custInfo.getCustCode());
            if (bitmap != null) {
                contactImage.setImageBitmap(bitmap);
                tv.setVisibility(View.GONE);
            } else {
                contactImage.setImageResource(R.drawable.noimage);
                if (!"".equals(selectedCustomerInfoItem.getCustomerImgFilePath())) {
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tv.setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Reloads the x-field labels, then syncs the header controls with the fragment's state. The
     * visit radio matches visitFilter, and each checkbox is shown only when its label is not
     * blank.
     */
    private void loadCustomerFilter(View linearLayoutView) {
        retrieveLabelsForXFieldFilter();
        Button searchBtn = (Button) linearLayoutView.findViewById(R.id.search_filter_btn);
        // The search button goes to onClick.
        searchBtn.setOnClickListener(this);


        RadioGroup visitFilterGroup = (RadioGroup) linearLayoutView
                .findViewById(R.id.visitFilter);

        // Any visitFilter value other than SHOW_ALL, VISITED_ONLY and DELIVERY_ONLY checks the
        // unvisitOnly button.
        if (visitFilter == SHOW_ALL)
            visitFilterGroup.check(R.id.showall);
        else {
            if (visitFilter == VISITED_ONLY)
                visitFilterGroup.check(R.id.visitedOnly);
            else if (visitFilter == DELIVERY_ONLY) {
                visitFilterGroup.check(R.id.filterDeliveryOnly);
            } else visitFilterGroup.check(R.id.unvisitOnly);
        }

        // These local lookups return the same header checkboxes that the fields hold.
        CheckBox xField1Search = (CheckBox) linearLayoutView.findViewById(R.id.chk_box_search_xfield1);
        CheckBox xField2Search = (CheckBox) linearLayoutView.findViewById(R.id.chk_box_search_xfield2);
        CheckBox xField3Search = (CheckBox) linearLayoutView.findViewById(R.id.chk_box_search_xfield3);
        CheckBox xField4Search = (CheckBox) linearLayoutView.findViewById(R.id.chk_box_search_xfield4);
        CheckBox xField5Search = (CheckBox) linearLayoutView.findViewById(R.id.chk_box_search_xfield5);
        CheckBox xField6Search = (CheckBox) linearLayoutView.findViewById(R.id.chk_box_search_xfield6);


        // Label index i drives checkbox i + 1. A blank first label also hides the filter title.
        if (cls_variable.arXFieldValue[0].trim().length() > 0) {
            xField1Search.setText(cls_variable.arXFieldValue[0]);
            xField1Search.setVisibility(View.VISIBLE);
        } else {
            xField1Search.setVisibility(View.GONE);
            linearLayoutView.findViewById(R.id.tvFilterTitle).setVisibility(View.GONE);
        }

        if (cls_variable.arXFieldValue[1].trim().length() > 0) {
            xField2Search.setText(cls_variable.arXFieldValue[1]);
            xField2Search.setVisibility(View.VISIBLE);
        } else {
            xField2Search.setVisibility(View.GONE);

        }

        if (cls_variable.arXFieldValue[2].trim().length() > 0) {
            xField3Search.setText(cls_variable.arXFieldValue[2]);
            xField3Search.setVisibility(View.VISIBLE);
        } else {
            xField3Search.setVisibility(View.GONE);
        }

        if (cls_variable.arXFieldValue[3].trim().length() > 0) {
            xField4Search.setText(cls_variable.arXFieldValue[3]);
            xField4Search.setVisibility(View.VISIBLE);
        } else {
            xField4Search.setVisibility(View.GONE);
        }

        if (cls_variable.arXFieldValue[4].trim().length() > 0) {
            xField5Search.setText(cls_variable.arXFieldValue[4]);
            xField5Search.setVisibility(View.VISIBLE);
        } else {
            xField5Search.setVisibility(View.GONE);
        }

        if (cls_variable.arXFieldValue[5].trim().length() > 0) {
            xField6Search.setText(cls_variable.arXFieldValue[5]);
            xField6Search.setVisibility(View.VISIBLE);
        } else {
            xField6Search.setVisibility(View.GONE);
        }

    }

    /**
     * Handles taps for three lists, told apart by the parent's id: the side menu, the customer
     * list and the dialog's contact list.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View itemView, int position,
                            long id) {

        switch (parent.getId()) {
            case R.id.customer_info_menu_list:
                MenuArrayAdapter adpt = (MenuArrayAdapter) parent.getAdapter();
                // Highlights the tapped title in the menu.
                adpt.refreshBackgroundColor(position);

                TextView custCode = (TextView) getView()
                        .findViewById(R.id.customer_code);
                // The customer code tag is set only once a customer is picked. Without it, a toast
                // asks the user to pick one.
                if (custCode.getTag() != null) {
                    String strCustCode = (String) custCode.getTag();
                    String strSelectedItem = adpt.getItem(position);

                    updateRightPanelCustomerInfo(strCustCode, strSelectedItem);
                } else {
                    Toast.makeText(getActivity(),
                            "Please select a customer for viewing information.",
                            Toast.LENGTH_SHORT).show();

                }
                break;
            case R.id.customer_list_view:
                // With a header added, the list's adapter is a wrapper whose positions count the
                // header, and the header's item is not a CustomerInfoItem. The placeholder strings
                // fail this test too.
                if (!(parent.getAdapter().getItem(position) instanceof CustomerInfoItem)) {
                    break;
                }

                // After a list load the side menu comes back at 0.7 weight.
                if (blnHeaderClicked) {
                    leftPanelView.setVisibility(View.VISIBLE);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            0, LinearLayout.LayoutParams.MATCH_PARENT,
                            0.7f);
                    rightPanelView.setLayoutParams(param);
                }
                CustomerInfoItem info = (CustomerInfoItem) parent.getAdapter().getItem(position);
                // The field points at the adapter's own item, so the setCurSel calls below also
                // change the row's item.
                selectedCustomerInfoItem = info;
                TextView custName = (TextView) getView().findViewById(R.id.customer_name);
                custName.setText(info.getCustName());

                TextView custCode1 = (TextView) getView().findViewById(R.id.customer_code);
                custCode1.setText(info.getCustCode());
                custCode1.setTag(info.getCustCode());

                if (custCode1.getTag() != null) {
                    selectedCustomerInfoItem.setCurSelCustCode(info.getCustCode());
                    selectedCustomerInfoItem.setCurSelCustName(info.getCustName());
                    selectedCustomerInfoItem.setCurSelContCode(info.getContCode());
                    selectedCustomerInfoItem.setCurSelContName(info.getContName());
                }

                // Loads the image and the contact list, then shows the call, message and locate
                // panel and tells the host.
                loadCustInfo(info, viewOption);

                LinearLayout actionPanel = (LinearLayout) getView().findViewById(R.id.action_panel);
                actionPanel.setVisibility(View.VISIBLE);

                callbackListener.onNotifyCustomerSelectItemClick(selectedCustomerInfoItem);
                break;

            case R.id.frm_mst_menu_new_custimage_lstCont:
                // List positions start at 0 and pages at 1. The position indexes
                // selectedContactList directly, so the dialog list, built from
                // onGetCustomerContactListWithSpeciality, must hold the same contacts in the same
                // order.
                int curSelectedContact = position + 1;
                txtCustImagePage.setTag(curSelectedContact);
                txtCustImagePage.setText(String.valueOf(curSelectedContact) + "/" + String.valueOf(selectedContactList.size()));

                ContactItem nextContact = selectedContactList.get(curSelectedContact - 1);

                String displayName = nextContact.getStrContactName() + " (" + nextContact.getStrContactCode() + ")";
                txtCustImageCont.setText(displayName);

                // Uses the same image rule as setContact.
                if (!nextContact.getStrImageFilePath().isEmpty()) {
                    Bitmap bitmap = cls_Utils.scaleImage(nextContact.getStrImageFilePath());
                    imgvCustDialog.setImageBitmap(bitmap);
                } else {
                    Bitmap bitmap = callbackListener.onGetCustomerContactImage(nextContact.getStrCustCode(), nextContact.getStrContactCode());
                    if (bitmap != null) {
                        imgvCustDialog.setImageBitmap(bitmap);
                    } else {
                        imgvCustDialog.setImageResource(R.drawable.noimage);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Click handler for the header, side panel, right panel and dialog buttons. The customer code
     * label is looked up once here for the call, message and locate cases.
     */
    @Override
    public void onClick(View v) {
        TextView custCode = (TextView) getView().findViewById(R.id.customer_code);
        switch (v.getId()) {

            case R.id.camera_image:
                // notify the listener to capture a customer image
                callbackListener.onNotifyCustImageClick(selectedCustomerInfoItem);
                break;

            case R.id.frm_mst_menu_new_custimage_btnPrevious:
                setContact(false);
                break;

            case R.id.frm_mst_menu_new_custimage_btnNext:
                setContact(true);
                break;

            case R.id.contact_camera_image:
                // Passes the contact on the current page to the host.
                Integer contactInt = (Integer) txtCustImagePage.getTag();
                ContactItem contactItem = selectedContactList.get(contactInt.intValue() - 1);

                callbackListener.onNotifyContactImageDialogAddImageClick(contactItem);
                break;

            // Visit saves the customer image path and changed contact images, as Back does,
            // reloads the profile image for the current contact, closes the dialog and then
            // reports the visit.
            case R.id.frm_mst_menu_new_custimage_btnVisit:
                // The sales rep code goes with each saved record.
                String salesRepCode = cls_read_xml.SalesrepCode();
                // For close dialog update CUST image path
                if (!"".equals(selectedCustomerInfoItem.getCustomerImgFilePath())) {
                    EchoPlusApp.getInstance().getContactImgDB().addCustImage(salesRepCode,
                            selectedCustomerInfoItem.getCustCode(), selectedCustomerInfoItem.getCustomerImgFilePath());
                }
                // For close dialog update cont image path
                for (Map.Entry<String, ContactItem> entry : updatedContactList
                        .entrySet()) {
                    ContactItem cont = entry.getValue();
                    // Record the updated contact image in the contact image database
                    EchoPlusApp.getInstance().getContactImgDB()
                            .addImage(salesRepCode, cont);
                }

                // Clearing the map keeps the next dialog session from writing the same images
                // again.
                updatedContactList.clear();

                // Converts the page tag to a list index: page p is element p - 1.
                Integer curSelectedContact1 = (Integer) txtCustImagePage.getTag();
                ContactItem contact = selectedContactList.get(curSelectedContact1.intValue() - 1);

                // After closing the dialog, reload the profile image to reflect the updated image.
                CustomerInfoItem infoItem = new CustomerInfoItem(contact.getStrCustName(), contact.getStrCustCode());
                infoItem.setContCode(contact.getStrContactCode());
                infoItem.setContName(contact.getStrContactName());
                loadCustInfo(infoItem, viewOption);

                // Dismisses after the reload, then hands the visited contact to the host.
                contactImageDialog.dismiss();

                callbackListener.onNotifyContactImageDialogVisitClick(contact);
                break;

            case R.id.frm_mst_menu_new_custimage_cont_detail:
                Integer curSelectedContact2 = (Integer) txtCustImagePage.getTag();
                ContactItem contDetailItem = selectedContactList.get(curSelectedContact2.intValue() - 1);

                // Opens detail for the contact on the current page. The button is hidden when
                // contactLock is set.
                callbackListener.onNotifyViewContactDetailsClick(contDetailItem);
                break;

            // Shows the list panel, hides the detail frame and reloads the list in the current
            // view. A route must be selected.
            case R.id.customer_side_menu:
                View view = getView().findViewById(R.id.customer_right_panel);
                view.setVisibility(View.VISIBLE);

                LinearLayout layout = (LinearLayout) getView().findViewById(R.id.customer_right_panel_display_data_frame);
                layout.setVisibility(View.GONE);

                updateCustomerViewSelectionButton(viewOption, ((Route) (spnRoute.getSelectedItem())).getValue());
                break;

            case R.id.customer_view_btn:
                // viewOption is set before the reload, because the loaders, filter keys and row
                // adapter all read the field.
                blnHeaderClicked = true;
                blnIsCustomer = true;
                leftPanelView.setVisibility(View.GONE);
                LinearLayout.LayoutParams params_cust = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT,
                        1);
                rightPanelView.setLayoutParams(params_cust);

                String routeCode = ((Route) (spnRoute.getSelectedItem())).getValue();

                viewOption = CUSTOMER_VIEW_LIST;
                updateCustomerViewSelectionButton(CUSTOMER_VIEW_LIST, routeCode);
                break;

            // Mirrors the customer case for contacts.
            case R.id.contact_view_btn:
                blnHeaderClicked = true;
                blnIsCustomer = false;
                leftPanelView.setVisibility(View.GONE);
                LinearLayout.LayoutParams params_cont = new LinearLayout.LayoutParams(
                        0, LinearLayout.LayoutParams.MATCH_PARENT,
                        1);
                rightPanelView.setLayoutParams(params_cont);

                routeCode = ((Route) (spnRoute.getSelectedItem())).getValue();
                viewOption = CONTACT_VIEW_LIST;
                updateCustomerViewSelectionButton(CONTACT_VIEW_LIST, routeCode);
                break;

            case R.id.make_call:
                // These three actions run only after a customer is picked, and use the code tag.
                if (custCode.getTag() != null) {
                    String strCustCode = (String) custCode.getTag();
                    callbackListener.onNotifyMakeCallClick(strCustCode);
                }
                break;

            case R.id.message:
                if (custCode.getTag() != null) {
                    String strCustCode = (String) custCode.getTag();
                    callbackListener.onNotifyMessageClick(strCustCode);
                }
                break;

            case R.id.locate:
                if (custCode.getTag() != null) {
                    String strCustCode = (String) custCode.getTag();
                    callbackListener.onNotifyLocateClick(strCustCode);
                }
                break;

            // Pops the top detail page from the activity's fragment manager, where
            // commitFragmentToRightPanelDataDisplayPanel adds them, and restores the menu title.
            // headerTitle and backButton are assigned in updateRightPanelCustomerInfo, which also
            // wires this button.
            case R.id.right_panel_back_btn:
                FragmentManager childFm = getActivity().getFragmentManager();
                if (childFm.getBackStackEntryCount() > 0) {
                    childFm.popBackStack();
                }
                headerTitle.setText(currentSelectedItemTitle);
                backButton.setVisibility(View.GONE);
                break;

            // Opens the score card details screen for the current customer. The button is shown
            // through onUpdateScoreCardPage.
            case R.id.right_panel_detail_btn:
                Bundle rptData = new Bundle();
                rptData.putString("cust_code", selectedCustomerInfoItem.getCustCode());

                Intent i = new Intent(getActivity(), (CustomerScoreCardDetails.class));
                i.putExtras(rptData);
                startActivity(i);
                break;

            // Opens the contact image dialog. It shows the customer's name and image, picks the
            // starting page, shows that contact's name and image, rebuilds the dialog's contact
            // list and then shows the dialog.
            case R.id.profile_image:
                if (selectedCustomerInfoItem != null) {
                    if (contactImageDialog != null) {
                        if (contactLock) {
                            btnContDetail.setVisibility(View.GONE);
                        } else {
                            btnContDetail.setVisibility(View.VISIBLE);
                        }
                        TextView custName1 = (TextView) contactImageDialog.findViewById(R.id.customer_name);
                        custName1.setText(selectedCustomerInfoItem.getCustName());

                        Bitmap custImg = callbackListener.onGetCustomerImage(selectedCustomerInfoItem
                                .getCustCode());
                        if (custImg != null) {
                            imgCustomerImg.setImageBitmap(custImg);
                        } else {
                            imgCustomerImg.setImageResource(R.drawable.noimage);
                        }

                        ContactItem item = null;
                        int curSelectedContact = 0;
                        // An empty contact code, as in the customer view, opens page 1. A customer
                        // with no contacts returns without opening the dialog.
                        if ("".equals(selectedCustomerInfoItem.getContCode())) {
                            if (selectedContactList.size() > 0) {
                                curSelectedContact = 1;
                            } else {
                                return;
                            }
                        } else {
                            // Scans to the matching contact code. The last match wins. With no
                            // match page 1 is shown, and with no contacts the dialog does not open.
                            for (int j = 0; j < selectedContactList.size(); j++) {
                                if (selectedContactList.get(j).getStrContactCode()
                                        .equals(selectedCustomerInfoItem.getContCode())) {
                                    curSelectedContact = j + 1;
                                }
                            }
                            if (curSelectedContact == 0) {
                                if (selectedContactList.size() > 0) {
                                    curSelectedContact = 1;
                                } else {
                                    return;
                                }
                            }
                        }

                        // For example, page 2 of 5 contacts shows "2/5".
                        txtCustImagePage.setText(String.valueOf(curSelectedContact) + "/"
                                + String.valueOf(selectedContactList.size()));

                        // The page is at least 1 here, so the index is never negative.
                        item = selectedContactList.get(curSelectedContact - 1);

                        txtCustImageCont.setText(item.getStrContactName() + " ("
                                + item.getStrContactCode() + ")");

                        txtCustImagePage.setTag(curSelectedContact);

                        if (item != null) {
                            if ((!item.getStrImageFilePath().isEmpty())) {

                                Bitmap bitmap = cls_Utils.scaleImage(item.getStrImageFilePath());

                                imgvCustDialog.setImageBitmap(bitmap);
                            } else {

                                Bitmap bitmap = callbackListener.onGetCustomerContactImage(item.getStrCustCode(), item.getStrContactCode());

                                if (bitmap != null) {
                                    imgvCustDialog.setImageBitmap(bitmap);
                                } else {
                                    imgvCustDialog.setImageResource(R.drawable.noimage);
                                }
                            }
                        }

                        // The dialog list is rebuilt from the host on every opening.
                        lvCont.setAdapter(new ContactListAdapter(getActivity(),
                                R.layout.frm_custom_cont_list_view, callbackListener
                                .onGetCustomerContactListWithSpeciality(selectedCustomerInfoItem
                                        .getCustCode())));
                        contactImageDialog.show();
                    } else {
                        // When the dialog was never built, this tap builds it without showing it,
                        // and the next tap opens it.
                        initContactImageDialog();
                    }
                }
                break;

            case R.id.tv_dl_img:

                // Downloads the current customer's image into the contact image folder, named
                // after the path's last segment. For "img/c01.jpg" the file is c01.jpg. A path
                // with no "/" keeps its whole text, since lastIndexOf returns -1.
                String strDlPath = selectedCustomerInfoItem.getCustomerImgFilePath();

                if (!"".equals(strDlPath)) {

                    String strPath = Contants.CONT_IMG_FOLDER
                            + strDlPath.substring(strDlPath.lastIndexOf("/") + 1);

                    // Paths starting with "http", in any case, are used as they are. Other paths
                    // are appended to the "img_url" setting after a "/", so "img/c01.jpg" becomes
                    // that base plus "/img/c01.jpg".
                    if (strDlPath.toLowerCase(Locale.UK).startsWith("http")) {

                        new DownloadProfileImage(strDlPath, strPath).execute("");

                    } else {
                        // Get Download URL by using the MAIN URL.
                        String strMainUrl = cls_variable.retrieveSetupSettingValue("img_url");
                        strDlPath = strMainUrl + "/" + strDlPath;

                        new DownloadProfileImage(strDlPath, strPath).execute("");

                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Downloads one image off the UI thread while a progress dialog shows. doInBackground returns
     * "" on success, "Failed" when the download reports false, or the exception's message.
     * onPostExecute then shows either the image or an error.
     */
    private class DownloadProfileImage extends AsyncTask<String, Integer, String> {
        private ProgressDialog dlgDownloadProgress;
        private String imageURL = "";
        private File fDestFilePath;

        /**
         * The destination is kept as a File so it can be scaled from its absolute path after the
         * download.
         */
        public DownloadProfileImage(String url, String strDestFilePath) {
            imageURL = url;
            fDestFilePath = new File(strDestFilePath);
        }

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

            // Created and shown on the UI thread before the background work starts.
            dlgDownloadProgress = new ProgressDialog(getActivity(), 0);
            dlgDownloadProgress.show();
            cls_Utils.doKeepDialog(dlgDownloadProgress);
        }

        @Override
        protected String doInBackground(String... data) {

            try {
                // Blocks the background thread until the download ends.
                boolean blnDownloadResult = cls_download.downloadUrl(imageURL,
                        fDestFilePath);
                if (blnDownloadResult) {

                    return "";
                } else {

                    return "Failed";
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.d("Background Task", e.toString());
                return e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // The progress dialog closes on every outcome.
            dlgDownloadProgress.dismiss();

            if ("".equals(result)) {
                // If the view went away during the download, the file stays on disk and nothing is
                // shown.
                if (getView() == null) {
                    return;
                }

                ImageView contactImage = (ImageView) getView()
                        .findViewById(R.id.profile_image);
                TextView tvDlImg = (TextView) getView().findViewById(R.id.tv_dl_img);

                // The new file is scaled and shown as the profile image, and the download link
                // hides.
                Bitmap bitmap = cls_Utils.scaleImage(fDestFilePath.getAbsolutePath());

                contactImage.setImageBitmap(bitmap);
                tvDlImg.setVisibility(View.GONE);

            } else if ("Failed".equals(result)) {

                // A "Failed" result gets a connection message. Any other text is shown after
                // "Failed to download:".
                cls_dialog.Err(getActivity(),
                        "Failed to download. Please check your connection.");
            } else {
                cls_dialog.Err(getActivity(), "Failed to download:" + result);
            }
        }
    }

    /**
     * Copies the first six x-field labels into the cls_variable array that the checkboxes and the
     * search hint read. The list must hold at least six entries, or get throws
     * IndexOutOfBoundsException.
     */
    private void retrieveLabelsForXFieldFilter() {

        cls_mst_cust cmc = new cls_mst_cust();

        ArrayList<String> alXFieldLabel = cmc.getXFieldLabels();

        cls_variable.arXFieldValue[0] = alXFieldLabel.get(0);
        cls_variable.arXFieldValue[1] = alXFieldLabel.get(1);
        cls_variable.arXFieldValue[2] = alXFieldLabel.get(2);
        cls_variable.arXFieldValue[3] = alXFieldLabel.get(3);
        cls_variable.arXFieldValue[4] = alXFieldLabel.get(4);
        cls_variable.arXFieldValue[5] = alXFieldLabel.get(5);

    }

    /**
     * Shows a detail view for a customer in the right panel, chosen by the menu title. It first
     * pops every back-stack entry and clears inline views, so only the new detail remains. It then
     * hides the list panel, shows the data frame and sets the header. A title that matches no
     * string resource leaves the panel empty.
     */
    private void updateRightPanelCustomerInfo(String strCustCode,
                                              String strCustomerInfoTitleSelection) {
        FragmentManager childFm = getFragmentManager();
        // The count is read once, and each popBackStack call queues one pop, so the whole stack is
        // unwound.
        int backStackCount = childFm.getBackStackEntryCount();
        for (int i = 0; i < backStackCount; i++) {
            childFm.popBackStack();
        }
        getView().findViewById(R.id.customer_right_panel).setVisibility(View.GONE);

        LinearLayout customerRightPanelDataFrame = (LinearLayout) getView()
                .findViewById(R.id.customer_right_panel_display_data_frame);
        customerRightPanelDataFrame.setVisibility(View.VISIBLE);

        // headerTitle, backButton and detailButton are first assigned here.
        // onUpdateOpenDetailPage, onUpdateScoreCardPage and the back button all need this method
        // to have run.
        headerTitle = (TextView) getView().findViewById(R.id.right_panel_header);
        headerTitle.setText(strCustomerInfoTitleSelection);

        backButton = (Button) getView().findViewById(R.id.right_panel_back_btn);
        backButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);

        detailButton = (Button) getView().findViewById(R.id.right_panel_detail_btn);
        detailButton.setVisibility(View.GONE);
        detailButton.setOnClickListener(this);

        LinearLayout displayPanel = (LinearLayout) getView().findViewById(
                R.id.customer_right_panel_display_data);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Removes views added inline by the previous selection.
        displayPanel.removeAllViews();

        currentSelectedItemTitle = strCustomerInfoTitleSelection;

        // In selected-customer mode the action panel hides.
        if (isShowSelectedCustOnly) {
            LinearLayout actionPanel = (LinearLayout) getView().findViewById(R.id.action_panel);
            actionPanel.setVisibility(View.GONE);

        }

        // General info is bound inline into the panel. A null item from the host leaves the fields
        // empty.
        if (getString(R.string.main_cust_dtl_gen).equals(strCustomerInfoTitleSelection)) {
            View generalView = getActivity().getLayoutInflater().inflate(
                    R.layout.frm_mst_cust_dtl_general, null);
            CustomerGeneralInfoItem item = callbackListener.onGetCustomerGeneralInfoData(strCustCode);
            bindDataWithGeneralInfoView(generalView, item);
            displayPanel.addView(generalView, params);
        } else if (getString(R.string.main_cust_dtl_lastvisit_hist).equals(strCustomerInfoTitleSelection)) {
            // Adds one read-only row per map entry, in the map's iteration order.
            Map<String, String> historyDataList = callbackListener.onGetCustomerLastVisitHistoryInfo(strCustCode);
            for (Map.Entry<String, String> entry : historyDataList.entrySet()) {
                View lastHistoryView = getActivity().getLayoutInflater().inflate(
                        R.layout.cust_dtl_last_hist_item, null);

                TextView tv = (TextView) lastHistoryView.findViewById(R.id.item);
                tv.setText(entry.getKey());

                EditText et = (EditText) lastHistoryView.findViewById(R.id.value);
                et.setEnabled(false);
                et.setText(entry.getValue());
                displayPanel.addView(lastHistoryView);
            }


        } else if (getString(R.string.main_cust_dtl_dlvy_add).equals(strCustomerInfoTitleSelection)) {
            // The address spinner lists the host's addresses. Each selection, including the first
            // one reported on layout, fetches that address and binds it.
            final View delAddView = getActivity().getLayoutInflater().inflate(
                    R.layout.frm_mst_cust_dtl_del_add, null);
            List<ObjectClass> addrList = callbackListener.onGetCustomerDeliveryAddressList(strCustCode);
            Spinner spnAdd = (Spinner) delAddView.findViewById(R.id.cbo_Cust_Del_Name);

            final ArrayAdapter<ObjectClass> adapter = new ArrayAdapter<ObjectClass>(delAddView.getContext(),
                    R.layout.frm_spinner_text, addrList);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            spnAdd.setAdapter(adapter);
            spnAdd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
                    ObjectClass deliveryAddObj = (ObjectClass) adapter.getItem(position);

                    CustomerDeliveryAddrInfoItem addrInfo = callbackListener.onGetCustomerDeliveryAddress(deliveryAddObj.getValue());
                    bindDataWithDelAddrInfoView(delAddView, addrInfo);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            displayPanel.addView(delAddView);
        } else if (getString(R.string.main_cust_dtl_open_item).equals(strCustomerInfoTitleSelection)) {
            // Committed inline with the same steps as commitFragmentToRightPanelDataDisplayPanel.
            CustomerOpenItemFragment openItemFrag = new CustomerOpenItemFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            openItemFrag.setArguments(data);

            FragmentManager manager = getActivity().getFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.replace(R.id.customer_right_panel_display_data, openItemFrag,
                    "OPEN_ITEM");
            transaction.addToBackStack(null);
            transaction.commit();

        } else if (getString(R.string.main_cust_dtl_mth_sales_hist).equals(strCustomerInfoTitleSelection)) {
            CustomerMthSalesHistFragment mthSalesFrag = new CustomerMthSalesHistFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            mthSalesFrag.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(mthSalesFrag, "MTH_SALES_HIST");
        } else if (getString(R.string.main_cust_dtl_fact_hist).equals(strCustomerInfoTitleSelection)) {
            CustomerFactHistFragment factFrag = new CustomerFactHistFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            factFrag.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(factFrag, "FACT_HIST");
        } else if (getString(R.string.main_cust_dtl_ifc_rec).equals(strCustomerInfoTitleSelection)) {
            CustomerIFCFragment ifcFrag = new CustomerIFCFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            ifcFrag.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(ifcFrag, "IFC_HIST");
        } else if (getString(R.string.main_cust_dtl_ord_status).equals(strCustomerInfoTitleSelection)) {
            CustomerOrderStatusFragment orderFrag = new CustomerOrderStatusFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            orderFrag.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(orderFrag, "ORDER_HIST");
        } else if (getString(R.string.main_cust_dtl_plan_hist).equals(strCustomerInfoTitleSelection)) {

            CustomerPreplanHistFragment orderFrag = new CustomerPreplanHistFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            orderFrag.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(orderFrag, "PREPLAN_HIST");
        } else if (getString(R.string.main_cust_dtl_mth_grd_ret_hist).equals(strCustomerInfoTitleSelection)) {
            CustomerMthGoodRetFragment orderFrag = new CustomerMthGoodRetFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            orderFrag.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(orderFrag, "MTH_GOOD_RET_HIST");
        } else if (getString(R.string.main_cust_dtl_inv_hist).equals(strCustomerInfoTitleSelection)) {
            CustomerInvoiceHistFragment orderFrag = new CustomerInvoiceHistFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            orderFrag.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(orderFrag, "INV_HIST");
        } else if (getString(R.string.main_cust_target).equals(strCustomerInfoTitleSelection)) {
            // The target view gets "Layout" = "Small" in its arguments.
            backButton.setVisibility(View.GONE);
            CustomerTarget custTarget = new CustomerTarget();

            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            data.putString("Layout", "Small");

            custTarget.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(custTarget, "CUST_TARGET");
        } else if (getString(R.string.main_cust_dtl_promo_info).equals(strCustomerInfoTitleSelection)) {
            CustomerPromotionFragment promoFrag = new CustomerPromotionFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            promoFrag.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(promoFrag, "PROMO");
        } else if (getString(R.string.main_cust_dtl_map).equals(strCustomerInfoTitleSelection)) {

            // With Google Play services available the cls_map activity opens; otherwise
            // cls_map_baidu opens. Both receive the customer code.
            int pts = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getActivity());
            Intent i;
            if (pts == ConnectionResult.SUCCESS) {
                Log.d("TEST", "run google map");
                i = new Intent(getActivity(), (cls_map.class));
            } else {
                Log.d("TEST", "run baidu map");
                i = new Intent(getActivity(), (cls_map_baidu.class));
            }

            Bundle rptData = new Bundle();
            rptData.putString("cust_code", strCustCode);
            i.putExtras(rptData);
            startActivity(i);
        } else if (getString(R.string.main_cust_score_card).equals(strCustomerInfoTitleSelection)) {
            CustomerScoreCardFragment orderFrag = new CustomerScoreCardFragment();
            Bundle data = new Bundle();
            data.putString("cust_code", strCustCode);
            orderFrag.setArguments(data);
            commitFragmentToRightPanelDataDisplayPanel(orderFrag, "SCORE_CARD");
        }
    }

    /**
     * Replaces the data container with the fragment and adds the change to the back stack, so the
     * right panel's back button can pop it.
     */
    private void commitFragmentToRightPanelDataDisplayPanel(Fragment fragment, String tag) {
        FragmentManager manager = getActivity().getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.customer_right_panel_display_data, fragment, tag);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Restyles the two view buttons, restores the checkboxes to the active view's flags, reloads
     * the list and updates the hint. setChecked does not fire the checkboxes' click listeners, so
     * restoring the flags does not trigger a second reload.
     */
    private void updateCustomerViewSelectionButton(int viewOption, String routeCode) {
        Button custViewButton = (Button) getView().findViewById(R.id.customer_view_btn);
        Button contactViewBtn = (Button) getView().findViewById(R.id.contact_view_btn);

        // The chosen view's button gets btn_item with white text, and the other button gets
        // btn_item_active with black text.
        if (viewOption == CUSTOMER_VIEW_LIST) {
            custViewButton.setBackgroundResource(R.drawable.btn_item);
            custViewButton.setTextColor(getActivity().getResources().getColor(R.color.white));
            contactViewBtn.setBackgroundResource(R.drawable.btn_item_active);
            contactViewBtn.setTextColor(getActivity().getResources().getColor(android.R.color.black));


            xField1Search.setChecked(isXField1Search);
            xField2Search.setChecked(isXField2Search);
            xField3Search.setChecked(isXField3Search);
            xField4Search.setChecked(isXField4Search);
            xField5Search.setChecked(isXField5Search);
            xField6Search.setChecked(isXField6Search);
            AutoCompleteTextView autoTv = (AutoCompleteTextView) getView().findViewById(R.id.autocomplete_customer);
            loadCustomerList(routeCode);
        } else {
            contactViewBtn.setBackgroundResource(R.drawable.btn_item);
            contactViewBtn.setTextColor(getActivity().getResources().getColor(android.R.color.white));
            custViewButton.setBackgroundResource(R.drawable.btn_item_active);
            custViewButton.setTextColor(getActivity().getResources().getColor(android.R.color.black));

            xField1Search.setChecked(isContXField1Search);
            xField2Search.setChecked(isContXField2Search);
            xField3Search.setChecked(isContXField3Search);
            xField4Search.setChecked(isContXField4Search);
            xField5Search.setChecked(isContXField5Search);
            xField6Search.setChecked(isContXField6Search);
            AutoCompleteTextView autoTv = (AutoCompleteTextView) getView().findViewById(R.id.autocomplete_customer);
            loadContactList(routeCode);
        }

        updateCustomerSearchHint();
    }

    /**
     * Builds the search hint from the labels of the checked x-fields, each followed by " | ", or
     * uses a fixed string when none is checked. For example, boxes 1 and 3 with labels "Area" and
     * "Zone" give "Area | Zone | ". Both views take their names from the same label array.
     */
    private void updateCustomerSearchHint() {

        AutoCompleteTextView autoTv = (AutoCompleteTextView) getView()
                .findViewById(R.id.autocomplete_customer);

        String strSearchHint = "";

        if (viewOption == CUSTOMER_VIEW_LIST) {
            boolean isChecked = isXField1Search | isXField2Search | isXField3Search |
                    isXField4Search | isXField5Search | isXField6Search;
            if (isChecked) {
                if (isXField1Search) {
                    strSearchHint += cls_variable.arXFieldValue[0] + " | ";
                }

                if (isXField2Search) {
                    strSearchHint += cls_variable.arXFieldValue[1] + " | ";
                }

                if (isXField3Search) {
                    strSearchHint += cls_variable.arXFieldValue[2] + " | ";
                }

                if (isXField4Search) {
                    strSearchHint += cls_variable.arXFieldValue[3] + " | ";
                }

                if (isXField5Search) {
                    strSearchHint += cls_variable.arXFieldValue[4] + " | ";
                }

                if (isXField6Search) {
                    strSearchHint += cls_variable.arXFieldValue[5] + " | ";
                }
            } else {
                // With no box checked, the hint names the default search fields for the customer
                // view.
                strSearchHint = getString(R.string.mst_cust_custcode_or_custname_or_tel);
            }
        } else {
            boolean isChecked = isContXField1Search | isContXField2Search | isContXField3Search |
                    isContXField4Search | isContXField5Search | isContXField6Search;
            if (isChecked) {
                if (isContXField1Search) {
                    strSearchHint += cls_variable.arXFieldValue[0] + " | ";
                }

                if (isContXField2Search) {
                    strSearchHint += cls_variable.arXFieldValue[1] + " | ";
                }

                if (isContXField3Search) {
                    strSearchHint += cls_variable.arXFieldValue[2] + " | ";
                }

                if (isContXField4Search) {
                    strSearchHint += cls_variable.arXFieldValue[3] + " | ";
                }

                if (isContXField5Search) {
                    strSearchHint += cls_variable.arXFieldValue[4] + " | ";
                }

                if (isContXField6Search) {
                    strSearchHint += cls_variable.arXFieldValue[5] + " | ";
                }
            } else {
                strSearchHint = getString(R.string.mst_cust_contcode_or_contname);
            }
        }

        autoTv.setHint(strSearchHint);
    }

    /**
     * Lets the host read the current view mode.
     */
    public int onGetCurrentSelectedViewOption() {
        return viewOption;
    }

    /**
     * Returns the picked customer's code, or "" when none is picked.
     */
    public String onGetCurrentSelectedCust() {
        String strCurrentCustCode = "";
        TextView custCode = (TextView) getView().findViewById(R.id.customer_code);
        if (custCode.getTag() != null) {
            strCurrentCustCode = (String) custCode.getTag();
        }

        return strCurrentCustCode;
    }

    /**
     * Rereads the settings. The lists are not reloaded, so changes show on the next load.
     */
    public void onUpdateSettings() {
        loadSettings();
    }

    /**
     * Reloads the list for the selected route and resets the info panel to the given customer with
     * the placeholder image. The code tag is cleared for a null or empty code, but the action
     * panel hides only for null. An empty code therefore leaves the panel visible with no tag, and
     * its buttons then do nothing.
     */
    public void onUpdateCustomerListView(String strCustCode, String strCustName, String strContCode,
                                         String strContName) {
        if (getView() == null) {
            return;
        }

        // Needs a selected route.
        String routeCode = ((Route) (spnRoute.getSelectedItem())).getValue();
        if (viewOption == CONTACT_VIEW_LIST) {
            loadContactList(routeCode);

            ImageView customerListBtn = (ImageView) getView()
                    .findViewById(R.id.profile_image);
            customerListBtn.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

            TextView custName = (TextView) getView().findViewById(R.id.customer_name);
            custName.setText(strCustName);

            TextView custCode = (TextView) getView().findViewById(R.id.customer_code);
            custCode.setText(strCustCode);
            if (strCustCode != null && !"".equals(strCustCode)) {
                custCode.setTag(strCustCode);
            } else {
                custCode.setTag(null);
            }

            LinearLayout actionPanel = (LinearLayout) getView().findViewById(R.id.action_panel);
            if (strCustCode != null) {
                actionPanel.setVisibility(View.VISIBLE);
            } else {
                actionPanel.setVisibility(View.GONE);
            }
        } else {
            loadCustomerList(routeCode);

            ImageView customerListBtn = (ImageView) getView().findViewById(R.id.profile_image);
            customerListBtn.setImageDrawable(getResources().getDrawable(R.drawable.noimage));

            TextView custName = (TextView) getView().findViewById(R.id.customer_name);
            custName.setText(strCustName);

            TextView custCode = (TextView) getView().findViewById(R.id.customer_code);
            custCode.setText(strCustCode);
            if (strCustCode != null && !"".equals(strCustCode)) {
                custCode.setTag(strCustCode);
            } else {
                custCode.setTag(null);
            }

            LinearLayout actionPanel = (LinearLayout) getView().findViewById(R.id.action_panel);
            if (strCustCode != null) {
                actionPanel.setVisibility(View.VISIBLE);
            } else {
                actionPanel.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the given customer and contact into the info panel and into selectedCustomerInfoItem,
     * loads the image and contacts, and updates the visiting banner. The action panel is then
     * shown whatever updateVisitingCustomer decided. In selected-customer mode it also opens the
     * target view when the "mega" setting is "1" (ignoring case), or general info otherwise.
     */
    public void onUpdateCustomerInfoPanel(String strCustCode, String strCustName, String strContCode,
                                          String strContName, int viewOption) {
        if (getView() == null) {
            return;
        }

        TextView custName = (TextView) getView().findViewById(R.id.customer_name);
        custName.setText(strCustName);

        TextView custCode = (TextView) getView().findViewById(R.id.customer_code);
        custCode.setText(strCustCode);
        // The tag is set even when the code is null or empty, unlike in onUpdateCustomerListView.
        custCode.setTag(strCustCode);

        CustomerInfoItem info = new CustomerInfoItem(strCustName, strCustCode);
        info.setContCode(strContCode);
        info.setContName(strContName);
        selectedCustomerInfoItem = info;
        loadCustInfo(info, viewOption);
        updateVisitingCustomer(strCustCode, strCustName, strContCode, strContName);
        LinearLayout actionPanel = (LinearLayout) getView().findViewById(R.id.action_panel);
        actionPanel.setVisibility(View.VISIBLE);
        if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("mega"))) {
            if (isShowSelectedCustOnly)
                updateRightPanelCustomerInfo(strCustCode, getString(R.string.main_cust_target));
        } else {
            if (isShowSelectedCustOnly)
                updateRightPanelCustomerInfo(strCustCode, getString(R.string.main_cust_dtl_gen));
        }
    }

    /**
     * Shows or hides the visiting banner for a contact. A contact with a non-empty customer code
     * shows and updates it. A null contact or an empty code hides the banner and the action panel.
     * Exceptions are printed and swallowed.
     */
    public void onUpdateVisitingCustomer(ContactItem contactItem) {

        try {
            if (getView() == null) {
                return;
            }

            TextView currentSelectedCustomer = (TextView) getView()
                    .findViewById(R.id.current_visiting_cust);
            if (contactItem != null && !"".equals(contactItem.getStrCustCode())) {
                currentSelectedCustomer.setVisibility(View.VISIBLE);

                updateVisitingCustomer(contactItem.getStrCustCode(), contactItem.getStrCustName(),
                        contactItem.getStrContactCode(), contactItem.getStrContactName());
                LinearLayout actionPanel = (LinearLayout) getView().findViewById(R.id.action_panel);
                // Runs after updateVisitingCustomer, so the action panel ends visible even when
                // that method hid it.
                actionPanel.setVisibility(View.VISIBLE);
            } else {
                currentSelectedCustomer.setVisibility(View.GONE);
                LinearLayout actionPanel = (LinearLayout) getView().findViewById(R.id.action_panel);
                actionPanel.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the banner and the info panel only while a time-in is started. The banner text is
     * "code - name", then on a new line "(contact code - contact name)". Otherwise it hides the
     * action panel and leaves the banner as it is.
     */
    private void updateVisitingCustomer(String strCustCode, String strCustName, String strContCode,
                                        String strContName) {
        TextView currentSelectedCustomer = (TextView) getView()
                .findViewById(R.id.current_visiting_cust);


            if (cls_menu_new.getClsModules().isTimeInStarted()) {
                currentSelectedCustomer.setVisibility(View.VISIBLE);

                String str = strCustCode + " - " + strCustName + "\r\n(" + strContCode + " - "
                        + strContName + ")";
                currentSelectedCustomer.setText(str);

                TextView custName = (TextView) getView().findViewById(R.id.customer_name);
                custName.setText(strCustName);

                TextView custCode = (TextView) getView().findViewById(R.id.customer_code);
                custCode.setText(strCustCode);
                custCode.setTag(strCustCode);
                LinearLayout actionPanel = (LinearLayout) getView().findViewById(R.id.action_panel);
                actionPanel.setVisibility(View.VISIBLE);
            } else {
                LinearLayout actionPanel = (LinearLayout) getView().findViewById(R.id.action_panel);
                actionPanel.setVisibility(View.GONE);
            }

    }

    /**
     * Swaps the spinner's routes. With a new adapter the spinner moves to its first entry, not to
     * position 1 as at start-up.
     */
    public void onUpdateRouteList(ArrayList<Route> newRouteList) {
        if (getView() == null) {
            return;
        }
        routeList = newRouteList;

        ArrayAdapter<Route> mAdapter = new ArrayAdapter<Route>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, routeList);
        mAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnRoute.setAdapter(mAdapter);
    }

    public void onUpdateCustomerInfoMenuList(ArrayList<String> menuList) {
        if (getView() == null) {
            return;
        }
        // The menuList argument replaces the stored customerInfoMenuList, and the adapter is
        // built from it.
        customerInfoMenuList = menuList;
        // The new adapter starts with no highlighted title.
        MenuArrayAdapter customerInfoAdapter = new MenuArrayAdapter(getActivity(),
                android.R.layout.simple_list_item_1, customerInfoMenuList);
        customerInfoPanelListView.setAdapter(customerInfoAdapter);
    }

    /**
     * Shows a child page title with the back button. It needs the header that
     * updateRightPanelCustomerInfo assigns.
     */
    public void onUpdateOpenDetailPage(String detailPageTitle) {
        if (getView() == null) {
            return;
        }
        headerTitle.setText(detailPageTitle);
        backButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows or hides the score card detail button. A null Boolean would throw when unboxed.
     */
    public void onUpdateScoreCardPage(Boolean blnShow) {
        if (getView() == null) {
            return;
        }
        if (blnShow) {
            detailButton.setVisibility(View.VISIBLE);
        } else {
            detailButton.setVisibility(View.GONE);
        }
    }


    /**
     * Takes the new customer image, rescales the file in place and shows it. The file is rewritten
     * before the second load, so the view shows what is stored. selectedCustomerInfoItem becomes
     * custInfo, so Back or Visit records its path.
     */
    public void onUpdateCustImage(CustomerInfoItem custInfo) {
        if (contactImageDialog == null) {
            return;
        }

        selectedCustomerInfoItem = custInfo;

        File imgFilePath = new File(custInfo.getCustomerImgFilePath());

        Bitmap bitmap = cls_Utils.scaleImage(imgFilePath.getAbsolutePath());

        cls_Utils.writeFile(bitmap, imgFilePath);

        // Reload the image from the rescaled file
        bitmap = cls_Utils.scaleImage(imgFilePath.getAbsolutePath());

        imgCustomerImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgCustomerImg.setImageBitmap(bitmap);
    }

    /**
     * Rescales and shows a new contact image the same way, then records the contact for saving on
     * Back or Visit.
     */
    public void onUpdateContactImageDialogProfileImage(ContactItem item) {
        if (contactImageDialog == null) {
            return;
        }

        File imgFilePath = new File(item.getStrImageFilePath());

        Bitmap bitmap = cls_Utils.scaleImage(imgFilePath.getAbsolutePath());

        cls_Utils.writeFile(bitmap, imgFilePath);

        // Reload the image from the rescaled file
        bitmap = cls_Utils.scaleImage(imgFilePath.getAbsolutePath());

        imgvCustDialog.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imgvCustDialog.setImageBitmap(bitmap);

        // Only the first change per contact code is stored; later changes for that code leave the
        // stored copy in place.
        if (!updatedContactList.containsKey(item.getStrContactCode())) {
            ContactItem cont = new ContactItem(item.getStrContactCode(),
                    item.getStrContactName(), item.getStrCustCode(),
                    item.getStrCustName(), item.getStrDeptName(),
                    item.getStrImageFilePath());
            updatedContactList.put(item.getStrContactCode(), cont);
        }
    }

    /**
     * Fills the general info layout from the host's item. A null item leaves it blank.
     */
    private void bindDataWithGeneralInfoView(View view, CustomerGeneralInfoItem data) {
        if (data == null) {
            return;
        }
        EditText editText = (EditText) view.findViewById(R.id.txt_Cust_Tel);
        editText.setText(data.getTelNo());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Fax);
        editText.setText(data.getFaxNo());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Status);
        editText.setText(data.getStatus());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Pay_Term);
        editText.setText(data.getPayterm());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Out_Bal);
        editText.setText(data.getOutBalance());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Cred_Limit);
        editText.setText(data.getCreditLimit());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Type);
        editText.setText(data.getCustType());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Email);
        editText.setText(data.getEmail());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Open_Date);
        editText.setText(data.getOpenDate());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Visit_Date);
        editText.setText(data.getVisitDate());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Remarks);
        editText.setText(data.getRemarks());

        editText = (EditText) view.findViewById(R.id.txt_Cust_BT_Call);
        editText.setText(data.getBtCall());

        editText = (EditText) view.findViewById(R.id.txt_salesman_priority);
        editText.setText(data.getSalesmanPriority());

        editText = (EditText) view.findViewById(R.id.txt_prd_speciality);
        editText.setText(data.getProductSpeciality());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Visit_Freq);
        editText.setText(data.getVisitFrequency());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Opening);
        editText.setText(data.getOpeningTime());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Closing);
        editText.setText(data.getClosingTime());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Del_Day);
        editText.setText(data.getDelDay());

        editText = (EditText) view.findViewById(R.id.txt_Cust_TaxID);
        editText.setText(data.gettaxID());

        editText = (EditText) view.findViewById(R.id.txt_cust_block_code);
        editText.setText(data.getBlockCode());

        // The combined code row shows only when the item reports a map. The six parts are joined
        // with "/ ", so parts A to F read "A/ B/ C/ D/ E/ F".
        if (data.getMapExist()) {
            LinearLayout llcgcode = (LinearLayout) view.findViewById(R.id.ll_etc_1);
            EditText etcgcode = (EditText) view.findViewById(R.id.txt_etc_1);
            llcgcode.setVisibility(View.VISIBLE);
            String cgcode = data.getcgcode() + "/ " + data.getcgcode1() + "/ " + data.getcgcode2() + "/ "
                    + data.getcgcode3() + "/ " + data.getcgcode4() + "/ " + data.getcgcode5();
            etcgcode.setText(cgcode);

        }
    }

    /**
     * Fills the delivery address fields. A null item leaves the previous values in place.
     */
    private void bindDataWithDelAddrInfoView(View view, CustomerDeliveryAddrInfoItem data) {
        if (data == null) {
            return;
        }

        EditText editText = (EditText) view.findViewById(R.id.txt_Cust_Del_Code);
        editText.setText(data.getShiptoCode());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Del_Add1);
        editText.setText(data.getAdd1());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Del_Add2);
        editText.setText(data.getAdd2());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Del_Add3);
        editText.setText(data.getAdd3());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Del_Add4);
        editText.setText(data.getAdd4());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Del_Postcode);
        editText.setText(data.getPostCode());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Del_City);
        editText.setText(data.getCity());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Del_province);
        editText.setText(data.getProvince());

        editText = (EditText) view.findViewById(R.id.txt_Cust_Del_Tel);
        editText.setText(data.getTelNo());
    }

    /**
     * Menu adapter that highlights one tapped row; a selectedPosition of -1 means no row is
     * highlighted.
     */
    class MenuArrayAdapter extends ArrayAdapter<String> {
        private int selectedPosition = -1;
        TextView txts = null;

        public MenuArrayAdapter(Context context, int textViewResourceId,
                                List<String> objects) {
            super(context, textViewResourceId, objects);
        }

        /**
         * Redraws the rows so only the new position is highlighted.
         */
        public void refreshBackgroundColor(int position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }


        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);

            // Both branches set the background and text colors, so a recycled row never keeps a
            // highlight it no longer has.
            if ((view != null)) {

                if ((selectedPosition != -1) && (selectedPosition == position)) {
                    view.setBackgroundColor(Color.parseColor("#AB1032"));

                    txts = (TextView) view.findViewById(android.R.id.text1);
                    txts.setTextColor(Color.parseColor("#ffffff"));
                } else {
                    view.setBackgroundColor(Color.parseColor("#ffffff"));

                    txts = (TextView) view.findViewById(android.R.id.text1);
                    txts.setTextColor(Color.parseColor("#000000"));
                }
            }


            return view;
        }
    }

    /**
     * Row adapter for the customer and contact lists. Mode 1 uses customer_item_row and any other
     * value uses cust_contact_item_row. Every caller passes 2, which also hides empty x-field
     * labels on the new-customer row. The view mode is read from the fragment's viewOption at draw
     * time.
     */
    class CustomerListAdapter extends BaseAdapter {
        private ArrayList<CustomerInfoItem> customerList = new ArrayList<CustomerInfoItem>();

        private int strWhichView = 0;

        /**
         * The list is used as given, not copied.
         */
        public CustomerListAdapter(ArrayList<CustomerInfoItem> list, int strValue) {
            customerList = list;
            strWhichView = strValue;
        }


        @Override
        public int getCount() {
            return customerList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return customerList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CustomerInfoItem info = customerList.get(position);
            // Rows are inflated only when none is recycled. Every section below resets visibility,
            // so recycled rows show current data.
            if (convertView == null) {
                if (strWhichView == 1) {
                    convertView = (View) getActivity().getLayoutInflater().inflate(R.layout.customer_item_row, null);
                } else {
                    convertView = (View) getActivity().getLayoutInflater().inflate(R.layout.cust_contact_item_row, null);
                }
            }

            TextView tvCustName = (TextView) convertView.findViewById(R.id.cust_name);
            tvCustName.setText(info.getCustName());

            TextView tvCustCode = (TextView) convertView.findViewById(R.id.cust_code);
            tvCustCode.setText(info.getCustCode());

            LinearLayout contactInfoLayout = (LinearLayout) convertView
                    .findViewById(R.id.contact_info_layout);
            // Contact rows show the contact code, with the speciality in parentheses when present,
            // and the contact name, at 13sp. Customer rows hide that block and use 14sp.
            if (viewOption == CONTACT_VIEW_LIST) {
                contactInfoLayout.setVisibility(View.VISIBLE);
                TextView tvCondCode = (TextView) convertView.findViewById(R.id.cont_code);

                if ((info.getSpeciality() != null) && info.getSpeciality().compareTo("") != 0) {
                    tvCondCode.setText(info.getContCode() + "(" + info.getSpeciality() + ")".trim());
                } else {
                    tvCondCode.setText((info.getContCode()).trim());
                }

                TextView tvCondName = (TextView) convertView
                        .findViewById(R.id.cont_name);
                tvCondName.setText((info.getContName()).trim());

                tvCustName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                tvCustCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            } else {
                contactInfoLayout.setVisibility(View.GONE);
                tvCustName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                tvCustCode.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }


            Calendar today = Calendar.getInstance();
            String strTodayDate = cls_format.formatShortDate(today.getTime());


            ImageView contVisitFlag = (ImageView) convertView.findViewById(R.id.visit_check_cont);
            ImageView custVisitFlag = (ImageView) convertView.findViewById(R.id.visit_check_cust);

            /*default visit flag is none*/
            custVisitFlag.setVisibility(View.INVISIBLE);
            contVisitFlag.setVisibility(View.INVISIBLE);

            DateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);


            // Visit flag rule with a "visited_day" setting of N: a local visit dated today, or
            // strictly between N days ago and today, shows the flag, but one exactly N days ago
            // does not. For N = 7, a visit 3 days ago shows it and one 7 days ago does not.
            // Without the setting, the visit text must equal today's short date text. The flag
            // shown depends on the view.
            String dayLimit = cls_variable.retrieveSetupSettingValue("visited_day");

            Calendar c = Calendar.getInstance();

            if (dayLimit != null && !dayLimit.equalsIgnoreCase("")) {
                if (info.getLocalVisit() != null && info.getLocalVisit() != "") {
                    try {
                        // Dates parse as yyyy-MM-dd. An unparsable value is logged and leaves both
                        // flags hidden.
                        Date lastVisitDate = df.parse(info.getLocalVisit());
                        Date todayTime = df.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime()));


                        // Moves the calendar back N days. A non-numeric setting throws here and is
                        // caught below.
                        c.add(Calendar.DAY_OF_YEAR, -Integer.parseInt(dayLimit));
                        Date startDateTime = df.parse(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.getTime()));

                        Log.e("3713", new StringBuilder().append("startDateTime -> ").append(startDateTime).append(" lastVisitDate -> ").append(lastVisitDate).append(" todayTime -> ").append(todayTime).toString());

                        if ((lastVisitDate.after(startDateTime) && lastVisitDate.before(todayTime)) || lastVisitDate.equals(todayTime)) {


                            if (viewOption == CONTACT_VIEW_LIST) {
                                contVisitFlag.setVisibility(View.VISIBLE);
                                custVisitFlag.setVisibility(View.INVISIBLE);
                            } else if (viewOption == CUSTOMER_VIEW_LIST) {
                                custVisitFlag.setVisibility(View.VISIBLE);
                                contVisitFlag.setVisibility(View.INVISIBLE);
                            } else {
                                contVisitFlag.setVisibility(View.INVISIBLE);
                                custVisitFlag.setVisibility(View.INVISIBLE);
                            }

                        } else {
                            contVisitFlag.setVisibility(View.INVISIBLE);
                            custVisitFlag.setVisibility(View.INVISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("CUSTVISITDATENONELOCAL", e.getMessage());
                    }
                }
            } else {

                Log.e("***********", "***********************************");
                Log.v("asdasd", "strTodayDate -> " + strTodayDate + "  info.getLocalVisit()  ->  " + info.getLocalVisit());
                // A plain string comparison, so the visit text must match cls_format's short date
                // form exactly.
                if (strTodayDate.equals(info.getLocalVisit())) {
                    if (viewOption == CONTACT_VIEW_LIST) {
                        contVisitFlag.setVisibility(View.VISIBLE);
                        custVisitFlag.setVisibility(View.INVISIBLE);
                    } else if (viewOption == CUSTOMER_VIEW_LIST) {
                        custVisitFlag.setVisibility(View.VISIBLE);
                        contVisitFlag.setVisibility(View.INVISIBLE);
                    } else {
                        contVisitFlag.setVisibility(View.INVISIBLE);
                        custVisitFlag.setVisibility(View.INVISIBLE);
                    }
                } else {
                    contVisitFlag.setVisibility(View.INVISIBLE);
                    custVisitFlag.setVisibility(View.INVISIBLE);
                }
            }


            TextView cont_Xfield_1Lbl = (TextView) convertView.findViewById(R.id.cont_Xfield_1Lbl);
            TextView colon1 = (TextView) convertView.findViewById(R.id.txt_column1);
            TextView cont_Xfield_1Value = (TextView) convertView.findViewById(R.id.cont_Xfield_1Value);

            // Every label, colon and value starts hidden, and the blocks below reveal what
            // applies.
            cont_Xfield_1Lbl.setVisibility(View.GONE);
            colon1.setVisibility(View.GONE);
            cont_Xfield_1Value.setVisibility(View.GONE);


            TextView cont_Xfield_2Lbl = (TextView) convertView.findViewById(R.id.cont_Xfield_2Lbl);
            TextView colon2 = (TextView) convertView.findViewById(R.id.txt_column2);
            TextView cont_Xfield_2Value = (TextView) convertView.findViewById(R.id.cont_Xfield_2Value);

            cont_Xfield_2Lbl.setVisibility(View.GONE);
            colon2.setVisibility(View.GONE);
            cont_Xfield_2Value.setVisibility(View.GONE);


            TextView cont_Xfield_3Lbl = (TextView) convertView.findViewById(R.id.cont_Xfield_3Lbl);
            TextView colon3 = (TextView) convertView.findViewById(R.id.txt_column3);
            TextView cont_Xfield_3_Value = (TextView) convertView.findViewById(R.id.cont_Xfield_3Value);

            cont_Xfield_3Lbl.setVisibility(View.GONE);
            colon3.setVisibility(View.GONE);
            cont_Xfield_3_Value.setVisibility(View.GONE);


            TextView cont_Xfield_4Lbl = (TextView) convertView.findViewById(R.id.cont_Xfield_4Lbl);
            TextView colon4 = (TextView) convertView.findViewById(R.id.lbl_xfield1_colon);
            TextView cont_Xfield_4Value = (TextView) convertView.findViewById(R.id.cont_Xfield_4Value);

            cont_Xfield_4Lbl.setVisibility(View.GONE);
            colon4.setVisibility(View.GONE);
            cont_Xfield_4Value.setVisibility(View.GONE);


            TextView cont_Xfield_5Lbl = (TextView) convertView.findViewById(R.id.cont_Xfield_5Lbl);
            TextView colon5 = (TextView) convertView.findViewById(R.id.lbl_xfield2_colon);
            TextView cont_Xfield_5Value = (TextView) convertView.findViewById(R.id.cont_Xfield_5Value);

            cont_Xfield_5Lbl.setVisibility(View.GONE);
            colon5.setVisibility(View.GONE);
            cont_Xfield_5Value.setVisibility(View.GONE);

            TextView cont_Xfield_6Lbl = (TextView) convertView.findViewById(R.id.cont_Xfield_6Lbl);
            TextView colon6 = (TextView) convertView.findViewById(R.id.lbl_xfield3_colon);
            TextView cont_Xfield_6Value = (TextView) convertView.findViewById(R.id.cont_Xfield_6Value);

            cont_Xfield_6Lbl.setVisibility(View.GONE);
            colon6.setVisibility(View.GONE);
            cont_Xfield_6Value.setVisibility(View.GONE);


            // Compacts x-fields 1 to 3 so non-empty labels move up together with their values. Ids
            // ("", "B", "C") become ("B", "C", ""), and ("A", "", "C") become ("A", "C", ""). The
            // result is written back to the item, and compacting it again changes nothing, so
            // redraws are stable.
            String strTmpXfield1 = info.getxField1_id().trim();
            String strTmpXfield2 = info.getxField2_id().trim();
            String strTmpXfield3 = info.getxField3_id().trim();
            String strTmpXfield1Value = info.getxField1().trim();
            String strTmpXfield2Value = info.getxField2().trim();
            String strTmpXfield3Value = info.getxField3().trim();

            if (strTmpXfield2.equals("")) {
                strTmpXfield2 = strTmpXfield3;
                strTmpXfield3 = "";
                strTmpXfield2Value = strTmpXfield3Value;
                strTmpXfield3Value = "";
            }

            if (strTmpXfield1.equals("")) {
                strTmpXfield1 = strTmpXfield2;
                strTmpXfield2 = "";
                strTmpXfield1Value = strTmpXfield2Value;
                strTmpXfield2Value = "";
            }

            if (strTmpXfield2.equals("")) {
                strTmpXfield2 = strTmpXfield3;
                strTmpXfield3 = "";
                strTmpXfield2Value = strTmpXfield3Value;
                strTmpXfield3Value = "";
            }


            info.setxField1(strTmpXfield1Value);
            info.setxField2(strTmpXfield2Value);
            info.setxField3(strTmpXfield3Value);

            info.setxField1_id(strTmpXfield1);
            info.setxField2_id(strTmpXfield2);
            info.setxField3_id(strTmpXfield3);

            // The same compaction for x-fields 4 to 6, with the checks done in the order 5, 4, 5.
            String strTmpXfield4 = info.getxField4_id().trim();
            String strTmpXfield5 = info.getxField5_id().trim();
            String strTmpXfield6 = info.getxField6_id().trim();

            String strTmpXfield4Value = info.getxField4().trim();
            String strTmpXfield5Value = info.getxField5().trim();
            String strTmpXfield6Value = info.getxField6().trim();


            if (strTmpXfield5.equals("")) {
                strTmpXfield5 = strTmpXfield6;
                strTmpXfield6 = "";

                strTmpXfield5Value = strTmpXfield6Value;
                strTmpXfield6Value = "";
            }

            if (strTmpXfield4.equals("")) {
                strTmpXfield4 = strTmpXfield5;
                strTmpXfield5 = "";

                strTmpXfield4Value = strTmpXfield5Value;
                strTmpXfield5Value = "";
            }

            if (strTmpXfield5.equals("")) {
                strTmpXfield5 = strTmpXfield6;
                strTmpXfield6 = "";

                strTmpXfield5Value = strTmpXfield6Value;
                strTmpXfield6Value = "";
            }


            info.setxField4(strTmpXfield4Value);
            info.setxField5(strTmpXfield5Value);
            info.setxField6(strTmpXfield6Value);

            info.setxField4_id(strTmpXfield4);
            info.setxField5_id(strTmpXfield5);
            info.setxField6_id(strTmpXfield6);


            // In mode 2, a field with an empty value shows only its label, except on the
            // new-customer row where the label hides too. A filled field shows label, colon and
            // value.
            if (strWhichView == 2) {
                if ("".equals(cls_format.formatString(info.getxField1()))) {
                    cont_Xfield_1Lbl.setText(info.getxField1_id().trim());
                    colon1.setVisibility(View.GONE);
                    cont_Xfield_1Value.setVisibility(View.GONE);

                    if (info.getCustCode().equalsIgnoreCase(strNewCustCode)) {
                        cont_Xfield_1Lbl.setVisibility(View.GONE);
                    } else {
                        cont_Xfield_1Lbl.setVisibility(View.VISIBLE);
                    }
                } else {
                    cont_Xfield_1Lbl.setVisibility(View.VISIBLE);
                    colon1.setVisibility(View.VISIBLE);
                    cont_Xfield_1Value.setVisibility(View.VISIBLE);
                    cont_Xfield_1Value.setText(info.getxField1().trim());
                    cont_Xfield_1Lbl.setText(info.getxField1_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField2()))) {
                    cont_Xfield_2Lbl.setText(info.getxField2_id().trim());
                    colon2.setVisibility(View.GONE);
                    cont_Xfield_2Value.setVisibility(View.GONE);

                    if (info.getCustCode().equalsIgnoreCase(strNewCustCode)) {
                        cont_Xfield_2Lbl.setVisibility(View.GONE);
                    } else {
                        cont_Xfield_2Lbl.setVisibility(View.VISIBLE);
                    }
                } else {
                    cont_Xfield_2Lbl.setVisibility(View.VISIBLE);
                    colon2.setVisibility(View.VISIBLE);
                    cont_Xfield_2Value.setVisibility(View.VISIBLE);
                    cont_Xfield_2Value.setText(info.getxField2().trim());
                    cont_Xfield_2Lbl.setText(info.getxField2_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField3()))) {
                    cont_Xfield_3Lbl.setText(info.getxField3_id().trim());
                    colon3.setVisibility(View.GONE);
                    cont_Xfield_3_Value.setVisibility(View.GONE);

                    if (info.getCustCode().equalsIgnoreCase(strNewCustCode)) {
                        cont_Xfield_3Lbl.setVisibility(View.GONE);
                    } else {
                        cont_Xfield_3Lbl.setVisibility(View.VISIBLE);
                    }
                } else {
                    cont_Xfield_3Lbl.setVisibility(View.VISIBLE);
                    colon3.setVisibility(View.VISIBLE);
                    cont_Xfield_3_Value.setVisibility(View.VISIBLE);
                    cont_Xfield_3_Value.setText(info.getxField3().trim());
                    cont_Xfield_3Lbl.setText(info.getxField3_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField4()))) {
                    cont_Xfield_4Lbl.setText(info.getxField4_id().trim());
                    colon4.setVisibility(View.GONE);
                    cont_Xfield_4Value.setVisibility(View.GONE);

                    if (info.getCustCode().equalsIgnoreCase(strNewCustCode)) {
                        cont_Xfield_4Lbl.setVisibility(View.GONE);
                    } else {
                        cont_Xfield_4Lbl.setVisibility(View.VISIBLE);
                    }
                } else {
                    cont_Xfield_4Lbl.setVisibility(View.VISIBLE);
                    colon4.setVisibility(View.VISIBLE);
                    cont_Xfield_4Value.setVisibility(View.VISIBLE);
                    cont_Xfield_4Value.setText(info.getxField4().trim());
                    cont_Xfield_4Lbl.setText(info.getxField4_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField5()))) {
                    cont_Xfield_5Lbl.setText(info.getxField5_id().trim());
                    colon5.setVisibility(View.GONE);
                    cont_Xfield_5Value.setVisibility(View.GONE);

                    if (info.getCustCode().equalsIgnoreCase(strNewCustCode)) {
                        cont_Xfield_5Lbl.setVisibility(View.GONE);
                    } else {
                        cont_Xfield_5Lbl.setVisibility(View.VISIBLE);
                    }
                } else {
                    cont_Xfield_5Lbl.setVisibility(View.VISIBLE);
                    colon5.setVisibility(View.VISIBLE);
                    cont_Xfield_5Value.setVisibility(View.VISIBLE);
                    cont_Xfield_5Value.setText(info.getxField5().trim());
                    cont_Xfield_5Lbl.setText(info.getxField5_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField6()))) {
                    cont_Xfield_6Lbl.setText(info.getxField6_id().trim());
                    colon6.setVisibility(View.GONE);
                    cont_Xfield_6Value.setVisibility(View.GONE);

                    if (info.getCustCode().equalsIgnoreCase(strNewCustCode)) {
                        cont_Xfield_6Lbl.setVisibility(View.GONE);
                    } else {
                        cont_Xfield_6Lbl.setVisibility(View.VISIBLE);
                    }
                } else {
                    cont_Xfield_6Lbl.setVisibility(View.VISIBLE);
                    colon6.setVisibility(View.VISIBLE);
                    cont_Xfield_6Value.setVisibility(View.VISIBLE);
                    cont_Xfield_6Value.setText(info.getxField6().trim());
                    cont_Xfield_6Lbl.setText(info.getxField6_id().trim());
                }

            } else {
                // Other modes always show the label, and show the colon and value only for a
                // filled field.
                if ("".equals(cls_format.formatString(info.getxField1()))) {
                    cont_Xfield_1Lbl.setText(info.getxField1_id().trim());
                    colon1.setVisibility(View.GONE);

                    cont_Xfield_1Lbl.setVisibility(View.VISIBLE);
                    cont_Xfield_1Value.setVisibility(View.GONE);
                } else {
                    cont_Xfield_1Lbl.setVisibility(View.VISIBLE);
                    colon1.setVisibility(View.VISIBLE);
                    cont_Xfield_1Value.setVisibility(View.VISIBLE);
                    cont_Xfield_1Value.setText(info.getxField1().trim());
                    cont_Xfield_1Lbl.setText(info.getxField1_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField2()))) {
                    cont_Xfield_2Lbl.setText(info.getxField2_id().trim());
                    colon2.setVisibility(View.GONE);

                    cont_Xfield_2Lbl.setVisibility(View.VISIBLE);
                    cont_Xfield_2Value.setVisibility(View.GONE);
                } else {
                    cont_Xfield_2Lbl.setVisibility(View.VISIBLE);
                    colon2.setVisibility(View.VISIBLE);
                    cont_Xfield_2Value.setVisibility(View.VISIBLE);
                    cont_Xfield_2Value.setText(info.getxField2().trim());
                    cont_Xfield_2Lbl.setText(info.getxField2_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField3()))) {
                    cont_Xfield_3Lbl.setText(info.getxField3_id().trim());
                    colon3.setVisibility(View.GONE);

                    cont_Xfield_3Lbl.setVisibility(View.VISIBLE);
                    cont_Xfield_3_Value.setVisibility(View.GONE);
                } else {
                    cont_Xfield_3Lbl.setVisibility(View.VISIBLE);
                    colon3.setVisibility(View.VISIBLE);
                    cont_Xfield_3_Value.setVisibility(View.VISIBLE);
                    cont_Xfield_3_Value.setText(info.getxField3().trim());
                    cont_Xfield_3Lbl.setText(info.getxField3_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField4()))) {
                    cont_Xfield_4Lbl.setText(info.getxField4_id().trim());
                    colon4.setVisibility(View.GONE);

                    cont_Xfield_4Lbl.setVisibility(View.VISIBLE);
                    cont_Xfield_4Value.setVisibility(View.GONE);
                } else {
                    cont_Xfield_4Lbl.setVisibility(View.VISIBLE);
                    colon4.setVisibility(View.VISIBLE);
                    cont_Xfield_4Value.setVisibility(View.VISIBLE);
                    cont_Xfield_4Value.setText(info.getxField4().trim());
                    cont_Xfield_4Lbl.setText(info.getxField4_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField5()))) {
                    cont_Xfield_5Lbl.setText(info.getxField5_id().trim());
                    colon5.setVisibility(View.GONE);

                    cont_Xfield_5Lbl.setVisibility(View.VISIBLE);
                    cont_Xfield_5Value.setVisibility(View.GONE);
                } else {
                    cont_Xfield_5Lbl.setVisibility(View.VISIBLE);
                    colon5.setVisibility(View.VISIBLE);
                    cont_Xfield_5Value.setVisibility(View.VISIBLE);
                    cont_Xfield_5Value.setText(info.getxField5().trim());
                    cont_Xfield_5Lbl.setText(info.getxField5_id().trim());
                }

                if ("".equals(cls_format.formatString(info.getxField6()))) {
                    cont_Xfield_6Lbl.setText(info.getxField6_id().trim());
                    colon6.setVisibility(View.GONE);

                    cont_Xfield_6Lbl.setVisibility(View.VISIBLE);
                    cont_Xfield_6Value.setVisibility(View.GONE);
                } else {
                    cont_Xfield_6Lbl.setVisibility(View.VISIBLE);
                    colon6.setVisibility(View.VISIBLE);
                    cont_Xfield_6Value.setVisibility(View.VISIBLE);
                    cont_Xfield_6Value.setText(info.getxField6().trim());
                    cont_Xfield_6Lbl.setText(info.getxField6_id().trim());
                }

            }
            return convertView;
        }
    }

    /**
     * Adapter for the dialog's contact list. It shows the code, name, class and speciality of each
     * entry.
     */
    private class ContactListAdapter extends ArrayAdapter<cls_cont_properties> {
        ArrayList<cls_cont_properties> itemList;

        ContactListAdapter(Context context, int textViewResourceId,
                           ArrayList<cls_cont_properties> items) {
            super(context, textViewResourceId, items);
            itemList = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            cls_cont_properties item = itemList.get(position);
            // Reuses a recycled row when one is passed in.
            if (row == null) {
                row = (View) getActivity().getLayoutInflater().inflate(R.layout.frm_custom_cont_list_view, null);
            }

            TextView tvContCode = (TextView) row.findViewById(R.id.tvContCode);
            TextView tvContName = (TextView) row.findViewById(R.id.tvContName);

            TextView tvContClass = (TextView) row.findViewById(R.id.lbl_class_value);
            TextView tvSpeciality = (TextView) row.findViewById(R.id.lbl_speciality_value);


            tvContName.setText(item.strContName);
            tvContCode.setText(item.strContCode);
            tvContClass.setText(item.strContClass);
            tvSpeciality.setText(item.strSpeciality);

            return row;
        }
    }

    /**
     * Returning true claims the gesture, so the later move and fling events reach the detector.
     */
    @Override
    public boolean onDown(MotionEvent event) {

        return true;
    }

    /**
     * A leftward swipe reopens the list. Swipes that move more than 280 px vertically are ignored.
     * Otherwise, a drop in x of more than 140 px from start to end, with horizontal speed above
     * 150, counts: starting at x 500 and ending at 300 is 200 px and qualifies if fast enough. The
     * method always returns false.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        if (Math.abs(e1.getY() - e2.getY()) > 280) {
            // horizontal swipes will have no change in Y position, or minor
            // changes only
            return false;
        }

        if (e1.getX() - e2.getX() > 140 && Math.abs(velocityX) > 150) {

            // Acts only with a selected route, since the reload needs its code.
            if (spnRoute.getSelectedItem() != null) {

                View view = getView().findViewById(R.id.customer_right_panel);
                view.setVisibility(View.VISIBLE);

                LinearLayout layout = (LinearLayout) getView().findViewById(R.id.customer_right_panel_display_data_frame);
                layout.setVisibility(View.GONE);

                updateCustomerViewSelectionButton(viewOption, ((Route) (spnRoute.getSelectedItem())).getValue());
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    /**
     * Scrolls are not consumed.
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

}
