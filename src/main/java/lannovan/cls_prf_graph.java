/*
 * Shows a target figure against an achieved figure as a two-bar chart drawn directly on a canvas.
 * onCreate reads the "Tgt" and "Ach" strings from the launching intent, strips commas, and sorts
 * them into a highest and lowest value plus a flag saying which was the target. The inner view
 * then reads those fields and the same extras in onDraw to scale a 250-pixel plot. The fields must
 * therefore be filled before the view is attached. A renderer and a random dataset are also built
 * for a library bar chart.
 */
package lannovan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ViewAnimator;

import pridetor.cls_dialog;
import pridetor.menu.cls_topmenu;

import ep_next.com.R;

import java.text.DecimalFormat;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.chart.BarChart;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

import revamp.EPActivityBase;

public class cls_prf_graph extends EPActivityBase {
	private cls_topmenu TopMenu;
	Intent myLocalIntent;
	Bundle myBundle;
	private static final int SERIES_NR = 2;

	/**
	 * Set to 1 when the target is strictly greater than the achieved value; otherwise 0, including
	 * when the two are equal.
	 */
	Integer intHTgt = 0;
	/**
	 * intTgt and intAch are filled in onDraw with pixel offsets down from the plot's top line, not
	 * with the figures themselves.
	 */
	Float intTgt;
	Float intAch;
	Float intHighest;
	Float intLowest;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		myLocalIntent = this.getIntent();
		
