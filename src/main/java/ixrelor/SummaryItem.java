/*
 * Holds one summary row as strings: transaction type code, date, record count and total amount.
 * The report screen shows a null or empty count as "0" and a null or empty amount as "0.00".
 */
package ixrelor;

public class SummaryItem {
	
	String strTxnType = "" ;
	String strTxnDateIn = "" ;
	String strRcdCnt = "" ;
	String strTtlAmt = "" ;
	
	public SummaryItem(String strTxnType, String strTxnDateIn, String strRcdCnt, String strTtlAmt) {
		this.strTxnType = strTxnType ; 
		this.strTxnDateIn = strTxnDateIn ; 
		this.strRcdCnt = strRcdCnt ; 
		this.strTtlAmt = strTtlAmt ; 
		}
	
	public String getTxnType() {
		return strTxnType;
	}
	
	public String getTxnDateIn() {
		return strTxnDateIn;
	}
	
	public String getRcdCnt() {
		return strRcdCnt;
	}
	
	public String getTtlAmt() {
		return strTtlAmt;
	}
	
}
