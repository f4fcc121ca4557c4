/*
 * Drives a manual product-entry footer for a transaction screen. The user picks a product from an
 * autocomplete list, then a UOM from a spinner, enters shelf and store counts, and adds the line
 * to a static detail table. Choosing a product fills the UOM spinner. Choosing a UOM builds a
 * fresh pending item with the latest open balance, UOM info and stock info. Shelf and store edits
 * recompute a propose or off-take figure on that item. The expiry, history and add buttons all act
 * on it, and add appends it, refreshes the list and resets the footer. prdCode, prdName and
 * tmpIFCItem are state shared by all the listeners, so a UOM must be chosen after a product before
 * expiry, history or add do anything useful.
 */
package almerex;
import android.app.DatePickerDialog;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import cor_Utils.cls_Utils;

import alretec.cls_product;
import beldetix.cls_variable;

import pridetor.cls_dialog;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.CustomSearchArrayAdapter;
import torsarel.ObjectClass;
import torsarel.UOMFilter;

public class IFCActivity extends EPActivityBase implements View.OnClickListener,AdapterView.OnItemSelectedListener,ISelectCustomerListener,RetrieveDraftFragment.RetrieveTaskCallBackListener {
    /**
     * Database helper used for the open balance, product group and UOM lookups; it must be
     * assigned before any footer listener fires.
     */
    private cls_txn_drc_new ifcDB;
    private AutoCompleteTextView acTxtPrd;
    private Spinner spnSummUom;

    /**
     * Passed as the customer key to the open balance lookup; the empty default is still passed
     * through as a key.
     */
    private String strCustCode = "";
    /**
     * An empty value or "K" leaves the add button visible, and any other status hides it; it is
     * read only once, when the footer is wired up.
     */
    private String strTxnStatus = "";
    /**
     * When true, the add button also attaches brand code and name to the item before it is stored.
     */
    private boolean isMega;
    /**
     * Passed to the product autocomplete list builder as its filter; it defaults to "%".
     */
    private String strPrdExc = "%";

    /**
     * Static, so every instance of this activity shares it; its row count decides the line number
     * given to the next added item.
     */
    public static cls_datatable dtDtl=new cls_datatable();


    // Tmp Selected IFCItem
    private IFCItem tmpIFCItem = null;

    /**
     * Both are set together by splitting the chosen autocomplete entry, and both are cleared after
     * each add.
     */
    private String prdCode = "";
    private String prdName = "";

    /**
     * Get Last inserted open balance info
     * @param prdCode
     * String - Product code (Key)
     * @param strCustCode
     * String - Customer code (can be empty) (Key)
     * @param uomCode
     * String - UOM code (Key)
     */
    private int getOpenBalance(String prdCode, String strCustCode, String uomCode) {

        // Every row in the cursor is visited, and each one overwrites openBal, so the result is
        // the value from the last row in cursor order; no rows gives 0.
        int openBal = 0;

        Cursor cs = ifcDB.RetrieveUomInfoHist(prdCode, strCustCode, uomCode);
        if (cs.getCount() > 0) {
            if (cs.moveToFirst()) {

                do {

                    // A null or empty column counts as 0; any other text is parsed as an int, and
                    // a NumberFormatException from non-integer text propagates to the caller.
                    if (cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")) != null) {
                        if (cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")).equals("")) {
                            openBal = 0;
                        } else {
                            cs.getString(cs.getColumnIndexOrThrow("open_bal_qty"));
                            openBal = Integer.parseInt(cs.getString(cs.getColumnIndexOrThrow("open_bal_qty")));
                        }
                    } else {
                        openBal = 0;
                    }
                } while (cs.moveToNext());
            }
        }
        // The cursor is closed on the normal path before returning, after all rows have been read.
        cs.close();

        return openBal;
    }

