package mivara;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cor_Utils.cls_Utils;

import ep_next.com.R;

import java.util.ArrayList;

import cytevan.cls_calendar;

/**
 * The week shown above the new preplan (cls_mst_custplan_new): one cell a day (yyyy-MM-dd) with
 * its day of the month and the number of contacts planned on it, the selected day highlighted.
 * The week changes with refreshDaysInWeek.
 */
public class CalendarAdapter extends BaseAdapter {

	private final Context context;
	private ArrayList<String> days;
	private String strSelectedDate;

	public CalendarAdapter(Context context, ArrayList<String> days, String strSelectedDate) {
		this.context = context;
		this.days = days;
		this.strSelectedDate = strSelectedDate;
	}

	/**
	 * Selects the tapped cell and gives its day (yyyy-MM-dd); the screen puts the earlier day back
	 * with setSelectedDate when it refuses the new one.
	 */
	public String getSelectedDate(int position) {
		setSelectedDate(days.get(position));
		return strSelectedDate;
	}

	/** Highlights this day instead of the one highlighted so far. */
	public void setSelectedDate(String strSelectedDate) {
		this.strSelectedDate = strSelectedDate;
		notifyDataSetChanged();
	}

	public void refreshDaysInWeek(ArrayList<String> days) {
		this.days = days;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return days.size();
	}

	@Override
	public Object getItem(int position) {
		return days.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.calendar_item, parent, false);
		}
		String strDate = days.get(position);
		TextView dayView = (TextView) v.findViewById(R.id.date);
		dayView.setText(strDate.substring(8).replaceFirst("^0", ""));
		TextView daySize = (TextView) v.findViewById(R.id.size);
		daySize.setText(cls_Utils.CheckNull(cls_calendar.hmDateNCount.get(strDate)).trim());
		v.findViewById(R.id.date_icon).setVisibility(View.GONE);
		v.findViewById(R.id.visit_icon).setVisibility(View.GONE);
		v.findViewById(R.id.leave_icon).setVisibility(View.GONE);

		if (strDate.equals(strSelectedDate)) {
			v.setBackgroundResource(R.drawable.calendar_cel_selectl);
			dayView.setTextColor(Color.WHITE);
		} else {
			v.setBackgroundResource(R.drawable.list_item_background);
			dayView.setTextColor(Color.BLUE);
		}
		return v;
	}
}
