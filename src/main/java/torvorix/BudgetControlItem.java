/*
 * Holds one budget control row's scheme, distributor and quantity fields as strings, all set to ""
 * at construction except the id. It also converts the quantities to numbers and checks whether any
 * budget has been used.
 */
package torvorix;

public class BudgetControlItem {
	private String strId, strSchemeCode, strSchemeName, strAllocateQty, strUtilizeQty, strBalQty, strDstCode;
	
	public BudgetControlItem(String strId ) {
		this.strId = strId;
		strSchemeCode = "";
		strSchemeName = "";
		strAllocateQty = "";
		strUtilizeQty = "";
		strBalQty = "";
		strDstCode = "";
	}
	
	public String getStrId() {
		return strId;
	}

	public void setStrId(String strId) {
		this.strId = strId;
	}

	public String getStrSchemeCode() {
		return strSchemeCode;
	}

	public void setStrSchemeCode(String strSchemeCode) {
		this.strSchemeCode = strSchemeCode;
	}

	public String getStrSchemeName() {
		return strSchemeName;
	}

	public void setStrSchemeName(String strSchemeName) {
		this.strSchemeName = strSchemeName;
	}

	public String getStrAllocateQty() {
		return strAllocateQty;
	}

	public void setStrAllocateQty(String strAllocateQty) {
		this.strAllocateQty = strAllocateQty;
	}

	public String getStrUtilizeQty() {
		return strUtilizeQty;
	}

	public void setStrUtilizeQty(String strUtilizeQty) {
		this.strUtilizeQty = strUtilizeQty;
	}

	public String getStrBalQty() {
		return strBalQty;
	}

	public void setStrBalQty(String strBalQty) {
		this.strBalQty = strBalQty;
	}
	
	public String getStrDstCode() {
    	return strDstCode;
    }

	public void setStrDstCode(String strDstCode) {
    	this.strDstCode = strDstCode;
    }
	
	/**
	 * Text that cannot be parsed, such as "" right after construction, gives 0. A null set through
	 * the setter would still throw, because Double.parseDouble throws NullPointerException, which
	 * is not caught here.
	 */
	public double getAllocateQtyInDouble(){
		double dbValue = 0;
		try{
			dbValue = Double.parseDouble(strAllocateQty);
		} catch(NumberFormatException e){
			//do nothing, just return 0
		}
		return dbValue;
	}
	
	public double getUtilizeQtyInDouble(){
		double dbValue = 0;
		try{
			dbValue = Double.parseDouble(strUtilizeQty);
		} catch(NumberFormatException e){
			//do nothing, just return 0
		}
		return dbValue;
	}
	
	public double getBalQtyInDouble(){
		double dbValue = 0;
		try{
			dbValue = Double.parseDouble(strBalQty);
		} catch(NumberFormatException e){
			//do nothing, just return 0
		}
		return dbValue;
	}
	
	/**
	 * Only the balance and utilized quantities are checked, after parsing. For example, balance ""
	 * and utilized "0" give false, while balance "5" and utilized "" give true.
	 */
	public boolean bHasUtilizedBudget(){
		return getBalQtyInDouble() != 0.0 || getUtilizeQtyInDouble() != 0.0;
	}
}
