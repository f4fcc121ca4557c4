/*
 * Activity that only shows the frm_txn_so_summary layout and has no behavior of its own.
 */
package quavovio;

import android.os.Bundle;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_so_summary extends EPActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.frm_txn_so_summary);

	}
}
