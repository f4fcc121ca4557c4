package elletix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import obvitia.cls_format;

import ep_next.com.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import revamp.EPActivityBase;

/**
 * <p>Displays and handles all actions related to follow up module.</p>
 */
public class NewFollowUp extends EPActivityBase implements View.OnClickListener, android.widget.AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>>
{
    String                       strSelectedCst;
    public static String         strSelectedCompanyCode           = "";
    public static String         strSelectedToleranceValue        = "0";
    Spinner                      spYear,spMonth,spnCompanyCode,spnStatus;
    ArrayList<String>            arCompanyCode;
    ArrayList<String>            arToleranceValue;
    AutoCompleteTextView         actvCustomer,actvInvoiceSearch;
    ListView                     lvArCollection;
    cls_format                   format;
    ProgressDialog               progressDialog;
    TextView                     lbCollectionNo, tvTotalCollection;
    ImageView                    ivAdditionalInfo, ivFeedbackHeader;
    LinearLayout                 llHiderLayout;
    ImageButton                  btnDelete;
    CheckBox                     cbOverdue,cbDue,cbNotYetDue,cbAll;

    String datetime, dbdatetime;
    Boolean isKIV;
    List<HashMap<Object, String>> listdata;

    int com_spn_pos;
    boolean txn_no_create = false, gotExits;
    int intInvoicesChecked,intCNChecked,intDNChecked;

