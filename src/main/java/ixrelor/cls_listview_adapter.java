/*
 * Feeds the rows of a cls_datatable to a ListView, one cls_item_view per row. getCount and getItem
 * read the table directly on every call, so the rows shown are whatever the table holds at that
 * moment.
 */
package ixrelor;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dramerio.cls_datatable;

public class cls_listview_adapter extends BaseAdapter {

	private cls_datatable mData;
	private Context mContext;

	public cls_listview_adapter(Context context, cls_datatable datatable) {
		mContext = context;
		mData = datatable;
	}

	@Override
	public int getCount() {
		return mData.getRowSize();
	}

	@Override
	public Object getItem(int position) {
		return mData.getRow(position);
	}

	@Override
	public long getItemId(int position) {
		// The position also serves as the id, so ids are not stable when rows change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;
		cls_datatable.cls_datarow data = mData.getRow(position);
	
		// A view is built only when none is offered for reuse. Otherwise the cast holds because
		// this adapter only ever returns cls_item_view instances.
		if (convertView == null) {
			cls_item_view ri = new cls_item_view(mContext, data);
			view = ri;
			} 
		else {
			cls_item_view ri = (cls_item_view) convertView;
			ri.populate(data);
			view = ri;
			}

		return view;
	}

}
