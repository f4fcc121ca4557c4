/*
 * Holds one product's catalogue entry as strings, including code, name, list price, stock level,
 * and discount and info fields. Most values are fixed at construction. The list price and the
 * promotion and must-sell flags can be changed later through setters.
 */
package valnerex;

public class ProductData {
    String strPrdCode = "";
    String strPrdName = "";
    String strListPrice = "";
    String strStkLevel = "";
    String strDiscMinQty = "";
    String strDiscInd = "";
    String strPrdInfo = "";
    /**
     * The promotion and must-sell flags are string values that default to "0". The constructor
     * overwrites both with whatever it receives, including null.
     */
    String isPromotion = "0";
    String isMustSell = "0";


    public ProductData(String strPrdCode, String strPrdName, String strListPrice, String strStkLevel, String strDiscMinQty, String strDiscInd, String strPrdInfo, String isPromotion, String isMustSell) {
        this.strPrdCode = strPrdCode;
        this.strPrdName = strPrdName;
        this.strListPrice = strListPrice;
        this.strStkLevel = strStkLevel;
        this.strDiscMinQty = strDiscMinQty;
        this.strDiscInd = strDiscInd;
        this.strPrdInfo = strPrdInfo;
        this.isPromotion = isPromotion;
        this.isMustSell = isMustSell;
    }

    public String getPrdCode() {
        return strPrdCode;
    }

    public String getPrdName() {
        return strPrdName;
    }

    /**
     * Lets the list price be replaced after construction; getListPrice then returns the new value.
     */
    public void setStrListPrice(String strListPrice) {
        this.strListPrice = strListPrice;
    }

    public String getListPrice() {
        return strListPrice;
    }

    public String getStkLevel() {
        return strStkLevel;
    }

    public String getDiscMinQty() {
        return strDiscMinQty;
    }

    public String getDiscInd() {
        return strDiscInd;
    }

    public String getPrdInfo() {
        return strPrdInfo;
    }

    public String getIsPromotion() {
        return isPromotion;
    }

    public void setIsPromotion(String isPromotion) {
        this.isPromotion = isPromotion;
    }

    public String getIsMustSell() {
        return isMustSell;
    }

    public void setIsMustSell(String isMustSell) {
        this.isMustSell = isMustSell;
    }
}
