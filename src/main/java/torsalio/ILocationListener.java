package torsalio;

import android.location.Location;

import com.google.android.gms.common.ConnectionResult;

/**
 * Told by selrorel.FusedLocationTracker about new fixes, a requested last fix (with the tag it
 * was asked for, e.g. "END"), a failed connection and a switched-off GPS provider.
 */
public interface ILocationListener {

	void onLocationChanged(Location location);

	void onGetLastLocation(Location location, String strTag);

	void onNotifyConnectionFailed(ConnectionResult connectionResult);

	void onNotifyGPSProviderDisabled();
}
