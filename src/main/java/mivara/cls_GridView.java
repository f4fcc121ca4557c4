package mivara;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * The week strip of the new preplan (cls_mst_custplan_new, R.id.gridview): one row of equal cells,
 * one a day of its adapter (mivara.CalendarAdapter), rebuilt whenever the adapter's data change.
 */
public class cls_GridView extends cls_AdapterGridView<ListAdapter> {

	private ListAdapter mAdapter;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			layoutCells();
		}

		@Override
		public void onInvalidated() {
			layoutCells();
		}
	};

	public cls_GridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		layoutCells();
	}

	private void layoutCells() {
		removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			final View cell = mAdapter.getView(i, null, this);
			cell.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					performItemClick(cell, position, mAdapter.getItemId(position));
				}
			});
			addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		}
	}
}