    /**
     * Wires every footer control; it reads strTxnStatus and strPrdExc once, so both must be set
     * before this runs.
     */
    private void initAddProductManualDrawer() {

        final EditText txtFooterShelf = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtShelf);
        final EditText txtFooterStore = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtStore);
        final EditText txtFooterProp = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtProp);
        final EditText txtFooterOpenBal = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtOpenBal);
        final EditText txtFooterA3M = (EditText) findViewById(R.id.frm_global_added_footer_drc_txtA3M);
        final EditText txtFooterLQty = (EditText) findViewById(R.id.frm_global_added_prd_footer_drc_txtLQty);
        final EditText txtFooterOffTake=(EditText)findViewById(R.id.frm_global_added_prd_footer_drc_txtOffTake);
        final EditText txtFooterBatch=(EditText)findViewById(R.id.frm_global_added_footer_drc_txtBatch);

        spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_drc_spnUom);
        spnSummUom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The UOMFilter text is used as the UOM code and its value as the price for the
                // new item.
                UOMFilter uom = (UOMFilter) parent.getAdapter().getItem(position);
                // The lookup uses the product chosen in the autocomplete and the current customer,
                // and the result is shown in the open balance field.
                int openBal = getOpenBalance(prdCode, strCustCode, uom.getText());
                txtFooterOpenBal.setText("" + openBal);

                // A new item replaces any earlier one, so expiry, shelf or other values set on the
                // previous item are dropped when the UOM changes.
                tmpIFCItem = new IFCItem();
                tmpIFCItem.setPrdCode(prdCode);
                tmpIFCItem.setPrdName(prdName);
                tmpIFCItem.setOpenBalance(openBal);
                tmpIFCItem.setUomCode(uom.getText());
                tmpIFCItem.setPrice(uom.getValue());

                // UOM info is loaded first, then stock info, both written into the same pending
                // item.
                loadUOMInfoDRC(uom.getText(), prdCode, tmpIFCItem);
                loadStkInfo(prdCode, tmpIFCItem);

                txtFooterShelf.requestFocus();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Manual Add Product Auto Complete
        acTxtPrd = (AutoCompleteTextView) findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
        acTxtPrd.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Clear the text when the right-hand drawable is tapped
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A release counts as a tap on the clear icon when its x position falls within
                    // the width of the right-hand compound drawable (index 2), measured back from
                    // the right edge; returning false keeps normal touch handling.
                    if (event.getX() >= (acTxtPrd.getRight() - acTxtPrd
                            .getCompoundDrawables()[2].getBounds().width())) {
                        acTxtPrd.setText("");
                    }
                }
                return false;
            }
        });

        // The product list is built once, at wiring time, using the strPrdExc filter.
        ArrayList<String> prdList = cls_product.initAutocompletePrdArrayList(this,strPrdExc);
        CustomSearchArrayAdapter adapterPrd = new CustomSearchArrayAdapter(this, R.layout.frm_action_search_list_item, R.id.frm_action_search_list_item_txt1, prdList);
        acTxtPrd.setAdapter(adapterPrd);
        acTxtPrd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Clearing the product text empties the UOM spinner, so its selected position
                // becomes -1 and the add button rejects the entry.
                if (s.length() == 0) {
                    ArrayAdapter<UOMFilter> adapter =
                            new ArrayAdapter<UOMFilter>(IFCActivity.this,
                                    android.R.layout.simple_list_item_1,
                                    new ArrayList<UOMFilter>());
                    spnSummUom.setAdapter(adapter);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        acTxtPrd.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Entries are expected as "code - name"; for "P001 - Soap" the index is 4,
                    // giving code "P001" and name "Soap". Text without " - " gives -1, substring
                    // throws, and the catch leaves prdCode and the spinner unchanged.
                    int index = acTxtPrd.getText().toString().indexOf(" - ");

                    String strPrdCodeSelected = acTxtPrd.getText().toString().substring(0, index);
                    prdCode = strPrdCodeSelected;

                    prdName = acTxtPrd.getText().toString().
                            substring(index + 3, acTxtPrd.getText().toString().length());

                    // The spinner is refilled with the UOMs of the selected product, replacing any
                    // UOMs from an earlier product.
                    ArrayAdapter<UOMFilter> uomAdatper =
                            new ArrayAdapter<UOMFilter>(IFCActivity.this,
                                    android.R.layout.simple_list_item_1,
                                    cls_product.LoadPrdUom(ifcDB,strPrdCodeSelected));

                    uomAdatper.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                    spnSummUom.setAdapter(uomAdatper);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Propose Calculation
        TextWatcher proposeWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Blank or non-numeric shelf and store text is treated as 0 by the empty catches
                // below.
                String strShelf = txtFooterShelf.getEditableText().toString();
                String strStore = txtFooterStore.getEditableText().toString();

                int intShelf = 0;
                try {
                    intShelf = Integer.parseInt(strShelf);
                } catch (NumberFormatException e) {
                }
                int intStore = 0;
                try {
                    intStore = Integer.parseInt(strStore);
                } catch (NumberFormatException e) {

                }

                if (tmpIFCItem != null) {

                    // Open balance minus shelf and store: balance 20, shelf 5, store 8 gives 7;
                    // shelf 15, store 8 gives -3, which the branches below clamp to 0.
                    int intTotal = tmpIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);

                    // With setup "propose_view_only" equal to "1", the figure goes to off-take,
                    // the propose field is forced to "0" and off-take is shown; otherwise it goes
                    // to propose and off-take is hidden.
                    if("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))){

                        if (intTotal < 0) {
                            tmpIFCItem.setOffTake(0);
                        } else {
                            tmpIFCItem.setOffTake(intTotal);
                        }
                        txtFooterProp.setText("0");
                        txtFooterOffTake.setVisibility(View.VISIBLE);
                        // The item returns off-take as a string, and an empty value is shown as
                        // "0".
                        if("".equals(tmpIFCItem.getOffTake())){
                            txtFooterOffTake.setText("0");
                        }else {
                            txtFooterOffTake.setText(tmpIFCItem.getOffTake());
                        }

                    }else {

                        if (intTotal < 0) {
                            tmpIFCItem.setPropose(0);
                        } else {
                            tmpIFCItem.setPropose(intTotal);
                        }

                        txtFooterOffTake.setVisibility(View.GONE);
                        // An empty propose value leaves the propose field blank instead of showing
                        // "0".
                        if ("".equals(tmpIFCItem.getPropose())) {
                            txtFooterProp.setText("");
                        } else {
                            txtFooterProp.setText(tmpIFCItem.getPropose());
                        }
                    }
                }
            }
        };

        // The same watcher is attached to both fields, so editing either one recomputes the
        // figure.
        txtFooterShelf.addTextChangedListener(proposeWatcher);
        txtFooterStore.addTextChangedListener(proposeWatcher);

        // Footer Expiry
        final Button btnExpiry = (Button) findViewById(R.id.frm_global_added_footer_drc_btnExpiry);
        btnExpiry.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Expiry can only be set after a UOM has created the pending item; otherwise an
                // info dialog is shown.
                if (tmpIFCItem != null) {

                    final DatePickerDialog.OnDateSetListener datePickerExpiry = new DatePickerDialog.OnDateSetListener() {

                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear,
                                              int dayOfMonth) {

                            // Only year, month and day are replaced on the current time; the
                            // picker's monthOfYear is 0-based like Calendar.MONTH, so it is passed
                            // straight through.
                            Calendar expiryDateCalendar = Calendar.getInstance();
                            expiryDateCalendar.set(Calendar.YEAR, year);
                            expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String strToDate = cls_format
                                    .formatShortDate(expiryDateCalendar.getTime());
                            ((Button) v).setText(strToDate);

                            // The button label and the item receive the same formatted string.
                            tmpIFCItem.setExpDate(strToDate);
                        }
                    };

                    // With no expiry yet, the picker opens on today; otherwise the stored string
                    // is parsed as yyyy-MM-dd, and a parse failure only logs, so no dialog opens.
                    if ("".equals(tmpIFCItem.getExpDate())) {
                        Calendar dt = Calendar.getInstance();
                        DatePickerDialog datedialog = new DatePickerDialog(IFCActivity.this,
                                datePickerExpiry,
                                dt.get(Calendar.YEAR),
                                dt.get(Calendar.MONTH),
                                dt.get(Calendar.DAY_OF_MONTH));
                        datedialog.show();

                    } else {
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date dateObj = date.parse(tmpIFCItem.getExpDate());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateObj);
                            DatePickerDialog datedialog = new DatePickerDialog(IFCActivity.this,
                                    datePickerExpiry,
                                    cal.get(Calendar.YEAR),
                                    cal.get(Calendar.MONTH),
                                    cal.get(Calendar.DAY_OF_MONTH));
                            datedialog.show();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                    }
                } else {
                    cls_dialog.Info(IFCActivity.this, "Please select a product.");
                }
            }
        });

        ImageButton ifcHistoryBtn = (ImageButton) findViewById(R.id.history);
        ifcHistoryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // History needs the pending item because it carries the product and UOM being
                // viewed.
                if (tmpIFCItem != null) {
                    showUomHistoryInfo(tmpIFCItem);
                } else {
                    cls_dialog.Err(IFCActivity.this, "Please select product and uom to view history.");
                }
            }
        });

        Button addBtn = (Button)findViewById(R.id.button_add);

        // Hides the add button for any non-empty status other than "K".
        if(!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) {
            addBtn.setVisibility(View.GONE);
        }else {
            addBtn.setVisibility(View.VISIBLE);
        }
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A position of -1 means the spinner is empty, because no product was chosen or
                // the product text was cleared.
                if(spnSummUom.getSelectedItemPosition()==-1){
                    cls_dialog.Info(IFCActivity.this,getString(R.string.txn_drc_select_prd_err));
                    return;
                }

                // Both codes are copied into the item when a UOM is selected, so this guards
                // against empty codes.
                if (tmpIFCItem.getPrdCode().length() > 0 && tmpIFCItem.getUomCode().length() > 0) {


                    // At least one of shelf or store must be filled in; if both are blank, the add
                    // is refused.
                    if("".equals(txtFooterShelf.getText().toString())&&"".equals(txtFooterStore.getText().toString())){
                        cls_dialog.Info(IFCActivity.this,getString(R.string.txn_drc_add_store_shelf_val_err));
                        return;
                    }

                    // UOM info is reloaded into the item just before it is stored.
                    loadUOMInfoDRC(tmpIFCItem.getUomCode(),prdCode, tmpIFCItem);

                    // Returns null when the product has no group row or the lookup fails; in that
                    // case the group fields are left as they were.
                    IFCItem item = getPrdGrpInfo(prdCode);

                    if(isMega) {
                        ObjectClass brandInfo = getBrandInfo(prdCode);

                        if (brandInfo != null) {
                            tmpIFCItem.setStrBrandCode(brandInfo.getText());
                            tmpIFCItem.setStrBrandName(brandInfo.getValue());

                        } else {
                            tmpIFCItem.setStrBrandCode("");
                            tmpIFCItem.setStrBrandName("");
                        }
                    }
                    if(item != null) {
                        tmpIFCItem.setPrdGroup(item.getPrdGroup());
                        tmpIFCItem.setPrdGroupName(item.getPrdGroupName());
                    }
                    // Footer values override those set during selection; the open balance is taken
                    // from the field, not from the earlier lookup.
                    tmpIFCItem.setShelf(cls_Utils.getEditText(txtFooterShelf));
                    tmpIFCItem.setStore(cls_Utils.getEditText(txtFooterStore));

                    // Off-take is copied only in propose-view-only mode; propose is always copied
                    // from its field.
                    if("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))){
                        tmpIFCItem.setOffTake(cls_Utils.getEditText(txtFooterOffTake));
                    }
                    tmpIFCItem.setPropose(cls_Utils.getEditText(txtFooterProp));
                    tmpIFCItem.setOpenBalance(cls_Utils.getEditText(txtFooterOpenBal));
                    tmpIFCItem.setBatch(txtFooterBatch.getText().toString());
                    tmpIFCItem.setAvg3MthQty(cls_Utils.getEditText(txtFooterA3M));
                    tmpIFCItem.setLastQty(cls_Utils.getEditText(txtFooterLQty));

                    // Line numbers follow the table size: an empty or null table gives "1", and
                    // three rows give "4".
                    if(dtDtl==null||dtDtl.getRowSize()==0) {
                        tmpIFCItem.setLineNo("1");
                    }else{
                        tmpIFCItem.setLineNo(String.valueOf(dtDtl.getRowSize()+1));
                    }
                    // The item is stored first, and only then is the list view refreshed to show
                    // it.
                    addDRCToSummaryData(tmpIFCItem);

                    // Refresh List View
                    refreshIFCSummaryListView();

                    // Clearing the pending item and product makes expiry, history and add require
                    // a fresh product and UOM.
                    tmpIFCItem = null;

                    prdCode = "";
                    prdName = "";
                    acTxtPrd.setText("");
                    txtFooterShelf.setText("");
                    txtFooterStore.setText("");
                    txtFooterProp.setText("");
                    txtFooterOffTake.setText("");
                    txtFooterOpenBal.setText("");
                    txtFooterA3M.setText("");
                    txtFooterLQty.setText("");
                    btnExpiry.setText(R.string.txn_drc_ExpDate);

                    // An empty adapter clears the spinner, so its position reads -1 until the next
                    // product is chosen.
                    ArrayAdapter<UOMFilter> adapter =
                            new ArrayAdapter<UOMFilter>(IFCActivity.this,
                                    android.R.layout.simple_list_item_1,
                                    new ArrayList<UOMFilter>());
                    spnSummUom.setAdapter(adapter);
                    txtFooterBatch.setText("");
                }else{
                    cls_dialog.Info(IFCActivity.this,getString(R.string.txn_drc_select_prd_err));
                }
            }
        });
    }

    /**
     * Returns an item that carries only the product group code and name, with the first two
     * constructor arguments empty; with several rows the last one wins, and no rows or any
     * exception gives null.
     */
    private IFCItem getPrdGrpInfo(String strPrdCode){
        IFCItem ifcItem = null;
        try{
            Cursor cs = ifcDB.RetrievePrdGrpInfo(strPrdCode);

            if (cs.getCount() > 0) {
                    if (cs.moveToFirst()) {
                        do {
                            ifcItem = new IFCItem("", "",cs.getString(cs.getColumnIndexOrThrow("prd_grp_code")),
                            cs.getString(cs.getColumnIndexOrThrow("prd_grp_name")));
                        } while (cs.moveToNext());
                    }
            }
            cs.close();
            return ifcItem;
        }catch (Exception ex){
           ex.printStackTrace();
           return null;
        }
    }

}
