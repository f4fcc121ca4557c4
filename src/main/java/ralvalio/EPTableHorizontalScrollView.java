/*
 * Horizontal scroll view that copies its horizontal offset to one optional partner and to a list
 * of partners whenever it scrolls, keeping the split table's columns aligned.
 */
package ralvalio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class EPTableHorizontalScrollView extends HorizontalScrollView {
    private EPTableHorizontalScrollView matchingHScrollPartner;
    private List<EPTableHorizontalScrollView> aryListMatchingHScrollPartner = new ArrayList<>();

    public EPTableHorizontalScrollView(Context context) {
        super(context);
    }

    public EPTableHorizontalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public void setTag(String key) {
        super.setTag(key);
    }

    public void setMatchingScrollView(EPTableHorizontalScrollView matchingHScroll) {
        this.matchingHScrollPartner = matchingHScroll;
    }

    /**
     * Stores the list reference itself, replacing the default empty list; it must not be null,
     * because onScrollChanged calls size() on it.
     */
    public void setMatchingScrollView(List<EPTableHorizontalScrollView> matchingHScrollPartner) {
        this.aryListMatchingHScrollPartner = matchingHScrollPartner;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        String key = (String) getTag();

        // Keep the partner scroll views at the same horizontal position
        if (matchingHScrollPartner != null) {
            // Passes 0 for y since only x is synced. View.scrollTo fires onScrollChanged only when
            // the position changes, so views linked to each other stop after one echo.
            matchingHScrollPartner.scrollTo(l, 0);
        }

        if (aryListMatchingHScrollPartner.size() > 0) {
            for (EPTableHorizontalScrollView sbp : aryListMatchingHScrollPartner) {
                sbp.scrollTo(l, 0);
            }
        }
    }
}
