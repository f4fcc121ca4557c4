/*
 * Shows the message screen in fixed portrait orientation and opens a cls_db connection kept in the
 * DB field. Errors appear in dialogs prefixed with the failing method's name.
 */
package veltano;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import pridetor.cls_dialog;

import dramerio.cls_db;

import ep_next.com.R;

import revamp.EPActivityBase;

public class cls_message extends EPActivityBase
{
	private cls_db DB;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		try 
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.frm_mst_message);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			LoadMessage();
		} 
		catch (Exception ex) 
		{
			cls_dialog.Err(cls_message.this, "cls_mst_message.onCreate:" + ex.getMessage());
		}
	}

	private void LoadMessage() {
		try {
			// Open failures are handled here, so the catch in onCreate sees only layout and
			// orientation errors.
			DB = new cls_db();
			DB.open();
		} catch (Exception ex) {
			cls_dialog.Err(cls_message.this, "cls_mst_message.LoadMessage:"
					+ ex.getMessage());
		}
	}
}
