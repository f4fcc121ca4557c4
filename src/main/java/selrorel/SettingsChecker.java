/*
 * Reports whether location is fully usable by checking both the GPS and the network providers.
 */
package selrorel;

import android.content.Context;
import android.location.LocationManager;

public class SettingsChecker {
    private Boolean isFunctionActivated = false;
    private Boolean isGPSOn, isNetworkOn;
    private Context cxContext;

    public Boolean isGPSOn(final Context mContext){
        cxContext = mContext;

        LocationManager locationManager = (LocationManager)mContext.getSystemService(Context.LOCATION_SERVICE); //Obtain Location Service
        isGPSOn = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER); //Check USING GPS
        isNetworkOn = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER); //Check USING NETWORK
        // Returns true only when both providers are on; if either is off, the result is false. The
        // results are also kept in fields, which every call overwrites.
        if (isGPSOn && isNetworkOn) {
            isFunctionActivated = true;
        } else {
            isFunctionActivated = false;
        }
        return isFunctionActivated;
    }
}