    /**
     * Displays a single "no record" entry in the collection list.
     */
    public void DisplayCustomer()
    {
        ListAdapter adapter;
        List<String> modelList = new ArrayList<String>();
        // The list shows a single placeholder row with the "no record" text.
        String[]     model     = new String[] { getString(R.string.ar_lv_norecord) };
        for (String aModel : model)
        {
            modelList.add(aModel);
        }
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, modelList);
        lvArCollection.setAdapter(adapter);
    }

    /**
     * Triggers after every spinner's item selected event.
     *
     * @param parent, v, position, arg3 Spinner, selected view, position and row id respectively
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View v, final int position, long arg3)
    {
        Spinner spinner = (Spinner) parent;
        switch (spinner.getId())
        {
            case R.id.spnCompanyCode:
                // When items have already been added, changing the company asks first, because the
                // switch discards the current collection and temp data.
                if (checkAnyItemsAdded() == 1)
                {
                    // Selecting the same company again does nothing; this also ignores the
                    // selection event fired when "No" restores the previous position.
                    if (position != com_spn_pos)
                    {
                        AlertDialog.Builder adb = new AlertDialog.Builder(NewFollowUp.this);
                        adb.setMessage(getString(R.string.spnCompanyNotice));
                        adb.setTitle(getString(R.string.notice));
                        adb.setPositiveButton(getString(R.string.yes2), new android.content.DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();

                                // The collection with the displayed number is removed and temp
                                // data cleared before the label is blanked, since the label's text
                                // is the key used for the removal.
                                EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
                                EchoPlusApp.getInstance().getARDB().clearTempData();
                                actvCustomer.setText("");
                                llHiderLayout.setVisibility(View.GONE);
                                ivAdditionalInfo.setVisibility(View.GONE);
                                ivFeedbackHeader.setVisibility(View.GONE);
                                cbOverdue.setChecked(false);cbDue.setChecked(false);cbNotYetDue.setChecked(false);cbAll.setChecked(false);
                                if (listdata != null)
                                {
                                    listdata.clear();

                                }
                                spYear.setSelection(0);
                                spMonth.setSelection(0);
                                lbCollectionNo.setText("");
                                isKIV = false;
                                txn_no_create = false;
                                // New timestamps are taken for the fresh transaction: a compact
                                // one such as 20240131093000 and a database form such as
                                // "2024-01-31 09:30:00". The UK locale keeps the digits Western.
                                datetime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(Calendar.getInstance().getTime());
                                dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());
                                btnDelete.setVisibility(View.GONE);

                                // The stored position and the static company and tolerance values
                                // change only after the user confirms, so until then they keep
                                // describing the old company. The lists are read by spinner
                                // position and must be in the same order as the spinner items.
                                com_spn_pos = position;
                                strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
                                strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);

                            }
                        });
                        adb.setNegativeButton(getString(R.string.no2), new android.content.DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(DialogInterface dialog, int id)
                            {
                                dialog.dismiss();
                                // Choosing "No" moves the spinner back to the stored position,
                                // which fires onItemSelected again with an unchanged position and
                                // has no effect.
                                spnCompanyCode.setSelection(com_spn_pos);

                            }
                        });
                        AlertDialog ad = adb.create();
                        ad.show();
                    }
                }
                else
                {
                    if (position != com_spn_pos)
                    {
                        // Without added items the reset runs at once with no prompt; the steps
                        // match the confirmed branch above.
                        EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
                        EchoPlusApp.getInstance().getARDB().clearTempData();
                        actvCustomer.setText("");
                        llHiderLayout.setVisibility(View.GONE);
                        ivAdditionalInfo.setVisibility(View.GONE);
                        ivFeedbackHeader.setVisibility(View.GONE);
                        cbOverdue.setChecked(false);cbDue.setChecked(false);cbNotYetDue.setChecked(false);cbAll.setChecked(false);
                        if (listdata != null)
                        {
                            listdata.clear();
                        }
                        spYear.setSelection(0);
                        spMonth.setSelection(0);
                        lbCollectionNo.setText("");
                        isKIV = false;
                        txn_no_create = false;
                        datetime = new SimpleDateFormat("yyyyMMddHHmmss", Locale.UK).format(Calendar.getInstance().getTime());
                        dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss", Locale.UK).format(Calendar.getInstance().getTime());
                        btnDelete.setVisibility(View.GONE);

                        com_spn_pos = position;
                        strSelectedToleranceValue = arToleranceValue.get(position);
                        strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);

                    }

                }
                break;
        }

    }

    String strDateFrom, strDateTo;

    /**
     * Use to setup for initial search function on auto complete text view.
     */
    public void searchFunction()
    {
        actvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3)
            {
                // Choosing a customer clears gotExits, so saveTempData copies that customer's rows
                // into the temp tables again.
                gotExits = false;
                tvTotalCollection.setText("");
                llHiderLayout.setVisibility(View.VISIBLE);
                ivAdditionalInfo.setVisibility(View.VISIBLE);
                ivFeedbackHeader.setVisibility(View.VISIBLE);

                loadCustomerDataWithFilters();

                actvCustomer.clearFocus();
                actvInvoiceSearch.setText("");

            }
        });
    }

    /**
     * Use to call async task to load respective customer's invoices.
     */
    public void loadCustomerData()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.ar_loadCustomerInv));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // The dialog cannot be cancelled by the user; the tasks that receive the load are expected
        // to close it.
        progressDialog.setCancelable(false);

        // The checked invoice, credit note and debit note counters are reset before each full
        // load, so totals from the previous customer do not carry over.
        intInvoicesChecked = 0;
        intCNChecked = 0;
        intDNChecked = 0;

        loadData load = new loadData();
        // The task receives the full text of the customer field, including any "- name" part,
        // together with the selected status.
        load.execute(actvCustomer.getText().toString(), spnStatus.getSelectedItem().toString());

    }

    /**
     * Use to call async task to filter customer's invoices according to the selected date range, due status,
     * invoice search text, company code and status.
     */
    public void loadCustomerDataWithFilters()
    {

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.ar_loadCustomerInv));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);

        // Nothing is loaded until strSelectedCst is non-null, even though the value is then
        // overwritten from the text field.
        if (strSelectedCst != null)
        {
            // The customer field holds "code - name"; only the text before the first "-" is used
            // as the code. A code that itself contains "-" would be cut short.
            String[] arrOfStr = actvCustomer.getText().toString().split("-");

            strSelectedCst = arrOfStr[0].trim();

            saveTempData(strSelectedCst);

            String year = spYear.getSelectedItem().toString();
            // Month position 0 stays "0" while 1 to 9 are zero-padded, e.g. position 3 gives "03"
            // and 11 gives "11"; this string is not passed on to the filter task.
            String  strBulan2  = (spMonth.getSelectedItemPosition() < 10 && spMonth.getSelectedItemPosition() != 0) ? "0" + spMonth.getSelectedItemPosition() : "" + spMonth.getSelectedItemPosition();
            int situation;

            // The three due checkboxes map to one situation code from 1 to 8; for example Overdue
            // and Not Yet Due checked with Due unchecked gives 3, and none checked gives 8. The
            // filter task reads this number, so the mapping must stay fixed.
            if (cbOverdue.isChecked())
            {
                if (cbDue.isChecked())
                {
                    if (cbNotYetDue.isChecked())
                    {
                        situation = 1; //ALL
                    }
                    else
                    {
                        situation = 2; //Over Due & Due
                    }
                }
                else
                {
                    if (cbNotYetDue.isChecked())
                    {
                        situation = 3; //OverDue & Not Yet
                    }
                    else
                    {
                        situation = 4; //Over Due
                    }
                }
            }
            else
            {
                if (cbDue.isChecked())
                {
                    if (cbNotYetDue.isChecked())
                    {
                        situation = 5; //Due & Not Yet
                    }
                    else
                    {
                        situation = 6; //Due
                    }
                }
                else
                {
                    if (cbNotYetDue.isChecked())
                    {
                        situation = 7; //Not Yet
                    }
                    else
                    {
                        situation = 8; //ALL not selected
                    }
                }
            }

            filterCustomerData loadfilter = new filterCustomerData();
            // Arguments are passed by position: customer, date from, date to, situation, invoice
            // search text, company code (the part before "-"), and status. strDateFrom and
            // strDateTo may still be null here.
            loadfilter.execute(strSelectedCst, strDateFrom, strDateTo, situation + "", actvInvoiceSearch.getText().toString().trim(), spnCompanyCode.getSelectedItem().toString().split("-")[0].trim(),spnStatus.getSelectedItem().toString());

        }

    }

    /**
     * Use to copy & insert the data of respective customer from summary table to temporary AR table.
     *
     * @param strCustomer - Customer number
     */
    public void saveTempData(String strCustomer)
    {
        // gotExits guards the whole copy; when it is true the temp tables are left as they are, so
        // rows for the current customer are not inserted a second time.
        if (!gotExits)
        {
            String strCustCode = strCustomer;

            List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustCollectionData(strCustCode,strSelectedCompanyCode);

            // listdata is replaced with a new empty list on each copy, and this method never adds
            // to it, so any earlier entries are dropped here.
            listdata = new ArrayList<>();

            HashMap<Object, String> temp;
            for (int i = 0; i < arcollectionlist.size(); i++)
            {

                temp = new HashMap<>();

                String date1;
                date1 = "";
                String date2;
                date2 = "";
                String date3;
                date3 = "";

                if (arcollectionlist.get(i).getAr_due_date() != null)
                {
                    // Only the part before "T" is kept, so an ISO value like "2020-05-31T00:00:00"
                    // is stored as "2020-05-31"; a value with no "T" is kept whole. A null date is
                    // stored as an empty string, not null.
                    String[] arrOfStr = arcollectionlist.get(i).getAr_due_date().split("T");
                    date1 = arrOfStr[0];
                }

                if (arcollectionlist.get(i).getAr_doc_date() != null)
                {
                    String[] arrOfStr = arcollectionlist.get(i).getAr_doc_date().split("T");
                    date2 = arrOfStr[0];
                }

                if (arcollectionlist.get(i).getAr_cn_no() != null) { date3 = arcollectionlist.get(i).getAr_cn_no(); }

                ContentValues cv = new ContentValues();
                cv.put("ar_customer", strCustCode);
                cv.put("ar_check", "0");
                cv.put("ar_type", arcollectionlist.get(i).getAr_type());
                cv.put("ar_inv_no", arcollectionlist.get(i).getAr_inv_no());
                cv.put("ar_due_date", date1);
                cv.put("ar_doc_date", date2);
                cv.put("ar_cn_no", date3);
                cv.put("ar_ttl_amount", Double.valueOf(arcollectionlist.get(i).getAr_ttl_amt()));
                cv.put("ar_outstanding_amount", Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount()));
                // The collection amount starts equal to the outstanding amount, so an unchecked
                // row by default proposes collecting the full balance; ar_check starts at "0".
                cv.put("ar_collection", Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount()));
                cv.put("ar_bill_status", arcollectionlist.get(i).getAr_bill_status());
                cv.put("comp_code", arcollectionlist.get(i).getAr_comp_code());
                cv.put("ar_comp_code", arcollectionlist.get(i).getAr_comp_code());
                cv.put("ar_dbrd", arcollectionlist.get(i).getAr_dbrd());
                cv.put("ar_status", arcollectionlist.get(i).getAr_status());
                cv.put("fiscal_period", arcollectionlist.get(i).getArFiscalPeriod());
                cv.put("fi_document_number", arcollectionlist.get(i).getArFiDocumentNumber());
                cv.put("line_item", arcollectionlist.get(i).getArLineItem());
                cv.put("cash_bonus", arcollectionlist.get(i).getAr_CashBonus());
                cv.put("ar_due_days", arcollectionlist.get(i).getArDueDays());

                // A failed insert is only logged, and the loop goes on with the next row, so the
                // temp table can end up with fewer rows than the source list.
                try
                {
                    EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_COLLECTION_SUMM", cv);
                }
                catch (Exception e)
                {
                    Log.e("tbl_tmp_txn_ar_collection_summ", e.toString());
                }

            }

            // Quotes are doubled so the customer code stays a single SQL literal
            String strSafeCustomer = strCustomer == null ? null : strCustomer.replace("'", "''");

            String strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL "
                                         + "( inv_no ,ar_customer, action_by, reason_code, comp_code, follow_up, comment, txn_timestamp ) "
                                         + "select inv_no ,ar_customer, action_by, reason_code, comp_code, follow_up, comment, txn_timestamp "
                                         + "from TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM "  + "where ar_customer = '" + strSafeCustomer + "'";

            String strClearFeedbackDtlData = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL";

            // Each temp feedback table is emptied before it is refilled, so only the selected
            // customer's rows remain; swapping the delete and the insert would leave the temp
            // table empty.
            EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData);
            EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);

            strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR " +
                                  "( txn_no, ar_customer, comp_code, follow_up, comment, txn_timestamp ) " +
                                  "select txn_no, ar_customer, comp_code,follow_up, comment, txn_timestamp " +
                                  "from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM " + "where ar_customer = '" + strSafeCustomer + "'";

            String strClearFeedbackDtlData1 = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR";

            EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData1);
            EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);
        }


    }

    @Override
    public int compare(HashMap<Object, String> hashMap, HashMap<Object, String> hashMap1)
    {
        // Every pair compares as equal, so sorting with this comparator leaves the order
        // unchanged.
        return 0;
    }
}
