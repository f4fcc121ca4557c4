/*
 * Shows a customer's accounts-receivable follow-up records in a list and lets the user narrow it
 * by customer, by a filter dialog or by a submitted-date range. onCreateView binds the views,
 * attaches search listeners and starts loadCustomerTask, which reads all summary rows off the UI
 * thread and binds them in onPostExecute. Every path that changes the list assigns the shared
 * lsHmSummaryData field from the AR database and then binds a fresh OutStandingAdapter to
 * lvPendingDraft. Tapping a row or the new button opens NewFollowUp, with or without the row's
 * customer text.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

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
 * Handles its own button clicks through onClick, which switches on the view id of the filter, new,
 * clear and calendar buttons registered in init.
 */
public class ArFeedbackFragment extends EPFragmentBase implements View.OnClickListener
{
    /**
     * Holds the customer search text in the form "code - name". The calendar and search handlers
     * take the code as the part before the first " - ".
     */
    AutoCompleteTextView actv;
    ImageButton btnNewCollection;
    ImageButton btnClearSearch;
    Button btnFilter;
    ImageButton btnCalendarSelection;
    ListView lvPendingDraft;
    TextView lbOutstanding;
    TextView lbOutstandingTitle;
    TextView lblSubmittedDateCollection;
    TextView lbCustomer;
    TextView lbCustomer2;
    TextView lbDue;
    TextView lbNotYetDue;
    TextView lbNo;
    TextView lbTotalTargetCollection;
    TextView tvTotalTargetCollection;
    TextView lbFeedbackInvoiceFollowUp;
    TextView lbFeedbackCustomerFollowUp;
    AlertDialog dialog;

    String[] aryCustCode;

    /**
     * Filter search results, replaced on each dialog search and shown through listAdapter.
     */
    List<HashMap<Object, String>> CustomerList;

    /**
     * Captured once when the fragment is created. Later "today" comparisons use this instant, not
     * the current clock.
     */
    final Calendar c = Calendar.getInstance();
    int day;
    int month;
    int year;

    String strCustomerCode = "";
    String strCustomerName = " ";

    /**
     * Read once, during field initialisation, when the fragment is constructed.
     */
    String strCurrencyCode = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
    cls_format format = new cls_format();
    /**
     * Holds the chosen range as yyyy-MM-dd strings. Both stay empty until the calendar dialog's OK
     * button is pressed, and the calendar case uses that emptiness to decide whether to preset the
     * pickers.
     */
    String strDateFrom = "";
    String strDateTo = "";
    Boolean dateselect = false;

    /**
     * Due-state codes used by the filter list's click handler. The switch statements there match
     * these exact values.
     */
    public static final int case_Overdue = 1;
    public static final int case_Due = 2;
    public static final int case_NoYetDue = 3;

    /**
     * Shared row source for OutStandingAdapter. The background task, the text watcher, item
     * clicks, filter clicks and the date dialog all replace this reference before binding a new
     * adapter.
     */
    List<HashMap<String, String>> lsHmSummaryData = new ArrayList<HashMap<String, String>>();
    /**
     * Created before each loadCustomerTask run and dismissed in its onPostExecute.
     */
    private ProgressDialog pdLoading = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        // Inflated with no parent, so the layout's root layout parameters are not applied from a
        // container.
        View view = inflater.inflate(R.layout.frm_main_ar_feedback_my_follow_up, null);
        // Must run before searchFunction, which attaches listeners to actv, and that field is only
        // assigned in init.
        init(view);
        searchFunction();
        // This local list shadows the aryCustCode field, so the field is left unassigned. A null
        // result leaves the search box without suggestions.
        ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerV2();

        if(aryCustCode!= null){
            CustomSearchArrayAdapter adapter=new CustomSearchArrayAdapter(this.getActivity().getApplicationContext(),R.layout.frm_action_search_list_ar_collection,R.id.frm_action_search_list_item_txt1,aryCustCode);
            actv.setAdapter(adapter);
        }

        // The indeterminate dialog blocks the screen until the task's onPostExecute dismisses it.
        pdLoading = ProgressDialog.show(getActivity(),getString(R.string.ar_outstandingcollection),getString(R.string.ar_loadoustandingInv),true);
        new loadCustomerTask().execute();

