/*
 * Reports one device location to a tracking server through the shared Volley request queue,
 * choosing between two server styles by the shape of the base URL from FusedLocationTracker. A URL
 * containing ".aspx?" gets a GET with the data in the query string; any other URL gets a JSON POST
 * to the PostLocationInfo path. Both paths send the salesman code, the coordinates, the fix time
 * as yyyy-MM-dd HH:mm:ss and a numeric provider type. Responses are ignored, and failures surface
 * only as toasts. A separate helper opens DialogActivity to raise a GPS alert.
 */
package selrorel;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.NetworkError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import connection.volley.VolleyRequestQueue;

import cor_Utils.cls_Utils;

import beldetix.cls_variable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import torsalio.DialogActivity;

public class GPSUtils {

    /**
     * Provider codes sent to the server: 0 for GPS, 1 for network, 3 for fused.
     */
    private static Integer GPS = 0;
    private static Integer NETWORK = 1;
    private static Integer FUSED = 3;

    /**
     * Appended to the base URL only on the JSON POST path.
     */
    public static String METHOD_POST_GPSLOC ="/api/Download/PostLocationInfo";

    public static void sendGPSLocation(final Context context, Location location){
        String url = FusedLocationTracker.EP_GPS_HTTP;

        // Formats the location's own fix time, not the time of sending. The UK locale keeps the
        // digits in Western form whatever the device locale is.
        Date dt = new Date(location.getTime());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
        String date = sdf.format(dt);

        final RequestQueue mRequestQueue = VolleyRequestQueue.getInstance(context).getRequestQueue();
        // Any provider other than network or fused, including a null one, falls through to GPS.
        // For example, a fused fix is sent as type 3.
        int type = 0;
        if("network".equals(location.getProvider())){
            type = NETWORK;
        }else if("fused".equals(location.getProvider())){
            type = FUSED;
        }else{
            type = GPS;
        }

        // The base URL alone picks the protocol. The parameters are appended straight after it, so
        // it is expected to end ready for the first parameter.
        if (url.contains(".aspx?")) {//Using old webservices
            Log.d("TEST", "old web services");
            // Only the spaces in the date are escaped. The other values go in as they print, with
            // the coordinates in Double.toString form.
            String editedUrl = url + "sc=" + cls_variable.getSalesmanCode()
                    + "&lat=" + location.getLatitude()
                    + "&long=" + location.getLongitude()
                    + "&type=" + String.valueOf(type)
                    + "&datetime=" + date.replace(" ", "%20");

            StringRequest request = new StringRequest(Request.Method.GET, editedUrl, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    //Nothing to do
                }
            }, new Response.ErrorListener() {
                // Volley delivers this callback on the main thread, which is why a toast can be
                // shown here directly.
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (error instanceof NetworkError) {
                        Toast.makeText(context, "No network available", Toast.LENGTH_LONG).show();;
                    } else {
                        Toast.makeText(context, error.toString(), Toast.LENGTH_LONG).show();;
                    }
                }
            });
            mRequestQueue.add(request);

        } else {//Using new webservices
            Log.d("TEST", "new web services");

            String editedUrl = url + METHOD_POST_GPSLOC;


            // If a put fails, the exception is only printed, and the request is still sent with
            // whatever fields were added before the failure.
            JSONObject objJson = new JSONObject();
            try {
                objJson.put("salesrepCode", cls_variable.getSalesmanCode());
                objJson.put("latitude", location.getLatitude());
                objJson.put("longitude", location.getLongitude());
                objJson.put("gpstime", date);
                objJson.put("type", type);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            //Using new webservices
            JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, editedUrl, objJson,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            //Nothing to do
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (error instanceof NetworkError) {
                                Toast.makeText(context, "No network available", Toast.LENGTH_LONG).show();
                            } else {
                                String strResponseMessage = "";
                                // The server's errorMsg is used when the body is JSON holding a
                                // string in that field. Otherwise the message is reset to empty,
                                // and the toast falls back to the Volley error text. The status
                                // code is logged only when a response body exists.
                                if (error.networkResponse != null && error.networkResponse.data != null) {
                                    strResponseMessage = new String(error.networkResponse.data);
                                    try {
                                        strResponseMessage = (String) new JSONObject(strResponseMessage).get("errorMsg");
                                    } catch (JSONException | ClassCastException e) {
                                        strResponseMessage = "";
                                    }
                                    int intResponseCode = error.networkResponse.statusCode;
                                    cls_Utils.appendLog("GPS Send Error: responseCode:" + intResponseCode + " strResponseMessg:" + strResponseMessage);
                                }
                                if (strResponseMessage.length() > 0) {
                                    Toast.makeText(context, "GPS send error:" + strResponseMessage, Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(context, "GPS send error:" + error.toString(), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    });
            mRequestQueue.add(jsonRequest);

        }
    }

    /**
     * Opens DialogActivity with type set to GPS; that activity decides what the alert shows.
     */
    public static void showLocationAlertDialogActivity(Context context){
        Intent notificationIntent = new Intent(context,DialogActivity.class);
        notificationIntent.putExtra("type", "GPS");
        context.startActivity(notificationIntent);
    }

}
