package elletix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import cyroza.cls_comsvr;

import obvitia.cls_format;

import ep_next.com.R;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import revamp.EPActivityBase;

/**
 * Also acts as the comparator for the reason-item maps, so the same instance can be passed
 * wherever a List<HashMap<Object, String>> is sorted.
 */
public class NewFollowUp extends EPActivityBase implements View.OnClickListener ,AdapterView.OnItemSelectedListener,Comparator<HashMap<Object, String>>{
	private cls_comsvr objComSvr;
	Spinner spReasonCode;	
	EditText etAmount, etDescription;
	AutoCompleteTextView actvCustomer;
	AutoCompleteTextView actvClient;
	LinearLayout llHiderLayout;
	EditText etInvoiceOrDebitNote;
	ImageButton btnDelete;
	Button btnAdd, btnSave;
	TextView tvBalance;
	int itemposition;
	Double itemAmount;
	List<String> spinner_item;
	String inv_payment_dtl;
	ImageView ivAdditionalInfo;
	ImageView ivFeedbackHeader;
	List<HashMap<Object, String>> listReasonItem;
	ProgressDialog progressDialog;
	AlertDialog dlgFilter;
	private ConnectivityManager connectivityManager;
	private NetworkInfo[] activeNetworkInfo;
	
	
	
	
	/**
	 * Shows or hides the shared progressDialog. Any argument other than "show" hides it.
	 * progressDialog must already be built before this runs, or the posted runnable throws.
	 */
	private class loadProgressDialog extends AsyncTask<String, Void, String>{
		String strToShow = "";
		public loadProgressDialog(String strShowOrHide) {
			strToShow = strShowOrHide;
		}

