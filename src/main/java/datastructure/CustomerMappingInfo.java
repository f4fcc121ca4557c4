/*
 * Carries one customer code with the values mapped to it: SalesOrg, DistChannel, Division, six Cg
 * codes, Region, PriceGroup, SalesDistrict, PriceList and CustClass. Every field starts as an
 * empty string, and the constructors fill progressively larger subsets. Unset values therefore
 * read back as empty rather than null, unless null is passed in. Each field has a plain getter and
 * setter with no checks, and the class is Serializable with only String fields.
 */
package datastructure;

import java.io.Serializable;

public class CustomerMappingInfo implements Serializable{
    
    private String strCustCode = "";
    private String strCgCode = "";
    private String strCgCode1 = "";
    private String strCgCode2 = "";
    private String strCgCode3 = "";
    private String strCgCode4 = "";
    private String strCgCode5 = "";
    private String strRegion = "";
    private String strSalesOrg = "";
    private String strDistChannel = "";
    private String strDivision = ""; 
    private String strPriceGroup = "";
    private String strSalesDistrict = "";
    private String strPriceList = "";
    private String strCustClass = "";
    
    /**
     * Leaves every field as an empty string, for callers that fill the object through setters.
     */
    public CustomerMappingInfo(){
    }

    /**
     * Only the customer code is set; every mapping value stays empty.
     */
    public CustomerMappingInfo(String strCustCode) {
        this.strCustCode = strCustCode;
    }
    
    /**
     * Sets the customer code and the SalesOrg, DistChannel and Division values. The Cg codes,
     * region, pricing, district and class values stay empty.
     */
    public CustomerMappingInfo(String strCustCode, String strSalesOrg, String strDistChannel, String strDivision) {
        this.strCustCode = strCustCode;
        this.strSalesOrg = strSalesOrg;
        this.strDistChannel = strDistChannel;
        this.strDivision = strDivision;
        
    }

    /**
     * The parameter order differs from the field declaration order: SalesOrg, DistChannel and
     * Division come right after the customer code, and Region comes before PriceGroup,
     * SalesDistrict, PriceList and CustClass. All fifteen parameters are String, so arguments
     * passed in the wrong order still compile and are silently stored in the wrong fields. For
     * example, a region value passed third would land in strDistChannel.
     */
    public CustomerMappingInfo(String strCustCode, String strSalesOrg, String strDistChannel, String strDivision,
                               String strCgCode, String strCgCode1, String strCgCode2, String strCgCode3, String strCgCode4, 
                               String strCgCode5, String strRegion,String strPriceGroup, String strSalesDistrict, String strPriceList, String strCustClass) {
        this.strCustCode = strCustCode;
        this.strSalesOrg = strSalesOrg;
        this.strDistChannel = strDistChannel;
        this.strDivision = strDivision;
        this.strCgCode = strCgCode;
        this.strCgCode1 = strCgCode1;
        this.strCgCode2 = strCgCode2;         
        this.strCgCode3 = strCgCode3;
        this.strCgCode4 = strCgCode4;
        this.strCgCode5 = strCgCode5;
        this.strRegion = strRegion;
        this.strPriceGroup = strPriceGroup;
        this.strSalesDistrict = strSalesDistrict;
        this.strPriceList = strPriceList;
        this.strCustClass = strCustClass;        
    }

    /**
     * Like every setter here, the matching setter stores its value unchecked, so null or a
     * repeated code is accepted and returned later as stored.
     */
    public String getStrCustCode() {
        return strCustCode;
    }

    public void setStrCustCode(String strCustCode) {
        this.strCustCode = strCustCode;
    }

    /**
     * strCgCode has no numeric suffix and is separate from strCgCode1 through strCgCode5; the full
     * constructor assigns each one from its own parameter.
     */
    public String getStrCgCode() {
        return strCgCode;
    }

    public void setStrCgCode(String strCgCode) {
        this.strCgCode = strCgCode;
    }

    public String getStrCgCode1() {
        return strCgCode1;
    }

    public void setStrCgCode1(String strCgCode1) {
        this.strCgCode1 = strCgCode1;
    }

    public String getStrCgCode2() {
        return strCgCode2;
    }

    public void setStrCgCode2(String strCgCode2) {
        this.strCgCode2 = strCgCode2;
    }

    public String getStrCgCode3() {
        return strCgCode3;
    }

    public void setStrCgCode3(String strCgCode3) {
        this.strCgCode3 = strCgCode3;
    }

    public String getStrCgCode4() {
        return strCgCode4;
    }

    public void setStrCgCode4(String strCgCode4) {
        this.strCgCode4 = strCgCode4;
    }

    public String getStrCgCode5() {
        return strCgCode5;
    }

    public void setStrCgCode5(String strCgCode5) {
        this.strCgCode5 = strCgCode5;
    }

    public String getStrRegion() {
        return strRegion;
    }

    public void setStrRegion(String strRegion) {
        this.strRegion = strRegion;
    }

    public String getStrSalesOrg() {
        return strSalesOrg;
    }

    public void setStrSalesOrg(String strSalesOrg) {
        this.strSalesOrg = strSalesOrg;
    }

    public String getStrDistChannel() {
        return strDistChannel;
    }

    public void setStrDistChannel(String strDistChannel) {
        this.strDistChannel = strDistChannel;
    }

    public String getStrDivision() {
        return strDivision;
    }

    public void setStrDivision(String strDivision) {
        this.strDivision = strDivision;
    }

    public String getStrPriceGroup() {
        return strPriceGroup;
    }

    public void setStrPriceGroup(String strPriceGroup) {
        this.strPriceGroup = strPriceGroup;
    }

    public String getStrSalesDistrict() {
        return strSalesDistrict;
    }

    public void setStrSalesDistrict(String strSalesDistrict) {
        this.strSalesDistrict = strSalesDistrict;
    }
    
    public String getStrPriceList() {
        return strPriceList;
    }

    public void setStrPriceList(String strPriceList) {
        this.strPriceList = strPriceList;
    }
    
    public String getStrCustClass() {
        return strCustClass;
    }

    public void setStrCustClass(String strCustClass) {
        this.strCustClass = strCustClass;
    }
}
