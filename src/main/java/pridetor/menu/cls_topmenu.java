/*
 * Top menu whose title is one text item, created and added to the left panel on the first setTitle
 * call and only relabeled afterwards.
 */
package pridetor.menu;

import android.content.Context;

import lanlelio.cls_splash;

public class cls_topmenu extends cls_menu {
	
	private cls_menu_item title;

	public cls_topmenu(Context context) throws Exception {
		super(context, cls_menu_style.TOP_MENU);
	}
	
	public void setTitle(String strTitle) {
		if (title == null) {
			title = new cls_menu_item(_context);
			title.addText(strTitle);
			addMenuItem(title);
		} else {
			title.editText(strTitle);
		}
		// Other values keep the 14 sp size set by addText.
		switch (cls_splash.xfactor) {
        case 2:  { title.setTextSize(30); }
        break;
        case 3:  { title.setTextSize(20); }
        break;
		}
	}
}
