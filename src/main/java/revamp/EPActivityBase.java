/*
 * Base activity that reapplies the stored multi_language setting every time the inflater asks it
 * to create a view, so subclasses build their layouts in the chosen language.
 */
package revamp;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

public class EPActivityBase extends Activity {
    final String TAG="INFO_LOG";

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        cls_Utils.changeLanguage(cls_variable.retrieveSetupSettingValue("multi_language"),this);
        return super.onCreateView(parent, name, context, attrs);
    }
}
