/*
 * Vertical scroll view that copies its vertical offset to one optional partner scroll view each
 * time it scrolls.
 */
package ralvalio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class EPTableVerticalScrollView extends ScrollView {
    private EPTableVerticalScrollView matchingVScrollPartner;

    public EPTableVerticalScrollView(Context context) {
        super(context);
    }

    public EPTableVerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTag(String key) {
        super.setTag(key);
    }

    public void setMatchingScrollView(EPTableVerticalScrollView matchingVScroll) {
        this.matchingVScrollPartner = matchingVScroll;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        String key = (String) getTag();

        // Keep the partner scroll view at the same vertical position
        if (matchingVScrollPartner != null) {
            // x is fixed at 0. Because scrollTo reports a change only when the position moves, two
            // views set as each other's partner settle after one echo.
            matchingVScrollPartner.scrollTo(0, t);
        }
    }


}
