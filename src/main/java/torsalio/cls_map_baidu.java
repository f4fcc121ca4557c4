/*
 * Shows a web map for a customer and lets the user save the device's current position as that
 * customer's GPS coordinates. onCreate loads a map page whose address comes from a settings value,
 * then registers a GPS listener that reloads the page with coordinates each time a fix arrives.
 * The cached network fix and the listener both write the shared fields dLatitude, dLongitude and
 * myLocation. The update menu item passes the latest fix to UpdateCustGPSTask, whose completion
 * step writes to the local database and reports the outcome in a dialog. After each page load, a
 * find-in-page search decides whether the map view stays visible.
 */
package torsalio;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import beldetix.cls_variable;

import pridetor.cls_dialog;

import ralnoria.cls_mst_cust;

import bradelio.cls_read_xml;

import ep_next.com.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import revamp.EPActivityBase;

public class cls_map_baidu extends EPActivityBase implements LocationListener {
	private boolean loaded = false;
	private double dLatitude = 0;
	private double dLongitude = 0;
	private long lngTime = 0;
	private Location myLocation = null;
	private String strCustCode;
	private AlertDialog settingsDialog = null;
	private WebView webview = null;
	private String strAuthURL = "";
	LocationManager locationManager;
	String mprovider;
	private LocationListener locationListener = null;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			setContentView(R.layout.frm_mst_map_baidu);
			webview = (WebView) findViewById(R.id.wvBaidu);
			// Build the map page URL from the authentication web service URL in the settings
			cls_read_xml xml = new cls_read_xml();
			strAuthURL = xml.ReadXml("AuthenticationURL");
			// The settings value has its service file name removed, so the map page path is
			// appended to the same folder that held ws_authentication.asmx.
			strAuthURL = strAuthURL.replace("ws_authentication.asmx", "");
			strAuthURL = strAuthURL + "baidu/BaiduMap.aspx";
			
			webview.loadUrl(strAuthURL);
			webview.getSettings().setJavaScriptEnabled(true);
			// Get cust_code from previous page.
			Intent myLocalIntent = getIntent();

			// If the intent carries no extras, strCustCode stays null and is passed to the update
			// task unchanged.
			Bundle myBundle = myLocalIntent.getExtras();
			if (myBundle != null) {
				strCustCode = myBundle.getString("cust_code");
			}

			// Get location.
			// Acquire a reference to the system Location Manager
			locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

			// Define a listener that responds to location updates
			locationListener = new MyLocationListener();
			
