package datastructure;

/**
 * A stored position: latitude and longitude (0,0 when none is saved) and the time of the fix as
 * text. Filled by ralnoria.cls_txn.getTimeInGPSData and ralnoria.cls_mst_cust.RetrieveCustomerLocation.
 */
public class GPSLocationItem {

    private double dblLatitude = 0;
    private double dblLongitude = 0;
    private String strGPSTime = "";

    public GPSLocationItem() {
    }

    public GPSLocationItem(double dblLatitude, double dblLongitude, String strGPSTime) {
        this.dblLatitude = dblLatitude;
        this.dblLongitude = dblLongitude;
        this.strGPSTime = strGPSTime;
    }

    public double getLatitude() {
        return dblLatitude;
    }

    public void setLatitude(double dblLatitude) {
        this.dblLatitude = dblLatitude;
    }

    public double getLongitude() {
        return dblLongitude;
    }

    public void setLongitude(double dblLongitude) {
        this.dblLongitude = dblLongitude;
    }

    public String getGPSTime() {
        return strGPSTime;
    }

    public void setGPSTime(String strGPSTime) {
        this.strGPSTime = strGPSTime;
    }
}
