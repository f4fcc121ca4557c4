/*
 * Fragment base that reapplies the multi_language setting to the host activity whenever the
 * fragment builds its view, then defers to the default Fragment behaviour, which supplies no view
 * of its own.
 */
package revamp;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

public class EPFragmentBase extends Fragment {
    final String TAG="INFO_LOG";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        cls_Utils.changeLanguage(cls_variable.retrieveSetupSettingValue("multi_language"),this.getActivity());
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