        return view;

    }

    /**
     * Looks up and labels the header views and wires the four buttons to this fragment's onClick.
     * It must run before any handler touches these fields.
     */
    public void init(View v)
    {
        lbOutstanding = (TextView)v.findViewById(R.id.lbOutstanding);
        lbOutstandingTitle = (TextView)v.findViewById(R.id.lbOutstandingTitle);
        lbCustomer = (TextView)v.findViewById(R.id.lbCustomer);
        lblSubmittedDateCollection = (TextView)v.findViewById(R.id.lblSubmittedDateCollection);

        lbOutstanding.setText(getString(R.string.detailedfollowup));
        lbOutstandingTitle.setText("");
        lbCustomer.setText(getString(R.string.customer));

        tvTotalTargetCollection = (TextView)v.findViewById(R.id.tvTotalTargetCollection);

        // Calendar.MONTH is zero-based, so one is added to give a 1 to 12 month. For example,
        // index 0 becomes month 1.
        day = c.get(Calendar.DATE);
        month = c.get(Calendar.MONTH)+1;
        year = c.get(Calendar.YEAR);

        actv = (AutoCompleteTextView) v.findViewById(R.id.autocompletetextview01);
        // On gaining focus the whole search text is selected, so typing replaces the previous
        // customer rather than appending to it.
        actv.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {

            public void onFocusChange(View arg0, boolean focus)
            {
                if(focus)
                {
                    actv.selectAll();
                    actv.setSelectAllOnFocus(true);
                }
            }
        });

        // The main list; every reload binds a new OutStandingAdapter here.
        lvPendingDraft = (ListView)v.findViewById(R.id.lvPendingDraft);

        btnNewCollection = (ImageButton)v.findViewById(R.id.btnNewCollection);
        btnNewCollection.setOnClickListener(this);

        btnFilter = (Button)v.findViewById(R.id.btnFilter);
        btnFilter.setText(getString(R.string.filter));
        btnFilter.setOnClickListener(this);

        btnClearSearch = (ImageButton)v.findViewById(R.id.btnClearSearch);
        btnClearSearch.setOnClickListener(this);

        btnCalendarSelection = (ImageButton)v.findViewById(R.id.btnCalendarSelection);
        btnCalendarSelection.setOnClickListener(this);

    }

    /*
     * Load Customer Data
     */
    public void loadCustomer() {

        //getting for list view
        try {
            // A ParseException is ignored here. The search listeners are attached once, on the UI
            // thread, in onCreateView.
            getAllData();
        } catch (ParseException e) {

        }
    }

    // Sub Function
    public void getAllData() throws ParseException
    {
        // Replaces the shared list with every summary row, with no customer or date restriction.
        lsHmSummaryData = EchoPlusApp.getInstance().getARDB().getArFeedbackSummaryData();
    }

    public void searchFunction()
    {
        // Only onTextChanged acts. It reloads the full list whenever the box becomes empty,
        // including when code clears it with setText("").
        actv.addTextChangedListener(new TextWatcher()
        {
            public void afterTextChanged(Editable arg0)
            {

            }

            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3)
            {

            }

            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3)
            {
                // When the box is cleared, lsHmSummaryData is reloaded with all customers and a
                // new adapter is bound to it.
                if (actv.getText().toString().matches(""))
                {

                    // matches("") is true only for an empty string, so a box holding just spaces
                    // does not trigger a reload.
                    try {
                        getAllData();
                    } catch (ParseException e) {

                    }
                    // Runs on the UI thread, so the reload here is synchronous, unlike the
                    // progress-dialog path in loadCustomerTask.
                    lvPendingDraft.setAdapter(new OutStandingAdapter(lsHmSummaryData, getActivity()));

                }

            }
        });

        actv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

            public void onItemClick(AdapterView<?> parent, View arg1,int position, long arg3)
            {
                // The suggestion text is split on " - " and its first part kept. For example,
                // "C001 - Some Name" gives "C001", and a suggestion without the separator yields
                // the whole string.
                String cust_code = parent.getItemAtPosition(position).toString().split(" - ")[0];
                lsHmSummaryData = EchoPlusApp.getInstance().getARDB().getArFeedbackSummaryData(cust_code);
                // Clears the date-range caption, since the list now shows a customer with no date
                // restriction.
                lblSubmittedDateCollection.setText("");
                lvPendingDraft.setAdapter(new OutStandingAdapter(lsHmSummaryData, getActivity()));
                // Removing focus hides the selection state, so the next focus gain selects all
                // text again.
                actv.clearFocus();
            }
        });
    }



    // Summary Main Table
    public class OutStandingAdapter extends BaseAdapter
    {

        /**
         * Each map is one follow-up row, read by key in getView. The list is held by reference,
         * not copied.
         */
        List<HashMap<String, String>> data;
        Context mContext;

        public OutStandingAdapter(List<HashMap<String, String>> mdata, Context context) {
            data = mdata;
            mContext = context;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int arg0)
        {
            // Returns null and a zero id. Row clicks are handled by listeners set in getView, not
            // through the list's item-click callbacks.
            return null;
        }

        public long getItemId(int arg0) {
            return 0;
        }

        /**
         * Fills one row from the map at position. The keys used are cust_code, cust_name,
         * reason_code, ar_inv_no, ar_due_days, ar_ttl_amt, follow_up and comment.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rowView = convertView;

            // Recycled rows are reused as they are, so every field and the background below are
            // set again on each call.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) mContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.frm_main_ar_follow_up_detail_summary_item, null);
            }

            TextView tvNo = (TextView) rowView.findViewById(R.id.no);
            TextView customeritem = (TextView) rowView.findViewById(R.id.customeritem);
            TextView documentNo = (TextView) rowView.findViewById(R.id.documentNo);
            ImageView overdueIcon = (ImageView) rowView.findViewById(R.id.overdueIcon);
            TextView outstandingitem = (TextView) rowView.findViewById(R.id.outstandingitem);
            TextView OutStanding = (TextView) rowView.findViewById(R.id.OutStanding);
            TextView overdueitem = (TextView) rowView.findViewById(R.id.overdueitem);
            TextView dueitem = (TextView) rowView.findViewById(R.id.dueitem);
            TextView noyetdueitem = (TextView) rowView.findViewById(R.id.noyetdueitem);

            // Shows a 1-based number: position 0 displays "1.".
            tvNo.setText(position + 1 + ".");
            // Both parts are trimmed, so a null cust_code or cust_name throws a
            // NullPointerException here.
            customeritem.setText(data.get(position).get("cust_code").trim() + " - " + data.get(position).get("cust_name").trim());
            overdueitem.setText(data.get(position).get("reason_code"));
            documentNo.setText(data.get(position).get("ar_inv_no"));
            outstandingitem.setText(data.get(position).get("ar_due_days"));
            // The total amount string is passed to cls_format.formatCurrency before display.
            OutStanding.setText(cls_format.formatCurrency(data.get(position).get("ar_ttl_amt")));
            dueitem.setText(data.get(position).get("follow_up"));
            noyetdueitem.setText(data.get(position).get("comment"));

            // ar_due_days is parsed as an integer. For example, "3" shows the overdue icon, while
            // "0" or "-2" hides it. A missing or non-numeric value throws NumberFormatException.
            // INVISIBLE keeps the icon's space, so columns stay aligned.
            if (Integer.parseInt(data.get(position).get("ar_due_days")) > 0){
                overdueIcon.setVisibility(ImageView.VISIBLE);
            } else {
                overdueIcon.setVisibility(ImageView.INVISIBLE);
            }

            // Alternates shading: even positions are grey and odd ones white, so row 0 is grey.
            // Both branches set a colour, because a recycled row may carry the other shade.
            if(position % 2 == 0)
                rowView.setBackgroundColor(Color.parseColor("#dddddd"));
            else
                rowView.setBackgroundColor(Color.parseColor("#ffffff"));

            // Passes the row's displayed "code - name" text as the customer extra to NewFollowUp.
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0)
                {
                    Intent intent = new Intent(getActivity(), NewFollowUp.class);
                    intent.putExtra("customer", customeritem.getText().toString());
                    startActivity(intent);
                }
            });
            return rowView;
        }
    }


    // For Filter Searching
    public class listAdapter extends BaseAdapter
    {
        /**
         * Rows from getSearchData, each keyed by customer, province, customer_group and channel.
         */
        List<HashMap<Object, String>> data = new ArrayList<HashMap<Object, String>>();

        public listAdapter(List<HashMap<Object, String>> mdata) {
            data = mdata;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int arg0) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent)
        {

            // A new row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_customer_filter_search_item, null);
            TextView tvCustomer = (TextView) view.findViewById(R.id.txCustomer);
            TextView tvProvince = (TextView) view.findViewById(R.id.txProvince);
            TextView tvCust_group = (TextView) view.findViewById(R.id.txCustomerGroup);
            TextView tvChannel = (TextView)view.findViewById(R.id.txChannel);

            tvCustomer.setText(data.get(position).get("customer"));
            tvProvince.setText(data.get(position).get("province"));
            tvCust_group.setText(data.get(position).get("customer_group"));
            tvChannel.setText(data.get(position).get("channel"));

            // Only even rows are coloured. Odd rows keep the layout's default background, which
            // holds because the view is always freshly inflated.
            if(position % 2 == 0)
            {
                view.setBackgroundColor(Color.parseColor("#dddddd"));
            }

            view.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // Puts the chosen customer into the search box. The text is non-empty, so the
                    // watcher's empty-text reload does not run.
                    actv.setText(data.get(position).get("customer"));
                    // The dialog field is the filter AlertDialog saved when the filter button
                    // opened it.
                    dialog.dismiss();
                    // The customer code is the part of the "code - name" string before the first
                    // separator.
                    String cust_code = data.get(position).get("customer").split(" - ")[0];
                    Log.d("ContentValues", "oncustomerClick");

                    List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustOutstandingData(cust_code);
                    List<HashMap<Object, String>> listdata = new ArrayList<HashMap<Object, String>>();

                    // Running totals for the chosen customer: all outstanding, and split by
                    // overdue, due today and not yet due.
                    double totalamount = 0;
                    double ttlOverdue = 0, ttlDue = 0, ttlNoYetDue = 0;

                    for(int i=0; i < arcollectionlist.size(); i++)
                    {
                        String outstandingDate = null;

                        // The due date may carry a time part after "T". Only the date part before
                        // it is kept. Records with a null due date are skipped entirely.
                        if (arcollectionlist.get(i).getAr_due_date() != null){
                            outstandingDate = arcollectionlist.get(i).getAr_due_date().split("T")[0];
                        }

                        if (outstandingDate != null)
                        {
                            // Both dates go through the same yyyy-MM-dd format, so the comparison
                            // is by calendar day, with the time of day dropped.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);
                            Date outstandingdate = null;
                            Date today = null;
                            // today comes from the calendar captured at fragment creation,
                            // formatted and parsed back to midnight.
                            String strtoday = dateFormat.format(c.getTime());

                            try {
                                outstandingdate = dateFormat.parse(outstandingDate);
                                today = dateFormat.parse(strtoday);
                            } catch (ParseException e) {
                            }

                            int dueStatus;

                            // After today's date gives overdue and before gives not yet due. Equal
                            // dates fall through to due.
                            if (today.after(outstandingdate)) {
                                dueStatus = case_Overdue;
                            } else if (today.before(outstandingdate)) {
                                dueStatus = case_NoYetDue;
                            } else {
                                dueStatus = case_Due; //same day
                            }

                            // Every record belongs to the same customer code, so the first dated
                            // record creates the single summary row and later records only add to
                            // its totals.
                            if(listdata.isEmpty())
                            {
                                HashMap<Object, String> hashMap = new HashMap<Object, String>();
                                // Each case stores the "code - name" label, the first amount as
                                // both the total and its due-state total, and the customer's
                                // collection value. It also seeds the matching running sum.
                                switch (dueStatus)
                                {
                                    case case_Overdue:

                                        hashMap.put("customer", arcollectionlist.get(i).getAr_cust_code()+ " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
                                        hashMap.put("totalcollection", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
                                        hashMap.put("overdue", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
                                        hashMap.put("collection", EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
                                        totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
                                        ttlOverdue = arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.add(hashMap);
                                        break;

                                    case case_Due:

                                        hashMap.put("customer", arcollectionlist.get(i).getAr_cust_code()+ " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
                                        hashMap.put("totalcollection", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
                                        hashMap.put("due", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
                                        hashMap.put("collection", EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
                                        totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
                                        ttlDue = arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.add(hashMap);
                                        break;

                                    case case_NoYetDue:

                                        hashMap.put("customer", arcollectionlist.get(i).getAr_cust_code()+ " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(arcollectionlist.get(i).getAr_cust_code()));
                                        hashMap.put("totalcollection", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
                                        hashMap.put("noyetdue", cls_format.formatCurrency(arcollectionlist.get(i).getAr_outstanding_amount()));
                                        totalamount = arcollectionlist.get(i).getAr_outstanding_amount();
                                        hashMap.put("collection", EchoPlusApp.getInstance().getARDB().getCustomerCollection(arcollectionlist.get(i).getAr_cust_code()));
                                        ttlNoYetDue = arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.add(hashMap);
                                        break;
                                }

                            }else{

                                // Later records add their amount to the overall and the matching
                                // due-state sum. Both totals are written back to the single row,
                                // which is at index size minus one. For example, 100 overdue then
                                // 50 not yet due give totalcollection 150, overdue 100 and
                                // noyetdue 50.
                                switch(dueStatus)
                                {
                                    case case_Overdue:

                                        ttlOverdue += arcollectionlist.get(i).getAr_outstanding_amount();
                                        totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.get(listdata.size() - 1).put("totalcollection", cls_format.formatCurrency(totalamount));
                                        listdata.get(listdata.size() - 1).put("overdue", cls_format.formatCurrency(ttlOverdue));
                                        break;

                                    case case_Due:

                                        ttlDue += arcollectionlist.get(i).getAr_outstanding_amount();
                                        totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.get(listdata.size() - 1).put("totalcollection", cls_format.formatCurrency(totalamount));
                                        listdata.get(listdata.size() - 1).put("due", cls_format.formatCurrency(ttlDue));
                                        break;

                                    case case_NoYetDue:

                                        ttlNoYetDue += arcollectionlist.get(i).getAr_outstanding_amount();
                                        totalamount += arcollectionlist.get(i).getAr_outstanding_amount();
                                        listdata.get(listdata.size() - 1).put("totalcollection", cls_format.formatCurrency(totalamount));
                                        listdata.get(listdata.size() - 1).put("noyetdue", cls_format.formatCurrency(ttlNoYetDue));
                                        break;
                                }

                            }
                        }
                    }

                    // The main list is rebound to the chosen customer's summary data; the totals
                    // gathered in listdata are not bound to any view here.
                    lsHmSummaryData = EchoPlusApp.getInstance().getARDB().getArFeedbackSummaryData(cust_code);
                    // Shows the chosen customer's rows without a date range. The date caption is
                    // left as it was.
                    lvPendingDraft.setAdapter(new OutStandingAdapter(lsHmSummaryData, getActivity()));

                }
            });

            return view;
        }
    }

    /*
     * Search Click
     */
    public void onClick(View v)
    {
        // Dispatches on the clicked view's id; ids not listed here do nothing.
        switch (v.getId())
        {
            case R.id.btnFilter:

                //Click for open dialog
                LayoutInflater inflater = getActivity().getLayoutInflater();
                // The inflate root is looked up inside the clicked button's own view.
                View vFilter = inflater.inflate(R.layout.frm_main_ar_customer_filter_search,(ViewGroup) v.findViewById(R.id.ll01));
                // Kept in the dialog field so the close button and listAdapter's row clicks can
                // dismiss it.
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
                // Hidden at start and after each search. It is shown only when a search returns an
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

                final Spinner spnProvince = (Spinner)vFilter.findViewById(R.id.spnProvince);
                final Spinner spnChannel = (Spinner) vFilter.findViewById(R.id.spnChannel);
                final Spinner spnCustomerGroup1 = (Spinner) vFilter.findViewById(R.id.spnCustomerGroup1);
                final ListView lvCustomer = (ListView) vFilter.findViewById((R.id.lvPendingDraft));

                //Fill the filter spinners
                List<String> province_item = new ArrayList<String>();
                // Index 0 of each spinner is the "please select" placeholder. The search handler
                // treats position 0 as no selection.
                province_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> provinceItem = EchoPlusApp.getInstance().getARDB().getProvinceItem();

                for (int i = 0; i < provinceItem.size(); i++) {
                    // Entries use the "code - description" form, so the search handler can recover
                    // the code by splitting on " - ".
                    province_item.add((provinceItem.get(i).get("region_code") + " - " + provinceItem.get(i).get("region_desc")));
                }
                ArrayAdapter<String> spnProvinceAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,province_item);
                spnProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnProvince.setAdapter(spnProvinceAdapter);

                List<String> channel_item = new ArrayList<String>();
                channel_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> channelItem = EchoPlusApp.getInstance().getARDB().getChannelItem();

                for(int i=0; i<channelItem.size(); i++)
                {

                    channel_item.add((channelItem.get(i).get("channel_code") + " - " + channelItem.get(i).get("channel_name")));
                }
                ArrayAdapter<String> spnChannelAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,channel_item);
                spnChannelAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnChannel.setAdapter(spnChannelAdapter);

                List<String> cstGroup_item = new ArrayList<String>();
                cstGroup_item.add(getString(R.string.pleaseselect));

                List<HashMap<String, Object>> cstGroupItem = EchoPlusApp.getInstance().getARDB().getCstGroupItem();

                for(int i=0; i<cstGroupItem.size(); i++)
                {
                    // Groups with a null code are skipped, so a customer-group index need not
                    // match its index in cstGroupItem.
                    if (cstGroupItem.get(i).get("cg_code") != null)
                    {
                        cstGroup_item.add((cstGroupItem.get(i).get("cg_code") + " - " + cstGroupItem.get(i).get("cg_name")));
                    }
                }
                ArrayAdapter<String> spnCstGroupAdapter = new ArrayAdapter<String>(getActivity(),android.R.layout.simple_spinner_item,cstGroup_item);
                spnCstGroupAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spnCustomerGroup1.setAdapter(spnCstGroupAdapter);


                //Search Button
                btnSearch.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        String[] split;
                        String strProvince = "";

                        tvNoRecord.setVisibility(View.GONE);
                        String channel_code = "";
                        // Position 0 is the placeholder, so channel_code stays empty. Otherwise,
                        // for example, "CH1 - Retail" gives "CH1".
                        if(spnChannel.getSelectedItemPosition() != 0)
                        {
                            split = spnChannel.getSelectedItem().toString().split(" - ");
                            channel_code = split[0];
                        }

                        // The split runs even for the placeholder, but its result is used only
                        // when a real group is selected.
                        split = spnCustomerGroup1.getSelectedItem().toString().split(" - ");
                        String customer_group = "";
                        if(spnCustomerGroup1.getSelectedItemPosition() != 0)
                        {
                            customer_group = split[0];
                        }

                        if(spnProvince.getSelectedItemPosition() != 0)
                        {
                            split = spnProvince.getSelectedItem().toString().split(" - ");
                            strProvince = split[0];
                        }

                        // Unselected filters are passed as empty strings.
                        CustomerList = EchoPlusApp.getInstance().getARDB().getSearchData(strProvince, channel_code, customer_group);

                        // A null result leaves the previous results and the no-record label
                        // unchanged.
                        if(CustomerList != null)
                        {
                            lvCustomer.setAdapter(new listAdapter(CustomerList));

                            if(CustomerList.size() == 0)
                            {
                                tvNoRecord.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });

                //Close button
                btnClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    {
                        // Dismisses the filter dialog without changing the main list.
                        dialog.dismiss();
                    }
                });
                break;

            case R.id.btnNewCollection:

                // Opens NewFollowUp with no customer extra, unlike a row click.
                startActivity(new Intent(getActivity(), NewFollowUp.class));

                break;

            case R.id.btnClearSearch:

                // The task reloads all rows in the background and rebinds when done. Clearing the
                // text just below also fires the watcher's synchronous full reload.
                pdLoading = ProgressDialog.show(getActivity(),getString(R.string.ar_outstandingcollection),getString(R.string.ar_loadoustandingInv),true);
                new loadCustomerTask().execute();
                actv.setText("");
                // Clears the date caption, since the reloaded list has no date range.
                lblSubmittedDateCollection.setText("");
                break;

            case R.id.btnCalendarSelection:
                // This local dialog shadows the field dialog, so the OK handler dismisses the
                // calendar dialog, not the filter one.
                final Dialog dialog = new Dialog(getActivity());
                dialog.setContentView(R.layout.frm_gen_from_to_calendar);
                dialog.setTitle(getString(R.string.ar_selectDate));

                final CheckBox chkincludeCNDN = (CheckBox) dialog.findViewById(R.id.chkIncludeCNDN);
                // The credit-note option of this shared calendar layout is hidden, because the
                // date query takes no such flag.
                chkincludeCNDN.setVisibility(CheckBox.GONE);

                //To display last selected date
                final DatePicker dpFrom = (DatePicker) dialog.findViewById(R.id.dpFrom);
                final DatePicker dpTo = (DatePicker) dialog.findViewById(R.id.dpTo);

                // strDateTo is empty until a range has been applied once. After that, both pickers
                // are preset to the last chosen range.
                if (strDateTo.trim().length() > 1){
                    String[] splitFrom = strDateFrom.split("-");
                    // Strings hold 1-based months but DatePicker months are 0-based, so one is
                    // subtracted. For example, "03" becomes index 2.
                    dpFrom.updateDate(Integer.parseInt(splitFrom[0].trim()),Integer.parseInt(splitFrom[1].trim()) - 1,Integer.parseInt(splitFrom[2].trim()));
                    String[] splitTo = strDateTo.split("-");
                    dpTo.updateDate(Integer.parseInt(splitTo[0].trim()),Integer.parseInt(splitTo[1].trim()) - 1,Integer.parseInt(splitTo[2].trim()));
                }

                // Apply the selected date range, then close the dialog
                Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
                dialogButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // Builds yyyy-MM-dd from the pickers with zero-padded month and day. For
                        // example, month index 2 and day 5 become "-03-05".
                        strDateFrom = String.valueOf(dpFrom.getYear()) + "-" + formatDayAndMonth(String.valueOf((dpFrom.getMonth() + 1))) + "-" + formatDayAndMonth(String.valueOf(dpFrom.getDayOfMonth()));
                        strDateTo = String.valueOf(dpTo.getYear()) + "-" + formatDayAndMonth(String.valueOf((dpTo.getMonth() + 1))) + "-" + formatDayAndMonth(String.valueOf(dpTo.getDayOfMonth()));
                        dateselect  = true;

                        Date dtFrom = null;
                        Date dtTo = null;

                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.UK);

                        try {
                            dtFrom = sdf.parse(strDateFrom);
                            dtTo = sdf.parse(strDateTo);

                            // If the from date is later than the to date, the two strings are
                            // swapped so the query always receives an ordered range.
                            if (dtFrom.after(dtTo)){
                                String strTempString = strDateFrom;
                                strDateFrom = strDateTo;
                                strDateTo = strTempString;
                            }

                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // With an empty search box this yields an empty code, because splitting an
                        // empty string returns one empty element.
                        String custCode = actv.getText().toString().split(" - ")[0];

                        // Restricts the list to the customer code and the ordered date range, then
                        // shows that range in the caption.
                        lsHmSummaryData = EchoPlusApp.getInstance().getARDB().getArFeedbackSummaryData(custCode, strDateFrom, strDateTo);
                        lvPendingDraft.setAdapter(new OutStandingAdapter(lsHmSummaryData, getActivity()));
                        lblSubmittedDateCollection.setText(getString(R.string.submitdetailedfollowup) + " "+ strDateFrom + " to " + strDateTo);
                        dialog.dismiss();
                    }
                });

                dialog.show();
                break;
        }


    }

    /**
     * Left-pads a single-character month or day with zero: "7" becomes "07", while "12" is
     * returned unchanged.
     */
    private String formatDayAndMonth(String strDayOrMonth)
    {
        if (strDayOrMonth.trim().length() == 1){
            return "0" + strDayOrMonth;
        }else{
            return strDayOrMonth;
        }

    }

    /**
     * Detaching and reattaching the fragment tagged "Detailed  Follow-Up" (with a double space)
     * destroys and recreates its view. onCreateView then runs again and reloads the list.
     */
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        final Fragment frg;
        frg = getFragmentManager().findFragmentByTag("Detailed  Follow-Up");
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(frg);
        ft.attach(frg);
        ft.commit();
    }

    /**
     * Loads the full row list in doInBackground and binds it on the UI thread in onPostExecute.
     */
    private class loadCustomerTask extends AsyncTask<Void, Void, Void>
    {

        @Override
        protected Void doInBackground(Void... params)
        {
            // Runs on a background thread; it only reads the database before any result is shown.
            loadCustomer();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Binds whatever loadCustomer stored in the shared list. If the read failed with a
            // ParseException, the previous list is shown.
            lvPendingDraft.setAdapter(new OutStandingAdapter(lsHmSummaryData, getActivity()));
            // Clears the total-target text, and then the progress dialog is closed if one was
            // shown.
            tvTotalTargetCollection.setText("");
            if(pdLoading != null)
                pdLoading.dismiss();
            super.onPostExecute(aVoid);
        }
    }
}
