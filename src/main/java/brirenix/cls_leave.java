/*
 * The salesman's leaves (1009): every leave row of TBL_TXN_DAILY_TIME_SUMM (a row without a
 * customer that carries a leave reason; see ralnoria.cls_txn_leave), newest first, with its reason,
 * days, remarks and status. Add opens cls_leave_add for a new leave from today; a tap opens the
 * leave in edit mode "1" with the extras PreplanFragment gives it, read-only ("Cancel" = YES) once
 * it is no longer pending (P). A saved add or edit reloads the list.
 */
package brirenix;

import android.content.Context;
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
import android.widget.ListView;
import android.widget.TextView;

import app.EchoPlusApp;

import pridetor.cls_dialog;

import obvitia.cls_format;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import revamp.EPActivityBase;

public class cls_leave extends EPActivityBase implements View.OnClickListener, AdapterView.OnItemClickListener {

	static final int LEAVE_ADD = 1;

	ListView lvLeave;
	ArrayList<HashMap<String, String>> aryLeave = new ArrayList<HashMap<String, String>>();
	LeaveAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_txn_leave);
		try {
			((Button) findViewById(R.id.btn_leave_add)).setOnClickListener(this);
			lvLeave = (ListView) findViewById(R.id.lv_leave);
			adapter = new LeaveAdapter(this, aryLeave);
			lvLeave.setAdapter(adapter);
			lvLeave.setEmptyView(findViewById(R.id.tv_leave_empty));
			lvLeave.setOnItemClickListener(this);
			LoadLeave();
		} catch (Exception ex) {
			cls_dialog.Err(this, "cls_leave.onCreate:" + ex.getMessage());
		}
	}

	private void LoadLeave() {
		aryLeave.clear();
		Cursor cur = EchoPlusApp.getDBInstance().query("SELECT A._id, A.visit_id, A.reason_code, " +
				"(SELECT R.reason_name FROM TBL_MST_REASON R WHERE R.reason_code = A.reason_code AND R.reason_ind = ? LIMIT 1) AS reason_name, " +
				"A.start_date, A.end_date, A.remarks, A.txn_status FROM TBL_TXN_DAILY_TIME_SUMM A " +
				"WHERE ifnull(A.cust_code,'') = '' AND ifnull(A.reason_code,'') <> '' " +
				"ORDER BY A.start_date DESC, A._id DESC", new String[] { "S" });
		while (cur.moveToNext()) {
			HashMap<String, String> item = new HashMap<String, String>();
			for (int i = 0; i < cur.getColumnCount(); i++) {
				item.put(cur.getColumnName(i), cls_format.NullToEmpty(cur.getString(i)));
			}
			aryLeave.add(item);
		}
		cur.close();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_leave_add) {
			Bundle data = new Bundle();
			data.putString("Mode", "0");
			data.putString("txn_status", "");
			data.putString("date", cls_format.formatShortDate(Calendar.getInstance()));
			Intent i = new Intent(this, cls_leave_add.class);
			i.putExtras(data);
			startActivityForResult(i, LEAVE_ADD);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		HashMap<String, String> item = aryLeave.get(position);
		Bundle data = new Bundle();
		data.putString("Reason_Code", item.get("reason_code"));
		data.putString("Start_Date", item.get("start_date"));
		data.putString("End_Date", item.get("end_date"));
		data.putString("Remarks", item.get("remarks"));
		data.putString("Visit_ID", item.get("visit_id"));
		data.putString("_ID", item.get("_id"));
		data.putString("Mode", "1");
		data.putString("txn_status", item.get("txn_status"));
		if (!"P".equals(item.get("txn_status")))
			data.putString("Cancel", "YES");
		Intent i = new Intent(this, cls_leave_add.class);
		i.putExtras(data);
		startActivityForResult(i, LEAVE_ADD);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LEAVE_ADD && resultCode == RESULT_OK) {
			LoadLeave();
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

	/** One leave a row: reason, days, remarks and status. */
	private class LeaveAdapter extends ArrayAdapter<HashMap<String, String>> {

		LeaveAdapter(Context context, ArrayList<HashMap<String, String>> items) {
			super(context, R.layout.frm_txn_leave_item, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			if (row == null) {
				row = LayoutInflater.from(getContext()).inflate(R.layout.frm_txn_leave_item, parent, false);
			}
			HashMap<String, String> item = getItem(position);
			String strReason = item.get("reason_name").equals("") ? item.get("reason_code") : item.get("reason_name");
			((TextView) row.findViewById(R.id.tv_leave_reason)).setText(strReason);
			((TextView) row.findViewById(R.id.tv_leave_date)).setText(item.get("start_date") + " - " + item.get("end_date"));
			((TextView) row.findViewById(R.id.tv_leave_remarks)).setText(item.get("remarks"));
			((TextView) row.findViewById(R.id.tv_leave_status)).setText(item.get("txn_status"));
			return row;
		}
	}
}
