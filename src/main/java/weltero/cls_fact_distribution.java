/*
 * Shows a fragment whose view is the inflated distribution layout. attachToRoot is false because
 * the fragment framework attaches the returned view to its container itself.
 */
package weltero;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ep_next.com.R;

import revamp.EPFragmentBase;

public class cls_fact_distribution extends EPFragmentBase {
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.frm_txn_fact_distribution, container,
        false);
    return view;
  }
}
