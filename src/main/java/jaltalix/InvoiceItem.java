/*
 * Holds one open invoice as shown and edited on the payment collection screen, keeping amounts as
 * display strings and turning them into doubles on demand. Amount fields start as "0.00" or "0",
 * so an item whose amounts were never set still parses to zero. The save code reads the selected
 * flag, the paid amount and the payment mode to decide which invoices are nominated and what
 * balance is written.
 */
package jaltalix;

import android.os.Parcel;
import android.os.Parcelable;

import obvitia.cls_format;

public class InvoiceItem implements Parcelable {
	private String docDate = "";
	private String docNo = "";
	private String invAmt = "0.00";
	private String invType = "";
	private String paidAmt = "0.00";
	/**
	 * Every item starts in FULL_PAYMENT mode until setPaymentMode changes it, for example when a
	 * saved nomination is reloaded.
	 */
	private PaymentCollectionFragment.PaymentMode  paymentMode = PaymentCollectionFragment.PaymentMode.FULL_PAYMENT;
	private String dueDate = "";
	private String payer = "";
	private String remarks = "";
	/**
	 * Only items with this flag set are written as nominated invoices on save, and reloading a
	 * transaction sets it for the documents it nominated.
	 */
	private boolean isSelected = false;
	private String clientName = "";
	private String discountAmt = "0";
	
	public InvoiceItem(String doc_no)
	{
		
	}
	public InvoiceItem(String doc_date, String doc_no, String inv_amt, String due_date, String inv_type, String client_name)
	{
		docDate = doc_date;
		docNo = doc_no;
		invAmt = inv_amt;
		dueDate = due_date;
		invType = inv_type;
		clientName =  client_name;
	}

	
	public String getDocDate() {
		return docDate;
	}
	public String getDocNo() {
		return docNo;
	}
	public String getInvAmt() {
		return invAmt;
	}
	/**
	 * Strips thousands separators before parsing, so "1,250.00" gives 1250.0; text that still
	 * fails to parse, such as an empty string, yields 0.0 instead of throwing.
	 */
	public double getInvAmtInDouble() {
		double dbAmt = 0.0;
		try
		{
			String amt = invAmt.replaceAll(",", "");
			dbAmt  = Double.parseDouble(amt);
		}
		catch(NumberFormatException ex)
		{
			
		}
		return dbAmt;
	}
	public String getInvType() {
		return invType;
	}
	public String getPaidAmt() {
		return paidAmt;
	}
	/**
	 * Same conversion as getInvAmtInDouble, and the save code subtracts this value from the
	 * invoice amount to get the stored balance.
	 */
	public double getPaidAmtInDouble() {
		double dbAmt = 0.0;
		try
		{
			String amt = paidAmt.replaceAll(",", "");
			dbAmt  = Double.parseDouble(amt);
		}
		catch(NumberFormatException ex)
		{
			
		}
		return dbAmt;
	}
	public PaymentCollectionFragment.PaymentMode getPaymentMode() {
		return paymentMode;
	}
	public String getDueDate() {
		return dueDate;
	}
	public String getPayer() {
		return payer;
	}
	public String getRemarks() {
		return remarks;
	}
	public boolean isSelected() {
		return isSelected;
	}
	public String getDiscAmt()
	{
		return discountAmt;
	}
	
	public void setDocDate(String docDate) {
		this.docDate = docDate;
	}
	public void setDocNo(String docNo) {
		this.docNo = docNo;
	}
	public void setInvAmt(String invAmt) {
		this.invAmt = invAmt;
	}
	
	/**
	 * Stores the amount already passed through cls_format.formatCurrency, so the string getters
	 * return display text rather than the raw number.
	 */
	public void seInvAmt(double amt) {
		this.invAmt = cls_format.formatCurrency(amt);
	}
	public void setInvType(String invType) {
		this.invType = invType;
	}
	public void setPaidAmt(String paidAmt) {
		this.paidAmt = paidAmt;
	}
	public void setPaidAmt(double amt) {
		this.paidAmt = cls_format.formatCurrency(amt);
	}
	public void setPaymentMode(PaymentCollectionFragment.PaymentMode paymentMode) {
		this.paymentMode = paymentMode;
	}
	public void setDueDate(String dueDate) {
		this.dueDate = dueDate;
	}
	public void setPayer(String payer) {
		this.payer = payer;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
	public String getClientName() {
		return clientName;
	}
	public void setClientName(String clientName) {
		this.clientName = clientName;
	}
	
	public void setDiscAmt(String discAmt)
	{
		this.discountAmt = discAmt;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		
	}
	
}
