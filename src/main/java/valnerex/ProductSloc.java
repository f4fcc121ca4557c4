/*
 * Holds one storage location value as a string, fixed at construction.
 */
package valnerex;

public class ProductSloc {

    String strSloc = "";

    public ProductSloc(String strSloc){
        this.strSloc = strSloc;
    }

    public String getSloc(){
        return strSloc;
    }
}
