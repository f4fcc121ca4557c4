/*
 * Sends a location fix to a tracking server as an HTTP GET with the data in the query string,
 * running the call on an AsyncTask so it stays off the calling thread. updateData stores the
 * current and previous fixes in fields and packs them, with the salesrep identity and the
 * formatted fix time, into a JSONObject. It then starts the task, which turns the JSON back into
 * URL parameters. A true result only means the task was started; the server's answer is written to
 * the log and nowhere else.
 */
package selrorel;

import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import cor_Utils.cls_Utils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class SendDataToServer {
    private Context mContext;
    private Location location,prevLocation;
    /**
     * Connect timeout for the HTTP request, in milliseconds.
     */
    private Integer TIME_OUT = 10000;
    private String url = "http://tracking.example/GPS/SaveGPS.aspx?sc=";
    private String identity;
    private Integer GPS = 0;
    private Integer NETWORK = 1;
    private Integer GPLAY = 3;

    /**
     * Starts at the GPS code 0. Previous coordinates go into the JSON only when this is above
     * zero, and into the URL only when it equals 1.
     */
    private Integer pLocation = GPS;
    private Integer transType = pLocation;
    private Boolean transResult = false;

    /**
     * destUrl replaces the default url; the task appends "sc=" and the other parameters straight
     * after it.
     */
    public SendDataToServer(Context mContext, String destUrl, String strSalesrep) {
        this.mContext = mContext;
        this.url= destUrl;
        this.identity = strSalesrep;
    }

    /**
     * The query string reads this field when the background task runs. A change made before a
     * queued task runs therefore also affects that send.
     */
    public void updateIdentity(String strSalesrep){
        this.identity = strSalesrep;
    }

    /**
     * Both fixes must be non-null; otherwise nothing is sent and false is returned. The fixes are
     * kept in fields that the background task reads later, so a following call can replace
     * prevLocation before an earlier task has run.
     */
    public Boolean updateData(Location location, Location prevLocation){
        this.location = location;
        this.prevLocation = prevLocation;
        if ((this.location!=null) && (prevLocation !=null)) {
            return sendDataToServer();
        } else {
            return false;
        }

    }


    private Boolean sendDataToServer() {
        JSONObject object = new JSONObject();
        try {
            object.put("salesrepcode", identity);
            object.put("longitude", location.getLongitude());
            object.put("latitude", location.getLatitude());
            object.put("provider", location.getProvider());
            if (pLocation>0) {
                object.put("prevlongitude", prevLocation.getLongitude());
                object.put("prevlatitude", prevLocation.getLatitude());
            }

            Log.d("sendDataToServer", "sendDataToServer: "+object.toString());
            Calendar time = Calendar.getInstance();
            time.setTimeInMillis(location.getTime());
            // Uses Locale.UK, as GPSUtils does.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.UK);
            String gpsTime = sdf.format(time.getTime());

            object.put("time", gpsTime);
            //post data to server
            new PostDataAsyncTask(object).execute(new String[]{""});
            transResult = true;
        } catch (JSONException e) {
            e.printStackTrace();
            transResult = false;
        }catch (Exception e) {
            e.printStackTrace();
            transResult = false;
        }

        // Any exception while building the JSON or starting the task makes this false.
        return transResult;
    }

    private class PostDataAsyncTask extends AsyncTask<String, String, String>{
        private JSONObject locationJsonObject;

        public PostDataAsyncTask(JSONObject obj){
            this.locationJsonObject = obj;
        }

        @Override
        protected String doInBackground(String... arg0) {

            String editedUrl = "";
            try {
                // If a JSON read fails, editedUrl stays empty; new URL then throws, and that
                // failure is logged as a general error.
                double lat = locationJsonObject.getDouble("latitude");
                String latOut = String.valueOf(lat);
                double longitude = locationJsonObject.getDouble("longitude");
                String longOut = String.valueOf(longitude);
                if ((prevLocation!=null)&&(pLocation == 1)) {
                    double prevlat = locationJsonObject.getDouble("prevlatitude");
                    String prevlatOut = String.valueOf(prevlat);
                    double prevlongitude = locationJsonObject.getDouble("prevlongitude");
                    String prevlongOut = String.valueOf(prevlongitude);
                    // Values are joined as previous:current. For example, latitudes 1.5 then 1.6
                    // become 1.5:1.6.
                    latOut = prevlatOut + ":" + latOut;
                    longOut = prevlongOut + ":" + longOut;
                }
                // Uses the same provider codes as GPSUtils: network is 1, fused is 3 and anything
                // else, including null, is 0.
                int type = 0;
                if("network".equals(locationJsonObject.get("provider"))){
                    type = NETWORK;
                }else if("fused".equals(locationJsonObject.get("provider"))){
                    type = GPLAY;
                }else{
                    type = GPS;
                }

                editedUrl = url + "sc=" + identity
                        + "&lat=" + latOut
                        + "&long=" + longOut
                        + "&type=" + String.valueOf(type)
                        + "&datetime=" + locationJsonObject.getString("time").replace(" ", "%20");

            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(editedUrl);
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setConnectTimeout(TIME_OUT);
                urlConnection.setRequestMethod("GET");
                // Calling getResponseCode sends the request. Any status other than 200 is only
                // logged, and the response body is never read.
                if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    cls_Utils.appendLog("SendDataToServer Error");
                }
            } catch (UnsupportedEncodingException e){
                cls_Utils.appendLog("SendDataToServer UnsupportedEncodingException :"+e.toString());
            }catch (Exception e) {
                cls_Utils.appendLog("SendDataToServer General Error :"+e.toString());

            } finally {
                // Runs even after a failure, so the connection is always released.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return "";
        }
    }
}
