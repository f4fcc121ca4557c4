package torsalio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ep_next.com.R;

import java.util.ArrayList;

/**
 * Rows of the SFE KPI tab: description, target, actual and indicator of each KPI.
 */
public class SfeKpiAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<SfeKpiListItems> list;

	public SfeKpiAdapter(Activity activity, Context context, ArrayList<SfeKpiListItems> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.sfe_kpi_list_item, parent, false);
		}
		SfeKpiListItems item = list.get(position);
		((TextView) row.findViewById(R.id.sfe_kpi_desc)).setText(item.getStrDescription());
		((TextView) row.findViewById(R.id.sfe_kpi_target)).setText(item.getStrTarget());
		((TextView) row.findViewById(R.id.sfe_kpi_actual)).setText(item.getStrActual());
		((TextView) row.findViewById(R.id.sfe_kpi_indicator)).setText(item.getStrIndicator());
		return row;
	}
}
