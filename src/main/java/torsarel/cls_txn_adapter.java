/*
 * Supplies list rows for a List of cls_time_in.info items. Each row is a horizontal layout with an
 * add icon on the left and a vertical block holding the item's text above its value. A new row
 * view is built only when the list has none to recycle. A recycled row keeps its layout and only
 * has its two texts replaced through populate. The adapter holds the caller's list and does not
 * copy it, so later changes to that list show up on the next redraw.
 */
package torsarel;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ep_next.com.R;

import java.util.List;

class cls_txn_adapter extends BaseAdapter 
{
	private Context mContext;
	private List<cls_time_in.info> mData;

	public cls_txn_adapter (Context c, List<cls_time_in.info> data)
	{
		mContext = c;
		mData = data;
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	/**
	 * The position doubles as the row id, so ids change if items are inserted or removed.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// Get data for row from the List
		cls_time_in.info data = mData.get(position);
		cls_item_view ri;
		
		if ( convertView == null ) 
		{
			ri = new cls_item_view (mContext, data);
		} 
		else 
		{
			// This cast holds only because every view this adapter hands to the list is a
			// cls_item_view.
			ri = (cls_item_view)convertView;
			ri.populate(data);
		}
		
		return ri;
	}

	/**
	 * One list row. Its views are created once in the constructor and kept in fields, so populate
	 * can update them without inflating anything.
	 */
	class cls_item_view extends LinearLayout 
	{
		private TextView tvName;
		private TextView tvDesc;
		private LinearLayout llTitle;
		private Context mContext;
		
		private int xfactor;

		public cls_item_view(Context context, cls_time_in.info source)
		{
			super(context);
			mContext = context;

			this.setOrientation(HORIZONTAL);
			
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics); 
	        
	        // Text scale depends on screen density: 160 dpi gives factor 2 (name 28, description
	        // 16), 240 dpi gives 1 (14 and 8). Any other density uses factor 2, as in cls_splash
	        // and cls_menu_new.
	        switch(metrics.densityDpi){
		        case 160:
		        	xfactor = 2;
		        	break;
		        case 240:
		        	xfactor = 1;
		        	break;
		        default:
		        	xfactor = 2;
		        	break;
	        }
			
			tvName = new TextView (mContext);
			tvName.setText(source.getText());
			tvName.setTextSize(14*xfactor);

			tvDesc = new TextView (mContext);
			tvDesc.setText(source.getValue());
			tvDesc.setTextSize(8*xfactor);

			LinearLayout.LayoutParams pTxt = new LinearLayout.LayoutParams(
		    		android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			// One params object is shared by both text views and the title block, giving each a
			// 3-pixel top margin and a 2-pixel bottom margin.
			pTxt.
			setMargins(0, 3, 0, 2);
			
			llTitle = new LinearLayout (mContext);
			llTitle.setOrientation(VERTICAL);
			llTitle.addView(tvName, pTxt);
			llTitle.addView(tvDesc, pTxt);
			
			ImageView ivAdd = new ImageView(mContext);
			ivAdd.setBackgroundResource(R.drawable.btn_btm_add);
			
	        LinearLayout.LayoutParams pAdd = new LinearLayout.LayoutParams(
	        		android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	        pAdd.setMargins(5, 10, 5, 10);
							
			// The add order sets the horizontal layout: the icon comes first on the left, then the
			// text block.
			addView(ivAdd, pAdd);
			addView(llTitle, pTxt);

		}

		/**
		 * Replaces only the texts. The font sizes and the icon set by the constructor stay as they
		 * were.
		 */
		public void populate(cls_time_in.info source)
		{
			tvName.setText(source.getText());
			tvDesc.setText(source.getValue());
		}
	}
}
