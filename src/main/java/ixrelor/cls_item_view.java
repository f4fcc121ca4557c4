/*
 * Builds one list row as a single stretched table row, with a bold label on the left and a
 * right-aligned amount on the right. Both values come from a data row's txn_type, count and amount
 * columns. The constructor creates the views once; populate only rewrites the two texts, which
 * lets the adapter reuse an existing view for a different row.
 */
package ixrelor;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import dramerio.cls_datatable;

class cls_item_view extends LinearLayout {

	private Context mContext;
	private LinearLayout ll;
	private cls_datatable.cls_datarow mData;
	private TableLayout tl;
	private TableRow tr;

	private TextView tvTxn;
	private TextView tvAmount;

	public cls_item_view(Context context, cls_datatable.cls_datarow datarow) {

		super(context);
		this.setOrientation(LinearLayout.VERTICAL);

		mContext = context;
		mData = datarow;

		ll = new LinearLayout(mContext);
		ll.setOrientation(LinearLayout.HORIZONTAL);

		tl = new TableLayout(mContext);
		// Stretching all columns spreads the leftover width across the row, so the right-aligned
		// amount sits at the row's far edge.
		tl.setStretchAllColumns(true);

		tr = new TableRow(mContext);

		tvTxn = new TextView(mContext);
		tvTxn.setTextSize(15);
		tvTxn.setTypeface(null, Typeface.BOLD);
		tvTxn.setMinHeight(60);
		tvTxn.setWidth(220);
		// The label and the count form a single line: label "X" with count "3" shows as "X(3)".
		tvTxn.setText(mData.get("txn_type") + "(" + mData.get("count") + ")");
		tvTxn.setSingleLine(true);
		tvTxn.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		
		tvAmount = new TextView(mContext);
		tvAmount.setText(mData.get("amount"));
		tvAmount.setTextSize(15);
		tvAmount.setMinHeight(60);
		tvAmount.setPadding(10, 10, 10, 10);
		tvAmount.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		tr.addView(tvTxn);
		tr.addView(tvAmount);

		tl.addView(tr);
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(0, 5, 0, 0);
		addView(tl,lp);
		
		

	} // Constructor

	/**
	 * Refreshes only the text of the existing views; nothing is rebuilt or re-added.
	 */
	public void populate(cls_datatable.cls_datarow data) {

		tvTxn.setText(data.get("txn_type") + "(" + data.get("count") + ")");
		tvAmount.setText(data.get("amount"));

	} // populate
}
