/*
 * Stand-in for the chart library org.achartengine (no registry serves it): the screen that
 * ChartFactory's chart intents open; it shows the dataset and renderer carried in the intent.
 * Declared in the manifest as org.achartengine.GraphicalActivity, as the library asks.
 */
package org.achartengine;

import android.app.Activity;
import android.os.Bundle;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

public class GraphicalActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XYMultipleSeriesDataset dataset = (XYMultipleSeriesDataset) getIntent().getSerializableExtra(ChartFactory.DATASET);
        XYMultipleSeriesRenderer renderer = (XYMultipleSeriesRenderer) getIntent().getSerializableExtra(ChartFactory.RENDERER);
        if (dataset == null || renderer == null) {
            finish();
            return;
        }
        setTitle(renderer.getChartTitle());
        setContentView(new GraphicalView(this, dataset, renderer, null));
    }
}
