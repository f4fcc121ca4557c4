/*
 * Holds an agency code and its description as read-only strings, both set once through the
 * constructor.
 */
package valnerex;

public class ProductAgency {
    String strAgency = "";
    String strAgencyDesc = "";

    public ProductAgency(String strAgency, String strAgencyDesc) {
        this.strAgency = strAgency;
        this.strAgencyDesc = strAgencyDesc;
    }

    public String getAgency() {
        return strAgency;
    }

    public String getAgencyDesc() {
        return strAgencyDesc;
    }


}
