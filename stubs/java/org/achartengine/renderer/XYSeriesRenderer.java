/*
 * Stand-in for the chart library org.achartengine (no registry serves it): how a line or bar series
 * is drawn. Only the line width and colour are used by the stand-in's drawing.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import org.achartengine.chart.PointStyle;

public class XYSeriesRenderer extends SimpleSeriesRenderer {
    private float lineWidth = 1;

    public void setPointStyle(PointStyle style) {
    }

    public void setFillPoints(boolean fill) {
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setAnnotationsColor(int color) {
    }

    public void setAnnotationsTextSize(float size) {
    }

    public void setAnnotationsTextAlign(Paint.Align align) {
    }
}
