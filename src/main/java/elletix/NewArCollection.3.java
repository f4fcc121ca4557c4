package elletix;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

	// this class is use to define a UI and function where user can
	// make a transaction for ar collection
	public class NewArCollection extends EPActivityBase implements View.OnClickListener,
			AdapterView.OnItemSelectedListener,Comparator<HashMap<Object, String>> {

		Spinner spnCompanyCode;
		Spinner spnStatus;
        Spinner spMonth;
        Spinner spYear;
		ArrayList<String> arToleranceValue;
		CheckBox cbOverdue;
		CheckBox cbDue;
		CheckBox cbNotYetDue;
        CheckBox cbAll;
		/**
		 * These are static, so every instance of this screen shares them, and they keep their
		 * values after the activity is gone.
		 */
		public static String strSelectedToleranceValue = "0";
        public static String strSelectedCompanyCode = "";
		ArrayList<String> arCompanyCode;
		AutoCompleteTextView actvCustomer;
        AutoCompleteTextView actvInvoiceSearch;
        ImageButton btnDelete;
        TextView lbCollectionNo;
		List<HashMap<Object, String>> listdata;
		boolean gotExits;
		Boolean isKIV;
        boolean txn_no_create;
        double dblTotalAmount;
        double dblOustandingAmount;
        double dblCollectionAmount;

        ProgressDialog progressDialog;

		int com_spn_pos;
        LinearLayout llHiderLayout;
		cls_format format;

        String strSelectedCst;

        String strDateFrom;
	    String strDateTo;

        String datetime,dbdatetime;

        TextView tvTotalCollection;

        ImageView ivAdditionalInfo,ivFeedbackHeader;

        int intInvoicesChecked;
        int intCNChecked;
        int intDNChecked;

		/**
		 * Every pair compares as equal. A stable sort with this comparator leaves the list in its
		 * current order.
		 */
		@Override
		public int compare(HashMap<Object, String> lhs,
				HashMap<Object, String> rhs) {
			return 0;
		}


	

		@Override
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			 

	        Spinner spinner = (Spinner) parent;
	        switch(spinner.getId())
	        {
	        case R.id.spnCompanyCode:
	       
	       // When items are already in the collection, the switch waits for the user to confirm,
	       // because confirming wipes the current collection. With no items added, the same reset
	       // runs at once in the else branch.
	       if(checkAnyItemsAdded() == 1)
	        {
		        
		        // Setting the spinner back to com_spn_pos in the "No" handler fires onItemSelected
		        // again with the same position. This check makes that call do nothing, so the
		        // dialog does not come back in a loop.
		        if(position != com_spn_pos)
		        {
		        
		        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    		builder.setMessage(getString(R.string.spnCompanyNotice));
		    		builder.setTitle(getString(R.string.notice));
		    		builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
		    			 
							@Override
		    			public void onClick(DialogInterface dialog, int id) {
		    				// Discard the current collection and switch to the newly selected company
								dialog.dismiss();
                                // This reads lbCollectionNo before the label is cleared further
                                // down. The existing collection must be removed while its number
                                // is still shown.
                                EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
                                EchoPlusApp.getInstance().getARDB().clearTempData();
		    					actvCustomer.setText("");
		    					llHiderLayout.setVisibility(View.GONE);
                                ivAdditionalInfo.setVisibility(View.GONE);
                                ivFeedbackHeader.setVisibility(View.GONE);
                                cbOverdue.setChecked(false);
                                cbDue.setChecked(false);
                                cbNotYetDue.setChecked(false);
                                cbAll.setChecked(false);
		    					   if (listdata != null) {
		    						   listdata.clear();
					    		}
       	    		        	
		    		        	spYear.setSelection(0);
		    					spMonth.setSelection(0);

							    lbCollectionNo.setText("");
                                isKIV = false;
                                txn_no_create = false;
                                // Locale.UK keeps the digits and layout fixed whatever the device
                                // locale is. datetime is compact, for example yyyyMMddHHmmss gives
                                // 14 digits. dbdatetime uses the yyyy-MM-dd HH:mm:ss text layout.
                                datetime = new SimpleDateFormat("yyyyMMddHHmmss",Locale.UK).format(Calendar.getInstance().getTime());
                                dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",Locale.UK).format(Calendar.getInstance().getTime());
                                btnDelete.setVisibility(View.GONE);

                                // com_spn_pos changes only after the reset, and only on "Yes".
                                // arToleranceValue and arCompanyCode are read at the same index as
                                // the spinner, so all three lists must stay in the same order and
                                // have the same length.
                                com_spn_pos = position;
			        	    	strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
					        	strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);
		    		}
		    		});
		    		builder.setNegativeButton(getString(R.string.no2),new DialogInterface.OnClickListener() {
		    			@Override
		    			public void onClick(DialogInterface dialog, int id) {
		    			// Close the dialog and restore the previous company selection
		    				  
				    		dialog.dismiss();
					    	// The spinner already shows the new position at this point, so it has
					    	// to be moved back to the last confirmed one.
					    	spnCompanyCode.setSelection(com_spn_pos);
		    		        
		    			}
		    		});
		    		// Remember, create doesn't show the dialog
		    		AlertDialog alertDialog = builder.create();
		        	alertDialog.show();
		        	 
				
		        
		        }
		        }
		        else
		        {
		        	if(position != com_spn_pos)
			        {

                        EchoPlusApp.getInstance().getARDB().removeExitsCollection(lbCollectionNo.getText().toString());
                        EchoPlusApp.getInstance().getARDB().clearTempData();
                        actvCustomer.setText("");
                        llHiderLayout.setVisibility(View.GONE);
                        ivAdditionalInfo.setVisibility(View.GONE);
                        ivFeedbackHeader.setVisibility(View.GONE);
                        cbOverdue.setChecked(false);
                        cbDue.setChecked(false);
                        cbNotYetDue.setChecked(false);
                        cbAll.setChecked(false);
                        if (listdata != null) {
                            listdata.clear();
                        }

                        spYear.setSelection(0);
                        spMonth.setSelection(0);

                        lbCollectionNo.setText("");
                        isKIV = false;
                        txn_no_create = false;
                        datetime = new SimpleDateFormat("yyyyMMddHHmmss",Locale.UK).format(Calendar.getInstance().getTime());
                        dbdatetime = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss",Locale.UK).format(Calendar.getInstance().getTime());
                        btnDelete.setVisibility(View.GONE);

                        com_spn_pos = position;
                        strSelectedToleranceValue = arToleranceValue.get(com_spn_pos);
                        strSelectedCompanyCode = arCompanyCode.get(com_spn_pos);
		        	}
		        }
	                break;
	        default: 
