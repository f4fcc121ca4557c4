package mivara;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import app.EchoPlusApp;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ep_next.com.R;

import java.util.ArrayList;

/**
 * The customer contacts planned on the selected day of the new preplan (cls_mst_custplan_new).
 * A row's remove button cancels the plan as the preplan calendar does (pending rows always;
 * submitted rows as the cancel_submit_preplan setting allows, "2" keeping the master plan) and
 * turns the contact's arrow in the customer list back to blue.
 */
public class CustomerContactListAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<cls_CalendarFilter> items;

	public CustomerContactListAdapter(Context context, ArrayList<cls_CalendarFilter> items) {
		this.context = context;
		this.items = items;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.frm_mst_custplan_new_cont_item, parent, false);
		}
		final cls_CalendarFilter item = items.get(position);
		((TextView) convertView.findViewById(R.id.txt_custplan_new_item_cust)).setText(item.getCustCode() + " - " + item.getCustName());
		((TextView) convertView.findViewById(R.id.txt_custplan_new_item_cont)).setText(item.getContName());
		convertView.findViewById(R.id.btn_custplan_new_item_remove).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				removePlan(item);
			}
		});
		return convertView;
	}

	private void removePlan(final cls_CalendarFilter item) {
		boolean blnAllow = "P".equals(item.getTxnStatus());
		if ("S".equals(item.getTxnStatus())) {
			String strSetting = cls_variable.retrieveSetupSettingValue("cancel_submit_preplan");
			blnAllow = "1".equals(strSetting) || ("2".equals(strSetting) && !item.getIsMaster());
		}
		if (!blnAllow) {
			Toast.makeText(context, "Transaction is not allow to cancel", Toast.LENGTH_SHORT).show();
			return;
		}

		new AlertDialog.Builder(context).setTitle("Warning")
				.setMessage(R.string.strConfirmYourTransaction)
				.setPositiveButton("YES", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						try {
							String strRouteDate = item.getRouteDate();
							EchoPlusApp.getInstance().getCustomerPlanDB().DeleteCustNewPrePlan(item.getSalesRepCode(),
									item.getContCode(), strRouteDate.length() > 10 ? strRouteDate.substring(0, 10) : strRouteDate,
									item.getCustCode());
							items.remove(item);
							notifyDataSetChanged();

							if (context instanceof cls_mst_custplan_new) {
								((cls_mst_custplan_new) context).isRecordMatched(item.getCustCode(), item.getContCode());
								((cls_mst_custplan_new) context).notfiyList();
							}
							if (items.isEmpty()) {
								cls_mst_custplan_new.txtNoDataFound.setVisibility(View.VISIBLE);
								cls_mst_custplan_new.lvCustCont.setVisibility(View.GONE);
							}
						} catch (Exception ex) {
							cls_dialog.Err(context, "CustomerContactListAdapter.removePlan:" + ex.getMessage());
						}
					}
				})
				.setNegativeButton("NO", null)
				.create().show();
	}
}
