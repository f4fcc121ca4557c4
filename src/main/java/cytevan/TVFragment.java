/*
 * Lets the user copy planned customer visits from several source dates to chosen target dates.
 * onCreateView builds three lists from one adapter class: the source dates, the target dates
 * picked through OpenCalendarDialog, and the customers planned on a tapped source date. Paste
 * checks that every target is set and that all targets share the first target's month and year.
 * getExecuted then gathers customer codes off the UI thread and asks the database which codes are
 * allowed. showDialog lets the user keep or drop blocked codes, and startCopying writes the copies
 * on another thread. Both threads hand their results back through a Handler made on the UI thread.
 */
package cytevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ralnoria.cls_mst_cust_plan;
import ralnoria.cls_txn_calendar;

import ep_next.com.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import torsalio.PreplanFragment;

/**
 * Retained dialog fragment. The adapters read the list it receives through its constructor, and
 * that list is indexed in step with the gathered customer codes and cleared after a copy.
 */
public class TVFragment extends DialogFragment {
    private RecyclerView rvDateFrom, rvDateTo ,rvCust;
    private CalendarDialogAdapter adapterDateFrom, adapterDateTo ,adapterCust;
    private Button btnDismiss, btnPaste;
    /**
     * Shared by getExecuted and startCopying. It is set to null after each dismissal so that the
     * UI-thread callbacks and onPause do not dismiss it twice.
     */
    ProgressDialog progressDialog;
    private cls_mst_cust_plan DB;
    private Context context;
    private Activity activity;
    private cls_txn_calendar objCal;

    private String strAllCustCode2 = "";
    /**
     * Stays empty until the first target date is picked; later picks must fall in that date's
     * month.
     */
    private String strSelectedFirstDate = "";
    /**
     * Created in onCreateView on the UI thread, so runnables that the worker threads post to it
     * run on the UI thread.
     */
    private Handler MHandler = null;
    String strCustCode = "";

    private String strArrCopyCustCodes;
    String[] strArrCompleteListoFCustCodeAllowed;

    private TextView tv;


    private ArrayList<cls_calendar_properties> ArryList;
    String strReturnValue = "";
    String strSelectedFrom = "";
    String strSelectedTo = "";

    /**
     * Sum of the counts returned by StartCopyCustData; it is reset at the start of each copy.
     */
    int intCopiedReturnValue = 0;

    /**
     * Set when a target date is cleared; while it is true, new picks skip the month check against
     * strSelectedFirstDate.
     */
    boolean isDateCancelled = false;
    private String selectedDate;
    /**
     * Row of the target list whose date the open picker will set.
     */
    int intDateSelectionPosition = 0;

    private boolean blnIsValidPaste;
    /**
     * Pairs of source and target dates supplied by the caller; index i of this list matches index
     * i of the codes passed to startCopying.
     */
    private List<CalendarMultiCopy> multiCopyList;
    /**
     * Caller's calendar adapter, which is recounted and redrawn after a copy.
     */
    public CalendarAdapter calendarAdapter;
    /**
     * Decides after a copy whether the paste button is hidden on the host activity (value
     * cls_calendar) or on the fragment tagged PREPLAN.
     */
    private String  classActivity;

    /**
     * setRetainInstance keeps this instance, with its lists and adapters, across configuration
     * changes instead of recreating it.
     */
    public TVFragment() {
        setRetainInstance(true);
    }

