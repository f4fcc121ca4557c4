/*
 * Holds a product group's code and name as strings, set once in the constructor and read through
 * the getters.
 */
package valnerex;

public class ProductGroup {
    String strPrdGrpCode = "";
    String strPrdGrpName = "";

    public ProductGroup(String strPrdGrpCode, String strPrdGrpName) {
        this.strPrdGrpCode = strPrdGrpCode;
        this.strPrdGrpName = strPrdGrpName;
    }

    public String getPrdGrpCode(){
        return strPrdGrpCode;
    }
    public String getPrdGrpName(){
        return strPrdGrpName;
    }
}
