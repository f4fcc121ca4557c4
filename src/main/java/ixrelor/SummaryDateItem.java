/*
 * Holds one transaction date string for the summary report's list of dates.
 */
package ixrelor;

public class SummaryDateItem {
	
	String strTxnDateIn = "" ;
	
	public SummaryDateItem(String strTxnDateIn) {
		this.strTxnDateIn = strTxnDateIn ; 
		}
	
	public String getTxnDateIn() {
		return strTxnDateIn;
	}

}
