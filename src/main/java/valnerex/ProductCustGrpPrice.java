/*
 * Holds a price for a customer type: unit of measure, minimum quantity and list price, all kept as
 * the strings given.
 */
package valnerex;

public class ProductCustGrpPrice {

    String strCustTypeCode = "";
    String strUOmCode ="";
    String strMinQty = "";
    String strListPrice = "";

    /**
     * The strUom argument is stored in strUOmCode and returned by getUOMCode.
     */
    public ProductCustGrpPrice(String strCustTypeCode, String strUom, String strMinQty, String strListPrice){
        this.strCustTypeCode = strCustTypeCode;
        this.strUOmCode = strUom;
        this.strMinQty = strMinQty;
        this.strListPrice = strListPrice;
    }

    public String getCustTypeCode(){
        return strCustTypeCode;
    }
    public String getUOMCode(){
        return strUOmCode;
    }
    public String getMinQty(){
        return strMinQty;
    }
    public String getListPrice(){
        return strListPrice;
    }
}
