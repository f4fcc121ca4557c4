/*
 * Holds one customer's name, address, tax and business-partner details as plain strings, so they
 * can be passed around as a single Serializable value. Every field starts as an empty string, so a
 * field that is never set reads back as "" rather than null. Setters store whatever they receive,
 * null included. The eleven-argument constructor fills most fields through the setters and leaves
 * the title, the fourth name line and the city at their empty defaults.
 */
package dravelix;

import java.io.Serializable;

public class OneTimeCustAddrObject implements Serializable {

	private String strCustCode = "";
	private String strTitle = "";
	private String strCustName3 = "";
	private String strCustName4 = "";
	private String strStreet2 = "";
	private String strStreet = "";

	private String strPostCode = "";
	private String strDistrict = "";
	private String strProvince = "";
	private String strCity = "";
	/**
	 * Kept apart from strCity: the full constructor fills this field and leaves strCity empty, so
	 * code that reads a city has to know which of the two was populated.
	 */
	private String strDiffCity = "";
	private String strTaxId = "";
	private String strBranchCode = "";
	private String strBpNumber = "";


	public OneTimeCustAddrObject() {

	}

	/**
	 * The single strCustName argument goes into strCustName3, not strCustName4. For example,
	 * passing "ABC Store" makes getStrCustName3 return it while getStrCustName4 still returns "".
	 * Arguments are stored as given, so a null argument replaces the empty default with null.
	 */
	public OneTimeCustAddrObject(String strCustCode, String strCustName, String strStreet2,
								 String strStreet, String strPostCode, String strDistrict,
								 String strProvince, String strDiffCity, String strTaxId,
								 String strBranchCode, String strBpNumber) {
		this.setStrCustCode(strCustCode);
		this.setStrCustName3(strCustName);
		this.setStrStreet2(strStreet2);
		this.setStrStreet(strStreet);
		this.setStrPostCode(strPostCode);
		this.setStrDistrict(strDistrict);
		this.setStrProvince(strProvince);
		this.setStrDiffCity(strDiffCity);
		this.setStrTaxId(strTaxId);
		this.setStrBranchCode(strBranchCode);
		this.setStrBpNumber(strBpNumber);
	}

	public String getStrCustCode() {
		return strCustCode;
	}

	public void setStrCustCode(String strCustCode) {
		this.strCustCode = strCustCode;
	}

	public String getStrCustName3() {
		return strCustName3;
	}

	public void setStrCustName3(String strCustName3) {
		this.strCustName3 = strCustName3;
	}

	public String getStrStreet2() {
		return strStreet2;
	}

	public void setStrStreet2(String strStreet2) {
		this.strStreet2 = strStreet2;
	}

	public String getStrStreet() {
		return strStreet;
	}

	public void setStrStreet(String strStreet) {
		this.strStreet = strStreet;
	}

	public String getStrTaxId() {
		return strTaxId;
	}

	public void setStrTaxId(String strTaxId) {
		this.strTaxId = strTaxId;
	}

	public String getStrBranchCode() {
		return strBranchCode;
	}

	public void setStrBranchCode(String strBranchCode) {
		this.strBranchCode = strBranchCode;
	}

	public String getStrBpNumber() {
		return strBpNumber;
	}

	public void setStrBpNumber(String strBpNumber) {
		this.strBpNumber = strBpNumber;
	}

	public String getStrTitle() {
		return strTitle;
	}

	public void setStrTitle(String strTitle) {
		this.strTitle = strTitle;
	}

	public String getStrCustName4() {
		return strCustName4;
	}

	public void setStrCustName4(String strCustName4) {
		this.strCustName4 = strCustName4;
	}

	public String getStrPostCode() {
		return strPostCode;
	}

	public void setStrPostCode(String strPostCode) {
		this.strPostCode = strPostCode;
	}

	public String getStrDistrict() {
		return strDistrict;
	}

	public void setStrDistrict(String strDistrict) {
		this.strDistrict = strDistrict;
	}

	public String getStrProvince() {
		return strProvince;
	}

	public void setStrProvince(String strProvince) {
		this.strProvince = strProvince;
	}

	public String getStrCity() {
		return strCity;
	}

	public void setStrCity(String strCity) {
		this.strCity = strCity;
	}

	public String getStrDiffCity() {
		return strDiffCity;
	}

	public void setStrDiffCity(String strDiffCity) {
		this.strDiffCity = strDiffCity;
	}
}
