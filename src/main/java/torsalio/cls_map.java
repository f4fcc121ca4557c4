/*
 * Shows a map of the device's position and lets the user save it as the GPS location of the
 * customer whose code arrives in the "cust_code" extra. Two sources write myLocation:
 * LocationManager updates arriving in onLocationChanged, and the map's my-location listener set in
 * onMapReady after getMapAsync completes. initilizeMap runs from onCreate and onResume; it
 * registers for updates, or offers the location settings screen when the chosen provider is off.
 * The update menu item passes the latest fix to UpdateCustGPSTask, which stores it through
 * cls_mst_cust and reports the result in a dialog.
 */
package torsalio;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ralnoria.cls_mst_cust;

import ep_next.com.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import revamp.EPFragmentActivityBase;

public class cls_map extends EPFragmentActivityBase implements GoogleMap.OnMarkerClickListener, LocationListener, OnMapReadyCallback{

    /**
     * Null until onMapReady delivers it. initilizeMap requests the map only while this is still
     * null.
     */
    private GoogleMap googleMap;
    private LocationManager service;
    private String strCustCode;
    private double dLatitude = 0,dLongtitude = 0;
    private long lngTime = 0;
    /**
     * Latest fix from either source; the update menu item saves whatever this holds at the moment
     * it is tapped.
     */
    private Location myLocation = null;
    /**
     * Kept so the positive button and onPause can dismiss it; null when no prompt is showing.
     */
    private AlertDialog settingsDialog = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {

            setContentView(R.layout.frm_mst_map);
            // Without extras, strCustCode stays null and is passed on as null when saving.
            Intent myLocalIntent = getIntent();
            Bundle myBundle = myLocalIntent.getExtras();

            if (myBundle != null) {
                strCustCode = myBundle.getString("cust_code");
            }

            initilizeMap();

        } catch (Exception e) {
            cls_dialog.Err(this, "cls_map.onCreate:" + e.getMessage());
        }
    }

    private void initilizeMap() {

        service = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(1); // Criteria.ACCURACY_FINE
        criteria.setPowerRequirement(2); // Criteria.POWER_MEDIUM

        // enabledOnly is false, so a disabled provider can be returned; the isProviderEnabled
        // check below covers that case.
        String provider = service.getBestProvider(criteria, false);
        if (provider != null && service.isProviderEnabled(provider)) {
            // Requests updates at most every 60000 ms, and only after 100 m of movement; they
            // arrive in onLocationChanged.
            service.requestLocationUpdates(provider,
                    60000,
                    100,
                    this);
        } else {
            // With no usable provider the user is offered the system location settings screen;
            // Cancel only closes the dialog.
            if (settingsDialog != null) {
                settingsDialog.dismiss();
            }
            settingsDialog = new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.map_gps_enable_settings))
                    .setMessage(getString(R.string.map_gps_turn_on_gps))
                    .setPositiveButton(
                            getString(R.string.map_gps_go_to_settings),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    settingsDialog = null;
                                    Intent myIntent = new Intent(
                                            Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(myIntent);
                                }
                            })
                    .setNegativeButton(getString(R.string.map_gps_cancel),
                            null).create();
            settingsDialog.show();
        }

        try {
            // Once onMapReady has set googleMap, later onResume calls skip the map request.
            if (googleMap == null) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                mapFragment.getMapAsync(this);
            }
        } catch (Exception e) {
            cls_dialog.Err(this, "cls_map.initilizeMap:" + e.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On first launch this follows the call in onCreate, so the provider check and the update
        // request run twice. On return from the settings screen it checks the provider again.
        initilizeMap();
    }

    @Override
    public boolean onMarkerClick(final Marker mark) {

        // Returning false keeps the Maps library's default marker handling, which centres the
        // camera and opens the info window.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.mst_gps_menu, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            case R.id.frm_mnu_gps_update:

                try {

                    if (myLocation != null) {

                        // Uses the fix's own timestamp, formatted in the device's default time
                        // zone as yyyy-MM-dd HH:mm:ss.
                        Date date = new Date(myLocation.getTime());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        // The argument order must match doInBackground: salesman code, customer
                        // code, latitude, longitude, date.
                        new UpdateCustGPSTask(myLocation).execute(cls_variable.getSalesmanCode(), strCustCode, String.valueOf(myLocation.getLatitude()),
                                String.valueOf(myLocation.getLongitude()), sdf.format(date));
                    } else {
                        // No fix from either source yet, so a centred toast is shown instead of
                        // saving.
                        Toast toast = Toast.makeText(cls_map.this, getString(R.string.mnu_update_location_not_found), Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                } catch (Exception ex) {
                    cls_dialog.Err(this, "cls_map.onOptionsItemSelected:" + ex.getMessage());
                }

                return true;
        }
        return super.onOptionsItemSelected(item);

    }

    /**
     * doInBackground only copies its five parameters into fields and returns "DONE". The save
     * itself runs in onPostExecute on the main thread, after the progress dialog is dismissed and
     * before the result dialog is shown.
     */
    class UpdateCustGPSTask extends AsyncTask<String, Void, String> {
        private ProgressDialog dialog;

        private String strSalesrepCode = "", strCustCode = "", strLatitude = "", strLongitude = "", strGPSDate= "";
        private Location location;

        public UpdateCustGPSTask(Location location){
            this.location = location;
        }

        protected void onPreExecute () {
            super.onPreExecute();
            dialog = ProgressDialog.show(cls_map.this, "Updating", "Updating Customer GPS location...");
        }

        @Override
        protected String doInBackground(String... params) {

            strSalesrepCode = params[0];
            strCustCode = params[1];
            strLatitude = params[2];
            strLongitude = params[3];
            strGPSDate = params[4];

            return "DONE";
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            this.dialog.dismiss();

            AlertDialog dialog = new AlertDialog.Builder(cls_map.this)
                    .setTitle("Customer GPS Loaction")
                    .setPositiveButton("OK", null)
                    .create();

            if ("DONE".equals(result)){
                cls_mst_cust objCust = new cls_mst_cust();
                try{
                    // Saves the Location's double coordinates, not the string copies in
                    // strLatitude and strLongitude, together with the formatted date string. An
                    // exception here is printed and reported as a failed update.
                    objCust.SaveCustGPS(strSalesrepCode, strCustCode, location.getLatitude(), location.getLongitude(),strGPSDate);
                    dialog.setMessage("Update location successfully");
                } catch (Exception e) {
                    e.printStackTrace();
                    dialog.setMessage("Failed to update customer location. Please try again later.");
                }
            }else{
                dialog.setMessage("Failed to update customer location. Please try again later.");
            }

            dialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (service != null) {
            service.removeUpdates(this);
        }
        // The settings prompt is closed when the activity pauses. onResume calls initilizeMap,
        // which builds it again if the provider is still off.
        if (settingsDialog != null && settingsDialog.isShowing()) {
            settingsDialog.dismiss();
            settingsDialog = null;
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // Unlike the map listener, this path does not clear the map first, so each fix adds
        // another "You are here" marker at zoom 12.
        this.myLocation = location;

        if (googleMap == null) {
            return;
        }

        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).zoom(12).build();

        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

        MarkerOptions marker = new MarkerOptions().position(
                new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).title("You are here");

        googleMap.addMarker(marker);
    }

    /**
     * Provider on/off events are ignored here; the provider state is only checked again in
     * initilizeMap.
     */
    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onMapReady(GoogleMap googleMapRet) {

        googleMap = googleMapRet;

        if (googleMapRet != null) {

            googleMapRet.setMyLocationEnabled(true);
            googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location arg0) {

                    // A fix with the same latitude and longitude as the stored one is skipped, so
                    // a device that has not moved causes no redraw. A null fix is still stored,
                    // but nothing is drawn.
                    if(arg0 != null && myLocation != null) {
                        if (arg0.getLatitude() == myLocation.getLatitude() && arg0.getLongitude() == myLocation.getLongitude()) {
                            return;
                        }
                    }

                    myLocation = arg0;

                    if(myLocation != null) {

                        // Clearing first leaves a single marker for this source on each update.
                        googleMap.clear();

                        Log.d("SOPHIA", "setOnMyLocationChangeListener, location="+ myLocation.toString());

                        CameraPosition cameraPosition = new CameraPosition.Builder().target(
                                new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).zoom(12).build();
                        googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));

                        MarkerOptions marker = new MarkerOptions().position(
                                new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).title("You are here");
                        googleMap.addMarker(marker);
                    }
                }
            });

            // Seeds myLocation from the map's current position, which can be null before the layer
            // has a fix. This replaces any fix already stored by onLocationChanged.
            myLocation = googleMap.getMyLocation();
            if (myLocation != null) {
                googleMap.clear();
                CameraPosition cameraPosition = new CameraPosition.Builder().target(
                        new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).zoom(12).build();
                googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                MarkerOptions marker = new MarkerOptions().position(
                        new LatLng(myLocation.getLatitude(), myLocation.getLongitude())).title("You are here");
                googleMap.addMarker(marker);
            }
            googleMap.setOnMarkerClickListener(this);
        } else {
            Toast.makeText(getApplicationContext(),"Sorry! unable to create maps", Toast.LENGTH_SHORT).show();
        }
    }
}