break; 
	        }
		}

		public void searchFunction()
		{
			actvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
                   
                	 // Clearing gotExits makes saveTempData rebuild the working tables for the
                	 // customer just picked.
                	 gotExits = false;
                	 dblCollectionAmount = 0.00;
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

        public void loadCustomerData()
        {

            // The dialog cannot be cancelled, so the user cannot touch the screen while the task
            // that owns it is loading.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.ar_loadCustomerInv));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            // The checked counters restart at zero for each load, so they count only the rows in
            // the new result.
            intInvoicesChecked = 0;
            intCNChecked = 0;
            intDNChecked = 0;

            dblCollectionAmount = 0.00;
            loadData asynctask = new loadData();
            // The task takes its parameters in this order: customer text, then status text.
            asynctask.execute(actvCustomer.getText().toString(),spnStatus.getSelectedItem().toString());

        }

        public void loadCustomerDataWithFilters()
        {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.ar_loadCustomerInv));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);

            // Nothing happens while strSelectedCst is null. Once it is set, it is replaced by the
            // text before the first "-" in the customer box, for example "C001 - Shop" becomes
            // "C001". Text with no "-" is used whole.
            if (strSelectedCst != null) {
                String strSelectedCstDtl = actvCustomer.getText().toString();
                String strSelectedCstToken[] = strSelectedCstDtl.split("-");
                strSelectedCst = strSelectedCstToken[0].trim();

                saveTempData(strSelectedCst);

                String strSelectedYear = spYear.getSelectedItem().toString();
                String strSelectedMonth = "";

                // Month positions 1 to 9 are padded to two digits, for example position 3 gives
                // "03". Position 0 stays "0", and 10 to 12 are used as they are.
                if (spMonth.getSelectedItemPosition() < 10 & spMonth.getSelectedItemPosition() != 0) {
                    strSelectedMonth = "0" + spMonth.getSelectedItemPosition();
                } else {
                    strSelectedMonth = spMonth.getSelectedItemPosition() + "";
                }
                // The three due checkboxes map to one code. 1 means all three are ticked and 8
                // means none is. The bits in order are overdue, due, not yet due, with ticked
                // counting as the lower value: 2 is overdue and due, 3 is overdue and not yet due,
                // 4 is overdue only, 5 is due and not yet due, 6 is due only, 7 is not yet due
                // only. cbAll is not read here.
                int intStatusType = 0;
                if (cbOverdue.isChecked() == true) {
                    if (cbDue.isChecked() == true) {
                        if (cbNotYetDue.isChecked() == true) {
                            intStatusType = 1;
                        } else {
                            intStatusType = 2;
                        }
                    } else {
                        if (cbNotYetDue.isChecked() == true) {
                            intStatusType = 3;
                        } else {
                            intStatusType = 4;
                        }
                    }
                } else {
                    if (cbDue.isChecked() == true) {
                        if (cbNotYetDue.isChecked() == true) {
                            intStatusType = 5;
                        } else {
                            intStatusType = 6;
                        }
                    } else {
                        if (cbNotYetDue.isChecked() == true) {
                            intStatusType = 7;
                        } else {
                            intStatusType = 8;
                        }
                    }
                }

                filterCustomerData asynctask = new filterCustomerData();
                // The company code sent is the spinner text before the first "-", trimmed. The
                // argument order has to match what filterCustomerData reads.
                asynctask.execute(strSelectedCst, strDateFrom, strDateTo, String.valueOf(intStatusType), actvInvoiceSearch.getText().toString().trim(), spnCompanyCode.getSelectedItem().toString().split("-")[0].trim(), spnStatus.getSelectedItem().toString());
            }
        }
                

            public void saveTempData(String cust_code)
            {
		
                // The working rows are rebuilt only while gotExits is false. When it is true,
                // listdata and the totals are left as they were.
                if(!gotExits)
                {
                    List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getCustCollectionData(cust_code,strSelectedCompanyCode);
                    // listdata and both totals start fresh for every rebuild, so rows from the
                    // previous customer never carry over.
                    listdata = new ArrayList<HashMap<Object, String>>();
                    dblTotalAmount = 0.00;
                    dblOustandingAmount = 0.00;

                    for(int i = 0; i < arcollectionlist.size(); i++)
                    {
                        HashMap<Object, String> map = new HashMap<Object, String>();

                        // The defaults keep a null date as an empty string in the table, instead
                        // of failing on the split.
                        String[] due_date = {"",""};
                        String[] doc_date = {"",""};
                        String cnno = "";

                        if(arcollectionlist.get(i).getAr_due_date() != null)
                        {
                            // Only the part before "T" is kept. A value like yyyy-MM-ddTHH:mm:ss
                            // is stored as yyyy-MM-dd.
                            due_date = arcollectionlist.get(i).getAr_due_date().split("T");
                        }
                        if(arcollectionlist.get(i).getAr_doc_date() != null)
                        {
                            doc_date = arcollectionlist.get(i).getAr_doc_date().split("T");

                        }
                        if(arcollectionlist.get(i).getAr_cn_no() != null)
                        {
                            cnno = arcollectionlist.get(i).getAr_cn_no();
                        }
			    	
                        ContentValues cv = new ContentValues();
                        cv.put("ar_customer", cust_code);
                        // Each row starts unticked.
                        cv.put("ar_check", "0");
                        cv.put("ar_type", arcollectionlist.get(i).getAr_type());
                        cv.put("ar_inv_no", arcollectionlist.get(i).getAr_inv_no());
                        cv.put("ar_due_date", due_date[0]);
                        cv.put("ar_doc_date", doc_date[0]);
                        cv.put("ar_cn_no", cnno);
                        cv.put("ar_ttl_amount", Double.valueOf(arcollectionlist.get(i).getAr_ttl_amt()));
                        cv.put("ar_outstanding_amount", Double.valueOf(arcollectionlist.get(i).getAr_outstanding_amount()));
                        // The collection amount starts out equal to the outstanding amount, so a
                        // row that gets ticked defaults to being paid in full.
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
                        // If one insert fails, it is logged and the loop goes on. The remaining
                        // rows are still written.
                        try {
                            EchoPlusApp.getDBInstance().insert("TBL_TMP_TXN_AR_COLLECTION_SUMM", cv);
                        } catch (Exception e) {
                            Log.e("tbl_tmp_txn_ar_collection_summ", e.toString());
                        }

                    }

                    // escape single quotes so the customer code cannot break out of the SQL literal
                    String strEscapedCustCode = String.valueOf(cust_code).replace("'", "''");

                    //add code to transfer feedback details data from feedback details summary table to working table


                    String strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_DTL ( inv_no ," +
                            "ar_customer, " +
                            "action_by, reason_code, comp_code, follow_up, comment, txn_timestamp ) select inv_no ," +
                            "ar_customer, action_by, reason_code, comp_code, follow_up, comment, txn_timestamp from " +
                            "TBL_TMP_TXN_AR_FEEDBACK_DTL_SUMM where ar_customer = '" + strEscapedCustCode + "'";

                    // The working feedback table is emptied before the copy. Afterwards it holds
                    // only this customer's rows from the summary table.
                    String strClearFeedbackDtlData = "delete from TBL_TMP_TXN_AR_FEEDBACK_DTL";

                    // The delete has to run before the insert. In the other order, the rows just
                    // copied would be wiped.
                    EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData);
                    EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);

                    //insert feedback header data from summary to working table
                    strLoadFeedbackData = "insert into TBL_TMP_TXN_AR_FEEDBACK_HDR ( " +
                            "txn_no, ar_customer, comp_code, " +
                            "follow_up, comment, txn_timestamp ) select txn_no, ar_customer, comp_code," +
                            "follow_up, comment, txn_timestamp from TBL_TMP_TXN_AR_FEEDBACK_HDR_SUMM where ar_customer = '" + strEscapedCustCode + "'";

                    // The header table is handled the same way: it is cleared first, then filled
                    // from its summary table for this customer only.
                    String strClearFeedbackDtlData1 = "delete from TBL_TMP_TXN_AR_FEEDBACK_HDR";

                    EchoPlusApp.getDBInstance().execSQL(strClearFeedbackDtlData1);
                    EchoPlusApp.getDBInstance().execSQL(strLoadFeedbackData);
                }
            }


	}