    /**
     * The list is kept by reference, so the clear after a copy also empties the caller's list.
     */
    public TVFragment(List<CalendarMultiCopy> multiCopyList, CalendarAdapter calendarAdapter , String classActivity) {
        setRetainInstance(true);
        this.multiCopyList = multiCopyList;
        this.calendarAdapter = calendarAdapter;
        this.classActivity = classActivity;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open progress dialog so it is not left attached to a paused window; the null
        // makes the later callbacks skip their own dismiss.
        if(progressDialog!=null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.calendar_frag_layout, container);
        MHandler = new Handler();
        getDialog().setTitle("Multiple Dates Copy");
        blnIsValidPaste = true;

        context = rootView.getContext();
        activity = this.getActivity();
        DB = EchoPlusApp.getInstance().getCustomerPlanDB();
        objCal = new cls_txn_calendar();

        ArryList = new ArrayList<>();

        rvCust = (RecyclerView) rootView.findViewById(R.id.mRecyerCustomer);
        rvCust.setLayoutManager(new LinearLayoutManager(getActivity()));


        try {
            // Shows the customers of the first source date at start. An empty list makes get(0)
            // throw, which is only logged and leaves the customer list without an adapter.
            ArryList = objCal.GetTxnList(multiCopyList.get(0).getDateFrom());
            adapterCust = new CalendarDialogAdapter(activity,"CustomerRV",ArryList);
                    rvCust.setAdapter(adapterCust);
        }catch (Exception ex)
        {
            Log.e("CustomerAdapterError: ",ex.getMessage());
        }



        rvDateFrom = (RecyclerView) rootView.findViewById(R.id.mRecyerDateFrom);
        rvDateFrom.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapterDateFrom = new CalendarDialogAdapter(activity, multiCopyList,"dateFromRV");
        rvDateFrom.setAdapter(adapterDateFrom);
        // Tapping a source date reloads the customer list for the date shown in that row.
        rvDateFrom.addOnItemTouchListener(new RecyclerItemClickListener(activity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                tv = (TextView) view.findViewById(R.id.dateTxt);
                try {
                    ArryList = objCal.GetTxnList(tv.getText().toString());
                    adapterCust = new CalendarDialogAdapter(activity,"CustomerRV", ArryList);
                    rvCust.setAdapter(adapterCust);
                } catch (Exception ex) {
                    ex.printStackTrace();

                    Toast.makeText(activity,tv.getText().toString()+"\n"+ex,Toast.LENGTH_SHORT).show();


                }

            }
        }));

        rvDateTo = (RecyclerView) rootView.findViewById(R.id.mRecyerDateTo);
        rvDateTo.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Uses the same list as the source column, but in dateToRV mode, which lets each row pick
        // or clear its target date.
        adapterDateTo = new CalendarDialogAdapter(activity, multiCopyList,"dateToRV");
        rvDateTo.setAdapter(adapterDateTo);

        btnDismiss = (Button) rootView.findViewById(R.id.btn_dismiss);
        btnDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnPaste = (Button) rootView.findViewById(R.id.btn_paste);
        btnPaste.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Take the First date and check if other month exists stop the paste

                for (int i = 0; i <CalendarAdapter.multiCopy.size() ; i++) {
                    try {

                        // A target marked "0" by the cancel icon ends the paste here with no
                        // message.
                        if (CalendarAdapter.multiCopy.get(i).getDateTo().equalsIgnoreCase("0")){

                            return;
                        }
                        Date date;
                        Date date2;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        // getMonth() returns 0 to 11 and ignores the year, so the year is
                        // compared as well.
                        date = sdf.parse(CalendarAdapter.multiCopy.get(0).getDateTo());

                        int FirstDateMonth = date.getMonth();

                        date2 = sdf.parse(CalendarAdapter.multiCopy.get(i).getDateTo());
                        int currentSelectedDateMonth = date2.getMonth();
                        if (FirstDateMonth != currentSelectedDateMonth || date.getYear() != date2.getYear()) {
                            cls_dialog.Warning(getActivity(), getString(R.string.preplan_invalid_date));
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

              if (blnIsValidPaste)
                  getExecuted();
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // For a retained dialog fragment, clearing the dismiss message stops the dialog from being
        // dismissed when its view is destroyed on a configuration change.
        Dialog dialog = getDialog();
        if (dialog != null && getRetainInstance())
            dialog.setDismissMessage(null);
        super.onDestroyView();
    }

    /**
     * Writes one copy per entry of params, pairing params.get(i) with the source and target dates
     * of multiCopyList.get(i), so params must not be longer than that list. For example, three
     * entries returning 4, 0 and 2 give a total of 6 in the result message.
     */
    public void startCopying(final ArrayList<String> params) {

        try {

            intCopiedReturnValue =0;
            progressDialog = ProgressDialog.show(activity, activity.getString(R.string.preplan_copy_records_copying),
                    activity.getString(R.string.preplan_copy_records_copying_message), true);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        // Gives the worker thread a Looper, which Android requires before a
                        // Handler or Toast is created on that thread.
                        Looper.prepare();

                        try {


                            for (int i = 0; i < params.size(); i++) {
                                Log.e("asd", "asd -> " + params.get(i));
                                intCopiedReturnValue += DB.StartCopyCustData(params.get(i),multiCopyList.get(i).getDateTo(),multiCopyList.get(i).getDateFrom(),"",getActivity());
                            }
                        } catch (Exception e) {

                            // A failed write stops the loop, but the count from the earlier writes
                            // is still reported below.
                            e.printStackTrace();
                        }

                        // Runs back on the UI thread; the progress dialog may already be null if
                        // onPause ran meanwhile.
                        MHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                try {

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                    showDismissDialog(intCopiedReturnValue + getString(R.string.preplan_copy_records_copied));
                                    calendarAdapter.recalculateDateNVisitsCount();

                                    calendarAdapter.notifyDataSetChanged();
                                    // Also clears the caller's list, since this fragment holds it
                                    // by reference.
                                    multiCopyList.clear();

                                    // Hides the paste button on whichever host started the copy; a
                                    // failed cast or lookup is only printed.
                                    if (classActivity.equalsIgnoreCase("cls_calendar")) {
                                        ((cls_calendar)getActivity()).hideBtnPaste();
                                    }else  {
                                        PreplanFragment frag = (PreplanFragment) getFragmentManager().findFragmentByTag("PREPLAN");
                                        frag.hideBtnPasteTo();
                                    }

                                } catch (Exception ex) {

                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {

            ex.printStackTrace();
        }
    }



    /**
     * Turns each comma-separated record list into one "(codes)##NO" string, keeping the input's
     * order and length. Fields are read four at a time and the third of each group is kept. For
     * example, "a,b,C1,d,e,f,C2,h" visits i = 0 and then 4, because the += 3 adds to the loop's
     * own step. It keeps C1 and C2, the trailing comma is cut, and the result is "(C1,C2)##NO". An
     * empty entry yields "()##NO".
     */
    public ArrayList<String> getFilteredCustCode(ArrayList<String> arrListCustCode, boolean isRemoveExceeded){

        ArrayList<String> arrListReturnCustCode = new ArrayList<String>();
        for (int j = 0; j < arrListCustCode.size() ; j++) {
            String strReturnValue="";

            if (arrListCustCode.get(j).length()>0) {
                String[]  strSplitArrCustCodes = arrListCustCode.get(j).split(",");

                for (int i = 0; i < strSplitArrCustCodes.length; i++) {
                    if (strSplitArrCustCodes.length>3) {
                        strReturnValue += strSplitArrCustCodes[i + 2];
                        strReturnValue += ",";
                        i += 3;
                    }
                }
                strReturnValue = strReturnValue.substring(0, strReturnValue.length() - 1);

                Log.e("strReturnValue" , "Before Checking cust_code  :-  "+strReturnValue);

                // When isRemoveExceeded is false, codes listed in the blocked list are cut out.
                // Only whole codes that match a blocked entry are dropped.
                if (!isRemoveExceeded) {
                    // The blocked list is read as "##(" codes ")" separated by commas. Filtering
                    // runs only when it is not empty.
                    List<String> arrTemp = Arrays.asList(cls_variable.str_BlockedCustCodeFromCopy_preplan.replace("##(", "").replace(")", "").split(","));
                    if (cls_variable.str_BlockedCustCodeFromCopy_preplan.length() > 0) {
                        StringBuilder sbKept = new StringBuilder();
                        // Keeps the codes in order and rebuilds the list without gaps; for
                        // example, C1,C2,C3 with C2 blocked gives C1,C3.
                        for (String strCode : strReturnValue.split(",")) {
                            if (!arrTemp.contains(strCode)) {
                                if (sbKept.length() > 0)
                                    sbKept.append(",");
                                sbKept.append(strCode);
                            }
                        }
                        strReturnValue = sbKept.toString();
                        Log.e("strReturnValue" , "After Checking cust_code  :-  "+strReturnValue);
                    }
                }

            }
            arrListReturnCustCode.add("("+strReturnValue+")##NO");
        }

        return  arrListReturnCustCode;

    }

    /**
     * Gathers the customer codes of every source date on a worker thread. On the UI thread it then
     * decides whether to ask the user about blocked codes or to copy straight away. In strCustCode
     * each chunk from getTxnCustCodeofSelectedDt keeps its last character, which separates it from
     * the next chunk, and only the final one is cut. Each chunk stored for filtering has its last
     * character cut.
     */
    public void getExecuted() {

        try {
            strCustCode = "";
            strReturnValue = "";
            strSelectedFrom = "";
            strSelectedTo = "";

            // Filled in multiCopyList order so that index i lines up with the dates startCopying
            // uses.
            arrAllCustCodeToFilter = new ArrayList<>();

            progressDialog = ProgressDialog.show(context, getString(R.string.preplan_copy_records_copying),
                    getString(R.string.preplan_copy_records_copying_message), true);

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {
                        Looper.prepare();
                        String strTempCustCode = "";
                        try {



                            for (int i = 0; i < multiCopyList.size(); i++) {
                                strSelectedFrom = multiCopyList.get(i).getDateFrom();
                                strSelectedTo = multiCopyList.get(i).getDateTo();

                                strTempCustCode =objCal.getTxnCustCodeofSelectedDt(strSelectedFrom);
                                strCustCode += strTempCustCode;

                                strTempCustCode= strTempCustCode.substring(0, strTempCustCode.length() - 1);
                                arrAllCustCodeToFilter.add(strTempCustCode);


                            }

                             strCustCode = strCustCode.substring(0, strCustCode.length() - 1);

                            Log.e("Gathered Cust Code " ,strCustCode);

                            // strSelectedTo and strSelectedFrom now hold the last pair in
                            // multiCopyList, and those dates are sent with the whole combined code
                            // list.
                            strReturnValue = DB.getAllowedCustCode(strCustCode, strSelectedTo, strSelectedFrom, getActivity());

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        MHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                try {

                                    if (progressDialog != null) {
                                        progressDialog.dismiss();
                                        progressDialog = null;
                                    }
                                    // A non-empty shared blocked string sends the user to
                                    // showDialog. Otherwise the codes go through the block filter,
                                    // which keeps them all when that string is empty.
                                    if (cls_variable.str_BlockedCustCodeFromCopy_preplan.length() > 0)
                                        showDialog(cls_variable.str_BlockedCustCodeFromCopy_preplan, strReturnValue, strSelectedTo,strSelectedFrom, getActivity(),arrAllCustCodeToFilter);
                                    else
                                        startCopying(getFilteredCustCode(arrAllCustCodeToFilter,false));
                                } catch (Exception ex) {

                                    ex.printStackTrace();
                                }
                            }
                        });
                    } catch (Exception ex) {

                        ex.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception ex) {

            ex.printStackTrace();
            // Runs only if the lookup could not be started; otherwise the progress dialog is
            // closed once the lookup has finished.
            if (progressDialog != null)
                progressDialog.dismiss();
        }
    }
    /**
     * Offers three choices: proceed copies every code, block copies all codes except those in the
     * blocked list, and cancel copies nothing and clears the shared blocked string. The message
     * shows that string from its third character on.
     */
    public void showDialog(final String strBlockedCustCode, final String strAllCustCode, final String strSelectedDate,final String strDateCopyFrom, final Context ctx, final ArrayList<String> arrCustCode) {

        strAllCustCode2 ="";
        strAllCustCode2 =strAllCustCode;

        final AlertDialog alertDialog = new AlertDialog.Builder(
                ctx).create();

        alertDialog.setTitle(ctx.getString(R.string.warning));

        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, ctx.getString(R.string.proceed_key),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        startCopying(getFilteredCustCode(arrCustCode,true));
                        alertDialog.dismiss();
                    }
                });

        alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, ctx.getString(R.string.block),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        startCopying(getFilteredCustCode(arrCustCode,false));
                        alertDialog.dismiss();
                    }
                });


        alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL,  ctx.getString(R.string.txn_time_out_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                alertDialog.dismiss();
                cls_variable.str_BlockedCustCodeFromCopy_preplan  ="";
            }
        });

        alertDialog.setMessage("\n\n " + cls_variable.str_BlockedCustCodeFromCopy_preplan.substring(2,cls_variable.str_BlockedCustCodeFromCopy_preplan.length()) +"\n\n Visit Frequency of above customer exceeded. \n\n Would you still want to copy, then click Copy ALL ?");
        alertDialog.show();

    }

    /**
     * Shows the copy result; its OK button closes both the alert and this fragment.
     */
    public void showDismissDialog(String message) {

        final AlertDialog alertDialog = new AlertDialog.Builder(
                this.activity).create();

        alertDialog.setTitle(this.activity.getString(R.string.warning));

        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, this.activity.getString(R.string.txn_so_btn_ok),
                new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface arg0, int arg1) {
                        alertDialog.dismiss();
                        dismiss();
                    }
                });
        alertDialog.setMessage(message);

        alertDialog.show();

    }

    /**
     * Opens a date picker at the source date dateForCopy, read as year-month-day; the month is
     * lowered by one because the picker counts months from 0. The chosen date becomes the target
     * of row intDateSelectionPosition only after the checks below pass.
     */
    public void OpenCalendarDialog(final Context context, String dateForCopy) {
        final Calendar calSelDate = Calendar.getInstance();

        DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                try {
                    calSelDate.set(Calendar.YEAR, year);
                    calSelDate.set(Calendar.MONTH, monthOfYear);
                    calSelDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    SimpleDateFormat form = new SimpleDateFormat("yyyy-MM-dd", Locale.US);


                    selectedDate = form.format(calSelDate.getTime());
                    Calendar tdy1 = Calendar.getInstance();

                    //Check During First Date Selection
                    if (strSelectedFirstDate.length() ==0){
                        strSelectedFirstDate = form.format(calSelDate.getTime());
                    } else if (!isDateCancelled) {
                        Date date;
                        Date date2;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        date = sdf.parse(strSelectedFirstDate);

                        int FirstDateMonth = date.getMonth();

                        date2 = sdf.parse(form.format(calSelDate.getTime()));
                        int currentSelectedDateMonth = date2.getMonth();

                        if (FirstDateMonth != currentSelectedDateMonth) {
                            cls_dialog.Warning(getActivity(), getString(R.string.preplan_invalid_date));
                            return;
                        }
                        isDateCancelled = false;
                    }


                    // Compares the dates as formatted strings because both calendars carry a time
                    // of day and the picker's is the earlier one, so before() alone would reject
                    // today.
                    if (form.format(calSelDate.getTime()).equalsIgnoreCase(form.format(tdy1.getTime()))) {
                        System.out.println("FORMCALENDArgETTIME-same");
                    } else {


                        if (calSelDate.getTime().before(tdy1.getTime())) {

                            cls_dialog.Warning(getActivity(), getString(R.string.preplan_invalid_month_paste));
                            return;


                        }

                    }



                    if (intDateSelectionPosition <= CalendarAdapter.multiCopy.size()) {
                        // The != tests whether the row's dateFrom is the very string object the
                        // picker was opened with; if it is not, the pick is refused.
                        if (CalendarAdapter.multiCopy.get(intDateSelectionPosition).dateFrom != dateForCopy) {
                            Toast.makeText(getActivity(), "InValid Date", Toast.LENGTH_LONG).show();
                            return;
                        }

                        CalendarAdapter.multiCopy.get(intDateSelectionPosition).setDateTo(selectedDate);

                    }


                    // Redraws the target column so the new date shows.
                    adapterDateTo.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        String[] splitDate = dateForCopy.split("-");
        int year = Integer.parseInt(splitDate[0]);
        int month = Integer.parseInt(splitDate[1]);
        int day = Integer.parseInt(splitDate[2]);



        DatePickerDialog dpDialog = new DatePickerDialog(activity, callBack, year, month-1, day);
        dpDialog.show();
    }


    //Checker for Filtered cust code
    private ArrayList<String> arrAllCustCodeToFilter;


    /**
     * One adapter class serves three lists, chosen by rvType: dateFromRV and dateToRV read
     * multiCopyList, and CustomerRV reads customerList. Each constructor sets only the list its
     * modes use, so pairing a mode with the wrong constructor leaves the list null.
     */
    public class CalendarDialogAdapter extends RecyclerView.Adapter<CalendarDialogHolder>
    {
        Context c;
        List<CalendarMultiCopy> multiCopyList;
        String rvType;
        List<cls_calendar_properties> customerList;

        public CalendarDialogAdapter(Context c, List<CalendarMultiCopy> multiCopyList,String rvType)
        {
            this.c = c;
            this.multiCopyList = multiCopyList;
            this.rvType=rvType;

        }

        public CalendarDialogAdapter(Context c,String rvType, List<cls_calendar_properties> customerList) {
            this.c = c;
            this.customerList = customerList;
            this.rvType=rvType;

        }

        @Override
        public CalendarDialogHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_cardview,parent,false);
            CalendarDialogHolder holder = new CalendarDialogHolder(v);
            return holder;
        }

        @Override
        public void onBindViewHolder(final CalendarDialogHolder holder, final int position) {
            switch (rvType) {
                case "dateFromRV":
                    holder.dateTxt.setText(multiCopyList.get(position).getDateFrom());
                    holder.img_canceldate.setVisibility(View.GONE);
                    break;
                case "CustomerRV":
                    holder.dateTxt.setText(customerList.get(position).strName);
                    holder.img_canceldate.setVisibility(View.GONE);
                    break;
                // Only target rows get the cancel icon and the click handlers.
                case "dateToRV":
                    holder.dateTxt.setText(multiCopyList.get(position).getDateTo());
                    holder.img_canceldate.setVisibility(View.VISIBLE);

                    holder.img_canceldate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.e("OK", "YES CAN CLICK SEPERATELY  - " + position + " ");

                            // Marks the row as unset with "0", which makes Paste stop, and lets
                            // the next pick skip the month check.
                            isDateCancelled = true;
                            holder.dateTxt.setText("");
                            CalendarAdapter.multiCopy.get(position).setDateTo("0");


                        }
                    });

                    /*Date Click Action*/
                    holder.dateTxt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Log.e("OK", "YES CAN ON TEXT CLICK SEPERATELY  - " + position + " ");

                            tv = (TextView) v.findViewById(R.id.dateTxt);

                            // Records the row so that onDateSet knows which target to set.
                            intDateSelectionPosition = position;
                            OpenCalendarDialog(activity, CalendarAdapter.multiCopy.get(position).getDateFrom().toString());
                        }
                    });
                    break;

            }

        }

        @Override
        public int getItemCount() {
            int listSize = 0;

            // An unknown rvType gives an empty list.
            switch (rvType) {
                case "dateFromRV":
                    listSize = multiCopyList.size();
                    break;
                case "CustomerRV":
                    listSize = customerList.size();
                    break;
                case "dateToRV":
                    listSize = multiCopyList.size();
                    break;

            }
            return listSize;
        }
    }

}
