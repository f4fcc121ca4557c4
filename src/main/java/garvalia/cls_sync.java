/*
 * Shows the sync screen layout; an exception while setting it is reported through cls_dialog.Err
 * rather than ending onCreate.
 */
package garvalia;

import android.os.Bundle;

import pridetor.cls_dialog;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_sync extends EPActivityBase {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			this.setContentView(R.layout.frm_mst_sync);

		} catch (Exception ex) {
			cls_dialog.Err(this, ex.getMessage());
		}
	}

}
