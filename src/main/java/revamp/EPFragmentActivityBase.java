/*
 * Does the same job as the plain activity base but for FragmentActivity hosts: the multi_language
 * setting is reapplied each time the inflater asks the activity to create a view.
 */
package revamp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

public class EPFragmentActivityBase extends FragmentActivity {
    final String TAG="INFO_LOG";

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        cls_Utils.changeLanguage(cls_variable.retrieveSetupSettingValue("multi_language"),this);
        return super.onCreateView(parent, name, context, attrs);
    }
}
