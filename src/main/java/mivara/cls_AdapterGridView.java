package mivara;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A view whose cells come from an adapter (cls_GridView), telling its OnItemClickListener which
 * cell was tapped.
 */
public abstract class cls_AdapterGridView<T extends Adapter> extends LinearLayout {

	public interface OnItemClickListener {
		void onItemClick(cls_AdapterGridView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener mOnItemClickListener;

	public cls_AdapterGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public abstract T getAdapter();

	public abstract void setAdapter(T adapter);

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	/** Tells the listener of a tap on the cell at position; false when there is none. */
	public boolean performItemClick(View view, int position, long id) {
		if (mOnItemClickListener == null) {
			return false;
		}
		mOnItemClickListener.onItemClick(this, view, position, id);
		return true;
	}
}
