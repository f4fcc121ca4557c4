package cor_indexable_listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

/**
 * List view with an index bar down its right edge when fast scroll is on: the bar shows the
 * sections of an adapter that is a SectionIndexer (e.g. "#", "A".."Z"), and touching a section
 * moves the list to that section's first position.
 */
public class IndexableListView extends ListView {

    private boolean blnIndexEnabled = false;
    private final Paint paintText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintBar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fltBarWidth;
    private boolean blnTouchingBar = false;

    public IndexableListView(Context context) {
        super(context);
        init(context);
    }

    public IndexableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        fltBarWidth = 20 * density;
        paintText.setColor(Color.DKGRAY);
        paintText.setTextSize(11 * density);
        paintText.setTextAlign(Paint.Align.CENTER);
        paintBar.setColor(Color.argb(40, 0, 0, 0));
    }

    /** Shows the index bar instead of the platform's fast-scroll thumb. */
    @Override
    public void setFastScrollEnabled(boolean enabled) {
        blnIndexEnabled = enabled;
        invalidate();
    }

    @Override
    public boolean isFastScrollEnabled() {
        return blnIndexEnabled;
    }

    private Object[] getSections() {
        ListAdapter adapter = getAdapter();
        if (blnIndexEnabled && adapter instanceof SectionIndexer) {
            Object[] sections = ((SectionIndexer) adapter).getSections();
            if (sections != null && sections.length > 0) {
                return sections;
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Object[] sections = getSections();
        if (sections == null) {
            return;
        }
        float left = getWidth() - fltBarWidth;
        canvas.drawRect(left, 0, getWidth(), getHeight(), paintBar);
        float step = (float) getHeight() / sections.length;
        for (int i = 0; i < sections.length; i++) {
            canvas.drawText(String.valueOf(sections[i]), left + fltBarWidth / 2,
                    step * i + step / 2 - (paintText.ascent() + paintText.descent()) / 2, paintText);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (getSections() != null && ev.getX() >= getWidth() - fltBarWidth) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object[] sections = getSections();
        if (sections != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (ev.getX() >= getWidth() - fltBarWidth) {
                        blnTouchingBar = true;
                        jumpTo(sections, ev.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (blnTouchingBar) {
                        jumpTo(sections, ev.getY());
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (blnTouchingBar) {
                        blnTouchingBar = false;
                        return true;
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    private void jumpTo(Object[] sections, float y) {
        int section = (int) (y / getHeight() * sections.length);
        section = Math.max(0, Math.min(sections.length - 1, section));
        setSelection(((SectionIndexer) getAdapter()).getPositionForSection(section));
    }
}
