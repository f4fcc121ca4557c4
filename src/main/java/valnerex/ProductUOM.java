/*
 * Holds one unit of measure for a product as strings set by the constructor: code, name,
 * conversion factor, unit price and EAN.
 */
package valnerex;

public class ProductUOM {
    String strEAN = "";
    String strUOMCode = "";
    String strUOMName = "";
    String strConvertionFactor = "";
    String strUOMPrice = "";

    /**
     * The EAN is the last constructor argument although it is the first field declared, so callers
     * must pass it after the price.
     */
    public ProductUOM(String strUOMCode, String strUOMName, String strConvertionFactor,String strUOMPrice, String strEAN) {
        this.strUOMCode = strUOMCode;
        this.strUOMName = strUOMName;
        this.strConvertionFactor = strConvertionFactor;
        this.strUOMPrice = strUOMPrice;
        this.strEAN = strEAN;
    }

    public String getUOMCode() {
        return strUOMCode;
    }

    public String getUOMName() {
        return strUOMName;
    }

    public String getConvertionFactor() {
        return strConvertionFactor;
    }

    public String getUOMPrice() { return strUOMPrice; }

    public String getEAN() {
        return strEAN;
    }

}
