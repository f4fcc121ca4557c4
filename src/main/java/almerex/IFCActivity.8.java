/*
 * Drives an Android screen for recording product counts at a customer. It restores or creates a
 * draft header for the current customer, turns barcode scans into a selected product with its
 * units of measure, and offers a quick-edit dialog for stepping through the products already
 * added. The header row lives in dtTmpHdr and the detail rows in the static dtDtl, and both are
 * kept in step with temporary tables through cls_txn_drc_new. A scan comes back through
 * onActivityResult and is looked up by barcode; it either fills the product field at once or goes
 * through a picker dialog first. In the quick-edit dialog, shelf and store entries recompute the
 * proposed quantity from the item's open balance, and each Update button writes the on-screen
 * values back to the item and persists them before another item is shown.
 */
package almerex;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import alretec.cls_product;

import beldetix.cls_gen_txn_no;

import dramerio.cls_datatable;
import ralnoria.cls_txn_drc_new;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsalio.cls_menu_new;
import torsarel.UOMFilter;

public class IFCActivity extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener, ISelectCustomerListener, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * Detail rows shared across the class through a static field; onRetrieveDraft reads its size
     * to decide whether the summary list and product-group spinner need refreshing.
     */
    public static cls_datatable dtDtl = new cls_datatable();
    private ListView addedProductListView;//added product preview list
    private cls_txn_drc_new ifcDB;
    /**
     * Item being edited in the quick-edit dialog; the proposed-quantity recompute and the expiry
     * date picker both read or write this field rather than a local copy, so it must point at the
     * item currently shown.
     */
    private IFCItem selIFCItem;//global used to store current IFC OBJECT in list
    private Spinner  spnSummUom;
    private String strCustCode = "", strContCode = "",  strContName = "", strVisitID = "";
    /**
     * intCurIndex is the position in the quick-edit list and must stay below that list's size,
     * because Close and Next index both item lists with it.
     */
    private int intCurIndex = 0,intLineNo = 0;//quick edit current selected index
    /**
     * Draft header rows; onRetrieveDraft and onCancel add at most one row built from the customer
     * fields when a header is needed.
     */
    public cls_datatable dtTmpHdr = new cls_datatable();
    /**
     * Matches from the most recent barcode lookup; the picker dialog's click handler indexes into
     * this list by row position.
     */
    private ArrayList<IFCItem> bardcodeResultList = new ArrayList<IFCItem>();
    private String prdCode = "", prdName = "";
    /**
     * When true, the shelf and store listeners leave the proposed field alone instead of
     * recomputing it.
     */
    private boolean bIFCProposedViewMode;

    /**
     * List adapter that gives each row a stable id equal to the label's index in the list it was
     * built from.
     */
    private class StableArrayAdapter extends ArrayAdapter<String> {
        /**
         * Label-to-index map filled once in the constructor; if two labels are equal, the later
         * index overwrites the earlier one, so both rows report the same id.
         */
        HashMap<String, Integer> mIdMap = new HashMap<String, Integer>();
        public StableArrayAdapter(Context context, int textViewResourceId,
                                  List<String> objects) {
            super(context, textViewResourceId, objects);
            for (int i = 0; i < objects.size(); ++i) {
                mIdMap.put(objects.get(i), i);
            }
        }

        @Override
        public long getItemId(int position) {
            String item = getItem(position);
            return mIdMap.get(item);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    @Override
    public void onRetrieveDraft() {
        // Draft rows for the current customer; only the first row is used.
        ArrayList<cls_datatable.cls_datarow> list = cls_txn_drc_new.getDrcTmpHdrDtl(strCustCode);
        if(list.size() > 0 && !cls_gen_txn_no.isTxnSaved ) {
            cls_datatable.cls_datarow row = list.get(0);
            String custCode = row.get("cust_code");
            String contCode = row.get("cont_code");
            String custName = row.get("cust_name");
            String contName = row.get("cont_name");

            // The draft row is added to the header table as it is, before any time-in starts, so
            // the header matches the stored draft.
            dtTmpHdr.add(row);
            //start process for customer
            if( !"".equals(custCode) ) {
                // Time-in for the draft's customer starts only when the draft belongs to a
                // different customer or contact than the one now on screen; the same pair goes
                // straight on to loading details.
                if(!custCode.equals(strCustCode) || !contCode.equals(strContCode)) {
                    cls_menu_new.getClsModules().startTimeInForCustomer(custCode, custName, contCode, contName,this,this, strVisitID);
                }
            }
        } else if( dtTmpHdr.getRowSize() == 0 && !"".equals(strCustCode)){
            // The new header carries only customer code, contact code and contact name; the
            // customer name is not set here.
            cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
            dr.set("cust_code", strCustCode);
            dr.set("cont_code", strContCode);
            dr.set("cont_name", strContName);
            dtTmpHdr.add(dr);

            // Writes the freshly built header so the temporary table has a header row for later
            // detail rows.
            cls_txn_drc_new.insertDrcTxnHdr(dtTmpHdr);
        }

        // Details load in every branch, but the list and spinner refresh only when at least one
        // detail row came back, so an empty draft leaves the views unchanged.
        loadTmpDRCDtl();
        if(dtDtl.getRowSize() > 0 ){
            refreshIFCSummaryListView();
            refreshProductGroupSpinner();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode){
            // barcode scanner result
            case 1008:
                if (resultCode == Activity.RESULT_OK) {
                    // A successful scan returns its text under the SCAN_RESULT extra.
                    String contents = data.getStringExtra("SCAN_RESULT");
                    showBarcodeScannedResult(contents);
                }
                break;
        }
    }

    private void showBarcodeScannedResult(String contents) {
        // Any failure during lookup or display is printed and swallowed, so a failed scan leaves
        // the screen unchanged rather than closing the activity.
        try{
            EditText scannerInput = (EditText) findViewById(R.id.scanner_input);

            ArrayList<IFCItem> list = ifcDB.RetrievePrdByBarcode(contents);
            // Kept in the field because the picker dialog's click handler reads from it later by
            // position.
            bardcodeResultList = list;
            if(list != null) {
                // Several matches open a picker, exactly one fills the product at once, and an
                // empty or null result marks the scanner input with a "Barcode not found" error
                // and a close icon on the left.
                if(list.size()> 1) {
                    showCustomerDialog(bardcodeResultList);
                } else if(bardcodeResultList.size() == 1) {
                    updateManualPrd( bardcodeResultList.get(0) );
                } else {
                    scannerInput.setError("Barcode not found");
                    scannerInput.setCompoundDrawablesWithIntrinsicBounds (R.drawable.grey_close_btn,0, R.drawable.scanner, 0);
                }
            } else {
                scannerInput.setError("Barcode not found");
                scannerInput.setCompoundDrawablesWithIntrinsicBounds (R.drawable.grey_close_btn,0, R.drawable.scanner, 0);
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onCancel() {
        //clear temp table
        try {
            // A failure while clearing is ignored, so the header rebuild and reload below still
            // run.
            cls_txn_drc_new.clearDrcTmpTable();
        }catch (Exception e){}

        //rebuild header from the current customer values.
        if(!"".equals(strCustCode)) {
            // The old header rows are dropped first so the rebuilt header is the only row; with no
            // customer code, no header is written at all.
            dtTmpHdr.clear();
            cls_datatable.cls_datarow dr = dtTmpHdr.newRow();
            dr.set("cust_code", strCustCode);
            dr.set("cont_code", strContCode);
            dr.set("cont_name", strContName);
            dtTmpHdr.add(dr);
            cls_txn_drc_new.insertDrcTxnHdr(dtTmpHdr);
        }
        getDRCDetailByPrevTxnNo();
    }

    /**
     * Builds one label per product in list order, so a clicked row position maps straight back to
     * the same index in bardcodeResultList, which is the list this method is given.
     */
    private void showCustomerDialog(ArrayList<IFCItem> list) {
        ArrayList<String> lsViewPrd = new ArrayList<String>();
        final Dialog dialog = new Dialog(this);
        dialog.setTitle(getString(R.string.mst_cust_title));
        // No title bar is requested for the window, so the title set above is not shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getLayoutInflater().inflate(R.layout.barcode_select_customer_layout, null);
        ListView lv = (ListView) view.findViewById(R.id.customer_list);

        for (IFCItem items : list) {
            String strLabel =  items.getPrdCode()+ " - " + items.getPrdName();
            lsViewPrd.add(strLabel);
        }

        StableArrayAdapter adapter = new StableArrayAdapter(getApplicationContext(),
                R.layout.cust_list_view, lsViewPrd);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view,
                                    int position, long id) {

                // Picking a row fills the product field from the matching barcode result and
                // closes the picker.
                updateManualPrd( bardcodeResultList.get(position) );
                dialog.dismiss();
            }
        });
        // The list is made non-focusable, so focus does not stay on the list after a row is
        // tapped.
        lv.setFocusable(false);
        dialog.setContentView(view);
        dialog.show();
    }

    /**
     * Fills the product search box with "code - name", remembers the code and name in fields, and
     * rebuilds the unit-of-measure spinner for that product.
     */
    protected void updateManualPrd(IFCItem item) {
        AutoCompleteTextView searchAutoComplete = (AutoCompleteTextView) findViewById(R.id.frm_global_added_footer_drc_actxtPrd);
        searchAutoComplete.setText( item.getPrdCode() +" - " + item.getPrdName() );
        prdCode = item.getPrdCode();
        prdName = item.getPrdName();

        spnSummUom = (Spinner) findViewById(R.id.frm_global_added_footer_drc_spnUom);

        // Units come from cls_product.LoadPrdUom for this product code, so the spinner always
        // matches the product just chosen.
        ArrayAdapter<UOMFilter> uomAdatper = new ArrayAdapter<UOMFilter>(this, android.R.layout.simple_list_item_1, cls_product.LoadPrdUom(ifcDB, item.getPrdCode()));
        uomAdatper.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnSummUom.setAdapter(uomAdatper);
    }

    /**
     * Opens a modal dialog for editing shelf, store, proposed quantity, batch and expiry, one
     * added product at a time, starting with the first. The argument supplies line numbers on
     * Close, while the items edited come from the list view's adapter.
     */
    private void showIFCQuickEdit( final ArrayList<IFCItem> IFCAddedItems1 ) {
        // Both counters are reset on every open, so the dialog always starts at the first product.
        intCurIndex = 0;
        intLineNo = 0;
        // A null or empty argument shows no dialog at all.
        if (IFCAddedItems1 != null && IFCAddedItems1.size() > 0) {
            Adapter tmpThisAdapter = addedProductListView.getAdapter();
            ArrayList<IFCItem> viewIFCArrayItems = new ArrayList<IFCItem>();
            IFCItem viewIFCItems;

            // Copies the items currently shown in the added-products list, so the dialog edits the
            // same objects the list displays.
            for (int i = 0; i < tmpThisAdapter.getCount(); i++) {
                viewIFCItems = (IFCItem) tmpThisAdapter.getItem(i);
                viewIFCArrayItems.add(viewIFCItems);
            }
            final ArrayList<IFCItem> IFCAddedItems = viewIFCArrayItems;
            // Item count used by Next to wrap back to the first item.
            final int intMaxIndex= IFCAddedItems.size();

            selIFCItem = IFCAddedItems.get(0);

            final Dialog dialog = new Dialog(this);
            dialog.setTitle(getString(R.string.mst_cust_title));
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            final View view = getLayoutInflater().inflate(R.layout.ifc_quick_item_edit_layout, null);
            // Loads the first item into the form; -1 means nothing is saved first.
            UpdateQuickEditView(view , selIFCItem, -1);

            final Spinner spnQckPrdSelect = (Spinner) view.findViewById(R.id.spn_quick_prd);

            final EditText etShelf = (EditText) view.findViewById(R.id.etShelf);
            final EditText etStore = (EditText) view.findViewById(R.id.etStore);
            final EditText etProp = (EditText) view.findViewById(R.id.etProp);
            final EditText etBatch = (EditText) view.findViewById(R.id.etBatch);
            final Button btnExpiry = (Button) view.findViewById(R.id.btn_expiry);

            // Touching a field that holds "0" clears it so the user can type a new count straight
            // away.
            etShelf.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (((EditText) v).getText().toString().compareTo("0") == 0) ((EditText) v).setText("");
                    return false;
                }
            });

            // As shelf text changes, proposed = open balance − (shelf + store), floored at 0; for
            // example, a balance of 10 with shelf 3 and store 4 gives 3, while shelf 8 and store 5
            // gives −3, shown as "0".
            etShelf.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!bIFCProposedViewMode) {
                        // Skipped when the shelf text becomes empty; the proposed field keeps its
                        // last value until a digit is entered or focus leaves and "0" is restored.
                        if (s.length() != 0) {
                            int intShelf = 0, intStore = 0,inttotalProp = 0;

                            try {
                                // Text that does not parse, such as a lone minus sign, counts as
                                // 0, so the recompute never stops on bad input.
                                intShelf = Integer.parseInt(etShelf.getText().toString().trim());
                            } catch (Exception t) {
                                intShelf = 0;
                                t.printStackTrace();
                            }
                            try {
                                intStore = Integer.parseInt(etStore.getText().toString().trim());
                            } catch (Exception t) {
                                intStore = 0;
                                t.printStackTrace();
                            }

                            // Uses the open balance of selIFCItem, so this is correct only while
                            // that field holds the item now in the form.
                            inttotalProp = selIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);
                            if (inttotalProp < 0) {
                                etProp.setText("0");
                            } else {
                                etProp.setText(String.valueOf(inttotalProp));
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            etShelf.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Gaining focus clears a "0" for typing; losing focus with an empty field puts
                    // "0" back, so a field is never left blank for the save.
                    if (hasFocus == true) {
                        if (((EditText) v).getText().toString().compareTo("0") == 0) {
                            ((EditText) v).setText("");
                        }
                    } else {
                        if (((EditText) v).getText().toString().compareTo("") == 0) {
                            ((EditText) v).setText("0");
                        }
                    }
                }
            });

            // A view keeps one touch listener, so this one takes the place of the clear-on-touch
            // listener set above; touching the shelf field recomputes the proposed quantity
            // instead of clearing a "0".
            etShelf.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (!bIFCProposedViewMode) {
                        if (etShelf.getText().length() != 0) {
                            int intShelf = 0, intStore = 0, inttotalProp = 0;

                            try {
                                intShelf = Integer.parseInt(etShelf.getText().toString().trim());
                            } catch (Exception t) {
                                intShelf = 0;
                                t.printStackTrace();
                            }
                            try {
                                intStore = Integer.parseInt(etStore.getText().toString().trim());
                            } catch (Exception t) {
                                intStore = 0;
                                t.printStackTrace();
                            }

                            inttotalProp = selIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);
                            if (inttotalProp < 0) {
                                etProp.setText("0");
                            } else {
                                etProp.setText(String.valueOf(inttotalProp));
                            }
                        }
                    }
                    return false;
                }
            });

            // Same clear-on-touch rule as the shelf field.
            etStore.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (((EditText) v).getText().toString().compareTo("0") == 0) {
                        ((EditText) v).setText("");
                    }
                    return false;
                }
            });

            etStore.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == true) {
                        if (((EditText) v).getText().toString().compareTo("0") == 0) {
                            ((EditText) v).setText("");
                        }
                    } else {
                        if (((EditText) v).getText().toString().compareTo("") == 0) {
                            ((EditText) v).setText("0");
                        }
                    }
                }
            });

            // Like the shelf field, this takes the place of the earlier store touch listener and
            // recomputes the proposed quantity with the same formula.
            etStore.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    if (!bIFCProposedViewMode) {
                        if (etStore.getText().length() != 0) {
                            int intShelf = 0, intStore = 0, inttotalProp = 0;

                            try {
                                intShelf = Integer.parseInt(etShelf.getText().toString().trim());
                            } catch (Exception t) {
                                intShelf = 0;
                                t.printStackTrace();
                            }
                            try {
                                intStore = Integer.parseInt(etStore.getText().toString().trim());
                            } catch (Exception t) {
                                intStore = 0;
                                t.printStackTrace();
                            }

                            inttotalProp = selIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);
                            if (inttotalProp < 0) {
                                etProp.setText("0");
                            } else {
                                etProp.setText(String.valueOf(inttotalProp));
                            }
                        }
                    }
                    return false;
                }
            });

            // Same recompute as the shelf watcher; the two together keep the proposed value
            // current whichever count is typed.
            etStore.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!bIFCProposedViewMode) {
                        if (s.length() != 0) {
                            int intShelf = 0, intStore = 0, inttotalProp = 0;

                            try {
                                intShelf = Integer.parseInt(etShelf.getText().toString().trim());
                            } catch (Exception t) {
                                intShelf = 0;
                                t.printStackTrace();
                            }
                            try {
                                intStore = Integer.parseInt(etStore.getText().toString().trim());
                            } catch (Exception t) {
                                intStore = 0;
                                t.printStackTrace();
                            }

                            inttotalProp = selIFCItem.getOpenBalanceInInteger() - (intShelf + intStore);
                            if (inttotalProp < 0) {
                                etProp.setText("0");
                            } else {
                                etProp.setText(String.valueOf(inttotalProp));
                            }
                        }
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });

            // The proposed field has only focus handling; typing here is never overwritten until
            // shelf or store changes again.
            etProp.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus == true) {
                        if (((EditText) v).getText().toString().compareTo("0") == 0) {
                            ((EditText) v).setText("");
                        }
                    } else {
                        if (((EditText) v).getText().toString().compareTo("") == 0) {
                            ((EditText) v).setText("0");
                        }
                    }
                }
            });

            // Labels are numbered from 1 in list order, so spinner position i is item i of the
            // adapter-based list.
            List<String> list = new ArrayList<String>();
            int indexX=1;
            for (IFCItem item : IFCAddedItems) {
                list.add("( " + indexX + " ) " + item.getPrdCode() + " - " + item.getPrdName());
                indexX++;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, list);
            adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            spnQckPrdSelect.setAdapter(adapter);
            // Choosing a product in the spinner only switches the form to it; values typed for the
            // previous item are not saved on this path.
            spnQckPrdSelect.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View selectedView, int position, long id) {
                    intCurIndex = position;
                    selIFCItem = IFCAddedItems.get(position);
                    UpdateQuickEditView(view, selIFCItem, -1);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });

            Button btnUpdateClose = (Button) view.findViewById(R.id.btn_update_close);
            btnUpdateClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Reads the line number from the argument list but edits the adapter-based
                    // item, both at intCurIndex; the two lists must therefore share the same order
                    // and size.
                    IFCItem thisIFCITEM = IFCAddedItems1.get(intCurIndex);

                    // Line numbers count from 1, so line "3" gives record 2; only whether the
                    // value equals -1 matters below, so line "0" gives -1 and skips the save. A
                    // non-numeric line number throws here.
                    int recordNumber = Integer.parseInt(thisIFCITEM.getLineNo()) - 1;
                    selIFCItem = IFCAddedItems.get(intCurIndex);

                    // Saves the form into the item before the dialog closes.
                    UpdateQuickEditView(view, selIFCItem, recordNumber);
                    UpdateViewAfterClose(dialog);
                }
            });

            Button btnUpdateNext = (Button) view.findViewById(R.id.btn_update_next);
            View.OnClickListener nextClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the line number is not numeric, the parse exception is printed and the
                    // form stays on the current item with nothing saved.
                    try {
                        //update first
                        selIFCItem = IFCAddedItems.get(intCurIndex);
                        // Saving comes first, while the form still shows the current item;
                        // switching first would write its values onto the next item.
                        int recordNumber = Integer.parseInt(selIFCItem.getLineNo()) - 1;
                        UpdateQuickEditView(view, selIFCItem, recordNumber);

                        //prepare to next, wrapping to the first item
                        intCurIndex = intCurIndex >= intMaxIndex-1? 0: intCurIndex + 1;
                        // Moves the spinner to match, so its label agrees with the form; with 3
                        // items, index 2 wraps to 0.
                        spnQckPrdSelect.setSelection(intCurIndex);
                        selIFCItem = IFCAddedItems.get(intCurIndex);
                        // Loads the next item with -1, so its stored values are shown without
                        // another save.
                        UpdateQuickEditView(view, selIFCItem, -1);
                    } catch (NumberFormatException e){
                        e.printStackTrace();
                    }
                }
            };
            btnUpdateNext.setOnClickListener(nextClickListener);

            Button btnUpdateCancel = (Button) view.findViewById(R.id.btn_update_cancel);
            btnUpdateCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close only, no update
                    UpdateViewAfterClose(dialog);
                }
            });
            // Opens a date picker on the item's current expiry date, or on today when none is set.
            btnExpiry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    DatePickerDialog.OnDateSetListener datePickerExpiry = new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            // The picker's month is zero-based like Calendar's, so the values pass
                            // straight through without adjustment.
                            Calendar expiryDateCalendar = Calendar.getInstance();
                            expiryDateCalendar.set(Calendar.YEAR, year);
                            expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
                            ((Button) v).setText(strToDate);
                            // Stores the formatted date on selIFCItem at once, as well as on the
                            // button, so it is set even before any Update.
                            selIFCItem.setExpDate(strToDate);
                        }
                    };

                    // An empty expiry opens the picker on today's date.
                    if ("".equals(selIFCItem.getExpDate())) {
                        Calendar dt = Calendar.getInstance();
                        new DatePickerDialog(IFCActivity.this, datePickerExpiry, dt.get(Calendar.YEAR), dt.get(Calendar.MONTH),
                                dt.get(Calendar.DAY_OF_MONTH)).show();
                    } else {
                        // A stored date is read as yyyy-MM-dd; if it does not parse, the error is
                        // printed and no picker opens.
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date dateObj = date.parse(selIFCItem.getExpDate());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateObj);
                            DatePickerDialog datedialog = new DatePickerDialog(IFCActivity.this, datePickerExpiry, cal.get(Calendar.YEAR),
                                    cal.get(Calendar.MONTH),
                                    cal.get(Calendar.DAY_OF_MONTH));
                            datedialog.show();

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });


            dialog.setContentView(view);
            // The dialog cannot be dismissed with Back or an outside tap, so it closes only
            // through the Close or Cancel buttons.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
    }

    protected void UpdateQuickEditDTL(){
    }

    /**
     * With recordNumber other than -1, it first copies the five form fields into the given item
     * and persists them; it then loads that item's values into the form. The title shows
     * intCurIndex + 1 and reads the field selIFCItem, which every caller passes in as selIFCItem2.
     */
    private void UpdateQuickEditView(View view, IFCItem selIFCItem2, int recordNumber ) {
        TextView tvTitle = (TextView) view.findViewById(R.id.ifc_quick_selected_prd_name);
        final EditText etShelf = (EditText) view.findViewById(R.id.etShelf);
        final EditText etStore = (EditText) view.findViewById(R.id.etStore);
        final EditText etProp = (EditText) view.findViewById(R.id.etProp);
        final EditText etBatch = (EditText) view.findViewById(R.id.etBatch);
        final Button btnExpiry = (Button) view.findViewById(R.id.btn_expiry);

        // save the edited values back before showing the item
        if(recordNumber != -1){
            // The expiry is saved from the button's text, so the text shown on the button is the
            // value stored.
            selIFCItem2.setExpDate(btnExpiry.getText().toString().trim());
            selIFCItem2.setShelf(etShelf.getText().toString().trim());
            selIFCItem2.setStore(etStore.getText().toString().trim());
            selIFCItem2.setPropose(etProp.getText().toString().trim());
            selIFCItem2.setBatch(etBatch.getText().toString().trim());

            // Persisting happens only on a save call, so switching items through the spinner never
            // writes to storage.
            updateIFCDataQuickEdit( selIFCItem2 );
            updateProposeValue(selIFCItem2);
        }

        btnExpiry.setText(selIFCItem2.getExpDate());
        // Setting shelf and store fires their text watchers and recomputes proposed; etProp is set
        // last, so the item's stored proposed value wins over that recomputed value.
        etShelf.setText(selIFCItem2.getShelf());
        etStore.setText(selIFCItem2.getStore());
        etProp.setText(selIFCItem2.getPropose());
        etBatch.setText(selIFCItem2.getBatch());
        // Focus goes to the shelf field, the first count the user is expected to enter.
        etShelf.requestFocus();
        tvTitle.setText("( " + (intCurIndex + 1) + " ) " + selIFCItem.getPrdCode() + " - " + selIFCItem.getPrdName());
    }
}
