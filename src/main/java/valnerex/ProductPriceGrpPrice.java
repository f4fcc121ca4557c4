/*
 * Holds a price for a price group as strings fixed by the constructor: price group code, unit of
 * measure, minimum quantity and list price.
 */
package valnerex;

public class ProductPriceGrpPrice {
    String strPriceGrpCode = "";
    String strUOMCode = "";
    String strMinQty = "";
    String strListPrice = "";

    /**
     * Arguments are stored in the order given; no value is checked or converted.
     */
    public ProductPriceGrpPrice(String strPriceGrpCode, String strUOMCode, String strMinQty, String strListPrice) {
        this.strPriceGrpCode = strPriceGrpCode;
        this.strUOMCode = strUOMCode;
        this.strMinQty = strMinQty;
        this.strListPrice = strListPrice;
    }

    public String getPriceGrpCode() {
        return strPriceGrpCode;
    }

    public String getUOMCode() {
        return strUOMCode;
    }

    public String getMinQty() {
        return strMinQty;
    }

    public String getListPrice() {
        return strListPrice;
    }
}
