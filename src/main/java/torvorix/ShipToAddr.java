package torvorix;

/**
 * One ship-to address of a customer, as read from TBL_MST_SHIPTO_ADDRESS by
 * SOTHCGDBHelper.getShipToAddressList and listed in the ship-to selection dialog.
 */
public class ShipToAddr {
    private String shipToCode;
    private String shipToName;
    private String add1;
    private String add2;
    private String add3;
    private String add4;
    private String city;
    private String postCode;

    public ShipToAddr(String shipToCode, String shipToName, String add1, String add2, String add3, String add4,
                      String city, String postCode) {
        this.shipToCode = shipToCode;
        this.shipToName = shipToName;
        this.add1 = add1;
        this.add2 = add2;
        this.add3 = add3;
        this.add4 = add4;
        this.city = city;
        this.postCode = postCode;
    }

    public String getShipToCode() {
        return shipToCode;
    }

    public String getShipToName() {
        return shipToName;
    }

    public String getAdd1() {
        return add1;
    }

    public String getAdd2() {
        return add2;
    }

    public String getAdd3() {
        return add3;
    }

    public String getAdd4() {
        return add4;
    }

    public String getCity() {
        return city;
    }

    public String getPostCode() {
        return postCode;
    }
}
