/*
 * Holds a customer-specific price as strings set once in the constructor and only read afterwards:
 * customer code and name, unit of measure, minimum quantity and list price.
 */
package valnerex;

public class ProductSpecialPrice {
    String strCustCode = "";
    String strCustName = "";
    String strUOMCode = "";
    String strMinQty = "";
    String strListPrice = "";

    /**
     * No value is parsed, so the numeric fields keep their source text form.
     */
    public ProductSpecialPrice(String strCustCode, String strCustName, String strUOMCode, String strMinQty, String strListPrice) {
        this.strCustCode = strCustCode;
        this.strCustName = strCustName;
        this.strUOMCode = strUOMCode;
        this.strMinQty = strMinQty;
        this.strListPrice = strListPrice;
    }

    public String getCustCode() {
        return strCustCode;
    }

    public String getCustName() {
        return strCustName;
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
