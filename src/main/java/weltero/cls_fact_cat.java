/*
 * Pairs a category code with a category name, set by the constructor and read back through two
 * getters.
 */
package weltero;

public class cls_fact_cat {
		
	String strCatCode;
	String strCatName;
	
	public cls_fact_cat(String strCatCode, String strCatName)
    {
        this.strCatCode=strCatCode;
        this.strCatName=strCatName;
    }
	
	public String getCatCode(){
		return strCatCode;
	}
	
	public String getCatName(){
		return strCatName;
	}
}
