/*
 * Feeds a list widget from a list of string maps, one row per map, each row showing only that
 * map's "batch_no" value in a single text view.
 */
package solvino.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import ep_next.com.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BatchWiseAdapter extends BaseAdapter {

	Activity ctx;
	ArrayList<HashMap<String,String>>arrBatchWiseQtyDetails=new ArrayList<HashMap<String,String>>();
	public BatchWiseAdapter(Activity ctx,ArrayList<HashMap<String, String>> arrBatchWiseQtyDetails2) {
		this.ctx=ctx;
		this.arrBatchWiseQtyDetails=arrBatchWiseQtyDetails2;
	}

	@Override
	public int getCount() {
		return arrBatchWiseQtyDetails.size();
	}

	@Override
	public Object getItem(int position) {
		return arrBatchWiseQtyDetails.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		HashMap<String,String>map=arrBatchWiseQtyDetails.get(position);
		// Inflates a layout only when no recycled row is offered; a reused row keeps its views and
		// only its text is reset below.
		if(view==null)
		{
			view=ctx.getLayoutInflater().inflate(R.layout.single_textview_layout, null);
		}
		TextView txt=(TextView)view.findViewById(R.id.txt_name);
		txt.setText(map.get("batch_no"));
		return view;
	}

}
