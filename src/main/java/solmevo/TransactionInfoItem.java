/*
 * Holds the values describing one transaction as strings plus a Boolean flag, all set together
 * through the constructor and read back through getters.
 */
package solmevo;

public class TransactionInfoItem {
	/**
	 * These defaults are empty strings and false, but the constructor overwrites every field, so a
	 * null argument is stored as null.
	 */
	String strTxnNo = "";
	String strTxnStatus = "";
	String strCustCode = "";
	String strCustName = "";
	String strTxnDate = "";
	String strContCode = "";
	String strTxnId = "";
	String strContName = "";
	String strTxnImageStatus="";
	/**
	 * Boxed, but filled from a primitive argument, so it is never null after construction.
	 */
	Boolean blnImage = false;
	/**
	 * Arguments map one to one onto the fields in declaration order.
	 */
	public TransactionInfoItem(String txnNo,String txnStatus, String custCode, String custName, String txnDate, String contCode, String txnId, String contName,String  ImageStatus,boolean Image) {
		strTxnNo = txnNo;
		strTxnStatus = txnStatus;
		strCustCode = custCode;
		strCustName = custName;
		strTxnDate = txnDate;
		strContCode = contCode;
		strTxnId = txnId;
		strContName = contName;
		strTxnImageStatus = ImageStatus;
		blnImage = Image;
	}
	public String getStrTxnNo() {
		return strTxnNo;
	}
	public String getStrTxnStatus() {
		return strTxnStatus;
	}
	public String getStrCustCode() {
		return strCustCode;
	}
	public String getStrCustName() {
		return strCustName;
	}
	public String getStrTxnDate() {
		return strTxnDate;
	}
	public String getStrContCode() {
		return strContCode;
	}
	public String getStrContName() {
		return strContName;
	}
	public String getStrTxnId() {
		return strTxnId;
	}
	/**
	 * The image status and the flag have no setters, so they keep the values passed to the
	 * constructor.
	 */
	public String getImageInd(){
		return strTxnImageStatus;
	}
	public Boolean getImage(){
		return blnImage;
	}
	public void setStrTxnNo(String strTxnNo) {
		this.strTxnNo = strTxnNo;
	}
	public void setStrTxnStatus(String strTxnStatus) {
		this.strTxnStatus = strTxnStatus;
	}
	public void setStrCustCode(String strCustCode) {
		this.strCustCode = strCustCode;
	}
	public void setStrCustName(String strCustName) {
		this.strCustName = strCustName;
	}
	public void setStrTxnDate(String strTxnDate) {
		this.strTxnDate = strTxnDate;
	}
	public void setStrContCode(String strContCode) {
		this.strContCode = strContCode;
	}
	public void setStrContName(String strContName) {
		this.strContName = strContName;
	}
	public void setStrTxnId(String strTxnId) {
		this.strTxnId = strTxnId;
	}
	
	
	
}
