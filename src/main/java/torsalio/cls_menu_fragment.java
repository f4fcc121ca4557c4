/*
 * Supplies a fragment whose view is the frm_dummy layout, inflated with the container for layout
 * parameters but not attached, since the fragment manager adds it.
 */
package torsalio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ep_next.com.R;

import revamp.EPFragmentBase;

public class cls_menu_fragment extends EPFragmentBase
{
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.frm_dummy, container, false);

	}
}
