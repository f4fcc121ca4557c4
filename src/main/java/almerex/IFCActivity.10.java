/*
 * Drives an Android screen where each added product appears as an editable list row showing its
 * UOM, shelf, store, propose, batch, balance and expiry values. Row edits are written back onto
 * the IFCItem and handed to the activity's update methods. The row adapter reads the
 * ifc_shelf_mega, propose_view_only and view_ifc_call_card setup flags from cls_variable on every
 * bind, so those settings decide which controls a row shows. The static dtDtl table holds detail
 * rows keyed by product code, UOM and batch, and addedIfcItemList holds the same items for the
 * activity. The batch and delete handlers query dtDtl to reject duplicates and remove rows; when
 * temporary saving is allowed, a delete also clears the draft store.
 */
package almerex;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Editable;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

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
import java.util.HashMap;
import java.util.Iterator;

import revamp.EPActivityBase;
import torsalio.ISelectCustomerListener;
import torsalio.RetrieveDraftFragment;
import torsarel.UOMFilter;

/**
 * The activity is its own click and spinner-selection listener and receives customer-selection and
 * draft-retrieval callbacks; the fields below are the screen state the row adapter reads while
 * binding rows.
 */
public class IFCActivity extends EPActivityBase implements OnClickListener, OnItemSelectedListener,
        ISelectCustomerListener, RetrieveDraftFragment.RetrieveTaskCallBackListener {

    /**
     * Passed to cls_product.LoadPrdUom by the row adapter to build each row's UOM list.
     */
    private cls_txn_drc_new ifcDB;
    /**
     * A delete removes every element whose product code, UOM and batch all equal the deleted
     * item's, so several entries sharing that triple all go at once.
     */
    private ArrayList<IFCItem> addedIfcItemList = new ArrayList<>();

    /**
     * After a delete its transcript mode is set to NORMAL before the list is refreshed.
     */
    private ListView addedProductListView;

    /**
     * Empty or "K" shows each row's delete and copy buttons; any other value makes them INVISIBLE,
     * so they keep their space in the row layout.
     */
    private String strTxnStatus = "";
    /**
     * Compared with "E" when restoring the mega-shelf radios, though both branches set the same
     * checked state.
     */
    private String strMode = "";
    /**
     * When true, a row deletion also calls cls_txn_drc_new.removeDrcTmpDtl for each removed dtDtl
     * row.
     */
    private boolean bAllowTempSave;

    /**
     * Static, so it is shared by every instance of this activity; the batch check and delete look
     * up rows here by the prd_code, uom and batch columns.
     */
    public static cls_datatable dtDtl = new cls_datatable();
    /**
     * Replaced on every product-title tap; the close button dismisses whichever dialog this field
     * holds when it is pressed.
     */
    Dialog dlgImage;
    /**
     * Holds the most recently decoded product image, or null when no file path exists or decoding
     * yields nothing.
     */
    Bitmap imgPrdImage;

    /**
     * Binds one IFCItem per row. list and layoutVisibility are read by the same position, so
     * layoutVisibility needs an entry for every position in list or getView fails on the get call.
     */
    public class AddedIFCItemListAdapter extends BaseAdapter {
        private ArrayList<IFCItem> list = null;
        private ArrayList<Boolean> layoutVisibility = new ArrayList<>();
        private Context ctx;

        /**
         * Every control is re-bound and every listener is re-attached on each call, because a
         * recycled convertView still carries the previous item's text, visibility and handlers.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup arg2) {
            final IFCItem item = this.list.get(position);

            // The mega flag only picks the layout when a new view has to be inflated; a non-null
            // convertView is reused as it is.
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.frm_global_added_prd_list_item_mega, null);
                }
            } else {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.frm_global_added_prd_list_item_drc, null);
                }
            }

            Button lblNumber = (Button) convertView.findViewById(R.id.frm_global_added_prd_list_item_txtNumber);
            // Rows are numbered from one, so position 0 shows "1".
            int number = position + 1;
            lblNumber.setText(number + "");
            final LinearLayout lInfo1 = (LinearLayout) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_dtl_info1);
            final LinearLayout lInfo2 = (LinearLayout) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_dtl_info2);

            // Restores the remembered expand state, since a recycled view may still have the
            // previous row's panels open.
            if (this.layoutVisibility.get(position)) {
                lInfo1.setVisibility(View.VISIBLE);
                lInfo2.setVisibility(View.VISIBLE);
            } else {
                lInfo1.setVisibility(View.GONE);
                lInfo2.setVisibility(View.GONE);
            }

            // Tapping the number toggles both info panels together and stores the new state so the
            // row keeps it after scrolling away and back.
            lblNumber.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if (lInfo1 != null && lInfo2 != null) {
                        if (lInfo1.getVisibility() == View.GONE) {
                            lInfo1.setVisibility(View.VISIBLE);
                            lInfo2.setVisibility(View.VISIBLE);
                            layoutVisibility.set(position, true);
                        } else {
                            lInfo1.setVisibility(View.GONE);
                            lInfo2.setVisibility(View.GONE);
                            layoutVisibility.set(position, false);
                        }
                    }
                }
            });

            final EditText txtPrd = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtPrd);
            // The title reads "code - name" and is underlined across its whole length; tapping it
            // opens the product image dialog.
            Editable prdTitle = Editable.Factory.getInstance().newEditable(item.getPrdCode() + " - " + item.getPrdName());
            prdTitle.setSpan(new UnderlineSpan(), 0, prdTitle.length(), 0);
            txtPrd.setText(prdTitle);

            // Only H, M and L set a colour; any other code leaves whatever background the recycled
            // view already had.
            switch (item.getPrdHighlight()) {
                case "H":
                    txtPrd.setBackgroundColor(Color.parseColor("#FFC000"));
                    break;
                case "M":
                    txtPrd.setBackgroundColor(Color.parseColor("#D3DFA0"));
                    break;
                case "L":
                    txtPrd.setBackgroundColor(Color.WHITE);
                    break;
            }

            txtPrd.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A new dialog is built on each tap and stored in dlgImage.
                    dlgImage = new Dialog(ctx, R.style.dialog);
                    dlgImage.setContentView(R.layout.frm_mst_prd_detail_img);
                    ImageView imgBig = (ImageView) dlgImage.findViewById(R.id.frm_mst_prd_detail_img_imgPrd);
                    // An empty path skips decoding altogether; an empty path or a decode that
                    // yields null both fall back to the noimage drawable.
                    String imageFilePath = EchoPlusApp.getInstance().getProductCatalogDB().getProductImageFilePath(item.getPrdCode());
                    if (!imageFilePath.isEmpty()) {
                        imgPrdImage = BitmapFactory.decodeFile(imageFilePath);
                    } else {
                        imgPrdImage = null;
                    }

                    if (imgPrdImage != null) {
                        imgBig.setImageBitmap(imgPrdImage);
                    } else {
                        imgBig.setImageResource(R.drawable.noimage);
                    }

                    Button btnClose = (Button) dlgImage.findViewById(R.id.frm_mst_prd_detail_img_btnClose);
                    btnClose.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            dlgImage.dismiss();
                        }
                    });

                    dlgImage.show();
                }
            });

            // DRC Info
            // load data to spinner - UOM
            final Spinner spnUom = (Spinner) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_spnUom);
            // The spinner is disabled, so the UOM is shown but cannot be changed from the row.
            spnUom.setEnabled(false);
            cls_product.SpinnerDisabledUomAdapter adapterUOM1 = new cls_product.SpinnerDisabledUomAdapter(
                    ctx, android.R.layout.simple_list_item_1,
                    cls_product.LoadPrdUom(ifcDB, item.getPrdCode()));
            adapterUOM1
                    .setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

            spnUom.setAdapter(adapterUOM1);
            boolean uomFound = false;
            // Matching uses contains, so it is a substring test, and the loop does not stop at the
            // first hit; when several entries contain the item's UOM code, the last one is
            // selected.
            for (int i = 0; i < adapterUOM1.getCount(); i++) {
                if (((UOMFilter) adapterUOM1.getItem(i)).mText
                        .contains(item.getUomCode())) {
                    spnUom.setSelection(i, true);
                    uomFound = true;
                }
            }

            // update UOM to dropdownlist
            if (!uomFound) {
                // When no entry matched, an entry built from the item's own UOM code with "0.00"
                // is appended and selected so the row still shows its UOM.
                UOMFilter uom = new UOMFilter(item.getUomCode(), "0.00");
                adapterUOM1.add(uom);
                int uomPos = adapterUOM1.getPosition(uom);
                spnUom.setSelection(uomPos);
            }

            final EditText txtShelf = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtShelf);
            txtShelf.setText(item.getShelf());

            final EditText txtStore = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtStore);
            txtStore.setText(item.getStore());

            final EditText txtPropose = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtProp);
            txtPropose.setTextColor(Color.BLACK);
            final TextView tvPropViewOnly = (TextView) convertView.findViewById(R.id.frm_global_added_prd_list_item_tvPropViewOnly);

            RadioGroup rgShelf = (RadioGroup) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_rdoShelf);
            RadioButton rbYes = (RadioButton) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_rdoYes);
            RadioButton rbNo = (RadioButton) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_rdoNo);

            final String strIFCMegaShelf = cls_variable.retrieveSetupSettingValue("ifc_shelf_mega");
            // In mega mode the yes/no radio group replaces the UOM spinner and the shelf field.
            if (strIFCMegaShelf.equals("1")) {
                rgShelf.setVisibility(View.VISIBLE);
                spnUom.setVisibility(View.GONE);
                txtShelf.setVisibility(View.GONE);
            }

            // With propose_view_only set, the off-take value is shown read-only, and an empty
            // off-take displays as "0".
            if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                tvPropViewOnly.setVisibility(View.VISIBLE);
                if ("".equals(item.getOffTake())) {
                    tvPropViewOnly.setText("0");
                } else {
                    tvPropViewOnly.setText(item.getOffTake());
                }
            } else {
                tvPropViewOnly.setVisibility(View.GONE);
            }

            Log.e("", "" + item.getPropose());
            if ("".equals(item.getPropose())) {
                txtPropose.setText("");
            } else {
                txtPropose.setText(item.getPropose());
            }

            final EditText txtBatch = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtBatch);
            txtBatch.setText(item.getBatch());

            final EditText txtOpenBal = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtOpenBal);
            txtOpenBal.setText(item.getOpenBalance());

            final EditText txtA3M = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtA3M);
            txtA3M.setText(item.getAvg3MthQty());

            final TextView txt_a3m = (TextView) convertView.findViewById(R.id.txt_a3m);
            Log.e("4185", "" + item.getAvg3MthQty());
            // The null test comes first so equalsIgnoreCase and isEmpty are never called on null;
            // null, "0" and "" all display as "A3M: 0".
            if (item.getAvg3MthQty() == null) {
                txt_a3m.setText("A3M: " + "" + "0");
            } else if (item.getAvg3MthQty().equalsIgnoreCase("0") || item.getAvg3MthQty().isEmpty()) {
                txt_a3m.setText("A3M: " + "" + "0");
            } else {
                txt_a3m.setText("A3M: " + item.getAvg3MthQty());
            }

            final EditText txtLQty = (EditText) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_txtLQty);
            txtLQty.setText(item.getLastQty());

            final Button btnExpiry = (Button) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_btnExpiry);
            // An empty expiry date shows the txn_drc_ExpDate string as the button label instead.
            if (!"".equals(item.getExpDate())) {
                btnExpiry.setText(item.getExpDate());
            } else {
                btnExpiry.setText(ctx.getResources().getString(
                        R.string.txn_drc_ExpDate));
            }

            final ImageButton ifcCallCard = (ImageButton) convertView.findViewById(R.id.ifc_call_card);
            // Mega mode hides the call card even when view_ifc_call_card is "1".
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                ifcCallCard.setVisibility(View.GONE);
            } else if ("1".equals(cls_variable.retrieveSetupSettingValue("view_ifc_call_card"))) {
                ifcCallCard.setVisibility(View.VISIBLE);
            } else {
                ifcCallCard.setVisibility(View.GONE);
            }

            // Runs on both gaining and losing focus: the caret moves to the end, a lone "0" is
            // cleared on entry so typing replaces it, and the current text is saved through
            // updateIFCData every time. The propose or off-take display is then re-read from the
            // item, so it shows the item as it stands after updateIFCData has run.
            txtShelf.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText shelf = (EditText) v;
                    if (shelf.getText().toString().length() > 0) {
                        shelf.setSelection(shelf.getText().toString().length());
                    }
                    if (hasFocus && "0".equals(shelf.getText().toString())) {
                        shelf.setText("");
                    }
                    item.setShelf(shelf.getText().toString());
                    updateIFCData(item);

                    if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                        tvPropViewOnly.setVisibility(View.VISIBLE);
                        if ("".equals(item.getOffTake())) {
                            tvPropViewOnly.setText("0");
                        } else {
                            tvPropViewOnly.setText(item.getOffTake());
                        }
                    } else {
                        tvPropViewOnly.setVisibility(View.GONE);

                        if ("".equals(item.getPropose())) {
                            txtPropose.setText("");
                        } else {
                            txtPropose.setText(item.getPropose());
                        }
                    }
                }
            });

            txtStore.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText store = (EditText) v;
                    if (store.getText().toString().length() > 0) {
                        store.setSelection(store.getText().toString().length());
                    }
                    if (hasFocus && "0".equals(store.getText().toString())) {
                        store.setText("");
                    }
                    item.setStore(store.getText().toString());
                    updateIFCData(item);

                    // Unlike the shelf handler, the store handler leaves the propose and off-take
                    // displays untouched in mega mode.
                    if (!"1".equals(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                        if ("1".equals(cls_variable.retrieveSetupSettingValue("propose_view_only"))) {
                            tvPropViewOnly.setVisibility(View.VISIBLE);
                            if ("".equals(item.getOffTake())) {
                                tvPropViewOnly.setText("0");
                            } else {
                                tvPropViewOnly.setText(item.getOffTake());
                            }
                        } else {
                            tvPropViewOnly.setVisibility(View.GONE);

                            if ("".equals(item.getPropose())) {
                                txtPropose.setText("");
                            } else {
                                txtPropose.setText(item.getPropose());
                            }
                        }
                    }
                }
            });

            // Saves through updateProposeValue rather than updateIFCData, and does not touch the
            // off-take label.
            txtPropose.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    EditText propose = (EditText) v;
                    if (propose.getText().toString().length() > 0) {
                        propose.setSelection(propose.getText().toString().length());
                    }
                    if (hasFocus && "0".equals(propose.getText().toString())) {
                        propose.setText("");
                    }
                    item.setPropose(propose.getText().toString());
                    updateProposeValue(item);
                }
            });

            // When focus is lost and the batch text has changed, dtDtl is searched for a row with
            // the same product code and UOM and the new batch. For example, changing P1/CTN from
            // batch A to B while a P1/CTN/B row exists shows the duplicate warning, puts A back in
            // the field and returns without saving. When focus is gained, or the text is
            // unchanged, the check is skipped and the value is written through. updateBatchValue
            // receives the previous batch along with the item. Any exception is printed and
            // swallowed.
            txtBatch.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    try {
                        EditText batch = (EditText) v;
                        String prevBatch = item.getBatch();

                        if (!hasFocus) {
                            if (!prevBatch.equals(batch.getEditableText().toString())) {
                                HashMap<String, String> condition = new HashMap<>();
                                condition.put("prd_code", item.getPrdCode());
                                condition.put("uom", item.getUomCode());
                                condition.put("batch", batch.getEditableText().toString());

                                cls_datatable.cls_datarow[] drow = dtDtl.select(condition);
                                if (drow.length > 0) {
                                    cls_dialog.Warning(IFCActivity.this, getString(R.string.strDuplicateProduct));
                                    batch.setText(item.getBatch());
                                    return;
                                }
                            }
                        }

                        item.setBatch(batch.getText().toString());
                        updateBatchValue(item, prevBatch);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            btnExpiry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A fresh listener is built on each click. DatePicker reports a zero-based
                    // month, which Calendar.MONTH also uses, so the value is copied straight
                    // across. The date formatted by cls_format.formatShortDate goes to the button,
                    // to the item and, through updateData, to dtDtl.
                    DatePickerDialog.OnDateSetListener datePickerExpiry = new DatePickerDialog.OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            final Calendar expiryDateCalendar = Calendar.getInstance();
                            expiryDateCalendar.set(Calendar.YEAR, year);
                            expiryDateCalendar.set(Calendar.MONTH, monthOfYear);
                            expiryDateCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            final String strToDate = cls_format.formatShortDate(expiryDateCalendar.getTime());
                            ((Button) v).setText(strToDate);
                            item.setExpDate(strToDate);
                            updateData(strToDate, item, dtDtl);
                        }
                    };

                    // With no expiry date yet, the picker opens on today. Otherwise the stored
                    // value is parsed as yyyy-MM-dd; if parsing fails, the stack trace is printed
                    // and no picker opens.
                    if ("".equals(item.getExpDate())) {
                        Calendar dt = Calendar.getInstance();
                        DatePickerDialog dateDialog = new DatePickerDialog(ctx, datePickerExpiry, dt.get(Calendar.YEAR), dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
                        dateDialog.show();
                    } else {
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                        Date dateObj = null;
                        try {
                            dateObj = date.parse(item.getExpDate());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateObj);
                            DatePickerDialog datedialog = new DatePickerDialog(ctx, datePickerExpiry,
                                    cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                            datedialog.show();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            // Opens the call card dialog for this row's item; the button is only visible under the
            // rules above.
            ifcCallCard.setOnClickListener(new OnClickListener() {
                public void onClick(View arg0) {
                    showIFCCallCardDialog(item);
                }
            });

            ImageButton btnDelete = (ImageButton) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_btnDelete);

            // Mega mode always hides the delete button; otherwise it follows the same status rule
            // as the copy button.
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                btnDelete.setVisibility(View.GONE);
            } else {
                if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
                    btnDelete.setVisibility(View.VISIBLE);
                } else {
                    btnDelete.setVisibility(View.INVISIBLE);
                }
            }
            btnDelete.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // A row with an empty product code cannot be matched in dtDtl, so the tap does
                    // nothing.
                    if (item.getPrdCode().length() <= 0) {
                        return;
                    }
                    // Need to delete from dtDtl table
                    HashMap<String, String> condition = new HashMap<String, String>();
                    condition.put("prd_code", item.getPrdCode());
                    condition.put("uom", item.getUomCode());
                    condition.put("batch", item.getBatch());

                    // Every dtDtl row matching the product code, UOM and batch is removed. When
                    // temporary saving is allowed, each one is also removed from the draft store;
                    // a failure there is only logged, and the row stays removed in memory.
                    cls_datatable.cls_datarow[] drow = dtDtl.select(condition);
                    if (drow.length > 0) {
                        for (int i = 0; i <= drow.length - 1; i++) {
                            dtDtl.remove(drow[i]);
                            if (bAllowTempSave) {
                                try {
                                    cls_txn_drc_new.removeDrcTmpDtl(drow[i]);
                                } catch (Exception ex) {
                                    Log.d("IFCActivity", "btnDelete error:" + ex.toString());
                                }
                            }
                        }
                    }

                    // The adapter's list drops the entry at the position captured when the row was
                    // bound. addedIfcItemList then drops every entry matching the same triple. The
                    // transcript mode is set to NORMAL, and the product group spinner and summary
                    // list are rebuilt from the remaining items.
                    AddedIFCItemListAdapter.this.list.remove(position);
                    Iterator<IFCItem> iter = addedIfcItemList.iterator();
                    while (iter.hasNext()) {
                        IFCItem iteratorItem = iter.next();
                        if (item.getPrdCode().equals(iteratorItem.getPrdCode())
                                && item.getUomCode().equals(iteratorItem.getUomCode())
                                && item.getBatch().equals(iteratorItem.getBatch())) {
                            iter.remove();
                        }
                    }

                    addedProductListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
                    refreshProductGroupSpinner();
                    refreshIFCSummaryListView();
                }
            });

            ImageButton cpBtn = (ImageButton) convertView.findViewById(R.id.frm_global_added_prd_list_item_drc_cp);
            // Hidden in mega mode; otherwise shown or made INVISIBLE by transaction status in the
            // same way as delete.
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                cpBtn.setVisibility(View.GONE);
            } else {
                if (strTxnStatus.isEmpty() || strTxnStatus.equals("K")) {
                    cpBtn.setVisibility(View.VISIBLE);
                } else {
                    cpBtn.setVisibility(View.INVISIBLE);
                }
            }

            // Sets the propose value to zero, both on the item and in the field, and saves it
            // through updateProposeValue.
            cpBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    item.setPropose(0);
                    txtPropose.setText("0");
                    updateProposeValue(item);
                }
            });

            // The item is stored as the tag so the click handler can read it back. The handler
            // sets both radio states by hand to keep the pair exclusive.
            rbNo.setTag(item);
            // Choosing No copies the opening balance into propose, clears the mega-shelf flag and
            // saves the item through updateIFCData.
            OnClickListener rbNoClickListener = new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    rbYes.setChecked(false);
                    rbNo.setChecked(true);

                    item.setPropose(item.getOpenBalance());
                    txtPropose.setText(item.getPropose());

                    IFCItem item = (IFCItem) rbNo.getTag();
                    item.setMegaShelf(false);
                    updateIFCData(item);
                }
            };
            rbNo.setOnClickListener(rbNoClickListener);

            rbYes.setTag(item);
            // Choosing Yes sets propose to "0", sets the mega-shelf flag and saves the item
            // through updateIFCData.
            rbYes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    rbYes.setChecked(true);
                    rbNo.setChecked(false);
                    item.setPropose("0");
                    txtPropose.setText(item.getPropose());

                    IFCItem item = (IFCItem) rbYes.getTag();
                    item.setMegaShelf(true);
                    updateIFCData(item);
                }
            });

            // In mega mode the radios are restored from the item's mega-shelf flag, so a recycled
            // row shows this item's choice; the "E" branch and the other branch give the same
            // result.
            if ("1".equalsIgnoreCase(cls_variable.retrieveSetupSettingValue("ifc_shelf_mega"))) {
                if ("E".equals(strMode)) {
                    if (item.getMegaShelf()) {
                        rbYes.setChecked(true);
                        rbNo.setChecked(false);
                    } else {
                        rbNo.setChecked(true);
                        rbYes.setChecked(false);
                    }
                } else {
                    if (item.getMegaShelf()) {
                        rbYes.setChecked(true);
                        rbNo.setChecked(false);
                    } else {
                        rbNo.setChecked(true);
                        rbYes.setChecked(false);
                    }
                }
            }

            // Returns the same view passed in, or the newly inflated one, now bound to this item.
            return convertView;
        }
    }
}
