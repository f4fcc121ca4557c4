/*
 * Admin screen that watches GPS fixes and controls the cls_timer service. On creation it registers
 * itself for GPS updates, shows the last known fix if one exists, and wires the buttons to
 * onClick. Each later fix arrives through onLocationChanged, which rewrites the latitude,
 * longitude, time and status fields. The buttons start cls_timer, stop it, or open the
 * timer_setting screen.
 */
package lanvovex;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import welrivel.cls_timer;

import ep_next.com.R;

import java.util.Date;

import revamp.EPActivityBase;

public class timer  extends EPActivityBase implements View.OnClickListener, LocationListener {
    /**
     * Set once when the activity object is built, so onLocationChanged prints this same moment for
     * every fix rather than the fix's own time.
     */
    java.util.Date d = new Date();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.frm_adm_timer);

        Button btngps= (Button) findViewById(R.id.btnGPS);
        btngps.setOnClickListener(this);

        Button btnSetting= (Button) findViewById(R.id.btnSettig);
        btnSetting.setOnClickListener(this);

        Button btnStop= (Button) findViewById(R.id.btnStop);
        btnStop.setOnClickListener(this);

        EditText text= (EditText) findViewById(R.id.txtInt);

        LocationManager lm =  (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        // Updates arrive no more often than every 10 * 1000 = 10000 ms, and only after the device
        // moves at least 500 metres; they are delivered to this activity's onLocationChanged.
        lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,10*1000, 500, this);

        // This can be null before any GPS fix exists, and DisplayValidLoc returns early in that
        // case.
        Location loc = lm.getLastKnownLocation( LocationManager.GPS_PROVIDER );
        DisplayValidLoc(loc);

    }

    private void DisplayValidLoc(Location Loc){
        // no fix known yet
        if (Loc == null) {
            return;
        }
        TextView txtValidLoc= (TextView)findViewById(R.id.txtLastLocation);
        TextView txtValidTime= (TextView)findViewById(R.id.txtLastTime);
        TextView txtStatus= (TextView)findViewById(R.id.txtStatus);
        txtValidLoc.setText(Double.toString(Loc.getLatitude())+ ", " + Double.toString(Loc.getLongitude()));

        String str  = Long.toString( Loc.getTime());
        Date d =   new Date (Long.parseLong(str));

        txtValidTime.setText(d.toString());
        txtStatus.setText(Loc.toString());
    }

    @Override
    public void onDestroy(){
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGPS:
                close();
                break;
            case R.id.btnSettig:
                invoke_setting();
                break;
            case R.id.btnStop:
                invoke_stop();
                break;
        }
    }

    private void invoke_setting(){
        Intent i = new Intent(this, timer_setting.class);
        startActivity(i);
    }

    private void close() {
        // startService returns null when no matching service exists, and the toast then reports
        // it; otherwise the service is started or is already running.
        if (startService(new Intent(this, cls_timer.class)) == null)
            Toast.makeText(getBaseContext(), getString(R.string.alrt_msg_strt_serv), Toast.LENGTH_SHORT).show();

        Intent intent =new Intent(this, cls_timer.class);
        intent.putExtra("ComingFrom", "Acticity 1");
        startService(intent);
    }
    private void invoke_stop(){
        stopService(new Intent(this, cls_timer.class));
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras ) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {

    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        // Views are looked up again on every fix, and the status line shows the Location's full
        // toString output.
        TextView txtLat= (TextView)findViewById(R.id.txtLat);
        TextView txtLong= (TextView)findViewById(R.id.txtLong);
        TextView txtDate= (TextView)findViewById(R.id.txtLastFixed);
        TextView txtStatus= (TextView)findViewById(R.id.txtStatus);

        txtLat.setText( Double.toString(location.getLatitude()));
        txtLong.setText( Double.toString(location.getLongitude()));
        txtDate.setText( d.toLocaleString() );
        txtStatus.setText(location.toString());
    }
}
