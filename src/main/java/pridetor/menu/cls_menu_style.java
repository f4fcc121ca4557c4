/*
 * Turns one of two sets of base constants, top or bottom, into concrete pixel sizes, colors and
 * gravities for a menu and its items. A constructor stores a scale factor and calls setStyle.
 * setStyle multiplies the base paddings, font size and image sizes by that factor and copies
 * colors and gravities unchanged into the mutable MStyle and MIStyle holders, which cls_menu
 * reads. setStyle reads only the private *Setting classes; the public MenuItem and Menu constants
 * are not used by it.
 */
package pridetor.menu;

import android.app.ActionBar;
import android.graphics.Color;

import ep_next.com.R;

public class cls_menu_style {
	
	/**
	 * The constructor without a scale leaves this at 1, so the values equal the base constants.
	 */
	private float Scale = 1;
	/**
	 * setStyle treats any value other than TOP_MENU as bottom, while cls_menu.init treats any
	 * value other than BOTTOM_MENU as top, so only these two values give a layout and style that
	 * match.
	 */
	public static final int BOTTOM_MENU = 1;
	public static final int TOP_MENU = 0;

	public MenuStyle MStyle;
	public class MenuStyle {

		/**
		 * Either a scaled pixel size or a negative layout constant that is kept unscaled.
		 */
		public int Height;
		public int Width;
		public int Background;
		public int Gravity;

	}

	public MenuItemStyle MIStyle;
	public class MenuItemStyle {

		public int ForegroundColor;
		public int DeactiveForegroundColor;
		/**
		 * This is scaled here, but cls_menu_item.addText sets a fixed 14 sp text size instead.
		 */
		public int FontSize;
		public int ImageHeight;
		public int ImageWidth;

		public int TPadding;
		public int RPadding;
		public int BPadding;
		public int LPadding;

		/**
		 * setStyle never assigns this, so it stays 0.
		 */
		public int OnClickColor;
		public int Gravity;
	}
	
	public class MenuItem {
		public static final int TopMenuItemLPadding = 5;
		public static final int TopMenuItemTPadding = 2;
		public static final int TopMenuItemBPadding = 2;

		public static final int LPadding = 3;
		public static final int TPadding = 2;
		public static final int RPadding = 3;
		public static final int BPadding = 2;

		public static final int ForegroundColor = Color.BLACK;
		public static final int DeactiveForegroundColor = Color.DKGRAY;
		public static final int FontSize = 14;
		public static final int Gravity = android.view.Gravity.CENTER_HORIZONTAL;
	}
	
	public class Menu {
		public static final int Height = ActionBar.LayoutParams.WRAP_CONTENT;
		public static final int Width = ActionBar.LayoutParams.WRAP_CONTENT;
		public static final int Background = R.drawable.bottom_menu;
		public static final int Gravity = android.view.Gravity.BOTTOM;
	}
	
	/*
	 * Constructors
	 */
	public cls_menu_style(float scale, int MenuType) {
		Scale = scale;
		MStyle = new MenuStyle();
		MIStyle = new MenuItemStyle();
		setStyle(MenuType);
	}

	public cls_menu_style(int MenuType) {
		MStyle = new MenuStyle();
		MIStyle = new MenuItemStyle();
		setStyle(MenuType);
	}

