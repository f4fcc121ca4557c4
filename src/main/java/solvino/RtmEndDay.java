/*
 * Drives an end-of-day stock screen: the user picks a product group, a product and a date,
 * searches, and gets a per-product listing that can be confirmed into an end-day transaction and
 * printed as a label. onCreate calls initUi and the spinner loaders, then wires button handlers
 * that share the spinner positions, the date text and arrProductList. Search asks DBHelperEndDay
 * for an existing transaction number. loadProductListing then fills arrProductList from that saved
 * transaction or, when there is none, from current stock. Confirm saves that list, and print turns
 * it into label text for ZebraPrinterActivity.
 */
package solvino;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import beldetix.cls_gen_txn_no;
import beldetix.cls_variable;

import dramerio.cls_datatable;

import dkshcssc.printer.ZebraPrinterActivity;

import ep_next.com.R;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ixrelor.DatePickerFragment;

import dravelix.object.TOProductItem;

import solvino.adapter.EndDayProductListingAdapter;
import solvino.adapter.ProductAdapter;
import solvino.adapter.SubProductAdapter;
import solvino.object.EndDayObj;
import solvino.sql.DBHelperEndDay;

import dravelix_transferAuto.sql.DBHelperTransferAuto;

public class RtmEndDay extends Activity{
	
