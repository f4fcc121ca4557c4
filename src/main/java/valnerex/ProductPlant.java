/*
 * Holds one plant value as a string, set in the constructor.
 */
package valnerex;

public class ProductPlant {

    String strPlant = "";

    public ProductPlant(String strPlant){
        this.strPlant = strPlant;
    }

    public String getPlant(){
        return strPlant;
    }

}
