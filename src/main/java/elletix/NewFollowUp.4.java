package elletix;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

/**
 * Screen for reviewing a customer's receivables and recording follow-up feedback. One onClick
 * handles every button through a switch on the view id, and most cases build and show their own
 * dialog.
 */
public class NewFollowUp extends EPActivityBase implements OnClickListener,
        OnItemSelectedListener, Comparator<HashMap<Object, String>> {
    /**
     * Static, so the company code outlives this screen instance. The feedback header dialog reads
     * it for its title and the company column it writes.
     */
    public static String strSelectedCompanyCode = "";
    /**
     * Read once, when the class loads. A currency change in the AR database is not seen until the
     * process restarts.
     */
    public static final String currency_code = EchoPlusApp.getInstance().getARDB().getCurrencyCode();

    ListView lvArCollection;
    Spinner spMonth, spYear;
    Button btnFilter, btnSummary, btnConfirm, btnAddToColList,
            btnFeedbackUpdate, btnSearch;
    ImageButton btnFollowUpSummary, btnDelete, btnScanBarcode;

    LinearLayout llHiderLayout;
    TextView lbCollectionNo;

    String strSelectedCst;
    TextView tvSummaryTotal, tvSummaryAmount, tvSummaryOutstanding, tvSummaryCollection;
    Boolean isKIV;
    /**
     * Set once a collection number exists for the current session, so Add to Collection List does
     * not create a second one. Delete clears it again.
     */
    boolean txn_no_create;
    AutoCompleteTextView actvCustomer;
    ImageView imgCalendar, imgCalendarClear, ivAdditionalInfo, ivFeedbackHeader;
    AlertDialog dlgSummary, dlgFilter;
    CheckBox cbOverdue, cbDue, cbNotYetDue, cbAll;
    AutoCompleteTextView actvInvoiceSearch;
    TextView lbFromRange, lbToRange, lbCustomer, lbCustomerGroup;
    List<HashMap<Object, String>> arFeedbackList;

    String strSelectedCustomerGroup, strSelectedCustomerPhone, strSelectedCustomerAddress;

    List<HashMap<Object, String>> CustomerList;
    List<HashMap<Object, String>> listdata;
    List<HashMap<Object, String>> listSummary;

    cls_format format;
    String datetime, dbdatetime;

    String strDateFrom, strDateTo, strDateFeedbackFollowUp;

    Boolean dateselect = false;
    Boolean filterIncludeCNDN;
    /**
     * Transaction number that Confirm stamps on every feedback row it copies into the permanent
     * tables.
     */
    String strCollectionNo = "";

    Spinner spnCompanyCode, spnStatus;
    /**
     * When intBarcodeEnd is above zero, only the characters from intBarcodeStart up to
     * intBarcodeEnd of each scan are kept. Zero keeps the whole scan. A scan shorter than
     * intBarcodeEnd makes substring throw.
     */
    int intBarcodeStart = 0;
    int intBarcodeEnd = 0;
    int intTtlScanned, intTtlExtra, intTtlFound;

    ArrayList<String> lsFeedbackItems;
    List<HashMap<Object, String>> hmFeedbackList;
    /**
     * One list shared by both scan dialogs. Each dialog clears it when it opens.
     */
    final ArrayList<HashMap<String, String>> arBarcodeScanneditems;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /* View All Button for feedback update */
            case R.id.btnFeedbackUpdate:
                LayoutInflater inflater = getLayoutInflater();
                View vFilter = inflater.inflate(R.layout.frm_main_ar_feedback_mass_update_main,
                        (ViewGroup) v.findViewById(R.id.ll01));
                // dlgFilter is also used by the other popups, so only the popup opened last can be
                // dismissed through this field.
                dlgFilter = new AlertDialog.Builder(this).setView(vFilter).show();

                /* Create Layout variable for popup display */
                Spinner spnARMassUpdateDocCategory = (Spinner) vFilter.findViewById(R.id.spnARMassUpdateDocCategory);
                Spinner spnARMassUpdateReasonCode = (Spinner) vFilter.findViewById(R.id.spnARMassUpdateReasonCode);
                EditText etARMassUpdateComments = (EditText) vFilter.findViewById(R.id.etARMassUpdateComments);
                CheckBox box = (CheckBox) vFilter.findViewById(R.id.checkARMassUpdateSelectedOnList);
                final TextView tvARMassUpdateSelectedFollowUpDate = (TextView) vFilter.findViewById(R.id.tvARMassUpdateSelectedFollowUpDate);
                ImageView imgFeedbackFollowUpDate = (ImageView) vFilter.findViewById(R.id.imgFeedbackFollowUpDate);
                Button btnARMassUpdateAll = (Button) vFilter.findViewById(R.id.btnARMassUpdateAll);
                ListView lvARMassUpdateItemList = (ListView) vFilter.findViewById(R.id.lvARMassUpdateItemList);
                final CheckBox chkHdrMassUpdateSelectAll = (CheckBox) vFilter.findViewById(R.id.chkHdrMassUpdateSelectAll);
                Button btnMassUpdateSave = (Button) vFilter.findViewById(R.id.btnMassUpdateSave);
                final ImageView imgMassUpdateBarcode = (ImageView) vFilter.findViewById(R.id.imgMassUpdateBarcode);

                /*Populate the document category */
                final ArrayList<String> arDocumentType = new ArrayList<String>();
                // Position 0, "All", disables the type filter further down. The other labels must
                // match the ar_type values exactly, because the filter compares with equals.
                arDocumentType.clear();
                arDocumentType.add("All");
                arDocumentType.add("Invoice");
                arDocumentType.add("Debit Note");
                arDocumentType.add("Deduction");
                arDocumentType.add("Unapplied Payment");
                ArrayAdapter<String> arDocumentTypeAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, arDocumentType);
                arDocumentTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnARMassUpdateDocCategory.setAdapter(arDocumentTypeAdapter);

                /*Populate the reason code */
                List<HashMap<String, String>> arFeedbackReasonList = EchoPlusApp.getInstance()
                        .getARDB().getFeedbackReasons();
                final ArrayList<String> arFeedbackReasonCodes = new ArrayList<String>();
                for (HashMap<String, String> feedbackItems : arFeedbackReasonList) {
                    arFeedbackReasonCodes.add(feedbackItems.get("reason_code")
                            + " - " + feedbackItems.get("reason_name"));
                }
                // The placeholder sits at index 0, and the Update check rejects position 0. Do not
                // move this insert after the reason codes.
                arFeedbackReasonCodes.add(0, getString(R.string.ar_dpselect));
                final ArrayAdapter<String> spnARMassUpdateReasonCodeAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, arFeedbackReasonCodes);
                spnARMassUpdateReasonCodeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnARMassUpdateReasonCode.setAdapter(spnARMassUpdateReasonCodeAdapter);

                /*Calendar dialog for follow up date */
                imgFeedbackFollowUpDate.setOnClickListener(new OnClickListener() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(NewFollowUp.this);
                        dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
                        dialog.setTitle(NewFollowUp.this.getString(R.string.ar_selectDate));

                        final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);
                        // Disable dates before today
                        dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);

                        // Set the default date to the current month first day
                        if (strDateFeedbackFollowUp.trim().length() == 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            dpFeedbackFollowUp.updateDate(
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH), 1);
                        }

                        // Expects yyyy-MM-dd as written by the OK button below. The month is
                        // stored 1-based, so 1 is taken off for DatePicker. For example,
                        // "2024-03-05" gives year 2024, month index 2, day 5.
                        if (strDateFeedbackFollowUp.trim().length() > 1) {
                            String[] splitFrom = strDateFeedbackFollowUp.split("-");
                            dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()),
                                    Integer.parseInt(splitFrom[1].trim()) - 1,
                                    Integer.parseInt(splitFrom[2].trim()));

                        }

                        Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Month comes from DatePicker 0-based and is shifted to 1-based.
                                // formatDayAndMonth pads it, so the saved text round-trips through
                                // the parse above.
                                strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear())
                                        + "-" + formatDayAndMonth(String
                                        .valueOf(dpFeedbackFollowUp.getMonth() + 1))
                                        + "-"
                                        + formatDayAndMonth(String.valueOf(dpFeedbackFollowUp
                                        .getDayOfMonth()));
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.UK);
                                tvARMassUpdateSelectedFollowUpDate.setText(strDateFeedbackFollowUp.trim());
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                /*Load all item ready for mass update */
                arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
                // The list is emptied just before, so the size check always passes and the list is
                // rebuilt from arFeedbackList every time the dialog opens.
                hmFeedbackList.clear();
                if (hmFeedbackList.size() == 0) {
                    for (HashMap<Object, String> hmListdataItem : arFeedbackList) {
                        HashMap<Object, String> hmItem = new HashMap<Object, String>();
                        hmItem.put("inv_no", hmListdataItem.get("inv_no"));
                        hmItem.put("ar_type", hmListdataItem.get("ar_type"));
                        hmItem.put("reason_code", hmListdataItem.get("reason_code"));
                        hmItem.put("follow_up", hmListdataItem.get("follow_up"));
                        hmItem.put("feedback", hmListdataItem.get("comment"));
                        // Key "0" is the string zero, not an index. Whatever the source row holds
                        // under that key becomes the initial history and checked values.
                        hmItem.put("history", hmListdataItem.get("0"));
                        hmItem.put("checked", hmListdataItem.get("0"));
                        hmItem.put("ar_customer", hmListdataItem.get("ar_customer"));
                        hmItem.put("ar_outstanding_amount",
                                hmListdataItem.get("ar_outstanding_amount"));
                        hmItem.put("action_by", hmListdataItem.get("action_by"));
                        hmItem.put("action_taken", hmListdataItem.get("action_taken"));

                        hmFeedbackList.add(hmItem);
                    }
                }
                final feedbackUpdateAdapter fadapter = new feedbackUpdateAdapter(hmFeedbackList);
                lvARMassUpdateItemList.setAdapter(fadapter);

                /*Logic for checkbox "Select All" */
                chkHdrMassUpdateSelectAll.setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            for (HashMap<Object, String> map : hmFeedbackList) {
                                map.put("checked", "1");
                            }
                        } else {
                            for (HashMap<Object, String> map : hmFeedbackList) {
                                map.put("checked", "0");
                            }
                        }
                        fadapter.notifyDataSetChanged();
                    }
                });

                /*Logic for button Update */
                btnARMassUpdateAll.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String strReasonCode = spnARMassUpdateReasonCode.getSelectedItem().toString();
                        String strFeedback = etARMassUpdateComments.getText().toString();
                        String strFollowUpDate = tvARMassUpdateSelectedFollowUpDate.getText().toString();

                        // All three inputs are mandatory: a real reason code (not the placeholder
                        // at 0), a follow-up date and a non-blank comment.
                        if (spnARMassUpdateReasonCode.getSelectedItemPosition() == 0
                                || tvARMassUpdateSelectedFollowUpDate.getText().toString().length() == 0
                                || etARMassUpdateComments.getText().toString().trim().length() == 0) {
                            cls_dialog.Warning(NewFollowUp.this, getString(R.string.pleasecompleteallmandatoryfield));
                            return;
                        }

                        //String Txn timestamp format
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK);

                        // One timestamp is shared by every row changed in this batch.
                        String strTxnTimeStamp = sdf.format(Calendar.getInstance().getTime());

                        // Changes only the in-memory rows. Nothing is written until Save calls
                        // updateFeedbackList.
                        for (HashMap<Object, String> item : hmFeedbackList) {
                            if (cls_Utils.CheckNull(item.get("checked")).equals("1")) {
                                // Stores the comment under both feedback and comment, so either
                                // key reads the same value for rows edited here.
                                item.put("action_by", cls_variable.getSalesmanCode()
                                        + " - " + cls_variable.getSalesmanName().trim());
                                item.put("reason_code", strReasonCode);
                                item.put("feedback", strFeedback);
                                item.put("comment", strFeedback);
                                item.put("follow_up", strFollowUpDate);
                                item.put("txn_timestamp", strTxnTimeStamp);
                            }
                        }
                        fadapter.notifyDataSetChanged();
                    }
                });

                btnMassUpdateSave.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Writes back the list as the dialog currently shows it. After a category
                        // change, rows outside the chosen category are not in hmFeedbackList.
                        EchoPlusApp.getInstance().getARDB().updateFeedbackList(hmFeedbackList, strSelectedCst, listdata);
                        arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
                        // Reloads from the database so the main list shows what was stored, not
                        // the in-memory edits.
                        lvArCollection.setAdapter(new baseFollowUpListAdapter(arFeedbackList, null));
                        dlgFilter.dismiss();
                    }
                });

                spnARMassUpdateDocCategory.setOnItemSelectedListener(new OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        String strSelectedDocumentCategory = parent.getItemAtPosition(position).toString();
                        // The list is rebuilt from arFeedbackList, so any ticks and unsaved Update
                        // edits on the old rows are lost when the category changes. Spinners
                        // usually call this once when the adapter is set, so the initial build
                        // above is redone straight away.
                        hmFeedbackList.clear();
                        if (hmFeedbackList.size() == 0) {
                            for (HashMap<Object, String> hmListdataItem : arFeedbackList) {
                                // Position 0 ("All") keeps every row. Any other position keeps
                                // only rows whose ar_type equals the label.
                                if (strSelectedDocumentCategory.equals(hmListdataItem.get("ar_type"))
                                        || (position == 0)) {
                                    HashMap<Object, String> hmItem = new HashMap<Object, String>();
                                    hmItem.put("inv_no", hmListdataItem.get("inv_no"));
                                    hmItem.put("ar_type", hmListdataItem.get("ar_type"));
                                    hmItem.put("reason_code", hmListdataItem.get("reason_code"));
                                    hmItem.put("follow_up", hmListdataItem.get("follow_up"));
                                    hmItem.put("feedback", hmListdataItem.get("comment"));
                                    hmItem.put("history", hmListdataItem.get("0"));
                                    hmItem.put("checked", hmListdataItem.get("0"));
                                    hmItem.put("ar_customer", hmListdataItem.get("ar_customer"));
                                    hmItem.put("ar_outstanding_amount", hmListdataItem.get("ar_outstanding_amount"));
                                    hmFeedbackList.add(hmItem);
                                }
                            }
                        }
                        fadapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onNothingSelected(
                            AdapterView<?> arg0) {

                    }

                });

                /*Function to add scan barcode during feedback update*/
                imgMassUpdateBarcode.setOnClickListener(new OnClickListener() {
                    @SuppressWarnings("ConstantConditions")
                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(NewFollowUp.this);
                        dialog.setContentView(R.layout.frm_main_ar_barcode_list);
                        dialog.setTitle("Scan Barcode");
                        dialog.setCancelable(false);

                        ListView lvBarcodeList = (ListView) dialog.findViewById(R.id.lvBarcodeList);
                        final EditText etBarcodeInput = (EditText) dialog.findViewById(R.id.etBarcodeInput);
                        Button btnCheckBarcode = (Button) dialog.findViewById(R.id.btnCheckBarcodes);
                        Button btnBarcodeConfirm = (Button) dialog.findViewById(R.id.btnCheckConfirm);
                        Button btnBarcodeClose = (Button) dialog.findViewById(R.id.btnBarcodeClose);
                        final TextView tvTtlScan = (TextView) dialog.findViewById(R.id.tvTtlScan);
                        final TextView tvTtlFound = (TextView) dialog.findViewById(R.id.tvTtlFound);
                        final TextView tvTtlExtra = (TextView) dialog.findViewById(R.id.tvTtlExtra);

                        // Starts each scan session empty, with the counter back at zero.
                        arBarcodeScanneditems.clear();
                        intTtlScanned = 0;
                        final ArrayAdapter<HashMap<String, String>> adapter =
                                new ArrayAdapter<>(NewFollowUp.this,
                                        android.R.layout.simple_list_item_1, arBarcodeScanneditems);

                        tvTtlScan.setText("Scanned : " + String.valueOf(arBarcodeScanneditems.size()));
                        final myBarcodeAdapter adBarcode = new myBarcodeAdapter(arBarcodeScanneditems);
                        adBarcode.notifyDataSetChanged();

                        lvBarcodeList.setAdapter(adBarcode);
                        lvBarcodeList.setVisibility(View.INVISIBLE);
                        lvBarcodeList.setVisibility(View.VISIBLE);

                        etBarcodeInput.setOnEditorActionListener(new OnEditorActionListener() {
                            @Override
                            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                                // DONE covers soft keyboards. The Enter branch covers hardware
                                // scanners that send a key event. When the action is not DONE,
                                // event can be null and the getKeyCode call then throws.
                                if (actionId == EditorInfo.IME_ACTION_DONE
                                        || ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                                        && (event.getAction() == KeyEvent.ACTION_DOWN))) {

                                    // inv and type get the same text. Together with status 0, two
                                    // scans of the same code make equal maps, so contains below
                                    // drops the duplicate.
                                    HashMap<String, String> map = new HashMap<>();

                                    if (intBarcodeEnd > 0) {
                                        map.put("inv",
                                                etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
                                        map.put("type",
                                                etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
                                    } else {
                                        map.put("inv", etBarcodeInput.getText().toString());
                                        map.put("type", etBarcodeInput.getText().toString());
                                    }

                                    map.put("status", "0");

                                    if (!arBarcodeScanneditems.contains(map)) {
                                        // Newest scan goes first in the list.
                                        arBarcodeScanneditems.add(0, map);
                                        adBarcode.notifyDataSetChanged();
                                        lvBarcodeList.setAdapter(adBarcode);

                                        lvBarcodeList.setVisibility(View.INVISIBLE);
                                        lvBarcodeList.setVisibility(View.VISIBLE);

                                        intTtlScanned++;
                                        tvTtlScan.setText("Scanned : " + String.valueOf(intTtlScanned));
                                    }
                                    // Cleared in every case, duplicate or not, ready for the next
                                    // scan.
                                    etBarcodeInput.setText("");
                                    return true;
                                }
                                return false;
                            }
                        });

                        btnCheckBarcode.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Builds an SQL IN list, for example ('A1','B''2','') for scans A1
                                // and B'2. Quotes are doubled, and the trailing empty literal
                                // absorbs the last comma and keeps the list valid when nothing was
                                // scanned.
                                String strBarcodesToCheck = "(";

                                intTtlFound = 0;
                                intTtlExtra = 0;

                                for (HashMap<String, String> map : arBarcodeScanneditems) {
                                    strBarcodesToCheck += "'" + String.valueOf(map.get("inv")).replace("'", "''") + "',";
                                    map.put("status", "1");
                                }

                                strBarcodesToCheck += "'')";
                                ArrayList<String> arExistingBarcode =
                                        EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

                                // A scan is valid (status 0) when the database knows it, otherwise
                                // invalid (status 1). The totals are reset above, so repeated
                                // checks do not add up.
                                for (HashMap<String, String> map : arBarcodeScanneditems) {
                                    if (arExistingBarcode.contains(map.get("inv"))) {
                                        map.put("status", "0");
                                        intTtlFound++;
                                    } else {
                                        map.put("status", "1");
                                        intTtlExtra++;
                                    }
                                }

                                adBarcode.notifyDataSetChanged();
                                lvBarcodeList.setAdapter(adBarcode);

                                tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
                                tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));

                            }
                        });

                        btnBarcodeConfirm.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Same list-building and validity check as Check, followed by
                                // ticking the matching rows in the mass update list.
                                String strBarcodesToCheck = "(";

                                intTtlFound = 0;
                                intTtlExtra = 0;

                                for (HashMap<String, String> map : arBarcodeScanneditems) {
                                    strBarcodesToCheck += "'" + String.valueOf(map.get("inv")).replace("'", "''") + "',";
                                    map.put("status", "1");
                                }

                                strBarcodesToCheck += "'')";
                                if (arBarcodeScanneditems.size() > 0) {
                                    for (HashMap<Object, String> item : hmFeedbackList) {
                                        // A substring test against the whole IN-list text. A row
                                        // is ticked when its inv_no appears anywhere in the text,
                                        // including inside a longer scanned code.
                                        if (strBarcodesToCheck.contains(item.get("inv_no")))
                                            item.put("checked", "1");
                                    }
                                }
                                ArrayList<String> arExistingBarcode =
                                        EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

                                for (HashMap<String, String> map : arBarcodeScanneditems) {
                                    if (arExistingBarcode.contains(map.get("inv"))) {
                                        map.put("status", "0");
                                        intTtlFound++;
                                    } else {
                                        map.put("status", "1");
                                        intTtlExtra++;
                                    }
                                }

                                adBarcode.notifyDataSetChanged();
                                lvBarcodeList.setAdapter(adBarcode);

                                tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
                                tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));

                                // arFeedbackList is reloaded, but the adapter shows
                                // hmFeedbackList, so the rows ticked above are still the ones on
                                // screen.
                                arFeedbackList = EchoPlusApp.getInstance().getARDB().getFeedbackList(strSelectedCst, listdata);
                                fadapter.notifyDataSetChanged();
                                dialog.dismiss();

                            }
                        });

                        btnBarcodeClose.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });
                break;

            /* Feedback header for the selected customer */
            case R.id.ivFeedbackHeader:
                LayoutInflater inflaterHDR = getLayoutInflater();
                View lyFeedbackHdr = inflaterHDR.inflate(R.layout.frm_main_ar_feedback_update_item_hdr,
                        (ViewGroup) findViewById(R.id.ll01));
                final AlertDialog dialogHdr = new AlertDialog.Builder(this).setView(lyFeedbackHdr).show();

                /* Create Layout variable for popup display */

                ImageView imgFeedbackHdrFollowUpDate = (ImageView) lyFeedbackHdr.findViewById(R.id.imgFeedbackHdrFollowUpDate);
                final EditText etFeedbackHdrEntry = (EditText) lyFeedbackHdr.findViewById(R.id.etFeedbackHdrEntry);
                final TextView tvSelectedHdrFollowUpDate = (TextView) lyFeedbackHdr.findViewById(R.id.tvSelectedHdrFollowUpDate);
                Button btnFeedbackHdrAdd = (Button) lyFeedbackHdr.findViewById(R.id.btnFeedbackHdrAdd);
                Button btnFeedbackHdrClear = (Button) lyFeedbackHdr.findViewById(R.id.btnFeedbackHdrClear);
                TextView lbFeedbackHdrTitle = (TextView) lyFeedbackHdr.findViewById(R.id.lbSearchMyCustomer);
                ListView lvFeedbackHdrItemList = (ListView) lyFeedbackHdr.findViewById(R.id.lvFeedbackHdrItemList);

                lbFeedbackHdrTitle.setText(getString(R.string.myfollowup) + " "
                        + actvCustomer.getText() + " (" + strSelectedCompanyCode + ")");

                /*Loading List for Feedback Hdr*/
                List<HashMap<String, String>> lsHmFeedbackHdrItems =
                        EchoPlusApp.getInstance().getARDB().getArFeedbackDtlByCustomer(strSelectedCst, strSelectedCompanyCode);
                lvFeedbackHdrItemList.setAdapter(new feedbackHeaderViewAdapter(lsHmFeedbackHdrItems));

                /*CLear Feedback*/
                btnFeedbackHdrClear.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
                        builder.setMessage(getString(R.string.undoupdateconfirm));
                        builder.setTitle(getString(R.string.notice));
                        builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialogHdr.dismiss();
                                // Quotes in the customer code are doubled so it can sit inside the
                                // SQL string literal.
                                String strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer ='"
                                        + String.valueOf(strSelectedCst).replace("'", "''") + "'";
                                EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

                                // The icon turns red while any header feedback remains for this
                                // customer, and shows no-feedback otherwise.
                                if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst) > 0) {
                                    ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
                                } else {
                                    ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
                                }
                            }
                        });

                        builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                });

                /*Add Feedback*/
                btnFeedbackHdrAdd.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Clear the TMP table and than insert data
                        String strQueryDelete;
                        if (tvSelectedHdrFollowUpDate.getText().toString().trim().length() == 0
                                || etFeedbackHdrEntry.getText().toString().trim().length() == 0) {
                            cls_dialog.Warning(NewFollowUp.this, getString(R.string.pleasecompleteallmandatoryfield));
                            return;
                        }

                        // At most one temporary header row per customer: the old one is deleted
                        // before the new one is inserted.
                        strQueryDelete = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR where ar_customer ='"
                                + String.valueOf(strSelectedCst).replace("'", "''") + "'";
                        EchoPlusApp.getDBInstance().execSQL(strQueryDelete);

                        //String Txn timestamp format
                        @SuppressLint("SimpleDateFormat")
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK);
                        String strTxnTimeStamp = sdf.format(Calendar.getInstance().getTime());

                        ContentValues cvFeedbackHdr = new ContentValues();
                        cvFeedbackHdr.put("action_by", cls_variable.getSalesmanCode() + " - " + cls_variable.getSalesmanName().trim());
                        cvFeedbackHdr.put("ar_customer", strSelectedCst);
                        cvFeedbackHdr.put("comp_code", strSelectedCompanyCode);
                        cvFeedbackHdr.put("follow_up", tvSelectedHdrFollowUpDate.getText().toString());
                        cvFeedbackHdr.put("comment", etFeedbackHdrEntry.getText().toString());
                        cvFeedbackHdr.put("txn_timestamp", strTxnTimeStamp);
                        // A failed insert is only logged. The dialog still closes and the icon
                        // still reflects what the database holds.
                        try {
                            EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_FEEDBACK_HDR", cvFeedbackHdr);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (EchoPlusApp.getInstance().getARDB().getArHDRFeedbackListByCustCode(strSelectedCst) > 0) {
                            ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.red_feedback));
                        } else {
                            ivFeedbackHeader.setImageDrawable(getResources().getDrawable(R.drawable.nofeedback));
                        }
                        dialogHdr.dismiss();

                    }
                });

                // Prefill the entry from an existing temporary header, if any
                lsFeedbackItems.clear();
                for (HashMap<String, String> item : lsHmFeedbackHdrItems) {
                    // Only rows of type "t" prefill the form, and the first one found wins. A row
                    // without a type key makes equals throw.
                    if (item.get("type").equals("t")) {
                        tvSelectedHdrFollowUpDate.setText(item.get("follow_up"));
                        etFeedbackHdrEntry.setText(item.get("comment"));
                        break;
                    }
                }

                /*Calendar dialog for follow up date */
                imgFeedbackHdrFollowUpDate.setOnClickListener(new OnClickListener() {

                    @SuppressLint("SimpleDateFormat")
                    @Override
                    public void onClick(View v) {

                        final Dialog dialog = new Dialog(NewFollowUp.this);
                        dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
                        dialog.setTitle(NewFollowUp.this.getString(R.string.ar_selectDate));

                        final DatePicker dpFeedbackFollowUp = (DatePicker) dialog.findViewById(R.id.dpFeedbackFollowUp);
                        // Disable dates before today
                        dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);

                        // Set the default date to the current month first day
                        if (strDateFeedbackFollowUp.trim().length() == 0) {
                            Calendar calendar = Calendar.getInstance();
                            calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                            dpFeedbackFollowUp.updateDate(
                                    calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH), 1);
                        }

                        if (strDateFeedbackFollowUp.trim().length() > 1) {
                            String[] splitFrom = strDateFeedbackFollowUp.split("-");
                            dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()),
                                    Integer.parseInt(splitFrom[1].trim()) - 1,
                                    Integer.parseInt(splitFrom[2].trim()));

                        }

                        Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
                        // if button is clicked, close the custom dialog
                        dialogButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                strDateFeedbackFollowUp = String.valueOf(dpFeedbackFollowUp.getYear())
                                        + "-" + formatDayAndMonth(String
                                        .valueOf(dpFeedbackFollowUp.getMonth() + 1))
                                        + "-"
                                        + formatDayAndMonth(String.valueOf(dpFeedbackFollowUp
                                        .getDayOfMonth()));
                                @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat(
                                        "yyyy-MM-dd", Locale.UK);
                                tvSelectedHdrFollowUpDate.setText(strDateFeedbackFollowUp.trim());
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                });

                break;

            case R.id.ivAdditionalInfo:

                LayoutInflater mInflater = getLayoutInflater();
                View vAddionalInfoFilter = mInflater.inflate(R.layout.frm_main_ar_customer_addtional_info,
                        (ViewGroup) v.findViewById(R.id.ll01));
                dlgFilter = new AlertDialog.Builder(this).setView(vAddionalInfoFilter).show();


