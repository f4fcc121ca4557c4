/*
 * Builds a gray, empty text view for a grid column that consumes every touch. Its vertical padding
 * is chosen from the screen density, a few device models and the grid's SCALE and xfactor, with a
 * small fixed padding when the column's style width is 0.
 */
package pridetor.data_grid;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

class cls_spliter2_view extends TextView
{

	public cls_spliter2_view(Context context, cls_datagrid.members_collection mc, int intIndex) 
	{
		super(context);	

		this.setBackgroundColor(Color.DKGRAY);
		this.setBackgroundColor(Color.GRAY);
		
		int TPadding=0;
		
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		// vertical padding is tuned per screen density and device model
		switch (metrics.densityDpi)
		{
		// At medium density the padding is 26 × SCALE × xfactor unless a listed model needs less;
		// with SCALE 2 and xfactor 1 that is 52 px top and bottom.
		case DisplayMetrics.DENSITY_MEDIUM:
			 if (Build.MODEL.equals("GT-P3110") || Build.MODEL.equals("GT-P5100"))
			 {
				 TPadding=mc.SCALE * 18 * mc.xfactor;
			 }
			 else if (Build.MODEL.equals("GT-N7000"))
			 {
				 // samsung galaxy note
				 TPadding=mc.SCALE * 14 * mc.xfactor;
			 }
			 else if (Build.MODEL.equals("GT-P5220"))
			 {
				 // samsung tab3 10.1
				 TPadding=mc.SCALE * 18 * mc.xfactor;
			 }
			 else
			 {
				 TPadding=mc.SCALE * 26 * mc.xfactor;
			 }

			 this.setTextSize(15);
			 break;
			// Any unlisted density falls through to the high-density case, which ignores xfactor.
			default:
			case DisplayMetrics.DENSITY_HIGH:
			 TPadding =mc.SCALE * 13;
			 this.setTextSize(15);
			break;
			case DisplayMetrics.DENSITY_XHIGH:
			 if (Build.MODEL.equals("GT-N7000"))
			 {
				 TPadding =mc.SCALE * 25 * mc.xfactor;
			 	 this.setTextSize(2);
			 }
			 else
			 {
				 TPadding=mc.SCALE * 20 * mc.xfactor;
			 }
			break;
		}
		
		// A zero-width column gets only 3 × SCALE above and below and no side padding.
		if(mc.COLUMN_STYLE.get(intIndex).getWitdh() == 0)
            this.setPadding(0, mc.SCALE * 3, 0, mc.SCALE * 3);
        else
            this.setPadding(1, TPadding, mc.SCALE * 1, TPadding);
		
		this.setText("");
		
	}
	
	/**
	 * Returning true consumes every touch, so the event is not passed on to the parent views.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
    {
        return true;
    }
}