		try{
			myBundle = myLocalIntent.getExtras();
			TopMenu = new cls_topmenu(this); 
	        TopMenu.setTitle(getString(R.string.tmnu_mst_prf_graph));
			TopMenu.create();
			
			
			// Commas are removed before parsing, so "1,250" reads as 1250. A missing extra or
			// unparsable text throws, and the catch below shows its message instead of the graph.
			if (Double.parseDouble(myBundle.getString("Tgt").replace(",","")) > Double.parseDouble(myBundle.getString("Ach").replace(",",""))){
				intHTgt = 1;
				intHighest = Float.parseFloat(myBundle.getString("Tgt").replace(",",""));
				intLowest = Float.parseFloat(myBundle.getString("Ach").replace(",",""));
			}
			else{
				intHTgt = 0;
				intHighest = Float.parseFloat(myBundle.getString("Ach").replace(",",""));
				intLowest = Float.parseFloat(myBundle.getString("Tgt").replace(",",""));
			}
			
			XYMultipleSeriesRenderer mRenderer = getBarDemoRenderer();
			setChartSettings(mRenderer);
			
			// This chart intent holds random demo data and is not started; the target and
			// achieved values are shown by this activity's own drawn graph below.
			Intent i = ChartFactory.getBarChartIntent(this, getBarDemoDataset(), mRenderer,
			          BarChart.Type.DEFAULT);
			
			GraphThing gt = new GraphThing(this);
			// The graph view is only added after the highest and lowest fields are set, because
			// onDraw reads them.
			setContentView(R.layout.frm_mst_prf_graph);
			ViewAnimator imgResult = (ViewAnimator)findViewById(R.id.imgGraph);
			imgResult.addView(gt);
		}
		catch(Exception ex){
			cls_dialog.Err(this,ex.getMessage());
		}
		
	}
	
	private void setChartSettings(XYMultipleSeriesRenderer renderer) {
	    renderer.setChartTitle("Performance");
	    renderer.setXTitle("x values");
	    renderer.setYTitle("y values");
	    renderer.setXAxisMin(0.5);
	    renderer.setXAxisMax(10.5);
	    renderer.setYAxisMin(0);
	    renderer.setYAxisMax(210);
	  }

	  private XYMultipleSeriesDataset getBarDemoDataset() {
	    XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
	    final int nr = 1;
	    Random r = new Random();
	    // Builds SERIES_NR series with nr values each, one series for each of the two series
	    // renderers added in getBarDemoRenderer.
	    for (int i = 0; i < SERIES_NR; i++) {
	      CategorySeries series = new CategorySeries("Demo series " + (i + 1));
	      for (int k = 0; k < nr; k++) {
	        // nextInt() % 100 lies in -99..99, so each value lies in 1..199 and fits under the Y
	        // maximum of 210 set in setChartSettings.
	        series.add(100 + r.nextInt() % 100);
	        
	      }
	      dataset.addSeries(series.toXYSeries());
	    }
	    return dataset;
	  }

	  public XYMultipleSeriesRenderer getBarDemoRenderer() {
		  
		    XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();
		    renderer.setAxisTitleTextSize(16);
		    renderer.setChartTitleTextSize(20);
		    renderer.setLabelsTextSize(15);
		    renderer.setLegendTextSize(15);
		    renderer.setBackgroundColor(Color.BLACK);
		    renderer.setApplyBackgroundColor(true);
		    // The first series renderer added is red and the second is blue; they are matched to
		    // dataset series by order.
		    renderer.setMargins(new int[] { 20, 30, 15, 0 });
		    SimpleSeriesRenderer r = new SimpleSeriesRenderer();
		    r.setColor(Color.RED);
		    renderer.addSeriesRenderer(r);
		    r = new SimpleSeriesRenderer();
		    r.setColor(Color.BLUE);
		    renderer.addSeriesRenderer(r);
		    return renderer;
		  }
	
	public class GraphThing extends View {
		public GraphThing(Context context) {
			super(context);
			
			//let's give the view a friendly default size
			setMinimumWidth(350);
			setMinimumHeight(400);
			
		}
		

	
		/** Is asked how big we want the view to be */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Both measure specs are ignored, so the view always asks for its suggested minimum
			// size, at least 350 by 400.
			setMeasuredDimension(getSuggestedMinimumWidth(),getSuggestedMinimumHeight());
		}
		
		/** Is asked by the system to draw the view */
		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawColor(Color.TRANSPARENT);
			
			Paint paint = new Paint();
			
			
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			paint.setAntiAlias(true);
			
			// draw the frame
			int intOffset=30;
			
			//Draw main y axis line
			canvas.drawLine(intOffset + 10,intOffset + 50, intOffset + 10, intOffset + 320, paint);
			
			//Draw main x axis line
			canvas.drawLine(intOffset + 10,intOffset + 320, intOffset + 270, intOffset + 320, paint);
			
			DecimalFormat decFormat = new DecimalFormat("###,###.##");
			
			// intValue truncates the fraction, so only the integer digits feed the rounding below.
			String strMax = new Integer(intHighest.intValue()).toString();
			String strMin = new Integer(intLowest.intValue()).toString();
			
			// The scale top is the leading digit plus one, padded with zeros to the length of the
			// integer part. For example, 1250 gives "2" and then "2000", and 950 gives "10" and
			// then "1000".
			String strMaxVal = new Integer(Integer.parseInt(strMax.substring(0,1)) + 1).toString();
			String strMinVal = new Integer(Integer.parseInt(strMin.substring(0,1)) - 1).toString();
			
			// Values of 100 or less always use a fixed scale top of 100. The branch that compares
			// against "0" appends one zero fewer than the other branch.
			if (intHighest > 100){
				if (strMaxVal == "0"){
					Integer iMax = 1;
					while (iMax <= strMax.length() - 2 ) {
						strMaxVal += "0";
						iMax++ ;
					}
				}
				else{
					Integer iMax = 1;
					while (iMax <= strMax.length() - 1 ) {
						strMaxVal += "0";
						iMax++ ;
					}
				}	
			}
			else
				strMaxVal = "100";
			
			// strMinVal is rounded down the same way. For example, 980 gives "8" and then "800".
			if (intLowest > 100){
				if (strMinVal == "0"){
					Integer iMin = 1;
					while (iMin <= strMin.length() - 2 ) {
						strMinVal += "0";
						iMin++ ;
					}
				}else{
					Integer iMin = 1;
					while (iMin <= strMin.length() - 1 ) {
						strMinVal += "0";
						iMin++ ;
					}
				}
				
			}
			paint.setColor(Color.BLACK);
			//Draw +- 5
			canvas.drawLine(intOffset + 5,intOffset + 70, intOffset + 270, intOffset + 70, paint);
			
			// DecimalFormat adds grouping and drops trailing zeros, so 2000 prints as "2,000".
			canvas.drawText(decFormat.format(Double.parseDouble(strMaxVal)),intOffset - 25,intOffset + 72, paint);
			
			//Draw +- 4
			canvas.drawLine(intOffset + 5,(250 / Float.parseFloat(strMaxVal)) * ( (Float.parseFloat(strMaxVal) / 5) * 4) + intOffset+70 , intOffset + 270, (250 / Float.parseFloat(strMaxVal)) * (( Float.parseFloat(strMaxVal) / 5) * 4) + intOffset + 70 , paint);
			// Each label's value is k/5 of the scale top, but it is drawn at the height of the
			// (5-k)/5 line, so labels decrease downward. With a scale top of 2000, 1,600 sits at y
			// 152, 1,200 at y 202, 800 at y 252 and 400 at y 302.
			canvas.drawText(decFormat.format(Double.parseDouble(new Float( (Float.parseFloat(strMaxVal) / 5) * 4).toString() ) ),intOffset - 27,(250 / Float.parseFloat(strMaxVal)) * (( Float.parseFloat(strMaxVal) / 5) * 1) + intOffset + 72, paint);
			
			//Draw +- 3
			canvas.drawLine(intOffset + 5,(250 / Float.parseFloat(strMaxVal)) * ( (Float.parseFloat(strMaxVal) / 5) * 3) + intOffset+70 , intOffset + 270, (250 / Float.parseFloat(strMaxVal)) * (( Float.parseFloat(strMaxVal) / 5) * 3) + intOffset + 70 , paint);
			canvas.drawText(decFormat.format(Double.parseDouble(new Float( (Float.parseFloat(strMaxVal) / 5) * 3).toString() ) ),intOffset - 27,(250 / Float.parseFloat(strMaxVal)) * (( Float.parseFloat(strMaxVal) / 5) * 2) + intOffset + 72, paint);

			
			//Draw +- 2
			canvas.drawLine(intOffset + 5,(250 / Float.parseFloat(strMaxVal)) * ( (Float.parseFloat(strMaxVal) / 5) * 2) + intOffset+70 , intOffset + 270, (250 / Float.parseFloat(strMaxVal)) * (( Float.parseFloat(strMaxVal) / 5) * 2) + intOffset + 70 , paint);
			canvas.drawText(decFormat.format(Double.parseDouble(new Float( (Float.parseFloat(strMaxVal) / 5) * 2).toString() ) ),intOffset - 27,(250 / Float.parseFloat(strMaxVal)) * (( Float.parseFloat(strMaxVal) / 5) * 3) + intOffset + 72, paint);
			
			//Draw +- 1
			canvas.drawLine(intOffset + 5,(250 / Float.parseFloat(strMaxVal)) * ( (Float.parseFloat(strMaxVal) / 5) * 1) + intOffset+70 , intOffset + 270, (250 / Float.parseFloat(strMaxVal)) * (( Float.parseFloat(strMaxVal) / 5) * 1) + intOffset + 70 , paint);
			canvas.drawText(decFormat.format(Double.parseDouble(new Float( (Float.parseFloat(strMaxVal) / 5) * 1).toString() ) ),intOffset - 27,(250 / Float.parseFloat(strMaxVal)) * (( Float.parseFloat(strMaxVal) / 5) * 4) + intOffset + 72, paint);
		
			
			// draw some colored bars (target/actual)
			paint.setColor(Color.RED);
			
			// In both branches the left red bar shows the achieved value and the right blue bar
			// shows the target. Only which of highest or lowest each one uses changes.
			if (intHTgt == 1 ){
				// The offset is scale times (top minus value). With Tgt 1250 and Ach 980, scale
				// 250/2000 = 0.125 gives 127.5. The red bar then spans y 227.5 to 350, a height of
				// 122.5, which equals 980 × 0.125.
				intAch = (250 / Float.parseFloat(strMaxVal)) * (Float.parseFloat(strMaxVal) - intLowest);
				canvas.drawRect(intOffset + 30,intOffset + 70 + Float.valueOf(intAch), intOffset + 70, intOffset + 320, paint);
				paint.setColor(Color.BLUE);
				intTgt = (250 / Float.parseFloat(strMaxVal)) * (Float.parseFloat(strMaxVal) - intHighest);
				canvas.drawRect(intOffset + 90, intOffset + 70 + Float.valueOf(intTgt),intOffset + 130, intOffset + 320, paint);
			}
			else{
				//draw red bar first
				intTgt = (250 / Float.parseFloat(strMaxVal)) * (Float.parseFloat(strMaxVal) - intHighest);
				canvas.drawRect(intOffset + 30,intOffset + 70 + Float.valueOf(intTgt), intOffset + 70, intOffset + 320, paint);
				paint.setColor(Color.BLUE);
				intAch = (250 / Float.parseFloat(strMaxVal)) * (Float.parseFloat(strMaxVal) - intLowest);
				canvas.drawRect(intOffset + 90,intOffset + 70 + Float.valueOf(intAch), intOffset + 130, intOffset + 320, paint);
			}
			
			paint.setColor(Color.BLACK);
			canvas.drawText("",intOffset,intOffset, paint);
			
			// The legend squares match the bar colours: blue for target and red for actual. The
			// legend text shows the extras as given, with their commas.
			paint.setColor(Color.BLUE);
			canvas.drawRect(5, 10, 25, 35, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(getString(R.string.prf_graft_target1) + myBundle.getString("Tgt"), 30, intOffset, paint);
			
			
			paint.setColor(Color.RED);
			canvas.drawRect(5, 40, 25, 65, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(getString(R.string.prf_graft_actual1) + myBundle.getString("Ach"), 30, 55, paint);
			
			
			paint.setColor(Color.BLACK);
			canvas.drawText(getString(R.string.prf_graft_actual2), intOffset + 30, intOffset + 340 , paint);
			// Below each bar its figure is printed without commas, under the matching heading.
			canvas.drawText(myBundle.getString("Ach").replace(",",""), intOffset + 30,intOffset + 355 , paint);
			
			
			paint.setColor(Color.BLACK);
			canvas.drawText(getString(R.string.prf_graft_target2), intOffset + 90, intOffset + 340 , paint);
			canvas.drawText(myBundle.getString("Tgt").replace(",",""), intOffset + 90, intOffset + 355, paint);
			
			paint.setColor(Color.BLACK);
			paint.setTextSize(15);
			canvas.drawText(getString(R.string.prf_graft_performance_chart), intOffset + 70, intOffset + 55, paint);
		}
	}

    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		// The action bar's home item closes this screen. Any other item goes to the base class.
		if (item.getItemId()==android.R.id.home)
		{
			finish();
			return true;
		}else{
			return super.onOptionsItemSelected(item);
		}
	  }

}
