/*
 * Bottom-anchored menu: construction uses the bottom layout and bottom_menu background, and
 * create() attaches it full width at the screen bottom.
 */
package pridetor.menu;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

public class cls_bottommenu extends cls_menu {
	
	private Activity ac;

	public cls_bottommenu(Context context) throws Exception {
		super(context);
		ac = (Activity)_context;
	}

	@Override
	public void create() {
		ac.addContentView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

}
