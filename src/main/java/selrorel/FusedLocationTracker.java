package selrorel;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import beldetix.cls_variable;

import torsalio.ILocationListener;

/**
 * Keeps the phone's position for the main menu (one shared instance, built for the activity that
 * listens). Tracking runs only while the setup setting ep_gps_on is "1": each fix goes to the
 * listener and, when the setup setting ep_gps_http names a tracking server, to that server
 * (GPSUtils.sendGPSLocation reads EP_GPS_HTTP). While tracking is on, a switched-off GPS provider
 * is reported to the listener, and later provider changes open DialogActivity.
 */
public class FusedLocationTracker implements LocationListener {

    private static final String TAG = "FusedLocationTracker";
    private static final long UPDATE_INTERVAL = 5 * 60 * 1000;

    /**
     * The tracking server's address, taken from the setup setting ep_gps_http; empty means fixes
     * are not sent.
     */
    public static String EP_GPS_HTTP = "";

    private static FusedLocationTracker instance = null;

    private final Context context;
    private final ILocationListener listener;
    private final LocationManager locationManager;
    private boolean isTrackingOn = false;
    private boolean isReceiverRegistered = false;

    private final BroadcastReceiver providerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            if (isTrackingOn && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                GPSUtils.showLocationAlertDialogActivity(ctx);
            }
        }
    };

    private FusedLocationTracker(Context ctx) {
        context = ctx;
        listener = (ILocationListener) ctx;
        locationManager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
        reloadSettings();
    }

    /**
     * A new activity replaces the instance, so callbacks go to the activity now showing.
     */
    public static FusedLocationTracker getInstance(Context ctx) {
        if (instance == null || instance.context != ctx) {
            if (instance != null) {
                instance.removeLocationUpdates();
                instance.unregisterBroadcastReceiver();
            }
            instance = new FusedLocationTracker(ctx);
        }
        return instance;
    }

    public void reloadSettings() {
        isTrackingOn = "1".equals(cls_variable.retrieveSetupSettingValue("ep_gps_on"));
        EP_GPS_HTTP = cls_variable.retrieveSetupSettingValue("ep_gps_http");
    }

    @SuppressLint("MissingPermission")
    public void startLocationUpdates() {
        if (!isTrackingOn || locationManager == null) {
            return;
        }
        if (!isReceiverRegistered) {
            context.registerReceiver(providerReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            isReceiverRegistered = true;
        }
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            listener.onNotifyGPSProviderDisabled();
        }
        try {
            // Not the passive provider: it hands on the other providers' fixes, so each would come twice.
            for (String provider : locationManager.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider))
                    locationManager.requestLocationUpdates(provider, UPDATE_INTERVAL, 0, this, Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            Log.d(TAG, "startLocationUpdates: " + e.getMessage());
        }
    }

    public void removeLocationUpdates() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public void unregisterBroadcastReceiver() {
        if (isReceiverRegistered) {
            context.unregisterReceiver(providerReceiver);
            isReceiverRegistered = false;
        }
    }

    /**
     * Hands the newest last-known fix of any provider (null when there is none) to the listener
     * with the tag it was asked for.
     */
    @SuppressLint("MissingPermission")
    public void getLastLocation(String strTag, ILocationListener lastLocationListener) {
        Location best = null;
        try {
            if (locationManager != null) {
                for (String provider : locationManager.getProviders(true)) {
                    Location location = locationManager.getLastKnownLocation(provider);
                    if (location != null && (best == null || location.getTime() > best.getTime())) {
                        best = location;
                    }
                }
            }
        } catch (SecurityException e) {
            Log.d(TAG, "getLastLocation: " + e.getMessage());
        }
        lastLocationListener.onGetLastLocation(best, strTag);
    }

    @Override
    public void onLocationChanged(Location location) {
        listener.onLocationChanged(location);
        if (!"".equals(EP_GPS_HTTP)) {
            GPSUtils.sendGPSLocation(context, location);
        }
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
