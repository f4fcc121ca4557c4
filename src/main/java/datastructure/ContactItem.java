/*
 * Holds one contact's code and name, the customer and department it belongs to, an optional image
 * file path and a reminder flag. Values come in through the constructors and are read back through
 * getters. Afterwards only the contact code, contact name and image path can be changed.
 */
package datastructure;

public class ContactItem {
    private String strCustCode = "";
    private String strContactCode = "";
    private String strContactName = "";
    private String strDeptName = "";
    private String strCustName = "";
    private String strImageFilePath = "";
    /**
     * Public and not set by either constructor, so every new item starts with true until a caller
     * assigns the field directly.
     */
    public Boolean blnReminder = true;

    /**
     * Leaves strImageFilePath at its empty-string default. Arguments are stored as given, so
     * passing null replaces an empty default with null.
     */
    public ContactItem(String code, String name, String custCode, String custName, String deptName) {
        this.strContactCode = code;
        this.strContactName = name;
        this.strCustCode = custCode;
        this.strCustName = custName;
        this.strDeptName = deptName;
    }

    public ContactItem(String code, String name, String custCode, String custName, String deptName, String imageFilePath) {
        this.strContactCode = code;
        this.strContactName = name;
        this.strCustCode = custCode;
        this.strCustName = custName;
        this.strDeptName = deptName;
        this.strImageFilePath = imageFilePath;
    }

    public String getStrContactCode() {
        return strContactCode;
    }

    public void setStrContactCode(String strContactCode) {
        this.strContactCode = strContactCode;
    }

    public String getStrContactName() {
        return strContactName;
    }

    public void setStrContactName(String strContactName) {
        this.strContactName = strContactName;
    }

    public String getStrImageFilePath() {
        return strImageFilePath;
    }

    public void setStrImageFilePath(String strImageFilePath) {
        this.strImageFilePath = strImageFilePath;
    }

    public String getStrCustCode() {
        return strCustCode;
    }

    public String getStrCustName() {
        return strCustName;
    }

    public String getStrDeptName() {
        return strDeptName;
    }

    /**
     * Any null field appears as the text null, since string concatenation converts it that way.
     */
    @Override
    public String toString() {
        return "CustCode=" + strCustCode + " CustName=" + strCustName +" Department Name=" + strDeptName + " ContactCode=" + strContactCode + " ContactName=" + strContactName + " imageFilePath=" + strImageFilePath;

    }
}
