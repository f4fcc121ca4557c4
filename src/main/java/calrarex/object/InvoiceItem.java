/*
 * Holds a flat record of eighteen String values, all read and written through paired getters and
 * setters with no checks, parsing or conversion. Callers build it through the single constructor,
 * which takes every value in field declaration order, and may then change any field on its own. No
 * field is derived from another, so amount fields such as the total, discount, payment and
 * strGstAmt values are never reconciled with each other here.
 */
package calrarex.object;

public class InvoiceItem {
    /**
     * Every field starts as the empty string, but the constructor then overwrites all eighteen, so
     * a null argument is stored as null rather than "".
     */
    private String strMatCount = "";
    private String strTxnNo = "";
    private String strTxnStatus = "";
    private String strCustCode = "";
    private String strContCode = "";
    private String strContName = "";
    private String strSalesRepCode = "";
    private String strSalesAreaCode = "";
    private String strShipToCode = "";
    /**
     * The capital S sets this field apart from the others; the getter and setter below still use
     * the getStrShipToDate/setStrShipToDate names.
     */
    private String StrShipToDate = "";
    private String strVisitId = "";
    private String strTxnDate = "";
    /**
     * Amounts are kept as text exactly as given, so "12.50" and "12.5" stay distinct and any
     * numeric check falls to the caller.
     */
    private String strTtlAmt = "";
    private String strDiscAmt = "";
    private String strPayAmt = "";
    private String strOrdRefNo = "";
    private String strOrdType = "";
    private String strGstAmt = "";

    /**
     * Argument order matches field order one to one; because every parameter is a String, swapping
     * two arguments (say strTxnNo and strTxnStatus) compiles and stores them in the wrong fields
     * without any error.
     */
    public InvoiceItem(String strMatCount
            , String strTxnNo
            , String strTxnStatus
            , String strCustCode
            , String strContCode
            , String strContName
            , String strSalesRepCode
            , String strSalesAreaCode
            , String strShipToCode
            , String StrShipToDate
            , String strVisitId
            , String strTxnDate
            , String strTtlAmt
            , String strDiscAmt
            , String strPayAmt
            , String strOrdRefNo
            , String strOrdType
            , String strGstAmt) {
        this.strMatCount = strMatCount;
        this.strTxnNo = strTxnNo;
        this.strTxnStatus = strTxnStatus;
        this.strCustCode = strCustCode;
        this.strContCode = strContCode;
        this.strContName = strContName;
        this.strSalesRepCode = strSalesRepCode;
        this.strSalesAreaCode = strSalesAreaCode;
        this.strShipToCode = strShipToCode;
        this.StrShipToDate = StrShipToDate;
        this.strVisitId = strVisitId;
        this.strTxnDate = strTxnDate;
        this.strTtlAmt = strTtlAmt;
        this.strDiscAmt = strDiscAmt;
        this.strPayAmt = strPayAmt;
        this.strOrdRefNo = strOrdRefNo;
        this.strOrdType = strOrdType;
        this.strGstAmt = strGstAmt;
    }

    /**
     * Each getter returns the stored reference as is, so a field set to null from the constructor
     * or a setter is returned as null.
     */
    public String getStrMatCount() {
        return strMatCount;
    }

    public void setStrMatCount(String strMatCount) {
        this.strMatCount = strMatCount;
    }

    public String getStrTxnNo() {
        return strTxnNo;
    }

    public void setStrTxnNo(String strTxnNo) {
        this.strTxnNo = strTxnNo;
    }

    public String getStrTxnStatus() {
        return strTxnStatus;
    }

    public void setStrTxnStatus(String strTxnStatus) {
        this.strTxnStatus = strTxnStatus;
    }

    public String getStrCustCode() {
        return strCustCode;
    }

    public void setStrCustCode(String strCustCode) {
        this.strCustCode = strCustCode;
    }

    public String getStrContCode() {
        return strContCode;
    }

    public void setStrContCode(String strContCode) {
        this.strContCode = strContCode;
    }

    public String getStrContName() {
        return strContName;
    }

    public void setStrContName(String strContName) {
        this.strContName = strContName;
    }

    public String getStrSalesRepCode() {
        return strSalesRepCode;
    }

    public void setStrSalesRepCode(String strSalesRepCode) {
        this.strSalesRepCode = strSalesRepCode;
    }

    public String getStrSalesAreaCode() {
        return strSalesAreaCode;
    }

    public void setStrSalesAreaCode(String strSalesAreaCode) {
        this.strSalesAreaCode = strSalesAreaCode;
    }

    public String getStrShipToCode() {
        return strShipToCode;
    }

    public void setStrShipToCode(String strShipToCode) {
        this.strShipToCode = strShipToCode;
    }

    public String getStrShipToDate() {
        return StrShipToDate;
    }

    /**
     * The parameter name differs from the field only in the first letter's case, so the plain
     * assignment without this still writes the field.
     */
    public void setStrShipToDate(String strShipToDate) {
        StrShipToDate = strShipToDate;
    }

    public String getStrVisitId() {
        return strVisitId;
    }

    public void setStrVisitId(String strVisitId) {
        this.strVisitId = strVisitId;
    }

    public String getStrTxnDate() {
        return strTxnDate;
    }

    public void setStrTxnDate(String strTxnDate) {
        this.strTxnDate = strTxnDate;
    }

    /**
     * The value comes back in whatever text form was stored; no rounding or formatting is applied.
     */
    public String getStrTtlAmt() {
        return strTtlAmt;
    }

    public void setStrTtlAmt(String strTtlAmt) {
        this.strTtlAmt = strTtlAmt;
    }

    public String getStrDiscAmt() {
        return strDiscAmt;
    }

    public void setStrDiscAmt(String strDiscAmt) {
        this.strDiscAmt = strDiscAmt;
    }

    public String getStrPayAmt() {
        return strPayAmt;
    }

    public void setStrPayAmt(String strPayAmt) {
        this.strPayAmt = strPayAmt;
    }

    public String getStrOrdRefNo() {
        return strOrdRefNo;
    }

    public void setStrOrdRefNo(String strOrdRefNo) {
        this.strOrdRefNo = strOrdRefNo;
    }

    public String getStrOrdType() {
        return strOrdType;
    }

    public void setStrOrdType(String strOrdType) {
        this.strOrdType = strOrdType;
    }

    public String getStrGstAmt() {
        return strGstAmt;
    }

    public void setStrGstAmt(String strGstAmt) {
        this.strGstAmt = strGstAmt;
    }
}
