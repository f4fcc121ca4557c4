/*
 * Builds a horizontal menu bar from an inflated top or bottom container that holds a left and a
 * right panel, and attaches it to the hosting activity. A constructor computes a screen-size scale
 * and a cls_menu_style. newMenuItem makes item buttons, addMenuItem places them with sizes taken
 * from the style and records them in _menuItem, and removal undoes both. Items read the style of
 * the menu that created them, and create() adds the bar to the content view.
 */
package pridetor.menu;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ep_next.com.R;

import java.util.ArrayList;

public class cls_menu extends LinearLayout {

	protected Context _context;
	protected Activity ac;
	protected RelativeLayout rlContainer;
	protected LinearLayout llLPanel, llRPanel;
	protected LinearLayout.LayoutParams lparams;
	protected cls_menu_style style;
	Configuration config = getResources().getConfiguration();

	/**
	 * Stays 1 for small or undefined screens, and is otherwise 3.0 for normal, 1.8 for large and
	 * 2.0 for extra-large; it multiplies the base paddings and image sizes.
	 */
	private float scale = 1f;

	/**
	 * addMenuItem(item, position) tests only for 0, so any value other than LEFT, not just RIGHT,
	 * selects the right panel.
	 */
	public static int LEFT = 0;
	public static int RIGHT = 1;

	protected ArrayList<cls_menu_item> _menuItem = new ArrayList<cls_menu_item>();

	/**
	 * Type 1 is BOTTOM_MENU, so this builds the bottom layout and keeps the bottom style that init
	 * builds.
	 */
	public cls_menu(Context context) throws Exception {
		super(context);
		init(context, 1);
		setBackgroundDrawable(this.getResources().getDrawable(R.drawable.bottom_menu));
	}

	/**
	 * init always builds a bottom style; it is then replaced by one for MenuType, which gives top
	 * menus their own values.
	 */
	public cls_menu(Context context, int MenuType) throws Exception {
		super(context);
		
		Configuration config = getResources().getConfiguration();
		int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
	        scale = 3.0f;  

	    if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
	        scale = 1.8f;  

	    if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
	        scale = 2.0f;
		
		init(context, MenuType);
		style = new cls_menu_style(scale, MenuType);
		setBackgroundDrawable(this.getResources().getDrawable(style.MStyle.Background));
	}
	
	/**
	 * The Activity cast throws ClassCastException for any other kind of context. Inflating with no
	 * parent drops the XML root's layout_ attributes, so addView gives the container default
	 * LinearLayout params.
	 */
	private void init(Context context, int MenuType) {
		
		_context = context;
		ac = (Activity)_context;
		
		Configuration config = getResources().getConfiguration();
		int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		
		if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
	        scale = 3.0f;  

	    if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
	        scale = 1.8f;  

	    if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
	        scale = 2.0f;
	    
		LayoutInflater inflater = ac.getLayoutInflater();
		
		if (MenuType == cls_menu_style.BOTTOM_MENU) {
			rlContainer = (RelativeLayout) inflater.inflate(R.layout.frm_bottommenu, null);
		} else {
			rlContainer = (RelativeLayout) inflater.inflate(R.layout.frm_topmenu, null);
		}
		
		// Both layouts must contain these ids, because addMenuItem uses the panels without null
		// checks.
		llLPanel = (LinearLayout)rlContainer.findViewById(R.id.menu_lpanel);
		llRPanel = (LinearLayout)rlContainer.findViewById(R.id.menu_rpanel);
		
		style = new cls_menu_style(scale, 1);
		
		addView(rlContainer);
	}

	/**
	 * Image items get a fixed size. For example, a bottom item on a normal screen is 22 × 3.0 = 66
	 * px square, with margins 9, 15, 9, 6. This overload always places items in the left panel.
	 */
	public void addMenuItem(cls_menu_item MenuItem) {
		_menuItem.add(MenuItem);
		if (MenuItem.isText == true) {
			lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			lparams = new LinearLayout.LayoutParams(style.MIStyle.ImageWidth, style.MIStyle.ImageHeight);
		}
		lparams.setMargins(style.MIStyle.LPadding, style.MIStyle.TPadding, style.MIStyle.RPadding, style.MIStyle.BPadding);
		llLPanel.addView(MenuItem, lparams);
	}

