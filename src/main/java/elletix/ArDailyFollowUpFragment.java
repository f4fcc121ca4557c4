/*
 * Shows the signed-in user's daily accounts-receivable follow-ups in a list and lets the user
 * narrow them by customer or by date range. onCreateView calls init and then searchFunction,
 * because the listeners attach to the AutoCompleteTextView that init looks up. It then fills
 * lsHmSummaryData on an AsyncTask and binds it through OutStandingAdapter when the task finishes.
 * The search box, the customer filter dialog, the date-range dialog and the clear button each
 * replace lsHmSummaryData with a fresh query result. The first three also rebind lvPendingDraft
 * themselves. Tapping a follow-up row opens a dialog listing that follow-up's feedback through
 * summaryFollowUpAdapter.
 */
package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPFragmentBase;

import torsarel.CustomSearchArrayAdapter;

/**
 * Acts as the click listener for all four toolbar buttons. The switch in onClick routes each press
 * by view id.
 */
public class ArDailyFollowUpFragment extends EPFragmentBase implements View.OnClickListener {

    ListView lvPendingDraft;
    /**
     * Holds the most recent result of the filter dialog's search, which listAdapter displays.
     */
    List<HashMap<Object, String>> CustomerList;

    TextView lblSubmittedDateCollection;

    /**
     * Captured once when the fragment is created, so "today" in the due-status check means the
     * creation date, not the moment of the tap.
     */
    final Calendar c = Calendar.getInstance();
    int day, month, year;
    AlertDialog dialog;
    ImageButton btnNewCollection, btnClearSearch, btnCalendarSelection;
    Button btnFilter;
    AutoCompleteTextView actv;
    String[] aryCustCode;
    /**
     * Empty until a range is applied in the date dialog, and then always in yyyy-MM-dd form with
     * zero-padded month and day. The clear button does not reset them, so the date dialog reopens
     * at the last applied range.
     */
    String strDateFrom = "", strDateTo = "";
    Boolean dateselect = false;
    /**
     * Due-status codes used only by the customer row click in listAdapter: overdue when the due
     * date is before today, due when it is today, and not yet due when it is later.
     */
    public static final int case_Overdue = 1;
    public static final int case_Due = 2;
    public static final int case_NoYetDue = 3;
    cls_format format = new cls_format();
    /**
     * Shared by every loading path. Each path reassigns the whole list rather than editing it, and
     * an adapter is built from whatever list is current at bind time.
     */
    List<HashMap<String, String>> lsHmSummaryData = new ArrayList<HashMap<String, String>>();
    /**
     * Shown before each loadCustomerTask starts and dismissed in that task's onPostExecute.
     */
    private ProgressDialog pdLoading = null;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent. The fragment framework attaches the returned view itself.
        View view = inflater.inflate(R.layout.frm_main_ar_follow_up_daily_main, null);
        // init must run before searchFunction, which adds listeners to the actv field that init
        // assigns.
        init(view);
        searchFunction();

        // add the below statements to initialise the SearchView customer
        ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerV2();
        // The suggestion list is loaded synchronously on the UI thread. When the database returns
        // null, the box works without suggestions.
        if (aryCustCode != null) {
            CustomSearchArrayAdapter adapterPrd = new CustomSearchArrayAdapter(getActivity()
                    .getApplicationContext(),
                    R.layout.frm_action_search_list_ar_collection,
                    R.id.frm_action_search_list_item_txt1, aryCustCode);
            actv.setAdapter(adapterPrd);
        }

