/*
 * Screen listing transaction totals per type for one chosen date. On create it reads the available
 * dates from the app's summary database, builds a picker dialog over them and loads the first
 * date. Each pick calls getSummDetail, which refills the shared data table from the database, maps
 * each type code to a localized label and sets a new adapter on the list. dates, txnDate and
 * ActionList keep the same order, so a picker position is also an index into txnDate.
 */
package ixrelor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import pridetor.cls_dialog;
import pridetor.menu.cls_menu;
import pridetor.menu.cls_topmenu;

import dramerio.cls_datatable;

import obvitia.cls_format;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

import revamp.EPActivityBase;

public class cls_rpt_summary2 extends EPActivityBase {

	private TextView tv;
	private ListView lv;
	private cls_listview_adapter adapter;
	/**
	 * Reused for every date that is loaded; getSummDetail empties it before adding new rows.
	 */
	private cls_datatable data = new cls_datatable();

	private cls_topmenu topMenu;
	private cls_menu Menu;
	private cls_menu.cls_menu_item mnuView;

	private AlertDialog ActionDialog;

	private CharSequence[] ActionList;

	private ArrayList<SummaryDateItem> dates = null;

	private AlertDialog DatesBox;

	private ArrayList<String> txnDate;
	
	cls_format format = new cls_format();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Nothing on this screen can load without the summary database, and the return stops the
		// rest of onCreate from running after finish.
		if (EchoPlusApp.getInstance().getSummaryDB() == null) {
			finish();
			return;
		}