	private Button btnConfirm,  btnSaveMain, btnSearch, btnPrint;
	private ListView lvEnddayRecords;
	private Spinner spn_prdgrp, spn_sub_prdgrp;
	ProductAdapter prdAdapter;
	SubProductAdapter subProductAdapter, subSearchProductAdapter;
	EndDayProductListingAdapter productListingAdapter;
	/**
	 * Created in initUi on the UI thread, so work posted to it from the print thread runs on the
	 * UI thread.
	 */
	private Handler MHandler = null;
	/**
	 * Holds whatever the last loadProductListing call returned; confirm and print both read it, so
	 * they act on the most recent search.
	 */
	private ArrayList<TOProductItem> arrProductList = null;
	/**
	 * Spinner positions, not codes; they are turned into codes through the adapters, and position
	 * 0 counts as no choice for the search button.
	 */
	int intGrpPrdSelection = 0, intSubPrdSelection = 0;
	/**
	 * Set by the search button and passed to the listing adapter.
	 */
	private boolean isPastDate = false;
	private cls_datatable dtSpnPrdListing = new cls_datatable();
	/**
	 * False when the search found no saved transaction (number "0"), which makes the listing come
	 * from current stock instead of saved records.
	 */
	boolean isCopyRecordTotempTable = true; 
	private TextView txt_genetatedDocNum, txt_datefrom;
	private AutoCompleteTextView edtxt_searchDocumentNo;
	ImageView img_txnUploadedIndicator = null;
	DatePickerFragment newFragment;
	SimpleDateFormat sdf_day;
	Date day;
	TextView tvDifference;
    EditText edtxt_damaged;
    EditText edtxt_OnVan;
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rtm_end_day);
        // Keeps the keyboard hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        initUi();
        // Must run before the listeners below, because loadPrdSubSpinner reads prdAdapter.
        loadPrdSpinner();
        spn_prdgrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
        	
        	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
        		intGrpPrdSelection = position;
        		// Rebuilding the product spinner also resets intSubPrdSelection to 1 whenever the
        		// new list has more than one entry.
        		loadPrdSubSpinner(position);
        	}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
        
        // loadPrdSpinner may already have selected position 1, so the product spinner is filled at
        // once instead of waiting for the listener.
        if(spn_prdgrp.getSelectedItemId() >= 1){
			int pos = (int) spn_prdgrp.getSelectedItemId();
			loadPrdSubSpinner(pos);
       }
       
       spn_sub_prdgrp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
       	
       	public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
       		intSubPrdSelection = position;
       	}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
       
       txt_datefrom.setOnClickListener(new View.OnClickListener()
          {    
              public void onClick(View v) 
              {    
            	  showDatePickerDialog(v); 
              }
         });
       
       btnSearch.setOnClickListener(new View.OnClickListener()
         {    
             public void onClick(View v) 
             {
            	 // Position 0 in either spinner means nothing is chosen, so the search does
            	 // nothing.
            	 if(intGrpPrdSelection <= 0 ||  intSubPrdSelection <= 0){
            		 return;
            	 }
            	 String txnNoGenerated = "";
            	 // A date that fails validateDate is treated as a past date: every edit button is
            	 // disabled and only printing of an existing transaction is allowed.
            	 if (!DatePickerFragment.validateDate(txt_datefrom.getText().toString().trim())){
            		isPastDate = true;
            		DisableAllButtons();
            		String strPrdgrp = prdAdapter.getPrdGrpFromId(intGrpPrdSelection);
					String strSubPrdgrp = subProductAdapter.getSubPrdFromId(intSubPrdSelection);
					txnNoGenerated = DBHelperEndDay.getTransactionNo(strPrdgrp, strSubPrdgrp, convertDate(txt_datefrom.getText().toString()));
					// "0" means no end-day transaction exists for this group, product and date, so
					// the document number is cleared and printing stays disabled.
					if(txnNoGenerated.equalsIgnoreCase("0")){
						txt_genetatedDocNum.setText("");
					}else{
						EnablePrintButton();
						txt_genetatedDocNum.setText(txnNoGenerated);
					}
            	 }else{
            		 isPastDate = false;
						String strPrdgrp = prdAdapter.getPrdGrpFromId(intGrpPrdSelection);
						String strSubPrdgrp = subProductAdapter.getSubPrdFromId(intSubPrdSelection);
						txnNoGenerated = DBHelperEndDay.getTransactionNo(strPrdgrp, strSubPrdgrp, convertDate(txt_datefrom.getText().toString()));
						if(txnNoGenerated.equalsIgnoreCase("0")){
							txt_genetatedDocNum.setText("");
						}else{
							// A transaction already exists for today's selection, so editing and
							// confirming are locked and only printing is offered.
							DisableAllButtons();
							EnablePrintButton();
							txt_genetatedDocNum.setText(txnNoGenerated);
						}
            	 }
					String strTransferData = "";
					// The search text is used as a filter only when it is non-empty; otherwise the
					// marker "NOSearching" is passed instead.
					if(edtxt_searchDocumentNo.length() > 0 && !edtxt_searchDocumentNo.getText().toString().trim().equalsIgnoreCase(strTransferData)){
						loadProductListing(intGrpPrdSelection, intSubPrdSelection,convertDate(txt_datefrom.getText().toString()),edtxt_searchDocumentNo.getText().toString().trim(), txnNoGenerated);
					}else{
						loadProductListing(intGrpPrdSelection, intSubPrdSelection,convertDate(txt_datefrom.getText().toString()),"NOSearching", txnNoGenerated);
					}
              }
         });
       
       btnConfirm.setOnClickListener(new View.OnClickListener()  {    
              public void onClick(View v) {  
            	  // Confirming is allowed only with position 1 in both spinners; any other choice
            	  // shows a message and returns.
            	  if(intGrpPrdSelection != 1 ||  intSubPrdSelection != 1){
            		  	dialogNotifyAllStockKeyIn(getResources().getString(R.string.confirmAllMessage),getResources().getString(R.string.preplan_copy_submit)).show();
						return;
					}
            	  
            	  if(arrProductList.size() > 0){
            		  	// Returns "0" when nothing could be confirmed, and the generated
            		  	// transaction number otherwise.
            		  	String strArrayGenTxnNo = DBHelperEndDay.confirmEndDayRecords(arrProductList,convertDate(txt_datefrom.getText().toString().trim()));
    					if(strArrayGenTxnNo.equalsIgnoreCase("0")){
    						dialogNotifyAllStockKeyIn(getResources().getString(R.string.cannotConfirmEndday),"Alert").show();
    						return;
    					}else{
    						DisableAllButtons();
    						// The END_DAY counter is advanced only after a successful confirm, so
    						// a failed save leaves it unchanged.
    						cls_gen_txn_no.UpdateTxnNo("END_DAY");
    						dialogNotifyAllStockKeyIn(getResources().getString(R.string.saveEndDay),getResources().getString(R.string.cls_sfms_confirmation)).show();
    						EnablePrintButton();
    						DisableConfirmButton();
    						txt_genetatedDocNum.setText(strArrayGenTxnNo);
    					}
            	  }else{
            		  dialogNotifyAllStockKeyIn(getResources().getString(R.string.txn_mss_nothing_to_save),getResources().getString(R.string.dialog_warning)).show();
						return;
            	  }
            	  
              }
         });
       
       btnPrint.setOnClickListener(new View.OnClickListener()
         {    
             public void onClick(View v) 
             {    
		              getZebraPrintData();
             }
        });
       
       btnSaveMain.setOnClickListener(new View.OnClickListener()
        {    
            public void onClick(View v) 
            {   
            	// Shows the saved message and unlocks the confirm button, so the user must press
            	// this button before confirming.
            	dialogNotifyAllStockKeyIn(getResources().getString(R.string.saveEndDay),getResources().getString(R.string.cls_sfms_confirmation)).show();
				EnableConfirmButton();
            }
       });
	}
	
	public void initUi(){
		lvEnddayRecords = (ListView) findViewById(R.id.lvTransferAutoRecords);
		btnConfirm = (Button) findViewById(R.id.btnSave);
		// Confirm starts disabled until the save button is pressed.
		DisableConfirmButton();
		btnSaveMain = (Button) findViewById(R.id.btnSaveMain);
		spn_prdgrp = (Spinner)findViewById(R.id.spn_prdgrp);
		spn_sub_prdgrp = (Spinner)findViewById(R.id.spn_sub_prdgrp);
		txt_genetatedDocNum = (TextView)findViewById(R.id.genetatedDocNum);
		txt_datefrom = (TextView)findViewById(R.id.txt_datefrom);
		btnPrint = (Button) findViewById(R.id.btnPrint);
		// Print starts disabled until a transaction number is known.
		DisablePrintButton();
		edtxt_searchDocumentNo = (AutoCompleteTextView)findViewById(R.id.edtxt_searchDocumentNo);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		MHandler = new Handler();
		newFragment = new DatePickerFragment();
		// dd/MM/yyyy is the format that convertDate later parses, so the initial date text and the
		// parser must agree.
		sdf_day = new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
		day = new Date();
		txt_datefrom.setText(sdf_day.format(day));
		// Only a prototype; loadPrdSpinner replaces this table with the one returned by
		// getProductList.
		dtSpnPrdListing.addAllColumns(new String[]{"code","desc"});
		arrProductList = new ArrayList<TOProductItem>();
		img_txnUploadedIndicator = (ImageView) findViewById(R.id.img_txnUploadedIndicator);
    
	}
	
	public void loadPrdSpinner(){
		
		dtSpnPrdListing.clear();
		int intSpnPrdGrpItemNos = 0;
		ArrayList<EndDayObj> arrPrdList = new ArrayList<EndDayObj>();
		String qry = "";
		// The empty query string means no filter, so every group is listed, with the prompt text
		// passed for the first entry.
		dtSpnPrdListing = DBHelperEndDay.getProductList(qry,"grpCode","grpName","Select Product Group");
		cls_datatable.cls_datarow[] aryPrdListRows = dtSpnPrdListing.getAllDatoRows();
		EndDayObj obj_dataItem = null;
		for(cls_datatable.cls_datarow rowPrdGrpList : aryPrdListRows){
			obj_dataItem = new EndDayObj();
			obj_dataItem.setStrPrdGrpCode(rowPrdGrpList.get("code"));
			obj_dataItem.setStrPrdGrpName(rowPrdGrpList.get("desc"));
			arrPrdList.add(obj_dataItem);
		}
		prdAdapter = new ProductAdapter(this, arrPrdList);
		spn_prdgrp.setAdapter(prdAdapter);
		intSpnPrdGrpItemNos = arrPrdList.size();
		// With more than one entry, the first real group is chosen at once and the selection field
		// is updated to match, without waiting for the listener.
		if (intSpnPrdGrpItemNos > 1){
			spn_prdgrp.setSelection(1, true);
			intGrpPrdSelection = 1;
		}
	}
		
	public void loadPrdSubSpinner(int i){
		String qry = "";
		cls_datatable dtSubSpnPrdListing = new cls_datatable();
		dtSubSpnPrdListing.addAllColumns(new String[]{"code","desc"});
		int intSpnPrdItemNos = 0;
		ArrayList<EndDayObj> arrSubPrdList = new ArrayList<EndDayObj>();
		// Group code "0" lists products of every group through the LIKE '%' clause; otherwise
		// single quotes in the code are doubled to keep the SQL literal intact.
		if(prdAdapter.getPrdGrpFromId(i).equalsIgnoreCase("0")){
			qry = " where grpCode like '%' ";
		}else{
			qry = " where grpCode = '"+prdAdapter.getPrdGrpFromId(i).replace("'", "''")+"' ";
		}
		dtSubSpnPrdListing = DBHelperEndDay.getProductList(qry,"prdCode","prdName","Select Product");
		cls_datatable.cls_datarow[] aryPrdListRows = dtSubSpnPrdListing.getAllDatoRows();
		EndDayObj obj_dataItem = null;
		for(cls_datatable.cls_datarow rowPrdList : aryPrdListRows){
			obj_dataItem = new EndDayObj();
			obj_dataItem.setStrPrdCode(rowPrdList.get("code"));
			obj_dataItem.setStrPrdName(rowPrdList.get("desc"));
			arrSubPrdList.add(obj_dataItem);
		}
		subProductAdapter = new SubProductAdapter(this, arrSubPrdList);
		spn_sub_prdgrp.setAdapter(subProductAdapter);
		intSpnPrdItemNos = arrSubPrdList.size();
		// Same auto-selection as the group spinner: with more than one entry, position 1 is chosen
		// and stored.
		if (intSpnPrdItemNos > 1){
			spn_sub_prdgrp.setSelection(1, true);
			intSubPrdSelection = 1;
		}
	}
	
    public void loadProductListing(int grpPrdSelection, int subPrdSelection, String date, String strSearch,String txnNo){
    	
    	// Cleared only because the reference is replaced just below.
    	if(arrProductList.size() > 0){
    		arrProductList.clear();
    	}
    	
    	Log.d("loadProductListing", "grpPrdSel="+grpPrdSelection+"  subPrdSel="+subPrdSelection+" date="+date+" strSearch="+strSearch+" txnNo="+txnNo);
    	// Decides the data source: any number other than "0" reloads the saved transaction's rows,
    	// while "0" reads current stock.
    	if(txnNo.equalsIgnoreCase("0")){
    		isCopyRecordTotempTable = false;
    	}else{
    		isCopyRecordTotempTable = true;
    	}
    	
    	Log.d("loadProductListing", " subProductAdapter size="+spn_sub_prdgrp.getAdapter().getCount());
    	
    	if(isCopyRecordTotempTable){
    		arrProductList = DBHelperEndDay.getProductFromTxnEndDay(prdAdapter.getPrdGrpFromId(grpPrdSelection), subProductAdapter.getSubPrdFromId(subPrdSelection), date, strSearch,txnNo);
    	}else{
    		arrProductList = DBHelperEndDay.getProductFromVangr(prdAdapter.getPrdGrpFromId(grpPrdSelection), subProductAdapter.getSubPrdFromId(subPrdSelection), date, strSearch,isCopyRecordTotempTable);
    	}
    	if(arrProductList.size() > 0){
    		// Only the first row's status is checked; "S" shows the uploaded indicator for the
    		// whole listing.
    		if(arrProductList.get(0).getStrStatus().equalsIgnoreCase("S")){
				img_txnUploadedIndicator.setVisibility(View.VISIBLE);
			}else{
				img_txnUploadedIndicator.setVisibility(View.INVISIBLE);
			}
    		productListingAdapter = new EndDayProductListingAdapter(RtmEndDay.this, arrProductList, date,isPastDate,isCopyRecordTotempTable);
    		lvEnddayRecords.setAdapter(productListingAdapter);
    		// The search filter is cleared after a successful load, so the next search starts
    		// unfiltered unless new text is typed.
    		edtxt_searchDocumentNo.setText("");
    	}else{
			// With no rows, arrProductList stays empty, so confirm reports nothing to save and
			// print builds no label.
			dialogNotifyAllStockKeyIn(getResources().getString(R.string.ar_lv_norecord),getResources().getString(R.string.dialog_warning)).show();
    		//set empty
			List<String> noRecordfound = new ArrayList<String>();
			noRecordfound.add("No Records found");
			ArrayAdapter<String> detailAdapter = new ArrayAdapter<String>(RtmEndDay.this, R.layout.norecordslbl, noRecordfound);
			lvEnddayRecords.setAdapter(detailAdapter);
		}
    }

    public void showDatePickerDialog(View v) {
		// Clears the fragment's stored date string before each showing.
		newFragment.setDateStringStr("");
        newFragment.show(getFragmentManager(), "datePicker");
    }
    
    /**
     * Locks the confirm button in its confirmed look, and shows the transaction number only when
     * isCorrect is true.
     */
    public void setButtonDisable(boolean isCorrect,String strTxnNo) {
    	btnConfirm.setEnabled(false);
    	btnConfirm.setText("Confirmed");
    	btnConfirm.setBackgroundResource(R.drawable.btn_item_active);
    	btnConfirm.setTextColor(Color.BLACK);
    	if(isCorrect){
    		txt_genetatedDocNum.setText(strTxnNo);
    	}else{
    		txt_genetatedDocNum.setText("");
    	}
	}
    
    /**
     * Returns the confirm button to its active look and clears the shown document number.
     */
    public void setButtonEnable() {
    	 btnConfirm.setEnabled(true); 
    	 btnConfirm.setText("Confirm");
    	 btnConfirm.setBackgroundResource(R.drawable.btn_item);
    	 btnConfirm.setTextColor(Color.WHITE);
    	 txt_genetatedDocNum.setText("");
	}
    
    /**
     * Turns dd/MM/yyyy into yyyy-MM-dd; for example "05/03/2024" becomes "2024-03-05". Non-lenient
     * parsing rejects dates such as "31/02/2024".
     */
    public String convertDate(String dt){
    	String returnStr = "123";
		try {
			  final DateFormat fromFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);  
			  fromFormat.setLenient(false);
			  final DateFormat toFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			  toFormat.setLenient(false);  
			  final Date date = fromFormat.parse(dt);  
			  returnStr = toFormat.format(date);
		} catch (final Exception ex) {
		 	ex.printStackTrace();
		}
		Log.v("asd", "asd -> " + returnStr);
		return returnStr;
    }
    
    @SuppressWarnings("deprecation")
    private Dialog dialogNotifyAllStockKeyIn(String Message,String title) {
    	AlertDialog.Builder cancelDialogBox = new AlertDialog.Builder(this)
    	   .setTitle(title)
		   .setMessage(Message)
		   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int whichButton) {

		    	   dialog.dismiss();
		       }
		     });
		
    	Dialog dialog = cancelDialogBox.create();
    	dialog.setCanceledOnTouchOutside(false);
		return dialog;
    }
   
	
    @SuppressWarnings("deprecation")
    private Dialog dialogConfirmClearTempEndDayTable(String Message,String title) {
    	AlertDialog.Builder cancelDialogBox = new AlertDialog.Builder(this)
    	   .setTitle(title)
		   .setMessage(Message)
		   .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
		       public void onClick(DialogInterface dialog, int whichButton) {
		    	   dialog.dismiss();
		       }

		     })
		     .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		         public void onClick(DialogInterface dialog, int whichButton) {
		        	 dialog.dismiss();
		         }
		     });
		
    	Dialog dialog = cancelDialogBox.create();
    	dialog.setCanceledOnTouchOutside(false);
		return dialog;
    }
    
    /**
     * Locks both confirm and save, leaving print as set elsewhere.
     */
    public void DisableAllButtons(){
    	DisableConfirmButton();
    	btnSaveMain.setEnabled(false);
		btnSaveMain.setBackgroundResource(R.drawable.btn_item_active);
		btnSaveMain.setTextColor(Color.parseColor("#000000"));
    }
    
    public void DisableConfirmButton(){
    	btnConfirm.setEnabled(false);
    	btnConfirm.setBackgroundResource(R.drawable.btn_item_active);
    	btnConfirm.setTextColor(Color.parseColor("#000000"));
    	btnConfirm.setText("Confirm");
    }
    
    public void EnableConfirmButton(){
    	btnConfirm.setEnabled(true);
    	btnConfirm.setBackgroundResource(R.drawable.btn_item);
    	btnConfirm.setTextColor(Color.parseColor("#ffffff"));
    	btnConfirm.setText("Confirm");
    }
    
    public void DisablePrintButton(){
    	btnPrint.setEnabled(false);
    	btnPrint.setBackgroundResource(R.drawable.btn_item_active);
    	btnPrint.setTextColor(Color.parseColor("#000000"));
    }
    
    public void EnablePrintButton(){
    	btnPrint.setEnabled(true);
    	btnPrint.setBackgroundResource(R.drawable.btn_item);
    	btnPrint.setTextColor(Color.parseColor("#ffffff"));
    }
    
    /**
     * Touches only the confirm button and gives the same result as EnableConfirmButton.
     */
    public void EnableAllButtons(){
    	btnConfirm.setEnabled(true);
    	btnConfirm.setBackgroundResource(R.drawable.btn_item);
    	btnConfirm.setTextColor(Color.parseColor("#ffffff"));
    	btnConfirm.setText("Confirm");
    }
    
    /**
     * Builds the label text and opens the printer screen. A worker thread checks for an empty
     * list, and the label is then assembled on the UI thread through MHandler.
     */
    public void getZebraPrintData(){
    	 final StringBuilder strPrintData = new StringBuilder();
		 // Used for the printed DATE line; 'TIME' is literal text, so it prints as, for example,
		 // "05/03/2024 TIME 02:30 PM".
		 String DATE_FORMAT_ZEBRA    = "dd/MM/yyyy 'TIME' hh:mm a";
		 final DateFormat sdf  ;
		 final Date day;
		 sdf = new SimpleDateFormat(DATE_FORMAT_ZEBRA,Locale.ENGLISH);
		 day = new Date();
		try {
			showProgressDialog(RtmEndDay.this, getResources().getString(R.string.endday));
			new Thread(new Runnable() {
				public void run() {
				  try {
					  // Gives the worker thread a Looper before it touches dialogs.
					  Looper.prepare();
					  try {
						    // With no rows, the progress dialog is closed and nothing is posted,
						    // so the printer screen never opens.
						    if(arrProductList.size() == 0 ){
						    	dismissProgressDialog();
						    	return;
						    }
					  }catch (Exception e){
				  		  e.printStackTrace();
						  Log.e("Exception ==> ", e.toString()); 
					  }
					 MHandler.post(new Runnable() {
						public void run() {
								try {
									double dbTotalDiff = 0.00d;
									// Running y position on the label: the header ends at 290 and
									// each printed line moves it down. One product in one group
									// ends at 775, which becomes the label height.
									int intLen = 290;
									int intRecord = 0;
									String strGroupFrom = "";
									// Header range text: group code "0" prints "ALL"; a chosen
									// product prints the group plus that product's group from the
									// database; otherwise it prints the group and the entry one
									// position above it.
									if(prdAdapter.getPrdGrpFromId(intGrpPrdSelection).equalsIgnoreCase("0")){
										strGroupFrom = "ALL";
									}else if(!subProductAdapter.getSubPrdFromId(intSubPrdSelection).equalsIgnoreCase("0")){
										strGroupFrom = prdAdapter.getPrdGrpFromId(intGrpPrdSelection)+" To "+DBHelperEndDay.getProductGroup(subProductAdapter.getSubPrdFromId(intSubPrdSelection));
									}else{
										strGroupFrom = prdAdapter.getPrdGrpFromId(intGrpPrdSelection)+" To "+prdAdapter.getPrdGrpFromId(intGrpPrdSelection-1);
									}
									// Begins with a CPCL-style label header whose '#' height is
									// filled in at the end. That replacement relies on this exact
									// prefix, so the '#' must stay at index 12.
									strPrintData.append("! 0 200 200 # 1 \r\nENCODING CASHVAN \r\nSETMAG 1 1 \r\nT CASHVAN.CPF 0 0 5 DATE "+sdf.format(day)+" \r\nT CASHVAN.CPF 0 430 10 S/M "+cls_variable.getSalesmanCode()+" \r\nT CASHVAN.CPF 0 170 40 Acme Distribution Co. \r\nT CASHVAN.CPF 0 150 70 End Day Van Inventory Report \r\nT CASHVAN.CPF 0 210 100 Group From : "+strGroupFrom+"  \r\nT CASHVAN.CPF 0 0 130 Trn : " + txt_genetatedDocNum.getText().toString().trim() + "  \r\n"); 
								    				    
									// Fixed column headings; their x positions (20, 100, 180, 260,
									// 340, 420, 500) are reused for each product's quantities
									// below.
									strPrintData.append("T CASHVAN.CPF 0 0 160 -------------------------------------------------------------------------------- \r\nT CASHVAN.CPF 0 20 190 Code \r\nT CASHVAN.CPF 0 190 190 Name \r\nT CASHVAN.CPF 0 20  220 Beg \r\nT CASHVAN.CPF 0 100  220 In \r\nT CASHVAN.CPF 0 180  220 Sale \r\nT CASHVAN.CPF 0 260  220 Out \r\nT CASHVAN.CPF 0 340  220 Hand \r\nT CASHVAN.CPF 0 420  220 Car \r\nT CASHVAN.CPF 0 500  220 Spoil \r\nT CASHVAN.CPF 0 340  250 Diff \r\nT CASHVAN.CPF 0 480  250 Amount \r\nT CASHVAN.CPF 0 0 280 -------------------------------------------------------------------------------- \r\n");
									
									intLen = intLen + 30;
							    	if(arrProductList.size() > 0){
										for (int m = 0; m < arrProductList.size(); m++) {
											int intStart = 0;
											// A group heading is printed before the first row and
											// whenever the group code differs from the previous
											// row's, so rows must arrive ordered by group to get
											// one heading per group.
											if(m==0){
												intStart = 1;
											}
											else if (m > 0&&arrProductList.get(m).getStrGrpPrdCode().equals(arrProductList.get(m-1).getStrGrpPrdCode())==false||m==0) {
												intStart = 1;
											}
											if (intStart == 1) {
												strPrintData.append("LEFT 0 " + "T CASHVAN.CPF 0 0 "+intLen+" "+arrProductList.get(m).getStrGrpPrdCode() +" "+arrProductList.get(m).getStrGrpPrdName() + " \r\n");
												intLen = intLen + 30;
												strPrintData.append("T CASHVAN.CPF 0 0 "+intLen+" -------------------------------------------------------------------------------- \r\n");
												intLen = intLen + 30;
											}
											
											// The difference must be an integer string. Any other
											// value throws, skips the rest of the layout, and
											// nothing is sent to the printer.
											int intDiff = Integer.parseInt(arrProductList.get(m).getStrDifference());
											
											// Price for the product's code and unit; the
											// difference amount is quantity times price, for
											// example -3 times 12.50 gives -37.50.
											double dbPrice = DBHelperEndDay.getPriceForProductFromTable(arrProductList.get(m).getStrPrdCode(), arrProductList.get(m).getStrUOM());
											double dbdiffAmt = intDiff * dbPrice;
											
											dbTotalDiff += dbdiffAmt;
											
											String strName = arrProductList.get(m).getStrPrdName();
											
											// Names longer than 35 characters are cut to their
											// first 34; a name of exactly 35 prints in full.
											if(arrProductList.get(m).getStrPrdName().length() > 35){
												strName = arrProductList.get(m).getStrPrdName().substring(0, 34);
											}
									    	// Each product uses three lines: code and name (35
									    	// dots), then unit and quantities (30), then
									    	// difference and amount (30).
									    	strPrintData.append("LEFT 0 "+ "T CASHVAN.CPF 0 20 "+intLen+" "+arrProductList.get(m).getStrPrdCode()+"\r\n"+ "T CASHVAN.CPF 0 190 "+intLen+" "+strName+"\r\n");
									    	intLen = intLen + 35;

								    		// The column under the Out heading at x 260 is printed
								    		// blank.
								    		strPrintData.append("T CASHVAN.CPF 0 20 " + intLen + " "+DBHelperTransferAuto.getThaiUOM(arrProductList.get(m).getStrUOM(),arrProductList.get(m).getStrPrdCode())+" \r\n"+ "T CASHVAN.CPF 0 100 " + intLen + " "+arrProductList.get(m).getStrQty()+" \r\n"+"T CASHVAN.CPF 0 180 " + intLen + " "+arrProductList.get(m).getStrBillingQty()+" \r\n"+ "T CASHVAN.CPF 0 260 " + intLen + "   \r\n" + "T CASHVAN.CPF 0 340 " + intLen + " "+arrProductList.get(m).getStrOnhand()+" \r\n" + "T CASHVAN.CPF 0 420 " + intLen + " "+arrProductList.get(m).getStronVanQty()+" \r\n" + "T CASHVAN.CPF 0 500 " + intLen + " "+arrProductList.get(m).getStrDamangedQty()+" \r\n");
										    	intLen = intLen + 30;

										    	// The amount is right-aligned to x 570 with
										    	// thousands separators.
										    	strPrintData.append("T CASHVAN.CPF 0 340 " + intLen + " "+String.valueOf(intDiff)+" \r\nRIGHT 570 "+ "T CASHVAN.CPF 0 0 "+intLen+" "+formatDecimal(String.valueOf(dbdiffAmt))+" \r\n");
										    	intLen = intLen + 30;
										    	
										    	intRecord++;
										}
							    	}
									
									intLen = intLen + 30;
									
									strPrintData.append("LEFT 0 "+ "T CASHVAN.CPF 0 0 "+intLen+" -------------------------------------------------------------------------------- \n");
									intLen = intLen + 30;
									strPrintData.append("T CASHVAN.CPF 0 0 "+intLen+" Total Record : "+intRecord+" Record(s)\n");
									intLen = intLen + 30;
									strPrintData.append("T CASHVAN.CPF 0 0 "+intLen+" -------------------------------------------------------------------------------- \n");
									intLen = intLen + 30;
									strPrintData.append("T CASHVAN.CPF 0 0 "+intLen+" Total Diff Amount : "+formatDecimal(String.valueOf(dbTotalDiff))+" Baht\n");
									intLen = intLen + 30;
									// Adds 7 percent to the total difference; a total of 100.00
									// prints as 107.00.
									double  dbTotal7Per= (7.00*dbTotalDiff)/100D+dbTotalDiff;
									strPrintData.append("T CASHVAN.CPF 0 0 "+intLen+" Total Diff Amount + 7% : "+formatDecimal(String.valueOf(dbTotal7Per))+" Baht\n");
									intLen = intLen + 30;
									
									strPrintData.append("T CASHVAN.CPF 0 0 " + intLen + " -------------------------------------------------------------------------------- \n" + "ENCODING ASCII \r\nPRINT\r\n");
									
									// Adds a 120-dot bottom margin before the height is written
									// into the header.
									intLen = intLen + 120;
									// replace the '#' label height placeholder in the header with the final height
									strPrintData.replace(12,13,String.valueOf(intLen));
									System.out.println(strPrintData);
								}catch (Exception e){
						    		  e.printStackTrace();
									  Log.e("Exception ==> ", e.toString()); 
									  // Emptying the builder on any failure is what keeps the
									  // finally block from opening the printer screen with a
									  // partial label.
									  strPrintData.setLength(0);
								}finally {
								  	dismissProgressDialog();
								  	// The printer screen opens only when the label was built in full.
								  	if(strPrintData.length() > 0){
								  	Intent intentZebraPrinting = new Intent(RtmEndDay.this,ZebraPrinterActivity.class);
									intentZebraPrinting.putExtra("ReportType", strPrintData.toString());
									startActivity(intentZebraPrinting);
								  	}
								}
							}
						});
					}catch (Exception e){
						e.printStackTrace();
						Log.e("Exception ==> ", e.toString()); 
					}		
						}							
					}).start();
		}catch (Exception e){
			 e.printStackTrace();
			 Log.v("228",""+e.getMessage());
		}
		
    }
    
    public ProgressDialog progress;
    /**
     * Stores the dialog in progress so dismissProgressDialog can find it later.
     */
    public ProgressDialog showProgressDialog(Activity act,String title) {
        progress = new ProgressDialog(act);
        progress.setCancelable(false);
        progress.show();
        // The custom layout is set after show(), because showing a ProgressDialog builds its
        // default layout, which would replace one set earlier. The layout must contain R.id.title.
        progress.setContentView(R.layout.new_progress_bar);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        TextView txtTitle = (TextView)progress.findViewById(R.id.title);
        txtTitle.setText(title);
        return progress;
    } 
    
    public void dismissProgressDialog(){
        // Safe to call before any dialog was shown or after it is already closed.
        if(progress!=null && progress.isShowing()){
          progress.dismiss();
        }
    }    
    
    /**
     * Formats a numeric string with thousands separators and two decimals, for example "1234.5"
     * becomes "1,234.50". A non-numeric string throws NumberFormatException.
     */
    public static String formatDecimal(String strValue){
    	String stringformatoutput="0.00";
    	Double dValue = Double.parseDouble(strValue);
    	DecimalFormat myFormatter = new DecimalFormat(",##0.00");
    	stringformatoutput = myFormatter.format(dValue);
    	return stringformatoutput;
    }
}