		@Override
		protected String doInBackground(String... params) {
			// The work is posted back to the UI thread because dialogs can only be touched there.
			// The background thread only queues the runnable.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(strToShow.equals("show")){
					progressDialog.show();
					}else{
						// Dismisses only when showing, so a repeated "hide" is harmless.
						if(progressDialog.isShowing()){
							progressDialog.dismiss();						
						}
					}
				}
			});
			return null;
		}
		
	}
	
	/**
	 * Read once, when the class loads, from the app's AR database. A currency change after that is
	 * not picked up until the process restarts.
	 */
	public static final String currency_code = EchoPlusApp.getInstance().getARDB().getCurrencyCode();
	/**
	 * Fetches the processing payments for inv_payment_dtl and lists them in a dialog. It shows the
	 * shared progressDialog while it runs.
	 */
	private class DownloadProcessingPaymentDtl extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				
				
				// The device counts as online if any network reports connected. Otherwise the
				// literal "DISCONNECTED" is returned, and onPostExecute checks for that exact
				// value.
				Boolean connection = false;
    			connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	    	if (connectivityManager!=null){
    	    		activeNetworkInfo = connectivityManager.getAllNetworkInfo() ;
    	        	if(activeNetworkInfo!=null){
    	        		for(NetworkInfo ni:activeNetworkInfo){
    		    			if(ni.isConnected()){
    		    				//App internet connection exist
    		    				connection = true;
    		    			}	
    	        		}

    	        	}
    	    	}
    	    	if(connection){
    	    	// Any exception here is swallowed and leaves result as "". That empty string then
    	    	// reaches the parser below and produces the failure notice.
    	    	result = objComSvr.GetARProcssingPaymentDetail(inv_payment_dtl);
    	    	}else{
    	    		result = "DISCONNECTED";
    	    	}
				 
			} catch (Throwable e){
				
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			// Closes the dialog opened in onPreExecute. This must come first, so the spinner is
			// gone on every branch, including the disconnected one.
			progressDialog.dismiss();
			
			if(!result.equals("DISCONNECTED")){
			LayoutInflater inflater = getLayoutInflater();
			View vOldPayment = inflater.inflate(R.layout.frm_main_ar_old_payment, (ViewGroup) findViewById(R.id.ll01));
			final Dialog oldPaymentDialog = new AlertDialog.Builder(NewFollowUp.this).setView(vOldPayment).show();
			
			
			
			
			
			
			TextView lbDOP = (TextView) vOldPayment.findViewById(R.id.lbDOP);
			TextView lbARR = (TextView) vOldPayment.findViewById(R.id.lbARR);
			TextView lbAmount = (TextView) vOldPayment.findViewById(R.id.lbAmount);
			
			lbDOP.setText(getString(R.string.dateofpayment));
			lbARR.setText(getString(R.string.arreference));
			lbAmount.setText(getString(R.string.amount)+" (" + currency_code + ")");
			
			
			Log.i("check",result);

			if(result != null){
				
				// Records are separated by ':' and fields by either '|' or '@'. Every '|' is
				// turned into '@' so one split covers both. For example, "A|R1|150.5|x:B@R2@20@y"
				// gives two rows: (A, R1, 150.5) and (B, R2, 20).
				String[] recordcount = result.split(":");
				List<HashMap<String, String>> op = new ArrayList<HashMap<String, String>>();
				// An empty result gives one empty record. That record fails the length test and
				// shows the failure notice.
				for(int j = 0; j < recordcount.length; j++){
					HashMap<String, String> hs = new HashMap<String, String>();
					
					String record = recordcount[j].replace("|", "@");
					String[] records = record.split("@");
					
					// This feed needs at least four fields per record, although only the first
					// three are used. Field 2 must parse as a double, or parseDouble throws on the
					// UI thread.
					if(records.length > 3){
					hs.put("payment_date", records[0]);
					hs.put("ar_inv_no", inv_payment_dtl);
					hs.put("ar_reference", records[1]);
					hs.put("ar_amount", cls_format.formatCurrency(Double.parseDouble(records[2])));
					
					
					op.add(hs);
					}else{
						// Each short record closes the list dialog and opens its own notice, so
						// several bad records stack several notices. The loop keeps going after
						// each one.
						oldPaymentDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
			  			builder.setMessage(getString(R.string.connectionFailNotice));
			  			builder.setTitle(getString(R.string.notice));
			  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			  				public void onClick(DialogInterface dialog, int id) {
			  					dialog.dismiss();
			  				}
			  			});
			  			builder.create().show();
					}
					
				}	
				ListView lv = (ListView) vOldPayment.findViewById(R.id.lvPendingDraft);
				
				// Keys map to row views in order: invoice, date, reference, amount. Every row
				// shows the same invoice number, inv_payment_dtl.
				lv.setAdapter(new SimpleAdapter(NewFollowUp.this,  op, R.layout.frm_main_ar_old_payment_item,
			new String[] {"ar_inv_no", "payment_date", "ar_reference","ar_amount"}, new int[] { R.id.invoice, R.id.date, R.id.reference, R.id.amount	}));
				
			
			}else{
				oldPaymentDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
	  			builder.setMessage(getString(R.string.connectionFailNotice));
	  			builder.setTitle(getString(R.string.notice));
	  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog, int id) {
	  					dialog.dismiss();
	  				}
	  			});
	  			builder.create().show();
			}
			
				
			Button close = (Button) vOldPayment.findViewById(R.id.btnClose);
			
			close.setOnClickListener(new View.OnClickListener(){
				
				public void onClick(View v) {
					oldPaymentDialog.dismiss();
					

				}
			});
			

		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
  			builder.setMessage(getString(R.string.connectionFailNotice));
  			builder.setTitle(getString(R.string.notice));
  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
  				public void onClick(DialogInterface dialog, int id) {
  					dialog.dismiss();
  				}
  			});
  			builder.create().show();
		}
		}

		@Override
		protected void onPreExecute() {
			// A new ProgressDialog is created on every run and replaces the shared field, so
			// loadProgressDialog acts on the most recent one.
			progressDialog = new ProgressDialog(NewFollowUp.this);
 	    	progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
 	    	// The dialog is not cancelable, so only onPostExecute closes it.
 	    	progressDialog.setCancelable(false);
 	    	progressDialog.setMessage("Loading Details.. ");
 	    	progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}
		
	}

	/**
	 * Same flow as DownloadProcessingPaymentDtl, but it calls GetARPaymentDetail and shows no
	 * progress dialog.
	 */
	private class DownloadPaymentDtl extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... params) {
			String result = "";
			try {
				
				
				Boolean connection = false;
    			connectivityManager = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
    	    	if (connectivityManager!=null){
    	    		activeNetworkInfo = connectivityManager.getAllNetworkInfo() ;
    	        	if(activeNetworkInfo!=null){
    	        		for(NetworkInfo ni:activeNetworkInfo){
    		    			if(ni.isConnected()){
    		    				//App internet connection exist
    		    				connection = true;
    		    			}	
    	        		}

    	        	}
    	    	}
    	    	if(connection){
    	    	result = objComSvr.GetARPaymentDetail(inv_payment_dtl);
    	    	}else{
    	    		result = "DISCONNECTED";
    	    	}
				 
			} catch (Throwable e){
				
			}
			
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			
			if(!result.equals("DISCONNECTED")){
			LayoutInflater inflater = getLayoutInflater();
			View vOldPayment = inflater.inflate(R.layout.frm_main_ar_old_payment, (ViewGroup) findViewById(R.id.ll01));
			final Dialog oldPaymentDialog = new AlertDialog.Builder(NewFollowUp.this).setView(vOldPayment).show();
			
			TextView lbDOP = (TextView) vOldPayment.findViewById(R.id.lbDOP);
			TextView lbARR = (TextView) vOldPayment.findViewById(R.id.lbARR);
			TextView lbAmount = (TextView) vOldPayment.findViewById(R.id.lbAmount);
			
			lbDOP.setText(getString(R.string.dateofpayment));
			lbARR.setText(getString(R.string.arreference));
			lbAmount.setText(getString(R.string.amount)+" (" + currency_code + ")");
			
			Log.i("check",result);

			if(result != null){
				
				String[] recordcount = result.split(":");
				List<HashMap<String, String>> op = new ArrayList<HashMap<String, String>>();
				for(int j = 0; j < recordcount.length; j++){
					HashMap<String, String> hs = new HashMap<String, String>();
					
					String record = recordcount[j].replace("|", "@");
					String[] records = record.split("@");
					
					// This feed needs only three fields per record, one fewer than the processing
					// feed.
					if(records.length > 2){
					hs.put("payment_date", records[0]);
					hs.put("ar_inv_no", inv_payment_dtl);
					hs.put("ar_reference", records[1]);
					hs.put("ar_amount", cls_format.formatCurrency(Double.parseDouble(records[2])));
					
					op.add(hs);
					}else{
						oldPaymentDialog.dismiss();
						AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
			  			builder.setMessage(getString(R.string.connectionFailNotice));
			  			builder.setTitle(getString(R.string.notice));
			  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			  				public void onClick(DialogInterface dialog, int id) {
			  					dialog.dismiss();
			  				}
			  			});
			  			builder.create().show();
					}
				}	
				ListView lv = (ListView) vOldPayment.findViewById(R.id.lvPendingDraft);
				
				lv.setAdapter(new SimpleAdapter(NewFollowUp.this,  op, R.layout.frm_main_ar_old_payment_item,
			new String[] {"ar_inv_no", "payment_date", "ar_reference","ar_amount"}, new int[] { R.id.invoice, R.id.date, R.id.reference, R.id.amount	}));
				
				
			
				
			}else{
				oldPaymentDialog.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
	  			builder.setMessage(getString(R.string.connectionFailNotice));
	  			builder.setTitle(getString(R.string.notice));
	  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
	  				public void onClick(DialogInterface dialog, int id) {
	  					dialog.dismiss();
	  				}
	  			});
	  			builder.create().show();
			}
			
			Button close = (Button) vOldPayment.findViewById(R.id.btnClose);
			
			close.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					oldPaymentDialog.dismiss();

				}
			});
		}else{
			AlertDialog.Builder builder = new AlertDialog.Builder(NewFollowUp.this);
  			builder.setMessage(getString(R.string.connectionFailNotice));
  			builder.setTitle(getString(R.string.notice));
  			builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
  				public void onClick(DialogInterface dialog, int id) {
  					dialog.dismiss();
  				}
  			});
  			builder.create().show();
		}

		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		
	}
	/**
	 * Lists customer search results. A row tap fills the customer box, closes dlgFilter and loads
	 * that customer's data.
	 */
	public class searchAdapter extends BaseAdapter {


		List<HashMap<Object, String>> data;
		
		public searchAdapter(List<HashMap<Object, String>> mdata){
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
			// Every row reports id 0, so callers must use the position, not the id.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) { // if it's not recycled, initialize some
				// attributes
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_customer_filter_search_item, null); 

			}
			TextView customer = (TextView) convertView.findViewById(R.id.txCustomer);
			TextView province = (TextView) convertView.findViewById(R.id.txProvince);
			TextView cust_group = (TextView) convertView.findViewById(R.id.txCustomerGroup);
			TextView channel = (TextView) convertView.findViewById(R.id.txChannel);
			
			customer.setText(data.get(position).get("customer"));
			province.setText(data.get(position).get("province"));
			cust_group.setText(data.get(position).get("customer_group"));
			channel.setText(data.get(position).get("channel"));
			
			
			// Only even rows are painted grey, to give a striped list.
			if (position % 2 == 0)
					convertView.setBackgroundColor(Color.parseColor("#dddddd"));

			
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// The detail views are hidden before the customer text changes and shown again
					// after the filter dialog closes. loadCustomerData then runs with the new
					// customer text in place.
					llHiderLayout.setVisibility(View.INVISIBLE);
					ivAdditionalInfo.setVisibility(View.INVISIBLE);
					ivFeedbackHeader.setVisibility(View.INVISIBLE);
					
					actvCustomer.setText(data.get(position).get("customer"));
					dlgFilter.dismiss();
					
					actvCustomer.getText().toString();
					llHiderLayout.setVisibility(View.VISIBLE);
					ivAdditionalInfo.setVisibility(View.VISIBLE);
					ivFeedbackHeader.setVisibility(View.VISIBLE);
					loadCustomerData();

					
				}

			});
			return convertView;
		}
	  

	}
	/**
	 * Shows the reason lines held in listReasonItem. Delete removes a line, and a row tap loads
	 * that line back into the editor.
	 */
	public class reasonPartialAdapter extends BaseAdapter {


		List<HashMap<Object, String>> data;
		
		public reasonPartialAdapter(List<HashMap<Object, String>> mdata){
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
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated for every call; convertView is never reused.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.frm_main_ar_reason_partial_collection_line_item, null); 

			final TextView tvReason = (TextView) view.findViewById(R.id.tvReason);
			final TextView tvAmount = (TextView) view.findViewById(R.id.tvAmount);
			final TextView tvDescription = (TextView) view.findViewById(R.id.tvDescription);
			final TextView tvClient = (TextView) view.findViewById(R.id.tvClient);
			final TextView tvInvoiceNo = (TextView) view.findViewById(R.id.tvInvoiceNo);
			final ImageButton btnDelete = (ImageButton) view.findViewById(R.id.imgbtn01);
			
			tvReason.setText(data.get(position).get("reason"));
			tvAmount.setText(data.get(position).get("amount"));
			tvDescription.setText(data.get(position).get("description"));
			// Every map must carry a "client" key; a null value throws here. The client lookup
			// only runs when the value is non-empty.
			if(!data.get(position).get("client").equals("")){
			tvClient.setText(data.get(position).get("client") + " - " + EchoPlusApp.getInstance().getARDB().getClientName(data.get(position).get("client")));
			}
			tvInvoiceNo.setText(data.get(position).get("inv_no"));
			
			btnDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The captured position is used as it stood when the row was drawn.
					// notifyDataSetChanged redraws the list so the remaining rows get new
					// positions.
					listReasonItem.remove(position);
					// The deleted amount goes back into the balance. Commas are stripped before
					// parsing because both texts are formatted currency, e.g. "1,000.00" +
					// "250.00" gives 1,250.00.
					tvBalance.setText(cls_format.formatCurrency(Double.parseDouble(tvBalance.getText().toString().replace(",", ""))+Double.parseDouble(tvAmount.getText().toString().replace(",", ""))));
					notifyDataSetChanged();
					
				}
			});
			if(position % 2 ==0){
				view.setBackgroundColor(Color.parseColor("#dddddd"));
			}

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					etAmount.setText(tvAmount.getText().toString().replace(",", ""));
					etDescription.setText(tvDescription.getText().toString());
					etInvoiceOrDebitNote.setText(tvInvoiceNo.getText().toString());
					actvClient.setText(tvClient.getText().toString());
					
					// Every match calls setSelection, so if several spinner entries share a reason
					// text, the last one wins.
					for (int i = 0; i < spinner_item.size(); i++)
					{
					    if (spinner_item.get(i).toString().equals(tvReason.getText().toString()))
					    {
					    	spReasonCode.setSelection(i);
					       
					    }
					}

					// Switches the editor into edit mode. Add is hidden and Save shown, and this
					// row's delete is disabled while it is being edited.
					btnDelete.setEnabled(false);
					btnAdd.setVisibility(View.GONE);
					btnSave.setVisibility(View.VISIBLE);
					// Save uses itemposition to find the line and itemAmount, the old amount, to
					// adjust the balance.
					itemposition = position;
					itemAmount = Double.parseDouble(tvAmount.getText().toString().replace(",", ""));
					
				}
			});
			return view;
		}
	  

	}
}