	/**
	 * The int cast truncates scaled values. For example, a bottom menu on a large screen (1.8)
	 * gets paddings 5, 9, 5, 3 from 3, 5, 3, 2 and 39 px images from 22. A top menu on a normal
	 * screen (3.0) gets paddings 15, 6, 15, 6, 54 px images and font size 48.
	 */
	public void setStyle(int MenuType) {
		if (MenuType == cls_menu_style.TOP_MENU) {
			MStyle.Background = TopMenuSetting.Background;
			// Height and Width are WRAP_CONTENT (-2); scaling by 3.0 would give -6, which is not a
			// valid layout constant, so negative layout constants are kept unscaled.
			MStyle.Height = TopMenuSetting.Height < 0 ? TopMenuSetting.Height : (int)(Scale * TopMenuSetting.Height);
			MStyle.Width = TopMenuSetting.Width < 0 ? TopMenuSetting.Width : (int)(Scale * TopMenuSetting.Width);
			MStyle.Gravity = TopMenuSetting.Gravity;
			MIStyle.LPadding = (int)(Scale * TopMenuItemSetting.LPadding);
			MIStyle.TPadding = (int)(Scale * TopMenuItemSetting.TPadding);
			MIStyle.RPadding = (int)(Scale * TopMenuItemSetting.RPadding);
			MIStyle.BPadding = (int)(Scale * TopMenuItemSetting.BPadding);
			MIStyle.TPadding = (int)(Scale * TopMenuItemSetting.TPadding);
			MIStyle.BPadding = (int)(Scale * TopMenuItemSetting.BPadding);
			MIStyle.LPadding = (int)(Scale * TopMenuItemSetting.LPadding);
			MIStyle.ForegroundColor = TopMenuItemSetting.ForegroundColor;
			MIStyle.DeactiveForegroundColor = TopMenuItemSetting.DeactiveForegroundColor;
			MIStyle.FontSize = (int)(Scale * TopMenuItemSetting.FontSize);
			MIStyle.Gravity = TopMenuItemSetting.Gravity;
			MIStyle.ImageWidth = (int)(Scale * TopMenuItemSetting.ImageWidth);
			MIStyle.ImageHeight = (int)(Scale * TopMenuItemSetting.ImageHeight);
		} else {
			// Any MenuType other than TOP_MENU, including BOTTOM_MENU, lands here.
			MStyle.Background = BottomMenuSetting.Background;
			// Same rule as the top branch: negative layout constants stay unscaled.
			MStyle.Height = BottomMenuSetting.Height < 0 ? BottomMenuSetting.Height : (int)(Scale * BottomMenuSetting.Height);
			MStyle.Width = BottomMenuSetting.Width < 0 ? BottomMenuSetting.Width : (int)(Scale * BottomMenuSetting.Width);
			MStyle.Gravity = BottomMenuSetting.Gravity;
			MIStyle.LPadding = (int)(Scale * BottomMenuItemSetting.LPadding);
			MIStyle.TPadding = (int)(Scale * BottomMenuItemSetting.TPadding);
			MIStyle.RPadding = (int)(Scale * BottomMenuItemSetting.RPadding);
			MIStyle.BPadding = (int)(Scale * BottomMenuItemSetting.BPadding);
			MIStyle.TPadding = (int)(Scale * BottomMenuItemSetting.TPadding);
			MIStyle.BPadding = (int)(Scale * BottomMenuItemSetting.BPadding);
			MIStyle.LPadding = (int)(Scale * BottomMenuItemSetting.LPadding);
			MIStyle.ForegroundColor = BottomMenuItemSetting.ForegroundColor;
			MIStyle.DeactiveForegroundColor = BottomMenuItemSetting.DeactiveForegroundColor;
			MIStyle.FontSize = (int)(Scale * BottomMenuItemSetting.FontSize);
			MIStyle.Gravity = BottomMenuItemSetting.Gravity;
			MIStyle.ImageWidth = (int)(Scale * BottomMenuItemSetting.ImageWidth);
			MIStyle.ImageHeight = (int)(Scale * BottomMenuItemSetting.ImageHeight);
		}
	}

	/****************************************************************************************************
	 * Final style values
	 * **************************************************************************************************
	 */
	
	private class TopMenuSetting {
		
		/**
		 * These are base values before scaling; the WRAP_CONTENT sizes make the menu bar wrap its
		 * content.
		 */
		public static final int Height = ActionBar.LayoutParams.WRAP_CONTENT;
		public static final int Width = ActionBar.LayoutParams.WRAP_CONTENT;
		public static final int Background = R.drawable.top_menu;
		public static final int Gravity = android.view.Gravity.TOP;
	}
	
	private class TopMenuItemSetting {
		
		/**
		 * Item paddings and image sizes here are unscaled units that setStyle multiplies by Scale.
		 */
		public static final int LPadding = 5;
		public static final int TPadding = 2;
		public static final int RPadding = 5;
		public static final int BPadding = 2;
		
		public static final int ForegroundColor = Color.WHITE;
		/**
		 * This matches the active color, so disable() leaves top menu item text looking unchanged.
		 */
		public static final int DeactiveForegroundColor = Color.WHITE;
		public static final int FontSize = 16;
		public static final int Gravity = android.view.Gravity.CENTER_HORIZONTAL;
		public static final int ImageWidth = 18;
		public static final int ImageHeight = 18;
	}
	
	private class BottomMenuSetting {
		
		/**
		 * Bottom menu counterparts of the top values, anchored with BOTTOM gravity.
		 */
		public static final int Height = ActionBar.LayoutParams.WRAP_CONTENT;
		public static final int Width = ActionBar.LayoutParams.WRAP_CONTENT;
		public static final int Background = R.drawable.bottom_menu;
		public static final int Gravity = android.view.Gravity.BOTTOM;
	}
	
	private class BottomMenuItemSetting {
		
		/**
		 * Here the top padding is larger than the bottom one, unlike the symmetric top menu items.
		 */
		public static final int LPadding = 3;
		public static final int TPadding = 5;
		public static final int RPadding = 3;
		public static final int BPadding = 2;
		
		public static final int ForegroundColor = Color.BLACK;
		/**
		 * Disabled bottom items change from black to dark gray text.
		 */
		public static final int DeactiveForegroundColor = Color.DKGRAY;
		public static final int FontSize = 14;
		public static final int Gravity = android.view.Gravity.CENTER_HORIZONTAL;
		public static final int ImageWidth = 22;
		public static final int ImageHeight = 22;
	}
}
