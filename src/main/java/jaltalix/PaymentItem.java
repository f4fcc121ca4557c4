/*
 * Describes one payment line, either cash or cheque, with its amount kept as display text and its
 * cheque and card details as strings that default to empty. The nested PaymentType enum converts
 * between a type and its upper-case label. getAmountInDouble turns the stored amount text into a
 * number for arithmetic. The class is declared Parcelable and reports no special contents.
 */
package jaltalix;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class PaymentItem implements Parcelable {
	
	private PaymentType paymentType = PaymentType.CASH;
	/**
	 * Stored as text that may include thousands separators; getAmountInDouble is the way to get a
	 * numeric value from it.
	 */
	private String amount = "0.00";
	private String remarks = "";
	private String chequeNo = "";
	private String date = "";
	private String bankCode = "";
	private String chequeType = "";
	private boolean isPostDatedCheque = false;
	private String creditcardNo = "";
	private String creditcardExpiryDate = "";
	private String creditCardHolder = "";
	
	public PaymentItem(PaymentType type) {
		this.paymentType = type;
	}

	enum PaymentType {
		
		CASH("CASH"), CHEQUE("CHEQUE");
		
		private String paymentTypeString = "";
		
		private PaymentType(String typeString) {
			this.paymentTypeString = typeString;
		}
		
		public String toString() {
	        return paymentTypeString;
	    }
		
		/**
		 * Upper-cases the input with the device's default locale before comparing it to each
		 * label, so "cheque" and "Cheque" both give CHEQUE. Any other text throws
		 * IllegalArgumentException, and a null argument fails with NullPointerException at the
		 * toUpperCase call.
		 */
		public static PaymentType getEnum(String paymentTypeString) {
			 
	        for(PaymentType type : values())
	            if(type.toString().equals(paymentTypeString.toUpperCase(Locale.getDefault())))
	                return type;
	 
	        throw new IllegalArgumentException("Cannot cast " + paymentTypeString + " to PaymentType.class type.");
	    }
	}
	
	public PaymentType getPaymentType(){
		return this.paymentType;
	}
	
	public String getAmount(){
		return this.amount;
	}
	
	/**
	 * Removes every comma before parsing, so "1,250.75" becomes 1250.75. Text that still does not
	 * parse, such as "" or "12.5 THB", yields 0.0 instead of an error. The stored amount must not
	 * be null, because replaceAll is called on it directly.
	 */
	public double getAmountInDouble(){
		
		double dbAmt = 0.00;
		
		try{
			String amt = amount.replaceAll(",", "");
			dbAmt = Double.parseDouble(amt);
		}catch(NumberFormatException e){
			// an unparseable amount counts as zero
		}
		
		return dbAmt;
	}
	
	public String getChequeNo(){
		return this.chequeNo;
	}
	
	public String getDate(){
		return this.date;
	}
	
	public String getBankCode(){
		return this.bankCode;
	}
	
	public String getChequeType(){
		return this.chequeType;
	}
	
	public boolean isPostDatedCheque(){
		return this.isPostDatedCheque;
	}
	
	public String getCreditcardNo(){
		return this.creditcardNo;
	}
	
	public String getCreditcardExpiryDate(){
		return this.creditcardExpiryDate;
	}
	
	public String getCreditCardHolder(){
		return this.creditCardHolder;
	}
	
	public void setPaymentType(PaymentType paymentType){
		this.paymentType = paymentType;
	}
	
	public void setAmount(String amount){
		this.amount = amount;
	}
	
	public void setChequeNo(String chequeNo){
		this.chequeNo = chequeNo;
	}
	
	public void setDate(String date){
		this.date = date;
	}
	
	public void setBankCode(String bankCode){
		this.bankCode = bankCode;
	}
	
	public void setChequeType(String chequeType){
		this.chequeType = chequeType;
	}
	
	public void setPostDatedCheque(boolean isPostDatedCheque){
		this.isPostDatedCheque = isPostDatedCheque;
	}
	
	public void setCreditcardNo(String creditcardNo){
		this.creditcardNo = creditcardNo;
	}
	
	public void setCreditcardExpiryDate(String creditcardExpiryDate){
		this.creditcardExpiryDate = creditcardExpiryDate;
	}
	
	public void setCreditCardHolder(String creditCardHolder){
		this.creditCardHolder = creditCardHolder;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel arg0, int arg1) {
		
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
