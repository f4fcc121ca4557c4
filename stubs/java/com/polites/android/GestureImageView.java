/*
 * Stand-in for the gesture image view library (com.polites.android.GestureImageView), which no
 * registry serves. It is a plain ImageView with only what the project calls: it is inflated from
 * layouts and shown with setImageResource / setImageBitmap / setImageDrawable (all ImageView's);
 * it has no pinch-zoom.
 */
package com.polites.android;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GestureImageView extends ImageView
{
    public GestureImageView(Context context)
    {
        super(context);
    }

    public GestureImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GestureImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }
}
