/*
 * The reminders due by a day (1011, and the dashboard's "view" button), the latest first: each
 * reminder's date, memo and customers. The day is the "selected_date" extra (yyyy-MM-dd), today
 * without it, and the date button picks another. Add opens cls_reminder_memo for a new reminder,
 * a tap opens the reminder in update mode "K", a long press deletes it after a confirmation.
 * Closing returns RESULT_OK once anything was added, changed or deleted, so the dashboard reloads
 * its list.
 */
package briveno;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import pridetor.cls_dialog;

import ralnoria.cls_txn_reminder;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Calendar;

import revamp.EPActivityBase;

public class cls_reminder_summary extends EPActivityBase implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/** Request code of the memo screen; its RESULT_OK reloads the list. */
	static final int REMINDER_MEMO = 1;

	cls_txn_reminder DB;
	String strSelectedDate;
	Calendar calSelected = Calendar.getInstance();
	Button btnDate;
	ListView lvReminder;
	ArrayList<String[]> aryReminder = new ArrayList<String[]>();
	ReminderAdapter adapter;
	boolean blnChanged = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_reminder_summary);
		try {
			DB = EchoPlusApp.getInstance().getReminderDB();

			Bundle myBundle = getIntent().getExtras();
			if (myBundle != null && myBundle.getString("selected_date") != null
					&& !myBundle.getString("selected_date").equals("")) {
				strSelectedDate = myBundle.getString("selected_date");
				calSelected = cls_format.convertStrDateToCal(strSelectedDate, "yyyy-MM-dd");
			} else {
				strSelectedDate = cls_format.formatShortDate(calSelected);
			}

			btnDate = (Button) findViewById(R.id.btn_reminder_date);
			btnDate.setOnClickListener(this);
			((Button) findViewById(R.id.btn_reminder_add)).setOnClickListener(this);

			lvReminder = (ListView) findViewById(R.id.lv_reminder);
			adapter = new ReminderAdapter(this, aryReminder);
			lvReminder.setAdapter(adapter);
			lvReminder.setEmptyView(findViewById(R.id.tv_reminder_empty));
			lvReminder.setOnItemClickListener(this);
			lvReminder.setOnItemLongClickListener(this);

			LoadReminders();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_reminder_summary.onCreate:" + ex.getMessage());
		}
	}

	/** Rows of {txn_no, date, memo, customer names} of the reminders due by the selected day. */
	private void LoadReminders() {
		btnDate.setText(strSelectedDate);
		aryReminder.clear();
		Cursor curRem = DB.getRemindersSummary(strSelectedDate);
		if (curRem != null) {
			while (curRem.moveToNext()) {
				String strTxnNo = curRem.getString(curRem.getColumnIndex("txn_no"));
				String strCustNames = "";
				Cursor curCust = DB.getCustomer(strTxnNo);
				if (curCust != null) {
					while (curCust.moveToNext()) {
						String strName = cls_reminder.CustName(DB, curCust.getString(curCust.getColumnIndex("cust_code"))).trim();
						strCustNames = strCustNames.isEmpty() ? strName : strCustNames + " , " + strName;
					}
					curCust.close();
				}
				aryReminder.add(new String[] { strTxnNo, curRem.getString(curRem.getColumnIndex("date")),
						curRem.getString(curRem.getColumnIndex("memo")), strCustNames });
			}
			curRem.close();
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_reminder_date) {
			new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					calSelected.set(year, monthOfYear, dayOfMonth);
					strSelectedDate = cls_format.formatShortDate(calSelected);
					LoadReminders();
				}
			}, calSelected.get(Calendar.YEAR), calSelected.get(Calendar.MONTH),
					calSelected.get(Calendar.DAY_OF_MONTH)).show();
		} else if (v.getId() == R.id.btn_reminder_add) {
			StartMemo("", "");
		}
	}

	private void StartMemo(String strUpdateMode, String strTxnNo) {
		Intent intent = new Intent(this, cls_reminder_memo.class);
		Bundle bundle = new Bundle();
		bundle.putString("selected_date", strSelectedDate);
		bundle.putString("update_mode", strUpdateMode);
		bundle.putString("txn_no", strTxnNo);
		intent.putExtras(bundle);
		startActivityForResult(intent, REMINDER_MEMO);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		StartMemo("K", aryReminder.get(position)[0]);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		final String strTxnNo = aryReminder.get(position)[0];
		new AlertDialog.Builder(this)
				.setTitle(R.string.cls_sfms_confirmation)
				.setMessage(R.string.reminder_del_confirmation_mssg)
				.setPositiveButton(R.string.new_setup_comm_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						try {
							DB.DeleteReminder(strTxnNo);
							blnChanged = true;
							LoadReminders();
						} catch (Exception ex) {
							cls_dialog.Err(cls_reminder_summary.this, "cls_reminder_summary.onItemLongClick:" + ex.getMessage());
						}
					}
				})
				.setNegativeButton(R.string.new_setup_comm_no, null).create().show();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REMINDER_MEMO && resultCode == RESULT_OK) {
			blnChanged = true;
			LoadReminders();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		setResult(blnChanged ? RESULT_OK : RESULT_CANCELED);
		super.finish();
	}

	/** One reminder a row: date, memo and its customers. */
	private class ReminderAdapter extends ArrayAdapter<String[]> {

		ReminderAdapter(Context context, ArrayList<String[]> items) {
			super(context, R.layout.frm_reminder_summary_item, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(getContext()).inflate(R.layout.frm_reminder_summary_item, parent, false);
			}
			String[] item = getItem(position);
			((TextView) row.findViewById(R.id.tv_reminder_date)).setText(item[1]);
			((TextView) row.findViewById(R.id.tv_reminder_memo)).setText(item[2]);
			((TextView) row.findViewById(R.id.tv_reminder_cust)).setText(item[3]);
			return row;
		}
	}
}
