/*
 * Shows a customer-plan call feedback history for a date chosen in a spinner. onCreate takes the
 * plan database from EchoPlusApp, fills the spinner with the history dates, then loads the list
 * for the selected date. Later spinner selections reload it through refreshFeedBackHistory. Each
 * list row shows two strings from a String[] returned by the database query.
 */
package mivara;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import app.EchoPlusApp;

import ralnoria.cls_mst_cust_plan;

import ep_next.com.R;

import java.util.ArrayList;

import revamp.EPActivityBase;

public class cls_mst_custplan_feedback_history extends EPActivityBase {

	private ListAdapter myAdapter;
	private ArrayList<String[]> arrListViewItems = null;
	private cls_mst_cust_plan DB;
	private ArrayAdapter spinnerArrayAdapter;
	// **********SPINNER *************//
	private Spinner spnCallDate;
	// **********LIST VIEW *************//
	private ListView lv1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_mst_preplan_call_feedback_history);
		
		// Must come before the two loaders, which both query DB.
		DB = EchoPlusApp.getInstance().getCustomerPlanDB();
		loadCallDateSpinner();
		loadFeedBackHistory();
	}

	private void loadCallDateSpinner() {
		spnCallDate = (Spinner) findViewById(R.id.frm_mst_preplan_call_feedback_history_call_date_spinner);
		// An empty date list leaves the spinner with no selection, which loadFeedBackHistory
		// checks for.
		ArrayList<String> arCallDateRange = DB.retrieveHistoryDates();
		spinnerArrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, arCallDateRange);
		spnCallDate.setAdapter(spinnerArrayAdapter);
		// The callback only fires with a selection present, so refreshFeedBackHistory reads
		// getSelectedItem without a null check.
		spnCallDate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {

				refreshFeedBackHistory();
				
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

				
			}
		});
		
	}

	private void loadFeedBackHistory() {
		// Returns without loading when the date list is empty, because getSelectedItem then
		// returns null.
		if (spnCallDate.getSelectedItem() == null) {
			return;
		}
		String strSpnSelectedCallDate = spnCallDate.getSelectedItem().toString();
		lv1 = (ListView) findViewById(R.id.frm_mst_preplan_call_feedback_history_listview_item);
		try {
			arrListViewItems = DB.retrieveFeedbackHistoryArrayList(strSpnSelectedCallDate);
			
			// When the query returns null, no adapter is set and arrListViewItems stays null.
			// A later refreshFeedBackHistory queries again for the date then selected.
			if(arrListViewItems != null){
				myAdapter = new MyCustomBaseAdapter(this, arrListViewItems);
				lv1.setAdapter(myAdapter);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Repeats the query for the currently selected date and replaces the list adapter with a new
	 * one.
	 */
	private void refreshFeedBackHistory(){
		String strSpnSelectedCallDate = spnCallDate.getSelectedItem().toString();
		lv1 = (ListView) findViewById(R.id.frm_mst_preplan_call_feedback_history_listview_item);
		try {
			// The guard tests the new result, so a null query result sets no adapter.
			arrListViewItems = DB.retrieveFeedbackHistoryArrayList(strSpnSelectedCallDate);
			if(arrListViewItems != null){
				myAdapter = new MyCustomBaseAdapter(this, arrListViewItems);
				lv1.setAdapter(myAdapter);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adapter over the row list it is given; positions map straight to list indexes and also serve
	 * as item IDs.
	 */
	public class MyCustomBaseAdapter extends BaseAdapter {
		private ArrayList<String[]> arrListViewItems;
		private LayoutInflater mInflater;
		private Context contexts;

		public MyCustomBaseAdapter(Context context,
				ArrayList<String[]> results) {
			arrListViewItems = results;
			contexts = context;
		}

		public int getCount() {
			return arrListViewItems.size();
		}

		public Object getItem(int position) {
			return arrListViewItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a fresh row on every call and ignores convertView, so no row state carries
			// over between positions.
			View row = ((Activity) contexts).getLayoutInflater().inflate(R.layout.frm_mst_custplan_feedback_history_dtl, null);

			TextView lblmenu = (TextView) row.findViewById(R.id.frm_mst_custplan_feedback_history_cust_code_and_cust_name_tv);
			TextView lblHistoryFeedback = (TextView) row.findViewById(R.id.frm_mst_custplan_feedback_history_txn_no_contact_and_remarks_tv);

			try {
				// Element 0 goes to the first label and element 1 to the second; a short or null
				// entry throws, the trace is printed and the row is returned with its layout's own
				// text.
				String[] rowData = arrListViewItems.get(position);
				lblmenu.setText(rowData[0].toString());
				lblHistoryFeedback.setText(rowData[1].toString());

			} catch (Exception e) {
				e.printStackTrace();
			}

			return row;
		}

	}


}