			// Register the listener with the Location Manager to receive location updates
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 10,
					locationListener);
			
			// The network provider's cached fix gives a position before the first GPS callback. If
			// none is cached, the page keeps the base URL without coordinates, and myLocation
			// stays null until the GPS listener fires.
			Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	
			if (location != null) {
				myLocation = location;
				dLatitude = location.getLatitude();
				dLongitude = location.getLongitude();
				// The refresh menu item and the GPS listener reuse this same query format, so all
				// three loads match.
				String strCoordinate = "?lat=" + dLongitude + "&long=" + dLatitude;
				this.webview.loadUrl(strAuthURL+strCoordinate);
			}
			webview.setWebViewClient(new WebViewClient(){
				@Override
				public void onPageFinished(WebView view, String url) {
					// Every finished load starts an asynchronous search for the word "available".
					// Its result arrives in the FindListener below, not here.
					webview.findAllAsync("available");
				}
				
				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					// Shows the WebView's error description as a short toast; the load is not
					// retried.
					Toast.makeText(cls_map_baidu.this, description, Toast.LENGTH_SHORT).show();
				}
				
			});
			// Hide the map when the page reports "available"
			webview.setFindListener(new WebView.FindListener() {

				@Override
				public void onFindResultReceived(int activeMatchOrdinal,
						int numberOfMatches, boolean isDoneCounting) {
					// activeMatchOrdinal is -1 when there is no match, so a later page without the
					// word makes the view visible again.
					if (activeMatchOrdinal != -1) {
						webview.setVisibility(View.GONE);
					} else {
						webview.setVisibility(View.VISIBLE);
					}
				}
				
			});
			
		} catch (Exception e) {
			// Any exception during setup is shown in an error dialog, and the activity stays open
			// with whatever steps finished before the failure.
			cls_dialog.Err(this, "cls_map.onCreate:" + e.getMessage());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mst_gps_menu_baidu, menu); //For baidu map
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.frm_mnu_gps_update:
			Location loc;
			try {
				// Uses the most recent fix from the cached network location or the GPS listener.
				// If neither has arrived, the not-found toast is shown instead.
				loc = myLocation;
				if (loc != null) {
					// Save the current location for the customer.
					Date locTime = new Date(loc.getTime());
					// Formats the fix's own timestamp as year-month-day hour:minute:second in the
					// device's default time zone.
					SimpleDateFormat df = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					// The parameter order must match the index reads in doInBackground: salesman
					// code, customer code, latitude, longitude, date.
					new UpdateCustGPSTask(loc)
							.execute(
									 cls_variable.getSalesmanCode(),
									strCustCode,
									String.valueOf(loc.getLatitude()),
									String.valueOf(loc.getLongitude()),
									df.format(locTime));
				} else {
					// No location found, tell the user.
					Toast toast = Toast.makeText(this,getString(R.string.mnu_update_location_not_found),Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} catch (Exception ex) {
				cls_dialog.Err(this, "cls_map.onOptionsItemSelected:" + ex.getMessage());
			}
			return true;
		case R.id.frm_mnu_map_refresh:
			// Reloads with the stored coordinates. Before any fix both are 0, so the query carries
			// zeros.
			String strCoordinate = "?lat=" + dLongitude + "&long=" + dLatitude;
			cls_map_baidu.this.webview.loadUrl(strAuthURL+strCoordinate);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here stops a showing dialog from outliving the paused activity's window.
		if (settingsDialog != null && settingsDialog.isShowing()) {
			settingsDialog.dismiss();
			settingsDialog = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (locationManager != null && locationListener != null) {
			locationManager.removeUpdates(locationListener);
		}
		super.onDestroy();
	}

	// My private Location Listener class
	private class MyLocationListener implements LocationListener {
		public void onLocationChanged(Location loc) {
			Toast.makeText(
					getBaseContext(),
					"Location Updated Lat: " + loc.getLatitude() + " Lng: "
							+ loc.getLongitude(), Toast.LENGTH_SHORT).show();

			String longitude = "Longitude: " + loc.getLongitude();
			Log.v("longitude", longitude);
			String latitude = "Latitude: " + loc.getLatitude();
			Log.v("latitude", latitude);

			// Updating these fields makes the next refresh and the next update action use this
			// fix.
			dLongitude = loc.getLongitude();
			dLatitude = loc.getLatitude();
			myLocation = loc;
			String strCoordinate = "?lat=" + dLongitude + "&long=" + dLatitude;
			cls_map_baidu.this.webview.loadUrl(strAuthURL+strCoordinate);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	}

	/**
	 * doInBackground only copies the five string parameters into fields and always returns "DONE".
	 * The database save and the result dialog therefore both happen on the UI thread in
	 * onPostExecute.
	 */
	class UpdateCustGPSTask extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;
		private String strSalesrepCode = "";
		private String strCustCode = "";
		private String strLatitude = "";
		private String strLongitude = "";
		private String strGPSDate = "";
		private Location location;

		public UpdateCustGPSTask(Location loc) {
			this.location = loc;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This progress dialog is dismissed at the start of onPostExecute, before the result
			// dialog is built.
			this.dialog = ProgressDialog.show(cls_map_baidu.this, "Updating", "Updating Customer GPS location...");
		}

		@Override
		protected String doInBackground(String... params) {
			this.strSalesrepCode = params[0];
			this.strCustCode = params[1];
			this.strLatitude = params[2];
			this.strLongitude = params[3];
			this.strGPSDate = params[4];
			return "DONE";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			this.dialog.dismiss();
			final android.app.AlertDialog dialog = new AlertDialog.Builder(cls_map_baidu.this)
			.setTitle("Customer GPS Loaction")
			.setPositiveButton("OK", null)
			.create();
			if ("DONE".equals(result)) {
				// Save the customer GPS to the local db.
				cls_mst_cust objCust = new cls_mst_cust();
				try {
					// The coordinates saved are those of the fix passed to this task, so they
					// match the saved timestamp.
					objCust.SaveCustGPS(strSalesrepCode, strCustCode,
							location.getLatitude(), location.getLongitude(), strGPSDate);
					dialog.setMessage("Update location successfully");
				} catch (Exception e) {
					// A failed save prints the stack trace and shows the failure message.
					e.printStackTrace();
					dialog.setMessage("Failed to update customer location. Please try again later.");
				}
			} else {
				dialog.setMessage("Failed to update customer location. Please try again later.");
			}
			dialog.show();
		}
	}
	/**
	 * The activity's own LocationListener methods do nothing. Updates are handled by the
	 * MyLocationListener instance registered in onCreate.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
