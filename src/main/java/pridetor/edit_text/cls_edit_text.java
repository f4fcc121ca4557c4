/*
 * Composes a text field with a row of buttons on its right. The constructor inflates
 * frm_edit_text, keeps its EditText and right-hand panel, and adds the inflated layout to this
 * view. newButton makes a detached cls_button holding either a bold caption or an image scaled to
 * 40 by 40 dp. add places a button in the panel and records it in btn, and the remove methods take
 * it out of both. Sizes are converted from dp to pixels with the display density held in scale,
 * and button colors and font size come from cls_edit_text_style.
 */
package pridetor.edit_text;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ep_next.com.R;

import java.util.ArrayList;

public class cls_edit_text extends LinearLayout
{
	private Context ctx;
	private EditText et;
	private ArrayList<cls_button> btn = new ArrayList<cls_button>();
	private LinearLayout llRPanel;
	private RelativeLayout rlContainer;
	
	/**
	 * Field initializers run after super() returns, so getContext() is available here; density
	 * converts dp to pixels, so 10 dp is 20 px at density 2.0.
	 */
	private float scale = getContext().getResources().getDisplayMetrics().density;
	
	public cls_edit_text(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		ctx = context;
		
		// The context must be an Activity for this cast; with a null parent, layout attributes on
		// the inflated root are ignored, and addView below gives it default ones.
		rlContainer = (RelativeLayout)((Activity)context).getLayoutInflater().inflate(R.layout.frm_edit_text, null);
		
		llRPanel = (LinearLayout)rlContainer.findViewById(R.id.et_rpanel);
		
		et = (EditText)rlContainer.findViewById(R.id.et_et);
        
        et.setTextColor(getResources().getColor(R.color.black));
        
        
        addView(rlContainer);
        
        this.setPadding((int)(10*scale), 0, (int)(10*scale), (int)(1*scale));
        this.setGravity(Gravity.CENTER_VERTICAL);
		
	}
	
	public void create()
	{
	}
	
	public void add(cls_button objButton, Integer intLPadding)
	{
		this.add(objButton);
	}
	
	public void add(cls_button objButton)
	{
		btn.add(objButton);
		
		// The 5 px left margin is not scaled by density, unlike the paddings.
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		p.setMargins(5, 0, 0, 0);
		
		llRPanel.addView(objButton, p);
	}
	
	/**
	 * Only records the buttons in btn; unlike add, it does not attach them to llRPanel.
	 */
	public void addButtons(cls_button[] objButton)
	{
		for(cls_button b : objButton)
		{
			btn.add(b);
		}
	}
	
	public void removeButton(cls_button objButton)
	{
		btn.remove(objButton);
		
		// Buttons are added to llRPanel, so removal is called on that panel.
		llRPanel.removeView(objButton);
	}
	
	public void removeButtons(cls_button[] objButton)
	{
		for(cls_button b : objButton)
		{
			btn.remove(b);
			
			llRPanel.removeView(b);
		}
	}
	
	public void removeAllButtons()
	{
		// Iterates over a copy, because removing from btn while iterating over it directly would
		// throw ConcurrentModificationException.
		for(cls_button b : new ArrayList<cls_button>(btn))
		{
			btn.remove(b);
			
			llRPanel.removeView(b);
		}
	}
	
	/**
	 * Returns a button that is not yet attached anywhere; pass it to add to show it in the panel.
	 */
	public cls_button newButton(String strCaption)
	{
		cls_button b = new cls_button(ctx);
		b.addText(strCaption);
		b.setGravity(Gravity.CENTER);
		
		return b;
	}
	
	public cls_button newButton(int objImage)
	{
		cls_button b = new cls_button(ctx);
		b.addImage(objImage);
		b.setGravity(Gravity.CENTER);
		
		return b;
	}
	
	/**
	 * Non-static inner class so it can use the outer scale; it shows whatever addText or addImage
	 * put into it, and show, hide, enable, disable and setOnClickListener act only on those inner
	 * views.
	 */
	public class cls_button extends LinearLayout
	{
		/**
		 * Button size in dp; at density 2.0 each becomes 80 px.
		 */
		public static final int WIDTH = 40;
		public static final int HEIGHT = 40;
		
		private Context ctx;
		private ImageView iv;
		private TextView tv;
		
		public cls_button(Context context)
		{
			super(context);
			
			ctx = context;
		}
		
