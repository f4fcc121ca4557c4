/*
 * Sets up the sales order entry screen. It reads lock and setup settings into boolean flags and
 * takes the customer, contact, mode and transaction number from the launching intent. For a new
 * order ("N" mode) it also loads the customer's sales org and customer-group mapping, builds the
 * container fragment, writes a temp order header when temp save is on, and loads pricing and bonus
 * sequences for the customer's price procedure. It then copies an existing order, offers a stored
 * draft or loads a proposed order in new mode, or starts LoadSODtlAysncTask to load a saved order
 * in other modes. onCreateRunFlag holds back the later steps when the user must still pick a sales
 * org.
 */
package torvorix;

import android.app.ActionBar;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import dramerio.cls_scripter;
import ralnoria.cls_txn_drc_new;
import ralnoria.cls_txn_so_new;

import obvitia.cls_format;

import bradelio.cls_read_xml;
import datastructure.CustomerMappingInfo;

import ep_next.com.R;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;
import dravelix.RtmSODBHelper;

import quavovio.ISOCallbackListener;
import quavovio.StockLevelFragment;

/**
 * The activity is its own listener for spinner selection, side icon clicks, customer selection, SO
 * callbacks, the stock level task and draft retrieval; onCreate wires the two side image views to
 * it.
 */
