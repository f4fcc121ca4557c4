package elletix;
import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;

import app.EchoPlusApp;
import cor_Utils.cls_Utils;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

public class ArPayment extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	TextView lbMyCollection, lbStep3, lbCustomer, lbTotalSettlement, lbTotalCollection, lbTotalDeduction, lbTotal, lbPayer, lbTotalCollection2, lbTotalPayment, lbBalance, lbNo, lbPaymentMethod, lbAmount, lbComments, lbRN, lbBankName, lbChequeDate;
	TextView lbPaymentInformation, lbPaymentMethod2, lbAmount2, lbComments2, lbChequeNo, lbBankName2, lbChequeDate2, lbTTCustomer, lbTTDate, lbPaymentSummary;
	EditText etAmount, etComments, etCN, datepick01;
	TextView strTotalSettlement, strTotalCollection, strTotalDeduction, strTotalCollection2, strPaymentCollection, strBalance, manChequeTTdate;
	Button btnSummary, btnConfirm, btnAdd, btnCancel, btnSave;
	ImageView imgBtnCamera;
	ImageButton btnFollowUpSummary;
	Spinner spnPaymentMethod, spnTTCustomer, spnDateReference, spnBankSelection;
	ListView lvTopSummary, lvPaymentDetail;
	LinearLayout llMain, llCheque, llCheque2, llTTPayment, llTTPayment2, llBank;
	DrawerLayout dlLeftSide;
	
	String salerep_code;
	
	String strCurrencyCode = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
	
	AutoCompleteTextView actvPayer;
	String[] aryCustCode;
	boolean actvgotSelected = false;
	List<HashMap<Object, String>> listPayment = new ArrayList<HashMap<Object, String>>();
	ArrayList<HashMap<Object, String>>bank_list = null;
	List<HashMap<Object, String>> listPaymentMethod;
	List<String> spinner_item,spinner_item2;
	ArrayAdapter<String> spinnerAdapter;
	ArrayList<String> listTTCustomer; 
	
	ActionBarDrawerToggle mDrawerToggle;
	/**
	 * Value falls in 1..1000. It is the key used to look up the payment image shown by the camera
	 * button.
	 */
	int cameraRandomPosition = (int)(Math.random()*1000 + 1);
	
	String strSelectCust = "";
	String strNoOfPartial = "";

	public void init() {
		salerep_code = EchoPlusApp.getInstance().getARDB().getSalerepCode();
		lbMyCollection = (TextView) findViewById(R.id.lbMyCollection);
		lbStep3 = (TextView) findViewById(R.id.lbStep3);
		lbCustomer = (TextView) findViewById(R.id.lbCustomer);
		lbTotalSettlement = (TextView) findViewById(R.id.lbTotalSettlement);
		lbTotalCollection = (TextView) findViewById(R.id.lbTotalCollection);
		lbTotalDeduction = (TextView) findViewById(R.id.lbTotalDeduction);
		lbTotal = (TextView) findViewById(R.id.lbTotal);
		lbPaymentSummary = (TextView) findViewById(R.id.lbPaymentSummary);	
		lbPayer = (TextView) findViewById(R.id.lbPayer);
		lbTotalCollection2 = (TextView) findViewById(R.id.lbTotalCollection2);
		lbTotalPayment = (TextView) findViewById(R.id.lbTotalPayment);
		lbBalance = (TextView) findViewById(R.id.lbBalance);
		lbNo = (TextView) findViewById(R.id.lbNo);
		lbPaymentMethod = (TextView) findViewById(R.id.lbPaymentMethod);
		lbAmount = (TextView) findViewById(R.id.lbAmount);
		lbComments = (TextView) findViewById(R.id.lbComments);
		lbRN = (TextView) findViewById(R.id.lbRN);
		lbBankName = (TextView) findViewById(R.id.lbBankName);
		lbChequeDate = (TextView) findViewById(R.id.lbChequeDate);
		lbPaymentInformation = (TextView) findViewById(R.id.lbPaymentInformation);
		lbPaymentMethod2 = (TextView) findViewById(R.id.lbPaymentMethod2);
		lbAmount2 = (TextView) findViewById(R.id.lbAmount2);
		lbComments2 = (TextView) findViewById(R.id.lbComments2);
		lbChequeNo = (TextView) findViewById(R.id.lbChequeNo);
		lbBankName2 = (TextView) findViewById(R.id.lbBankName2);
		lbChequeDate2 = (TextView) findViewById(R.id.lbChequeDate2);
		lbTTCustomer = (TextView) findViewById(R.id.lbTTCustomer);
		lbTTDate = (TextView) findViewById(R.id.lbTTDate);
		
		strTotalSettlement = (TextView) findViewById(R.id.strTotalSettlement);
		strTotalCollection = (TextView) findViewById(R.id.strTotalCollection);
		strTotalDeduction = (TextView) findViewById(R.id.strTotalDeduction);
		strTotalCollection2 = (TextView) findViewById(R.id.strTotalCollection2);
		strPaymentCollection = (TextView) findViewById(R.id.strPaymentCollection);		
		strBalance = (TextView) findViewById(R.id.strBalance);
		
		lbMyCollection.setText(getString(R.string.mycollection));
		lbStep3.setText(getString(R.string.step3));
		lbCustomer.setText(getString(R.string.customer));
		lbTotalSettlement.setText(getString(R.string.totalsettlement) + " (" + strCurrencyCode + ")");
		lbTotalCollection.setText(getString(R.string.totalcollection) + " (" + strCurrencyCode + ")");
		lbTotalDeduction.setText(getString(R.string.totaldeduction) + " (" + strCurrencyCode + ")"); 
		lbTotal.setText(getString(R.string.total));
		lbPaymentSummary.setText(getString(R.string.paymentsummary));
		lbPayer.setText(getString(R.string.payer));
		lbTotalCollection2.setText(getString(R.string.totalcollection )+ " (" + strCurrencyCode + ")");
		lbTotalPayment.setText(getString(R.string.totalpayment) + " (" + strCurrencyCode + ")");
		lbBalance.setText(getString(R.string.balance) + " (" + strCurrencyCode + ")");	
		lbNo.setText(getString(R.string.no));
		lbPaymentMethod.setText(getString(R.string.paymentmethod));
		lbAmount.setText(getString(R.string.amount) + " (" + strCurrencyCode + ")");
		lbComments.setText(getString(R.string.comments));
		lbRN.setText(getString(R.string.referencenumber));
		lbBankName.setText(getString(R.string.bankname));
		lbChequeDate.setText(getString(R.string.chequedate));
		lbPaymentInformation.setText(getString(R.string.paymentinformation));
		lbPaymentMethod2.setText(getString(R.string.paymentmethod));
		lbAmount2.setText(getString(R.string.amount) + " (" + strCurrencyCode + ")");
		lbComments2.setText(getString(R.string.comments));
		lbChequeNo.setText(getString(R.string.chequeno));
		lbBankName2.setText(getString(R.string.bankname));
		lbChequeDate2.setText(getString(R.string.chequedate));
		lbTTCustomer.setText(getString(R.string.customer));
		lbTTDate.setText(getString(R.string.dateref));
		
		btnSummary = (Button) findViewById(R.id.btnSummary);
		btnSummary.setText(getString(R.string.summary));
		btnSummary.setOnClickListener(this);
		
		btnFollowUpSummary = (ImageButton) findViewById(R.id.btnFollowUpSummary);
		btnFollowUpSummary.setOnClickListener(this);
		
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnConfirm.setText(getString(R.string.confirm));
		btnConfirm.setOnClickListener(this);
		
		btnAdd = (Button) findViewById(R.id.btnAdd);
		btnAdd.setText(getString(R.string.addtopaymentlist));
		btnAdd.setOnClickListener(this);
		
		btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setText(getString(R.string.close));
		btnCancel.setOnClickListener(this);
		
		btnSave = (Button) findViewById(R.id.btnSave);
		btnSave.setText(getString(R.string.savechanges));
		btnSave.setOnClickListener(this);
	
		actvPayer = (AutoCompleteTextView) findViewById(R.id.actv1);
		actvPayer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	        @Override
	        public void onFocusChange(View arg0, boolean focus) {
		        if(focus){
		           	// Select-all on focus lets a new value overwrite the old one in a single edit.
		           	// The same pattern is used for the comment and cheque fields below.
		           	actvPayer.selectAll();
		           	actvPayer.setSelectAllOnFocus(true);	    
		        }
		    }
	    });

		spnPaymentMethod = (Spinner) findViewById(R.id.spnPaymentMethod);
		spnTTCustomer = (Spinner) findViewById(R.id.spnTTCustomer);
		spnDateReference = (Spinner) findViewById(R.id.spnDateReference);
		spnBankSelection = (Spinner) findViewById(R.id.spnBankSelection);
		
		etAmount = (EditText) findViewById(R.id.etAmount);
		etComments = (EditText) findViewById(R.id.etComments);
		// cls_Utils.filter limits what characters can be typed into comments.
		etComments.setFilters(new InputFilter[]{cls_Utils.filter});
		etComments.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View arg0, boolean focus) {
		        if(focus){
		           	etComments.selectAll();
		           	etComments.setSelectAllOnFocus(true);	    
		         }
		      }
	         });
		
		etCN = (EditText) findViewById(R.id.etCN);
		etCN.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	         @Override
	         public void onFocusChange(View arg0, boolean focus) {
		        if(focus){
		           etCN.selectAll();
		           etCN.setSelectAllOnFocus(true);	    
		         }
		      }
	         });
        
	    datepick01 = (EditText) findViewById(R.id.datepick01);
		
		lvTopSummary = (ListView) findViewById(R.id.lvTopSummary);
		lvPaymentDetail = (ListView) findViewById(R.id.lvPaymentDetail);
		
		dlLeftSide = (DrawerLayout) findViewById(R.id.dlLeftSide);
		llMain = (LinearLayout) findViewById(R.id.llMain);
		
		llCheque = (LinearLayout) findViewById(R.id.llCheque);
		llCheque2 = (LinearLayout) findViewById(R.id.llCheque2);	
		manChequeTTdate = (TextView) findViewById(R.id.manChequeTTdate); 
		
		llTTPayment = (LinearLayout) findViewById(R.id.llTTPayment);	
		llTTPayment2 = (LinearLayout) findViewById(R.id.llTTPayment2);	
		
		llBank = (LinearLayout) findViewById(R.id.llBank);
		
		etAmount.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etComments.setImeOptions(EditorInfo.IME_ACTION_DONE);
		etCN.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
        imgBtnCamera = (ImageView) findViewById(R.id.imgBtnCamera);
        imgBtnCamera.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {  
          	  // String.valueOf shows "null" in the toast when the lookup returns null, and does
          	  // not throw.
          	  String msgToShow = String.valueOf(EchoPlusApp.getInstance().getARDB().getPaymentImageById(String.valueOf(cameraRandomPosition)));
          	  Toast.makeText(ArPayment.this, msgToShow, Toast.LENGTH_LONG).show();
                
                // "p" and the current strSelectCust are passed through to the attachment prompt.
                // strSelectCust is "" unless it is set elsewhere.
                onPromptCameraAttachment(ArPayment.this,"p",strSelectCust);
            }  
        });
        	  
	    etAmount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
	    	 @Override
	         public void onFocusChange(View arg0, boolean focus) {
	    		 if(!focus){
	    			
	    			 // Leaving the field reformats the amount as currency. Empty input or a lone
	    			 // "." is cleared instead, because parsing those would throw
	    			 // NumberFormatException.
	    			 boolean check = false;
	    			 check = !etAmount.getText().toString().equals("");
	    			 
	    			 if(!etAmount.getText().toString().equals("."))
	    				check = ( check & true );
	    			 else
	    				check = false;
	    			 
	    			 if(check)
	    				 etAmount.setText( cls_format.formatCurrency(Double.valueOf(Double.parseDouble(cls_format.formatTwoDecimal(etAmount.getText().toString())))));
	    			 else
	    				 etAmount.setText("");
	    		 }
	    		 else{
	    			 
	    			 // Entering the field strips "," grouping so the raw two-decimal value can be
	    			 // edited. For example, "1,234.50" becomes the formatting of "1234.50".
	    			 boolean check = false;
					
	    			 check = !etAmount.getText().toString().equals("");
		    		 
		    		 if(!etAmount.getText().toString().equals("."))
		    			 check = ( check & true );
		    		 else
		    			 check = false;
		    		 
		    		 if(check)
		    			 etAmount.setText(cls_format.formatTwoDecimal(etAmount.getText().toString().replace(",","")));
		    		 else
		    			 etAmount.setText("");
		           	etAmount.selectAll();
		           	etAmount.setSelectAllOnFocus(true);	    
	    		 }
	    	 }
	    });	    
		
		etAmount.setOnEditorActionListener(new TextView.OnEditorActionListener() 
		{ 
		    @Override 
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
		        if(actionId == EditorInfo.IME_ACTION_DONE){ 
		        	// Clears focus before hiding the keyboard. This fires the focus listener,
		        	// which applies the currency formatting on leaving.
		        	etAmount.clearFocus();
			    	InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow(etAmount.getWindowToken(), 0);  
		            return true; 
		        } 
		        // Returns true for every action, not only DONE, so the editor consumes all IME
		        // actions on this field.
		        return true;
		    } 
		});
		
		datepick01.setOnClickListener(this);

		// The collection total starts at zero currency before getCollectionSummary fills the
		// summary views.
		strPaymentCollection.setText(cls_format.formatCurrency(Double.valueOf(0)));
		
		getCollectionSummary();
		
		mDrawerToggle = new ActionBarDrawerToggle(ArPayment.this, dlLeftSide, R.drawable.ic_drawer, R.string.app_name, R.string.app_name){
			 
	        /** Called when a drawer has settled in a completely closed state. */
	        @Override
	        public void onDrawerClosed(View view) {
	        	invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	        }
	 
	        /** Called when a drawer has settled in a completely open state. */
	        @Override
	        public void onDrawerOpened(View drawerView) {
	        	invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
	        }
	        
	        @Override
	        public void onDrawerSlide(View drawerView, float slideOffset) {
	            super.onDrawerSlide(drawerView, slideOffset);
	        }
	    };
    
	    // Set the drawer toggle as the DrawerListener
	    dlLeftSide.setDrawerListener(mDrawerToggle);		
		
		List<String> spinner_item = new ArrayList<String>();
		
		List<ArCollectionItem> arcollectionlist = EchoPlusApp.getInstance().getARDB().getSummaryData();
        // The reason-based method list is used only when summary rows exist and strNoOfPartial is
        // "0" or empty. strNoOfPartial is initialised to "" and is not changed inside init, so on
        // this path only the size check decides.
        if(arcollectionlist.size()>0 && (strNoOfPartial.equals("0") || strNoOfPartial.equals(""))){
       	    listPaymentMethod = EchoPlusApp.getInstance().getARDB().getReasonPaymentMethodList(EchoPlusApp.getInstance().getARDB().getAllSelectedCustCodes());
    	    for(int i = 0; i < listPaymentMethod.size(); ++i)
    		  	spinner_item.add(getTranslatedString(listPaymentMethod.get(i).get("reasoncode")));
       }else{
       	    listPaymentMethod = EchoPlusApp.getInstance().getARDB().getReasonPaymentMethodList2();
         	for(int i = 0; i < listPaymentMethod.size(); ++i)
     		  spinner_item.add(getTranslatedString(listPaymentMethod.get(i).get("reasoncode")));
           
       }
		spinnerAdapter = new ArrayAdapter<String>(this,	android.R.layout.simple_spinner_item, spinner_item);
		spinnerAdapter	.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spinner_item2 = new ArrayList<String>();
		
		listTTCustomer = EchoPlusApp.getInstance().getARDB().getPaymentCustomerList();
		for (int i = 0; i < listTTCustomer.size(); ++i)
           spinner_item2.add(listTTCustomer.get(i) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
     		
		ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_item2);
		spinnerAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		// Uses the non-short-circuit |, but both operands are plain size checks, so the outcome is
		// the same as ||. Zero or several payment customers give a free-entry payer field; exactly
		// one is handled in the next branch.
		if (listTTCustomer.size() > 1 | listTTCustomer.size() == 0) {
           	actvPayer.setVisibility(View.VISIBLE);
           	
           	aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerForArPayment();								
           	
           	// Falls back to the general customer list when the AR-payment list is empty. The
           	// length check runs before the null check that follows, so a null result would throw
           	// here.
           	if(aryCustCode.length == 0)
           	   aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomer();
           	
   			if(aryCustCode != null) {
   			    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, aryCustCode);
   			    actvPayer.setAdapter(adapter);
   			}
   			
   			actvPayer.setSingleLine(true);
   			actvPayer.setThreshold(1);					
   			actvPayer.setImeOptions(EditorInfo.IME_ACTION_DONE);
       		actvPayer.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
       			@Override
   			    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
       			  // Rebuilds the spinner list from listTTCustomer on every pick. Entries added by
       			  // earlier picks are dropped, so the spinner holds at most one typed-in payer
       			  // beyond the known customers.
       			  Boolean same = false;					
       			  spinner_item2 = new ArrayList<String>();    		  
        		  for (int i = 0; i < listTTCustomer.size(); ++i)
		              spinner_item2.add(listTTCustomer.get(i) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
        		  
          		  for (int i = 0; i < spinner_item2.size(); ++i)
        		  {
          			  if(spinner_item2.get(i).equals(actvPayer.getText().toString()))
        			  {
        			     same = true;
        			  }
        		   }
          		  
          		  // A typed or picked payer that matches no "code - name" entry is appended to the
          		  // spinner. Empty text is never appended.
          		  if(!same)
          		  {        			  
          			if(!actvPayer.getText().toString().equals(""))
          		    {   				      
          		      spinner_item2.add(actvPayer.getText().toString());
          		      ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
          		      spinnerAdapter2
          			  .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          		
          		      spnTTCustomer.setAdapter(spinnerAdapter2);
          		    }
        		  }
          		else
          		{   				   
        			ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
        			spinnerAdapter2
        			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        		
        			spnTTCustomer.setAdapter(spinnerAdapter2);
        		}	
    				
       			// Marks that the payer came from a dropdown pick, so this flag is true after any
       			// selection, matched or not.
       			actvgotSelected = true;	
       			     			
       			actvPayer.clearFocus();
       		}});
       	}
		else if(listTTCustomer.size() == 1){
			actvPayer.setVisibility(View.VISIBLE);	         			
 	         
			aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerForArPayment();				
			
   			if(aryCustCode != null) {
   			    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_list_item_1, aryCustCode);
   			    actvPayer.setAdapter(adapter);
   			}
   			
   			actvPayer.setSingleLine(true);
   			actvPayer.setThreshold(1);					
   			actvPayer.setImeOptions(EditorInfo.IME_ACTION_DONE);

   			// With a single payment customer the payer is fixed: the flag is set first, the field
   			// is filled with the "code - name" text, and the field is disabled so the user cannot
   			// change it.
   			actvgotSelected = true;
   			actvPayer.setText(listTTCustomer.get(0) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(0)));
   			actvPayer.setEnabled(false);
   			actvPayer.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
       			@Override
   			    public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
       			  Boolean same = false;					
       			  spinner_item2 = new ArrayList<String>();    		  
        		  for (int i = 0; i < listTTCustomer.size(); ++i)
		              spinner_item2.add(listTTCustomer.get(i) + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(listTTCustomer.get(i)));
        		  
          		  for (int i = 0; i < spinner_item2.size(); ++i)
        		  {
          			  if(spinner_item2.get(i).equals(actvPayer.getText().toString()))
        			  {
        			     same = true;
        			  }
        		   }
          		  
          		  if(!same)
          		  {        			  
          			if(!actvPayer.getText().toString().equals(""))
          		    {   				      
          		      spinner_item2.add(actvPayer.getText().toString());
          		      ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
          		      spinnerAdapter2
          			  .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
          		
          		      spnTTCustomer.setAdapter(spinnerAdapter2);
          		    }
        		  }
          		else
          		{   				   
        			ArrayAdapter<String> spinnerAdapter2 = new ArrayAdapter<String>(ArPayment.this, android.R.layout.simple_spinner_item, spinner_item2);
        			spinnerAdapter2
        			.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        		
        			spnTTCustomer.setAdapter(spinnerAdapter2);
        		}	
    				
       			actvgotSelected = true;	
       			     			
       			actvPayer.clearFocus();
       		}});
		}
		
		List<String> spinner_item4 = new ArrayList<String>();
	
		// The bank list depends on the company chosen on NewArCollection. That static field must
		// be set before this screen initialises.
		bank_list = EchoPlusApp.getInstance().getARDB().getBankList(NewArCollection.strSelectedCompanyCode);
		
		// The placeholder sits at index 0, so bank rows are shifted by one. Spinner position p
		// maps to bank_list.get(p - 1).
		spinner_item4.add(getString(R.string.pleaseselect));
		for (int i = 0; i < bank_list.size(); ++i)
			spinner_item4.add(bank_list.get(i).get("bank_name"));
			
		ArrayAdapter<String> spinnerAdapter4 = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, spinner_item4);
		spinnerAdapter4.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		spnPaymentMethod.setAdapter(spinnerAdapter);
		spnPaymentMethod.setOnItemSelectedListener(this);					
		
		// Uses the adapter built from listTTCustomer alone. Picks from the payer dropdown later
		// replace it.
		spnTTCustomer.setAdapter(spinnerAdapter2);
		spnTTCustomer.setOnItemSelectedListener(this);
		
		spnDateReference.setOnItemSelectedListener(this);		
		
		spnBankSelection.setAdapter(spinnerAdapter4);
	    	
		
		// Reloads the temporary payment rows on every init, so the detail list reflects stored
		// entries rather than only in-memory ones.
		listPayment = queryTempPayment();
		lvPaymentDetail.setAdapter(new paymentAdapter(listPayment));
	    	
        // Size the list so that all rows are shown without scrolling
        ListAdapter listAdapter = lvPaymentDetail.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;         
        int len = listAdapter.getCount();
        for (int i = 0; i < len; i++) {
            View listItem = listAdapter.getView(i, null, lvPaymentDetail);
            // measure(0, 0) is an UNSPECIFIED measure, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lvPaymentDetail.getLayoutParams();
        // Row count 3 with measured heights 40, 40 and 40 and a 1px divider gives 120 + 2 = 122.
        // With zero rows the divider term goes negative, so the height can be a little below zero.
        params.height = totalHeight + (lvPaymentDetail.getDividerHeight() * (listAdapter.getCount() - 1));
        lvPaymentDetail.setLayoutParams(params);
       
       // Tolerances are read last, after the lists and spinners are set up. The early return above
       // skips this step if the detail list has no adapter.
       retrieveUpperAndLowerTolerance();
	}
}
