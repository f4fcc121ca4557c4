/*
 * Stand-in for the chart library org.achartengine (no registry serves it): a view that draws the
 * dataset's series as bars or lines (per the combined-chart definitions; bars when there are none)
 * inside the renderer's axis ranges, with the chart title on top.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.chart.CombinedXYChart;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final CombinedXYChart.XYCombinedChartDef[] types;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer,
                         CombinedXYChart.XYCombinedChartDef[] types) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
        this.types = types;
    }

    private boolean isLine(int seriesIndex) {
        if (types != null) {
            for (CombinedXYChart.XYCombinedChartDef def : types) {
                if (def.containsSeries(seriesIndex))
                    return "Line".equals(def.getType());
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        if (renderer.isApplyBackgroundColor())
            canvas.drawColor(renderer.getBackgroundColor());
        float top = 30, bottom = h - 20, left = 40, right = w - 10;
        paint.setColor(Color.BLACK);
        paint.setTextSize(16);
        canvas.drawText(renderer.getChartTitle(), left, 20, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        canvas.drawLine(left, top, left, bottom, paint);
        double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
        double yMin = renderer.getYAxisMin(), yMax = renderer.getYAxisMax();
        if (xMax <= xMin || yMax <= yMin)
            return;
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            if (s < renderer.getSeriesRendererCount()) {
                SimpleSeriesRenderer r = renderer.getSeriesRendererAt(s);
                paint.setColor(r.getColor());
                if (r instanceof XYSeriesRenderer)
                    paint.setStrokeWidth(((XYSeriesRenderer) r).getLineWidth());
            }
            float prevX = -1, prevY = -1;
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = (float) (left + (series.getX(i) - xMin) / (xMax - xMin) * (right - left));
                float y = (float) (bottom - (series.getY(i) - yMin) / (yMax - yMin) * (bottom - top));
                if (isLine(s)) {
                    if (prevX >= 0)
                        canvas.drawLine(prevX, prevY, x, y, paint);
                    canvas.drawCircle(x, y, 3, paint);
                } else {
                    canvas.drawRect(x - 8, y, x + 8, bottom, paint);
                }
                prevX = x;
                prevY = y;
            }
        }
    }
}