		try {
			setContentView(R.layout.frm_rpt_summary2);
						
			lv = (ListView) findViewById(R.id.lv_summ_rpt_summary);

			// Adding button for date
			dates = EchoPlusApp.getInstance().getSummaryDB().getSummDate();

			txnDate = new ArrayList<String>();

			// Copies each date string in the order getSummDate returned them, which sets the order
			// of the picker items.
			for (int i = 0; i < dates.size(); i++) {

				dates.get(i).getTxnDateIn();
				txnDate.add(dates.get(i).getTxnDateIn());
			}
			
			//Set date change button click
			Button btnDate = (Button)findViewById(R.id.btn_summmary_date);
			btnDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					btnDateClick(v);
				}
			});
			
			
			// With no dates, ActionDialog is never created, and the disabled button keeps
			// btnDateClick from trying to show it.
			if (dates.size() == 0 )
				btnDate.setEnabled(false);

			if (dates.size() > 0) {
				// AlertDialog.Builder.setItems takes a CharSequence array, so the date strings are
				// converted here.
				ActionList = txnDate.toArray(new CharSequence[txnDate.size()]);

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.rpt_summary_select_date);
				builder.setItems(ActionList, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int position) {

								DatesBoxOnClick(position);
							}
						});

				ActionDialog = builder.create();

				// Loads the first date right away, so the list already has content before the user
				// picks anything.
				DatesBoxOnClick(0);

			} else
				lv.setVisibility(View.GONE);

		} catch (Exception ex) {
			// A setup failure is reported in an error dialog, and the screen stays open.
			cls_dialog.Err(this, ex.getMessage());
		}

	}

	public void initDateSelection() {
	}

	public void displayDateSelection() {

		DatesBox.show();

	}

	/**
	 * item is a picker position and indexes txnDate directly, because both share one order.
	 */
	public void DatesBoxOnClick(int item) {
		String strDate;

		strDate = txnDate.get(item).toString();
		getSummDetail(strDate);

	}

	/**
	 * Returns true without adding any items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// The home/up button closes the screen.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	public void getSummDetail(String strDate) {
		try
		{
			// Emptying the table first keeps rows from an earlier date out of the new list.
			if (data.getRowSize() > 0) {
				data.clear();
			}

			DecimalFormat df = new DecimalFormat("0.00");

			data.addColumn("txn_type");
			data.addColumn("count");
			data.addColumn("amount");

			ArrayList<SummaryItem> dataList = EchoPlusApp.getInstance().getSummaryDB().getSummDetail(strDate);
			
			for (int i = 0; i < dataList.size(); i++) {

				cls_datatable.cls_datarow dr = data.newRow();
				// Missing amounts are shown as 0.00 below, so only parse a present one
				Double dblTotalAmt = 0.0;
				// Double.valueOf throws on text that is not numeric. The catch below then shows an
				// error dialog and skips setting a new adapter.
				if ((dataList.get(i).getTtlAmt() != null) && (dataList.get(i).getTtlAmt().compareTo("") != 0)) {
					dblTotalAmt = Double.valueOf(dataList.get(i).getTtlAmt());
				}

				// Each of the five branches matches one type code case-insensitively and sets its
				// own string resource as the label. All five fill count and amount the same way: a
				// null or empty count becomes "0", a null or empty amount becomes "0.00", and any
				// other amount goes through cls_format.formatCurrency.
				if (dataList.get(i).getTxnType().equalsIgnoreCase("ORD") == true) {
					dr.set("txn_type", getString(R.string.rpt_summary_ord));
					if ((dataList.get(i).getRcdCnt() != null) && (dataList.get(i).getRcdCnt().compareTo("") != 0)) {
						dr.set("count", dataList.get(i).getRcdCnt());
					} else
						dr.set("count", "0");
					if ((dataList.get(i).getTtlAmt() != null) && (dataList.get(i).getTtlAmt().compareTo("") != 0)) {
						dr.set("amount", cls_format.formatCurrency(dblTotalAmt));
					} else
						dr.set("amount", "0.00");
				}
				if (dataList.get(i).getTxnType().equalsIgnoreCase("FACT") == true) {
					dr.set("txn_type", getString(R.string.rpt_summary_fa));
					if ((dataList.get(i).getRcdCnt() != null) && (dataList.get(i).getRcdCnt().compareTo("") != 0)) {
						dr.set("count", dataList.get(i).getRcdCnt());
					} else
						dr.set("count", "0");
					if ((dataList.get(i).getTtlAmt() != null) && (dataList.get(i).getTtlAmt().compareTo("") != 0)) {
						dr.set("amount", cls_format.formatCurrency(dblTotalAmt));
					} else
						dr.set("amount", "0.00");
				}
				if (dataList.get(i).getTxnType().equalsIgnoreCase("RET") == true) {
					dr.set("txn_type", getString(R.string.rpt_summary_gr));
					if ((dataList.get(i).getRcdCnt() != null) && (dataList.get(i).getRcdCnt().compareTo("") != 0)) {
						dr.set("count", dataList.get(i).getRcdCnt());
					} else
						dr.set("count", "0");
					if ((dataList.get(i).getTtlAmt() != null) && (dataList.get(i).getTtlAmt().compareTo("") != 0)) {
						dr.set("amount", cls_format.formatCurrency(dblTotalAmt));
					} else
						dr.set("amount", "0.00");
				}
				if (dataList.get(i).getTxnType().equalsIgnoreCase("MSS") == true) {
					dr.set("txn_type", getString(R.string.rpt_summary_ms));
					if ((dataList.get(i).getRcdCnt() != null) && (dataList.get(i).getRcdCnt().compareTo("") != 0)) {
						dr.set("count", dataList.get(i).getRcdCnt());
					} else
						dr.set("count", "0");
					if ((dataList.get(i).getTtlAmt() != null) && (dataList.get(i).getTtlAmt().compareTo("") != 0)) {
						dr.set("amount", cls_format.formatCurrency(dblTotalAmt));
					} else
						dr.set("amount", "0.00");
				}
				if (dataList.get(i).getTxnType().equalsIgnoreCase("DRC") == true) {
					dr.set("txn_type", getString(R.string.rpt_summary_if));
					if ((dataList.get(i).getRcdCnt() != null) && (dataList.get(i).getRcdCnt().compareTo("") != 0)) {
						dr.set("count", dataList.get(i).getRcdCnt());
					} else
						dr.set("count", "0");
					if ((dataList.get(i).getTtlAmt() != null) && (dataList.get(i).getTtlAmt().compareTo("") != 0)) {
						dr.set("amount", cls_format.formatCurrency(dblTotalAmt));
					} else
						dr.set("amount", "0.00");
				}
				// The row is added even when its type code matches none of the five branches.
				data.add(dr);
			}

			// A new adapter is made on every load, always bound to the same data table.
			adapter = new cls_listview_adapter(this, data);
			lv.setAdapter(adapter);
		}
		catch(Exception e)
		{
			cls_dialog.Err(this, e.getMessage());
		}
	}

	private void mnuSortOnClick() {
		ActionDialog.show();
	}

	/**
	 * Opens the date picker built in onCreate; a pick then calls DatesBoxOnClick with the chosen
	 * position.
	 */
	private void btnDateClick(View v) {	
		ActionDialog.show();
	}
}
