/*
 * Runs a payment collection screen where a user ticks open invoices, sets how much of each is
 * paid, records payments received, and sees running totals. The host activity must implement
 * IPaymentCollCallbackListener. onAttach casts it, onCreate reads customer and status arguments,
 * and onCreateView binds adapters to empty lists. onActivityCreated then pulls the invoice,
 * payment and bank lists from the host and computes totals. Both row adapters call setters on the
 * InvoiceItem and PaymentItem objects in those lists and then call calculatePayment, which sums
 * invoiceList and paymentList and writes three totals back to the host as header values. A filter
 * dialog narrows the shown invoices by due date without changing invoiceList itself.
 */
package jaltalix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import alretec.cls_product;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import revamp.EPFragmentBase;

import torsarel.ObjectClass;

import jaltalix.IPaymentCollCallbackListener.HeaderType;

public class PaymentCollectionFragment extends EPFragmentBase implements OnClickListener {
    /**
     * Set in onAttach from the host activity; the lists, header values and button notifications
     * all go through it, so the lifecycle methods below assume it is already set.
     */
    private IPaymentCollCallbackListener callbackListener;

    private LinearLayout itemListLayout = null;
    private ListView itemListView = null;
    private ListView paymentListView = null;
    private Button itemBtn = null;
    private Button paymentBtn = null;
    /**
     * Cheque type choices for each payment row's spinner; the chosen string is stored on the
     * PaymentItem and matched back by equality when the row is bound.
     */
    private String[] items = {"Local", "Non-Local"};
    /**
     * Transaction status from the arguments; when it is non-empty and not "K", the save button is
     * hidden.
     */
    private String strTxnStatus = "";
    private String strCustName = "";
    private String strContCode = "";
    private String strContName = "";
    private String strCustCode = "";
    /**
     * These start empty and are replaced by the host's lists in onActivityCreated; until then the
     * adapters are built on the empty lists.
     */
    private List<InvoiceItem> invoiceList = new ArrayList<>();
    private ArrayList<PaymentItem> paymentList = new ArrayList<>();
    private List<ObjectClass> bankList = new ArrayList<ObjectClass>();
    /**
     * Number of duration choices in the filter; the last one, 6, is treated by updateInvoiceList
     * as reaching far forward or far back instead of naming one month.
     */
    private static final int MAX_MTH = 6;
    /**
     * Filter state kept between openings of the filter dialog. duration is 0 whenever the duration
     * spinner was hidden when OK was pressed, and otherwise 1 to MAX_MTH.
     */
    private InvoiceDueType selectedDueType = InvoiceDueType.ALL;
    private int duration = 0;
    private String selectedClient = "All";
    private CheckBox selectAll = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments leave every field as the empty string, and the getString defaults do
        // the same for any absent key, so the later isEmpty and equals checks get a string.
        Bundle args = getArguments();
        if (args != null) {
            strTxnStatus = args.getString("txn_status", "");
            strCustName = args.getString("cust_name", "");
            strCustCode = args.getString("cust_code", "");
            strContCode = args.getString("cont_code", "");
            strContName = args.getString("cont_name", "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.payment_coll_layout, null);
        itemBtn = (Button) view.findViewById(R.id.item);
        paymentBtn = (Button) view.findViewById(R.id.payment);
        itemBtn.setOnClickListener(this);
        paymentBtn.setOnClickListener(this);
        itemListLayout = (LinearLayout) view.findViewById(R.id.invoice_layout);
        itemListView = (ListView) view.findViewById(R.id.invoice_list);
        // The adapters keep the list references given here, so they show the empty starting lists
        // until onActivityCreated or a tab click supplies the host's lists.
        itemListView.setAdapter(new InvoiceListAdapter(invoiceList));
        paymentListView = (ListView) view.findViewById(R.id.payment_list);
        paymentListView.setAdapter(new PaymentListAdapter(paymentList));
        Button filterBtn = (Button) view.findViewById(R.id.filter_btn);
        filterBtn.setOnClickListener(this);
        Button customerBtn = (Button) view.findViewById(R.id.customer_sel);
        customerBtn.setOnClickListener(this);
        Button saveBtn = (Button) view.findViewById(R.id.save);
        saveBtn.setOnClickListener(this);
        // Save stays visible for an empty status or for status "K"; any other status hides it.
        if (!strTxnStatus.isEmpty() && !strTxnStatus.equals("K")) {
            saveBtn.setVisibility(View.GONE);
        } else {
            saveBtn.setVisibility(View.VISIBLE);
        }
        Button remarksBtn = (Button) view.findViewById(R.id.btnRemarks);
        remarksBtn.setOnClickListener(this);
        selectAll = (CheckBox) view.findViewById(R.id.chk_box_sel);
        selectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ticking marks every invoice in invoiceList, including any the due-date filter
                // hides, and sets each paid amount to the full invoice amount. Unticking only
                // clears the flags, so the paid amounts already on the items stay as they are.
                if (isChecked) {
                    for (InvoiceItem item : invoiceList) {
                        item.setSelected(true);
                        item.setPaidAmt(item.getInvAmt());
                    }
                } else {
                    for (InvoiceItem item : invoiceList) {
                        item.setSelected(false);
                    }
                }
                // The adapter is pointed back at the full invoiceList, so an active filter stops
                // being shown after select all is toggled.
                if (invoiceList != null && invoiceList.size() > 0) {
                    ((InvoiceListAdapter) itemListView.getAdapter()).updateList(invoiceList);
                }
                calculatePayment();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        TextView tvSelectedCustomer = (TextView) getView().findViewById(R.id.selected_cust_name);
        // The name line is filled only when a customer name was passed, and the name is trimmed
        // first. Example: code A1, name "Shop ", contact B2, contact name Ops gives "A1-Shop", a
        // new line, then "(B2 -Ops)".
        if (strCustName != null && !"".equals(strCustName)) {
            strCustName = strCustName.trim();
            String displayName = strCustCode + "-" + strCustName + "\n" + "(" + strContCode + " -" + strContName + ")";
            tvSelectedCustomer.setText(displayName);
        }
        EditText receiptNo = (EditText) getView().findViewById(R.id.receipt_no);
        // Receipt and transaction numbers come from the host, not from the arguments.
        receiptNo.setText(callbackListener.onGetCollHeaderVariable(HeaderType.RECEIPT_NO));
        EditText txnNo = (EditText) getView().findViewById(R.id.txn_no);
        txnNo.setText(callbackListener.onGetCollHeaderVariable(HeaderType.TXN_NO));
        // The fields are replaced with the host's lists before the refresh calls, since those
        // calls and calculatePayment read these fields. The refresh methods fetch the lists again
        // and update or rebuild the adapters.
        paymentList = callbackListener.onGetPaymentItemList();
        invoiceList = callbackListener.onGetInvoiceList();
        if (paymentList.size() > 0) {
            onUpdatePaymentList();
        }
        if (invoiceList.size() > 0) {
            onUpdateOpenItemList();
        }
        // Runs even with empty lists so that the three total fields and the host's header totals
        // start from a computed value.
        calculatePayment();
        // Fetched last. Payment rows read this field each time they are bound, so rows bound after
        // this assignment use the host's banks.
        bankList = callbackListener.onGetBankList();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails fast with a message naming the activity, so a host without the
            // interface is caught at attach time rather than on first use.
            callbackListener = (IPaymentCollCallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement IPaymentCollCallbackListener");
        }
    }

    /**
     * Builds a fresh dialog on each call. The saved filter state is loaded into the controls and
     * written back only when OK is pressed, so Cancel leaves the filter unchanged.
     */
    private void showPaymentFilterDialogBox() {
        final Dialog paymentFilter = new Dialog(getActivity(), R.style.dialog);
        paymentFilter.requestWindowFeature(Window.FEATURE_NO_TITLE);
        paymentFilter.setContentView(R.layout.payment_filter);
        //Duration Section
        final ArrayList<ObjectClass> durationList = new ArrayList<ObjectClass>();
        // Values 1 to 5 are labelled as month counts and 6 as the open-ended choice. The stored
        // value is the number as a string, which is parsed back on OK.
        for (int i = 1; i <= MAX_MTH; i++) {
            String text = null;
            if (i == 6) {
                text = ">= 6 months";
            } else {
                text = i + " month";
            }
            String value = String.valueOf(i);
            durationList.add(new ObjectClass(text, value));
        }
        final Spinner spnDuration = (Spinner) paymentFilter.findViewById(R.id.duration);
        ArrayAdapter<ObjectClass> adapterDuration=new ArrayAdapter<ObjectClass>(getActivity(),R.layout.frm_spinner_text,durationList);
        adapterDuration.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        spnDuration.setAdapter(adapterDuration);
        // The spinner starts disabled and is enabled only by the radio listener when a choice
        // other than DUE or ALL is checked.
        spnDuration.setEnabled(false);
        spnDuration.setSelection(duration-1);
        //Date Grouping Section
        final RadioGroup dueGrouping = (RadioGroup) paymentFilter.findViewById(R.id.due_date_group);
        dueGrouping.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only YET_TO_DUE and OVERDUE use a month count, so only they show and enable the
                // duration spinner; DUE and ALL hide it.
                if(group.getCheckedRadioButtonId() == R.id.due || group.getCheckedRadioButtonId()==R.id.all) {
                    spnDuration.setVisibility(View.GONE);
                } else {
                    spnDuration.setVisibility(View.VISIBLE);
                    spnDuration.setEnabled(true);
                }
            }
        });
        switch (selectedDueType) {
            case ALL:
                dueGrouping.check(R.id.all);
                spnDuration.setVisibility(View.GONE);
                break;
            case DUE:
                dueGrouping.check(R.id.due);
                break;
            case YET_TO_DUE:
                dueGrouping.check(R.id.yet_to_due);
                break;
            case OVERDUE:
                dueGrouping.check(R.id.overdue);
                break;
        }
        Button btnOK = (Button) paymentFilter.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) paymentFilter.findViewById(R.id.btn_cancel);
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the checked button matches none of the four ids, the previous due type stays.
                switch (dueGrouping.getCheckedRadioButtonId()) {
                    case R.id.all:
                        selectedDueType = InvoiceDueType.ALL;
                        break;
                    case R.id.due:
                        selectedDueType = InvoiceDueType.DUE;
                        break;
                    case R.id.overdue:
                        selectedDueType = InvoiceDueType.OVERDUE;
                        break;
                    case R.id.yet_to_due:
                        selectedDueType = InvoiceDueType.YET_TO_DUE;
                        break;
                }
              // The spinner's visibility, set by the radio listener, decides whether a month count
              // is saved; a hidden spinner saves 0.
              if(spnDuration.getVisibility()==View.VISIBLE) {
                ObjectClass durationObject = (ObjectClass) spnDuration.getSelectedItem();
                duration = Integer.parseInt(durationObject.getValue());
              } else {
                  duration = 0;
              }
                // The filter is applied before the dialog closes, and updateInvoiceList reads the
                // selectedDueType and duration values just set.
                updateInvoiceList();
                paymentFilter.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                paymentFilter.cancel();
            }
        });

        paymentFilter.show();
    }

    private void showRemarkDialog() {
        Dialog remarkDialog = new Dialog(getActivity(), R.style.dialog);
        remarkDialog.setTitle("Remarks");
    }

    /**
     * Filters the cached invoice list by due date into the range [startDate, endDate): the start
     * is inclusive and the end is exclusive. The start is midnight of the 1st of this month, so a
     * due date on the 1st is caught; the end starts from the current moment with only the day
     * moved to the 1st, so it keeps today's time of day. ALL skips filtering and shows the whole
     * list.
     */
    private void updateInvoiceList() {
        // The MILLISECOND reset is needed because the six-field set leaves the milliseconds of the
        // current moment in place.
        Calendar startDate = Calendar.getInstance();
        startDate.set(startDate.get(Calendar.YEAR), startDate.get(Calendar.MONTH), 1, 0, 0, 0);
        startDate.set(Calendar.MILLISECOND, 0);
        Calendar endDate = Calendar.getInstance();
        // Moving to the 1st before any month shift keeps the shift from spilling over. From 31
        // January, adding a month with the day still 31 would give 31 February, which a lenient
        // Calendar rolls into March.
        endDate.set(Calendar.DAY_OF_MONTH, 1);
         switch (selectedDueType) {
            case ALL:
                ((InvoiceListAdapter) itemListView.getAdapter()).updateList(invoiceList);
                return;
            case DUE:
                // DUE example: on 15 April the range runs from 1 April 00:00 up to 30 April at the
                // current time of day.
                int lastDay = endDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                endDate.set(Calendar.DAY_OF_MONTH, lastDay);
                break;
            case YET_TO_DUE:
                // YET_TO_DUE moves both ends forward by duration months, and lenient month
                // arithmetic carries into the next year. Example: in November with duration 2, the
                // range runs from 1 January to 31 January of the next year.
                startDate.set(Calendar.MONTH,startDate.get(Calendar.MONTH)+duration);
                int month = endDate.get(Calendar.MONTH) + duration;
                endDate.set(Calendar.MONTH, month);
                lastDay = endDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                endDate.set(Calendar.DAY_OF_MONTH, lastDay);
                //Longest duration has no upper bound
                if(duration==6) {
                    endDate.set(Calendar.YEAR, 2099);
                }
                break;
            case OVERDUE:
                // For duration 6, OVERDUE keeps the start's month and day but sets its year to
                // 1970, while the end still moves back six months. Example: in August the range
                // runs from 1970-08-01 to the last day of February this year.
                if(duration==6) {
                    startDate.set(Calendar.YEAR,1970);
                } else {
                    // Otherwise both ends move back by duration months. Example: in May with
                    // duration 1, the range runs from 1 April 00:00 up to 30 April at the current
                    // time of day.
                    startDate.set(Calendar.MONTH, startDate.get(Calendar.MONTH) - duration);
                }
                endDate.set(Calendar.MONTH, endDate.get(Calendar.MONTH) - duration);
                lastDay = endDate.getActualMaximum(Calendar.DAY_OF_MONTH);
                endDate.set(Calendar.DAY_OF_MONTH, lastDay);
                break;
        }
        Log.d("MIRELLA", "startate moth=" + startDate.get(Calendar.MONTH) + "day=" + startDate.get(Calendar.DAY_OF_MONTH) + " year=" + startDate.get(Calendar.YEAR)+" duration="+duration);
        Log.d("MIRELLA","endate moth="+endDate.get(Calendar.MONTH)+ "day=" + endDate.get(Calendar.DAY_OF_MONTH)+" year="+endDate.get(Calendar.YEAR)+" duration="+duration);
        ArrayList<InvoiceItem> finalList = new ArrayList<InvoiceItem>();
        // Each due date string is parsed with yyyy-MM-dd and kept when it is at or after the start
        // and before the end. invoiceList is only read; only the adapter gets the narrowed list.
        for(InvoiceItem item:invoiceList) {
            Calendar dueDate = cls_format.convertStrDateToCal(item.getDueDate(), "yyyy-MM-dd");
            if(dueDate.getTimeInMillis()>=startDate.getTimeInMillis() && dueDate.getTimeInMillis()<endDate.getTimeInMillis()) {
                finalList.add(item);
            }
        }
        ((InvoiceListAdapter) itemListView.getAdapter()).updateList(finalList);

    }

    /**
     * Does nothing before the view exists. The host's full list is shown, so a due-date filter
     * stops being applied to the display, while the saved filter state stays for the next dialog.
     */
    public void onUpdateOpenItemList() {
        if (getView() != null) {
            invoiceList = callbackListener.onGetInvoiceList();
            ((InvoiceListAdapter)itemListView.getAdapter()).updateList(invoiceList);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.item:
                itemBtn.setBackgroundResource(R.drawable.btn_item_active);
                paymentBtn.setBackgroundResource(R.drawable.btn_item);
                // The invoice tab rebuilds its adapter on the full invoiceList, which also drops
                // any filtered view.
                itemListView.setAdapter(new InvoiceListAdapter(invoiceList));
                itemListLayout.setVisibility(View.VISIBLE);
                paymentListView.setVisibility(View.GONE);
                break;
            case R.id.payment:
                itemBtn.setBackgroundResource(R.drawable.btn_item);
                paymentBtn.setBackgroundResource(R.drawable.btn_item_active);
                // The payment tab fetches the list from the host again and builds a new adapter,
                // which resets every row's open-detail flag to closed.
                paymentList = callbackListener.onGetPaymentItemList();
                paymentListView.setAdapter(new PaymentListAdapter(paymentList));
                itemListLayout.setVisibility(View.GONE);
                paymentListView.setVisibility(View.VISIBLE);
                break;
            case R.id.filter_btn:
                showPaymentFilterDialogBox();
                break;
            case R.id.btnRemarks:
                callbackListener.onNotifyRemarkBtnClick();
                break;
            case R.id.customer_sel:
                callbackListener.onNotifyCustomerBtnClick();
                break;
            case R.id.save:
                callbackListener.onNotifySaveBtnClick();
                break;
        }
    }

    /**
     * Keeps the list reference passed in, not a copy. Row controls write straight into the
     * InvoiceItem objects, which calculatePayment then reads through invoiceList.
     */
    private class InvoiceListAdapter extends BaseAdapter {
        private List<InvoiceItem> list = new ArrayList<InvoiceItem>();

        public InvoiceListAdapter(List<InvoiceItem> itemList) {
            list = itemList;
        }

        /**
         * Swaps the reference and redraws; the filter passes a narrowed list here while
         * invoiceList keeps all the items.
         */
        public void updateList(List<InvoiceItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: convertView may still hold values and listeners from another
            // invoice, so each control is set again below before new listeners are attached.
            InvoiceItem item = list.get(position);
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.payment_inv_list_item_row, null);
            }
            Button number = (Button) convertView.findViewById(R.id.numbering);
            TextView docDate = (TextView) convertView.findViewById(R.id.doc_date);
            TextView docNo = (TextView) convertView.findViewById(R.id.doc_no);
            TextView invAmt = (TextView) convertView.findViewById(R.id.inv_amt);
            // These views are final so that the row listeners below can update the same views they
            // were bound with.
            final TextView balance = (TextView) convertView.findViewById(R.id.balance);
            TextView dueDate = (TextView) convertView.findViewById(R.id.due_date);
            TextView docType = (TextView) convertView.findViewById(R.id.inv_type);
            final CheckBox invoiceCheckBtn = (CheckBox) convertView.findViewById(R.id.inv_selected_chk_box);
            ImageView infoBtn = (ImageView) convertView.findViewById(R.id.payment_info);
            final EditText paymentAmt = (EditText) convertView.findViewById(R.id.payment_amt);
            // Numbering is the 1-based position in the shown list, so it changes when a filter
            // narrows the list.
            number.setText("" + (position + 1));
            docDate.setText(item.getDocDate());
            docNo.setText(item.getDocNo());
            invAmt.setText(item.getInvAmt());
            dueDate.setText(item.getDueDate());
            docType.setText(item.getInvType());
            // The old listener is removed before setChecked. Otherwise, setting a recycled box
            // would run a listener bound to another invoice and change that invoice.
            invoiceCheckBtn.setOnCheckedChangeListener(null);
            if (item.isSelected()) {
                invoiceCheckBtn.setChecked(true);
                // The balance of a ticked invoice is the invoice amount minus the paid amount; for
                // example, 1,000.00 invoiced with 400 paid shows 600 in formatCurrency's form. An
                // unticked invoice shows the whole invoice amount.
                String balAmt = cls_format.formatCurrency(item.getInvAmtInDouble() - item.getPaidAmtInDouble());
                balance.setText(balAmt);
            } else {
                invoiceCheckBtn.setChecked(false);
                balance.setText(item.getInvAmt());
            }
            paymentAmt.setText(item.getPaidAmt());
            final Spinner paymentModeSpinner = (Spinner) convertView.findViewById(R.id.payment_mode);
            // Only the CN branch uses this list; the other branch passes PaymentMode.values()
            // directly.
            ArrayList<PaymentMode> list = new ArrayList<PaymentMode>();
            for (PaymentMode mode : PaymentMode.values()) {
                list.add(mode);
            }
            PaymentMode mode = item.getPaymentMode();
            // Invoices of type CN get a disabled spinner on SpinnerDisabledAdapter, and other
            // types get an enabled plain spinner. Both select the stored mode by its position in
            // the adapter.
            if ("CN".equals(item.getInvType())) {
                paymentModeSpinner.setEnabled(false);
                cls_product.SpinnerDisabledAdapter<PaymentMode> modeAdapter = new cls_product.SpinnerDisabledAdapter<PaymentMode>(getActivity(),
                        android.R.layout.simple_list_item_1, list);
                modeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                paymentModeSpinner.setAdapter(modeAdapter);
                paymentModeSpinner.setSelection(modeAdapter.getPosition(mode));
            } else {
                paymentModeSpinner.setEnabled(true);
                ArrayAdapter<PaymentMode> modeAdapter = new ArrayAdapter<PaymentMode>(getActivity(), android.R.layout.simple_spinner_item, PaymentMode.values());
                modeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
                paymentModeSpinner.setAdapter(modeAdapter);
                paymentModeSpinner.setSelection(modeAdapter.getPosition(mode));
            }
            infoBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Asks the host to open the history for this row's document number.
                    callbackListener.onNotifyOpenInvoiceHistPage(item.getDocNo());
                }
            });
            invoiceCheckBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // drop focus so a pending amount edit is applied first
                    if (getActivity().getCurrentFocus() != null) {
                        getActivity().getCurrentFocus().clearFocus();
                    }

                    // The guard skips work when the item already has this state, for example after
                    // select all has set it.
                    if (item.isSelected() != isChecked) {
                        item.setSelected(isChecked);
                        if (item.isSelected()) {
                            String balAmt = cls_format.formatCurrency(item.getInvAmtInDouble() - item.getPaidAmtInDouble());
                            balance.setText(balAmt);
                        } else {
                            balance.setText(item.getInvAmt());
                        }
                        calculatePayment();
                    }
                }
            });
            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    PaymentMode mode = (PaymentMode) paymentModeSpinner.getSelectedItem();
                    item.setPaymentMode(mode);
                    // FULL_PAYMENT fills and locks the amount field with the invoice amount and
                    // stores that amount as paid. PARTIAL_PAYMENT unlocks the field and shows the
                    // stored paid amount, which is still the invoice amount if the row was on full
                    // payment before.
                    if (PaymentMode.FULL_PAYMENT.equals(mode)) {
                        paymentAmt.setText(item.getInvAmt());
                        //lock the text field for update
                        paymentAmt.setEnabled(false);
                        paymentAmt.setAlpha(0.7f);
                        item.setPaidAmt(item.getInvAmt());
                        calculatePayment();
                    } else {
                        paymentAmt.setEnabled(true);
                        paymentAmt.setText(item.getPaidAmt());
                        paymentAmt.setAlpha(1.0f);
                        calculatePayment();
                    }
                    // The balance is refreshed only for ticked invoices, matching the binding rule
                    // above.
                    if (item.isSelected()) {
                        String balAmt = cls_format.formatCurrency(item.getInvAmtInDouble() - item.getPaidAmtInDouble());
                        balance.setText(balAmt);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            OnFocusChangeListener focusListener = new OnFocusChangeListener() {
                @Override
                public void onFocusChange(final View view, boolean hasFocus) {
                    String strAmt = paymentAmt.getText().toString();
                    if (paymentAmt.getText().toString().length() > 0) {
                        paymentAmt.setSelection(paymentAmt.getText().toString().length());
                    }

                    if (strAmt == null || "".equals(strAmt)) {
                        return;
                    }
                    // Grouping commas are removed before parsing. For example, "2,500.50" becomes
                    // 2500.5. Any other non-numeric text, such as "." alone, leaves the stored paid
                    // amount unchanged, as an empty field does.
                    strAmt = strAmt.replaceAll(",", "");
                    double amt;
                    try {
                        amt = Double.parseDouble(strAmt);
                    } catch (NumberFormatException e) {
                        return;
                    }
                    // Runs on both gaining and losing focus. Example: invoice 1,000.00 with 1200
                    // typed: on losing focus, the paid amount and the field are reset to the
                    // invoice amount; on gaining focus, 1200 is stored as is. Values at or below
                    // the invoice amount, zero and negatives included, are stored in either case.
                    if (!hasFocus && amt > item.getInvAmtInDouble()) {
                        item.setPaidAmt(item.getInvAmt());
                        paymentAmt.setText(item.getInvAmt());
                        if (invoiceCheckBtn.isChecked()) {
                            String balAmt = cls_format.formatCurrency(item.getInvAmtInDouble() - item.getPaidAmtInDouble());
                            balance.setText(balAmt);
                        }
                        calculatePayment();
                    } else {
                        item.setPaidAmt(amt);
                        if (invoiceCheckBtn.isChecked()) {
                            String balAmt = cls_format.formatCurrency(item.getInvAmtInDouble() - item.getPaidAmtInDouble());
                            balance.setText(balAmt);
                        }
                        calculatePayment();
                    }
                }
            };
            paymentAmt.setOnFocusChangeListener(focusListener);
            return convertView;
        }
    }

    /**
     * Shows one row per recorded payment. layoutVisibility holds one open/closed flag per row for
     * its detail panel, and every flag starts closed when the adapter is built.
     */
    private class PaymentListAdapter extends BaseAdapter {
        private ArrayList<PaymentItem> list = new ArrayList<PaymentItem>();

        public PaymentListAdapter(ArrayList<PaymentItem> itemList) {
            list = itemList;
            if (itemList != null) {
                for (int i = 0; i < list.size(); i++) {
                    // layoutVisibility can be used here although it is declared further down,
                    // because field initializers run before the constructor body.
                    layoutVisibility.add(i, false);
                }
            }
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        private ArrayList<Boolean> layoutVisibility = new ArrayList<Boolean>();

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final PaymentItem item = list.get(position);
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.payment_row_item, null);
            }
            Button numberBtn = (Button) convertView.findViewById(R.id.numbering);
            numberBtn.setText("" + (position + 1));
            EditText paymentType = (EditText) convertView.findViewById(R.id.payment_type);
            paymentType.setText(item.getPaymentType().toString());
            EditText amount = (EditText) convertView.findViewById(R.id.amount);
            amount.setText(item.getAmount());
            final EditText chequeNumber = (EditText) convertView.findViewById(R.id.cheque_no);
            chequeNumber.setText(item.getChequeNo());

            final Button moreBtn = (Button) convertView.findViewById(R.id.more_btn);
            // Cash payments have no detail panel to open, so their see-more button is hidden.
            if (item.getPaymentType() == PaymentItem.PaymentType.CASH) {
                moreBtn.setVisibility(View.GONE);
            } else {
                moreBtn.setVisibility(View.VISIBLE);
            }
            final Spinner bankCodeSpinner = (Spinner) convertView.findViewById(R.id.bank_code_spn);

            // A new bank adapter is built on every bind from the current bankList field.
            final ArrayAdapter<ObjectClass> bankAdapter = new ArrayAdapter<ObjectClass>(getActivity(), android.R.layout.simple_spinner_item, bankList);
            bankAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            bankCodeSpinner.setAdapter(bankAdapter);
            // The bank whose value equals the stored code is selected; a code that no bank has
            // leaves the first bank shown.
            for (int i = 0; i < bankAdapter.getCount(); i++) {
                if (bankAdapter.getItem(i).getValue().equals(item.getBankCode())) {
                    bankCodeSpinner.setSelection(i);
                }
            }
            final Spinner paymentModeSpinner = (Spinner) convertView.findViewById(R.id.cheque_type_spn);
            ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, items);
            modeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
            paymentModeSpinner.setAdapter(modeAdapter);
            // The cheque type is matched by string equality against the two choices; any other
            // stored value leaves the first choice shown.
            for (int i = 0; i < modeAdapter.getCount(); i++) {
                if (modeAdapter.getItem(i).equals(item.getChequeType())) {
                    paymentModeSpinner.setSelection(i);
                }
            }
            ImageView minusBTN = (ImageView) convertView.findViewById(R.id.delete_payment);
            final LinearLayout chequeInfo = (LinearLayout) convertView.findViewById(R.id.more_cheque_payment_detail);
            final LinearLayout ccInfo = (LinearLayout) convertView.findViewById(R.id.more_cc_payment_detail);
            // The open flag outlives the recycled view, so the panel state is restored from it.
            // Only CHEQUE rows open the cheque panel, and this adapter only ever hides the card
            // panel.
            if (layoutVisibility.get(position) == true) {
                if (item.getPaymentType() == PaymentItem.PaymentType.CHEQUE) {
                    chequeInfo.setVisibility(View.VISIBLE);
                    ccInfo.setVisibility(View.GONE);
                }
            } else {
                chequeInfo.setVisibility(View.GONE);
                ccInfo.setVisibility(View.GONE);
            }

            final EditText chequeDate = (EditText) convertView.findViewById(R.id.cheque_date);
            chequeDate.setText(item.getDate());
            // Runs on both gaining and losing focus, stores the raw text, commas included, as the
            // amount, then recomputes the totals through getAmountInDouble.
            amount.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    EditText amt = (EditText) view;
                    item.setAmount(amt.getEditableText().toString());
                    calculatePayment();
                }
            });

            // The cheque number is saved only on a focus change, so text still being typed is not
            // yet on the item.
            chequeNumber.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    EditText no = (EditText) view;
                    item.setChequeNo(no.getEditableText().toString());
                }
            });

            OnClickListener moreClickListener;
            moreBtn.setOnClickListener(moreClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The toggle reads the panels' current visibility, flips the button text, and
                    // records the new state in the row's flag so a rebind restores it.
                    boolean isShown = false;
                    if (chequeInfo.getVisibility() == View.VISIBLE || ccInfo.getVisibility() == View.VISIBLE) {
                        moreBtn.setText("see more");
                        layoutVisibility.set(position, false);
                    } else {
                        moreBtn.setText("hide");
                        layoutVisibility.set(position, true);
                        isShown = true;
                    }

                    if (isShown) {
                        if (item.getPaymentType() == PaymentItem.PaymentType.CHEQUE) {
                            chequeInfo.setVisibility(View.VISIBLE);
                            ccInfo.setVisibility(View.GONE);
                        }
                    } else {
                        chequeInfo.setVisibility(View.GONE);
                        ccInfo.setVisibility(View.GONE);
                    }
                }
            });

            minusBTN.setOnClickListener(new OnClickListener() {
                public void onClick(View view) {
                    // Removes the entry from the fragment's paymentList, which is the list passed
                    // to this adapter in onUpdatePaymentList and on the payment tab click, then
                    // redraws and recomputes the totals.
                    paymentList.remove(position);
                    notifyDataSetChanged();
                    calculatePayment();
                }
            });
            bankCodeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the chosen bank's value, not its label, as the payment's bank code.
                    ObjectClass bank = (ObjectClass) parent.getAdapter().getItem(position);
                    item.setBankCode(bank.getValue());
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View arg1, int position, long id) {
                    String mode = (String) parent.getAdapter().getItem(position);
                    item.setChequeType(mode);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            chequeDate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnDateSetListener dateListenerDialog = new OnDateSetListener() {
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // The calendar starts at now and only the date is replaced, so it
                            // keeps the current time of day. Picking today gives a moment no later
                            // than the check below and is not flagged; any later day is flagged as
                            // post-dated.
                            Calendar selectedDate = Calendar.getInstance();
                            selectedDate.set(Calendar.YEAR, year);
                            selectedDate.set(Calendar.MONTH, monthOfYear);
                            selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                            String date = cls_format.formatShortDate(selectedDate);
                            chequeDate.setText(date);
                            item.setDate(date);
                            if (selectedDate.getTimeInMillis() > System.currentTimeMillis()) {
                                String message = "Post Dated Cheque date = " + date;
                                AlertDialog alertDialog = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_DARK)
                                        .setTitle("Information")
                                        .setMessage(message)
                                        .setPositiveButton("OK", null).create();
                                alertDialog.show();
                            }
                        }
                    };
                    // An empty stored date opens the picker on today. Otherwise the stored date is
                    // parsed with yyyy-MM-dd to seed the picker; a date that fails to parse prints
                    // the stack trace and opens no picker.
                    if ("".equals(item.getDate())) {
                        Calendar dt = Calendar.getInstance();
                        DatePickerDialog datedialog = new DatePickerDialog(getActivity(),
                                dateListenerDialog, dt.get(Calendar.YEAR),
                                dt.get(Calendar.MONTH), dt.get(Calendar.DAY_OF_MONTH));
                        datedialog.show();
                    } else {
                        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
                        try {
                            Date dateObj = date.parse(item.getDate());
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(dateObj);
                            DatePickerDialog datedialog = new DatePickerDialog(getActivity(), dateListenerDialog, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                            datedialog.show();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Does nothing before the view exists. A fresh adapter is built, so every row's detail panel
     * starts closed again.
     */
    public void onUpdatePaymentList() {
        if (getView() != null) {
            paymentList = callbackListener.onGetPaymentItemList();
            paymentListView.setAdapter(new PaymentListAdapter(paymentList));
        }
    }

    /**
     * Needs the view, since it reads and writes the total fields. Example with payments: payments
     * of 1,500 against selected paid amounts of 1,200 show paid 1,200, unapplied 300 and unpaid 0;
     * payments of 800 against 1,200 show paid 800, unpaid 400 and unapplied 0.
     */
    public void calculatePayment() {
        EditText ttlPaid = (EditText) getView().findViewById(R.id.ttl_paid);
        EditText ttlUnpaid = (EditText) getView().findViewById(R.id.ttl_unpaid);
        EditText ttlUnapplied = (EditText) getView().findViewById(R.id.unapplied);
        if (paymentList.size() > 0) {
            double invoiceAmt = 0;
            double paidAmt = 0;

            double ttlPaymntAdded = 0;
            // Only ticked invoices count, and only their paid amounts feed paidAmt.
            for (InvoiceItem item : invoiceList) {
                if (item.isSelected()) {
                    if (item.getPaymentMode() == PaymentMode.FULL_PAYMENT) {
                        invoiceAmt += item.getInvAmtInDouble();
                    } else {
                        invoiceAmt += item.getPaidAmtInDouble();
                    }
                    paidAmt += item.getPaidAmtInDouble();

                }
            }
            // Every payment is summed into one total, with no link to particular invoices.
            for (PaymentItem item : paymentList) {
                ttlPaymntAdded += item.getAmountInDouble();
            }
            if (ttlPaymntAdded >= paidAmt) {
                double unappliedAmt = ttlPaymntAdded - paidAmt;
                ttlPaid.setText(cls_format.formatCurrency(paidAmt));
                ttlUnpaid.setText("0.00");
                ttlUnapplied.setText(cls_format.formatCurrency(unappliedAmt));
            } else {
                double unpaidAmt = paidAmt - ttlPaymntAdded;
                ttlPaid.setText(cls_format.formatCurrency(ttlPaymntAdded));
                ttlUnapplied.setText("0.00");
                ttlUnpaid.setText(cls_format.formatCurrency(unpaidAmt));
            }
        } else {
            // Without payments, nothing is paid or unapplied, and the sum of the selected paid
            // amounts is shown as unpaid.
            ttlPaid.setText("0.00");
            ttlUnapplied.setText("0.00");
            double value = 0;
            for (InvoiceItem item : invoiceList) {
                if (item.isSelected()) {
                    value += item.getPaidAmtInDouble();
                }
            }

            String displayValue = cls_format.formatCurrency(value);
            //A negative total is shown as paid and unapplied
            if(value<0) {
                // Example: a total of -250 has its minus sign removed, so paid and unapplied both
                // show the 250 figure and unpaid shows 0.00.
                displayValue=displayValue.replace("-", "");
                ttlPaid.setText(displayValue);
                ttlUnapplied.setText(displayValue);
                ttlUnpaid.setText("0.00");
            } else {
                ttlUnpaid.setText(displayValue);
            }
        }
        // The totals are read back from the fields after formatting, with commas removed, so the
        // host gets the figures the user sees; a shown "1,200.50" is sent as "1200.50".
        String strTtlColl = ttlPaid.getEditableText().toString().replace(",", "");
        String strTtlUnapply = ttlUnapplied.getEditableText().toString().replace(",", "");
        String strTtlUnpaid = ttlUnpaid.getEditableText().toString().replace(",", "");
        callbackListener.onSetCollHeaderVariable(HeaderType.TOTAL_COLL, strTtlColl);
        callbackListener.onSetCollHeaderVariable(HeaderType.TOTAL_UNAPPLY, strTtlUnapply);
        callbackListener.onSetCollHeaderVariable(HeaderType.TOTOL_UNPAID, strTtlUnpaid);
    }

    /**
     * The plain name is set first and stays when it is null or empty. Otherwise it is replaced by
     * the same code, name and contact line that onActivityCreated builds, but without trimming the
     * name.
     */
    public void onUpdateCustomerName(String custCode, String custName, String contCode, String contName) {
        if (getView() != null) {
            TextView tvSelectedCustomer = (TextView) getView().findViewById(R.id.selected_cust_name);
            tvSelectedCustomer.setText(custName);
            if (custName != null && !"".equals(custName)) {
                String displayName = custCode + "-" + custName + "\n" + "(" + contCode + " -" + contName + ")";
                tvSelectedCustomer.setText(displayName);
            }
        }
    }

    /**
     * Payment choices for an invoice row; toString gives the spaced label that the row spinners
     * display.
     */
    enum PaymentMode {
        PARTIAL_PAYMENT("PARTIAL PAYMENT"),
        FULL_PAYMENT("FULL PAYMENT");
        private String paymentModeString = "";

        PaymentMode(String typeString) {
            paymentModeString = typeString;
        }

        @Override
        public String toString() {
            return paymentModeString;
        }

        /**
         * Matches against the labels after upper-casing the input in the default locale. "full
         * payment" gives FULL_PAYMENT, while the constant name "FULL_PAYMENT" matches nothing and
         * throws IllegalArgumentException. A null input fails on toUpperCase with
         * NullPointerException.
         */
        public static PaymentMode getEnum(String paymentModeString) {
            for (PaymentMode type : PaymentMode.values()) {
                if (type.toString().equals(paymentModeString.toUpperCase(Locale.getDefault()))) {
                    return type;
                }
            }
            throw new IllegalArgumentException("Cannot cast " + paymentModeString + " to PaymentMode.class type.");
        }
    }

    ;

    /**
     * Due-date filter choices. ALL shows every invoice, and only YET_TO_DUE and OVERDUE use the
     * month count.
     */
    enum InvoiceDueType {
        ALL, DUE, YET_TO_DUE, OVERDUE
    }
}
