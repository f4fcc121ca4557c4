package solvino.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ep_next.com.R;

import java.util.ArrayList;

import solvino.object.EndDayObj;

/**
 * Spinner adapter of the end-of-day products of the chosen group: shows each name and gives back
 * its code by position. Position 0 is the "Select ..." entry and 1 the "All" entry (code "0").
 */
public class SubProductAdapter extends BaseAdapter {

	Activity ctx;
	ArrayList<EndDayObj> arrSubPrdList = new ArrayList<EndDayObj>();

	public SubProductAdapter(Activity ctx, ArrayList<EndDayObj> arrSubPrdList) {
		this.ctx = ctx;
		this.arrSubPrdList = arrSubPrdList;
	}

	@Override
	public int getCount() {
		return arrSubPrdList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrSubPrdList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The product code of the entry at this position. */
	public String getSubPrdFromId(int position) {
		return arrSubPrdList.get(position).getStrPrdCode();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = ctx.getLayoutInflater().inflate(R.layout.single_textview_layout, null);
		}
		TextView txt = (TextView) view.findViewById(R.id.txt_name);
		txt.setText(arrSubPrdList.get(position).getStrPrdName());
		return view;
	}
}
