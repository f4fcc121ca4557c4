package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import cor_Utils.cls_Utils;

import cyroza.cls_comsvr;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

public class NewFollowUp extends EPActivityBase implements View.OnClickListener,AdapterView.OnItemSelectedListener, Comparator<HashMap<Object, String>> {

    public static Boolean bRegenerateTxnNo;
	AutoCompleteTextView actvCustomer;
	LinearLayout llHiderLayout;
	ImageView ivAdditionalInfo,ivFeedbackHeader;
	AlertDialog dlgSummary;
	int intTtlScanned;
	/**
	 * Lists one follow-up row per map in the summary dialog. Tapping a row loads that customer
	 * into the main form and closes dlgSummary.
	 */
	public class summaryFollowUpAdapter extends BaseAdapter{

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
		public View getView(int position, View arg1, ViewGroup arg2) {
			
			View vi;
			
	        // Each call inflates a new view without reusing the recycled one, so the click
	        // listener below always belongs to this position's row.
	        vi = LayoutInflater.from(arg2.getContext()).inflate(R.layout.frm_main_ar_collection_followup_summary_item, null);				
			
	        final TextView tvCustomer = (TextView)vi.findViewById(R.id.tvCustomer);
	        final TextView tvType = (TextView)vi.findViewById(R.id.tvType);
	        TextView tvInvNo = (TextView)vi.findViewById(R.id.tvInvNo);
	        TextView tvDueDate = (TextView)vi.findViewById(R.id.tvDueDate);
	        TextView tvDocDate = (TextView)vi.findViewById(R.id.tvDocDate);
	        TextView lbFollowUpReasonCode = (TextView)vi.findViewById(R.id.lbFollowUpReasonCode);
	        TextView lbFollowUpNextFollowUp = (TextView)vi.findViewById(R.id.lbFollowUpNextFollowUp);
	        TextView lbFollowUpComments = (TextView)vi.findViewById(R.id.lbFollowUpComments);
	        ImageButton button = (ImageButton)vi.findViewById(R.id.imgbtn01);
	        
	        tvCustomer.setText(data.get(position).get("ar_customer") + " - " + EchoPlusApp.getInstance().getCustomerDB().getARCustomerName(data.get(position).get("ar_customer"))); 
	        String strDocumentType = "";
	        // "Invoice", "Debit Note" and "Credit Note" are shortened to INV, DN and CN; any other
	        // type is shown unchanged. A missing "ar_type" makes the switch throw.
	        switch(data.get(position).get("ar_type")){
	        case "Invoice":   
	        	strDocumentType = "INV"; 
	        	break;
	        case "Debit Note":
	        	strDocumentType = "DN";
	        	break;
	        case "Credit Note":
	        	strDocumentType = "CN";
	        	break;
	        default:
	        	strDocumentType = data.get(position).get("ar_type");
	        	break;
	        }
	        
	        tvInvNo.setText(data.get(position).get("inv_no"));
	        tvDueDate.setText(data.get(position).get("ar_due_date")); 
	        tvDocDate.setText(data.get(position).get("ar_doc_date"));
	        tvType.setText(strDocumentType);
	        
	        lbFollowUpReasonCode.setText(data.get(position).get("reason_code"));
	        lbFollowUpNextFollowUp.setText(data.get(position).get("follow_up"));
	        lbFollowUpComments.setText(data.get(position).get("comment"));
	        
	        // Even positions get a grey background to shade alternate rows.
	        if(position%2==0){
	           vi.setBackgroundColor(Color.parseColor("#dddddd"));
	        }  
	        
	        vi.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// The customer text is set and the hidden sections are shown before
					// loadCustomerData runs, and the dialog is dismissed last.
					actvCustomer.setText(tvCustomer.getText().toString());
					llHiderLayout.setVisibility(View.VISIBLE);
					ivAdditionalInfo.setVisibility(View.VISIBLE);
					ivFeedbackHeader.setVisibility(View.VISIBLE);
					loadCustomerData();
					
					dlgSummary.dismiss();
				}        	
	        });	        	        
	        return vi;
		}		
		
	}

	/**
	 * Sends the feedback header and detail tables to the server off the UI thread, then reports
	 * the outcome in a dialog.
	 */
	private class UploadOperation extends AsyncTask<String, Void, String>{

		@Override
		protected void onPreExecute() {		
		}
		
		@Override
		protected String doInBackground(String... params) {
			String strResult = "fail";
			Boolean internet = false;
            try{
                // Upload the feedback tables only when some network is connected
                connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
                if(connectivityManager != null){
                    activeNetworkInfo = connectivityManager.getAllNetworkInfo();
                    if(activeNetworkInfo!=null){
                        // Any single connected network of any kind is enough to attempt the
                        // upload.
                        for(final NetworkInfo ni : activeNetworkInfo){
                            if(ni.isConnected()){
                                internet = true;
                            }
                        }
                    }
                }	    		
                // "success" is set before the two transfers run. The result therefore reflects
                // that a connection was found, not how the transfers ended.
                if(internet==true){
                    strResult = "success";
                    // The header table is sent before the detail table.
                    cls_comsvr.TransportDataToSvr("TBL_TXN_AR_FEEDBACK_HDR");
                    cls_comsvr.TransportDataToSvr("TBL_TXN_AR_FEEDBACK_DTL");
                }
            }catch(Throwable t){
            }
			return strResult;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		
		}

		@Override
		protected void onPostExecute(String result) {
			// Both outcomes set NewArCollection.bRegenerateTxnNo and close the screen once OK is
			// pressed. Only the message differs.
			if(result.equals("success")){
	        	AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
	        	builder.setMessage(getString(R.string.submitSuccessfullNoticeFollowUp));
	        	builder.setTitle(getString(R.string.ar_notice));
	        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener()
	        	{
	        		public void onClick(DialogInterface dialog, int id) {
	        			NewArCollection.bRegenerateTxnNo = true;
	        			finish();
	        		}
	        	});
	        	AlertDialog alertDialog = builder.create();
	        	alertDialog.show();
			}else{
	        	AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
	        	builder.setMessage(getString(R.string.submitFailNotice));
	        	builder.setTitle(getString(R.string.ar_notice));
	        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() 
	        	{
	        		public void onClick(DialogInterface dialog, int id) {
	        			NewArCollection.bRegenerateTxnNo = true;
	        			finish();
	        		}
	        	});            	                 
	        	AlertDialog alertDialog = builder.create();
	        	alertDialog.show();
			}
		}
	}
	
	ArrayList<String> lsFeedbackItems;	
	private NetworkInfo[] activeNetworkInfo;
	private ConnectivityManager connectivityManager;
	
	/**
	 * Binds the mass-update rows. Each row edits its own map in place for the check flag, reason
	 * code, follow-up date and feedback text.
	 */
	public class feedbackUpdateAdapter extends BaseAdapter{

		List<HashMap<Object, String>> data;
		/**
		 * One adapter over lsFeedbackItems is built per feedbackUpdateAdapter and shared by every
		 * row's reason-code dialog. lsFeedbackItems must already hold the list when this adapter
		 * is constructed.
		 */
		ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(NewFollowUp.this, android.R.layout.simple_list_item_1 , lsFeedbackItems);
		
		public feedbackUpdateAdapter(List<HashMap<Object, String>> mdata) {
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
		public View getView(int position, View arg1, ViewGroup arg2) {
			HashMap<Object, String> mData = data.get(position);
			View vi = LayoutInflater.from(arg2.getContext()).inflate(R.layout.frm_main_ar_feedback_mass_update_main_item, null);
			CheckBox chkMassUpdateSelect = (CheckBox)vi.findViewById(R.id.chkMassUpdateSelect);
			TextView lbMassUpdateDocumentType = (TextView)vi.findViewById(R.id.lbMassUpdateDocumentType);
			TextView lbMassUpdateDocumentNo = (TextView)vi.findViewById(R.id.lbMassUpdateDocumentNo);
			TextView lbMassUpdateTotalCollection = (TextView)vi.findViewById(R.id.lbMassUpdateTotalCollection);
			TextView lbMassUpdateFollowUpDate = (TextView)vi.findViewById(R.id.lbMassUpdateFollowUpDate);
			Button btnMassUpdateReasonCode = (Button)vi.findViewById(R.id.btnMassUpdateReasonCode);
			ImageView imgMassUpdateFollowUpDate = (ImageView)vi.findViewById(R.id.imgMassUpdateFollowUpDate);
			EditText etMassUpdateEntry = (EditText)vi.findViewById(R.id.etMassUpdateEntry);

			// Only the string "1" counts as selected. A missing key goes through CheckNull and
			// ends up unchecked.
			if(cls_Utils.CheckNull(mData.get("checked")).equals("1")){
				chkMassUpdateSelect.setChecked(true);	
			}else{
				chkMassUpdateSelect.setChecked(false);
			}
			
			
			String strArType = mData.get("ar_type");
			// Types other than the three known names keep their raw text. A missing "ar_type"
			// makes the switch throw.
			switch(mData.get("ar_type")){
				case "Invoice": {
					strArType = "INV";
					break;
				}
				case "Debit Note": {
					strArType = "DN";
					break;
				}
				case "Credit Note": {
					strArType = "CN";
					break;
				}
			}
			
			lbMassUpdateDocumentType.setText(strArType);
			lbMassUpdateDocumentNo.setText(mData.get("inv_no"));
			// "ar_outstanding_amount" must be a numeric string; null or non-numeric text throws
			// here.
			lbMassUpdateTotalCollection.setText(cls_format.formatCurrency(Double.parseDouble(mData.get("ar_outstanding_amount"))));
			lbMassUpdateFollowUpDate.setText(mData.get("follow_up"));
			etMassUpdateEntry.setText(mData.get("comment"));
			 
			String strMassUpdateReasonCode = mData.get("reason_code");
			if(!cls_Utils.CheckNull(strMassUpdateReasonCode).equals("")){
				btnMassUpdateReasonCode.setText(mData.get("reason_code"));
			}
			
			btnMassUpdateReasonCode.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View arg0) {
					final Dialog dialog = new Dialog(NewFollowUp.this);
					dialog.setContentView(R.layout.simple_listview);
					dialog.setTitle("Select Reason Code");
					final ListView lvList = (ListView) dialog.findViewById(R.id.lvItemSelections);

					lvList.setAdapter(arrayAdapter);
					dialog.show();
					
					final Dialog fdialog = dialog;					

					lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> arg0, View arg1,
								int loc, long arg3) {
							String strSelectedFeedbackReasonCode = lvList.getItemAtPosition(loc).toString();
							// The reason code goes into the row map as well as onto the button, so
							// it survives the row being rebuilt.
							mData.put("reason_code", strSelectedFeedbackReasonCode);
							btnMassUpdateReasonCode.setText(strSelectedFeedbackReasonCode);						
							fdialog.dismiss();
						}						
					});
					
				}
			});
			
			etMassUpdateEntry.addTextChangedListener(new TextWatcher(){

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence arg0, int arg1,
						int arg2, int arg3) {
					
				}

				@Override
				public void afterTextChanged(Editable arg0) {
					// Typed text is stored under "feedback", which is the key feedbackDtlUpdate
					// displays. The box itself is first filled from "comment".
					mData.put("feedback", arg0.toString());
				}				
			});
			
			imgMassUpdateFollowUpDate.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {				
					// custom dialog
					final Dialog dialog = new Dialog(NewFollowUp.this);
					dialog.setContentView(R.layout.frm_main_ar_feedback_update_main_date_picker);
					dialog.setTitle(getString(R.string.ar_selectDate));
					
					final DatePicker dpFeedbackFollowUp = (DatePicker)dialog.findViewById(R.id.dpFeedbackFollowUp);
					// The minimum is set ten seconds in the past so that today stays selectable. A
					// minimum of exactly "now" can land after the picker's own current time.
					dpFeedbackFollowUp.setMinDate(new Date().getTime() - 10000);				
					
					// With no stored date, the picker opens on the 1st of the current month rather
					// than today.
					if(lbMassUpdateFollowUpDate.getText().toString().trim().length()==0){
						Calendar c = Calendar.getInstance();
						dpFeedbackFollowUp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
					}
					// The stored date is read as year-month-day split on "-". DatePicker months
					// are 0-based, so the month part is reduced by one; a stored "…-03-…" opens on
					// index 2.
					if(lbMassUpdateFollowUpDate.getText().toString().trim().length()>1){
						try{
							String[] splitFrom = lbMassUpdateFollowUpDate.getText().toString().trim().split("-");
							dpFeedbackFollowUp.updateDate(Integer.parseInt(splitFrom[0].trim()), Integer.parseInt(splitFrom[1].trim())-1, Integer.parseInt(splitFrom[2].trim()));
						}catch(Exception ex){
							ex.printStackTrace();
							Calendar c = Calendar.getInstance();
							dpFeedbackFollowUp.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
						}
					}

					Button dialogButton = (Button) dialog.findViewById(R.id.btnDialogOk);
					dialogButton.setOnClickListener(new View.OnClickListener() {
					  @Override
					  public void onClick(View v) {
						  // The month is raised by one back to 1-based and joined with "-" in the
						  // same year-month-day order that the parsing step above expects, so a
						  // saved date reopens on the same day.
						  String strFollowUpDate = String.valueOf(dpFeedbackFollowUp.getYear()) + "-" + formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getMonth()+1)) + "-" + formatDayAndMonth(String.valueOf(dpFeedbackFollowUp.getDayOfMonth()));
						  lbMassUpdateFollowUpDate.setText(strFollowUpDate);

						  // Writing into the row map keeps the chosen date when the list rebuilds
						  // this row, since every row view is re-inflated from the map.
						  mData.put("follow_up",strFollowUpDate);
						  
						  	dialog.dismiss();
					  }
					});			
					
					dialog.show();					
				
				}				
			});
			
			// The checkbox state is mirrored into the map as "1" or "0", because the view is
			// rebuilt on scroll and only the map persists.
			chkMassUpdateSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){

				
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
					if(arg1){
						mData.put("checked", "1");
					}else{
						mData.put("checked", "0");
					}
				}
			});
			
			if(position%2==0){
		           vi.setBackgroundColor(Color.parseColor("#dddddd"));
		        }  			
			
		    vi.setOnClickListener(new View.OnClickListener(){
		    	
				@Override
				public void onClick(View arg0) {
				}
		    	
		    });
			
			return vi;
		}
	}
	
	/**
	 * Read-only rows of earlier feedback, keyed by String rather than Object.
	 */
	public class feedbackDetailViewAdapter extends BaseAdapter{

            List<HashMap<String, String>> data;

            public feedbackDetailViewAdapter(List<HashMap<String, String>> mdata) {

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
            public View getView(int position, View arg1, ViewGroup arg2) {
                    HashMap<String, String> mData = data.get(position);

                    View vi;
                    vi = LayoutInflater.from(arg2.getContext()).inflate(R.layout.frm_main_ar_feedback_dtl_item, null);
                    TextView tvFeedbackInvoiceNo = (TextView)vi.findViewById(R.id.tvFeedbackInvoiceNo);
                    TextView tvFeedbackReasonCode = (TextView)vi.findViewById(R.id.tvFeedbackReasonCode);
                    TextView lbFeedbackFollowUpDate = (TextView)vi.findViewById(R.id.lbFeedbackFollowUpDate);
                    TextView lbFeedbackEntry = (TextView)vi.findViewById(R.id.lbFeedbackEntry);
                    TextView tvFeedbackActionTaken = (TextView)vi.findViewById(R.id.tvFeedbackActionTaken);
                    TextView tvFeedbackActionBy = (TextView)vi.findViewById(R.id.tvFeedbackActionBy);

                    tvFeedbackInvoiceNo.setText(mData.get("inv_no"));
                    tvFeedbackReasonCode.setText(mData.get("reason_code"));

                    lbFeedbackFollowUpDate.setText(mData.get("follow_up"));
                    lbFeedbackEntry.setText(mData.get("comment"));
                    tvFeedbackActionTaken.setText(mData.get("action_taken"));
                    tvFeedbackActionBy.setText(mData.get("ind"));

                    vi.setOnClickListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View arg0) {
                            }
                    });

                    return vi;
            }		
	}
	
	/**
	 * Read-only rows showing the "feedback" text entered in the mass-update list.
	 */
	public class feedbackDtlUpdate extends BaseAdapter{

	    List<HashMap<Object, String>> data;
	
	    public feedbackDtlUpdate(List<HashMap<Object, String>> mdata) {
	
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
	    public View getView(int position, View arg1, ViewGroup arg2) {
	            HashMap<Object, String> mData = data.get(position);
	
	            View vi;
	            vi = LayoutInflater.from(arg2.getContext()).inflate(R.layout.frm_main_ar_feedback_update_item_dtl_item, null);
	
	        	TextView tvFeedbackDtlInvoiceNo = (TextView)vi.findViewById(R.id.tvFeedbackDtlInvoiceNo);
	        	TextView tvFeedbackDtlReasonCode = (TextView)vi.findViewById(R.id.tvFeedbackDtlReasonCode);
	        	TextView lbFeedbackDtlFollowUpDate = (TextView)vi.findViewById(R.id.lbFeedbackDtlFollowUpDate);
	        	TextView tvFeedbackDtlEntry = (TextView)vi.findViewById(R.id.tvFeedbackDtlEntry);
	        	tvFeedbackDtlInvoiceNo.setText(mData.get("inv_no"));
                tvFeedbackDtlReasonCode.setText(mData.get("reason_code"));

                lbFeedbackDtlFollowUpDate.setText(mData.get("follow_up"));
	        	tvFeedbackDtlEntry.setText(mData.get("feedback"));
	
	            return vi;
	    }		
	}
	
	/**
	 * Lists scanned barcodes. Each entry's "status" decides the text colour, and each row can be
	 * removed.
	 */
	public class myBarcodeAdapter extends BaseAdapter
	{

		private static final String TAG_INVOICE_NO = "inv";
		private static final String TAG_TYPE = "type";
		private static final String TAG_STATUS = "status";
		
		ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String,String>>();
		
		public myBarcodeAdapter(ArrayList<HashMap<String, String>>lstMap)
		{
			items = lstMap;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, String> item = items.get(position);
			View result;
			// Recycled views are reused, so every field and listener below is reset on each bind.
			if (convertView == null) {
				result = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_barcode_list_item, parent, false);
			} else {
				result = convertView;
			}
							
			String strBarcode = item.get(TAG_INVOICE_NO);
			String strStatus = item.get(TAG_STATUS);
			
			((TextView) result.findViewById(R.id.tvType)).setText("");
			((TextView) result.findViewById(R.id.tvBarcodeNo)).setText(strBarcode);
			ImageButton btnClear = (ImageButton)result.findViewById(R.id.btnRemoveBarcode);
			
			btnClear.setOnClickListener(new View.OnClickListener(){
	
				@Override
				public void onClick(View arg0) {
					// The position comes from the last bind. notifyDataSetChanged rebinds all
					// rows, so the positions held by the listeners are refreshed after each
					// removal.
					items.remove(position);
					// intTtlScanned always follows the list size after a removal.
					intTtlScanned = items.size();
					notifyDataSetChanged();
				}
			});
			
			// Status "0" shows in black and any other value in the highlight colour. A missing
			// "status" throws.
			if (strStatus.equals("0")) {
				((TextView) result.findViewById(R.id.tvBarcodeNo)).setTextColor(Color.BLACK);
			} else {
				((TextView) result.findViewById(R.id.tvBarcodeNo)).setTextColor(Color.parseColor("#AB0F3C"));
			}
			
			
			return result;
		}
		
	}
}
