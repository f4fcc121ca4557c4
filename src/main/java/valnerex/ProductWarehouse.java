/*
 * Holds a warehouse's code and name as strings, fixed in the constructor and read through the two
 * getters.
 */
package valnerex;

public class ProductWarehouse {

    String strWhsCode ="";
    String strWhsName ="";

    public ProductWarehouse(String strWhsCode, String strWhsName){
        this.strWhsCode = strWhsCode;
        this.strWhsName = strWhsName;
    }

    public String getWhsCode(){
        return strWhsCode;
    }

    public String getWhsName(){
        return strWhsName;
    }
}
