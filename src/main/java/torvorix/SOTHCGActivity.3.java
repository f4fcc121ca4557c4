/*
 * Runs the sales order entry screen. It holds the chosen customer, sales area, pricing
 * configuration and the in-memory order tables. Picking a row in the sales-organisation dialog
 * drives most of the setup: it copies the sales-area and pricing keys into fields, loads the
 * customer groups and pricing sequences, and optionally mirrors the header into the draft tables.
 * It then picks or copies a transaction number and refreshes the product and entry views. The
 * options menu is rebuilt from the same fields, so it only shows customer-specific items once a
 * customer name is set.
 */
package torvorix;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import cor_Utils.cls_Utils;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_so_new;
import datastructure.CustomerMappingInfo;

import document_library.FileExplorerFragment;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;

import quavovio.ISOCallbackListener;
import quavovio.StockLevelFragment;

public class SOTHCGActivity extends EPActivityBase implements AdapterView.OnItemSelectedListener, ISelectCustomerListener,
        ISOCallbackListener, View.OnClickListener, StockLevelFragment.TaskCallbacks,
        RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * Home presses consult this layout. If either drawer is open, the press only closes the
     * drawers instead of leaving the screen, so the field must be assigned before the action bar
     * is used.
     */
    public DrawerLayout drawerLayout;

    /**
     * The sales-org selection handler dereferences this without a null check, so it must be set
     * before the dialog can be answered.
     */
    public SOTHCGMainContainerFragment soContainerFragment;
    public String strSalesrepCode;

    /**
     * In copy mode this holds the source transaction number until copySOOrder runs, then it is
     * overwritten with a freshly generated one. The copy_order menu item hands back whatever value
     * it holds at that moment.
     */
    public String strTxnNo;
    /**
     * A row count above zero here is what makes the selection handler refresh the entry list and
     * product group filter.
     */
    public cls_datatable dtSOSumm = new cls_datatable();
    public cls_datatable dtSOHdrDisc = new cls_datatable();
    private cls_datatable dtSOLineDisc = new cls_datatable();
    public cls_datatable dtSOHDR = new cls_datatable();
    public cls_datatable dtTmpHdr = new cls_datatable();

    /**
     * Copying only happens when this is true, the mode is "N" and strTxnNo is non-empty; otherwise
     * a new number is generated as usual.
     */
    private boolean copyOrderAction = false;

    public String strCustCode = "";
    public String strCustName = "";
    private String strVisitID = "";
    public String strContCode = "";
    private String strContName = "";
    /**
     * Compared against "N" for a new order, both with matches and equals; since "N" has no regex
     * metacharacters, both require the whole string to be exactly "N".
     */
    public String strMode = "";
    /**
     * When this is "K" or empty, leaving through Home asks for confirmation first; any other
     * status finishes the screen directly.
     */
    public String strTxnStatus = "";
    public String addr = "";
    public String salesOrgCode = "";
    public String division = "";
    public String distChannel = "";
    public String dept = "";
    private String priceProcedure = "";
    private String priceList = "";

    private String priceGroup = "";
    private String salesDistrict = "";
    private String custText = "";

    private String strCustClass = "";

    private String strRegion = "";
    private String custGrp = "";
    private String custGrp1 = "";
    private String custGrp2 = "";
    private String custGrp3 = "";
    private String custGrp4 = "";
    private String custGrp5 = "";

    /**
     * When this and bIsRtm are both true, new orders get a "BILLING" number instead of an "SO"
     * number.
     */
    public boolean bIsDeliveryMan = false;
    public boolean bIsRtm = false;
    /**
     * Recomputed on each new-order selection from the setup value "txn_so_pull_matrix"; only the
     * exact string "1" enables pullMatrix.
     */
    private boolean pullMatrixSettings = false;
    /**
     * These sequences and the condition-type map are replaced each time a sales area is chosen.
     * The pricing ones are keyed by the row's price procedure, so they change when a different
     * sales org row is picked. If loading throws, the previous lists stay in place.
     */
    private ArrayList<Query> bonusSeqByPrdOnly = new ArrayList<>();
    private ArrayList<Query> bonusSeqByPrdGrpOnly = new ArrayList<>();

    private ArrayList<Query> listPriceSeq = new ArrayList<>();
    private ArrayList<Query> pricingSeq = new ArrayList<>();
    private ArrayList<Query> specialGrpPricingSeq = new ArrayList<>();

    private Map<String, CondType> condTypeStepMapping = new HashMap<>();

    /**
     * When true, the chosen customer and sales area are written to the draft header table, and an
     * unsaved draft is offered for retrieval instead of starting fresh.
     */
    public boolean bAllowTempSave = false;
    /**
     * Set to true whenever the customer target or document library panel is opened from the menu.
     */
    private boolean isDocLibShow = false;
    /**
     * Rebuilt after each sales-area selection from the customer code, sales area, the six customer
     * group codes, region, price group, sales district, price list and customer class.
     */
    private CustomerMappingInfo objCustMappingInfo = new CustomerMappingInfo();

    /**
     * Lists sales-area rows, showing each as "sales_org_code/division/distchannel".
     */
    public class SalesOrgAdapter extends ArrayAdapter<cls_datatable.cls_datarow> {
        private List<cls_datatable.cls_datarow> list = new ArrayList<cls_datatable.cls_datarow>();
        /**
         * Layout resource inflated for rows that have no recycled view; the dialog passes
         * simple_list_item_1, which supplies the text1 view used below.
         */
        private int viewId = 0;

        public SalesOrgAdapter(Context context, int textViewResourceId,
                               List<cls_datatable.cls_datarow> objects) {
            super(context, textViewResourceId, objects);
            this.viewId = textViewResourceId;
            this.list = objects;
        }

        /**
         * Recycled views are reused as they are and only new ones get the grey background. The
         * text is rebuilt every time, so a row with codes 1000, 10 and 20 shows "1000/10/20".
         */
        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            cls_datatable.cls_datarow row = list.get(pos);
            if (view == null) {
                view = getLayoutInflater().inflate(viewId, null);
                view.setBackgroundResource(R.color.corporategray);
            }
            TextView tv = (TextView) view.findViewById(android.R.id.text1);
            tv.setText(row.get("sales_org_code") + "/" + row.get("division") + "/" +
                    row.get("distchannel"));
            return view;
        }
    }

    private void showSelectSalesOrgDialog(cls_datatable salesOrgDatatable) {
        Dialog dialog = new Dialog(this, R.style.dialog);
        dialog.setContentView(R.layout.so_ship_to_addr_sel_layout);
        dialog.setCanceledOnTouchOutside(false);
        // The dialog cannot be dismissed by the user, so the screen stays blocked until a row is
        // tapped.
        dialog.setCancelable(false);

        TextView titlebar = (TextView) dialog.findViewById(R.id.title_bar);
        titlebar.setMovementMethod(new ScrollingMovementMethod());
        titlebar.setText(R.string.cls_so_sales_org_title);

        ((TextView) dialog.findViewById(R.id.desc)).setText(R.string.cls_so_sales_org_desc);

        // Reuses the ship-to address selection layout; its list view hosts the sales-area rows.
        ListView addrListView = (ListView) dialog.findViewById(R.id.del_addr_list);
        addrListView.setAdapter(new SalesOrgAdapter(this, android.R.layout.simple_list_item_1,
                salesOrgDatatable.getAllRows()));
        addrListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long arg3) {
                cls_Utils.appendLog("showSelectSalesOrgDialog: select salesOrg done.");
                cls_datatable.cls_datarow row = (cls_datatable.cls_datarow) parent
                        .getAdapter().getItem(pos);
                // Every key is passed through CheckNull before being stored, and these fields feed
                // the cursor query, the draft header and the pricing lookups below.
                salesOrgCode = cls_Utils.CheckNull(row.get("sales_org_code"));
                division = cls_Utils.CheckNull(row.get("division"));
                distChannel = cls_Utils.CheckNull(row.get("distchannel"));
                dept = cls_Utils.CheckNull(row.get("dept"));
                // The address comes from the database for the rep and customer, not from the
                // selected row.
                addr = SOTHCGDBHelper.getCustomerAddress(strSalesrepCode,
                        strCustCode);

                priceProcedure = cls_Utils.CheckNull(row.get("price_procedure"));
                priceList = cls_Utils.CheckNull(row.get("pricelist"));

                priceGroup = cls_Utils.CheckNull(row.get("pricegroup"));
                salesDistrict = cls_Utils.CheckNull(row.get("salesdistrict"));
                custText = cls_Utils.CheckNull(row.get("cust_text"));

                strRegion = cls_Utils.CheckNull(row.get("region"));
                strCustClass = cls_Utils.CheckNull(row.get("cust_class"));

                // Only the first cursor row is read. If no row matches, the six group fields keep
                // whatever values they held before, because they are not reset here. Any exception
                // shows an error dialog and the flow continues.
                try {
                    Cursor cur = SOTHCGDBHelper.getCustGroup(strCustCode, salesOrgCode, distChannel, division);
                    cur.moveToFirst();
                    if (!cur.isAfterLast()) {
                        custGrp = cls_Utils.CheckNull(cur.getString(cur
                                .getColumnIndex("cgcode")));
                        custGrp1 = cls_Utils.CheckNull(cur.getString(cur
                                .getColumnIndex("cgcode1")));
                        custGrp2 = cls_Utils.CheckNull(cur.getString(cur
                                .getColumnIndex("cgcode2")));
                        custGrp3 = cls_Utils.CheckNull(cur.getString(cur
                                .getColumnIndex("cgcode3")));
                        custGrp4 = cls_Utils.CheckNull(cur.getString(cur
                                .getColumnIndex("cgcode4")));
                        custGrp5 = cls_Utils.CheckNull(cur.getString(cur
                                .getColumnIndex("cgcode5")));
                    }
                    cur.close();
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, e.toString());
                }
                try {
                    // If a draft header row already exists, only its customer and sales-area
                    // columns are updated. Otherwise the stored draft table is cleared and a
                    // single fresh row is built, so the draft holds exactly one header either way
                    // before it is inserted.
                    if (bAllowTempSave) {
                        if (dtTmpHdr.getRowSize() > 0) {        // Have records
                            dtTmpHdr.getRow(0).set("cust_code", strCustCode);
                            dtTmpHdr.getRow(0).set("cont_code", strContCode);
                            dtTmpHdr.getRow(0).set("cont_name", strContName);
                            dtTmpHdr.getRow(0).set("sales_org_code", salesOrgCode);
                            dtTmpHdr.getRow(0).set("division", division);
                            dtTmpHdr.getRow(0).set("distchannel", distChannel);
                        } else {        // Empty record
                            cls_txn_so_new.clearOrdTmpTable();        // clear record (table)
                            dtTmpHdr.clear();
                            cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
                            dr.set("cust_code", strCustCode);
                            dr.set("cont_code", strContCode);
                            dr.set("cont_name", strContName);
                            dr.set("sales_org_code", salesOrgCode);
                            dr.set("division", division);
                            dr.set("distchannel", distChannel);
                            dtTmpHdr.add(dr);    // insert into data table
                        }
                        cls_txn_so_new.insertOrdTxnHdr(dtTmpHdr);
                    }
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, e.toString());
                }
                // Forces onCreateOptionsMenu to run again, so the menu picks up the customer name
                // and shows the customer-dependent items.
                invalidateOptionsMenu();
                try {
                    bonusSeqByPrdOnly = SOTHCGDBHelper.retrieveBonusSeqByMatOnly();
                    bonusSeqByPrdGrpOnly = SOTHCGDBHelper.retrieveBonusSeqByMatGrpOnly();
                    listPriceSeq = SOTHCGDBHelper.retrieveListPriceSeq(priceProcedure);
                    pricingSeq = SOTHCGDBHelper.retrievePricingSeq(priceProcedure);
                    specialGrpPricingSeq = SOTHCGDBHelper.retrieveSpecialGroupPricingSeq(priceProcedure);
                    condTypeStepMapping = SOTHCGDBHelper.retrieveCondTypeConfiguration(priceProcedure);
                    objCustMappingInfo =
                            new CustomerMappingInfo(strCustCode, salesOrgCode, distChannel, division, custGrp,
                                    custGrp1, custGrp2, custGrp3, custGrp4, custGrp5, strRegion, priceGroup,
                                    salesDistrict, priceList, strCustClass);
                } catch (Exception e) {
                    cls_dialog.Err(SOTHCGActivity.this, "retrieve Seq error: " + e.toString());
                }
                // Only new orders get a transaction number here; existing orders keep the strTxnNo
                // they were opened with.
                if (strMode.matches("N")) {//new
                    // The copy runs before the new number is generated, so copySOOrder still
                    // receives the source order's number.
                    if (copyOrderAction && strTxnNo != null && !("".equals(strTxnNo))) {
                        copySOOrder(strTxnNo);
                        strTxnNo = cls_gen_txn_no.GenTxnNo("SO");
                    } else {
                        if (bIsRtm && bIsDeliveryMan) {
                            strTxnNo = cls_gen_txn_no.GenTxnNo("BILLING");
                        } else {
                            strTxnNo = cls_gen_txn_no.GenTxnNo("SO");
                        }

                        // An unsaved draft in the temp table takes priority. The retrieve-draft
                        // dialog opens and the method returns here, skipping the checks, refreshes
                        // and the dismiss call below.
                        if (bAllowTempSave && !cls_txn_so_new.isTempTableEmpty() && !cls_gen_txn_no.isTxnSaved) {
                            cls_menu_new.getClsModules().initRetrieveDraftDialog(SOTHCGActivity.this);
                            return;
                        } else {
                            // Proposed orders and the matrix pull are both skipped when no
                            // customer code is set.
                            if (strCustCode != null && !strCustCode.isEmpty()) {
                                loadSOProposeOrder(strCustCode);
                                pullMatrixSettings = cls_variable.retrieveSetupSettingValue("txn_so_pull_matrix").equals("1");
                                if (pullMatrixSettings)
                                    pullMatrix();
                            }
                        }
                    }
                }
                // Reached by both new and existing orders, unless the draft branch returned early.
                // Account block and ship-to checks run before the product list and agency filter
                // reload.
                checkAccountBlocked();
                checkShipToCode();
                refreshProductListView();
                new AutoCompletePrdListAsyncTask().execute();
                reloadAgencyFilter();
                if (dtSOSumm.getRowSize() > 0) {
                    soContainerFragment.onRefreshEntryListView(true);
                    soContainerFragment.onRefreshProductGroupFilter();
                }
                // The name is trimmed before it is shown, the same way the menu title trims it.
                soContainerFragment.onUpdateCustomerNameBtn(strCustName.trim(), strCustCode);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Defines the column sets for the header, line summary, header and line discount tables and
     * the draft header. Only the summary and the two discount tables are cleared afterwards; the
     * header tables keep any rows they already hold.
     */
    private void setupSODataTable() {
        dtSOHDR.addAllColumns(new String[]{"txn_no", "txn_status", "cust_code", "cont_code",
                "cont_name", "sales_area_code", "salesrep_code", "shipto_code", "shipto_date",
                "visit_id", "txn_date_in", "txn_date_out", "act_txn_date", "po_no", "ttl_ord_amt",
                "disc_amt", "pay_amt", "remarks", "print_count", "urgent_flag", "add_1", "add_2",
                "add_3", "add_4", "city", "street", "tel", "zone_code", "postcode", "route_code",
                "gst_amt", "pay_term_code", "pay_term_name", "pay_date", "cust_disc_mode",
                "cust_disc_amt", "signature", "partial_dlvy", "txn_timestamp", "err_date",
                "err_flag", "err_desc", "inv_ind", "desc_ind", "ord_type", "sales_org_code",
                "division", "distchannel", "shipping_condition", "shipping_instruction", "aro_text",
                "ord_ref_no", "ord_reason", "ord_person", "contract_no", "dlvy_blk"});

        dtSOSumm.addAllColumns(new String[]{"I", "FOC", "line_no", "prd_code", "prd_name", "qty",
                "uom_code", "amt", "net_price", "disc_amt", "disc_type", "ord_type",
                "foc_type", "list_price", "tax_value", "list_price_ind", "ean_no", "batch_no",
                "foc_qty", "foc_ind", "foc_uom", "pkg_code", "pkg_qty", "pkg_type", "disc_reason",
                "line_type_code", "line_type_name", "dg_grp_ind", "foc_reason_code",
                "list_price_ind", "ext_foc_ind", "prd_reason_code", "prd_reason_name", "stk_level",
                "line_type_ind", "txn_timestamp", "sloc", "prd_grp_code", "prd_grp_name",
                "batch_no", "prdgrp", "prdgrp3", "prdgrp4", "prdgrp5", "prdhier", "prdhier1",
                "prdhier2", "prdhier3", "prdhier4", "prdhier5", "prdhier6", "prdhier7", "inc_ind",
                "ori_qty", "listprice_cond_type", "bonus_type", "multiple_bonus_ind",
                "grp_bonus_ind", "bonus_id", "scheme_code", "scheme_name", "exceed_ind",
                "exceed_reason", "price_id", "price_name", "price_exceed_reason",
                "price_scheme_code"});

        dtSOHdrDisc.addAllColumns(new String[]{"I", "disc_code", "disc_type", "disc_amt",
                "disc_cond", "reason_code", "reason_name", "cond_type", "calc_type", "disc_ind",
                "seq_step", "grouping", "ori_disc_ind", "ori_disc_value", "price_id"});

        dtSOLineDisc.addAllColumns(new String[]{"line_no", "prd_code", "disc_type", "disc_value",
                "disc_code", "disc_cond", "reason_code", "reason_name", "cond_type", "calc_type",
                "scale_qty", "disc_ind", "price_type", "seq_step", "grp_tag", "grouping",
                "ori_disc_ind", "ori_disc_value", "table_seq", "spc_grp_cond", "price_id",
                "disc_scheme_code", "disc_scheme_name", "max_scale_value", "scale_type"});

        // The draft header columns are the order header fields without transaction number, status,
        // rep, visit or timestamp. These are the fields the sales-org handler and draft logic fill
        // in.
        dtTmpHdr.addAllColumns(new String[]{"cust_code", "cont_code", "cont_name",
                "shipto_code", "shipto_date", "po_no", "ttl_ord_amt", "disc_amt", "pay_amt",
                "remarks", "print_count", "urgent_flag", "add_1", "add_2", "add_3", "add_4",
                "city", "postcode", "route_code", "gst_amt", "pay_term_code", "pay_term_name",
                "pay_date", "cust_disc_mode", "cust_disc_amt", "signature", "partial_dlvy",
                "inv_ind", "desc_ind", "ord_type", "sales_org_code", "division", "distchannel",
                "shipping_condition", "shipping_instruction", "ord_ref_no", "ord_reason", "ord_person",
                "contract_no", "street", "zone_code", "tel", "dlvy_blk"
        });

        //init data
        dtSOSumm.clear();
        dtSOHdrDisc.clear();
        dtSOLineDisc.clear();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.txn_so_menu_tab1, menu);

        // The customer title, GPS, history, target and document library items depend on a
        // non-blank customer name, which is only set once a customer is chosen.
        if ((strCustName != null) && (!strCustName.isEmpty())) {
            menu.findItem(R.id.frm_mnu_customer).setTitle(
                    strCustName.trim());

            // GPS location is offered only for new orders.
            if (strMode.equals("N")) {
                menu.findItem(R.id.gps_location).setVisible(true);
            }

            menu.findItem(R.id.last_visit_history).setVisible(true);

            // The setup value "mega" (case-insensitive "1") shows or hides the customer target and
            // document library items together.
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("mega"))) {
                menu.findItem(R.id.cust_tgt).setVisible(true);
                menu.findItem(R.id.doc_lib).setVisible(true);
            } else {
                menu.findItem(R.id.cust_tgt).setVisible(false);
                menu.findItem(R.id.doc_lib).setVisible(false);
            }

        }

        // Copy order appears only for orders that are not new, and only while the time-in session
        // reports it has started.
        if (!"N".equals(strMode) && cls_menu_new.getClsModules().isTimeInStarted())
            menu.findItem(R.id.copy_order).setVisible(true);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home returns true directly. Every other case breaks out to the superclass call at the
        // end.
        switch (item.getItemId()) {
            case android.R.id.home:
                if (!drawerLayout.isDrawerOpen(Gravity.LEFT) &&
                        !drawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    // An open drawer takes priority over exiting. Otherwise status "K" or empty
                    // prompts before leaving.
                    if (strTxnStatus.equals("K") || strTxnStatus.equals("")) {
                        showExitConfirmDialogBox();
                    } else {
                        finish();
                    }
                } else {
                    drawerLayout.closeDrawers();
                }
                return true;
            case R.id.copy_order:
                // Hands the current transaction number back to the launching activity as TXN_NO
                // with RESULT_OK and closes this screen.
                Intent intent = new Intent();
                intent.putExtra("TXN_NO", strTxnNo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case R.id.cust_tgt:
                // The "Doc" fragment is removed before the target panel is shown, and the document
                // library case removes "Target" in the same way, so only one side panel is shown
                // at a time.
                Fragment fragdoc = getFragmentManager().findFragmentByTag("Doc");
                if (fragdoc != null) {
                    getFragmentManager().beginTransaction().remove(fragdoc).commit();
                    Log.e("Y", "Removed");
                } else {
                    Log.e("Y", "Cannot Remove");
                }

                isDocLibShow = true;
                setFragmentForCustomerTarget(strCustCode);
                break;

            case R.id.doc_lib:
                isDocLibShow = true;
                Fragment targetFragment = getFragmentManager().findFragmentByTag("Target");
                if (targetFragment != null) {
                    getFragmentManager().beginTransaction().remove(targetFragment).commit();
                    Log.e("Y", "Removed");
                } else {
                    Log.e("Y", "Cannot Remove");
                }
                FileExplorerFragment fragment = new FileExplorerFragment();
                // The file explorer opens the "EchoPlus/Document Library" folder under the
                // external storage root.
                this.setFragment(fragment, Environment.getExternalStorageDirectory()
                        .getPath() + "/EchoPlus/Document Library");
                break;

            case R.id.gps_location:
                // The current visit ID is passed so the dialog can show the location recorded for
                // this visit.
                cls_menu_new.getClsModules().showGPSLocationDialog(SOTHCGActivity.this, strVisitID);

                break;
            case R.id.last_visit_history:
                cls_menu_new.getClsModules().showLastHistoryInfo(this, strCustCode);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Completion callback for loading an order; it currently does nothing here.
     */
    public void onNotifySOTxnLoadingComplete() {
    }
}
