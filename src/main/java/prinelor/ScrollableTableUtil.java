/*
 * Aligns row heights across paired table rows and builds styled cell TextViews for a scrollable
 * table. matchLayoutHeight writes a target height into child layout params. It calls
 * isTheHeighestLayout to skip the tallest child, and that method measures every child through
 * viewHeight. The TextView factories each build a cell with a background drawable, a resolved text
 * colour, a gravity and fixed padding.
 */
package prinelor;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import ep_next.com.R;

public class ScrollableTableUtil {

    /**
     * Gives height, less the child's top and bottom margins, to one child in each row. In a row
     * with several children that is the first child that is not the tallest; in a single-child row
     * it is that child. For example, height 100 with margins 4 and 6 gives a layout height of 90.
     * Only layout params change, and each isTheHeighestLayout call measures the whole row again.
     */
    public static void matchLayoutHeight(TableRow mTableRow, int height, TableRow matchinTableRow) {

        int mtableRowChildCount = mTableRow.getChildCount();
        TableRow.LayoutParams mLayoutParams;
        // A row with no children also takes this branch, where the loop does nothing.
        if (mTableRow.getChildCount() != 1) {
            for (int x = 0; x < mtableRowChildCount; x++) {
                // getChild view
                View view = mTableRow.getChildAt(x);
                mLayoutParams = (TableRow.LayoutParams) view.getLayoutParams();
                // resize the first child that is not the tallest one
                if (!isTheHeighestLayout(mTableRow, x)) {
                    mLayoutParams.height = height - (mLayoutParams.bottomMargin + mLayoutParams.topMargin);
                    // Stops after one child, so only one view per row is resized.
                    break;
                }
            }
        } else {
            View view = mTableRow.getChildAt(0);
            mLayoutParams = (TableRow.LayoutParams) view.getLayoutParams();
            mLayoutParams.height = height - (mLayoutParams.bottomMargin + mLayoutParams.topMargin);
        }

        /*
            matching layout
         */
        mtableRowChildCount = matchinTableRow.getChildCount();
        // The matching row has no single-child branch: its only child counts as tallest when it
        // measures above zero, so it is left unchanged.
        for (int x = 0; x < mtableRowChildCount; x++) {
            // getChild view
            View view = matchinTableRow.getChildAt(x);
            mLayoutParams = (TableRow.LayoutParams) view.getLayoutParams();
            // resize the first child that is not the tallest one
            if (!isTheHeighestLayout(matchinTableRow, x)) {
                mLayoutParams.height = height - (mLayoutParams.bottomMargin + mLayoutParams.topMargin);
                break;
            }
        }
    }

    /**
     * Reports whether the child at layoutPosition is strictly the tallest by natural measured
     * height, with ties kept by the earliest index. With heights 40, 60 and 60, only position 1 is
     * tallest. If every child measures 0, no position is tallest and every call returns false.
     */
    public static boolean isTheHeighestLayout(TableRow mTableRow, int layoutPosition) {
        int tableRowChildCount = mTableRow.getChildCount();
        int heighestViewPosition = -1;
        int heighestOuterViewTotalHeight = 0;
        for (int x = 0; x < tableRowChildCount; x++) {
            // getChild view
            View view = mTableRow.getChildAt(x);
            // get child (layout)totalHeight
            int outerViewTotalHeight = viewHeight(view);

            if (heighestOuterViewTotalHeight < outerViewTotalHeight) {
                heighestViewPosition = x;
                heighestOuterViewTotalHeight = outerViewTotalHeight;
            }
        }

        return (heighestViewPosition == layoutPosition);
    }

    /**
     * Determine the measured height of the view
     *
     * @param view
     * @return The view's height
     */
    public static int viewHeight(View view) {
        // Size 0 is ignored under UNSPECIFIED, so the view reports its natural size; the measure
        // call overwrites the view's measured dimensions until the next layout pass.
        final int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecifiedSpec, unspecifiedSpec);
        return view.getMeasuredHeight();
    }

    /**
     * Width counterpart of viewHeight, with the same measuring side effect.
     */
    public static int viewWidth(View view) {
        final int unspecifiedSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(unspecifiedSpec, unspecifiedSpec);
        return view.getMeasuredWidth();
    }

    /**
     * textColorId must be a colour resource id, resolved through ContextCompat, not a colour
     * value; the padding of 5 is in pixels on every side.
     */
    public static TextView fixColumnBodyTextView(Context ctx, String rowText, int textColorId) {

        TextView mTextView = new TextView(ctx);
        mTextView.setBackgroundResource(R.drawable.sku_table_secondary_header_border);
        mTextView.setText(rowText);
        mTextView.setTextColor(ContextCompat.getColor(ctx, textColorId));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(5, 5, 5, 5);
        return mTextView;
    }

    /**
     * Same cell as the three-argument form, but the caller chooses the background drawable and the
     * gravity.
     */
    public static TextView fixColumnBodyTextView(Context ctx, String rowText,
                                                 int backgroundId,
                                                 int textColorId, int gravity) {

        TextView mTextView = new TextView(ctx);
        mTextView.setBackgroundResource(backgroundId);
        mTextView.setText(rowText);
        mTextView.setTextColor(ContextCompat.getColor(ctx, textColorId));
        mTextView.setGravity(gravity);
        mTextView.setPadding(5, 5, 5, 5);
        return mTextView;
    }

    /**
     * Differs from the three-argument fixColumnBodyTextView only in its full-border drawable.
     */
    public static TextView fixColumnBodyFullBorderTextView(Context ctx, String rowText,
                                                           int textColorId) {

        TextView mTextView = new TextView(ctx);
        mTextView.setBackgroundResource(R.drawable.sku_table_secondary_header_full_border);
        mTextView.setText(rowText);
        mTextView.setTextColor(ContextCompat.getColor(ctx, textColorId));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(5, 5, 5, 5);
        return mTextView;
    }

    public static TextView fixColumnBodyTextViewUnderline(Context ctx, String rowText,
                                                          int backgroundId,
                                                          int textColorId, int gravity) {

        SpannableString content = new SpannableString(rowText);
        // The span runs from 0 to the full length, so every character is underlined.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        TextView mTextView = new TextView(ctx);
        mTextView.setBackgroundResource(backgroundId);
        mTextView.setText(content);
        mTextView.setTextColor(ContextCompat.getColor(ctx, textColorId));
        mTextView.setGravity(gravity);
        mTextView.setPadding(5, 5, 5, 5);
        return mTextView;
    }

    /**
     * Underlined cell with the left-side-border drawable and centred text.
     */
    public static TextView fixColumnBodyTextViewUnderline(Context ctx, String rowText, int textColorId) {

        SpannableString content = new SpannableString(rowText);
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        TextView mTextView = new TextView(ctx);
        mTextView.setBackgroundResource(R.drawable.left_side_border_only);
        mTextView.setText(content);
        mTextView.setTextColor(ContextCompat.getColor(ctx, textColorId));
        mTextView.setGravity(Gravity.CENTER);
        mTextView.setPadding(5, 5, 5, 5);
        return mTextView;
    }
}