public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener,
        ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * Content view that onDrawerSlide moves sideways in step with the left drawer.
     */
    private FrameLayout mainContent;
    public DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    /**
     * Previous drawer offset in pixels, used only on the pre-API-11 path as the start X of the
     * next zero-length TranslateAnimation.
     */
    private float lastTranslate = 0f;

    private cls_txn_so_new soDB;
    private cls_txn_drc_new ifcDB;
    /**
     * Created only on a fresh start; after recreation onCreate gets it back from the fragment
     * manager by the "Main" tag.
     */
    public SOTHCGMainContainerFragment soContainerFragment;
    /**
     * onCreate replaces dtSOSumm, dtSOHdrDisc and dtSOHDR with new empty tables before
     * setupSODataTable runs. dtTmpHdr is not replaced; it is cleared just before the one-row temp
     * header is built.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    public cls_datatable dtSOHDR = new cls_datatable();
    public cls_datatable dtTmpHdr = new cls_datatable();
    /**
     * Taken once at creation; its short-date form becomes strSOCreatedDate.
     */
    private Calendar calDateIn;
    private String strBackDate;
    /**
     * Set true in new mode when the intent carries a transaction number, which means the order is
     * copied from that number before a new number replaces it.
     */
    private boolean copyOrderAction = false;

    // header info
    public String strCustCode = "", strCustName = "", strContCode = "", strMode = "";
    private String strContName = "";
    /**
     * Only strGST gets the default amount here; strTxnNo, strSalesrepCode and strSalesAreaCode
     * start null. strGST falls back to the same default when the intent has no "gst" extra.
     */
    public String strTxnNo, strSalesrepCode, strSalesAreaCode, strGST = cls_Utils.setDefaultAmount();
    public String strTxnStatus = "";
    private String strVisitID = "";
    public String addr = "";
    /**
     * Set only when the customer maps to exactly one sales org in new mode; otherwise they stay
     * empty here.
     */
    public String salesOrgCode = "", division = "", distChannel = "", dept = "";
    private String priceProcedure = "", priceList = "", priceGroup = "", salesDistrict = "";
    private String custText = "";
    private String strCustClass = "";
    private String strRegion = "";
    /**
     * Group codes taken from the first row of getCustGroup and passed into objCustMappingInfo.
     */
    private String custGrp = "", custGrp1 = "", custGrp2 = "", custGrp3 = "", custGrp4 = "", custGrp5 = "";
    /**
     * Static, so all instances share it and it outlives the activity; true when TBL_MST_PRD_DST
     * has a min_ord_qty column.
     */
    public static Boolean intMinPurchaseQty = false;
    public String strSOCreatedDate = "";
    public boolean bIsDeliveryMan = false;
    public boolean bIsRtm = false;
    public boolean bSingleDIOnly = false;
    public boolean bDMSSingleLineDIOnly = false;
    /**
     * Starts as "%" and becomes "0" when the txn_so_prd_exc_check lock setting is on.
     */
    private String strPrdExc = "%";
    private boolean pullMatrixSettings = false;
    /**
     * Pricing and bonus sequences loaded in onCreate for the customer's price procedure; they keep
     * their empty defaults when onCreateRunFlag is false.
     */
    private ArrayList<Query> bonusSeqByPrdOnly          = new ArrayList<Query>();
    private ArrayList<Query> bonusSeqByPrdGrpOnly       = new ArrayList<Query>();
    private ArrayList<Query> listPriceSeq               = new ArrayList<Query>();
    private ArrayList<Query> pricingSeq                 = new ArrayList<Query>();
    private ArrayList<Query> specialGrpPricingSeq       = new ArrayList<Query>();
    private Map<String, CondType> condTypeStepMapping    = new HashMap<String, CondType>();
    /**
     * Set true when an existing order is opened outside new mode.
     */
    public boolean groupBonusCheck                      = false;
    public boolean bAllowTempSave                       = false;

    private boolean packedQtyCheck                      = false;
    private boolean isMega                              = false;
    private boolean hasSpecialGrpFoc                    = false;
    private boolean hasSpecialFixGrpFoc                 = false;
    private boolean bDMSGroupCondType                   = false;
    private boolean bDecimalRounded                     = false;
    private boolean bShowHeaderDiscInLineItem           = false;
    private boolean bCalcFOCByGrossPrice                = false;
    private boolean bDMSScaleCalc                       = false;
    /**
     * Created only for a non-new mode on a fresh start; null in every other case.
     */
    private LoadSODtlAysncTask loadingAysncTask = null;
    private Boolean bEnableSaveFOCItems                 = false;
    private boolean bTaxIncludedPrice = true;
    private boolean barcodeInput = false;// determines if barcode input is used
    // customer mapping info
    private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();

    /**
     * Order matters: settings and extras are read before the sales org lookup, the sales org
     * before customer groups and price-procedure sequences, and the container fragment is attached
     * before the drawers are set up and the order is loaded.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.so_layout);

        // Creates the order image folder if it is absent; the result of mkdir is not checked.
        File folder = new File(cls_variable.TXN_SO_IMAGE_LOCATION);
        if (!folder.isDirectory())
            folder.mkdir();
        Log.d("SOTHCGActivity", "onCreate Start");
        cls_Utils.appendLog("onCreate");

        mainContent = (FrameLayout) findViewById(R.id.main_content);
        drawerLayout = (DrawerLayout) findViewById(R.id.so_drawer_layout);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.drawable.ic_drawer, R.string.add,
                R.string.add_chat_desc) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // slide the main content along with the left drawer
                if (drawerView.getId() == R.id.so_left_drawer) {
                    // Drawer width times slide fraction; for example, a 300 px drawer at 0.5 moves
                    // the content 150 px.
                    float moveFactor = drawerView.getWidth() * slideOffset;
                    // API 11 and up move the view directly. Older versions fake the move with a
                    // zero-duration animation that keeps its end state and starts from the last
                    // offset.
                    if (Build.VERSION.SDK_INT >= 11) {
                        mainContent.setTranslationX(moveFactor);
                    } else {
                        TranslateAnimation anim = new TranslateAnimation(lastTranslate, moveFactor, 0.0f, 0.0f);
                        anim.setDuration(0);
                        anim.setFillAfter(true);
                        mainContent.startAnimation(anim);
                        lastTranslate = moveFactor;
                    }
                }
            }
        };

        drawerLayout.setDrawerListener(drawerToggle);
        ((ImageView) findViewById(R.id.add_product_side)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.product_listing_side)).setOnClickListener(this);

        // Keeps the keyboard hidden on entry and pans the layout instead of resizing it when the
        // keyboard shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Without a database instance the activity closes before any settings or DB helpers are
        // used; return stops the rest of onCreate.
        if (EchoPlusApp.getDBInstance() == null) {
            finish();
            return;
        }

        soDB = new cls_txn_so_new();
        ifcDB = new cls_txn_drc_new();

        // Stays true unless the customer has several sales orgs, so the user must pick one, or the
        // order opens in a non-new mode. It gates customer-group loading, sequence loading, order
        // loading and the account-blocked check.
        boolean onCreateRunFlag = true;
        strSalesrepCode = cls_read_xml.SalesrepCode();

            bAllowTempSave = cls_variable.retrieveLockSetting("txn_allow_temp_save");
            bEnableSaveFOCItems = cls_variable.retrieveLockSetting("txn_adv_so_save_foc");
            bTaxIncludedPrice = cls_variable.retrieveLockSetting("txn_adv_so_tax_included_price");
            barcodeInput = cls_variable.retrieveLockSetting("txn_so_barcode");
            // Flags follow the DB schema: a min_ord_qty column sets the static flag, and a
            // pack_qty column turns on packedQtyCheck.
            intMinPurchaseQty = cls_scripter.CheckColumnExist("TBL_MST_PRD_DST", "min_ord_qty");
            if (cls_scripter.CheckColumnExist("TBL_MST_PRD_UOM", "pack_qty"))
                packedQtyCheck = true;

            isMega = cls_variable.retrieveLockSetting("mega");
            // CheckTableExist returns a count; any value above zero counts as the special group
            // bonus table being present.
            hasSpecialGrpFoc = cls_scripter.CheckTableExist("TBL_MST_BONUS_SPCGRP") > 0;
            hasSpecialFixGrpFoc = cls_scripter.CheckTableExist("TBL_MST_BONUS_FIX_SPCGRP") > 0;

            bDMSGroupCondType = cls_variable.retrieveLockSetting("dms_group_cond");
            bDecimalRounded = cls_variable.retrieveLockSetting("txn_so_decimal_roundup");
            bShowHeaderDiscInLineItem = cls_variable.retrieveLockSetting("txn_so_hdr_disc_in_line");
            bCalcFOCByGrossPrice = cls_variable.retrieveLockSetting("txn_so_foc_by_gross");
            bDMSScaleCalc = cls_variable.retrieveLockSetting("dms_scale_calc");

        // Setup values are compared as strings, so only exactly "1" turns a flag on; the
        // "1".equals form also gives false when the value is null.
        bIsRtm = "1".equals(cls_variable.retrieveSetupSettingValue("rtm"));
        bIsDeliveryMan = RtmSODBHelper.isDeliveryMan();
        bSingleDIOnly = "1".equals(cls_variable.retrieveSetupSettingValue("single_di"));
        bDMSSingleLineDIOnly = "1".equals(cls_variable.retrieveSetupSettingValue("dms_single_line_disc"));

        calDateIn = Calendar.getInstance();
        strSOCreatedDate = cls_format.formatShortDate(calDateIn);

        Intent myLocalIntent = getIntent();
        Bundle myBundle = myLocalIntent.getExtras();

        // With no extras the header strings keep their initial values, strMode stays empty, and
        // none of the new-mode branches run.
        if (myBundle != null) {
            strCustCode = myBundle.getString("cust_code");
            strCustName = myBundle.getString("cust_name");
            strContCode = myBundle.getString("cont_code");
            strContName = myBundle.getString("cont_name");
            strVisitID = myBundle.getString("VISIT_ID");
            strTxnStatus = myBundle.getString("txn_status");
            strBackDate = myBundle.getString("back_date");
            strMode = myBundle.getString("mode");
            strTxnNo = myBundle.getString("TXN_NO");
            strSalesAreaCode = myBundle.getString("sales_area_code");
            strGST = myBundle.getString("gst", cls_Utils.setDefaultAmount());
            if (strCustCode != null && !"".equals(strCustCode)) {
                // The sales org lookup runs only in new mode on a fresh start; after recreation it
                // is skipped and the sales org fields keep their empty defaults.
                if(strMode.matches("N") && savedInstanceState == null) {
                    getMinValueandCustType();
                    try { // get the customer sales org info
                        cls_datatable custsalesorgdt = SOTHCGDBHelper.getCustomerSalesOrgInfo(strSalesrepCode, strCustCode);

                        // One row fills the fields directly. Several rows open a selection dialog
                        // and clear onCreateRunFlag. Zero rows set nothing and leave the flag
                        // true, so later queries run with empty sales org values.
                        if (custsalesorgdt.getRowSize() == 1) {
                            cls_datatable.cls_datarow custsalesorgInfo = custsalesorgdt.getRow(0);
                            salesOrgCode = cls_Utils.CheckNull(custsalesorgInfo.get("sales_org_code"));
                            division = cls_Utils.CheckNull(custsalesorgInfo.get("division"));
                            distChannel = cls_Utils.CheckNull(custsalesorgInfo.get("distchannel"));
                            dept = cls_Utils.CheckNull(custsalesorgInfo.get("dept"));
                            priceProcedure = cls_Utils.CheckNull(custsalesorgInfo.get("price_procedure"));
                            priceList = cls_Utils.CheckNull(custsalesorgInfo.get("pricelist"));
                            priceGroup = cls_Utils.CheckNull(custsalesorgInfo.get("pricegroup"));
                            salesDistrict = cls_Utils.CheckNull(custsalesorgInfo.get("salesdistrict"));
                            custText = cls_Utils.CheckNull(custsalesorgInfo.get("cust_text"));
                            strCustClass = cls_Utils.CheckNull(custsalesorgInfo.get("cust_class"));
                            strRegion = cls_Utils.CheckNull(custsalesorgInfo.get("region"));

                            // The address is fetched only in the single-org case.
                            addr = SOTHCGDBHelper.getCustomerAddress(strSalesrepCode, strCustCode);
                        } else if(custsalesorgdt.getRowSize() > 0) { // if more than 1 sales org, prompt user to choose
                            onCreateRunFlag = false;
                            showSelectSalesOrgDialog(custsalesorgdt);
                        }
                    } catch (Exception e) {
                        cls_dialog.Err(this, "getCustomerSalesOrgInfo at onCreate error: " + e.toString());
                    }
                    if (onCreateRunFlag) {
                        try {
                            Cursor custgrpdt = SOTHCGDBHelper.getCustGroup(strCustCode, salesOrgCode, distChannel, division);
                            // Only the first cursor row is read. An empty cursor leaves every
                            // group empty, but the mapping object is still built from the other
                            // fields.
                            custgrpdt.moveToFirst();
                            if (!custgrpdt.isAfterLast()) {
                                custGrp         = cls_Utils.CheckNull(custgrpdt.getString(custgrpdt.getColumnIndex("cgcode")));
                                custGrp1        = cls_Utils.CheckNull(custgrpdt.getString(custgrpdt.getColumnIndex("cgcode1")));
                                custGrp2        = cls_Utils.CheckNull(custgrpdt.getString(custgrpdt.getColumnIndex("cgcode2")));
                                custGrp3        = cls_Utils.CheckNull(custgrpdt.getString(custgrpdt.getColumnIndex("cgcode3")));
                                custGrp4        = cls_Utils.CheckNull(custgrpdt.getString(custgrpdt.getColumnIndex("cgcode4")));
                                custGrp5        = cls_Utils.CheckNull(custgrpdt.getString(custgrpdt.getColumnIndex("cgcode5")));

                            }
                            custgrpdt.close();

                            // Save customer mapping info into objCustMappingInfo
                            objCustMappingInfo = new CustomerMappingInfo(strCustCode, salesOrgCode, distChannel, division,
                                    custGrp, custGrp1, custGrp2, custGrp3, custGrp4, custGrp5, strRegion, priceGroup,
                                    salesDistrict, priceList, strCustClass);

                        } catch (Exception e) {
                            cls_dialog.Err(this, e.toString());
                        }
                    }
                }
            }
        }

        // Applied to both new and existing orders, after the extras are read.
        if (cls_variable.retrieveLockSetting("txn_so_prd_exc_check"))
            strPrdExc = "0";


        // New tables are created before setupSODataTable sets them up, so nothing from the field
        // initializers carries over.
        dtSOSumm = new cls_datatable();
        dtSOHdrDisc = new cls_datatable();
        dtSOHDR = new cls_datatable();
        setupSODataTable();

        android.app.ActionBar mActionBar = getActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        // Tab navigation on the action bar; the container fragment is expected to supply the tabs.
        mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        FragmentManager mFragMgr = getFragmentManager();
        if (savedInstanceState == null) {
            soContainerFragment = new SOTHCGMainContainerFragment();
            Bundle soDataBundle = new Bundle();
            soDataBundle.putString("txn_status", strTxnStatus);
            soDataBundle.putString("cust_name", strCustName);
            soDataBundle.putString("cust_code", strCustCode);
            soContainerFragment.setArguments(soDataBundle);

            if (strCustCode != null && !"".equals(strCustCode)) {
                if (bAllowTempSave) {
                    // The temp header is written only if the last transaction was saved or the
                    // temp tables are empty, so an unsaved draft is never overwritten here. A
                    // failure to clear is only logged, and the header insert still runs.
                    if (cls_gen_txn_no.isTxnSaved || cls_txn_so_new.isTempTableEmpty()) {
                        // clear the temp order tables before inserting the header
                        try {
                            cls_txn_so_new.clearOrdTmpTable();
                        } catch (Exception e) {
                            Log.d("SOActivity", "onCreate error:" + e.toString());
                        }
                        dtTmpHdr.clear();
                        // The header row holds the customer, contact and sales org keys. The sales
                        // org fields are empty if the customer has several orgs and none has been
                        // picked yet.
                        cls_datatable.cls_datarow newrow = dtTmpHdr.newRow();
                        newrow.set("cust_code", strCustCode);
                        newrow.set("cont_code", strContCode);
                        newrow.set("cont_name", strContName);
                        newrow.set("sales_org_code", salesOrgCode);
                        newrow.set("division", division);
                        newrow.set("distchannel", distChannel);
                        dtTmpHdr.add(newrow);
                        try {
                            cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
                        } catch (Exception e) {
                            cls_dialog.Err(this, "onCreate error:" + e.toString());
                        }
                    }
                }
            }
        }

        FragmentTransaction ft = mFragMgr.beginTransaction();
        // Reusing the tagged fragment after recreation stops a second container being added; add
        // and commit run only when the fragment is not attached yet.
        if (mFragMgr.findFragmentByTag("Main") != null)
            soContainerFragment = (SOTHCGMainContainerFragment) mFragMgr.findFragmentByTag("Main");
        if (!soContainerFragment.isAdded()) {
            ft.add(R.id.so_main_content, soContainerFragment, "Main");
            ft.commit();
        }

        // initialize the fragments in the navigation drawer
        initAddProductAutoDrawer();
        initAddProductManualDrawer();

        // The sequences depend on priceProcedure, so they load only once the sales org step is
        // done. An exception stops the remaining loads, and lists after the failing call keep
        // their previous values.
        if (onCreateRunFlag) {
            try {
                bonusSeqByPrdOnly       = SOTHCGDBHelper.retrieveBonusSeqByMatOnly();
                bonusSeqByPrdGrpOnly    = SOTHCGDBHelper.retrieveBonusSeqByMatGrpOnly();
                listPriceSeq            = SOTHCGDBHelper.retrieveListPriceSeq(priceProcedure);
                pricingSeq              = SOTHCGDBHelper.retrievePricingSeq(priceProcedure);
                specialGrpPricingSeq    = SOTHCGDBHelper.retrieveSpecialGroupPricingSeq(priceProcedure);
                condTypeStepMapping     = SOTHCGDBHelper.retrieveCondTypeConfiguration(priceProcedure);
            } catch (Exception e) {
                cls_dialog.Err(this, "retrieve Seq error: " + e.toString());
            }
        }
        if (savedInstanceState == null) {
            //load order header information
            if (strMode.matches("N")) {
                // A transaction number that comes with new mode marks the order as a copy.
                if (strTxnNo != null && !"".equals(strTxnNo)) {
                    copyOrderAction = true;
                }
                if (onCreateRunFlag) {
                    if (strTxnNo != null && !"".equals(strTxnNo)) {
                        // Items are copied from the source number first; strTxnNo is then replaced
                        // by a newly generated number, so the copy is saved under its own number.
                        // RTM delivery men get a BILLING number and everyone else gets an SO
                        // number.
                        copySOOrder(strTxnNo);

                        if (bIsRtm && bIsDeliveryMan)
                            strTxnNo = cls_gen_txn_no.GenTxnNo("BILLING");
                        else
                            strTxnNo = cls_gen_txn_no.GenTxnNo("SO");
                    } else {
                        if (bIsRtm && bIsDeliveryMan)
                            strTxnNo = cls_gen_txn_no.GenTxnNo("BILLING");
                        else
                            strTxnNo = cls_gen_txn_no.GenTxnNo("SO");

                        // In temp-save mode, an unsaved, non-empty temp order opens the draft
                        // retrieval dialog and returns. This skips checkShipToCode,
                        // checkAccountBlocked and the closing log lines.
                        if (bAllowTempSave && !cls_txn_so_new.isTempTableEmpty() && !cls_gen_txn_no.isTxnSaved) {
                            cls_menu_new.getClsModules().initRetrieveDraftDialog(this);
                            return;
                        } else {
                            if(strCustCode != null && !strCustCode.isEmpty()) {
                                loadSOProposeOrder(strCustCode);
                                // pullMatrix runs only when the txn_so_pull_matrix setup value is
                                // exactly "1".
                                pullMatrixSettings = cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1");
                                if(pullMatrixSettings)
                                    pullMatrix();
                            }
                        }
                    }

                    // Runs for both copied and new orders, but only after the sales org step is
                    // done.
                    checkShipToCode();
                }
            } else {
                // Opening an existing order locks the product drawers closed unless its status is
                // "K".
                if (!"K".equals(strTxnStatus))
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                // Clearing the flag skips checkAccountBlocked for existing orders; the order
                // details are then loaded by LoadSODtlAysncTask outside this method.
                onCreateRunFlag = false;
                groupBonusCheck = true;
                loadingAysncTask = new LoadSODtlAysncTask();
                loadingAysncTask.execute();
            }
            // Reached only in new mode with the sales org step done, and never after the draft
            // dialog has returned early.
            if (onCreateRunFlag)
                checkAccountBlocked();

        }
        Log.d("SOTHCGActivity", "onCreate End");
        cls_Utils.appendLog("onCreate Completed. custcode=" + strCustCode);
    }
}