        // load the follow-up list in the background
        pdLoading = ProgressDialog.show(getActivity(), getString(R.string.ar_outstandingcollection),
                getString(R.string.ar_loadoustandingInv), true);
        // The progress dialog is shown first, so it covers the gap until onPostExecute binds the
        // list and dismisses it.
        new loadCustomerTask().execute();
        return view;
    }

    /**
     * Looks up the views, sets the localised labels and wires the buttons to this fragment's
     * onClick. Several labels are looked up but not written here.
     */
    public void init(View v) {
        TextView lbOutstanding = (TextView) v.findViewById(R.id.lbOutstanding);
        TextView lbOutstandingTitle = (TextView) v.findViewById(R.id.lbOutstandingTitle);
        TextView lbCustomer = (TextView) v.findViewById(R.id.lbCustomer);
        TextView lbTotalTargetCollection = (TextView) v.findViewById(R.id.lbTotalTargetCollection);
        TextView lbCustomer2 = (TextView) v.findViewById(R.id.lbCustomer2);

        TextView lbFeedbackCustomerFollowUp = (TextView) v.findViewById(R.id.lbFeedbackCustomerFollowUp);
        TextView lbFeedbackInvoiceFollowUp = (TextView) v.findViewById(R.id.lbFeedbackInvoiceFollowUp);
        lblSubmittedDateCollection = (TextView) v.findViewById(R.id.lblSubmittedDateCollection);

        lbOutstanding.setText(getString(R.string.dailyfollowup));
        lbOutstandingTitle.setText("");
        lbCustomer.setText(getString(R.string.customer));

        // current date;
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH) + 1; // January then Calendar.getInstance().get(MONTH)
        // returns 0
        year = c.get(Calendar.YEAR);

        // declare search view filter for customer
        actv = (AutoCompleteTextView) v.findViewById(R.id.autocompletetextview01);
        // Selecting all text on focus lets a new customer search overwrite the previous pick in
        // one step.
        actv.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            @Override
            public void onFocusChange(View arg0, boolean focus) {
                if (focus) {
                    actv.selectAll(); // select the existing text once the input is focused
                    actv.setSelectAllOnFocus(true);
                }
            }
        });

        // listview
        lvPendingDraft = (ListView) v.findViewById(R.id.lvPendingDraft);

        // button
        btnNewCollection = (ImageButton) v.findViewById(R.id.btnNewCollection);
        btnNewCollection.setOnClickListener(this);
        btnFilter = (Button) v.findViewById(R.id.btnFilter);
        btnFilter.setText(getString(R.string.filter));
        btnFilter.setOnClickListener(this);

        btnClearSearch = (ImageButton) v.findViewById(R.id.btnClearSearch);
        btnClearSearch.setOnClickListener(this);

        btnCalendarSelection = (ImageButton) v.findViewById(R.id.btnCalendarSelection);
        btnCalendarSelection.setOnClickListener(this);
    }


    /**
     * Runs on the AsyncTask background thread. A ParseException from getAllData is swallowed. The
     * search listeners are attached once, on the UI thread, in onCreateView.
     */
    public void loadCustomer() {
        try {
            getAllData();
        } catch (ParseException e) {

        }
    }

    /**
     * Replaces the list with the unfiltered daily follow-up query. It is called both from the
     * background task and from the TextWatcher on the UI thread.
     */
    public void getAllData() throws ParseException {
        lsHmSummaryData = EchoPlusApp.getInstance().getARDB().getMyDailyFollowUpList();
    }

    /**
     * Each call adds a new TextWatcher and replaces the item click listener on actv. It is called
     * once, from onCreateView.
     */
    public void searchFunction() {
        actv.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
                // matches("") is true only for a completely empty box, so whitespace does not
                // count as cleared. Emptying the box reloads the full list into lsHmSummaryData.
                if (actv.getText().toString().matches("")) {
                    try {
                        getAllData();
                    } catch (ParseException e) {
                    }
                }
            }
        });

        actv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {


                // Suggestions read "code - name". Splitting on " - " and keeping element 0 gives
                // the code, so "CODE - NAME" becomes "CODE".
                String cust_code = parent.getItemAtPosition(position).toString().split(" - ")[0];
                lsHmSummaryData =  EchoPlusApp.getInstance().getARDB().getMyDailyFollowUpList(cust_code);
                // The new adapter replaces the list at once. Clearing focus afterwards lets the
                // next tap on the box trigger the select-all focus handler again.
                OutStandingAdapter mAdapter = new OutStandingAdapter(lsHmSummaryData, getActivity());
                lvPendingDraft.setAdapter(mAdapter);
                actv.clearFocus();

            }
        });

    }


    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Only the four buttons registered in init reach this
        // method.
        switch (v.getId()) {
            case R.id.btnCalendarSelection:
                final Dialog dialog1 = new Dialog(getActivity());
                dialog1.setContentView(R.layout.frm_gen_from_to_calendar);
                dialog1.setTitle(getString(R.string.ar_selectDate));

                CheckBox chkIncludeCNDN = (CheckBox) dialog1.findViewById(R.id.chkIncludeCNDN);
                chkIncludeCNDN.setVisibility(View.GONE);

                final DatePicker dpFrom = (DatePicker) dialog1.findViewById(R.id.dpFrom);
                final DatePicker dpTo = (DatePicker) dialog1.findViewById(R.id.dpTo);

                // A range has been applied at least once only when strDateTo is non-empty. In that
                // case both pickers are preset from the stored "yyyy-MM-dd" strings. DatePicker
                // months are zero-based, so the stored month has 1 subtracted.
                if (strDateTo.trim().length() > 1) {
                    String[] splitFrom = strDateFrom.split("-");
                    dpFrom.updateDate(Integer.parseInt(splitFrom[0].trim()),
                            Integer.parseInt(splitFrom[1].trim()) - 1, Integer.parseInt(splitFrom[2].trim()));

                    String[] splitTo = strDateTo.split("-");
                    dpTo.updateDate(Integer.parseInt(splitTo[0].trim()), Integer.parseInt(splitTo[1].trim()) - 1,
                            Integer.parseInt(splitTo[2].trim()));
                }

                Button dialogButton = (Button) dialog1.findViewById(R.id.btnDialogOk);
                dialogButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Rebuilds both bounds as yyyy-MM-dd. getMonth is zero-based, so 1 is
                        // added before padding: a picker month of 0 becomes "01".
                        strDateFrom = String.valueOf(dpFrom.getYear()) + "-"
                                + formatDayAndMonth(String.valueOf(dpFrom.getMonth() + 1)) + "-"
                                + formatDayAndMonth(String.valueOf(dpFrom.getDayOfMonth()));

                        strDateTo = String.valueOf(dpTo.getYear()) + "-"
                                + formatDayAndMonth(String.valueOf(dpTo.getMonth() + 1)) + "-"
                                + formatDayAndMonth(String.valueOf(dpTo.getDayOfMonth()));
                        dateselect = true;

                        // Parsing both strings as dates lets reversed input be detected. A From of
                        // the 20th with a To of the 5th in the same month is swapped, so the query
                        // always receives From no later than To.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                        try {
                            Date dtFrom = sdf.parse(strDateFrom);
                            Date dtTo = sdf.parse(strDateTo);
                            if (dtFrom.after(dtTo)) {
                                String strTempString = strDateFrom;

                                strDateFrom = strDateTo;
                                strDateTo = strTempString;
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // The customer filter comes from the search box text. An empty box splits
                        // to a single empty string, so an empty code is passed.
                        String custCode = actv.getText().toString().split(" - ")[0];
                        lsHmSummaryData =  EchoPlusApp.getInstance().getARDB().getMyDailyFollowUpList(custCode,strDateFrom,strDateTo);
                        OutStandingAdapter mAdapter = new OutStandingAdapter(lsHmSummaryData, getActivity());
                        lvPendingDraft.setAdapter(mAdapter);
                        // The label shows the range actually queried, after any swap.
                        lblSubmittedDateCollection.setText(getString(R.string.submitdailyfollowup) + " " + strDateFrom + " to "
                                + strDateTo);

                        dialog1.dismiss();

                    }
                });
                dialog1.show();
                break;
            case R.id.btnClearSearch:

                // call the function to refresh the listview
                pdLoading = ProgressDialog.show(getActivity(), getString(R.string.ar_outstandingcollection),
                        getString(R.string.ar_loadoustandingInv), true);
                // Reloads the full list in the background. The setText("") that follows also fires
                // the TextWatcher, which runs getAllData once more on the UI thread.
                new loadCustomerTask().execute();

                actv.setText("");
                // Only the label is cleared. The stored range remains and is reused as the
                // pickers' preset.
                lblSubmittedDateCollection.setText("");

                break;
            case R.id.btnFilter:
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View vFilter = inflater.inflate(R.layout.frm_main_ar_customer_filter_search,
                        (ViewGroup) v.findViewById(R.id.ll01));
                // The filter dialog is kept in the dialog field so that both its close button and
                // a tap on a listAdapter row can dismiss it.
                dialog = new AlertDialog.Builder(getActivity()).setView(vFilter).show();

                TextView lbSearchMyCustomer = (TextView) vFilter.findViewById(R.id.lbSearchMyCustomer);
                TextView lbCreditControlArea = (TextView) vFilter.findViewById(R.id.lbCreditControlArea);
                TextView lbBusinessUnit = (TextView) vFilter.findViewById(R.id.lbBusinessUnit);
                TextView lbProvince = (TextView) vFilter.findViewById(R.id.lbProvince);
                TextView lbChannel = (TextView) vFilter.findViewById(R.id.lbChannel);
                TextView lbCustomerGroup1 = (TextView) vFilter.findViewById(R.id.lbCustomerGroup1);
                TextView lbCustomer = (TextView) vFilter.findViewById(R.id.lbCustomer);
                TextView lbProvince2 = (TextView) vFilter.findViewById(R.id.lbProvince2);
                TextView lbChannel2 = (TextView) vFilter.findViewById(R.id.lbChannel2);
                TextView lbCustomerGroup = (TextView) vFilter.findViewById(R.id.lbCustomerGroup);
                final TextView tvNoRecord = (TextView) vFilter.findViewById(R.id.tvNoRecord);
                // The no-record message starts hidden and appears only after a search returns an
                // empty list.
                tvNoRecord.setVisibility(View.GONE);

                lbSearchMyCustomer.setText(getString(R.string.searchmycustomer));
                lbCreditControlArea.setText(getString(R.string.creditcontrolarea));
                lbBusinessUnit.setText(getString(R.string.businessunit));
                lbProvince.setText(getString(R.string.province));
                lbChannel.setText(getString(R.string.channel));
                lbCustomerGroup1.setText(getString(R.string.customergroup1));
                lbCustomer.setText(getString(R.string.customer));
                lbProvince2.setText(getString(R.string.province));
                lbChannel2.setText(getString(R.string.channel));
                lbCustomerGroup.setText(getString(R.string.customergroup));


                Button btnSearch = (Button) vFilter.findViewById(R.id.btnSearch);
                btnSearch.setText(getString(R.string.search));
                Button btnClose = (Button) vFilter.findViewById(R.id.btnClose);

                final Spinner spnProvince = (Spinner) vFilter.findViewById(R.id.spnProvince);
                final Spinner spnChannel = (Spinner) vFilter.findViewById(R.id.spnChannel);
                final Spinner spnCustomerGroup1 = (Spinner) vFilter.findViewById(R.id.spnCustomerGroup1);
                final ListView lvCustomer = (ListView) vFilter.findViewById(R.id.lvPendingDraft);

                // province

                List<String> province_item = new ArrayList<String>();
                // Each spinner starts with a "please select" entry at index 0. The search handler
                // treats index 0 as no filter and sends an empty string.
                province_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> provinceItem = EchoPlusApp.getInstance().getARDB().getProvinceItem();
                for (int i = 0; i < provinceItem.size(); i++) {
                    // Entries read "code - description", so the search handler can recover the
                    // code with the same " - " split used elsewhere.
                    province_item.add(
                            provinceItem.get(i).get("region_code") + " - " + provinceItem.get(i).get("region_desc"));
                }

                ArrayAdapter<String> spnProvinceAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, province_item);
                spnProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnProvince.setAdapter(spnProvinceAdapter);


                // channel
                List<String> channel_item = new ArrayList<String>();
                channel_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> channelItem = EchoPlusApp.getInstance().getARDB().getChannelItem();
                for (int i = 0; i < channelItem.size(); i++) {
                    channel_item
                            .add(channelItem.get(i).get("channel_code") + " - " + channelItem.get(i).get("channel_name"));
                }

                ArrayAdapter<String> spnChannelAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, channel_item);
                spnChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnChannel.setAdapter(spnChannelAdapter);

                // customer group
                List<String> cstGroup_item = new ArrayList<String>();
                cstGroup_item.add(getString(R.string.pleaseselect));

                // Customer groups whose cg_code is null are left out, so this spinner can hold
                // fewer entries than the query returned.
                List<HashMap<String, Object>> cstGroupItem = EchoPlusApp.getInstance().getARDB().getCstGroupItem();
                for (int i = 0; i < cstGroupItem.size(); i++) {
                    // check if the cg_code is empty or not. If so, then skip over
                    if (cstGroupItem.get(i).get("cg_code") != null)
                        cstGroup_item
                                .add(cstGroupItem.get(i).get("cg_code") + " - " + cstGroupItem.get(i).get("cg_name"));
                }

                ArrayAdapter<String> spnCstGroupAdapter = new ArrayAdapter<String>(getActivity(),
                        android.R.layout.simple_spinner_item, cstGroup_item);
                spnCstGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnCustomerGroup1.setAdapter(spnCstGroupAdapter);

                btnSearch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        tvNoRecord.setVisibility(View.GONE);
                        String channel_code = "";
                        // For each spinner, a selection other than index 0 keeps the code before "
                        // - ". For example, "CODE - Name" becomes "CODE", and index 0 yields "".
                        if (spnChannel.getSelectedItemPosition() != 0) {
                            String[] split = spnChannel.getSelectedItem().toString().split(" - ");
                            channel_code = split[0];
                        }

                        String[] split2 = spnCustomerGroup1.getSelectedItem().toString().split(" - ");
                        String customer_group = "";
                        if (spnCustomerGroup1.getSelectedItemPosition() != 0) {
                            customer_group = split2[0];
                        }

                        String strProvince = "";
                        if (spnProvince.getSelectedItemPosition() != 0) {
                            String[] split3 = spnProvince.getSelectedItem().toString().split(" - ");
                            strProvince = split3[0];
                        }
                        // Any combination of the three codes, including all empty, is passed
                        // straight to the query.
                        CustomerList = EchoPlusApp.getInstance().getARDB().getSearchData(strProvince, channel_code,
                                customer_group);
                        // A null result leaves the previous results and the hidden message as they
                        // were. An empty list binds an empty adapter and shows the no-record
                        // message.
                        if (CustomerList != null) {
                            lvCustomer.setAdapter(new listAdapter(CustomerList));
                            if (CustomerList.size() == 0) {
                                tvNoRecord.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                btnClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                break;
            case R.id.btnNewCollection:

                // Opens the screen for creating a new follow-up. Nothing on return refreshes this
                // list.
                startActivity(new Intent(getActivity(), NewFollowUp.class));

                break;

            default:
                break;
        }
    }

    /**
     * Pads a one-digit day or month with a leading zero, so "7" becomes "07" and "12" is
     * unchanged. This keeps the strings parseable as yyyy-MM-dd.
     */
    private String formatDayAndMonth(String strDayOrMonth) {
        if (strDayOrMonth.trim().length() == 1) {
            strDayOrMonth = "0" + strDayOrMonth;
        }

        return strDayOrMonth;
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Fragment frg = null;
        // Relies on this fragment having been added under the tag "My Daily Follow-Up". Detaching
        // and re-attaching it recreates its view, so onCreateView runs again and reloads the list
        // for the new layout.
        frg = getFragmentManager().findFragmentByTag("My Daily Follow-Up");
        final FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(frg);
        ft.attach(frg);
        ft.commit();

    }

    /**
     * Moves the database load off the UI thread. doInBackground only fills lsHmSummaryData, and
     * onPostExecute binds it on the UI thread.
     */
    private class loadCustomerTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... arg0) {
            loadCustomer();
            return null;

        }

        @Override
        protected void onPostExecute(Void result) {
            // initialize the listview with the data from the loadCustomer function
            OutStandingAdapter mAdapter = new OutStandingAdapter(lsHmSummaryData, getActivity());
            // The adapter is built here, not in doInBackground, because views may only be touched
            // on the UI thread.
            lvPendingDraft.setAdapter(mAdapter);
            if (pdLoading != null)
                pdLoading.dismiss();
            super.onPostExecute(result);
        }
    }



    /**
     * Lists the feedback entries of one follow-up inside the summary dialog opened from an
     * OutStandingAdapter row. It inflates a fresh row on every call, so rows are never reused.
     */
    public class summaryFollowUpAdapter extends BaseAdapter {
        List<HashMap<Object, String>> data;

        public summaryFollowUpAdapter(List<HashMap<Object, String>> mdata) {
            data = mdata;
        }

        @Override
        public int getCount() {

            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View itemView = inflater.inflate(R.layout.frm_main_ar_collection_followup_summary_item, null);

            TextView tvCustomer = (TextView) itemView.findViewById(R.id.tvCustomer);
            TextView tvType = (TextView) itemView.findViewById(R.id.tvType);
            TextView tvInvNo = (TextView) itemView.findViewById(R.id.tvInvNo);
            TextView tvDueDate = (TextView) itemView.findViewById(R.id.tvDueDate);
            TextView tvDocDate = (TextView) itemView.findViewById(R.id.tvDocDate);

            TextView lbFollowUpReasonCode = (TextView) itemView.findViewById(R.id.lbFollowUpReasonCode);
            TextView lbFollowUpNextFollowUp = (TextView) itemView.findViewById(R.id.lbFollowUpNextFollowUp);
            TextView lbFollowUpComments = (TextView) itemView.findViewById(R.id.lbFollowUpComments);

            ImageButton button = (ImageButton) itemView.findViewById(R.id.imgbtn01);
            // The customer cell shows the code from ar_customer followed by the name looked up in
            // the customer database for that code.
            tvCustomer.setText(data.get(position).get("ar_customer") + " - " + EchoPlusApp.getInstance()
                    .getCustomerDB().getARCustomerName(data.get(position).get("ar_customer")));

            String strType = data.get(position).get("ar_type");
            // The three known document types are matched after trimming and without regard to
            // case, then shown with their localised names. Any other value is shown as stored.
            if (strType.trim().equalsIgnoreCase("Invoice")) {
                tvType.setText(getString(R.string.ar_invoice));
            } else if (strType.trim().equalsIgnoreCase("Credit Note")) {
                tvType.setText(getString(R.string.ar_credit_note));
            } else if (strType.trim().equalsIgnoreCase("Debit Note")) {
                tvType.setText(getString(R.string.ar_debit_note));
            } else {
                tvType.setText(data.get(position).get("ar_type"));
            }

            tvInvNo.setText(data.get(position).get("inv_no"));
            tvDueDate.setText(data.get(position).get("ar_due_days"));
            tvDocDate.setText(data.get(position).get("ar_doc_date"));

            lbFollowUpReasonCode.setText(data.get(position).get("reason_code"));
            lbFollowUpNextFollowUp.setText(data.get(position).get("follow_up"));
            lbFollowUpComments.setText(data.get(position).get("comment"));

            // Only even rows get the grey background. Rows here are always newly inflated, so odd
            // rows keep the layout's default.
            if (position % 2 == 0) {
                // set alternate background colour
                itemView.setBackgroundColor(Color.parseColor("#dddddd"));
            }
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                }
            });

            return itemView;
        }

    }


    /**
     * Row adapter for the customer filter search results. Tapping a row fills the search box with
     * that customer, closes the filter dialog and lists that customer's follow-ups.
     */
    public class listAdapter extends BaseAdapter {
        /**
         * Rows come from the filter dialog's search. Each row reads the keys customer, province,
         * customer_group and channel.
         */
        List<HashMap<Object, String>> data;

        public listAdapter(List<HashMap<Object, String>> mdata) {
            data = mdata;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // A new row view is inflated on every call, so each row gets its own click listener
            // bound to its position.
            View view = inflater.inflate(R.layout.frm_main_ar_customer_filter_search_item, null);

            TextView tvCustomer = (TextView) view.findViewById(R.id.txCustomer);
            TextView tvProvince = (TextView) view.findViewById(R.id.txProvince);
            TextView tvCust_group = (TextView) view.findViewById(R.id.txCustomerGroup);
            TextView tvChannel = (TextView) view.findViewById(R.id.txChannel);

            tvCustomer.setText(data.get(position).get("customer"));
            tvProvince.setText(data.get(position).get("province"));
            tvCust_group.setText(data.get(position).get("customer_group"));
            tvChannel.setText(data.get(position).get("channel"));

            if (position % 2 == 0) {
                // set alternate background colour
                view.setBackgroundColor(Color.parseColor("#dddddd"));
            }
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    actv.setText(data.get(position).get("customer"));
                    dialog.dismiss();

                    // search the outstanding details filtered by current customer
                    String cust_code = data.get(position).get("customer").split(" - ")[0];
                    // The customer's outstanding items are then grouped by due status into one
                    // summary row with running totals.
                    Log.d("ContentValues", "oncustomerClick");
                    List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB()
                            .getCustOutstandingData(cust_code);
                    List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();
                    // These four totals persist across loop passes. The first dated item sets
                    // them, and each later dated item adds to its bucket and to totalamount. For
                    // example, amounts of 100 overdue, 50 due and 30 overdue end with overdue 130,
                    // due 50 and total 180.
                    double totalamount = 0;
                    double ttlOverdue = 0;
                    double ttlDue = 0;
                    double ttlNoYetDue = 0;
                    // sum the outstanding amounts by due status
                    for (int i = 0; i < arcollectionlist.size(); i++) {
                        String outstandingDate = null;
                        // Items without a due date are skipped entirely and add to no total. Only
                        // the part before "T" is kept, so a date-time value is reduced to its
                        // date.
                        if (arcollectionlist.get(i).getAr_due_date() != null) {
                            outstandingDate = arcollectionlist.get(i).getAr_due_date().split("T")[0];
                        }
                        if (outstandingDate != null) {
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                            Date outstandingdate = null;
                            Date today = null;
                            // Both today and the due date pass through the same yyyy-MM-dd format,
                            // so time of day is dropped and an item due today compares as equal
                            // rather than as overdue.
                            String strtoday = dateFormat.format(c.getTime());
                            try {
                                outstandingdate = dateFormat.parse(outstandingDate);
                                today = dateFormat.parse(strtoday);
                            } catch (ParseException e) {

                            }
                            int dueStatus;
                            // before and after are both false only for the same calendar day,
                            // which is what selects case_Due.
                            if (today.after(outstandingdate)) {
                                dueStatus = case_Overdue;
                            } else if (today.before(outstandingdate)) {
                                dueStatus = case_NoYetDue;
                            } else {
                                dueStatus = case_Due;
                            }
                            // Only the first dated entry writes customer and collection. The bucket
                            // keys of statuses never seen stay absent from the map.
                            if (listdata.isEmpty()) {
                                // The three cases differ only in which bucket key they write. Each
                                // also stores the customer label, the customer's collection value
                                // and a formatted total equal to this first item's amount.
                                HashMap<Object, String> hashMap = new HashMap<Object, String>();
                                switch (dueStatus) {
                                    case case_Overdue:

                                        hashMap.put("customer",
                                                arcollectionlist.get(i).getAr_cust_code() + " - "
                                                        + EchoPlusApp.getInstance().getCustomerDB()
                                                        .getARCustomerName(
                                                                arcollectionlist.get(i).getAr_cust_code()));
                                        hashMap.put("totalcollection", cls_format
                                                .formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
                                        hashMap.put("overdue", cls_format
                                                .formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
                                        hashMap.put("collection", EchoPlusApp.getInstance().getARDB()
                                                .getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
                                        totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
                                        ttlOverdue = arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.add(hashMap);
                                        break;
                                    case case_Due:

                                        hashMap.put("customer",
                                                arcollectionlist.get(i).getAr_cust_code() + " - "
                                                        + EchoPlusApp.getInstance().getCustomerDB()
                                                        .getARCustomerName(
                                                                arcollectionlist.get(i).getAr_cust_code()));
                                        hashMap.put("totalcollection", cls_format
                                                .formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
                                        hashMap.put("due", cls_format
                                                .formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
                                        hashMap.put("collection", EchoPlusApp.getInstance().getARDB()
                                                .getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
                                        totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
                                        ttlDue = arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.add(hashMap);
                                        break;
                                    case case_NoYetDue:

                                        hashMap.put("customer",
                                                arcollectionlist.get(i).getAr_cust_code() + " - "
                                                        + EchoPlusApp.getInstance().getCustomerDB()
                                                        .getARCustomerName(
                                                                arcollectionlist.get(i).getAr_cust_code()));
                                        hashMap.put("totalcollection", cls_format
                                                .formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
                                        hashMap.put("noyetdue", cls_format
                                                .formatCurrency(Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount())));
                                        totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
                                        hashMap.put("collection", EchoPlusApp.getInstance().getARDB()
                                                .getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
                                        ttlNoYetDue = arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.add(hashMap);
                                        break;

                                    default:
                                        break;
                                }
                            } else {

                                switch (dueStatus) {
                                    case case_Overdue:

                                        // Later items update the single row added by the first
                                        // dated item, which is always the last element of
                                        // listdata. Each update rewrites totalcollection and the
                                        // matching bucket as formatted currency.
                                        ttlOverdue += arcollectionlist.get(i).getAr_outstanding_amount();
                                        totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.get(listdata.size() - 1).put("totalcollection",
                                                cls_format.formatCurrency(Double.valueOf(totalamount)));
                                        listdata.get(listdata.size() - 1).put("overdue",
                                                cls_format.formatCurrency(Double.valueOf(ttlOverdue)));
                                        break;
                                    case case_Due:

                                        ttlDue += arcollectionlist.get(i).getAr_outstanding_amount();
                                        totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.get(listdata.size() - 1).put("totalcollection",
                                                cls_format.formatCurrency(Double.valueOf(totalamount)));
                                        listdata.get(listdata.size() - 1).put("due",
                                                cls_format.formatCurrency(Double.valueOf(ttlDue)));
                                        break;
                                    case case_NoYetDue:

                                        ttlNoYetDue += arcollectionlist.get(i).getAr_outstanding_amount();
                                        totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.get(listdata.size() - 1).put("totalcollection",
                                                cls_format.formatCurrency(Double.valueOf(totalamount)));
                                        listdata.get(listdata.size() - 1).put("noyetdue",
                                                cls_format.formatCurrency(Double.valueOf(ttlNoYetDue)));
                                        break;

                                    default:
                                        break;
                                }
                            }

                        }
                    }

                    // The main list is rebound to the chosen customer's follow-ups, as a pick in the
                    // search box does.
                    lsHmSummaryData = EchoPlusApp.getInstance().getARDB().getMyDailyFollowUpList(cust_code);
                    // The list is rebound with a direct query by customer code. The totals built
                    // above do not feed into it.
                    OutStandingAdapter mAdapter = new OutStandingAdapter(lsHmSummaryData, getActivity());
                    lvPendingDraft.setAdapter(mAdapter);
                }
            });

            return view;
        }

    }

    /**
     * Binds the daily follow-up rows. Each map must supply customer, cust_name, txn_no,
     * ttl_outstanding, no_follow_up and next_follow_up. ttl_outstanding must parse as a number,
     * because it is reformatted as currency.
     */
    public class OutStandingAdapter extends BaseAdapter {
        List<HashMap<String, String>> data;
        Context mContext;

        public OutStandingAdapter(List<HashMap<String, String>> mdata, Context context) {
            data = mdata;
            mContext = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public Object getItem(int arg0) {
            // No row object is exposed. Row clicks read the map captured in getView instead.
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            HashMap<String, String> item = data.get(position);
            View rowView = convertView;
            // Rows are recycled through convertView, so every field and the background below are
            // set on every bind.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.frm_main_ar_follow_up_daily_item, null);
            }

            TextView tvNo = (TextView) rowView.findViewById(R.id.no);
            TextView tvFollowUpNo = (TextView) rowView.findViewById(R.id.tvFollowUpNo);
            TextView tvCustomer = (TextView) rowView.findViewById(R.id.tvCustomer);
            TextView tvCustomerName = (TextView) rowView.findViewById(R.id.tvCustomerName);
            TextView tvTotalOutstanding = (TextView) rowView.findViewById(R.id.tvTotalOutstanding);
            TextView tvDtlFollowUp = (TextView) rowView.findViewById(R.id.tvDtlFollowUp);
            TextView tvNextFollowUp = (TextView) rowView.findViewById(R.id.tvNextFollowUp);
            TextView tvStatus = (TextView) rowView.findViewById(R.id.tvStatus);

            // The running number is the position plus one, so the first row shows "1.".
            tvNo.setText((position + 1) + ".");
            tvCustomer.setText(data.get(position).get("customer").trim() + " - " + data.get(position).get("cust_name").trim());
            tvFollowUpNo.setText(data.get(position).get("txn_no").trim());
            tvCustomerName.setText(data.get(position).get("cust_name").trim());
            tvTotalOutstanding.setText(cls_format.formatCurrency(Double.parseDouble(data.get(position).get("ttl_outstanding").trim())));
            tvDtlFollowUp.setText(data.get(position).get("no_follow_up").trim());
            tvNextFollowUp.setText(data.get(position).get("next_follow_up").trim());
            // txn_status alone passes through cls_Utils.CheckNull before the trim. The other keys
            // are trimmed directly.
            tvStatus.setText(cls_Utils.CheckNull(data.get(position).get("txn_status")).trim());

            // use different background colour to differentiate the display
            if (position % 2 == 0) {
                // Both branches set a colour because a recycled row may still carry the other
                // row's background.
                rowView.setBackgroundColor(Color.parseColor("#dddddd"));
            } else {
                rowView.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // set listener for ListView item
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {

                    // Each bind installs a new listener that captures this row's item, so a
                    // recycled row opens the summary for the entry it currently shows.
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    View lySummary = inflater.inflate(R.layout.frm_main_ar_collection_follow_up_summary,
                            (ViewGroup) getActivity().findViewById(R.id.llSummary));
                    final android.app.AlertDialog dlgSummary = new android.app.AlertDialog.Builder(getActivity())
                            .setView(lySummary).show();

                    int orientation = getActivity().getResources().getConfiguration().orientation;
                    Display mDisplay = getActivity().getWindowManager().getDefaultDisplay();

                    // Stretches the summary dialog to the full display width and height, so the
                    // feedback list has the whole screen.
                    dlgSummary.getWindow().setLayout(mDisplay.getWidth(), mDisplay.getHeight());

                    TextView lbCollectionDetails = (TextView) lySummary.findViewById(R.id.lbCollectionDetails);
                    TextView lbTotalCollection = (TextView) lySummary.findViewById(R.id.lbTotalCollection);
                    TextView lbCustomer = (TextView) lySummary.findViewById(R.id.lbCustomer);
                    TextView lbType = (TextView) lySummary.findViewById(R.id.lbType);
                    TextView lbInvoiceNo = (TextView) lySummary.findViewById(R.id.lbInvoiceNo);
                    TextView lbDueDate = (TextView) lySummary.findViewById(R.id.lbDueDate);
                    TextView lbDocumentDate = (TextView) lySummary.findViewById(R.id.lbDocumentDate);

                    TextView lbFollowUpReasonCode = (TextView) lySummary.findViewById(R.id.lbFollowUpReasonCode);
                    TextView lbFollowUpNextFollowUp = (TextView) lySummary.findViewById(R.id.lbFollowUpNextFollowUp);
                    TextView lbFollowUpComments = (TextView) lySummary.findViewById(R.id.lbFollowUpComments);

                    Button btnCancel = (Button) lySummary.findViewById(R.id.btn01);

                    btnCancel.setText(R.string.close);
                    btnCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // dismiss the 'summary' dialog
                            dlgSummary.dismiss();
                        }
                    });

                    ListView lvSummary = (ListView) lySummary.findViewById(R.id.lv01);
                    // Feedback is looked up by the trimmed follow-up number. A null result leaves
                    // the dialog's list empty.
                    List<HashMap<Object, String>> lhmFeedbackSummary = EchoPlusApp.getInstance().getARDB()
                            .getFeedbackListSummaryByFollowUpNo(item.get("txn_no").trim());
                    if (lhmFeedbackSummary != null) {
                        summaryFollowUpAdapter mAdapter = new summaryFollowUpAdapter(lhmFeedbackSummary);
                        lvSummary.setAdapter(mAdapter);
                    }

                }
            });

            return rowView;
        }


    }
}
