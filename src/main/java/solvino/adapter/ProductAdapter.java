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
 * Spinner adapter of the end-of-day product groups: shows each group's name and gives back its
 * code by position. Position 0 is the "Select ..." entry and 1 the "All" entry (code "0").
 */
public class ProductAdapter extends BaseAdapter {

	Activity ctx;
	ArrayList<EndDayObj> arrPrdGrpList = new ArrayList<EndDayObj>();

	public ProductAdapter(Activity ctx, ArrayList<EndDayObj> arrPrdGrpList) {
		this.ctx = ctx;
		this.arrPrdGrpList = arrPrdGrpList;
	}

	@Override
	public int getCount() {
		return arrPrdGrpList.size();
	}

	@Override
	public Object getItem(int position) {
		return arrPrdGrpList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The group code of the entry at this position. */
	public String getPrdGrpFromId(int position) {
		return arrPrdGrpList.get(position).getStrPrdGrpCode();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = ctx.getLayoutInflater().inflate(R.layout.single_textview_layout, null);
		}
		TextView txt = (TextView) view.findViewById(R.id.txt_name);
		txt.setText(arrPrdGrpList.get(position).getStrPrdGrpName());
		return view;
	}
}