		public void addText(String strCaption)
		{
			tv = new TextView(ctx);
			tv.setText(strCaption);
			tv.setPadding((int)(cls_edit_text_style.Button.LPadding * scale), (int)(cls_edit_text_style.Button.TPadding * scale), (int)(cls_edit_text_style.Button.RPadding * scale), (int)(cls_edit_text_style.Button.BPadding * scale));
	        tv.setTextColor(cls_edit_text_style.Button.ForegroundColor);
	        tv.setTextSize(cls_edit_text_style.Button.FontSize);
	        tv.setGravity(cls_edit_text_style.Button.Gravity);
	        // WIDTH and HEIGHT are both 40, so the caption view is a 40 dp square.
	        tv.setHeight((int)(WIDTH * scale));
	        tv.setWidth((int)(HEIGHT * scale));
	        
	        tv.setTypeface(Typeface.DEFAULT_BOLD);
	        
	        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	        p.setMargins(0, 0, 0, 0);
	        
	        this.addView(tv, p);
		}
		
		public void addImage(int objImage)
		{
			iv = new ImageView(ctx);
			
			Bitmap bitmapOrg = BitmapFactory.decodeResource(getResources(), objImage);

			int width = bitmapOrg.getWidth();
			int height = bitmapOrg.getHeight();
			
			// Uses the pixel size so the scale factor maps the bitmap to WIDTH by HEIGHT dp; for
			// a 60px-wide image at density 2.0 the factor is 80 /
			// 60.
			float originalWidth = width;
			float originalHeight = height;
			
			float scaleWidth = (WIDTH * scale) / originalWidth;
			float scaleHeight = (HEIGHT * scale) / originalHeight;
			
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			
			Bitmap resizedBitmap;
			
			// this image is kept at its original size
			if(objImage == R.drawable.ic_menu_more)
				resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height,null, true);
			else
				resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height,matrix, true);
			
			BitmapDrawable bmd = new BitmapDrawable(resizedBitmap);

			iv.setImageDrawable(bmd);
			
			iv.setPadding(0, 0, 0, 0);
			// CENTER draws the already resized bitmap at its own size without scaling it again.
			iv.setScaleType(ImageView.ScaleType.CENTER);
			
			this.addView(iv);
		}
		
		public void show()
		{
			if(iv != null)
				iv.setVisibility(View.VISIBLE);
			if(tv != null)
				tv.setVisibility(View.VISIBLE);
		}
		
		public void hide()
		{
			// GONE rather than INVISIBLE, so hidden views take no space in the layout.
			if(iv != null)
				iv.setVisibility(View.GONE);
			if(tv != null)
				tv.setVisibility(View.GONE);
		}
		
		public void disable()
		{
		
			this.setClickable(false);
			
			// An alpha of 100 out of 255 leaves the image at about 39% opacity; enable restores
			// 255.
			if(iv != null)
				iv.setAlpha(100);
			if(iv != null)
				iv.setEnabled(false);
			// A disabled view does not invoke its click listener, and the listeners live on these
			// inner views, so this stops the button from reacting.
			if(tv != null)
				tv.setEnabled(false);
			if(tv != null)
				tv.setTextColor(Color.DKGRAY);
			
		}
		
		public void enable()
		{
			this.setClickable(true);
			
			if(iv != null)
				iv.setAlpha(255);
			if(iv != null)
				iv.setEnabled(true);
			if(tv != null)
				tv.setEnabled(true);
			
			if(tv != null)
				tv.setTextColor(cls_edit_text_style.Button.ForegroundColor);
					
		}
		
		/**
		 * The listener goes to whichever inner views exist at the time, so call this after addText
		 * or addImage; if called before either, it is dropped.
		 */
		@Override
		public void setOnClickListener(View.OnClickListener listener)
		{
			// clicks are handled by the inner image or text view
			if(iv != null)
				iv.setOnClickListener(listener);
			if(tv != null)
				tv.setOnClickListener(listener);
		}
	}
	
	/**
	 * Style constants; addText and enable read Button's paddings, font size in sp, color and
	 * gravity.
	 */
	class cls_edit_text_style
	{
		public static final int Background = R.drawable.home_field;
		public static final int LPadding = 10;
		public static final int RPadding = 10;
		
		class Button
		{
			public static final int Background = R.drawable.gradient2;
			public static final int LPadding = 0;
			public static final int TPadding = 0;
			public static final int RPadding = 0;
			public static final int BPadding = 0;
			public static final int FontSize = 24;
			public static final int ForegroundColor = Color.WHITE;
			public static final int DeactiveForegroundColor = Color.DKGRAY;
			public static final int Gravity = android.view.Gravity.CENTER_HORIZONTAL;
			
		}
		
		class TextView
		{
			public static final int ForegoundColor = Color.WHITE;
			public static final int Width = LinearLayout.LayoutParams.WRAP_CONTENT;
			public static final int Height = LinearLayout.LayoutParams.WRAP_CONTENT;
			public static final int Gravity = android.view.Gravity.BOTTOM;
			
		}
	}

	/**
	 * Exposes the inflated EditText so callers can read or set its text and listeners.
	 */
	public EditText getEditText()
	{
		return et;
	}
}