	public void addMenuItem(cls_menu_item MenuItem, int position) {
		_menuItem.add(MenuItem);
		if (MenuItem.isText == true) {
			lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			lparams = new LinearLayout.LayoutParams(style.MIStyle.ImageWidth, style.MIStyle.ImageHeight);
		}
		lparams.setMargins(style.MIStyle.LPadding, style.MIStyle.TPadding, style.MIStyle.RPadding, style.MIStyle.BPadding);

		if (position == 0) {
			llLPanel.addView(MenuItem, lparams);
		} else {
			llRPanel.addView(MenuItem, lparams);
		}
	}

	public void addMenuItems(cls_menu_item[] MenuItem) {
		for (cls_menu_item menu_item : MenuItem) {
			addMenuItem(menu_item);
		}
	}

	public void addMenuItems(cls_menu_item[] MenuItem, int position) {
		for (cls_menu_item menu_item : MenuItem) {
			addMenuItem(menu_item, position);
		}
	}

	/**
	 * removeView ignores a view that is not its child, so removing from both panels works without
	 * knowing which side holds the item.
	 */
	public void removeMenuItem(cls_menu_item MenuItem) {
		_menuItem.remove(MenuItem);
		llLPanel.removeView(MenuItem);
		llRPanel.removeView(MenuItem);
	}

	public void removeMenuItems(cls_menu_item[] MenuItem) {
		for (cls_menu_item menu_item : MenuItem) {
			removeMenuItem(menu_item);
		}
	}

	public void removeAllMenuItems() {
		// iterate over a copy, removeMenuItem modifies _menuItem
		for (cls_menu_item menu_item : new ArrayList<cls_menu_item>(_menuItem)) {
			removeMenuItem(menu_item);
		}
	}

	public cls_menu_item newMenuItem(String strLabel) {
		cls_menu_item menuItem = new cls_menu_item(_context);
		menuItem.addText(strLabel);
		return menuItem;
	}

	public cls_menu_item newMenuItem(int intResourceId) {
		cls_menu_item menuItem = new cls_menu_item(_context);
		menuItem.addImage(intResourceId);
		return menuItem;
	}

	/**
	 * Height and gravity come from the style, so the bar wraps its content at the top or the
	 * bottom. A view can have only one parent, so call this once.
	 */
	public void create() { 
		
		ac.addContentView(this, new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, style.MStyle.Height, style.MStyle.Gravity));
	}

	/**
	 * Being a non-static inner class, each item reads the style of the menu that created it.
	 */
	public class cls_menu_item extends Button {

		protected Context _context;
		public boolean isText = false;
		public boolean isButton = false;

		public cls_menu_item(Context context) {
			super(context);
			
			
			// This rewrites the enclosing menu's scale, but the style is already built, so the
			// sizes do not change.
			Configuration config = getResources().getConfiguration();
			int screenSize = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
			
			if(screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
		        scale = 3.0f;  

		    if(screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
		        scale = 1.8f;  

		    if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		        scale = 2.0f;
			
			_context = context;
			
		}

		/**
		 * The text size is a fixed 14 sp rather than the style's FontSize, and the background is
		 * fully transparent.
		 */
		public void addText(String strLabel) {
			isText = true;
			setText(strLabel);
			setPadding(style.MIStyle.LPadding, style.MIStyle.TPadding, style.MIStyle.RPadding, style.MIStyle.BPadding);
			setTextColor(style.MIStyle.ForegroundColor);
			setTextSize(14);		// sp size	
			setGravity(Gravity.CENTER_HORIZONTAL);	
			setBackgroundColor(0x00000000);
		}

		public void editText(String strLabel) {
			setText(strLabel);
		}

		public void addImage(int intResourceId) {
			isButton = true;
			setBackgroundResource(intResourceId);
		}
		
		public void disable() {
			setEnabled(false);
			setClickable(false);
			setTextColor(style.MIStyle.DeactiveForegroundColor);
		}
		
		public void enable() {
			setEnabled(true);
			setClickable(true);
			setTextColor(style.MIStyle.ForegroundColor);
		}
		
		public void hide() {
			setVisibility(GONE);
		}
		
		public void show() {
			setVisibility(VISIBLE);
		}
	}
}
