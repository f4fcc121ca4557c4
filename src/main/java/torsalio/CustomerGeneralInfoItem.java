package torsalio;

/**
 * General facts of one customer, gathered by cls_customer.getGeneralInfo and shown in the general
 * info view of the customer list. Text fields read back "" until they are set; mapExist tells
 * whether the customer-group codes (cgcode to cgcode5) came from the mapping table.
 */
public class CustomerGeneralInfoItem {
	private String telNo = "";
	private String faxNo = "";
	private String status = "";
	private String payterm = "";
	private String custType = "";
	private String taxID = "";
	private String outBalance = "";
	private String creditLimit = "";
	private String email = "";
	private String openDate = "";
	private String remarks = "";
	private String visitDate = "";
	private String btCall = "";
	private String salesmanPriority = "";
	private String productSpeciality = "";
	private String visitFrequency = "";
	private String openingTime = "";
	private String closingTime = "";
	private String delDay = "";
	private String blockCode = "";
	private boolean mapExist = false;
	private String cgcode = "";
	private String cgcode1 = "";
	private String cgcode2 = "";
	private String cgcode3 = "";
	private String cgcode4 = "";
	private String cgcode5 = "";
	private String strCircumstance = "";
	private String strConsumerCharacter = "";
	private String strSalesRevenue = "";
	private String strConsumerPerDay = "";
	private String strWDSRate = "";
	private String strSquare = "";
	private String strHighPriceLowPrice = "";
	private String strContractCompany = "";
	private String strRDL = "";

	public String getTelNo() { return telNo; }
	public void setTelNo(String telNo) { this.telNo = telNo; }

	public String getFaxNo() { return faxNo; }
	public void setFaxNo(String faxNo) { this.faxNo = faxNo; }

	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }

	public String getPayterm() { return payterm; }
	public void setPayterm(String payterm) { this.payterm = payterm; }

	public String getCustType() { return custType; }
	public void setCustType(String custType) { this.custType = custType; }

	public String gettaxID() { return taxID; }
	public void setTaxID(String taxID) { this.taxID = taxID; }

	public String getOutBalance() { return outBalance; }
	public void setOutBalance(String outBalance) { this.outBalance = outBalance; }

	public String getCreditLimit() { return creditLimit; }
	public void setCreditLimit(String creditLimit) { this.creditLimit = creditLimit; }

	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }

	public String getOpenDate() { return openDate; }
	public void setOpenDate(String openDate) { this.openDate = openDate; }

	public String getRemarks() { return remarks; }
	public void setRemarks(String remarks) { this.remarks = remarks; }

	public String getVisitDate() { return visitDate; }
	public void setVisitDate(String visitDate) { this.visitDate = visitDate; }

	public String getBtCall() { return btCall; }
	public void setBtCall(String btCall) { this.btCall = btCall; }

	public String getSalesmanPriority() { return salesmanPriority; }
	public void setSalesmanPriority(String salesmanPriority) { this.salesmanPriority = salesmanPriority; }

	public String getProductSpeciality() { return productSpeciality; }
	public void setProductSpeciality(String productSpeciality) { this.productSpeciality = productSpeciality; }

	public String getVisitFrequency() { return visitFrequency; }
	public void setVisitFrequency(String visitFrequency) { this.visitFrequency = visitFrequency; }

	public String getOpeningTime() { return openingTime; }
	public void setOpeningTime(String openingTime) { this.openingTime = openingTime; }

	public String getClosingTime() { return closingTime; }
	public void setClosingTime(String closingTime) { this.closingTime = closingTime; }

	public String getDelDay() { return delDay; }
	public void setDelDay(String delDay) { this.delDay = delDay; }

	public String getBlockCode() { return blockCode; }
	public void setBlockCode(String blockCode) { this.blockCode = blockCode; }

	public boolean getMapExist() { return mapExist; }
	public void setMapExist(boolean mapExist) { this.mapExist = mapExist; }

	public String getcgcode() { return cgcode; }
	public void setcgcode(String cgcode) { this.cgcode = cgcode; }

	public String getcgcode1() { return cgcode1; }
	public void setcgcode1(String cgcode1) { this.cgcode1 = cgcode1; }

	public String getcgcode2() { return cgcode2; }
	public void setcgcode2(String cgcode2) { this.cgcode2 = cgcode2; }

	public String getcgcode3() { return cgcode3; }
	public void setcgcode3(String cgcode3) { this.cgcode3 = cgcode3; }

	public String getcgcode4() { return cgcode4; }
	public void setcgcode4(String cgcode4) { this.cgcode4 = cgcode4; }

	public String getcgcode5() { return cgcode5; }
	public void setcgcode5(String cgcode5) { this.cgcode5 = cgcode5; }

	public void setStrCircumstance(String strCircumstance) { this.strCircumstance = strCircumstance; }

	public void setStrConsumerCharacter(String strConsumerCharacter) { this.strConsumerCharacter = strConsumerCharacter; }

	public void setStrSalesRevenue(String strSalesRevenue) { this.strSalesRevenue = strSalesRevenue; }

	public void setStrConsumerPerDay(String strConsumerPerDay) { this.strConsumerPerDay = strConsumerPerDay; }

	public void setStrWDSRate(String strWDSRate) { this.strWDSRate = strWDSRate; }

	public void setStrSquare(String strSquare) { this.strSquare = strSquare; }

	public void setStrHighPriceLowPrice(String strHighPriceLowPrice) { this.strHighPriceLowPrice = strHighPriceLowPrice; }

	public void setStrContractCompany(String strContractCompany) { this.strContractCompany = strContractCompany; }

	public void setStrRDL(String strRDL) { this.strRDL = strRDL; }
}
