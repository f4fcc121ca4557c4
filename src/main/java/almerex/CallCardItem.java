/*
 * Holds one row of stock figures as text: a date plus the opening balance, invoice, offtake and
 * current stock quantities. The only constructor sets all five fields, and the setters replace
 * them one at a time. Each quantity also has an Int getter that parses the stored text again on
 * every call rather than keeping a number.
 */
package almerex;

public class CallCardItem {
	private String date = "";
	private String openingBalQty = "";
	private String invoiceQty = "";
	private String offtakeQty = "";
	private String curStkQty = "";
    
	public CallCardItem(String date, String openingBal, String inv, String offtake, String curStk) {
		this.date = date;
		this.openingBalQty = openingBal;
		this.invoiceQty = inv;
		this.offtakeQty = offtake;
		this.curStkQty = curStk;
    }

	public String getDate() {
		return date;
	}
	
	public String getOpeningBalQty() {
		return openingBalQty;
	}
	/**
	 * Returns 0 whenever the text is not a plain integer. "15" gives 15, while "", "15.0", "1,500"
	 * and null all give 0, because Integer.parseInt throws NumberFormatException for each of them.
	 * The other three Int getters work the same way.
	 */
	public int getOpeningBalQtyInt() {
    	int value = 0;
    	try{
    		value = Integer.parseInt(openingBalQty);
    	} catch(NumberFormatException nfe){
    		value = 0;
    	}
		return value;
	}
	
	public String getInvoiceQty() {
		return invoiceQty;
	}
	public int getInvoiceQtyInt() {
    	int value = 0;
    	try{
    		value = Integer.parseInt(invoiceQty);
    	} catch(NumberFormatException nfe){
    		value = 0;
    	}
		return value;
	}
	
	public String getOfftakeQty() {
		return offtakeQty;
	}
	public int getOfftakeQtyInt() {
    	int value = 0;
    	try{
    		value = Integer.parseInt(offtakeQty);
    	} catch(NumberFormatException nfe){
    		value = 0;
    	}
		return value;
	}
	
	public String getCurStkQty() {
		return curStkQty;
	}
	public int getCurStkQtyInt() {
    	int value = 0;
    	try{
    		value = Integer.parseInt(curStkQty);
    	} catch(NumberFormatException nfe){
    		value = 0;
    	}
		return value;
	}
	
	public void setDate(String date) {
		this.date = date;
	}
	public void setOpeningBalQty(String openingBalQty) {
		this.openingBalQty = openingBalQty;
	}
	public void setInvoiceQty(String invoiceQty) {
		this.invoiceQty = invoiceQty;
	}
	public void setOfftakeQty(String offtakeQty) {
		this.offtakeQty = offtakeQty;
	}
	public void setCurStkQty(String curStkQty) {
		this.curStkQty = curStkQty;
	}
}
