/*
 * Shows draft AR collections from the AR database in a list, with a total of their
 * "ar_ttl_payment" values, and lets the user narrow the list to one customer, delete a draft, or
 * open one in NewArCollection. init binds the views and listeners, then getDraftData fills
 * listdata and dblTotalPayment. Picking a customer replaces both with that customer's drafts, and
 * emptying the search text reloads every draft. The inner listAdapter is given the same listdata
 * list, so its delete handler updates the rows and the total shown here. Opening a draft first
 * checks for already submitted invoices and asks before removing them.
 */
package elletix;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import ralnoria.cls_txn_ar_collection;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import revamp.EPFragmentBase;

import torsarel.CustomSearchArrayAdapter;

public class DraftCollectionFragment extends EPFragmentBase implements View.OnClickListener {

	//Fields Variables
	TextView lblCollectionTitle,lblSubmitCollection,lblCustomer,lblTotalCollection,tvTotalCollection,lblNo,lblCollectionNo,lblCustomer2,lblTotalPayment,lblCash,lblCheque,lblRemittance,lblCollection;
	ImageButton imgNewCollection;
	AutoCompleteTextView actvCustomer;
	ListView lvDraftCollection;
	
    private final String TAG = "DraftCollectionFragment"; 
    /**
     * Rows currently shown, one map per draft; the list adapter holds this same list object, so
     * removals here and in the adapter affect each other.
     */
    List<HashMap<Object, String>> listdata = null;
    cls_format format = new cls_format();
	String[] aryCustCode;
	/**
	 * Sum of "ar_ttl_payment" over listdata; reset on every reload and lowered when a row is
	 * deleted.
	 */
	Double dblTotalPayment = 0.00;
	/**
	 * Read once when the fragment object is created; appended in parentheses to every amount label
	 * in init.
	 */
	String strCurrencyCode = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frm_main_ar_draft_collection, null);
		// All views are bound and filled before the root view is handed back.
		init(rootView);
		return rootView;
	}
	
	public void init(View view)
	{
		lblCollectionTitle = (TextView)view.findViewById(R.id.lblCollectionTitle);
		lblSubmitCollection = (TextView)view.findViewById(R.id.lblSubmitCollection);
		lblCustomer = (TextView)view.findViewById(R.id.lbCustomer);
		lblTotalCollection = (TextView)view.findViewById(R.id.lbTotalTargetCollection);
		lblNo = (TextView)view.findViewById(R.id.lblNo);
		lblCollectionNo = (TextView)view.findViewById(R.id.lblCollectionNo);
		lblCustomer2 = (TextView)view.findViewById(R.id.lblCustomer2);
		lblTotalPayment = (TextView)view.findViewById(R.id.lblTotalPayment);
		lblCash = (TextView)view.findViewById(R.id.lblCash);
		lblCheque = (TextView)view.findViewById(R.id.lblCheque);
		lblRemittance = (TextView)view.findViewById(R.id.lblRemittance);
		lblCollection = (TextView)view.findViewById(R.id.lblTotalCollection2);
		tvTotalCollection = (TextView)view.findViewById(R.id.tvTotalTargetCollection);
		
		actvCustomer = (AutoCompleteTextView)view.findViewById(R.id.autocompletetextview01);
		imgNewCollection = (ImageButton)view.findViewById(R.id.imgNewCollection);
		lvDraftCollection = (ListView)view.findViewById(R.id.lvPendingDraft);

		lblCollectionTitle.setText(getString(R.string.draftcollection));
		lblSubmitCollection.setText(getString(R.string.mydraftcollection));
		lblCustomer.setText(getString(R.string.customer));
		// Amount labels read as the string resource followed by " (" + currency code + ")".
		lblTotalCollection.setText(getString(R.string.totalcollection) + " (" + strCurrencyCode + ")");
		lblNo.setText(getString(R.string.no));
		lblCollectionNo.setText(getString(R.string.collectionno));
		lblCustomer2.setText(getString(R.string.customer));
		lblTotalPayment.setText(getString(R.string.totalpayment) + " (" + strCurrencyCode + ")");
		lblCash.setText(getString(R.string.cash)+ " (" + strCurrencyCode + ")");
		lblCheque.setText(getString(R.string.cheque) + " (" + strCurrencyCode + ")");
		lblRemittance.setText(getString(R.string.remittance)+ " (" + strCurrencyCode + ")");
		lblCollection.setText(getString(R.string.totalcollection)+ " (" + strCurrencyCode + ")");
		
	    // Selecting the whole text on focus lets the next typed characters replace the previously
	    // chosen customer.
	    actvCustomer.setOnFocusChangeListener(new View.OnFocusChangeListener() {

	        @Override
	        public void onFocusChange(final View view, final boolean focus) {
	        	if(focus)
	        	{
		            actvCustomer.selectAll();
		            actvCustomer.setSelectAllOnFocus(true);
	        	}
	        }

	    });
		
	    // The draft list and customer suggestions are loaded before the text and item listeners
	    // are attached.
	    getDraftData();
		loadCustomerSearchList();
		searchFunction();
		imgNewCollection.setOnClickListener(this);
		
    	ImageButton btnClearSearch = (ImageButton)view.findViewById(R.id.btnClearSearch);
    	btnClearSearch.setOnClickListener(this);  

    	ImageButton btnCalendarSelection = (ImageButton)view.findViewById(R.id.btnCalendarSelection);
    	// Calendar and filter controls are hidden because this screen offers only the customer
    	// search.
    	btnCalendarSelection.setVisibility(View.GONE);
                
        Button btnFilter = (Button)view.findViewById(R.id.btnFilter);
        btnFilter.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		android.app.Fragment frg;
		FragmentTransaction ft;
		
        switch (v.getId()) {
          case R.id.btnClearSearch:
              
               // Detach and re-attach to rebuild the fragment's view
               frg = getFragmentManager().findFragmentByTag("Draft Collection");
               ft = getFragmentManager().beginTransaction();
               ft.detach(frg);
               ft.attach(frg);
               ft.commit();
               
               // Empty text meets the empty-text check in searchFunction's watcher, which reloads
               // all drafts.
               actvCustomer.setText("");
              break;
          case R.id.imgNewCollection:
        	  // Starts without extras, unlike a row click, which passes "title" and
        	  // "collectionno".
        	  startActivity(new Intent(getActivity(), NewArCollection.class));
              break;
          default:
              break;
        }
	}
	
	public void loadCustomerSearchList()
	{
        // This local list shadows the field of the same name. Entries are expected as "code -
        // name", because onItemClick keeps the part before " - ".
        ArrayList<String> aryCustCode = EchoPlusApp.getInstance().getARDB().getSpinnerCustomerV2();
		// Initialize the List View with Array Adapter 
		
		if(aryCustCode!=null)
		{
			CustomSearchArrayAdapter adapter = new CustomSearchArrayAdapter(getActivity().getApplicationContext(),R.layout.frm_action_search_list_ar_collection,R.id.frm_action_search_list_item_txt1,aryCustCode); 
			actvCustomer.setAdapter(adapter);
		}
	}
	
	public void getDraftData()
	{
		// If the database returns null, the list and the total label keep their previous contents,
		// even though dblTotalPayment is reset to zero.
		listdata = EchoPlusApp.getInstance().getARDB().getDraftData();
		dblTotalPayment = 0.00;
		if(listdata!=null)
		{
			for(int i = 0 ; i<listdata.size();i++)
			{
				// Example: rows with "10.50" and "4.50" give 15.0. A row without "ar_ttl_payment"
				// makes parseDouble throw.
				dblTotalPayment = dblTotalPayment + Double.parseDouble(listdata.get(i).get("ar_ttl_payment"));
			}

			// A new adapter is created on each reload, bound to the current listdata object.
			lvDraftCollection.setAdapter(new listAdapter(listdata));	
			tvTotalCollection.setText(cls_format.formatCurrency(dblTotalPayment));
		}
	}
	
	public void searchFunction()
	{
		actvCustomer.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
                // Only fully empty text reloads every draft; partial text filters just the
                // suggestion dropdown, not the list.
                if(actvCustomer.getText().toString().matches(""))
                {
                	getDraftData();
                }
			}	          
		});	
		
		actvCustomer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Example: "C001 - Some Name" splits to ["C001", "Some Name"], so cust_code is
				// "C001". Text without " - " is used whole as the code.
				String[] strCustomer = parent.getItemAtPosition(position).toString().split(" - ");
				String cust_code = strCustomer[0];
				
				// Replaces listdata, so later deletes and the total apply to this customer's
				// drafts only.
				listdata = EchoPlusApp.getInstance().getARDB().getDraftCustomerData(cust_code);
				dblTotalPayment = 0.00;
				if(listdata!=null)
				{
					for(int i = 0 ; i<listdata.size();i++)
					{
						dblTotalPayment = dblTotalPayment + Double.parseDouble(listdata.get(i).get("ar_ttl_payment"));
					}
					lvDraftCollection.setAdapter(new listAdapter(listdata));	
					tvTotalCollection.setText(cls_format.formatCurrency(dblTotalPayment));
				}				
				// Dropping focus lets the next tap select all the text again through the focus
				// listener.
				actvCustomer.clearFocus();
			}
	
		});
	}
		
    @Override
    public void onResume() {
        // Both lists are reloaded so changes made while the fragment was paused, such as in
        // NewArCollection started from here, appear.
        super.onResume();
		loadCustomerSearchList();
		getDraftData();
    }
    
    @SuppressWarnings("deprecation")
    public void checkForSubmittedInvoices(final String strCollectionNo,String datetime){	
    	cls_txn_ar_collection arcollectionDB = new cls_txn_ar_collection();
    	Cursor csrCursor = arcollectionDB.checkForSubmittedInvoices(strCollectionNo);
    	Integer intNumberOfExistingInvoices = 0;
    	if(csrCursor!=null)
    	{
    		intNumberOfExistingInvoices = csrCursor.getCount();
    	}
    	if (intNumberOfExistingInvoices >0){
        	// The cursor stays open while the dialog is shown, and each button closes it.
        	AlertDialog alertDialog = new AlertDialog.Builder(getActivity()).create();
    		alertDialog.setTitle(getString(R.string.notice));
    		alertDialog.setMessage(getString(R.string.ar_draft_delete_submitted_draft));				
    		    		
    		alertDialog.setButton(DialogInterface.BUTTON_POSITIVE,getString(R.string.yes2),new DialogInterface.OnClickListener() {						
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				// The invoices are removed using the still-open cursor, so the removal must
    				// come before close().
    				removeSubmittedInvoices(csrCursor);
    				csrCursor.close();
    				
                	Intent intent = new Intent(getActivity(), NewArCollection.class);
    		        // Extra "title" carries the shown collection value and "collectionno" carries
    		        // the datetime looked up for it.
    		        intent.putExtra("title", strCollectionNo);
    		        intent.putExtra("collectionno", datetime);
    		        startActivity(intent);
    			}						
    		});
    		alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE,getString(R.string.no2),new DialogInterface.OnClickListener() {						
    			@Override
    			public void onClick(DialogInterface dialog, int which)
    			{											
    				csrCursor.close();
    				dialog.dismiss();
    			}
    		});
    		alertDialog.show();					
    			
    	}else{
        	// A null cursor counts as zero invoices, so it is only closed when present.
        	if(csrCursor!=null)
        	{
        		csrCursor.close();
        	}
        	Intent intent = new Intent(getActivity(), NewArCollection.class);
	        intent.putExtra("title", strCollectionNo);
	        intent.putExtra("collectionno", datetime);
	        startActivity(intent);
    	}		
    }
    
    /**
     * Hands the open cursor to cls_txn_ar_collection, which does the removal; the caller closes
     * the cursor afterwards.
     */
    public void removeSubmittedInvoices(Cursor strCursor){
        cls_txn_ar_collection arcollectionDB = new cls_txn_ar_collection();
        arcollectionDB.removeSubmittedInvoices(strCursor);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Fragment frg = null;
        frg = getFragmentManager().findFragmentByTag("Draft Collection");
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.detach(frg);
        ft.attach(frg);
        ft.commit();
    }
    
    /**
     * Reads rows by position from the list it was given, which is the fragment's listdata at the
     * time of creation.
     */
    public class listAdapter extends BaseAdapter{

    	List<HashMap<Object, String>> data;
        
    	//cons
    	public listAdapter (List<HashMap<Object, String>> mdata)
    	{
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
		public long getItemId(int position) {
			// Every row reports id 0; rows are identified by position only.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	        // A new row is inflated on every call, and convertView is ignored, so each row gets
	        // listeners bound to its own position.
	        View view1 = inflater.inflate(R.layout.frm_main_ar_draft_collection_item, null);
	        
	        TextView tvNo = (TextView)view1.findViewById(R.id.tvNo);
	        final TextView tvCollectionNo = (TextView)view1.findViewById(R.id.tvCollectionNo);
	        TextView tvCustomer = (TextView)view1.findViewById(R.id.tvCustomer);
	        TextView tvTotalCollection = (TextView)view1.findViewById(R.id.tvTotalCollection);
	        TextView tvTotalPayment = (TextView)view1.findViewById(R.id.tvTotalPayment);
	        TextView tvCash = (TextView)view1.findViewById(R.id.tvCash);
	        TextView tvCheque = (TextView)view1.findViewById(R.id.tvCheque);
	        TextView tvRemitance = (TextView)view1.findViewById(R.id.tvRemitance);
	        ImageButton btnDelete = (ImageButton)view1.findViewById(R.id.btnDelete);
	         
	        if(data.get(position).get("invoicer")!=null)
	        {
	        	// "invoicer" holds newline-separated customer codes. Example: "C1\nC2" becomes "C1
	        	// - name1\nC2 - name2", with the names read from the customer database. Without
	        	// it, the customer text stays as the layout sets it.
	        	String[] strInvoicer = data.get(position).get("invoicer").split("\n");
	        	String customer="";
	        	for(int i = 0; i<strInvoicer.length;i++)
	        	{
	        		if(i==0)
	        		{
	        			customer = strInvoicer[i]+" - "+EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(strInvoicer[i]);
	        		}
	        		else
	        		{
	        			customer = customer + "\n"+strInvoicer[i]+" - "+EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(strInvoicer[i]);
	        		}
	        	}
	        	tvCustomer.setText(customer);
	        }
	        
	        // Numbering is 1-based: position 0 shows "1.".
	        tvNo.setText((position+1)+".");
	        // The collection-number column shows the "datetime" value. That shown text is the key
	        // used for both deletion and the getDateTime lookup below.
	        tvCollectionNo.setText(data.get(position).get("datetime"));
        	tvTotalCollection.setText(cls_format.formatCurrency(Double.parseDouble(data.get(position).get("ar_ttl_collection"))));
        	tvTotalPayment.setText(cls_format.formatCurrency(Double.parseDouble(data.get(position).get("ar_ttl_payment"))));
	        
	        // A missing amount leaves the layout's default text; a present one is parsed and
	        // formatted.
	        if(data.get(position).get("cash")!=null)
	        {
	        	tvCash.setText(cls_format.formatCurrency(Double.parseDouble(data.get(position).get("cash"))));
	        }
	        
	        if(data.get(position).get("cheque")!=null)
	        {
	        	tvCheque.setText(cls_format.formatCurrency(Double.parseDouble(data.get(position).get("cheque"))));
	        }
	        
	        if(data.get(position).get("remitance")!=null)
	        {
	        	tvRemitance.setText(cls_format.formatCurrency(Double.parseDouble(data.get(position).get("remitance"))));
	        }
	        
	        // Even positions (0, 2, …), numbered 1, 3, … on screen, get the grey background.
	        if (position%2==0){
	            view1.setBackgroundColor(Color.parseColor("#dddddd"));
	        }
	        
	         btnDelete.setOnClickListener(new View.OnClickListener() {					
	        		@Override
	        		public void onClick(View v) {
	        			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
	        			builder.setMessage(getString(R.string.deleteNotice)+ " "+tvCollectionNo.getText().toString());
	        			builder.setTitle(getString(R.string.notice));
	        			builder.setPositiveButton(getString(R.string.yes2), new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int which) {	
	        					dialog.dismiss();
	        					// The draft is removed by its shown value; then that row's payment
	        					// is taken off the total. Example: 15.0 minus 4.5 gives 10.5.
	        					EchoPlusApp.getInstance().getARDB().removeExitsCollection(tvCollectionNo.getText().toString());
	        					// The amount is read before remove(), which shifts later rows down
	        					// one index.
	        					dblTotalPayment = dblTotalPayment - Double.parseDouble(listdata.get(position).get("ar_ttl_payment"));
	        					DraftCollectionFragment.this.tvTotalCollection.setText(cls_format.formatCurrency(dblTotalPayment));
	        					listdata.remove(position);
	        					// Redrawing rebuilds every row, so each delete button is rebound
	        					// to its new position.
	        					listAdapter.this.notifyDataSetChanged();
	        				}
	        			});
	        			builder.setNegativeButton(getString(R.string.no2), new DialogInterface.OnClickListener() {
	        				public void onClick(DialogInterface dialog, int which) {	
	        					dialog.dismiss();
	        				}
	        			});

	        			AlertDialog alertDialog = builder.create();
	        			alertDialog.show();
	        		}
	        	});
	        
	     view1.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The stored datetime is looked up by the shown value, then both are passed to
					// the submitted-invoice check, which opens the draft.
					String datetime = EchoPlusApp.getInstance().getARDB().getDateTime(tvCollectionNo.getText().toString());
					
					String strCollectionNo = tvCollectionNo.getText().toString();
					
		            checkForSubmittedInvoices(strCollectionNo,datetime);
				}
			});	        
	        return view1;
		}
    }
}