/*Create Layout variable for popup display */
                TextView tvCustomerLabel = (TextView) vAddionalInfoFilter.findViewById(R.id.tvAdditionalCustomerInfo);
                TextView tvCustomerGroup1 = (TextView) vAddionalInfoFilter.findViewById(R.id.tvCustomerGroup1);
                TextView tvCustomerPhone = (TextView) vAddionalInfoFilter.findViewById(R.id.tvCustomerPhone);
                TextView tvAddress = (TextView) vAddionalInfoFilter.findViewById(R.id.tvAddress);

                TextView tvCustomerGroup1Text = (TextView) vAddionalInfoFilter.findViewById(R.id.tvCustomerGroup1Text);
                TextView tvCustomerPhoneText = (TextView) vAddionalInfoFilter.findViewById(R.id.tvCustomerPhoneText);
                TextView tvAddressText = (TextView) vAddionalInfoFilter.findViewById(R.id.tvAddressText);

                tvCustomerLabel.setText(getString(R.string.ar_customer_info) + "  (" + actvCustomer.getText().toString() + ")");
                tvCustomerGroup1.setText(getString(R.string.ar_customer_group_1));
                tvCustomerPhone.setText(getString(R.string.ar_customer_phone));
                tvAddress.setText(getString(R.string.ar_customer_address));

                tvCustomerGroup1Text.setText(strSelectedCustomerGroup);
                tvCustomerPhoneText.setText(strSelectedCustomerPhone);
                tvAddressText.setText(strSelectedCustomerAddress);

                Button btnCloseCustomerInfo = (Button) vAddionalInfoFilter.findViewById(R.id.btnClose);

                btnCloseCustomerInfo.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlgFilter.dismiss();
                    }
                });

                break;

            case R.id.imgCalendar:

                final Dialog dialog = new Dialog(this);
                dialog.setContentView(R.layout.frm_gen_from_to_calendar);
                dialog.setTitle(getString(R.string.ar_selectDate));

                final DatePicker dpFrom, dpTo;
                dpFrom = (DatePicker) dialog.findViewById(R.id.dpFrom);
                dpTo = (DatePicker) dialog.findViewById(R.id.dpTo);
                CheckBox chkDateFrom, chkDateTo, chkIncludeCNDN;

                chkDateFrom = (CheckBox) dialog.findViewById(R.id.chkDateFrom);
                chkDateTo = (CheckBox) dialog.findViewById(R.id.chkDateTo);
                chkIncludeCNDN = (CheckBox) dialog.findViewById(R.id.chkIncludeCNDN);

                // Auto-unboxing: this throws if filterIncludeCNDN was never set.
                chkIncludeCNDN.setChecked(filterIncludeCNDN);

                // Set the default date to the current month first day
                if (strDateTo.trim().length() == 0) {
                    Calendar calendar = Calendar.getInstance();

                    int lastDate = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
                    dpFrom.updateDate(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), 1);
                    dpTo.updateDate(calendar.get(Calendar.YEAR),
                            calendar.get(Calendar.MONTH), lastDate);

                }

                // Only strDateTo is tested, but strDateFrom is parsed as well. Both are set
                // together by OK and cleared together by Clear.
                if (strDateTo.trim().length() > 1) {
                    String[] splitFrom = strDateFrom.split("-");
                    dpFrom.updateDate(Integer.parseInt(splitFrom[0].trim()),
                            Integer.parseInt(splitFrom[1].trim()) - 1,
                            Integer.parseInt(splitFrom[2].trim()));

                    String[] splitTo = strDateTo.split("-");
                    dpTo.updateDate(Integer.parseInt(splitTo[0].trim()),
                            Integer.parseInt(splitTo[1].trim()) - 1,
                            Integer.parseInt(splitTo[2].trim()));
                }

                Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
                // if button is clicked, close the custom dialog
                dialogButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        strDateFrom = String.valueOf(dpFrom.getYear()) + "-"
                                + formatDayAndMonth(String.valueOf(dpFrom.getMonth() + 1))
                                + "-" + formatDayAndMonth(String.valueOf(dpFrom.getDayOfMonth()));
                        strDateTo = String.valueOf(dpTo.getYear()) + "-"
                                + formatDayAndMonth(String.valueOf(dpTo.getMonth() + 1))
                                + "-" + formatDayAndMonth(String.valueOf(dpTo.getDayOfMonth()));
                        dateselect = true;
                        filterIncludeCNDN = chkIncludeCNDN.isChecked();

                        // An unticked end is replaced by a far-off date, so that side of the range
                        // is open.
                        if (!chkDateFrom.isChecked()) {
                            strDateFrom = "1999-01-01";
                        }
                        if (!chkDateTo.isChecked()) {
                            strDateTo = "2999-01-01";
                        }


                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                        try {
                            Date dtFrom = sdf.parse(strDateFrom);
                            Date dtTo = sdf.parse(strDateTo);
                            // A reversed range is swapped, so From is never after To. On a parse
                            // failure the order is left as it is.
                            if (dtFrom.after(dtTo)) {
                                String strTempString = strDateFrom;
                                strDateFrom = strDateTo;
                                strDateTo = strTempString;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        lbFromRange.setText(strDateFrom.trim());
                        lbToRange.setText(strDateTo.trim());
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;

            case R.id.imgCalendarClear:
                // Empty strings mean no date filter. The next calendar open falls back to the
                // current month.
                strDateFrom = strDateTo = "";
                lbFromRange.setText(strDateFrom);
                lbToRange.setText(strDateTo);


                break;

            case R.id.btnSummary:

                LayoutInflater summaryInflater = getLayoutInflater();
                View lySummary = summaryInflater.inflate(R.layout.frm_main_ar_collection_details,
                        (ViewGroup) findViewById(R.id.llSummary));
                dlgSummary = new AlertDialog.Builder(this).setView(lySummary).show();

                int orientation = this.getResources().getConfiguration().orientation;
                Display mDisplay = getWindowManager().getDefaultDisplay();
                int width = mDisplay.getWidth();
                int height = mDisplay.getHeight();

                // Stretches the summary dialog to the full display size.
                dlgSummary.getWindow().setLayout(width, height);

                TextView lbCollectionDetails, lbTotalCollection, lbCustomer, lbType, lbInvoiceNo, lbDueDate, lbDocumentDate, lbCNNO, lbTotalAmount, lbTotalOutstanding, lbCollection, lbRFD, lbTotal;
                lbCollectionDetails = (TextView) lySummary.findViewById(R.id.lbCollectionDetails);
                lbTotalCollection = (TextView) lySummary.findViewById(R.id.lbTotalCollection);
                lbCustomer = (TextView) lySummary.findViewById(R.id.lbCustomer);
                lbType = (TextView) lySummary.findViewById(R.id.lbType);
                lbInvoiceNo = (TextView) lySummary.findViewById(R.id.lbInvoiceNo);
                lbDueDate = (TextView) lySummary.findViewById(R.id.lbDueDate);
                lbDocumentDate = (TextView) lySummary.findViewById(R.id.lbDocumentDate);
                lbCNNO = (TextView) lySummary.findViewById(R.id.lbCNNO);
                lbTotalAmount = (TextView) lySummary.findViewById(R.id.lbTotalAmount);
                lbTotalOutstanding = (TextView) lySummary.findViewById(R.id.lbTotalOutstanding);
                lbCollection = (TextView) lySummary.findViewById(R.id.lbCollection);
                lbRFD = (TextView) lySummary.findViewById(R.id.lbRFD);
                lbTotal = (TextView) lySummary.findViewById(R.id.lbTotal);

                lbCollectionDetails.setText(getString(R.string.collectiondetails));
                lbTotalCollection.setText(getString(R.string.collectiondetails) + " ("
                        + currency_code + ")");
                lbCustomer.setText(getString(R.string.customer));
                lbType.setText(getString(R.string.type));
                lbInvoiceNo.setText(getString(R.string.invoiceno));
                lbDueDate.setText(getString(R.string.duedate));
                lbDocumentDate.setText(getString(R.string.documentdate));
                lbCNNO.setText(getString(R.string.cnno));
                lbTotalAmount.setText(getString(R.string.totalamount) + " (" + currency_code + ")");
                lbTotalOutstanding.setText(getString(R.string.totaloutstanding) + " ("
                        + currency_code + ")");
                lbCollection.setText(getString(R.string.collection) + " (" + currency_code + ")");
                lbRFD.setText(getString(R.string.reasonfordeduction));
                lbTotal.setText(getString(R.string.total));

                tvSummaryTotal = (TextView) lySummary.findViewById(R.id.tvSummaryTotal);
                tvSummaryAmount = (TextView) lySummary.findViewById(R.id.tvSummaryAmount);
                tvSummaryOutstanding = (TextView) lySummary.findViewById(R.id.tvSummaryOutstanding);
                tvSummaryCollection = (TextView) lySummary.findViewById(R.id.tvSummaryCollection);

                Button btnCancel = (Button) lySummary.findViewById(R.id.btn01);
                btnCancel.setText(R.string.close);
                btnCancel.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlgSummary.dismiss();

                    }
                });

                ListView lvSummary = (ListView) lySummary.findViewById(R.id.lv01);
                List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();

                listSummary = new ArrayList<HashMap<Object, String>>();
                for (int i = 0; i < arcollectionlist.size(); i++) {
                    HashMap<Object, String> hashMap = new HashMap<Object, String>();
                    hashMap.put("customer",
                            arcollectionlist.get(i).getAr_customer());
                    hashMap.put("type", arcollectionlist.get(i).getAr_type());
                    hashMap.put("invno", arcollectionlist.get(i).getAr_inv_no());
                    hashMap.put("duedate", arcollectionlist.get(i).getAr_due_date());
                    hashMap.put("docdate", arcollectionlist.get(i).getAr_doc_date());
                    hashMap.put("cnno", arcollectionlist.get(i).getAr_cn_no());
                    // Amounts are stored as formatted text and parsed back below with UK number
                    // format. formatCurrency must produce text that this parse accepts, or the row
                    // is skipped by the catch.
                    hashMap.put("total", cls_format.formatCurrency(Double
                            .valueOf(arcollectionlist.get(i).getAr_ttl_amt())));
                    hashMap.put("outstanding", cls_format.formatCurrency(Double
                            .valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
                    hashMap.put("collection", cls_format.formatCurrency(Double
                            .valueOf(arcollectionlist.get(i).getAr_collection())));
                    hashMap.put("reason", arcollectionlist.get(i).getAr_reason());
                    hashMap.put("status", arcollectionlist.get(i).getAr_bill_status());
                    hashMap.put("dbrd", arcollectionlist.get(i).getAr_dbrd());
                    hashMap.put("ar_status", arcollectionlist.get(i).getAr_status());

                    listSummary.add(hashMap);
                }

                // Always true, since the list is created just above.
                if (listSummary != null) {
                    summaryAdapter madapter = new summaryAdapter(listSummary);
                    lvSummary.setAdapter(madapter);
                }

                double total = 0;
                double outstanding = 0;
                double collection = 0;

                for (int i = 0; i < lvSummary.getAdapter().getCount(); i++) {
                    NumberFormat nf_in = NumberFormat.getNumberInstance(Locale.UK);
                    HashMap<Object, String> mapvalues = (HashMap<Object, String>) lvSummary
                            .getAdapter().getItem(i);

                    // A row that fails to parse stops adding at the failing field. Fields added
                    // before it in the same row are kept.
                    try {
                        total += nf_in.parse(mapvalues.get("total")).doubleValue();
                        outstanding += nf_in.parse(mapvalues.get("outstanding")).doubleValue();
                        collection += nf_in.parse(mapvalues.get("collection")).doubleValue();
                    } catch (ParseException e) {
                        Log.e("NewArCollection line1713", e.toString());
                    }
                }

                // Total and Collection both show the collection sum.
                tvSummaryTotal.setText(cls_format.formatCurrency(Double.valueOf(collection)));
                tvSummaryAmount.setText(cls_format.formatCurrency(Double.valueOf(total)));
                tvSummaryOutstanding.setText(cls_format.formatCurrency(Double.valueOf(outstanding)));
                tvSummaryCollection.setText(cls_format.formatCurrency(Double.valueOf(collection)));
                break;

            case R.id.btnAddToColList:
                // A collection number is created only when there are pending feedback lines and
                // none exists yet for this session.
                if (EchoPlusApp.getInstance().getARDB().getFeedbackListSummary().size() > 0 && !txn_no_create) {
                    createCollectionNo();  //create collection no
                    txn_no_create = true;
                }
                lbCollectionNo.setText(strCollectionNo);
                saveFeedbackDetailsTxn();
                resetAllLayout();
                break;


            case R.id.btnFollowUpSummary:

                LayoutInflater inflaterFollowUpDtl = getLayoutInflater();
                View lySummaryFollowUpDtl = inflaterFollowUpDtl.inflate(R.layout.frm_main_ar_collection_follow_up_summary,
                        (ViewGroup) findViewById(R.id.llSummary));
                dlgSummary = new AlertDialog.Builder(this).setView(lySummaryFollowUpDtl).show();

                int orientationFollowUpDTL = this.getResources().getConfiguration().orientation;
                Display mDisplayFollowUpDTL = getWindowManager().getDefaultDisplay();
                int widthFollowUpDtl = mDisplayFollowUpDTL.getWidth();
                int heightFollowUpDtl = mDisplayFollowUpDTL.getHeight();

                dlgSummary.getWindow().setLayout((widthFollowUpDtl), (heightFollowUpDtl));

                TextView lbCollectionDetailsFollowUpDtl, lbTotalCollectionFollowUpDtl, lbCustomerFollowUpDtl,
                        lbTypeFollowUp, lbInvoiceNoFollowUp, lbDueDateFollowUp, lbDocumentDateFollowUp,
                        lbFollowUpReasonCodeFollowUp, lbFollowUpNextFollowUpFollowUp, lbFollowUpCommentsFollowUp;

                lbCollectionDetailsFollowUpDtl = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbCollectionDetails);
                lbTotalCollectionFollowUpDtl = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbTotalCollection);
                lbCustomerFollowUpDtl = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbCustomer);
                lbTypeFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbType);
                lbInvoiceNoFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbInvoiceNo);
                lbDueDateFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbDueDate);
                lbDocumentDateFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbDocumentDate);
                lbFollowUpReasonCodeFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbFollowUpReasonCode);
                lbFollowUpNextFollowUpFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbFollowUpNextFollowUp);
                lbFollowUpCommentsFollowUp = (TextView) lySummaryFollowUpDtl.findViewById(R.id.lbFollowUpComments);

                Button btnCancelFollowUp = (Button) lySummaryFollowUpDtl.findViewById(R.id.btn01);
                btnCancelFollowUp.setText(R.string.close);
                btnCancelFollowUp.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dlgSummary.dismiss();

                    }
                });

                ListView lvSummaryFOllowUp = (ListView) lySummaryFollowUpDtl.findViewById(R.id.lv01);

                List<HashMap<Object, String>> lhmFeedbackSummary = EchoPlusApp.getInstance().getARDB().getFeedbackListSummary();

                if (lhmFeedbackSummary != null) {
                    lvSummaryFOllowUp.setAdapter(new summaryFollowUpAdapter(lhmFeedbackSummary));
                }

                break;

            case R.id.btnConfirm:
                // Saves the current screen first, through the same path as Add to Collection List.
                btnAddToColList.callOnClick();

                // Nothing to submit when both header and detail counts are zero, so no dialog is
                // shown.
                if (EchoPlusApp.getInstance().getARDB().getFeedbackHdrCount() == 0 &&
                        EchoPlusApp.getInstance().getARDB().getFeedbackDtlCount() == 0) {
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.confirmsubmissionofupdate));
                builder.setTitle(getString(R.string.notice));
                builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.dismiss();
                        // Quotes doubled so the name can sit inside an SQL literal
                        String strSalesrepCodeAndName = (cls_variable.getSalesmanCode() + " - "
                                + cls_variable.getSalesmanName()).replace("'", "''");
                        // Copies every pending detail row into the permanent table under the
                        // current collection number with status P, using the device's local time.
                        String strQuery = "insert into TBL_TXN_AR_FEEDBACK_DTL ( txn_no , action_by, "
                                + "inv_no ,ar_customer, comp_code, reason_code, follow_up, comment, "
                                + "txn_timestamp, txn_status ) select '"
                                + strCollectionNo
                                + "' as txn_no, '" + strSalesrepCodeAndName + "' as action_by, "
                                + "inv_no ,ar_customer, comp_code, reason_code, follow_up, comment, "
                                + "datetime('now','localtime') as txn_timestamp, 'P' as txn_status "
                                + "from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM";
                        EchoPlusApp.getDBInstance().execSQL(strQuery);

                        strQuery = "insert into TBL_TXN_AR_FEEDBACK_HDR " +
                                "( txn_no , action_by, ar_customer, comp_code," +
                                "follow_up, comment, txn_timestamp , txn_status ) " +
                                "select '" + strCollectionNo + "' as txn_no," +
                                "'" + strSalesrepCodeAndName + "' as  action_by, " +
                                "ar_customer,  comp_code," +
                                "follow_up, comment, datetime('now','localtime') as " +
                                "txn_timestamp, 'P' as txn_status from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM";
                        EchoPlusApp.getDBInstance().execSQL(strQuery);

                        // The next collection number is created only after both copies, so the
                        // rows just inserted keep the number that was current.
                        updateFollowUpnNo();
                        createCollectionNo();  //create collection no
                        Upload();

                    }
                });
                builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();

                break;

            case R.id.btnDelete:

                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                builder2.setMessage(getString(R.string.deleteNotice) + " " + lbCollectionNo.getText().toString());
                builder2.setTitle(getString(R.string.notice));
                builder2.setPositiveButton(getString(R.string.yes2),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                dialog.dismiss();

                                // Removes the collection shown on screen, then resets the session
                                // so the next save creates a new number.
                                EchoPlusApp.getInstance().getARDB()
                                        .removeExitsCollection(lbCollectionNo.getText().toString());

                                // Clear all temporary data
                                EchoPlusApp.getInstance().getARDB().clearTempData();
                                actvCustomer.setText("");
                                llHiderLayout.setVisibility(View.GONE);
                                ivAdditionalInfo.setVisibility(View.GONE);
                                ivFeedbackHeader.setVisibility(View.GONE);
                                cbOverdue.setChecked(false);
                                cbDue.setChecked(false);
                                cbNotYetDue.setChecked(false);
                                cbAll.setChecked(false);
                                if (listdata != null)
                                    listdata.clear();
                                spYear.setSelection(0);
                                spMonth.setSelection(0);
                                lbCollectionNo.setText("");
                                isKIV = false;
                                txn_no_create = false;
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK);
                                datetime = sdf.format(Calendar.getInstance().getTime());
                                //String Txn timestamp format
                                @SuppressLint("SimpleDateFormat")
                                SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK);
                                dbdatetime = sdf2.format(Calendar.getInstance().getTime());
                                btnDelete.setVisibility(View.GONE);
                            }
                        });
                builder2.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert2 = builder2.create();
                alert2.show();

                break;

            case R.id.btnFilter:

                // Filtering needs a selected customer.
                if (strSelectedCst == null)
                    return;

                String strCustomer = actvCustomer.getText().toString();
                String strYear = spYear.getSelectedItem().toString();

                String strMonth;
                int intMonthPosition = spMonth.getSelectedItemPosition();

                String monthZero = "0";
                // Months 1 to 9 get a leading zero, so position 3 gives "03". Position 0 stays "0"
                // and positions 10 to 12 stay as they are.
                if (intMonthPosition < 10 & (intMonthPosition != 0)) {
                    strMonth = monthZero.concat(String.valueOf(intMonthPosition));
                } else {
                    strMonth = "".concat(String.valueOf(intMonthPosition));
                }

                int intFilter;

                // Three checkboxes give 8 combinations. From 1 (overdue, due and not yet due all
                // ticked) to 8 (none ticked), Overdue is the highest-order choice and Not Yet Due
                // the lowest.
                if (cbOverdue.isChecked()) {
                    if (cbDue.isChecked()) {
                        if (cbNotYetDue.isChecked()) {
                            intFilter = 1;
                        } else {
                            intFilter = 2;
                        }
                    } else {
                        if (cbNotYetDue.isChecked()) {
                            intFilter = 3;
                        } else {
                            intFilter = 4;
                        }
                    }
                } else {
                    if (cbDue.isChecked()) {
                        if (cbNotYetDue.isChecked()) {
                            intFilter = 5;
                        } else {
                            intFilter = 6;
                        }
                    } else {
                        if (cbNotYetDue.isChecked()) {
                            intFilter = 7;
                        } else {
                            intFilter = 8;
                        }
                    }
                }

                // The company code is the part before the first hyphen of the spinner text, so
                // codes must not contain one.
                new filterCustomerData().execute(new String[]{strSelectedCst, strDateFrom, strDateTo,
                        String.valueOf(intFilter), actvInvoiceSearch.getText().toString().trim(),
                        spnCompanyCode.getSelectedItem().toString().split("-")[0].trim(),
                        spnStatus.getSelectedItem().toString()});
                break;
            case R.id.btnScanBarcode:
                final Dialog scan_dialog = new Dialog(this);
                scan_dialog.setContentView(R.layout.frm_main_ar_barcode_list);
                scan_dialog.setTitle("Scan Barcode");
                scan_dialog.setCancelable(false);

                final ListView lvBarcodeList = (ListView) scan_dialog.findViewById(R.id.lvBarcodeList);
                final EditText etBarcodeInput = (EditText) scan_dialog.findViewById(R.id.etBarcodeInput);
                Button btnCheckBarcode = (Button) scan_dialog.findViewById(R.id.btnCheckBarcodes);
                Button btnBarcodeConfirm = (Button) scan_dialog.findViewById(R.id.btnCheckConfirm);
                Button btnBarcodeClose = (Button) scan_dialog.findViewById(R.id.btnBarcodeClose);
                final TextView tvTtlScan = (TextView) scan_dialog.findViewById(R.id.tvTtlScan);
                final TextView tvTtlFound = (TextView) scan_dialog.findViewById(R.id.tvTtlFound);
                final TextView tvTtlExtra = (TextView) scan_dialog.findViewById(R.id.tvTtlExtra);

                arBarcodeScanneditems.clear();
                intTtlScanned = 0;
                final ArrayAdapter<HashMap<String, String>> adapter = new ArrayAdapter<>(
                        NewFollowUp.this,
                        android.R.layout.simple_list_item_1, arBarcodeScanneditems);

                tvTtlScan.setText("Scanned : " + String.valueOf(arBarcodeScanneditems.size()));
                final myBarcodeAdapter adBarcode = new myBarcodeAdapter(arBarcodeScanneditems);
                adBarcode.notifyDataSetChanged();

                lvBarcodeList.setAdapter(adBarcode);
                lvBarcodeList.setVisibility(View.INVISIBLE);
                lvBarcodeList.setVisibility(View.VISIBLE);

                etBarcodeInput.setOnEditorActionListener(new OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {

                        if (actionId == EditorInfo.IME_ACTION_DONE
                                || ((event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && (event
                                .getAction() == KeyEvent.ACTION_DOWN))) {

                            HashMap<String, String> map = new HashMap<String, String>();

                            if (intBarcodeEnd > 0) {
                                map.put("inv", etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
                                map.put("type", etBarcodeInput.getText().toString().substring(intBarcodeStart, intBarcodeEnd));
                            } else {
                                map.put("inv", etBarcodeInput.getText().toString());
                                map.put("type", etBarcodeInput.getText().toString());
                            }

                            map.put("status", "0");

                            if (!arBarcodeScanneditems.contains(map)) {
                                arBarcodeScanneditems.add(0, map);
                                adBarcode.notifyDataSetChanged();
                                lvBarcodeList.setAdapter(adBarcode);

                                lvBarcodeList.setVisibility(View.INVISIBLE);
                                lvBarcodeList.setVisibility(View.VISIBLE);

                                intTtlScanned++;
                                tvTtlScan.setText("Scanned : " + String.valueOf(intTtlScanned));
                            }

                            etBarcodeInput.setText("");
                            return true;
                        }

                        return false;
                    }
                });

                btnCheckBarcode.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String strBarcodesToCheck = "(";

                        intTtlFound = 0;
                        intTtlExtra = 0;

                        for (HashMap<String, String> map : arBarcodeScanneditems) {
                            strBarcodesToCheck += "'" + String.valueOf(map.get("inv")).replace("'", "''") + "',";
                            map.put("status", "1");
                        }

                        strBarcodesToCheck += "'')";
                        ArrayList<String> arExistingBarcode =
                                EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

                        for (HashMap<String, String> map : arBarcodeScanneditems) {
                            if (arExistingBarcode.contains(map.get("inv"))) {
                                map.put("status", "0");
                                intTtlFound++;
                            } else {
                                map.put("status", "1");
                                intTtlExtra++;
                            }
                        }

                        adBarcode.notifyDataSetChanged();
                        lvBarcodeList.setAdapter(adBarcode);

                        tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
                        tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));

                    }
                });

                btnBarcodeConfirm.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String strBarcodesToCheck = "(";

                        intTtlFound = 0;
                        intTtlExtra = 0;

                        for (HashMap<String, String> map : arBarcodeScanneditems) {
                            strBarcodesToCheck += "'" + String.valueOf(map.get("inv")).replace("'", "''") + "',";
                            map.put("status", "1");
                        }

                        strBarcodesToCheck += "'')";
                        // The detail update runs only when something was scanned. The customer
                        // data is reloaded either way.
                        if (arBarcodeScanneditems.size() > 0) {
                            EchoPlusApp.getInstance().getARDB().verifyBarcodeScan(strBarcodesToCheck);
                        }
                        loadCustomerData();
                        ArrayList<String> arExistingBarcode =
                                EchoPlusApp.getInstance().getARDB().checkIfBarcodeExist(strBarcodesToCheck);

                        for (HashMap<String, String> map : arBarcodeScanneditems) {
                            if (arExistingBarcode.contains(map.get("inv"))) {
                                map.put("status", "0");
                                intTtlFound++;
                            } else {
                                map.put("status", "1");
                                intTtlExtra++;
                            }
                        }

                        adBarcode.notifyDataSetChanged();
                        lvBarcodeList.setAdapter(adBarcode);

                        tvTtlExtra.setText("Invalid : " + String.valueOf(intTtlExtra));
                        tvTtlFound.setText("Valid : " + String.valueOf(intTtlFound));

                        scan_dialog.dismiss();

                    }
                });

                btnBarcodeClose.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        scan_dialog.dismiss();
                    }
                });

                scan_dialog.show();
                break;


            case R.id.btnSearch:
                LayoutInflater iSearch = getLayoutInflater();
                View vSearch = iSearch.inflate(R.layout.frm_main_ar_customer_filter_search,
                        (ViewGroup) v.findViewById(R.id.ll01));
                dlgFilter = new AlertDialog.Builder(this).setView(vSearch).show();

                TextView lbSearchMyCustomer, lbCreditControlArea, lbBusinessUnit,
                        lbProvince, lbChannel, lbCustomerGroup1, lbCustomer2,
                        lbProvince2, lbChannel2, lbCustomerGroup, tvNoRecord;

                lbSearchMyCustomer = (TextView) vSearch.findViewById(R.id.lbSearchMyCustomer);
                lbCreditControlArea = (TextView) vSearch.findViewById(R.id.lbCreditControlArea);
                lbBusinessUnit = (TextView) vSearch.findViewById(R.id.lbBusinessUnit);
                lbProvince = (TextView) vSearch.findViewById(R.id.lbProvince);
                lbChannel = (TextView) vSearch.findViewById(R.id.lbChannel);
                lbCustomerGroup1 = (TextView) vSearch.findViewById(R.id.lbCustomerGroup1);
                lbCustomer2 = (TextView) vSearch.findViewById(R.id.lbCustomer);
                lbProvince2 = (TextView) vSearch.findViewById(R.id.lbProvince2);
                lbChannel2 = (TextView) vSearch.findViewById(R.id.lbChannel2);
                lbCustomerGroup = (TextView) vSearch.findViewById(R.id.lbCustomerGroup);

                tvNoRecord = (TextView) vSearch.findViewById(R.id.tvNoRecord);
                tvNoRecord.setVisibility(View.GONE);

                lbSearchMyCustomer.setText(getString(R.string.searchmycustomer));
                lbCreditControlArea.setText(getString(R.string.creditcontrolarea));
                lbBusinessUnit.setText(getString(R.string.businessunit));
                lbProvince.setText(getString(R.string.region));
                lbChannel.setText(getString(R.string.channel));
                lbCustomerGroup1.setText(getString(R.string.customergroup1));
                lbCustomer2.setText(getString(R.string.customer));
                lbProvince2.setText(getString(R.string.region));
                lbChannel2.setText(getString(R.string.channel));
                lbCustomerGroup.setText(getString(R.string.customergroup1));

                Button btnSearch = (Button) vSearch.findViewById(R.id.btnSearch);
                final TextView tvNoRecordView = tvNoRecord;
                btnSearch.setText(getString(R.string.search));

                Button btnClose = (Button) vSearch.findViewById(R.id.btnClose);

                final Spinner spnProvinceView, spnChannelView, spnCustomerGroupView;
                spnProvinceView = (Spinner) vSearch.findViewById(R.id.spnProvince);
                spnChannelView = (Spinner) vSearch.findViewById(R.id.spnChannel);
                spnCustomerGroupView = (Spinner) vSearch.findViewById(R.id.spnCustomerGroup1);
                final ListView lvCustomer = (ListView) vSearch.findViewById(R.id.lvPendingDraft);

                List<String> province_item = new ArrayList<String>();
                province_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> provinceItem = EchoPlusApp.getInstance().getARDB().getProvinceItem();
                for (int i = 0; i < provinceItem.size(); i++) {
                    province_item.add(provinceItem.get(i).get("region_code") + " - "
                            + provinceItem.get(i).get("region_desc"));
                }
                ArrayAdapter<String> spnProvinceAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, province_item);
                spnProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnProvinceView.setAdapter(spnProvinceAdapter);

                List<String> channel_item = new ArrayList<String>();
                channel_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> channelItem = EchoPlusApp.getInstance().getARDB().getChannelItem();
                for (int i = 0; i < channelItem.size(); i++) {
                    channel_item.add(channelItem.get(i).get("channel_code") + " - "
                            + channelItem.get(i).get("channel_name"));
                }
                ArrayAdapter<String> spnChannelAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, channel_item);
                spnChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnChannelView.setAdapter(spnChannelAdapter);

                List<String> cstGroup_item = new ArrayList<String>();
                cstGroup_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> cstGroupItem = EchoPlusApp.getInstance().getARDB().getCstGroupItem();
                for (int i = 0; i < cstGroupItem.size(); i++) {
                    // Groups without a code are left out, so no item reads "null - ...".
                    if (cstGroupItem.get(i).get("cg_code") != null) {
                        cstGroup_item.add(cstGroupItem.get(i).get("cg_code") + " - "
                                + cstGroupItem.get(i).get("cg_name"));
                    }
                }
                ArrayAdapter<String> spnCstGroupAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, cstGroup_item);
                spnCstGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnCustomerGroupView.setAdapter(spnCstGroupAdapter);

                btnSearch.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        tvNoRecordView.setVisibility(View.GONE);

                        String[] split;
                        String channel_code = "";
                        // Position 0 is the please-select placeholder and means no filter. Real
                        // items are "code - name", and the code is the part before " - ".
                        if (spnChannelView.getSelectedItemPosition() != 0) {
                            split = spnChannelView.getSelectedItem().toString().split(" - ");
                            channel_code = split[0];
                        }

                        // Split before the position check. At position 0 the result is thrown away
                        // and the filter stays empty.
                        split = spnCustomerGroupView.getSelectedItem().toString().split(" - ");
                        String customer_group = "";
                        if (spnCustomerGroupView.getSelectedItemPosition() != 0) {
                            customer_group = split[0];
                        }

                        String strProvince = "";
                        if (spnProvinceView.getSelectedItemPosition() != 0) {
                            split = spnProvinceView.getSelectedItem().toString().split(" - ");
                            strProvince = split[0];
                        }

                        CustomerList = EchoPlusApp.getInstance().getARDB()
                                .getSearchData(strProvince, channel_code, customer_group);

                        if (CustomerList != null) {
                            lvCustomer.setAdapter(new searchAdapter(CustomerList));

                            // The no-record label appears only when the search returns an empty
                            // list. A null result leaves the old list in place.
                            if (CustomerList.size() == 0)
                                tvNoRecordView.setVisibility(View.VISIBLE);
                        }
                    }
                });

                btnClose.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dlgFilter.dismiss();
                    }
                });
                break;
        }
    }

}
