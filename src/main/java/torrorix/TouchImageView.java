/*
 * Image view of a catalog page (layout prd_catalog_img_item) that fits the image to the view and
 * lets the user zoom it with two fingers (1x to 4x) and drag it while zoomed. A one-finger drag
 * on an unzoomed image is left to the parent, so the catalog pager still swipes between pages.
 */
package torrorix;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class TouchImageView extends ImageView
{
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    
    private final Matrix matrix = new Matrix();
    private final PointF last = new PointF();
    private float scale = 1f;
    private float fitScale = 1f;
    private float imageWidth;
    private float imageHeight;
    private ScaleGestureDetector scaleDetector;
    
    public TouchImageView(Context context)
    {
        super(context);
        init(context);
    }
    
    public TouchImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }
    
    private void init(Context context)
    {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener()
        {
            @Override
            public boolean onScale(ScaleGestureDetector detector)
            {
                float factor = detector.getScaleFactor();
                float newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
                factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }
        });
    }
    
    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        fitImage();
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }
    
    /**
     * Scales the image to fit the view and centres it; the zoom starts again at 1x.
     */
    private void fitImage()
    {
        Drawable d = getDrawable();
        if (d == null || matrix == null || getWidth() == 0 || getHeight() == 0
                || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0)
        {
            return;
        }
        fitScale = Math.min((float)getWidth() / d.getIntrinsicWidth(), (float)getHeight() / d.getIntrinsicHeight());
        imageWidth = d.getIntrinsicWidth() * fitScale;
        imageHeight = d.getIntrinsicHeight() * fitScale;
        scale = 1f;
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((getWidth() - imageWidth) / 2f, (getHeight() - imageHeight) / 2f);
        setImageMatrix(matrix);
    }
    
    /**
     * Keeps the zoomed image covering the view: centred on an axis where it is smaller than the
     * view, never showing a gap at an edge where it is larger.
     */
    private void fixTranslation()
    {
        float[] values = new float[9];
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float width = imageWidth * scale;
        float height = imageHeight * scale;
        float dx = fixAxis(transX, getWidth(), width);
        float dy = fixAxis(transY, getHeight(), height);
        matrix.postTranslate(dx, dy);
    }
    
    private static float fixAxis(float trans, float viewSize, float contentSize)
    {
        if (contentSize <= viewSize)
        {
            return (viewSize - contentSize) / 2f - trans;
        }
        if (trans > 0)
        {
            return -trans;
        }
        if (trans < viewSize - contentSize)
        {
            return viewSize - contentSize - trans;
        }
        return 0;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked())
        {
        case MotionEvent.ACTION_DOWN:
            last.set(event.getX(), event.getY());
            // While zoomed the pager must not take the drag.
            getParent().requestDisallowInterceptTouchEvent(scale > MIN_SCALE);
            break;
        case MotionEvent.ACTION_MOVE:
            if (!scaleDetector.isInProgress() && scale > MIN_SCALE)
            {
                matrix.postTranslate(event.getX() - last.x, event.getY() - last.y);
                fixTranslation();
                setImageMatrix(matrix);
            }
            last.set(event.getX(), event.getY());
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        default:
            break;
        }
        return true;
    }
}
