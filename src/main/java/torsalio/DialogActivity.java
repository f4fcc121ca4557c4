package torsalio;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import ep_next.com.R;

import revamp.EPActivityBase;

/**
 * Shows an alert over whatever screen is open when a background part needs the user; it is
 * started with the extra "type". "GPS" (from selrorel.GPSUtils) asks the user to switch location
 * on and opens the location settings. The activity closes with the dialog.
 */
public class DialogActivity extends EPActivityBase {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra("type");
		if ("GPS".equals(type)) {
			new AlertDialog.Builder(this)
					.setTitle(R.string.enableSettings)
					.setMessage(R.string.settingMessage)
					.setCancelable(false)
					.setPositiveButton(R.string.gotoSettings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
							finish();
						}
					})
					.setNegativeButton(R.string.mnu_cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							finish();
						}
					}).show();
		} else {
			finish();
		}
	}
}
